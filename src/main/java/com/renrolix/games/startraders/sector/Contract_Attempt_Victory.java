/*
 * Settles a won contract once the player accepts the result screen or presses back, then closes.
 * The screen shows the contract, sector and date. saveAndFinish then works in order: experience
 * and score, rumor changes, a possible hidden hostile empire, crew morale, reputation changes,
 * contract deletion, payment, and course plotting to the next contract. The four models come from
 * the launching intent. The ship's morale is changed in memory and written back as it goes.
 */
package com.renrolix.games.startraders.sector;

import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrolix.games.startraders.R;
import com.renrolix.games.startraders.StarTraderActivity;
import com.renrolix.games.startraders.models.CharacterModel;
import com.renrolix.games.startraders.models.Common;
import com.renrolix.games.startraders.models.ContractModel;
import com.renrolix.games.startraders.models.GameModel;
import com.renrolix.games.startraders.models.MessageModel;
import com.renrolix.games.startraders.models.RankModel;
import com.renrolix.games.startraders.models.SectorModel;
import com.renrolix.games.startraders.models.ShipModel;
import com.renrolix.games.startraders.models.Toaster;

import java.text.MessageFormat;

public class Contract_Attempt_Victory extends StarTraderActivity {
    /**
     * Read once from the intent extras in onCreate; saveAndFinish changes its ShipMorale in place
     * as well as in the database.
     */
    private ShipModel mShipModel;
    private CharacterModel mCharacterModel;
    private SectorModel mSectorModel;
    /**
     * Read from the extra keyed "game_model_extra"; saveAndFinish may replace its HostileEmpireId
     * before any morale or reputation rule reads it.
     */
    private ContractModel mContractModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contract_attempt_victory);
        decorateBackground(R.id.view_root, R.drawable.st_ui_starfield);

        // The launching intent must carry all four models, because each extra is read and cast
        // without a check.
        Bundle extras = getIntent().getExtras();
        mShipModel = (ShipModel) extras.getSerializable("ship_model_extra");
        mCharacterModel = (CharacterModel) extras.getSerializable("character_model_extra");
        mContractModel = (ContractModel) extras.getSerializable("game_model_extra");
        mSectorModel = (SectorModel) extras.getSerializable("sector_model_extra");

        // The screen is filled before the button is bound, so the accept button only becomes
        // active once the data is shown.
        populateData();
        bindButtons();
    }

    /**
     * Display only: nothing here changes the models or the database.
     */
    private void populateData() {
        ((TextView) findViewById(R.id.contract_offer_desc)).setText(mContractModel.DescribeContract().toString());
        ((ImageView)findViewById(R.id.status_display_sector_flag)).setImageBitmap(mImageManager.getBitmap(this, Common.IconHelper.GetFlagIcon(mSectorModel.EmpireId, getResources())));
        ((TextView) findViewById(R.id.sector_menu_docked_display_name)).setText(mSectorModel.DisplayName);
        ((TextView) findViewById(R.id.status_display_turn_date)).setText(Common.CalculateCurrentDisplayDate(mCharacterModel.Turn));
    }

    /**
     * Accepting does the same work as the back key; both end in saveAndFinish.
     */
    private void bindButtons() {
        ((Button) findViewById(R.id.contract_accept_button)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                saveAndFinish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Only the first back event runs saveAndFinish, so holding the key cannot settle the
        // contract twice; other keys go to the base class.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            saveAndFinish();
            KeepMusicOn = true;
            handled = true;
        }

        if (!handled) {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    private void saveAndFinish() {
        // The result is set before any database work, so the caller sees RESULT_OK once the
        // activity finishes.
        setResult(RESULT_OK);
        connectDatabase();

        // The rolls are made up front: reploss is 1 to 3 and is used only for the hostile empire;
        // repgain is 1 to 4 and is used only for the contracting empire.
        int reploss = Common.TheDice.nextInt(3)+1;
        int repgain = Common.TheDice.nextInt(4)+1;

        // Generate some experience for the kill
        mStarTraderDbAdapter.updateCharacter_AddCharacterXp(mCharacterModel.Id);
        mStarTraderDbAdapter.updateScore_JobWin(mCharacterModel.Id);

        // Cleared before the rumor update, so the toast shows only text written in this call and
        // not text left from an earlier one.
        GameModel.TurnResultsMessage = "";
        GameModel.GenerateRumorDeltas(mStarTraderDbAdapter, mCharacterModel, mSectorModel);
        Toaster.ShowRepToast(this, GameModel.TurnResultsMessage, R.drawable.globe);

        // Only on difficulty below 6, and only when the contract names no hostile empire, can one
        // be swapped in.
        if(mCharacterModel.GameDifficult < 6 && mContractModel.HostileEmpireId == 0) {
            // nextInt(40) gives 0 to 39. With a political officer and Negotiate 5 the threshold is
            // 13, so rolls 14 to 39 (26 of 40) swap an enemy in; with no officer and Negotiate 0,
            // 39 of 40 rolls do.
            int toughness = (mCharacterModel.hasPoliOfficer ? 8 : 0);
            // Negotiation and a political officer make it harder for a disguised enemy to be slipped in
            if(Common.TheDice.nextInt(40) > (toughness+mCharacterModel.Negotiate)) {
                // Bounty hunter!
                // Switch an enemy in for our contract.
                if(GameModel.clanList.contains((int)mContractModel.EmpireId))
                {
                    int index = Common.TheDice.nextInt(GameModel.syndicateList.size());
                    mContractModel.HostileEmpireId = GameModel.syndicateList.get(index);
                }
                else {
                    int index = Common.TheDice.nextInt(GameModel.clanList.size());
                    mContractModel.HostileEmpireId = GameModel.clanList.get(index);
                }

                if(mCharacterModel.hasPoliOfficer) {
                    Toaster.ShowOfficerToast(this, MessageFormat.format("Those were not Independent Spacers, Captain -- in truth, they were disguised operatives for {0}.", MessageModel.EMPIRE_NAMES_LOOKUP[(int) mContractModel.HostileEmpireId]), CharacterModel.OFFICER_IMAGES[4]);
                }
            }
        }

        // Crew morale drops without a hostile empire, unless the character type is 3; a mate officer softens the loss
        if(mContractModel.HostileEmpireId == 0 && mCharacterModel.CharacterTypeId != 3) {
            // This first decrement always applies; the else below takes a second point. Morale 10
            // becomes 9 with a mate officer and 8 without one.
            mShipModel.ShipMorale --;
            if(mCharacterModel.hasMateOfficer) {
                connectPreferences();
                // The warning toast is skipped once the "mate_officer_morale" preference is true.
                if(!mPrefs.getBoolean("mate_officer_morale", false)) {
                    Toaster.ShowOfficerToast(this, MessageFormat.format("Captain, the Crew does not like working against {0}.", MessageModel.EMPIRE_NAMES_LOOKUP[(int) mContractModel.HostileEmpireId]), CharacterModel.OFFICER_IMAGES[1]);
                }
            }
            else {
                mShipModel.ShipMorale --;
            }
        }
        else {
            // A contract with a hostile empire, or a character of type 3, raises morale by one
            // instead.
            mShipModel.ShipMorale ++;
        }
        mStarTraderDbAdapter.updateShip_Morale(mShipModel.Id, mShipModel.ShipMorale);

        // Penalize the hostile empire and its allies once past the early game.
        Cursor alliances;
        Cursor rank;
        RankModel mRank;
        // Penalties start only after turn 50 and only when there is a hostile empire. Example:
        // Rank 13, Rep 20, reploss 2 and an extra roll of 1 give Rank 12, Rep 17.
        if (mContractModel.HostileEmpireId != 0 && mCharacterModel.Turn > 50) {
            rank = mStarTraderDbAdapter.fetchCharacterRank(mCharacterModel.Id, mContractModel.HostileEmpireId);
            // The cursor is read without moveToFirst, so a row is present only while it is not
            // past the end.
            if (!rank.isAfterLast()) {
                mRank = new RankModel(rank);
                mRank.Rep -= reploss;

                if (mRank.Rank > 12) {
                    mRank.Rank--;
                    mRank.Rep -= (Common.TheDice.nextInt(2) + 1);
                    Toaster.ShowRepToast(this, getString(R.string.faction_oaths_of_loyalty_violated_rank_lost), R.drawable.rank);
                }
                mStarTraderDbAdapter.updateCharacterRank(mRank.Id, mRank.Rep, mRank.Rank, mRank.Permit, mRank.Edict);
            }
            rank.close();
            // Conflict type 5 lists the hostile empire's allies. Each one loses 1 to 2 rep; one
            // ranked above 6 also drops a rank and loses 1 to 2 more.
            alliances = mStarTraderDbAdapter.fetchEmpiresByConflictType(mContractModel.HostileEmpireId, 5, mCharacterModel.Id);
            while (!alliances.isAfterLast()) {
                rank = mStarTraderDbAdapter.fetchCharacterRank(mCharacterModel.Id, alliances.getInt(alliances.getColumnIndexOrThrow("_id")));

                if (!rank.isAfterLast()) {
                    mRank = new RankModel(rank);
                    mRank.Rep -= (Common.TheDice.nextInt(2) + 1);
                    if (mRank.Rank > 6) {
                        mRank.Rank--;
                        Toaster.ShowRepToast(this, getString(R.string.oaths_of_alliance_violated_rank_lost), R.drawable.rank);
                        mRank.Rep -= (Common.TheDice.nextInt(2) + 1);
                    }

                    mStarTraderDbAdapter.updateCharacterRank(mRank.Id, mRank.Rep, mRank.Rank, mRank.Permit, mRank.Edict);
                }
                // Each per-empire rank cursor is closed inside the loop, so only one is open at a
                // time next to the alliances cursor.
                rank.close();
                alliances.moveToNext();
            }
            alliances.close();
        }

        // The contracting empire's allies always gain 1 to 2 rep, with no turn limit. Those above
        // rank 6 gain 1 to 2 more, so 2 to 4 in total, and their rank is unchanged.
        alliances = mStarTraderDbAdapter.fetchEmpiresByConflictType(mContractModel.EmpireId, 5, mCharacterModel.Id);
        while (!alliances.isAfterLast()) {
            rank = mStarTraderDbAdapter.fetchCharacterRank(mCharacterModel.Id, alliances.getInt(alliances.getColumnIndexOrThrow("_id")));
            if (!rank.isAfterLast()) {
                mRank = new RankModel(rank);
                mRank.Rep += (Common.TheDice.nextInt(2) + 1);
                if (mRank.Rank > 6) {
                    Toaster.ShowRepToast(this, getString(R.string.oaths_of_alliance_rep_gain), R.drawable.rank);
                    mRank.Rep += (Common.TheDice.nextInt(2) + 1);
                }

                mStarTraderDbAdapter.updateCharacterRank(mRank.Id, mRank.Rep, mRank.Rank, mRank.Permit, mRank.Edict);
            }
            rank.close();
            alliances.moveToNext();
        }
        alliances.close();

        rank = mStarTraderDbAdapter.fetchCharacterRank(mCharacterModel.Id, mContractModel.EmpireId);
        if (!rank.isAfterLast()) {
            mRank = new RankModel(rank);
            // The contracting empire gains repgain, which is 1 to 4.
            mRank.Rep += (repgain);

            // An active Edict gives extra rep for contract types 3 and 1.
            if (mRank.Edict == 1 && (mContractModel.ContractType == 3 || mContractModel.ContractType == 1)) {
                mRank.Rep += Common.TheDice.nextInt(5) + 1;
                mStarTraderDbAdapter.updateCharacter_AddCharacterXp(mCharacterModel.Id);
                // We post stuff to the log
                if (mContractModel.Payment > mCharacterModel.CharacterLevel()*81) {
                    mStarTraderDbAdapter.createLogEntry(mCharacterModel.Id, mCharacterModel.Turn, MessageFormat.format("Our reputation as a Justice and Bounty Hunter is growing -- and our Edict with {0} has paid off a recent profit of {1}.", mRank.EmpireName, Common.CalculateSpaceCurrency(mContractModel.Payment)));
                }
            }

            // Morale was already written once above; this writes the value plus one and then
            // matches the in-memory model to it.
            mStarTraderDbAdapter.updateShip_Morale(mShipModel.Id, mShipModel.ShipMorale+1);
            mShipModel.ShipMorale ++;

            mStarTraderDbAdapter.updateCharacterRank(mRank.Id, mRank.Rep, mRank.Rank, mRank.Permit, mRank.Edict);
        }
        rank.close();

        // For contract types 3 and 1, each empire listed under conflict type 0 for the hostile
        // empire gains 1 to 3 rep and two experience awards, and gets a toast and a log entry.
        if (mContractModel.ContractType == 3 || mContractModel.ContractType == 1) {
            Cursor wars = mStarTraderDbAdapter.fetchEmpiresByConflictType(mContractModel.HostileEmpireId, 0, mCharacterModel.Id);
            while(!wars.isAfterLast()) {
                rank = mStarTraderDbAdapter.fetchCharacterRank(mCharacterModel.Id, wars.getInt(wars.getColumnIndexOrThrow("_id")));

                if(!rank.isAfterLast()) {
                    mRank = new RankModel(rank);

                    mRank.Rep += (Common.TheDice.nextInt(3) + 1);
                    mStarTraderDbAdapter.updateCharacter_AddCharacterXp(mCharacterModel.Id);
                    mStarTraderDbAdapter.updateCharacter_AddCharacterXp(mCharacterModel.Id);
                    mStarTraderDbAdapter.updateCharacterRank(mRank.Id, mRank.Rep, mRank.Rank, mRank.Permit, mRank.Edict);
                    Toaster.ShowRepToast(this, MessageFormat.format("We entered into the Bounty Hunter Wars on the side of {0}.", mRank.EmpireName), R.drawable.flag);
                    mStarTraderDbAdapter.createLogEntry(mCharacterModel.Id, mCharacterModel.Turn, MessageFormat.format("Justice was served for the people of {0} and an entry in the Book of Assassins has been made.", mRank.EmpireName));
                }
                rank.close();
                wars.moveToNext();
            }
            wars.close();
        }

        // Delete the contract from the player's job list.
        mStarTraderDbAdapter.deleteContract(mContractModel.Id);

        // Pay the player
        mStarTraderDbAdapter.updateCharacterCredits(mCharacterModel.Id, mCharacterModel.Credits + mContractModel.Payment);
        // Only the first remaining contract is used for course plotting, with the destination set
        // one less than its stored X and Y.
        Cursor contracts = mStarTraderDbAdapter.fetchAllCharacterContracts(mCharacterModel.Id);
        if(contracts.moveToFirst()) {
            ContractModel mContract = new ContractModel(contracts);
            Common.DestinationX = mContract.X - 1;
            Common.DestinationY = mContract.Y - 1;
            Toaster.ShowLowToast(this, getString(R.string.next_contract_course_course_plotted), R.drawable.globe);
        }
        contracts.close();

        // The database is disconnected before finish, after every cursor above has been closed.
        disconnectDatabase();
        finish();
        KeepMusicOn = true;
    }
}
