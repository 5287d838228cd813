/*
 * Lists every saved character as a block holding a flag, a name, a View button and a summary
 * sentence. Characters with status 1 also get a Play button. The list is rebuilt from
 * fetchAllCharacters on each onResume. Both buttons carry the character id plus 1000 as their view
 * id: View decodes it and opens ScoreCharacter, while Play (LoadGame) makes that character the
 * current game and finishes with RESULT_OK. onCreate shows a copy section when the package name
 * contains "elite", and a cloud section unless it contains "amz". The copy button starts an
 * external export activity with request code 99, and onActivityResult writes the returned captain,
 * ship, score, log and six ranks as new rows.
 */
package com.renrolix.games.startraders.menu;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrolix.games.startraders.GameLogger;
import com.renrolix.games.startraders.R;
import com.renrolix.games.startraders.StarTraderActivity;
import com.renrolix.games.startraders.models.CharacterModel;
import com.renrolix.games.startraders.models.Common;
import com.renrolix.games.startraders.models.GameModel;
import com.renrolix.games.startraders.models.MessageModel;
import com.renrolix.games.startraders.models.RankModel;
import com.renrolix.games.startraders.models.ScoreModel;
import com.renrolix.games.startraders.models.ShipModel;
import com.renrolix.games.startraders.models.Toaster;
import com.renrolix.games.startraders.utility.WrapBackupManager;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ScoreHistory extends StarTraderActivity implements
        View.OnClickListener {


    /**
     * Pattern used by now() to stamp the log entry written for a copied captain.
     */
    public static final String DATE_FORMAT_NOW = "yyyy-MM-dd HH:mm:ss";
    /**
     * Static cache with three states: null until postCommitAction first checks, then true or false
     * for as long as the class stays loaded.
     */
    private static Boolean backupManagerAvailable = null;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the dynamically built rows when the screen is destroyed.
        LinearLayout linLay = (LinearLayout) findViewById(R.id.status_display_score_table);
        linLay.removeAllViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilding in onResume means that, on returning from ScoreCharacter after a delete, the
        // list reflects the current database rows.
        connectDatabase();
        Cursor c = mStarTraderDbAdapter.fetchAllCharacters();
        LinearLayout linLay = (LinearLayout) findViewById(R.id.status_display_score_table);
        // Without this clear, every resume would append a second copy of each row.
        linLay.removeAllViews();
        // An empty cursor fails moveToFirst, which leaves the table empty; the cursor is still
        // closed below.
        if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
                CharacterModel mCharacterModel = new CharacterModel(c);

                LinearLayout llv = new LinearLayout(this);
                llv.setOrientation(LinearLayout.VERTICAL);

                LinearLayout llh0 = new LinearLayout(this);
                llh0.setOrientation(LinearLayout.HORIZONTAL);
                llh0.setPadding(12, 6, 12, 6);

                LinearLayout llh1 = new LinearLayout(this);
                llh1.setOrientation(LinearLayout.HORIZONTAL);

                // Full-width params for the header row; wrap-content params for the summary row
                // and the whole block.
                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                TextView labelTV2 = new TextView(this);
                // Same title rule as the score screen: any level past the end of CharacterLevels
                // gets the hyperion_overlord string.
                String s = (mCharacterModel.CharacterLevel() >= MessageModel.CharacterLevels.length ? getString
                        (R.string.hyperion_overlord)
                        : MessageModel.CharacterLevels[mCharacterModel.CharacterLevel()]);

                // Arguments {0} to {6} are the name, title, level, difficulty title, faction name
                // looked up by EmpireID, total experience and formatted credits. MessageFormat
                // formats numbers with locale grouping, so an ExperienceTotal of 12345 appears as
                // "12,345" in an English locale.
                labelTV2.setText(MessageFormat
                        .format(getString(R.string._0_is_a_1_captain_at_level_2_playing_at_the_difficulty_setting_of_3_for_the_4_faction_5_experience_and_6_credits),
                                mCharacterModel.DisplayName,
                                s,
                                mCharacterModel.CharacterLevel(),
                                MessageModel.GAME_DIFF_TITLES[mCharacterModel.GameDifficult],
                                MessageModel.EMPIRE_NAMES_LOOKUP[mCharacterModel.EmpireID],
                                mCharacterModel.ExperienceTotal,
                                Common.CalculateSpaceCurrency(mCharacterModel.Credits)
                        )
                );

                labelTV2.setPadding(6, 15, 6, 0);

                TextView labelTV3 = new TextView(this);
                labelTV3.setText(mCharacterModel.DisplayName);

                // Status 1 rows get a white, bold italic name, and the same test at the Play
                // button below adds that button.
                if (mCharacterModel.CharacterStatus == 1) {
                    labelTV3.setTextColor(Color.WHITE);
                    labelTV3.setTypeface(Typeface.DEFAULT, Typeface.BOLD_ITALIC);
                }

                // Weight 1.0 lets the name take the row's spare width, pushing the buttons to the
                // right.
                labelTV3.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));

                labelTV3.setPadding(25, 15, 6, 0);

                ImageView img = new ImageView(this);

                img.setImageBitmap(mImageManager.getBitmap(this,
                        Common.IconHelper.GetFlagIcon(mCharacterModel.EmpireID, getResources())));

                Button destination = new Button(this);
                // Encodes the character id into the view id: Id 7 becomes 1007, and both onClick
                // and LoadGame subtract 1000 to get 7 back. The Play button reuses the same id, so
                // the two buttons differ only in their listeners.
                destination
                        .setId((int) (mCharacterModel.Id + 1000));
                destination.setOnClickListener(this);
                destination.setText(R.string.view);

                llh0.addView(img);
                llh0.addView(labelTV3);
                llh0.addView(destination);

                if (mCharacterModel.CharacterStatus == 1) {
                    Button destination2 = new Button(this);
                    destination2
                            .setId((int) (mCharacterModel.Id + 1000));
                    destination2.setOnClickListener(new LoadGame());
                    destination2.setText(R.string.play);
                    llh0.addView(destination2);
                }
                llh1.addView(labelTV2);

                llv.addView(llh0, layoutParams2);
                llv.addView(llh1, layoutParams);

                linLay.addView(llv, layoutParams);
                // A one-space TextView acts as a gap between character blocks.
                TextView spc = new TextView(this);
                spc.setText(" ");
                linLay.addView(spc);
                // Advancing here is what ends the loop once isAfterLast becomes true.
                c.moveToNext();
            }
        }
        c.close();
        // Runs on every resume, after the cursor has been closed.
        mStarTraderDbAdapter.cull_Ships();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_scores);
        if (getPackageName().contains("elite")) {
            ((LinearLayout) findViewById(R.id.main_scores_copy))
                    .setVisibility(LinearLayout.VISIBLE);
        }

        if (!getPackageName().contains("amz")) {
            ((LinearLayout) findViewById(R.id.main_scores_cloud)).setVisibility(LinearLayout.VISIBLE);
        }

        ((Button) findViewById(R.id.main_scores_copy_button))
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            // The action, package and class names come from string resources. If
                            // no matching activity exists, startActivityForResult throws
                            // ActivityNotFoundException, and the catch shows the hazard toast
                            // instead.
                            Intent mI = new Intent(
                                    getString(R.string.com_renrolix_games_startraders_get_captain));
                            mI.setClassName(
                                    getString(R.string.com_renrolix_games_startraders),
                                    getString(R.string.com_renrolix_games_startraders_captainexport));
                            // Request code 99 must match the case handled in onActivityResult.
                            startActivityForResult(mI, 99);
                        } catch (Exception e) {
                            Toaster.ShowExtremeHazardToast(
                                    ScoreHistory.this,
                                    getString(R.string.star_traders_rpg_free_detection_failed_could_not_find_captains_to_copy),
                                    R.drawable.hazard_2);
                        }
                    }
                }
        );
        ((Button) findViewById(R.id.main_scores_cloud_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled at once, and nothing in this class enables it again.
                v.setEnabled(false);
                postCommitAction();
            }
        });
    }


    /**
     * Checks for the backup service at most once while the static flag stays set, then either
     * requests a backup through the wrapper or shows a toast saying the service is missing.
     */
    private void postCommitAction() {
        GameLogger.PerformLog("postCommitAction");
        if (backupManagerAvailable == null) {
            try {
                // Availability is signalled by whether this call throws; any Throwable, errors
                // included, marks the service unavailable.
                WrapBackupManager.checkAvailable();
                backupManagerAvailable = true;
            } catch (Throwable e) {
                backupManagerAvailable = false;
            }
        }
        // The flag was set just above if it was null, so unboxing here cannot meet null.
        if (backupManagerAvailable) {
            GameLogger.PerformLog("Backup Manager available, using it now.");

            Toaster.ShowErrorToast(this, "Google Backup Services ARE available.", R.drawable.globe);

            WrapBackupManager wrapBackupManager = new WrapBackupManager(this);
            // dataChanged is called on a fresh wrapper for this activity each time the button path
            // runs.
            wrapBackupManager.dataChanged();
        } else {
            GameLogger.PerformLog("Backup Manager not available, not using it now.");
            Toaster.ShowErrorToast(this, "Google Backup Services NOT available.", R.drawable.hazard);
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Only request 99 with RESULT_OK writes anything; every other result is ignored after the
        // super call.
        switch (requestCode) {
            case 99:
                if (resultCode == RESULT_OK) {
                    connectDatabase();
                    // The result is expected to carry a ship, a character, six RankModels "r1" to
                    // "r6", a ScoreModel "scoremo" and two parallel log arrays.
                    Bundle extras = data.getExtras();
                    ShipModel mShipModel = (ShipModel) extras
                            .getSerializable("ship_model_extra");
                    CharacterModel mCharacterModel = (CharacterModel) extras
                            .getSerializable("character_model_extra");
                    RankModel r1 = (RankModel) extras
                            .getSerializable("r1");
                    RankModel r2 = (RankModel) extras
                            .getSerializable("r2");
                    RankModel r3 = (RankModel) extras
                            .getSerializable("r3");
                    RankModel r4 = (RankModel) extras
                            .getSerializable("r4");
                    RankModel r5 = (RankModel) extras
                            .getSerializable("r5");
                    RankModel r6 = (RankModel) extras
                            .getSerializable("r6");
                    ScoreModel mScore = (ScoreModel) extras
                            .getSerializable("scoremo");

                    Log.d("com.renrolix.games.startraders", mCharacterModel.DisplayName);
                    Log.d("com.renrolix.games.startraders", mShipModel.ShipDisplayName);
                    Log.d("com.renrolix.games.startraders", "Empire ID: "
                            + mCharacterModel.EmpireID);

                    // The faction homeworld array is indexed by EmpireID to give the sector passed
                    // into createCopyCharacter, so EmpireID must be a valid index into it.
                    int[] homeSectors = getResources().getIntArray(
                            R.array.faction_homeworlds);

                    // The returned char_id keys every row written after this, so the character
                    // must be created first.
                    long char_id = mStarTraderDbAdapter
                            .createCopyCharacter(
                                    mCharacterModel.DisplayName,
                                    mCharacterModel.EmpireID,
                                    0L,
                                    mCharacterModel.Credits,
                                    mCharacterModel.ExperienceTotal,
                                    mCharacterModel.Experience,
                                    mCharacterModel.GameDifficult,
                                    mCharacterModel.CharacterTypeId,
                                    mCharacterModel.Charisma,
                                    mCharacterModel.Quickness,
                                    mCharacterModel.Wisdom,
                                    mCharacterModel.Strength,
                                    mCharacterModel.Negotiate,
                                    mCharacterModel.Explorer,
                                    mCharacterModel.Intimidate,
                                    mCharacterModel.Pilot,
                                    mCharacterModel.Warrior,
                                    mCharacterModel.Tactics,
                                    mCharacterModel.Stealth,
                                    mCharacterModel.Health,
                                    mCharacterModel.ClanCriminal,
                                    mCharacterModel.SyndicateCriminal,
                                    mCharacterModel.Turn, homeSectors[mCharacterModel.EmpireID],
                                    mCharacterModel.Officer1, mCharacterModel.Officer2,
                                    mCharacterModel.Officer3
                            );

                    // The ship is saved under char_id, and then its new id is linked back to the
                    // character on the next line.
                    long ship_id = GameModel.SaveShipToDatabase(mShipModel.ShipDisplayName,
                            mShipModel, mStarTraderDbAdapter, char_id);

                    mStarTraderDbAdapter.updateCharacterShip(char_id, ship_id);
                    mStarTraderDbAdapter
                            .createCopyCharacterScore(char_id,
                                    mScore.score_b, mScore.score_bw, mScore.score_bl,
                                    mScore.score_acc, mScore.score_rej, mScore.score_fal, mScore.score_won,
                                    mScore.score_exp, mScore.score_ship, mScore.score_mute,
                                    mScore.score_loot, mScore.score_pris, mScore.score_srch,
                                    mScore.score_dest, mScore.score_crgo, mScore.score_crew,
                                    mScore.score_expl, mScore.score_harv, mScore.score_ship_cost
                            );
                    // "logarray" holds turns and "logarray2" holds texts, paired by index; the
                    // texts array must be at least as long as the turns array. For example, turns
                    // {1, 5} with texts {"a", "b"} give the entries (1, "a") and (5, "b").
                    int[] logTurns = extras.getIntArray("logarray");
                    String[] logEntry = extras.getStringArray("logarray2");
                    int index = 0;
                    for (int b : logTurns) {
                        mStarTraderDbAdapter.createLogEntry(
                                char_id,
                                b,
                                logEntry[index]
                        );
                        index++;
                    }

                    // Adds one more entry at the captain's current turn: {0} is the ship name, {1}
                    // the captain name and {2} the current timestamp from now().
                    mStarTraderDbAdapter
                            .createLogEntry(
                                    char_id,
                                    mCharacterModel.Turn,
                                    MessageFormat
                                            .format("Captain {1} of the {0} copied to Elite {2}.",
                                                    mShipModel.ShipDisplayName,
                                                    mCharacterModel.DisplayName,
                                                    now()));
                    // One rank row is written for each of the six RankModels, each under its own
                    // EmpireId.
                    mStarTraderDbAdapter.createCharacterRank(char_id, r1.EmpireId,
                            r1.Rep, r1.Rank, r1.Permit, r1.Edict);
                    mStarTraderDbAdapter.createCharacterRank(char_id, r2.EmpireId,
                            r2.Rep, r2.Rank, r2.Permit, r2.Edict);
                    mStarTraderDbAdapter.createCharacterRank(char_id, r3.EmpireId,
                            r3.Rep, r3.Rank, r3.Permit, r3.Edict);
                    mStarTraderDbAdapter.createCharacterRank(char_id, r4.EmpireId,
                            r4.Rep, r4.Rank, r4.Permit, r4.Edict);
                    mStarTraderDbAdapter.createCharacterRank(char_id, r5.EmpireId,
                            r5.Rep, r5.Rank, r5.Permit, r5.Edict);
                    mStarTraderDbAdapter.createCharacterRank(char_id, r6.EmpireId,
                            r6.Rep, r6.Rank, r6.Permit, r6.Edict);

                    // The connection is closed only after all of the copy's rows are written.
                    disconnectDatabase();
                    break;
                }
        }
    }

    /**
     * Formats the current local time with DATE_FORMAT_NOW, building a new SimpleDateFormat on
     * every call.
     */
    public static String now() {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);
        return sdf.format(cal.getTime());
    }

    /**
     * Handles the View buttons: it recovers the character id from the view id and opens
     * ScoreCharacter with it in "_id".
     */
    @Override
    public void onClick(View v) {
        KeepMusicOn = true;
        int buttonId = v.getId();
        int char_id = buttonId - 1000;
        Intent i = new Intent(v.getContext(),
                ScoreCharacter.class);
        i.putExtra("_id", char_id);
        startActivity(i);
    }

    /**
     * Handles the Play buttons: it decodes the character id from the view id, makes that character
     * the current game, readies its ranks, closes the connection and returns RESULT_OK to the
     * caller.
     */
    protected class LoadGame implements View.OnClickListener {
        public void onClick(View v) {
            int buttonId = v.getId();
            int char_id = buttonId - 1000;
            connectDatabase();

            // createCurrentGame runs before Common.ReadyRanks for the same char_id.
            mStarTraderDbAdapter.createCurrentGame(char_id);
            Common.ReadyRanks(mStarTraderDbAdapter, char_id);
            disconnectDatabase();
            setResult(RESULT_OK);
            KeepMusicOn = true;
            finish();
        }

    }
}
