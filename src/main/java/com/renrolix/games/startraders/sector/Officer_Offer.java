/*
 * Offers the player an officer whose id comes from the "office" extra and charges 15% of current
 * credits to recruit them. Id 0 closes the screen at once. Accepting asks for confirmation, puts
 * the officer in the first empty of three slots, saves slots and credits, logs the recruitment,
 * and returns the updated character to the caller. Rejecting returns RESULT_CANCELED with no
 * changes.
 */
package com.renrolix.games.startraders.sector;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrolix.games.startraders.R;
import com.renrolix.games.startraders.StarTraderActivity;
import com.renrolix.games.startraders.models.CharacterModel;
import com.renrolix.games.startraders.models.Common;
import com.renrolix.games.startraders.models.MessageModel;
import com.renrolix.games.startraders.models.SectorDockModel;
import com.renrolix.games.startraders.models.SectorModel;

import java.text.MessageFormat;

public class Officer_Offer extends StarTraderActivity {
    private CharacterModel mCharacterModel;
    private SectorDockModel mSectorDockModel;
    private SectorModel mSectorModel;

    /**
     * An officer id, where 0 means none; it indexes OFFICER_TITLES, OFFICER_DESCS and
     * OFFICER_IMAGES, so it must be in range for all three.
     */
    private int officer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        mCharacterModel = (CharacterModel) extras.getSerializable("character_model_extra");
        mSectorModel = (SectorModel) extras.getSerializable("sector_model_extra");
        officer = (extras != null) ? extras.getInt("office") : 0;

        setContentView(R.layout.officer_offer);
        // The layout is set before this check, but with no officer the activity finishes with no
        // result set and no data shown.
        if(officer == 0) {
            KeepMusicOn = true;
            finish();
        }
        else {
            decorateBackground(R.id.view_root, R.drawable.st_ui_goldgrid);

            populateData();
            bindButtons();
        }
    }

    private void bindButtons() {

        ((Button)findViewById(R.id.officer_reject_button)).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                setResult(RESULT_CANCELED);

                finish();
                KeepMusicOn = true;
            }
        });
        ((Button)findViewById(R.id.officer_accept_button)).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                AlertDialog.Builder ald = new AlertDialog.Builder(v.getContext());
                ald.setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(R.string.recruit_officer)
                        .setMessage(R.string.purchase_the_new_officer_this_cannot_be_undone);

                // All database work happens only on the dialog's positive button; the negative
                // button's empty handler just lets the dialog close.
                ald.setPositiveButton(R.string.recruit_officer, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        connectDatabase();
                        // Slots are checked in order 1, 2, 3, and only the first one that is 0 is
                        // filled.
                        if(mCharacterModel.Officer1 == 0) {
                            mCharacterModel.Officer1 = officer;
                        }
                        else if(mCharacterModel.Officer2 == 0) {
                            mCharacterModel.Officer2 = officer;
                        }
                        else if(mCharacterModel.Officer3 == 0) {
                            mCharacterModel.Officer3 = officer;
                        }

                        // Commit the officer to the database.
                        mStarTraderDbAdapter.updateCharacter_Officers(mCharacterModel.Id, mCharacterModel.Officer1, mCharacterModel.Officer2, mCharacterModel.Officer3);

                        // The costs are taken out
                        int cost = (int)(mCharacterModel.Credits*0.15);
                        mCharacterModel.Credits -= cost;

                        mStarTraderDbAdapter.updateCharacterCredits(mCharacterModel.Id, mCharacterModel.Credits);

                        // The log shows the same cost that was charged, because it is formatted
                        // from the same computed value.
                        mStarTraderDbAdapter.createLogEntry(mCharacterModel.Id, mCharacterModel.Turn, MessageFormat.format("Today in {0}, we recruited a {1} to take a leadership role on the ship.  They have signed on for a share of {2}.", mSectorModel.DisplayName, MessageModel.OFFICER_TITLES[officer], Common.CalculateSpaceCurrency(cost)));

                        // The in-memory model already holds the new slot and the reduced credits,
                        // so the caller receives what was written to the database.
                        saveAndFinish();
                    }
                });
                ald.setNegativeButton(R.string.no_nevermind, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                ald.show();
            }
        });
    }

    private void populateData() {
        ((ImageView)findViewById(R.id.status_display_sector_flag)).setImageBitmap(mImageManager.getBitmap(this, Common.IconHelper.GetFlagIcon(mSectorModel.EmpireId, getResources())));
        ((TextView) findViewById(R.id.sector_menu_docked_display_name)).setText(mSectorModel.DisplayName+"\n"+Common.CalculateCurrentDisplayDate(mCharacterModel.Turn));
        ((TextView) findViewById(R.id.officer_offer_desc)).setText(MessageFormat.format(getString(R.string.this_officer_will_join_your_crew_for_0_now_and_2_of_the_profits), Common.CalculateSpaceCurrency((int)(mCharacterModel.Credits*0.15))));
        ((TextView) findViewById(R.id.officer1_desc)).setText(MessageModel.OFFICER_DESCS[officer]);

        ((TextView) findViewById(R.id.sector_menu_docked_officer_title)).setText(getString(R.string.recruit_officer)+" "+MessageModel.OFFICER_TITLES[officer]);
        ((ImageView)findViewById(R.id.officer1_icon)).setImageBitmap(mImageManager.getBitmap(this, CharacterModel.OFFICER_IMAGES[officer]));

        // Disable the "Accept" button if the player is not Elite and the officer is over 8.
        if(officer > 8 && !isElite()) {
            ((Button) findViewById(R.id.officer_accept_button)).setEnabled(false);
            ((Button) findViewById(R.id.officer_accept_button)).setText("Elite Only");
        }
    }

    // Returns the updated character to the caller and closes the activity
    private void saveAndFinish() {
        Bundle bundle = new Bundle();
        // The character goes back under the same key it was read from, so the caller can read it
        // the way it built the intent.
        bundle.putSerializable("character_model_extra", mCharacterModel);

        Intent mIntent = new Intent();
        mIntent.putExtras(bundle);
        setResult(RESULT_OK, mIntent);

        finish();
        KeepMusicOn = true;
    }
}
