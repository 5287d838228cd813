/*
 * Runs a dockside ship designer screen. It reads the dock, character, sector, rank and ship models
 * from the launching intent's extras and builds a starting design when none was passed. The player
 * then tunes pattern, hull, armor, engines, solar, crew, hold, guns and torpedoes, each with a
 * seek bar and a pair of minus and plus buttons. Each button press, each released stat bar and
 * each pattern move writes into the shared mSaleShipModel, then calls validateDesign to score the
 * stat ratios and set designIsValid, whyInvalid, speed, agility and ShipCost, then calls
 * populateData to redraw the stats and price and to enable or disable the purchase button from
 * those results. Buying charges the adjusted price, saves the design as a new ship, logs it,
 * advances the turn and records score. Cancel, back and a completed purchase all return the dock,
 * current ship and character models as the activity result.
 */
package com.renrolix.games.startraders.sector;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renrolix.games.startraders.GameLogger;
import com.renrolix.games.startraders.R;
import com.renrolix.games.startraders.StarTraderActivity;
import com.renrolix.games.startraders.models.CharacterModel;
import com.renrolix.games.startraders.models.Common;
import com.renrolix.games.startraders.models.GameModel;
import com.renrolix.games.startraders.models.MessageModel;
import com.renrolix.games.startraders.models.RankModel;
import com.renrolix.games.startraders.models.SectorDockModel;
import com.renrolix.games.startraders.models.SectorModel;
import com.renrolix.games.startraders.models.ShipModel;
import com.renrolix.games.startraders.models.Toaster;
import com.renrolix.games.startraders.status.StatusMenuCharacterTab;

/**
 * Inherits connectDatabase, disconnectDatabase, mStarTraderDbAdapter, mImageManager,
 * decorateBackground, calcRations and KeepMusicOn from StarTraderActivity; none of them is
 * declared in this class.
 */
public class SectorMenu_Docked_StarDesigner extends StarTraderActivity {

    /**
     * Supplies DisplayName for the header and StarPortScore, which multiplies ShipCost wherever
     * the deal price is worked out.
     */
    private SectorDockModel mSectorDockModel;
    private CharacterModel mCharacterModel;
    private RankModel mRankModel;
    private ScrollView mScrollView;
    /**
     * The character's current ship. It is only read from the extras and handed back unchanged by
     * saveAndFinish; the design work happens on mSaleShipModel.
     */
    private ShipModel mShipModel;
    /**
     * The design under edit. Every listener, validateDesign and populateData read or write it, and
     * the purchase handler saves it as the new ship.
     */
    private ShipModel mSaleShipModel;
    private SectorModel mSectorModel;
    /**
     * Request code handed to finishActivity in saveAndFinish.
     */
    protected static final int ACTIVITY_STARTRADER = 4;
    /**
     * Written only by validateDesign and read by populateData to choose between showing the price
     * and showing whyInvalid.
     */
    private boolean designIsValid = false;
    /**
     * Newline-separated reasons the last validation failed; validateDesign replaces it whole each
     * time, so reasons from an earlier pass do not pile up.
     */
    private String whyInvalid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The launcher must supply extras. Dock, character, sector and rank models are used
        // without null checks, while ship2_model_extra may be absent and then createShip fills it
        // in.
        Bundle extras = getIntent().getExtras();
        mSectorDockModel = (SectorDockModel) extras
                .getSerializable("dock_model_extra");
        mCharacterModel = (CharacterModel) extras
                .getSerializable("character_model_extra");
        mSectorModel = (SectorModel) extras
                .getSerializable("sector_model_extra");
        mRankModel = (RankModel) extras
                .getSerializable("ranks");
        mSaleShipModel = (ShipModel) extras
                .getSerializable("ship2_model_extra");
        mShipModel = (ShipModel) extras
                .getSerializable("ship_model_extra");

        // The adapter has to be open before bindButtons, which queries award counts through
        // mStarTraderDbAdapter to size the engine, solar, crew, hold, gun and torpedo bars.
        connectDatabase();

        // The layout must be set before any findViewById call below, including those in
        // bindButtons, validateDesign and populateData.
        setContentView(R.layout.sector_menu_docked_stardesigner);

        this.decorateBackground(R.id.view_root, R.drawable.st_ui_goldgrid);

        // A design passed in through ship2_model_extra is kept as is; otherwise a generated ship
        // becomes the starting point.
        if (mSaleShipModel == null)
            createShip();

        // Runs after mSaleShipModel exists, because each bar's starting position is read from the
        // design's fields.
        bindButtons();

        // Stamps the sector's empire on the design, overwriting the value on a design passed in
        // from the extras as well.
        mSaleShipModel.ShipEmpireId = mSectorModel.EmpireId;

        // validateDesign must come before populateData, which reads designIsValid, whyInvalid,
        // ShipCost, ShipSpeed and ShipAgile. On this first pass the name field still holds the
        // layout's own text; populateData then copies ShipDisplayName into it, so later
        // validations read that name.
        validateDesign();

        populateData();

        mScrollView = (ScrollView) this
                .findViewById(R.id.sector_menu_docked_shipyard_scrollview);
    }

    /**
     * Generates a starting design by asking a fresh GameModel for a combat ship tied to this
     * character and sector, then keeps the ship it leaves in TurnCombatShip.
     */
    private void createShip() {
        GameModel mGameModel = new GameModel(mCharacterModel.Id,
                mSectorModel.Id);

        // Works out to Rank + Edict + 2 and is capped at 5. For example, Rank 1 and Edict 0 give
        // 3, so nextInt picks a type from 0 to 2, while Rank 2 and Edict 1 give 5, so the pick
        // falls in 0 to 4. Rank + Edict must stay above -2, because Random.nextInt rejects a bound
        // of zero or less.
        int shipType = mRankModel.Rank + 3 + mRankModel.Edict - 1;
        if (shipType > 4)
            shipType = 5;

        // The level argument is the character's game level plus Rank plus 15. A character at level
        // 10 with Rank 2 passes 27, along with the character's difficulty setting.
        mGameModel.GenerateEnemyShip(Common.TheDice.nextInt(shipType),
                mSectorModel, false, mCharacterModel.GameDifficult,
                mCharacterModel.CharacterGameLevel() + mRankModel.Rank + 15);

        // The generated combat ship becomes the design that the bars and validation edit.
        mSaleShipModel = mGameModel.TurnCombatShip;
    }

    /**
     * Wires every control. Each stat has a bar and two step buttons that share one clamp range.
     * The upper caps are fixed here once, from a base value, an award bonus looked up in the
     * database and a faction bonus for the sector's empire, and the anonymous listeners capture
     * them as final locals.
     */
    private void bindButtons() {
        final Button buttonStatus = (Button) this
                .findViewById(R.id.sector_menu_status);

        buttonStatus.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {

                Intent myIntent = new Intent(v.getContext(),
                        StatusMenuCharacterTab.class);

                // Set before leaving for the status screen, like every other exit from this
                // screen.
                KeepMusicOn = true;

                startActivity(myIntent);
            }
        });

        final Button buttonCancel = (Button) this
                .findViewById(R.id.sector_menu_cancel);

        buttonCancel.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                // Returns the unchanged models without buying anything; the design under edit is
                // simply dropped.
                saveAndFinish();

                KeepMusicOn = true;
            }
        });

        final Button buttonConfirmPurchase = (Button) this
                .findViewById(R.id.sector_menu_docked_shipyard_purchase_confirm);

        buttonConfirmPurchase.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                // The purchase only happens after the player confirms it in the dialog; the
                // negative button has no listener, so choosing it just closes the dialog.
                AlertDialog.Builder ald = new AlertDialog.Builder(v
                        .getContext());

                ald.setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(R.string.confirm_ship_purchase)
                        .setMessage(
                                java.text.MessageFormat
                                        .format(getString(R.string.purchase_the_0_this_cannot_be_undone),
                                                mSaleShipModel.ShipDisplayName));

                ald.setPositiveButton(R.string.purchase,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int whichButton) {
                                // Same price formula as populateData, so the two must stay in
                                // step. For example, ShipCost 100000 at StarPortScore 1.1 gives
                                // 110000, and a character with CharacterTypeId 0 pays 88 percent
                                // of that, 96800, truncated to an int.
                                double newCost = mSaleShipModel.ShipCost * mSectorDockModel.StarPortScore;
                                newCost = ((double) newCost * ((mCharacterModel.CharacterTypeId == 0) ? .88
                                        : 1.0));
                                int dealCost = (int) newCost;

                                // Credits are checked again at confirm time. The button state set
                                // in populateData is only a display, and on failure nothing is
                                // written.
                                if (mCharacterModel.Credits >= dealCost) {
                                    // Opens the adapter for the writes below; disconnectDatabase
                                    // closes it after the last score update.
                                    connectDatabase();

                                    // Deducted in memory first and persisted by
                                    // updateCharacterCredits further down; the updated model is
                                    // also what saveAndFinish returns.
                                    mCharacterModel.Credits -= dealCost;

                                    // The ship is placed in this sector and every hold commodity
                                    // is zeroed, so the saved ship starts with no cargo whatever
                                    // the generated or passed-in ship carried.
                                    mSaleShipModel.ShipSectorId = mSectorModel.Id;
                                    mSaleShipModel.Hold_Artifacts = 0;
                                    mSaleShipModel.Hold_Chemicals = 0;
                                    mSaleShipModel.Hold_Clothing = 0;
                                    mSaleShipModel.Hold_Crystals = 0;
                                    mSaleShipModel.Hold_Electronics = 0;
                                    mSaleShipModel.Hold_Lux_Rations = 0;
                                    mSaleShipModel.Hold_Metals = 0;
                                    mSaleShipModel.Hold_Plants = 0;
                                    mSaleShipModel.Hold_Rations = 0;
                                    mSaleShipModel.Hold_Records = 0;
                                    mSaleShipModel.Hold_Spice = 0;
                                    mSaleShipModel.Hold_Vodka = 0;
                                    mSaleShipModel.Hold_Weapons = 0;

                                    // Persists the design under its display name for this
                                    // character and returns the new row id, which the status
                                    // update uses next.
                                    long ship_id = GameModel
                                            .SaveShipToDatabase(
                                                    mSaleShipModel.ShipDisplayName,
                                                    mSaleShipModel,
                                                    mStarTraderDbAdapter,
                                                    mCharacterModel.Id);
                                    // Sets status 4 for the new ship id in this sector and for
                                    // this character.
                                    mStarTraderDbAdapter.updateShip_Status(
                                            ship_id, 4,
                                            mSectorModel.Id,
                                            mCharacterModel.Id);

                                    // The log entry carries the turn as it stood before this
                                    // purchase advanced it.
                                    mStarTraderDbAdapter
                                            .createLogEntry(
                                                    mCharacterModel.Id,
                                                    mCharacterModel.Turn,
                                                    java.text.MessageFormat
                                                            .format("This cycle marks the celebration of a new Ship. Working with the Star Traders, the {0} has been finished and the christening was a success. After a cruise, we placed her in Dry Dock. She is a beautiful craft that is now ours by Shalun Law.",
                                                                    mSaleShipModel.ShipDisplayName));

                                    // Writes the reduced credit balance worked out above.
                                    mStarTraderDbAdapter
                                            .updateCharacterCredits(
                                                    mCharacterModel.Id,
                                                    mCharacterModel.Credits);

                                    // Building the ship takes 25 to 36 turns, since nextInt(12)
                                    // adds 0 to 11; the new turn is then saved.
                                    mCharacterModel.Turn += Common.TheDice
                                            .nextInt(12) + 25;
                                    mStarTraderDbAdapter.updateCharacterTurn(
                                            mCharacterModel.Id,
                                            mCharacterModel.Turn);

                                    // Adds the price actually paid, after the port and character
                                    // adjustments, to the character's score.
                                    mStarTraderDbAdapter.updateScore_ShipCost(
                                            mCharacterModel.Id, dealCost);

                                    mStarTraderDbAdapter
                                            .updateScore_Ships(mCharacterModel.Id);

                                    // Closed before finishing so the adapter is not left open when
                                    // the activity ends.
                                    disconnectDatabase();

                                    // Returns the character with the reduced credits and advanced
                                    // turn to the caller.
                                    saveAndFinish();

                                    KeepMusicOn = true;

                                    // The toast is raised after finish() is called and uses this
                                    // activity as its context.
                                    Toaster.ShowOperationToast(
                                            SectorMenu_Docked_StarDesigner.this,
                                            "Your new ship is waiting in Dry Dock, located inside the Military Base.",
                                            R.drawable.water_fuel_hud);
                                } else
                                    Toaster.ShowHazardToast(
                                            SectorMenu_Docked_StarDesigner.this,
                                            "The Captain does not have enough Credits to complete this transaction.",
                                            R.drawable.water_fuel_hud);
                            }
                        })
                        .setNegativeButton(R.string.no_nevermind, null).show();
            }
        });

        // These labels are captured by the bar listeners so a value can update on screen while a
        // bar is dragged, before any validation runs.
        final TextView textViewHull = (TextView) this
                .findViewById(R.id.hostile_display_ship_hull);
        final TextView textViewArmor = (TextView) this
                .findViewById(R.id.hostile_display_ship_armor);
        final TextView textViewTorp = (TextView) this
                .findViewById(R.id.hostile_display_ship_torp);
        final TextView textViewGun = (TextView) this
                .findViewById(R.id.hostile_display_ship_guns);
        final TextView textViewHold = (TextView) this
                .findViewById(R.id.hostile_display_ship_hold);
        final TextView textViewEngine = (TextView) this
                .findViewById(R.id.hostile_display_ship_engine);
        final TextView textViewCrew = (TextView) this
                .findViewById(R.id.hostile_display_ship_crew);
        final TextView textViewSolar = (TextView) this
                .findViewById(R.id.hostile_display_ship_solar);

        // Pattern selector. Its position is the ShipTypeId, which also indexes ShipModel.ShipIcons
        // in populateData.
        final SeekBar bar = (SeekBar) this
                .findViewById(R.id.sector_menu_docked_designer_pattern);

        // Cleared to 0 before the max is set and the stored value is added, so the bar opens at
        // the design's current value.
        bar.setProgress(0);
        bar.setSecondaryProgress(0);
        bar.setMax(74);
        // Adding from 0 places the thumb at ShipTypeId; SeekBar clamps the result to the 0 to 74
        // range set just above.
        bar.incrementProgressBy(mSaleShipModel.ShipTypeId);
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress,
                    boolean fromUser) {
                // SeekBar calls this for programmatic setProgress calls as well as for drags, so
                // the step buttons below pass through here too.
                mSaleShipModel.ShipTypeId = progress;

                // Skip patterns only used by Xenos
                if (mSaleShipModel.ShipTypeId == 20
                        || mSaleShipModel.ShipTypeId == 21
                        || mSaleShipModel.ShipTypeId == 22
                        || mSaleShipModel.ShipTypeId == 23
                        || mSaleShipModel.ShipTypeId == 55) {
                    // Xeno-only patterns 20 to 23 and 55 put pattern 0 in the model, while the bar
                    // stays at the position the player picked.
                    mSaleShipModel.ShipTypeId = 0;
                }

                // Unlike the stat bars, a pattern change is validated and redrawn on every
                // progress change rather than on release.
                validateDesign();
                populateData();
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                // Hands focus to the bar and then clears it, so the name field does not keep focus
                // after a drag.
                bar.requestFocusFromTouch();
                clearCurrentFocus();
            }
        });

        final Button buttonPatternRem = (Button) this
                .findViewById(R.id.sector_menu_docked_designer_pattern_rem);
        buttonPatternRem.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                // Steps one pattern down and clamps to 0 to 74. setProgress then fires
                // onProgressChanged, which has already applied the value before the lines below
                // repeat it.
                int p = bar.getProgress();
                p--;
                if (p > 74) {
                    p = 74;
                } else if (p < 0)
                    p = 0;
                bar.setProgress(p);
                mSaleShipModel.ShipTypeId = p;

                // Skip patterns only used by Xenos
                if (mSaleShipModel.ShipTypeId == 20
                        || mSaleShipModel.ShipTypeId == 21
                        || mSaleShipModel.ShipTypeId == 22
                        || mSaleShipModel.ShipTypeId == 23
                        || mSaleShipModel.ShipTypeId == 55) {
                    mSaleShipModel.ShipTypeId = 0;
                }

                validateDesign();
                populateData();
                clearCurrentFocus();
            }
        });

        final Button buttonPatternAdd = (Button) this
                .findViewById(R.id.sector_menu_docked_designer_pattern_add);
        buttonPatternAdd.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                // Steps one pattern up, clamped at 74. The same Xeno skip and revalidation follow,
                // as in the minus button.
                int p = bar.getProgress();
                p++;
                if (p > 74) {
                    p = 74;
                } else if (p < 0)
                    p = 0;
                bar.setProgress(p);
                mSaleShipModel.ShipTypeId = p;

                // Skip patterns only used by Xenos
                if (mSaleShipModel.ShipTypeId == 20
                        || mSaleShipModel.ShipTypeId == 21
                        || mSaleShipModel.ShipTypeId == 22
                        || mSaleShipModel.ShipTypeId == 23
                        || mSaleShipModel.ShipTypeId == 55) {
                    mSaleShipModel.ShipTypeId = 0;
                }

                validateDesign();
                populateData();
                clearCurrentFocus();
            }
        });

        // The base hull cap is 36; the sector's faction adds to it, so empire 0 gets 40 and every
        // other empire gets 36.
        final int MAX_HULL = 36 + getHullBonusByFaction(mSectorModel.EmpireId);
        final SeekBar bar1 = (SeekBar) this
                .findViewById(R.id.sector_menu_docked_designer_hull);

        bar1.setProgress(0);
        bar1.setSecondaryProgress(0);
        bar1.setMax(MAX_HULL);
        // Starts at Hull_Maximum, clamped by SeekBar to MAX_HULL.
        bar1.incrementProgressBy(mSaleShipModel.Hull_Maximum);

        bar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress,
                    boolean fromUser) {
                // While dragging only Hull and its label change; Hull_Maximum, the minimum clamp
                // and validation wait for release.
                mSaleShipModel.Hull = progress;
                textViewHull.setText(Integer.toString(mSaleShipModel.Hull));
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                // On release the value is clamped to 7 up to MAX_HULL. The floor of 7 keeps Hull
                // above zero, and validateDesign divides by it in several ratios.
                int p = seekBar.getProgress();
                if (p > MAX_HULL)
                    p = MAX_HULL;
                else if (p < 7)
                    p = 7;
                seekBar.setProgress(p);
                // Current and maximum hull are kept equal, so the design is built at full
                // strength.
                mSaleShipModel.Hull = p;
                mSaleShipModel.Hull_Maximum = p;

                validateDesign();
                populateData();
                clearCurrentFocus();
            }
        });

        final Button buttonHullRem = (Button) this
                .findViewById(R.id.sector_menu_docked_designer_hull_rem);
        buttonHullRem.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                // The minus button applies the same 7 to MAX_HULL clamp as a release, then sets
                // both hull fields and revalidates.
                int p = bar1.getProgress();
                p--;
                if (p > MAX_HULL)
                    p = MAX_HULL;
                else if (p < 7)
                    p = 7;
                bar1.setProgress(p);
                mSaleShipModel.Hull = p;
                mSaleShipModel.Hull_Maximum = p;

                validateDesign();
                populateData();
                clearCurrentFocus();
            }
        });

        final Button buttonHullAdd = (Button) this
                .findViewById(R.id.sector_menu_docked_designer_hull_add);
        buttonHullAdd.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                // The plus button steps up with the same clamp as the minus button.
                int p = bar1.getProgress();
                p++;
                if (p > MAX_HULL)
                    p = MAX_HULL;
                else if (p < 7)
                    p = 7;
                bar1.setProgress(p);
                mSaleShipModel.Hull = p;
                mSaleShipModel.Hull_Maximum = p;

                validateDesign();
                populateData();
                clearCurrentFocus();
            }
        });

        final SeekBar bar2 = (SeekBar) this
                .findViewById(R.id.sector_menu_docked_designer_armor);

        bar2.setProgress(0);
        bar2.setSecondaryProgress(0);
        // Armor has a fixed cap of 25, with no award or faction bonus.
        bar2.setMax(25);
        // Starts at Armor_Maximum, clamped by SeekBar to 25.
        bar2.incrementProgressBy(mSaleShipModel.Armor_Maximum);

        bar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress,
                    boolean fromUser) {
                // While dragging, only Armor and its label are updated.
                mSaleShipModel.Armor = progress;
                textViewArmor.setText(Integer.toString(mSaleShipModel.Armor));
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                // On release the value is clamped to 1 up to 25 and written to both Armor and
                // Armor_Maximum. With at least 1 armor the armorScore lower limit can be reached.
                int p = seekBar.getProgress();
                if (p > 25)
                    p = 25;
                else if (p < 1)
                    p = 1;
                seekBar.setProgress(p);
                mSaleShipModel.Armor = p;
                mSaleShipModel.Armor_Maximum = p;

                validateDesign();
                populateData();
                clearCurrentFocus();
            }
        });

        final Button buttonArmorRem = (Button) this
                .findViewById(R.id.sector_menu_docked_designer_armor_rem);
        buttonArmorRem.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                // The minus button applies the same 1 to 25 clamp as a release.
                int p = bar2.getProgress();
                p--;
                if (p > 25)
                    p = 25;
                else if (p < 1)
                    p = 1;
                bar2.setProgress(p);
                mSaleShipModel.Armor = p;
                mSaleShipModel.Armor_Maximum = p;

                validateDesign();
                populateData();
                clearCurrentFocus();
            }
        });

        final Button buttonArmorAdd = (Button) this
                .findViewById(R.id.sector_menu_docked_designer_armor_add);
        buttonArmorAdd.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                // The plus button applies the same 1 to 25 clamp as a release.
                int p = bar2.getProgress();
                p++;
                if (p > 25)
                    p = 25;
                else if (p < 1)
                    p = 1;
                bar2.setProgress(p);
                mSaleShipModel.Armor = p;
                mSaleShipModel.Armor_Maximum = p;

                validateDesign();
                populateData();
                clearCurrentFocus();
            }
        });

        // Any award counted by countAwardTypeHarderThan for 3 and 46 raises the engine cap by 15.
        int numberOfAwards = mStarTraderDbAdapter.countAwardTypeHarderThan(3,
                46);
        int techBonus = 0;
        if (numberOfAwards > 0) {
            techBonus = 15;
        }

        // Starts at 36
        final int MAX_ENGINES = 36 + techBonus
                + getEngineBonusByFaction(mSectorModel.EmpireId);
        // Engine cap is 36, plus the award bonus, plus 6 for empire 5. For example, empire 5 with
        // the award gets 36 + 15 + 6 = 57.
        final SeekBar bar3 = (SeekBar) this
                .findViewById(R.id.sector_menu_docked_designer_engine);

        bar3.setProgress(0);
        bar3.setSecondaryProgress(0);
        bar3.setMax(MAX_ENGINES);
        // Starts at Engines_Maximum, clamped by SeekBar to MAX_ENGINES.
        bar3.incrementProgressBy(mSaleShipModel.Engines_Maximum);

        bar3.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress,
                    boolean fromUser) {
                // While dragging, only Engines and its label change.
                mSaleShipModel.Engines = progress;
                textViewEngine
                        .setText(Integer.toString(mSaleShipModel.Engines));
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                // On release the value is clamped to 5 up to MAX_ENGINES. Engines is the divisor
                // of nanoScore and powerScore in validateDesign, and the floor keeps it positive.
                int p = seekBar.getProgress();
                if (p > MAX_ENGINES)
                    p = MAX_ENGINES;
                else if (p < 5)
                    p = 5;
                seekBar.setProgress(p);
                mSaleShipModel.Engines = p;
                mSaleShipModel.Engines_Maximum = p;

                validateDesign();
                populateData();
                clearCurrentFocus();
            }
        });

        final Button buttonEngineRem = (Button) this
                .findViewById(R.id.sector_menu_docked_designer_engine_rem);
        buttonEngineRem.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                // The minus button uses the same 5 to MAX_ENGINES clamp and sets both engine
                // fields.
                int p = bar3.getProgress();
                p--;
                if (p > MAX_ENGINES)
                    p = MAX_ENGINES;
                else if (p < 5)
                    p = 5;
                bar3.setProgress(p);
                mSaleShipModel.Engines = p;
                mSaleShipModel.Engines_Maximum = p;

                validateDesign();
                populateData();
                clearCurrentFocus();
            }
        });

        final Button buttonEngineAdd = (Button) this
                .findViewById(R.id.sector_menu_docked_designer_engine_add);
        buttonEngineAdd.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                // The plus button uses the same 5 to MAX_ENGINES clamp and sets both engine
                // fields.
                int p = bar3.getProgress();
                p++;
                if (p > MAX_ENGINES)
                    p = MAX_ENGINES;
                else if (p < 5)
                    p = 5;
                bar3.setProgress(p);
                mSaleShipModel.Engines = p;
                mSaleShipModel.Engines_Maximum = p;

                validateDesign();
                populateData();
                clearCurrentFocus();
            }
        });

        // Award lookup for 3 and 45 decides the solar bonus of 15.
        numberOfAwards = mStarTraderDbAdapter.countAwardTypeHarderThan(3, 45);
        techBonus = 0;
        if (numberOfAwards > 0) {
            techBonus = 15;
        }

        // Starts at 36
        final int MAX_SAILS = 36 + techBonus
                + getSolarBonusByFaction(mSectorModel.EmpireId);
        // Solar cap is 36, plus the award bonus, plus 8 for empire 3. For example, empire 3 with
        // the award gets 59.
        final SeekBar bar4 = (SeekBar) this
                .findViewById(R.id.sector_menu_docked_designer_solar);

        bar4.setProgress(0);
        bar4.setSecondaryProgress(0);
        bar4.setMax(MAX_SAILS);
        // Starts at Solar_Maximum, clamped by SeekBar to MAX_SAILS.
        bar4.incrementProgressBy(mSaleShipModel.Solar_Maximum);

        bar4.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress,
                    boolean fromUser) {
                // While dragging, only Solar and its label change.
                mSaleShipModel.Solar = progress;
                textViewSolar
                        .setText(Integer.toString(mSaleShipModel.Solar));
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                // On release the value is clamped to 5 up to MAX_SAILS. Solar is doubled as the
                // divisor of scoreSolar, and the floor keeps it positive.
                int p = seekBar.getProgress();
                if (p > MAX_SAILS)
                    p = MAX_SAILS;
                else if (p < 5)
                    p = 5;
                seekBar.setProgress(p);
                mSaleShipModel.Solar = p;
                mSaleShipModel.Solar_Maximum = p;

                validateDesign();
                populateData();
                clearCurrentFocus();
            }
        });

        final Button buttonSails = (Button) this
                .findViewById(R.id.sector_menu_docked_designer_solar_rem);
        buttonSails.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                // The minus button uses the same 5 to MAX_SAILS clamp.
                int p = bar4.getProgress();
                p--;
                if (p > MAX_SAILS)
                    p = MAX_SAILS;
                else if (p < 5)
                    p = 5;
                bar4.setProgress(p);
                mSaleShipModel.Solar = p;
                mSaleShipModel.Solar_Maximum = p;

                validateDesign();
                populateData();
                clearCurrentFocus();
            }
        });

        final Button buttonSailsAdd = (Button) this
                .findViewById(R.id.sector_menu_docked_designer_solar_add);
        buttonSailsAdd.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                // The plus button uses the same 5 to MAX_SAILS clamp.
                int p = bar4.getProgress();
                p++;
                if (p > MAX_SAILS)
                    p = MAX_SAILS;
                else if (p < 5)
                    p = 5;
                bar4.setProgress(p);
                mSaleShipModel.Solar = p;
                mSaleShipModel.Solar_Maximum = p;

                validateDesign();
                populateData();
                clearCurrentFocus();
            }
        });

        // Award lookup for 3 and 42 adds 80 to the crew cap.
        numberOfAwards = mStarTraderDbAdapter.countAwardTypeHarderThan(3, 42);
        techBonus = 0;
        if (numberOfAwards > 0) {
            techBonus = 80;
        }

        // Starts at 80
        final int MAX_CREW = 80 + techBonus
                + getCrewBonusByFaction(mSectorModel.EmpireId);
        // Crew cap is 80, plus the award bonus, plus 20 for empire 6. For example, empire 6 with
        // the award gets 180.
        final SeekBar bar5 = (SeekBar) this
                .findViewById(R.id.sector_menu_docked_designer_crew);

        bar5.setProgress(0);
        bar5.setSecondaryProgress(0);
        bar5.setMax(MAX_CREW);
        // Starts at Crew_Maximum, clamped by SeekBar to MAX_CREW.
        bar5.incrementProgressBy(mSaleShipModel.Crew_Maximum);

        bar5.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress,
                    boolean fromUser) {
                // While dragging, only Crew changes. validateDesign scores Crew_Maximum, so
                // scoring does not move until release sets it.
                mSaleShipModel.Crew = progress;
                textViewCrew.setText(Integer.toString(mSaleShipModel.Crew));
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                // On release the value is clamped to 8 up to MAX_CREW. Crew_Maximum divides
                // crewScore, and the floor keeps it positive.
                int p = seekBar.getProgress();
                if (p > MAX_CREW)
                    p = MAX_CREW;
                else if (p < 8)
                    p = 8;
                seekBar.setProgress(p);
                mSaleShipModel.Crew = p;
                mSaleShipModel.Crew_Maximum = p;

                validateDesign();
                populateData();
                clearCurrentFocus();
            }
        });

        final Button buttonCrewRem = (Button) this
                .findViewById(R.id.sector_menu_docked_designer_crew_rem);
        buttonCrewRem.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                // The minus button uses the same 8 to MAX_CREW clamp and sets both crew fields.
                int p = bar5.getProgress();
                p--;
                if (p > MAX_CREW)
                    p = MAX_CREW;
                else if (p < 8)
                    p = 8;
                bar5.setProgress(p);
                mSaleShipModel.Crew = p;
                mSaleShipModel.Crew_Maximum = p;

                validateDesign();
                populateData();
                clearCurrentFocus();
            }
        });

        final Button buttonCrewAdd = (Button) this
                .findViewById(R.id.sector_menu_docked_designer_crew_add);
        buttonCrewAdd.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                // The plus button uses the same 8 to MAX_CREW clamp and sets both crew fields.
                int p = bar5.getProgress();
                p++;
                if (p > MAX_CREW)
                    p = MAX_CREW;
                else if (p < 8)
                    p = 8;
                bar5.setProgress(p);
                mSaleShipModel.Crew = p;
                mSaleShipModel.Crew_Maximum = p;

                validateDesign();
                populateData();
                clearCurrentFocus();
            }
        });

        // Uses the same award type 42 as crew, so one award raises both the crew and the hold caps
        // by 80.
        numberOfAwards = mStarTraderDbAdapter.countAwardTypeHarderThan(3, 42);
        techBonus = 0;
        if (numberOfAwards > 0) {
            techBonus = 80;
        }

        // Starts at 80
        final int MAX_HOLD = 80 + techBonus
                + getCargoBonusByFaction(mSectorModel.EmpireId);
        // Hold cap is 80, plus the award bonus, plus 10 for empire 1 or 30 for empire 4. For
        // example, empire 4 with the award gets 190, and empire 1 without it gets 90.
        final SeekBar bar6 = (SeekBar) this
                .findViewById(R.id.sector_menu_docked_designer_hold);

        bar6.setProgress(0);
        bar6.setSecondaryProgress(0);
        bar6.setMax(MAX_HOLD);
        bar6.incrementProgressBy(mSaleShipModel.Hold_Maximum);

        bar6.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress,
                    boolean fromUser) {
                // The hold has no separate current value, so dragging writes Hold_Maximum
                // directly. Validation still waits for release.
                mSaleShipModel.Hold_Maximum = progress;
                textViewHold
                        .setText(Integer.toString(mSaleShipModel.Hold_Maximum));
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                // On release the value is clamped to 14 up to MAX_HOLD.
                int p = seekBar.getProgress();
                if (p > MAX_HOLD)
                    p = MAX_HOLD;
                else if (p < 14)
                    p = 14;
                seekBar.setProgress(p);
                mSaleShipModel.Hold_Maximum = p;

                validateDesign();
                populateData();
                clearCurrentFocus();
            }
        });

        final Button buttonHoldRem = (Button) this
                .findViewById(R.id.sector_menu_docked_designer_hold_rem);
        buttonHoldRem.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                // The minus button uses the same 14 to MAX_HOLD clamp.
                int p = bar6.getProgress();
                p--;
                if (p > MAX_HOLD)
                    p = MAX_HOLD;
                else if (p < 14)
                    p = 14;
                bar6.setProgress(p);
                mSaleShipModel.Hold_Maximum = p;

                validateDesign();
                populateData();
                clearCurrentFocus();
            }
        });

        final Button buttonHoldAdd = (Button) this
                .findViewById(R.id.sector_menu_docked_designer_hold_add);
        buttonHoldAdd.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                // The plus button uses the same 14 to MAX_HOLD clamp.
                int p = bar6.getProgress();
                p++;
                if (p > MAX_HOLD)
                    p = MAX_HOLD;
                else if (p < 14)
                    p = 14;
                bar6.setProgress(p);
                mSaleShipModel.Hold_Maximum = p;

                validateDesign();
                populateData();
                clearCurrentFocus();
            }
        });

        // Award lookup for 3 and 51 adds 17 to the gun cap.
        numberOfAwards = mStarTraderDbAdapter.countAwardTypeHarderThan(3, 51);
        techBonus = 0;
        if (numberOfAwards > 0) {
            techBonus = 17;
        }

        // Starts at 28 +17 = 45
        final int MAX_GUNS = 28 + techBonus
                + getGunsBonusByFaction(mSectorModel.EmpireId);
        // Gun cap is 28, plus the award bonus, plus 6 for empire 1 or 3 for empire 4. For example,
        // empire 1 with the award gets 51.
        final SeekBar bar7 = (SeekBar) this
                .findViewById(R.id.sector_menu_docked_designer_guns);

        bar7.setProgress(0);
        bar7.setSecondaryProgress(0);
        bar7.setMax(MAX_GUNS);
        bar7.incrementProgressBy(mSaleShipModel.Guns_Maximum);

        bar7.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress,
                    boolean fromUser) {
                // While dragging, only Guns and its label change.
                mSaleShipModel.Guns = progress;
                textViewGun.setText(Integer.toString(mSaleShipModel.Guns));
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                // On release the value is clamped to 4 up to MAX_GUNS and written to both gun
                // fields.
                int p = seekBar.getProgress();
                if (p > MAX_GUNS)
                    p = MAX_GUNS;
                else if (p < 4)
                    p = 4;
                seekBar.setProgress(p);
                mSaleShipModel.Guns = p;
                mSaleShipModel.Guns_Maximum = p;

                validateDesign();
                populateData();
                clearCurrentFocus();
            }
        });

        final Button buttonGunRem = (Button) this
                .findViewById(R.id.sector_menu_docked_designer_guns_rem);
        buttonGunRem.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                // The minus button uses the same 4 to MAX_GUNS clamp.
                int p = bar7.getProgress();
                p--;
                if (p > MAX_GUNS)
                    p = MAX_GUNS;
                else if (p < 4)
                    p = 4;
                bar7.setProgress(p);
                mSaleShipModel.Guns = p;
                mSaleShipModel.Guns_Maximum = p;

                validateDesign();
                populateData();
                clearCurrentFocus();
            }
        });

        final Button buttonGunAdd = (Button) this
                .findViewById(R.id.sector_menu_docked_designer_guns_add);
        buttonGunAdd.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                // The plus button uses the same 4 to MAX_GUNS clamp.
                int p = bar7.getProgress();
                p++;
                if (p > MAX_GUNS)
                    p = MAX_GUNS;
                else if (p < 4)
                    p = 4;
                bar7.setProgress(p);
                mSaleShipModel.Guns = p;
                mSaleShipModel.Guns_Maximum = p;

                validateDesign();
                populateData();
                clearCurrentFocus();
            }
        });

        // Award lookup for 3 and 50 adds 17 to the torpedo cap.
        numberOfAwards = mStarTraderDbAdapter.countAwardTypeHarderThan(3, 50);
        techBonus = 0;
        if (numberOfAwards > 0) {
            techBonus = 17;
        }

        // Starts at 24 + 17 = 41
        final int MAX_TORPS = 24 + techBonus
                + getTorpBonusByFaction(mSectorModel.EmpireId);
        // Torpedo cap is 24, plus the award bonus, plus 5 for empire 2. For example, empire 2 with
        // the award gets 46.
        final SeekBar bar8 = (SeekBar) this
                .findViewById(R.id.sector_menu_docked_designer_torp);

        bar8.setProgress(0);
        bar8.setSecondaryProgress(0);
        bar8.setMax(MAX_TORPS);
        bar8.incrementProgressBy(mSaleShipModel.Torpedos_Maximum);

        bar8.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress,
                    boolean fromUser) {
                mSaleShipModel.Torpedos = progress;
                textViewTorp.setText(Integer.toString(mSaleShipModel.Torpedos));
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only the top is clamped here. The bar itself stops at 0, so a design may carry
                // no torpedoes, and prowScore has no lower limit in validateDesign.
                int p = seekBar.getProgress();
                if (p > MAX_TORPS)
                    p = MAX_TORPS;
                seekBar.setProgress(p);
                mSaleShipModel.Torpedos = p;
                mSaleShipModel.Torpedos_Maximum = p;

                validateDesign();
                populateData();
                clearCurrentFocus();
            }
        });

        final Button buttonTorpRem = (Button) this
                .findViewById(R.id.sector_menu_docked_designer_torp_rem);

        buttonTorpRem.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                // The minus button clamps to 0 up to MAX_TORPS; unlike the other stats there is no
                // positive floor.
                int p = bar8.getProgress();
                p--;
                if (p > MAX_TORPS)
                    p = MAX_TORPS;
                else if (p < 0)
                    p = 0;
                bar8.setProgress(p);
                mSaleShipModel.Torpedos = p;
                mSaleShipModel.Torpedos_Maximum = p;
                validateDesign();
                populateData();
                clearCurrentFocus();
            }
        });

        final Button buttonTorpAdd = (Button) this
                .findViewById(R.id.sector_menu_docked_designer_torp_add);

        buttonTorpAdd.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                // Only the top needs clamping on the plus button, because the bar's progress is
                // never negative.
                int p = bar8.getProgress();
                p++;
                if (p > MAX_TORPS)
                    p = MAX_TORPS;
                bar8.setProgress(p);
                mSaleShipModel.Torpedos = p;
                mSaleShipModel.Torpedos_Maximum = p;
                validateDesign();
                populateData();
                clearCurrentFocus();
            }
        });

    }

    /**
     * Clears focus only when a view holds it; getCurrentFocus returns null when nothing is
     * focused.
     */
    public void clearCurrentFocus() {
        if (this.getCurrentFocus() != null)
            this.getCurrentFocus().clearFocus();
    }

    /**
     * Scores the design's stat ratios against fixed bands, sets speed and agility, adds up to
     * three counted failure messages and always reprices the design. The price is set even when
     * the design is invalid.
     */
    private void validateDesign() {
        designIsValid = true;
        // Reasons are built up locally and copied to whyInvalid in one step at the end.
        String tmpWhyInvalid = "";

        EditText shipNameTxt = (EditText) this
                .findViewById(R.id.hostile_display_ship_name);

        String newName = shipNameTxt.getText().toString();

        // A name shorter than 3 characters fails the design and leaves the last accepted
        // ShipDisplayName in place. This check and the Xeno check do not count toward the
        // three-message limit.
        if (newName.length() < 3) {
            designIsValid = false;
            tmpWhyInvalid += "Name is too short.\n";
        } else {
            mSaleShipModel.ShipDisplayName = newName;
        }

        // Patterns only used by Xenos
        if (mSaleShipModel.ShipTypeId == 20 || mSaleShipModel.ShipTypeId == 21
                || mSaleShipModel.ShipTypeId == 22
                || mSaleShipModel.ShipTypeId == 23
                || mSaleShipModel.ShipTypeId == 55) {
            // Catches Xeno-only patterns that reach the model some other way. The bar and button
            // handlers already reset these patterns to 0.
            designIsValid = false;
            tmpWhyInvalid += "This pattern is one only used by Xenos.";
        }

        // Ship mass (Hull and Armor) against propulsion (Engines and Solar)
        float reactorScore = (float) ((mSaleShipModel.Hull * 2.6f) + (float) (mSaleShipModel.Armor * 1.86f))
                / ((float) (mSaleShipModel.Engines + mSaleShipModel.Solar) * .85f);
        // Guns per point of Hull. For example, 20 guns on hull 20 give 1.0, inside the 0.5111 to
        // 2.333 band.
        float hullGunPoints = (float) ((float) (mSaleShipModel.Guns)) / 1.0f
                / (float) (mSaleShipModel.Hull);
        // Solar per point of Engines, held between 0.5111 and 2.279.
        float nanoScore = ((float) (mSaleShipModel.Solar) / 1.0f / (float) (mSaleShipModel.Engines));
        // Crew and hold capacity against five times Hull. For example, (80 + 40) / (20 × 5) = 1.2.
        float structScore = ((float) (mSaleShipModel.Crew_Maximum)
                + (float) (mSaleShipModel.Hold_Maximum) * 1.0f)
                / ((float) (mSaleShipModel.Hull) * 5.0f);
        // Guns plus torpedoes per point of Engines. For example, (20 + 10) / 20 = 1.5, under the
        // 2.1818 ceiling.
        float powerScore = (((float) (mSaleShipModel.Guns) + (float) (mSaleShipModel.Torpedos)) / 1.0f / (float) (mSaleShipModel.Engines)) / 1.0f;
        // Torpedoes per half-hull. For example, 10 torpedoes on hull 20 give 10 / 10 = 1.0; only
        // the upper limit of 2.5 is checked.
        float prowScore = (float) (mSaleShipModel.Torpedos) / 1.0f
                / (float) ((float) mSaleShipModel.Hull / 2.0f);
        // Armor per quarter-hull. For example, 5 armor on hull 20 give 5 / 5 = 1.0.
        float armorScore = ((float) (mSaleShipModel.Armor) / 1.0f / ((float) mSaleShipModel.Hull / 4.0f));
        // Systems that need crew against the crew available
        float crewScore = ((float) (mSaleShipModel.Engines
                + mSaleShipModel.Solar + mSaleShipModel.Guns + mSaleShipModel.Torpedos))
                / (float) mSaleShipModel.Crew_Maximum / 1.0f;
        // Hold capacity against twice Solar. For example, a hold of 40 with 20 solar gives 1.0.
        float scoreSolar = ((float) (mSaleShipModel.Hold_Maximum / (float) (mSaleShipModel.Solar * 2)));

        // Speed is 1 once Solar reaches Hull and 2 once it reaches twice Hull; agility follows the
        // same steps for Engines. For example, hull 20 with 45 solar and 20 engines gives speed 2
        // and agility 1.
        int speed = 0;
        int agile = 0;
        if (mSaleShipModel.Solar >= mSaleShipModel.Hull * 2)
            speed = 2;
        else if (mSaleShipModel.Solar >= mSaleShipModel.Hull)
            speed = 1;

        if (mSaleShipModel.Engines >= mSaleShipModel.Hull * 2)
            agile = 2;
        else if (mSaleShipModel.Engines >= mSaleShipModel.Hull)
            agile = 1;

        // Stored on the model so populateData can look up the speed and agility names; both values
        // are also added to techScore.
        mSaleShipModel.ShipAgile = agile;
        mSaleShipModel.ShipSpeed = speed;

        // Every counted check also requires fewer than three messages so far, so the first three
        // failures in code order are the ones reported. Any counted failure has already set
        // designIsValid to false before later checks are skipped.
        int validationError = 0; // Error messages are capped at 3 per validation

        // Rank required for building ships
        if (mRankModel.Rank < 1 && validationError < 3) {
            // This is the first counted check, so a rank below 1 always gets its message and
            // always fails the design.
            validationError++;
            designIsValid = false;
            tmpWhyInvalid += "New Ships must be built in Dry Dock, which requires access to the Military Base and Faction Rank.\n";
        }

        // Upper limits
        if (reactorScore > 2.389f && validationError < 3) {
            // Upper limits are checked before lower limits, so they take the three message slots
            // first.
            designIsValid = false;
            validationError++;
            tmpWhyInvalid += "Not enough propulsion (Engine and Solar) for the Ship's mass (Hull and Armor.)\n";
        }
        // Upper limit on guns per hull.
        if (hullGunPoints > 2.333f && validationError < 3) {
            designIsValid = false;
            validationError++;
            tmpWhyInvalid += "Too many Gun decks for the Ship's Hull.\n";
        }
        // Upper limit on solar per engine.
        if (nanoScore > 2.279f && validationError < 3) {
            designIsValid = false;
            validationError++;
            tmpWhyInvalid += "Not enough power (Engines) to run the Water-Fuel plant for deep space propulsion (Solar.)\n";
        }
        // Upper limit on crew and hold against hull.
        if (structScore > 2.375f && validationError < 3) {
            designIsValid = false;
            validationError++;
            tmpWhyInvalid += "Too many structures (Crew and Cargo) for the Ship's Hull.\n";
        }
        // Upper limit on guns and torpedoes per engine.
        if (powerScore > 2.1818f && validationError < 3) {
            designIsValid = false;
            validationError++;
            tmpWhyInvalid += "Not enough power (Engines) for the Ship's armament (Guns and Torpedoes.)\n";
        }
        // Upper limit on torpedoes per half-hull.
        if (prowScore > 2.5f && validationError < 3) {
            designIsValid = false;
            validationError++;
            tmpWhyInvalid += "Too many Torpedo pods for the Ship's Hull.\n";
        }
        // Upper limit on armor per quarter-hull.
        if (armorScore > 2.666f && validationError < 3) {
            designIsValid = false;
            validationError++;
            tmpWhyInvalid += "Too much Armor plating for the Ship's hull.\n";
        }
        // Upper limit on systems per crew. For example, engines, solar, guns and torpedoes of 20,
        // 20, 20 and 10 with a crew of 80 give 0.875.
        if (crewScore > 2.531f && validationError < 3) {
            designIsValid = false;
            validationError++;
            tmpWhyInvalid += "Not enough Crew for the size and complexity of the Ship.\n";
        }
        // Upper limit on hold per twice solar.
        if (scoreSolar > 2.27f && validationError < 3) {
            designIsValid = false;
            validationError++;
            tmpWhyInvalid += "Not enough deep space propulsion (Solar) for the Ship's mass (Cargo Hold.)\n";
        }

        // Lower limits
        if (reactorScore < 0.851f && validationError < 3) {
            // The lower band for mass against propulsion is 0.851. Every other lower band is
            // 0.5111, and prowScore has none.
            designIsValid = false;
            validationError++;
            tmpWhyInvalid += "Too much propulsion (Engine and Solar) for the Ship's mass (Hull and Armor.)\n";
        }
        // Lower limit on guns per hull.
        if (hullGunPoints < 0.5111f && validationError < 3) {
            designIsValid = false;
            validationError++;
            tmpWhyInvalid += "Too few Gun decks for the Ship's Hull.\n";
        }
        // Lower limit on solar per engine.
        if (nanoScore < 0.5111f && validationError < 3) {
            designIsValid = false;
            validationError++;
            tmpWhyInvalid += "Too much power (Engines) to run the Water-Fuel plant for deep space propulsion (Solar.)\n";
        }
        // Lower limit on crew and hold against hull.
        if (structScore < 0.5111f && validationError < 3) {
            designIsValid = false;
            validationError++;
            tmpWhyInvalid += "Too few structures (Crew and Cargo) for the Ship's Hull.\n";
        }
        // Lower limit on guns and torpedoes per engine.
        if (powerScore < 0.5111f && validationError < 3) {
            designIsValid = false;
            validationError++;
            tmpWhyInvalid += "Too much power (Engines) for the Ship's armament (Guns and Torpedoes.)\n";
        }
        // Lower limit on armor per quarter-hull.
        if (armorScore < 0.5111f && validationError < 3) {
            designIsValid = false;
            validationError++;
            tmpWhyInvalid += "Too little Armor plating for the Ship's hull.\n";
        }
        // Lower limit on systems per crew.
        if (crewScore < 0.5111f && validationError < 3) {
            designIsValid = false;
            validationError++;
            tmpWhyInvalid += "Too much Crew for the size of the Ship.\n";
        }
        // Lower limit on hold per twice solar.
        if (scoreSolar < 0.5111f && validationError < 3) {
            designIsValid = false;
            validationError++;
            tmpWhyInvalid += "Too much deep space propulsion (Solar) for the Ship's fuel store (Cargo Hold.)\n";
        }

        // Sums every ratio with speed and agility. For example, hull 20, armor 5, engines 20,
        // solar 20, guns 20, torpedoes 10, crew 80 and hold 40 give a reactorScore of 61.3 / 34 ≈
        // 1.803 and a total of about 12.38, inside 8.1 to 18.54.
        float techScore = reactorScore + hullGunPoints + nanoScore + structScore
                + powerScore + prowScore + armorScore + crewScore + scoreSolar
                + speed + agile;

        // Both ends of the techScore band report the same instability message.
        if (techScore > 18.54f && validationError < 3) {
            designIsValid = false;
            validationError++;
            tmpWhyInvalid += "Too unstable for Deep Space flight.\n";
        }
        // Lower end of the techScore band, with the same message as the upper end.
        if (techScore < 8.1f && validationError < 3) {
            designIsValid = false;
            validationError++;
            tmpWhyInvalid += "Too unstable for Deep Space flight.\n";
        }

        // Counts hull twice along with the other capacities and weights the total by the
        // structure, power and armor ratios. For the sample design, 210 × (1.2 + 1.5 + 1.0) = 777.
        float hitValue = (float) ((float) ((mSaleShipModel.Hull * 2)
                + mSaleShipModel.Engines + mSaleShipModel.Solar
                + mSaleShipModel.Crew_Maximum + mSaleShipModel.Hold_Maximum + mSaleShipModel.Torpedos) * 1.0f)
            * (structScore + powerScore + armorScore);

        // Propulsion and guns weighted by the reactor, solar-per-engine and crew ratios. For the
        // sample design, 60 × 3.678 ≈ 220.7.
        float engValue = (float) ((float) (mSaleShipModel.Engines
                + mSaleShipModel.Solar + mSaleShipModel.Guns) * 1.0f)
            * (reactorScore + nanoScore + crewScore);

        // The squared techScore multiplies the two values, so a design near the stability limits
        // costs far more. The Engines term is multiplied by agile and vanishes at agility 0, and
        // each unit of hold costs 100 times (speed + 1).
        float price = (engValue + hitValue) * (techScore * techScore / 3.0f)
            + mSaleShipModel.Hull * 425 * (speed + agile + 1)
            + mSaleShipModel.Armor * 750
            + mSaleShipModel.Engines * 300 * (agile)
            + mSaleShipModel.Solar * 160
            + mSaleShipModel.Guns * 250
            + 25.0f * hitValue
            + 10.0f * engValue
            + mSaleShipModel.Hold_Maximum * (((speed + 1) * 100));
        // adding the salvage model:
        int scrap = mSaleShipModel.Armor * 350 + mSaleShipModel.Torpedos * 700
                + mSaleShipModel.Guns * 200 + mSaleShipModel.Hull * 500
                + mSaleShipModel.Solar * 200 + mSaleShipModel.Engines * 300;

        // Final price
        price += scrap;
        // For the sample design, scrap is 1750 + 7000 + 4000 + 10000 + 4000 + 6000 = 32750. It is
        // added to the price before the whole is multiplied by 2.1 and truncated to an int.
        mSaleShipModel.ShipCost = (int) (2.1f * price);

        // Replaced on every pass, so a design that becomes valid clears its old reasons.
        whyInvalid = tmpWhyInvalid;
    }

    /**
     * Redraws the header, the icons, every stat label and the deal text from the current model and
     * the last validation, and sets the purchase button's state. It must run after validateDesign.
     */
    private void populateData() {
        // Dock Text
        final TextView viewDockName = (TextView) this
                .findViewById(R.id.sector_menu_docked_display_name);
        // The header shows the dock name above the date worked out from the character's turn.
        viewDockName.setText(mSectorDockModel.DisplayName
                + "\n"
                + Common.CalculateCurrentDisplayDate(mCharacterModel.Turn));

        final ImageView imgFlag = (ImageView) this
                .findViewById(R.id.status_display_sector_flag);

        // The flag follows the sector's empire, and the planet image follows its sector type.
        imgFlag.setImageBitmap(mImageManager.getBitmap(this,
                Common.IconHelper.GetFlagIcon(mSectorModel.EmpireId,
                        getResources())));

        final ImageView imgPlanet = (ImageView) this
                .findViewById(R.id.status_display_sector_planet);

        imgPlanet.setImageBitmap(mImageManager.getBitmap(this,
                Common.IconHelper.GetPlanetIcon(mSectorModel.SectorTypeId,
                        getResources())));

        // Ship Stats
        ((TextView) this.findViewById(R.id.hostile_display_ship_name))
                .setText(mSaleShipModel.ShipDisplayName);
        ((TextView) this.findViewById(R.id.hostile_display_ship_hull))
                .setText(Integer.toString(mSaleShipModel.Hull));
        ((TextView) this.findViewById(R.id.hostile_display_ship_armor))
                .setText(Integer.toString(mSaleShipModel.Armor));
        ((TextView) this.findViewById(R.id.hostile_display_ship_crew))
                .setText(Integer.toString(mSaleShipModel.Crew_Maximum));
        ((TextView) this.findViewById(R.id.hostile_display_ship_engine))
                .setText(Integer.toString(mSaleShipModel.Engines));
        ((TextView) this.findViewById(R.id.hostile_display_ship_guns))
                .setText(Integer.toString(mSaleShipModel.Guns));
        ((TextView) this.findViewById(R.id.hostile_display_ship_hold))
                .setText(Integer.toString(mSaleShipModel.Hold_Maximum));
        ((TextView) this.findViewById(R.id.hostile_display_ship_solar))
                .setText(Integer.toString(mSaleShipModel.Solar));
        ((TextView) this.findViewById(R.id.hostile_display_ship_torp))
                .setText(Integer.toString(mSaleShipModel.Torpedos));

        // ShipSpeed and ShipAgile come from validateDesign as 0 to 2 and index the name arrays. An
        // out-of-range index is logged, and the two labels keep their old text.
        try {
            ((TextView) this.findViewById(R.id.hostile_display_ship_speed))
                    .setText(MessageModel.SPEED_NAMES[mSaleShipModel.ShipSpeed]);
            ((TextView) this.findViewById(R.id.hostile_display_ship_agile))
                    .setText(MessageModel.AGILE_NAMES[mSaleShipModel.ShipAgile]);
        } catch (ArrayIndexOutOfBoundsException oob) {
            GameLogger.PerformErrorLog("Error setting SPEED and AGILE.", oob);
        }

        ((TextView) this.findViewById(R.id.hostile_display_ship_red))
                .setText(String.format(
                        "%.2f",
                        calcRations(mSaleShipModel, mCharacterModel, 0)));
        ((TextView) this.findViewById(R.id.hostile_display_ship_green))
                .setText(String
                        .format("%.2f", calcRations(mSaleShipModel,
                                mCharacterModel, 1)));

        final ImageView imgPirate = (ImageView) this
                .findViewById(R.id.ImageView05);

        // The pattern icon is indexed by ShipTypeId, which the pattern bar keeps in 0 to 74.
        imgPirate.setImageBitmap(mImageManager.getBitmap(this,
                ShipModel.ShipIcons[mSaleShipModel.ShipTypeId]));

        // The price is only shown for a valid design; otherwise the failure reasons replace it and
        // the button is disabled.
        if (designIsValid) {
            // Same adjustment as the purchase handler: ShipCost times StarPortScore, with 12
            // percent off when CharacterTypeId is 0, truncated to an int.
            double newCost = mSaleShipModel.ShipCost * mSectorDockModel.StarPortScore;
            newCost = ((double) newCost * ((mCharacterModel.CharacterTypeId == 0) ? .88
                    : 1.0));
            int dealCost = (int) newCost;
            String theDeal = "";
            // A price of zero or less is shown as a profit using the negated amount.
            if (dealCost > 0) {
                theDeal += String.format(
                        "This Ship Design will cost %s to assemble.",
                        Common.CalculateSpaceCurrency(dealCost));
            } else {
                theDeal += java.text.MessageFormat.format(
                        getString(R.string.your_operating_profit_on_a_trade),
                        Common.CalculateSpaceCurrency(dealCost * -1));
            }

            // Appends the character's current credits so the player can compare them with the
            // price.
            theDeal += String.format(" Your current bankroll is %s.",
                    Common.CalculateSpaceCurrency(mCharacterModel.Credits));

            ((Button) this
                    .findViewById(R.id.sector_menu_docked_shipyard_purchase_confirm))
                    .setEnabled(true);

            // A design the character cannot afford is shown with its price, and the button is
            // disabled.
            if (dealCost > mCharacterModel.Credits) {
                ((Button) this
                        .findViewById(R.id.sector_menu_docked_shipyard_purchase_confirm))
                        .setEnabled(false);
                theDeal += "\nNot enough Credits.";
                ((TextView) this
                        .findViewById(R.id.sector_menu_docked_starport_desc))
                        .setText(theDeal);
            } else {
                // Opens the adapter to count the character's ships, which decides the fleet limit
                // below.
                connectDatabase();
                long ship_count = mStarTraderDbAdapter
                        .count_Ships(mCharacterModel.Id);
                // With no rank outside empire 0 the button is hidden rather than disabled, and the
                // price text is replaced by the Dry Dock notice.
                if (mRankModel.Rank <= 0 && mSectorModel.EmpireId != 0) {
                    ((Button) this
                            .findViewById(R.id.sector_menu_docked_shipyard_purchase_confirm))
                            .setVisibility(View.GONE);
                    ((TextView) this
                            .findViewById(R.id.sector_menu_docked_starport_desc))
                            .setText("New Ships must be built in Dry Dock, which requires access to the Military Base and Faction Rank.");
                } else if (Common.IsEliteShips) {
                    // With elite ships on, 26 or more ships disable the button and add a note;
                    // otherwise 4 or more disable it with no note.
                    if (ship_count > 25) {
                        ((Button) this
                                .findViewById(R.id.sector_menu_docked_shipyard_purchase_confirm))
                                .setEnabled(false);

                        theDeal += "\nToo many Ships already in Dry Dock.";
                    }
                } else if (ship_count > 3) {
                    ((Button) this
                            .findViewById(R.id.sector_menu_docked_shipyard_purchase_confirm))
                            .setEnabled(false);
                }

                ((TextView) this
                        .findViewById(R.id.sector_menu_docked_starport_desc))
                        .setText(theDeal);
            }

        } else {
            ((TextView) this
                    .findViewById(R.id.sector_menu_docked_starport_desc))
                    .setText(whyInvalid);

            ((Button) this
                    .findViewById(R.id.sector_menu_docked_shipyard_purchase_confirm))
                    .setEnabled(false);
        }
    }

    /**
     * Solar cap bonus: 8 for empire 3, 0 for every other empire.
     */
    private int getSolarBonusByFaction(int factionId) {
        int bonus = 0;
        switch (factionId) {
        case 3:
            bonus = 8;
            break;
        }

        return bonus;
    }

    /**
     * Hull cap bonus: 4 for empire 0, 0 for every other empire.
     */
    private int getHullBonusByFaction(int factionId) {
        int bonus = 0;
        switch (factionId) {
        case 0:
            bonus = 4;
            break;
        }

        return bonus;
    }

    /**
     * Engine cap bonus: 6 for empire 5, 0 for every other empire.
     */
    private int getEngineBonusByFaction(int factionId) {
        int bonus = 0;
        switch (factionId) {
        case 5:
            bonus = 6;
            break;
        }

        return bonus;
    }

    /**
     * Hold cap bonus: 10 for empire 1, 30 for empire 4, 0 for every other empire.
     */
    private int getCargoBonusByFaction(int factionId) {
        int bonus = 0;
        switch (factionId) {
        case 1:
            bonus = 10;
            break;
        case 4:
            bonus = 30;
            break;
        }

        return bonus;
    }

    /**
     * Crew cap bonus: 20 for empire 6, 0 for every other empire.
     */
    private int getCrewBonusByFaction(int factionId) {
        int bonus = 0;
        switch (factionId) {
        case 6:
            bonus = 20;
            break;
        }

        return bonus;
    }

    /**
     * Gun cap bonus: 6 for empire 1, 3 for empire 4, 0 for every other empire.
     */
    private int getGunsBonusByFaction(int factionId) {
        int bonus = 0;
        switch (factionId) {
        case 1:
            bonus = 6;
            break;
        case 4:
            bonus = 3;
            break;
        }

        return bonus;
    }

    /**
     * Torpedo cap bonus: 5 for empire 2, 0 for every other empire.
     */
    private int getTorpBonusByFaction(int factionId) {
        int bonus = 0;
        switch (factionId) {
        case 2:
            bonus = 5;
            break;
        }

        return bonus;
    }

    /**
     * Packs the dock, current ship and character models under the same keys they arrived with and
     * returns them with RESULT_OK. The design itself is not returned; a bought ship exists only
     * through the database save.
     */
    private void saveAndFinish() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("dock_model_extra",
                mSectorDockModel);
        bundle.putSerializable("ship_model_extra", mShipModel);
        bundle.putSerializable("character_model_extra",
                mCharacterModel);

        Intent mIntent = new Intent();
        mIntent.putExtras(bundle);
        setResult(RESULT_OK, mIntent);

        // Finishes any activity this one started with request code ACTIVITY_STARTRADER, then
        // closes this one.
        this.finishActivity(ACTIVITY_STARTRADER);
        this.finish();

        KeepMusicOn = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled here, calling saveAndFinish. Repeated back events
        // and all other keys go to the superclass.
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            saveAndFinish();
            handled = true;

            KeepMusicOn = true;
        } else
            handled = super.onKeyDown(keyCode, event);
        return handled;
    }

}
