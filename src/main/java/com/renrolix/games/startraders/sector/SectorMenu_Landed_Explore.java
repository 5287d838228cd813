/*
 * Runs the landed Explore screen: it reads the sector, land, ship, character, game and rumor
 * models from the launching intent, shows the crew count and Captain's health, and lets the player
 * pick an away team on a seek bar. Pressing explore passes that team to
 * GameModel.AttemptLandedExploreTurn, shows the static TurnResultsMessage, advances the
 * character's turn, and when mGameModel.TurnStashModelResult is then set, swaps in buttons to loot
 * everything or open the stash screen. Looting moves stash cargo into the ship hold one category
 * at a time and writes the hold back through mStarTraderDbAdapter, while the stash screen returns
 * updated models through onActivityResult. Leaving by cancel or back goes through saveAndFinish,
 * which returns the land, ship and character models, or result code 999 on death.
 */
package com.renrolix.games.startraders.sector;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renrolix.games.startraders.R;
import com.renrolix.games.startraders.StarTraderActivity;
import com.renrolix.games.startraders.models.CharacterModel;
import com.renrolix.games.startraders.models.Common;
import com.renrolix.games.startraders.models.GameModel;
import com.renrolix.games.startraders.models.RumorLandModel;
import com.renrolix.games.startraders.models.SectorLandModel;
import com.renrolix.games.startraders.models.SectorModel;
import com.renrolix.games.startraders.models.ShipModel;
import com.renrolix.games.startraders.models.StashModel;
import com.renrolix.games.startraders.models.Toaster;

import java.text.MessageFormat;

/**
 * Keeps all models in fields so the click handlers, the seek bar listener and onActivityResult
 * work on and replace the same objects that saveAndFinish finally returns to the caller.
 */
public class SectorMenu_Landed_Explore extends StarTraderActivity {

    private SectorModel mSectorModel;
    private ShipModel mShipModel;
    private CharacterModel mCharacterModel;
    private GameModel mGameModel;
    /**
     * Holds the value returned by the last AttemptLandedExploreTurn call; saveAndFinish treats 999
     * as the Captain's death and passes it on as the result code, and it stays 0 if no exploration
     * ran.
     */
    private int result;
    private RumorLandModel mRumorLandModel;
    private SectorLandModel mSectorLandModel;

    /**
     * Default shared preferences, read for "confirm_landed_exit" (ask before leaving) and
     * "always_max" (start the seek bar at full crew); both default to false.
     */
    private SharedPreferences mSP;

    /**
     * Request code for the stash screen, matched in onActivityResult before its extras are read.
     */
    private static final int ACTIVITY_STASH = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sector_menu_landed_explore);
        decorateBackground(R.id.view_root, R.drawable.st_ui_wilderness);
        Bundle extras = getIntent().getExtras();
        // The land model arrives under "dock_model_extra" but is handed back under
        // "land_model_extra" in saveAndFinish, so callers must use both keys.
        mSectorLandModel = (SectorLandModel) extras.getSerializable("dock_model_extra");
        mShipModel = (ShipModel) extras.getSerializable("ship_model_extra");
        mCharacterModel = (CharacterModel) extras.getSerializable("character_model_extra");
        mSectorModel = (SectorModel) extras.getSerializable("sector_model_extra");
        mGameModel = (GameModel) extras.getSerializable("game_model_extra");
        mRumorLandModel = (RumorLandModel) extras.getSerializable("rumors");
        mSP = PreferenceManager.getDefaultSharedPreferences(this);
        // Opens the database adapter before any button handler can use mStarTraderDbAdapter;
        // populateData only touches views and images.
        connectDatabase();
        populateData();
        bindButtons();
        TextView tv = (TextView) findViewById(R.id.sector_landed_explore_desc);
        // In MessageFormat a single quote starts quoted text, so the doubled quote in Captain''s
        // is what prints one apostrophe; {0} is the ship's crew and {1} the Captain's health.
        tv.setText(
                MessageFormat.format(
                        "The Explore operation allows the Captain and Crew to leave the protection of the Ship and attempt to explore ancient ruins and sites in an attempt to discover riches, fame and fortune.\n" +
                                "\n" +
                                "The Captain may uncover Records, Artifacts, Weapons or Electronics. These can be sold for tremendous profit.\n" +
                                "\n" +
                                "Some planets are better than others for exploration -- the best planets are often called Ancient Crash Sites by fellow Star Traders.\n" +
                                "\n" +
                                "There are {0} Crew working for the Captain.  The Captain''s Health is {1}.",
                        mShipModel.Crew,
                        mCharacterModel.Health
                )
        );
    }

    /**
     * Wires the four buttons; the loot and stash buttons start hidden and only appear after an
     * exploration turn leaves a stash behind.
     */
    private void bindButtons() {
        Button cancel = (Button) findViewById(R.id.sector_menu_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The confirmation only appears when a stash exists and the player turned on
                // "confirm_landed_exit"; otherwise the screen closes at once with no prompt.
                if (mGameModel.TurnStashModelResult != null && mSP.getBoolean("confirm_landed_exit", false)) {
                    AlertDialog.Builder ald = new AlertDialog.Builder(SectorMenu_Landed_Explore.this);
                    ald.setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(R.string.leave_place_of_discovery)
                            .setMessage(
                                    MessageFormat.format(
                                            getString(R.string.depart_the_area_this_cannot_be_undone_any_cargo_not_transfered),
                                            mShipModel.ShipDisplayName)
                            );
                    // Only the positive button leaves; the null listener on the negative button
                    // just dismisses the dialog and keeps the player on this screen.
                    ald.setPositiveButton(R.string.depart_discovery, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            saveAndFinish();
                        }
                    }).setNegativeButton(R.string.do_not_depart, null).show();
                } else {
                    saveAndFinish();
                }
            }
        });
        Button explore = (Button) findViewById(R.id.sector_landed_explore_button);
        explore.setOnClickListener(new View.OnClickListener() {

            // Disables the button and seek bar first so a second tap or a crew change cannot start
            // another turn while this one is being resolved; they are re-enabled only when
            // exploring is refused.
            public void onClick(View v) {
                ((Button) findViewById(R.id.sector_landed_explore_button)).setEnabled(false);
                ((SeekBar) findViewById(R.id.sector_landed_explore_crew)).setEnabled(false);

                int awayTeamSize = ((SeekBar) findViewById(R.id.sector_landed_explore_crew)).getProgress();
                // Needs at least 6 crew and Health of 2 or more; for example 6 crew with Health 1
                // is refused, as is 5 crew at any health.
                if (awayTeamSize > 5 && mCharacterModel.Health > 1) {
                    // TurnResultsMessage is static and shared, so it is cleared first so that text
                    // from an earlier turn is not shown as this turn's result.
                    GameModel.TurnResultsMessage = "";
                    // The turn call fills TurnResultsMessage and may set
                    // mGameModel.TurnStashModelResult, both read just below.
                    result = mGameModel.AttemptLandedExploreTurn(SectorMenu_Landed_Explore.this, mStarTraderDbAdapter, mSectorModel, mShipModel, mCharacterModel, mSectorLandModel, mRumorLandModel, awayTeamSize);
                    // Time cost shrinks with the Explorer skill but never drops below 3: Explorer
                    // 4 costs 11 turns, and Explorer 13 gives 2, which is raised to 3.
                    int turns = 15 - mCharacterModel.Explorer;
                    if (turns < 3) turns = 3;
                    // Each exploration lowers the land's Richness by one in the model that
                    // saveAndFinish hands back.
                    mSectorLandModel.Richness--;
                    ((TextView) findViewById(R.id.sector_landed_explore_desc)).setText(GameModel.TurnResultsMessage);
                    // A message shorter than 3 characters, including the empty string set above,
                    // counts as no finding and is replaced with a fixed text.
                    if (GameModel.TurnResultsMessage.length() < 3) {
                        ((TextView) findViewById(R.id.sector_landed_explore_desc)).setText("Nothing was found during the exploration.");
                    }

                    mStarTraderDbAdapter.updateScore_Explorer(mCharacterModel.Id);
                    mCharacterModel.Turn += turns;
                    // The new turn is written to the database right after the in-memory increment,
                    // so the shown date and the stored turn agree.
                    mStarTraderDbAdapter.updateCharacterTurn(mCharacterModel.Id, mCharacterModel.Turn);
                    // Once a stash exists the explore button is hidden, so only one successful
                    // exploration can run per visit to this screen.
                    if (mGameModel.TurnStashModelResult != null) {
                        ((Button) findViewById(R.id.sector_landed_explore_button)).setVisibility(View.GONE);
                        ((Button) findViewById(R.id.sector_landed_stash_button)).setVisibility(View.VISIBLE);
                        ((Button) findViewById(R.id.sector_landed_stash_loot_button)).setVisibility(View.VISIBLE);
                    }
                } else {
                    // Refusal leaves no turn spent; the controls are re-enabled so the player can
                    // raise the crew count and try again.
                    Toaster.ShowExtremeHazardToast(SectorMenu_Landed_Explore.this, getString(R.string.it_is_too_dangerous_to_explore), R.drawable.hazard);
                    ((Button) findViewById(R.id.sector_landed_explore_button)).setEnabled(true);
                    ((SeekBar) findViewById(R.id.sector_landed_explore_crew)).setEnabled(true);
                }
            }
        });

        Button scavage_all = (Button) findViewById(R.id.sector_landed_stash_loot_button);
        // Hidden until an exploration finds a stash, since the handler below reads
        // TurnStashModelResult fields without a null check.
        scavage_all.setVisibility(View.GONE);
        scavage_all.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Reconnects the adapter before the hold updates below, in case the connection was
                // dropped while the screen was inactive.
                connectDatabase();
                ((Button) findViewById(R.id.sector_landed_stash_loot_button)).setEnabled(false);
                StringBuffer sb = new StringBuffer();
                // Categories are tried in a fixed order and each check uses CurrentHold after the
                // earlier ones were added, so earlier cargo gets space first; each category moves
                // all of its stash amount or none of it.
                int HoldEmptyUnits = 0;

                // Add room for special upgrades that store this cargo
                if (mShipModel.Upgrade_Crew == 6 && mShipModel.Hold_Rations < 25)
                    HoldEmptyUnits += 25 - mShipModel.Hold_Rations;
                // HoldEmptyUnits lets the part of the incoming amount that fills rations up to 25
                // not count against Hold_Maximum when Upgrade_Crew is 6: with Hold_Rations 10,
                // stash 20, CurrentHold 95 and maximum 100, the check is 95 + 20 - 15 = 100, so
                // all 20 are taken.
                if (mShipModel.CurrentHold() + mGameModel.TurnStashModelResult.Hold_Rations - HoldEmptyUnits <= mShipModel.Hold_Maximum) {
                    if (mGameModel.TurnStashModelResult.Hold_Rations > 0) {
                        sb.append("Looted the Hold of Water-Fuel.\n\n");
                        mShipModel.Hold_Rations += mGameModel.TurnStashModelResult.Hold_Rations;
                        // Zeroing the stash amount after moving it keeps the same cargo from being
                        // counted twice, both here and in the leftover check in saveAndFinish.
                        mGameModel.TurnStashModelResult.Hold_Rations = 0;
                    }
                } else sb.append("Not enough Cargo Space to Loot Water-Fuel.\n\n");

                // Add room for special upgrades that store this cargo
                HoldEmptyUnits = 0;
                // Same allowance for artifacts, granted only when Upgrade_Board is 10.
                if (mShipModel.Upgrade_Board == 10 && mShipModel.Hold_Artifacts < 25)
                    HoldEmptyUnits += 25 - mShipModel.Hold_Artifacts;
                if (mShipModel.CurrentHold() + mGameModel.TurnStashModelResult.Hold_Artifacts - HoldEmptyUnits <= mShipModel.Hold_Maximum) {
                    if (mGameModel.TurnStashModelResult.Hold_Artifacts > 0) {
                        sb.append("Looted the Hold of Artifacts.\n\n");
                        mShipModel.Hold_Artifacts += mGameModel.TurnStashModelResult.Hold_Artifacts;
                        mGameModel.TurnStashModelResult.Hold_Artifacts = 0;
                    }
                } else sb.append("Not enough Cargo Space to Loot Artifacts.\n\n");

                // Luxury rations get no upgrade allowance, so the full stash amount must fit
                // within Hold_Maximum.
                if (mShipModel.CurrentHold() + mGameModel.TurnStashModelResult.Hold_Lux_Rations <= mShipModel.Hold_Maximum) {
                    if (mGameModel.TurnStashModelResult.Hold_Lux_Rations > 0) {
                        sb.append("Looted the Hold of Luxury Rations.\n\n");
                        mShipModel.Hold_Lux_Rations += mGameModel.TurnStashModelResult.Hold_Lux_Rations;
                        mGameModel.TurnStashModelResult.Hold_Lux_Rations = 0;
                    }
                } else sb.append("Not enough Cargo Space to Loot Luxury Rations.\n\n");

                HoldEmptyUnits = 0;
                // Same allowance for electronics, granted only when Upgrade_Solar is 8.
                if (mShipModel.Upgrade_Solar == 8 && mShipModel.Hold_Electronics < 25)
                    HoldEmptyUnits += 25 - mShipModel.Hold_Electronics;
                if (mShipModel.CurrentHold() + mGameModel.TurnStashModelResult.Hold_Electronics - HoldEmptyUnits <= mShipModel.Hold_Maximum) {
                    if (mGameModel.TurnStashModelResult.Hold_Electronics > 0) {
                        sb.append("Looted the Hold of Electronics.\n\n");
                        mShipModel.Hold_Electronics += mGameModel.TurnStashModelResult.Hold_Electronics;
                        mGameModel.TurnStashModelResult.Hold_Electronics = 0;
                    }
                } else sb.append("Not enough Cargo Space to Loot Electronics.\n\n");


                if (mShipModel.CurrentHold() + mGameModel.TurnStashModelResult.Hold_Chemicals <= mShipModel.Hold_Maximum) {
                    if (mGameModel.TurnStashModelResult.Hold_Chemicals > 0) {
                        sb.append("Looted the Hold of Chemicals.\n\n");
                        mShipModel.Hold_Chemicals += mGameModel.TurnStashModelResult.Hold_Chemicals;
                        mGameModel.TurnStashModelResult.Hold_Chemicals = 0;
                    }
                } else sb.append("Not enough Cargo Space to Loot Chemicals.\n\n");

                if (mShipModel.CurrentHold() + mGameModel.TurnStashModelResult.Hold_Crystals <= mShipModel.Hold_Maximum) {
                    if (mGameModel.TurnStashModelResult.Hold_Crystals > 0) {
                        sb.append("Looted the Hold of Crystals.\n\n");
                        mShipModel.Hold_Crystals += mGameModel.TurnStashModelResult.Hold_Crystals;
                        mGameModel.TurnStashModelResult.Hold_Crystals = 0;
                    }
                } else sb.append("Not enough Cargo Space to Loot Crystals.\n\n");

                if (mShipModel.CurrentHold() + mGameModel.TurnStashModelResult.Hold_Clothing <= mShipModel.Hold_Maximum) {
                    if (mGameModel.TurnStashModelResult.Hold_Clothing > 0) {
                        sb.append("Looted the Hold of Clothing.\n\n");
                        mShipModel.Hold_Clothing += mGameModel.TurnStashModelResult.Hold_Clothing;
                        mGameModel.TurnStashModelResult.Hold_Clothing = 0;
                    }
                } else sb.append("Not enough Cargo Space to Loot Clothing.\n\n");

                if (mShipModel.CurrentHold() + mGameModel.TurnStashModelResult.Hold_Metals <= mShipModel.Hold_Maximum) {
                    if (mGameModel.TurnStashModelResult.Hold_Metals > 0) {
                        sb.append("Looted the Hold of Metals.\n\n");
                        mShipModel.Hold_Metals += mGameModel.TurnStashModelResult.Hold_Metals;
                        mGameModel.TurnStashModelResult.Hold_Metals = 0;
                    }
                } else sb.append("Not enough Cargo Space to Loot Metals.\n\n");

                if (mShipModel.CurrentHold() + mGameModel.TurnStashModelResult.Hold_Plants <= mShipModel.Hold_Maximum) {
                    if (mGameModel.TurnStashModelResult.Hold_Plants > 0) {
                        sb.append("Looted the Hold of Plants.\n\n");
                        mShipModel.Hold_Plants += mGameModel.TurnStashModelResult.Hold_Plants;
                        mGameModel.TurnStashModelResult.Hold_Plants = 0;
                    }
                } else sb.append("Not enough Cargo Space to Loot Plants.\n\n");

                HoldEmptyUnits = 0;
                // Same allowance for records, granted only when Upgrade_Armor is 8.
                if (mShipModel.Upgrade_Armor == 8 && mShipModel.Hold_Records < 25)
                    HoldEmptyUnits += 25 - mShipModel.Hold_Records;
                if (mShipModel.CurrentHold() + mGameModel.TurnStashModelResult.Hold_Records - HoldEmptyUnits <= mShipModel.Hold_Maximum) {
                    if (mGameModel.TurnStashModelResult.Hold_Records > 0) {
                        sb.append("Looted the Hold of Records.\n\n");
                        mShipModel.Hold_Records += mGameModel.TurnStashModelResult.Hold_Records;
                        mGameModel.TurnStashModelResult.Hold_Records = 0;
                    }
                } else sb.append("Not enough Cargo Space to Loot Records.\n\n");

                if (mShipModel.CurrentHold() + mGameModel.TurnStashModelResult.Hold_Spice <= mShipModel.Hold_Maximum) {
                    if (mGameModel.TurnStashModelResult.Hold_Spice > 0) {
                        sb.append("Looted the Hold of Spice.\n\n");
                        mShipModel.Hold_Spice += mGameModel.TurnStashModelResult.Hold_Spice;
                        mGameModel.TurnStashModelResult.Hold_Spice = 0;
                    }
                } else sb.append("Not enough Cargo Space to Loot Spice.\n\n");

                HoldEmptyUnits = 0;
                // Same allowance for weapons, granted only when Upgrade_Board is 9, so one
                // Upgrade_Board value can grant either the artifact or the weapon allowance but
                // not both.
                if (mShipModel.Upgrade_Board == 9 && mShipModel.Hold_Weapons < 25)
                    HoldEmptyUnits += 25 - mShipModel.Hold_Weapons;
                if (mShipModel.CurrentHold() + mGameModel.TurnStashModelResult.Hold_Weapons - HoldEmptyUnits <= mShipModel.Hold_Maximum) {
                    if (mGameModel.TurnStashModelResult.Hold_Weapons > 0) {
                        sb.append("Looted the Hold of Weapons.\n\n");
                        mShipModel.Hold_Weapons += mGameModel.TurnStashModelResult.Hold_Weapons;
                        mGameModel.TurnStashModelResult.Hold_Weapons = 0;
                    }
                } else sb.append("Not enough Cargo Space to Loot Weapons.\n\n");

                if (mShipModel.CurrentHold() + mGameModel.TurnStashModelResult.Hold_Vodka <= mShipModel.Hold_Maximum) {
                    if (mGameModel.TurnStashModelResult.Hold_Vodka > 0) {
                        sb.append("Looted the Hold of Vudka.");
                        mShipModel.Hold_Vodka += mGameModel.TurnStashModelResult.Hold_Vodka;
                        mGameModel.TurnStashModelResult.Hold_Vodka = 0;
                    }
                } else sb.append("Not enough Cargo Space to Loot Vudka.");

                // Writes all thirteen ship hold fields whether or not they changed; the stash's
                // zeroed amounts stay only in mGameModel.TurnStashModelResult in memory.
                mStarTraderDbAdapter.updateShip_Weapons(mCharacterModel.ShipID, mShipModel.Hold_Weapons);
                mStarTraderDbAdapter.updateShip_Electronics(mCharacterModel.ShipID, mShipModel.Hold_Electronics);
                mStarTraderDbAdapter.updateShip_Records(mCharacterModel.ShipID, mShipModel.Hold_Records);
                mStarTraderDbAdapter.updateShip_Artifacts(mCharacterModel.ShipID, mShipModel.Hold_Artifacts);
                mStarTraderDbAdapter.updateShip_Metals(mCharacterModel.ShipID, mShipModel.Hold_Metals);
                mStarTraderDbAdapter.updateShip_Plants(mCharacterModel.ShipID, mShipModel.Hold_Plants);
                mStarTraderDbAdapter.updateShip_Clothing(mCharacterModel.ShipID, mShipModel.Hold_Clothing);
                mStarTraderDbAdapter.updateShip_Chemicals(mCharacterModel.ShipID, mShipModel.Hold_Chemicals);
                mStarTraderDbAdapter.updateShip_Vodka(mCharacterModel.ShipID, mShipModel.Hold_Vodka);
                mStarTraderDbAdapter.updateShip_Crystals(mCharacterModel.ShipID, mShipModel.Hold_Crystals);
                mStarTraderDbAdapter.updateShip_Rations(mCharacterModel.ShipID, mShipModel.Hold_Rations);
                mStarTraderDbAdapter.updateShip_Lux_Rations(mCharacterModel.ShipID, mShipModel.Hold_Lux_Rations);
                mStarTraderDbAdapter.updateShip_Spice(mCharacterModel.ShipID, mShipModel.Hold_Spice);
                // Every appended message is longer than 4 characters, so the toast appears
                // whenever at least one category was looted or refused for lack of space.
                if (sb.length() > 4) Toaster.ShowOperationToast(SectorMenu_Landed_Explore.this, sb.toString(), R.drawable.wanted);

                // Redraws the header and resets the crew seek bar from the current ship model.
                populateData();
            }
        });
        Button stash = (Button) findViewById(R.id.sector_landed_stash_button);
        stash.setVisibility(View.GONE);
        stash.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The stash screen gets the stash and the current sector, ship and character
                // models; its changes come back through onActivityResult under the same keys.
                Intent myIntent = new Intent(v.getContext(), SectorMenu_Landed_Stash.class);
                myIntent.putExtra("stash_model", mGameModel.TurnStashModelResult);
                myIntent.putExtra("sector_model_extra", mSectorModel);
                myIntent.putExtra("ship_model_extra", mShipModel);
                myIntent.putExtra("character_model_extra", mCharacterModel);
                startActivityForResult(myIntent, ACTIVITY_STASH);
                KeepMusicOn = true;
            }
        });
    }

    /**
     * Draws the flag, planet and window images, the land name with the date derived from the
     * character's turn, and resets the crew seek bar; it is called again after looting and after
     * the stash screen returns, so it must stay safe to repeat.
     */
    private void populateData() {

        ImageView flag = (ImageView) findViewById(R.id.status_display_sector_flag);
        flag.setImageBitmap(mImageManager.getBitmap(this, Common.IconHelper.GetFlagIcon(mSectorModel.EmpireId, getResources())));

        ImageView planet = (ImageView) findViewById(R.id.status_display_sector_planet);
        planet.setImageBitmap(mImageManager.getBitmap(this, Common.IconHelper.GetPlanetIcon(mSectorModel.SectorTypeId, getResources())));

        TextView name = (TextView) findViewById(R.id.sector_menu_docked_display_name);
        name.setText(mSectorLandModel.DisplayName + "\n" + Common.CalculateCurrentDisplayDate(mCharacterModel.Turn));

        ImageView image = (ImageView) findViewById(R.id.sector_menu_image);
        image.setImageBitmap(mImageManager.getBitmap(this, Common.IconHelper.GetWindowImage((int) mSectorModel.Id, 99, getResources())));

        SeekBar crewseek = (SeekBar) findViewById(R.id.sector_landed_explore_crew);
        // Progress is set to 0 before incrementing so the starting value is exactly the chosen
        // amount and does not add to what was there before.
        crewseek.setProgress(0);
        crewseek.setSecondaryProgress(0);
        // The maximum follows the ship's crew, so the team can never be larger than the crew on
        // board.
        crewseek.setMax(mShipModel.Crew);
        // With "always_max" the whole crew is selected, otherwise half rounded down: 15 crew
        // starts at 7.
        if (mSP.getBoolean("always_max", false)) {
            crewseek.incrementProgressBy(mShipModel.Crew);
            ((TextView) findViewById(R.id.sector_landed_explore_crew_max)).setText(Integer.toString(mShipModel.Crew));
        } else {
            crewseek.incrementProgressBy(mShipModel.Crew / 2);
            ((TextView) findViewById(R.id.sector_landed_explore_crew_max)).setText(Integer.toString(mShipModel.Crew / 2));
        }

        // Keeps the label showing the chosen count and enables explore only above 5, matching the
        // guard in the explore handler.
        crewseek.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    public void onStopTrackingTouch(SeekBar seekBar) {
                        updateProgressTracking(seekBar);
                    }

                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        ((TextView) findViewById(R.id.sector_landed_explore_crew_max)).setText(Integer.toString(progress));
                        if (progress > 5) {

                            ((Button) findViewById(R.id.sector_landed_explore_button)).setEnabled(true);
                        } else {

                            ((Button) findViewById(R.id.sector_landed_explore_button)).setEnabled(false);
                        }
                    }
                }
        );

    }

    /**
     * Takes a View so it can serve as a click handler; SeekBar clamps the new progress to its
     * maximum, so repeated presses stop at the full crew.
     */
    public void add_one(View v) {
        SeekBar seekBar = (SeekBar) findViewById(R.id.sector_landed_explore_crew);
        // Changing the progress in code also fires onProgressChanged, which updates the label;
        // updateProgressTracking then sets the explore button once more.
        seekBar.setProgress(((SeekBar) findViewById(R.id.sector_landed_explore_crew)).getProgress() + 1);
        updateProgressTracking(seekBar);
    }

    /**
     * Lowers the team by one; SeekBar clamps at 0, so pressing at 0 changes nothing.
     */
    public void del_one(View v) {
        SeekBar seekBar = (SeekBar) findViewById(R.id.sector_landed_explore_crew);
        seekBar.setProgress(((SeekBar) findViewById(R.id.sector_landed_explore_crew)).getProgress() - 1);
        updateProgressTracking(seekBar);
    }

    /**
     * Shared by the stop-touch listener and the plus and minus handlers so all of them use the
     * same more-than-5 crew rule for the explore button.
     */
    protected void updateProgressTracking(SeekBar seekBar) {
        if (seekBar.getProgress() > 5) {


            ((Button) findViewById(R.id.sector_landed_explore_button)).setEnabled(true);
        } else {


            ((Button) findViewById(R.id.sector_landed_explore_button)).setEnabled(false);
        }

    }

    /**
     * Handles the stash screen's return, and also passes on result code 999 from any child so the
     * caller can react to the Captain's death.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 999 is forwarded unchanged and this screen closes at once, without calling
        // saveAndFinish.
        if (resultCode == 999) {
            setResult(999);
            finish();
            KeepMusicOn = true;
        }

        // On success the stash, character and ship models are replaced with the copies the stash
        // screen returned, since that screen may have changed cargo and health.
        if (resultCode == RESULT_OK && requestCode == ACTIVITY_STASH) {
            Bundle extras = data.getExtras();
            mGameModel.TurnStashModelResult = (StashModel) extras.getSerializable("stash_model");
            mCharacterModel = (CharacterModel) extras.getSerializable("character_model_extra");
            // Health at or below 0 ends the visit with 999 and no data intent, the same death
            // signal saveAndFinish sends.
            if (mCharacterModel.Health <= 0) {
                setResult(999);
                finish();
                KeepMusicOn = true;
            }
            mShipModel = (ShipModel) extras.getSerializable("ship_model_extra");
            // Redraws with the returned ship, so the seek bar maximum follows any crew change made
            // on the stash screen.
            populateData();
        }

    }

    /**
     * Sends the back key through the same exit path as the cancel button; all other keys go to the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        // Only the first back press acts, since a held key repeats with a rising repeat count.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Unlike the cancel button, this asks for confirmation whenever the preference is on,
            // even when no stash was found.
            if (mSP.getBoolean("confirm_landed_exit", false)) {
                AlertDialog.Builder ald = new AlertDialog.Builder(SectorMenu_Landed_Explore.this);
                ald.setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(R.string.leave_place_of_discovery)
                        .setMessage(MessageFormat.format(
                                getString(R.string.depart_the_area_this_cannot_be_undone_any_cargo_not_transfered),
                                mShipModel.ShipDisplayName)
                        );
                ald.setPositiveButton(R.string.depart_discovery, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        saveAndFinish();
                    }
                }).setNegativeButton(R.string.do_not_depart, null).show();
            } else {
                saveAndFinish();
            }
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * Single exit path that warns about stash cargo left behind, then returns the land, ship and
     * character models to the caller.
     */
    private void saveAndFinish() {
        // Warn if any items were left behind in the stash
        if (mGameModel.TurnStashModelResult != null) {
            // Any cargo still in the stash, after looting or the stash screen, is left behind, and
            // the toast tells the player it is lost.
            if (mGameModel.TurnStashModelResult.CurrentHold() > 0) {
                Toaster.ShowOperationToast(SectorMenu_Landed_Explore.this,
                        "Alien fauna and vile indigenous life forms scavenge any items left behind on the Planet's surface.",
                        R.drawable.permit);
            }
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("land_model_extra", mSectorLandModel);
        bundle.putSerializable("ship_model_extra", mShipModel);
        bundle.putSerializable("character_model_extra", mCharacterModel);
        Intent mIntent = new Intent();
        mIntent.putExtras(bundle);
        // A 999 from the exploration call is returned together with the models, while the health
        // check below returns 999 with no data intent.
        if (result == 999) {  // death
            setResult(result, mIntent);
        } else {
            // Covers health dropping to 0 or below by other means, such as on the stash screen,
            // when the exploration call itself did not return 999.
            if (mCharacterModel.Health <= 0) {  // death
                setResult(999);
            } else setResult(RESULT_OK, mIntent);
        }
        finish();
        KeepMusicOn = true;
    }
}
