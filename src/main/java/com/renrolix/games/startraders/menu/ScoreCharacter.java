/*
 * Shows one saved captain's details and offers three actions on that captain. onCreate reads the
 * "_id" extra, loads that row through the database adapter into mCharacterModel, then fills the
 * views and wires the buttons. populatedata and every listener read that model, so it must be
 * loaded first. Two buttons pass the model to the score or log screen as "character_model_extra".
 * The third asks for confirmation, then removes the character's records and its "docks_<id>" file
 * directory before closing the screen.
 */
package com.renrolix.games.startraders.menu;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrolix.games.startraders.GameLogger;
import com.renrolix.games.startraders.R;
import com.renrolix.games.startraders.StarTraderActivity;
import com.renrolix.games.startraders.models.CharacterModel;
import com.renrolix.games.startraders.models.Common;
import com.renrolix.games.startraders.models.MessageModel;
import com.renrolix.games.startraders.status.StatusMenuLog;
import com.renrolix.games.startraders.status.StatusMenuScore;
import com.renrolix.games.startraders.utility.FileUtility;

import java.text.MessageFormat;

public class ScoreCharacter extends StarTraderActivity {

    /**
     * Loaded once in onCreate and read by populatedata and all three button listeners.
     */
    private CharacterModel mCharacterModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // -1 is the id handed to fetchCharacter when no usable id arrives.
        int char_id = -1;
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_score_character);
        // The connection is opened before the adapter is used to fetch the character below.
        connectDatabase();
        Bundle extras = getIntent().getExtras();
        // Bundle.getInt returns 0 for a missing key, so an id of 0 counts as absent. For example,
        // extras {"_id": 7} load character 7, while no extras or "_id" 0 fall back to -1.
        if (extras != null && extras.getInt("_id") != 0) {
            char_id = extras.getInt("_id");
        }

        Cursor cCharacter = mStarTraderDbAdapter.fetchCharacter(char_id);
        // The model is built while the cursor is still open, and only the model is read after the
        // close on the next line.
        mCharacterModel = new CharacterModel(cCharacter);
        cCharacter.close();

        populatedata();
        bindButtons();
    }

    private void bindButtons() {
        ((Button) findViewById(R.id.main_scores_view_score_button))
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Sets the inherited KeepMusicOn flag to true before starting the next
                        // screen.
                        Intent i = new Intent(v.getContext(),
                                StatusMenuScore.class);
                        i.putExtra("character_model_extra",
                                mCharacterModel);
                        KeepMusicOn = true;
                        startActivity(i);
                    }
                });

        ((Button) findViewById(R.id.main_scores_delete_button))
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The confirmation text inserts DisplayName through MessageFormat. Only
                        // the positive button deletes; the negative button has a null listener, so
                        // it just dismisses the dialog.
                        AlertDialog.Builder ald = new AlertDialog.Builder(v
                                .getContext());
                        ald.setIcon(android.R.drawable.ic_dialog_alert)
                                .setTitle(R.string.really_delete)
                                .setMessage(
                                        MessageFormat
                                                .format(
                                                        getString(R.string.delete_0_this_cannot_be_undone),
                                                        mCharacterModel.DisplayName));
                        ald.setPositiveButton(R.string.delete_it,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog, int which) {
                                        // connectDatabase is called again inside the click handler
                                        // rather than relying on the connection from onCreate.
                                        connectDatabase();
                                        if (mCharacterModel != null) {
                                            // killCharacter runs before deleteCharacter, and both
                                            // are keyed by the model's Id.
                                            mStarTraderDbAdapter
                                                    .killCharacter(mCharacterModel.Id);
                                            mStarTraderDbAdapter
                                                    .deleteCharacter(mCharacterModel.Id);
                                            // ok, the character is dead, now we've
                                            // got to blow away all her dock files
                                            if (!FileUtility.deleteDirectory(getFileStreamPath("docks_" + mCharacterModel.Id))) {
                                                // A failed directory delete is only logged; the
                                                // screen still finishes.
                                                GameLogger.PerformLog("COULD NOT DELETE!");
                                            }

                                            // Finishing and setting KeepMusicOn both sit inside
                                            // the null check, so a null model leaves this screen
                                            // open after the dialog closes.
                                            finish();
                                            KeepMusicOn = true;
                                        }
                                    }
                                }).setNegativeButton(R.string.no_nevermind, null)
                                .show();
                    }
                });

        ((Button) findViewById(R.id.main_scores_view_log_button))
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent i = new Intent(v.getContext(),
                                StatusMenuLog.class);
                        i.putExtra("character_model_extra",
                                mCharacterModel);
                        KeepMusicOn = true;
                        startActivity(i);
                    }
                });
    }

    /**
     * Copies model fields into the layout's views. Stats go in as plain integers; the turn is
     * shown twice, as a number and as a date from Common.CalculateCurrentDisplayDate. Credits are
     * formatted by Common.CalculateSpaceCurrency.
     */
    private void populatedata() {

        TextView tb = (TextView) findViewById(R.id.status_display_character_name);
        tb.setText(mCharacterModel.DisplayName);

        tb = (TextView) findViewById(R.id.status_display_turn_date);
        tb.setText(Common.CalculateCurrentDisplayDate(mCharacterModel.Turn));

        tb = (TextView) findViewById(R.id.status_display_turn);
        tb.setText(Integer.toString(mCharacterModel.Turn));

        tb = (TextView) findViewById(R.id.status_display_character_charisma);
        tb.setText(Integer.toString(mCharacterModel.Charisma));

        tb = (TextView) findViewById(R.id.status_display_character_wisdom);
        tb.setText(Integer.toString(mCharacterModel.Wisdom));

        tb = (TextView) findViewById(R.id.status_display_character_quickness);
        tb.setText(Integer.toString(mCharacterModel.Quickness));

        tb = (TextView) findViewById(R.id.status_display_character_strength);
        tb.setText(Integer.toString(mCharacterModel.Strength));

        tb = (TextView) findViewById(R.id.status_display_character_explorer);
        tb.setText(Integer.toString(mCharacterModel.Explorer));

        tb = (TextView) findViewById(R.id.status_display_character_intimidate);
        tb.setText(Integer.toString(mCharacterModel.Intimidate));

        tb = (TextView) findViewById(R.id.status_display_character_pilot);
        tb.setText(Integer.toString(mCharacterModel.Pilot));

        tb = (TextView) findViewById(R.id.status_display_character_negotiate);
        tb.setText(Integer.toString(mCharacterModel.Negotiate));

        tb = (TextView) findViewById(R.id.status_display_character_stealth);
        tb.setText(Integer.toString(mCharacterModel.Stealth));

        tb = (TextView) findViewById(R.id.status_display_character_tactics);
        tb.setText(Integer.toString(mCharacterModel.Tactics));

        tb = (TextView) findViewById(R.id.status_display_character_warrior);
        tb.setText(Integer.toString(mCharacterModel.Warrior));

        tb = (TextView) findViewById(R.id.status_display_character_bank);
        tb.setText(Common.CalculateSpaceCurrency(mCharacterModel.Credits));

        tb = (TextView) findViewById(R.id.status_display_character_level);
        tb.setText(getString(R.string.level)
                + mCharacterModel.CharacterLevel());

        tb = (TextView) findViewById(R.id.status_display_character_experience);
        // For example, Experience 40 and ExperienceTotal 900 display as the xp label followed by
        // "40 [900]".
        tb.setText(getString(R.string.xp) + mCharacterModel.Experience
                + " [" + mCharacterModel.ExperienceTotal + "]");

        ImageView iv = (ImageView) findViewById(R.id.status_display_sector_flag);
        iv.setImageBitmap(mImageManager.getBitmap(this,
                Common.IconHelper.GetFlagIcon(mCharacterModel.EmpireID, getResources())));

        // The level indexes into CharacterLevels, and any level at or past the array's length uses
        // the hyperion_overlord string. If the array held 10 entries, level 3 would show
        // CharacterLevels[3] and level 12 the overlord title.
        String s = (mCharacterModel.CharacterLevel() >= MessageModel.CharacterLevels.length ? getString(R.string.hyperion_overlord)
                : MessageModel.CharacterLevels[mCharacterModel.CharacterLevel()]);
        tb = (TextView) findViewById(R.id.status_display_character_level_title);
        tb.setText(s);

        tb = (TextView) findViewById(R.id.status_display_character_gamediff);
        // GameDifficult is used directly as the index into GAME_DIFF_TITLES.
        tb.setText(MessageModel.GAME_DIFF_TITLES[mCharacterModel.GameDifficult]);
    }
}
