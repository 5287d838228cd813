/*
 * Shows one ship upgrade offered at a docked starport, prices it from the ship's current
 * equipment, and installs it when the player confirms. onCreate reads the dock, ship, character,
 * sector and rank models from the launching intent. populateData and then createUpgrade fill the
 * screen and disable the confirm button for edition, award, credit, slot, torpedo and rank
 * restrictions; populateData must run first because createUpgrade appends the lock reasons it
 * gathers. The price stored in upcost is shared with the dialog handlers in bindButtons, which
 * charge it, advance the turn, apply the chosen option to the in-memory ship and the database, and
 * write a log entry. saveAndFinish hands the dock, ship and character models back to the caller as
 * the activity result.
 */
package com.renrolix.games.startraders.sector;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrolix.games.startraders.R;
import com.renrolix.games.startraders.StarTraderActivity;
import com.renrolix.games.startraders.models.CharacterModel;
import com.renrolix.games.startraders.models.Common;
import com.renrolix.games.startraders.models.MessageModel;
import com.renrolix.games.startraders.models.RankModel;
import com.renrolix.games.startraders.models.SectorDockModel;
import com.renrolix.games.startraders.models.SectorModel;
import com.renrolix.games.startraders.models.ShipModel;
import com.renrolix.games.startraders.models.Toaster;
import com.renrolix.games.startraders.status.StatusMenuCharacterTab;

import java.text.MessageFormat;

/**
 * One upgrade offer per visit. The class and option chosen in onCreate stay fixed for the
 * activity's lifetime and index the ShipModel and MessageModel upgrade tables everywhere below.
 */
public class SectorMenu_Docked_StarTrader_Upgrade extends StarTraderActivity {
	/**
	 * Dock received from the caller. Its StarPortUpgrades counter and its StarPortUpgradesList
	 * availability table are changed here, and the dock goes back to the caller through
	 * saveAndFinish.
	 */
	private SectorDockModel mSectorDockModel;
	/**
	 * Its equipment counts set the price, and a purchase changes its maxima and upgrade slot
	 * values. Every change is made on this object as well as in the database, so the caller gets
	 * the updated ship back.
	 */
	private ShipModel mShipModel;
	private CharacterModel mCharacterModel;
	/**
	 * Read only for the header icons and the empire rule in createUpgrade. saveAndFinish does not
	 * return it.
	 */
	private SectorModel mSectorModel;
	/**
	 * Only Rank is read, to allow or refuse classes 1 and 4 in sectors whose EmpireId is not 0.
	 */
	private RankModel mRankModel;
	/**
	 * Row index into the upgrade tables. Random picks are 0 to 4, and the install code writes
	 * Upgrade_Solar, Upgrade_Torp, Upgrade_Armor, Upgrade_Crew or Upgrade_Board for classes 0 to
	 * 4.
	 */
	private int upgrade_class;
	/**
	 * Column index into the same tables. Random picks are 1 to 6, while the install code handles
	 * options 1 to 12. On the ship side, an Upgrade_ field value of 0 is treated as an empty slot.
	 */
	private int upgrade_opt;
	/**
	 * Price in credits. createUpgrade sets it once, and both dialog buttons reuse it unchanged, so
	 * it is computed before any click can happen.
	 */
	int upcost;
	/**
	 * Collects the edition and award lock texts. populateData fills it, and createUpgrade appends
	 * it to the offer description.
	 */
	String whyUpgradeLocked = "";

	/**
	 * Builds the screen once: the models and the offer come from the intent extras, then the
	 * buttons are bound, the lock checks run and the offer is priced. The dock's StarPortUpgrades
	 * counter drops at the end, so each opening of this screen uses one of them whether or not
	 * anything is bought.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		// All five models are dereferenced later without null checks, so the caller has to put
		// every one of these extras into the intent.
		mSectorDockModel = (SectorDockModel) extras.getSerializable("dock_model_extra");
		mShipModel = (ShipModel) extras.getSerializable("ship_model_extra");
		mCharacterModel = (CharacterModel) extras.getSerializable("character_model_extra");
		mSectorModel = (SectorModel) extras.getSerializable("sector_model_extra");
		mRankModel = (RankModel) extras.getSerializable("ranks");

		// getInt returns -1 when the extra is absent, which the check below treats as "not given".
		upgrade_class = extras.getInt("SHIP_UPGRADE_CLASS", -1);
		upgrade_opt = extras.getInt("SHIP_UPGRADE_OPTION", -1);

		// If either index is missing or negative, both are replaced by a random pair. nextInt(5)
		// gives class 0 to 4 and nextInt(6)+1 gives option 1 to 6, so a caller cannot fix only one
		// of them.
		if (upgrade_class < 0 || upgrade_opt < 0) {
			upgrade_class = Common.TheDice.nextInt(5);
			upgrade_opt = Common.TheDice.nextInt(6) + 1;
		}

		// The layout has to be set before bindButtons and the populate steps, which all look up
		// views with findViewById.
		setContentView(R.layout.sector_menu_docked_startrader_upgrade);
		decorateBackground(R.id.view_root, R.drawable.st_ui_goldgrid);

		bindButtons();
		// Must run before createUpgrade, which appends the whyUpgradeLocked text built here to the
		// description it writes.
		populateData();
		createUpgrade();
		mSectorDockModel.StarPortUpgrades--;
	}

	/**
	 * Fills the header text and icons, then applies the edition and award checks; each failing
	 * check disables the confirm button and records a reason. The dialog's cancel button calls
	 * this again, so these checks run before that handler decides whether to re-enable the button.
	 */
	private void populateData () {
		((TextView) findViewById(R.id.sector_menu_docked_display_name)). setText(mSectorDockModel.DisplayName
				+ "\n" + Common.CalculateCurrentDisplayDate(mCharacterModel.Turn));
		((ImageView) findViewById(R.id.status_display_sector_flag)).setImageBitmap(mImageManager.getBitmap(this, Common.IconHelper.GetFlagIcon(mSectorModel.EmpireId, getResources())));
		((ImageView) findViewById(R.id.status_display_sector_planet)).setImageBitmap(mImageManager.getBitmap(this, Common.IconHelper.GetPlanetIcon(mSectorModel.SectorTypeId, getResources())));
		// A package name without "elite" cannot buy options flagged in UPGRADE_ELITE_ONLY. Note
		// that this plain assignment sets the reason text rather than appending to it.
		if (getPackageName().contains("elite") == false) {
			if (ShipModel.UPGRADE_ELITE_ONLY[(upgrade_class)][(upgrade_opt)] == true) {
				((Button) findViewById(R.id.sector_menu_docked_shipyard_upgrade_confirm)). setEnabled(false);
				whyUpgradeLocked = "\n\n" + getString(R.string.elite_edition_only);
			}
		}
		// Opens the adapter that the award count below queries.
		connectDatabase();
		String WhyLockedString = "\n\n" + getString(R.string.award_unlock_required_visit_hall_of_records_at_the_palace_and_record_exploits_to_receive);
		// A negative table value means the option needs no award. Otherwise
		// countAwardTypeHarderThan, called with 5 and the table value, must find at least one
		// matching award, or the purchase is locked.
		if (ShipModel.UPGRADE_UNLOCK_REQ[(upgrade_class)][(upgrade_opt)] < 0)
		{
			//do nothing
		}
		else if (mStarTraderDbAdapter.countAwardTypeHarderThan(5L, ShipModel.UPGRADE_UNLOCK_REQ[(upgrade_class)][(upgrade_opt)]) == 0) {
			((Button) findViewById(R.id.sector_menu_docked_shipyard_upgrade_confirm)). setEnabled(false);
			// Appended, so an edition lock and an award lock can both be shown.
			whyUpgradeLocked = whyUpgradeLocked + WhyLockedString;
		}
		Log.d("com.renrolix.games.startraders", "end of populate data with upgrade: " + whyUpgradeLocked);
	}

	/**
	 * Prices the offer from the ship's current equipment and writes the offer text, adding one
	 * sentence per condition found. Each blocking condition also disables the confirm button.
	 * Nothing in this method re-enables the button, so a lock set by populateData survives.
	 */
	private void createUpgrade () {

		// The class name comes from MessageModel.UPGRADES and the option name from UPGRADEINDEX at
		// the same class and option indexes.
		String theDeal = String.format(getString(R.string.you_can_get_this_s_a_s_upgrade_at_this_starport), MessageModel.UPGRADES[(upgrade_class)], ShipModel.UPGRADEINDEX[(upgrade_class)][(upgrade_opt)]);
		((TextView) findViewById(R.id.sector_menu_docked_starport_title)). setText (String.format(getString(R.string.a_s_upgrade), MessageModel.UPGRADES[(upgrade_class)]));

		// Each equipment count gets a weight. Example: 10 armor, 2 torpedoes, 3 guns, 4 hull, 5
		// solar, 6 engines and ShipCost 9999 give 10 + 1400 + 600 + 2000 + 1000 + 1800 + 1000 =
		// 7810.
		int scrap = 1 * mShipModel.Armor;
		scrap += 700 * mShipModel.Torpedos;
		scrap += 200 * mShipModel.Guns;
		scrap += 500 * mShipModel.Hull;
		scrap += 200 * mShipModel.Solar;
		scrap += 300 * mShipModel.Engines;
		// Integer division, so a ShipCost of 9999 adds (9999 + 1) / 10 = 1000.
		scrap += (mShipModel.ShipCost + 1) / 10;

		// Integer division: 7810 / 12 = 650. The option's UPGRADE_PRICE_MULT value is divided by
		// 2.24 and the product truncated, so a table value of 2.24 leaves 650 unchanged.
		upcost = scrap / 12;
		upcost = (int) (upcost * (ShipModel.UPGRADE_PRICE_MULT[(upgrade_class)][(upgrade_opt)] / 2.24));

		// Class surcharges come next; classes 0 and 4 have no branch and keep the base price.
		// Continuing the example as class 2: 650 × 4.2 = 2730.
		if (upgrade_class == 1) {
			upcost = (int) (upcost * 3.5);
		}
		else if (upgrade_class == 2) {
			upcost = (int) (upcost * 4.2);
		}
		else if (upgrade_class == 3) {
			upcost = (int) (upcost * 5.1);
		}
		else if (upgrade_class == 5) {
			upcost = (int) (upcost * 5.8);
		}
		// Character type 0 pays 85 percent, truncated: 2730 × .85 = 2320.5, which becomes 2320.
		if (mCharacterModel.CharacterTypeId == 0) {
			upcost = (int) (upcost * .85);
		}
		// The amount shown is exactly upcost, the same value the dialog later charges.
		theDeal += String.format("\n\n" + getString(R.string.with_the_size_and_complexity_of_your_current_ship_the_upgrade_will_cost_s), Common.CalculateSpaceCurrency(upcost));
		theDeal += String.format(" Your current bankroll is %s.", Common.CalculateSpaceCurrency(mCharacterModel.Credits));
		// This only disables the button. The positive dialog button checks the balance again
		// before charging.
		if (upcost > mCharacterModel.Credits) {
			((Button) findViewById(R.id.sector_menu_docked_shipyard_upgrade_confirm)). setEnabled(false);
		}

		// A non-zero slot value means an upgrade of this class is already installed. If
		// UPGRADE_CAN_REMOVE says that installed one cannot be removed, the new option is refused.
		// Because of the else-if chain, the torpedo-limit check at the end runs only when no slot
		// block applied.
		if ((upgrade_class == 0) && (mShipModel.Upgrade_Solar != 0) && (ShipModel.UPGRADE_CAN_REMOVE[(upgrade_class)][(mShipModel.Upgrade_Solar)] == false)) {
			theDeal += "\n\n" + getString(R.string.existing_installed_upgrades_make_installing_this_impossible);
			((Button) findViewById(R.id.sector_menu_docked_shipyard_upgrade_confirm)). setEnabled(false);
		}
		else if ((upgrade_class == 1) && (mShipModel.Upgrade_Torp != 0) && (ShipModel.UPGRADE_CAN_REMOVE[(upgrade_class)][(mShipModel.Upgrade_Torp)] == false)) {
			theDeal += "\n\n" + getString(R.string.existing_installed_upgrades_make_installing_this_impossible);
			((Button) findViewById(R.id.sector_menu_docked_shipyard_upgrade_confirm)). setEnabled(false);
		}
		else if ((upgrade_class == 2) && (mShipModel.Upgrade_Armor != 0) && (ShipModel.UPGRADE_CAN_REMOVE[(upgrade_class)][(mShipModel.Upgrade_Armor)] == false)) {
			theDeal += "\n\n" + getString(R.string.existing_installed_upgrades_make_installing_this_impossible);
			((Button) findViewById(R.id.sector_menu_docked_shipyard_upgrade_confirm)). setEnabled(false);
		}
		else if ((upgrade_class == 3) && (mShipModel.Upgrade_Crew != 0) && (ShipModel.UPGRADE_CAN_REMOVE[(upgrade_class)][(mShipModel.Upgrade_Crew)] == false)) {
			theDeal += "\n\n" + getString(R.string.existing_installed_upgrades_make_installing_this_impossible);
			((Button) findViewById(R.id.sector_menu_docked_shipyard_upgrade_confirm)). setEnabled(false);
		}
		else if ((upgrade_class == 4) && (mShipModel.Upgrade_Board != 0) && (ShipModel.UPGRADE_CAN_REMOVE[(upgrade_class)][(mShipModel.Upgrade_Board)] == false)) {
			theDeal += "\n\n" + getString(R.string.existing_installed_upgrades_make_installing_this_impossible);
			((Button) findViewById(R.id.sector_menu_docked_shipyard_upgrade_confirm)). setEnabled(false);
		}
		else if (upgrade_class == 1 && upgrade_opt == 4 && mShipModel.Torpedos_Maximum >= 16) {
			((Button) findViewById(R.id.sector_menu_docked_shipyard_upgrade_confirm)). setEnabled(false);
			theDeal += "\n\n" + getString(R.string.ship_configurations_make_installing_this_impossible);
		}


		// The same slot test for an installed upgrade that can be removed: the offer stays
		// buyable, and the text warns that the old upgrade must go.
		if ((upgrade_class == 0) && (mShipModel.Upgrade_Solar != 0) && (ShipModel.UPGRADE_CAN_REMOVE[(upgrade_class)][(mShipModel.Upgrade_Solar)] == true)) {
			theDeal += "\n\n" + getString(R.string.to_install_this_upgrade_you_must_remove);
		}
		else if ((upgrade_class == 1) && (mShipModel.Upgrade_Torp != 0) && (ShipModel.UPGRADE_CAN_REMOVE[(upgrade_class)][(mShipModel.Upgrade_Torp)] == true)) {
			theDeal += "\n\n" + getString(R.string.to_install_this_upgrade_you_must_remove);
		}
		else if ((upgrade_class == 2) && (mShipModel.Upgrade_Armor != 0) && (ShipModel.UPGRADE_CAN_REMOVE[(upgrade_class)][(mShipModel.Upgrade_Armor)] == true)) {
			theDeal += "\n\n" + getString(R.string.to_install_this_upgrade_you_must_remove);
		}
		else if ((upgrade_class == 3) && (mShipModel.Upgrade_Crew != 0) && (ShipModel.UPGRADE_CAN_REMOVE[(upgrade_class)][(mShipModel.Upgrade_Crew)] == true)) {
			theDeal += "\n\n" + getString(R.string.to_install_this_upgrade_you_must_remove);
		}
		else if ((upgrade_class == 4) && (mShipModel.Upgrade_Board != 0) && (ShipModel.UPGRADE_CAN_REMOVE[(upgrade_class)][(mShipModel.Upgrade_Board)] == true)) {
			theDeal += "\n\n" + getString(R.string.to_install_this_upgrade_you_must_remove);
		}
		// Uses the new option's own column in UPGRADE_CAN_REMOVE to say whether it can be removed
		// later.
		if (ShipModel.UPGRADE_CAN_REMOVE[(upgrade_class)][(upgrade_opt)] == true) {
			theDeal += "\n\n" + getString(R.string.after_installation_you_can_remove);
		}
		else {
			theDeal += "\n\n" + getString(R.string.after_installation_you_cannot_remove);
		}

		// Classes 1 and 4 depend on the sector's empire. In empire 0, a character whose EmpireID
		// is not 0 is refused, with no text added. In any other empire, a Rank below 1 is refused,
		// and the text says why.
		if (mSectorModel.EmpireId == 0) {
			if((upgrade_class == 1 || upgrade_class == 4)) {
				if(mCharacterModel.EmpireID != 0) {
					((Button) findViewById(R.id.sector_menu_docked_shipyard_upgrade_confirm)). setEnabled(false);
				}
			}
		}
		else if (upgrade_class == 1 || upgrade_class == 4) {
			if (mRankModel.Rank < 1) {
				theDeal += "\n\n" + getString(R.string.this_upgrade_is_only_an_option_for_ranking);
				((Button) findViewById(R.id.sector_menu_docked_shipyard_upgrade_confirm)). setEnabled(false);
			}
		}

		((TextView) findViewById(R.id.sector_menu_docked_starport_title)).setText(MessageFormat.format(getString(R.string._0_upgrade), MessageModel.UPGRADES[(upgrade_class)]));
		// The edition and award reasons from populateData go at the very end of the description.
		if (whyUpgradeLocked != "") {
			theDeal = theDeal + whyUpgradeLocked;
		}
		Log.d("com.renrolix.games.startraders", "end of create data with upgrade: " + whyUpgradeLocked);
		((TextView) findViewById(R.id.sector_menu_docked_starport_desc)). setText(theDeal);
	}

	/**
	 * Wires the status, confirm and cancel buttons. Confirming is a two-step purchase: the button
	 * disables itself and opens a dialog. The dialog's positive button charges and installs; its
	 * negative button restores the button.
	 */
	private void bindButtons() {
		((Button) findViewById(R.id.sector_menu_status))
		.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent myIntent = new Intent(v.getContext(),
						StatusMenuCharacterTab.class);
				// Set before starting the status screen, as every navigation path in this activity
				// does.
				KeepMusicOn = true;
				startActivity(myIntent);
			}
		});

		((Button) findViewById(R.id.sector_menu_docked_shipyard_upgrade_confirm))
		.setOnClickListener(new View.OnClickListener() {
			// Disabling the button first means repeated taps cannot open a second dialog while
			// this one is showing.
			public void onClick(View v) {
				((Button) findViewById(R.id.sector_menu_docked_shipyard_upgrade_confirm))
				. setEnabled(false);
				// The dialog needs a yes or a no; which button is pressed decides whether this
				// screen charges or goes back to the offer.
				AlertDialog.Builder ald = new AlertDialog.Builder(v.getContext());
				ald.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.purchase_upgrade)
				.setMessage(R.string.purchase_the_new_upgrade_this_cannot_be_undone);
				ald.setPositiveButton(R.string.upgrade_ship,
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The balance is checked again here because the button state is not a
						// guarantee. With too few credits, only a toast is shown and nothing is
						// written.
						if (mCharacterModel.Credits >= upcost) {
							// Opens the adapter for the writes below; it is closed after the class
							// branches.
							connectDatabase();
							// Each value is changed on the model and then persisted, so the models
							// returned by saveAndFinish match what was stored.
							mCharacterModel.Credits -= upcost;
							mStarTraderDbAdapter.updateCharacterCredits(
									mCharacterModel.Id,
									mCharacterModel.Credits);
							// Installation costs 1 to 24 turns, since nextInt(24) returns 0 to 23.
							mCharacterModel.Turn += Common.TheDice
									.nextInt(24) + 1;
							mStarTraderDbAdapter.updateCharacterTurn(
									mCharacterModel.Id,
									mCharacterModel.Turn);
							// Marks this option as no longer offered at this dock; the caller sees
							// the change through the returned dock model.
							mSectorDockModel.StarPortUpgradesList[upgrade_class][upgrade_opt] = false;

							// Each class branch installs only when its slot is empty or the
							// installed upgrade is removable, the same rule createUpgrade used for
							// its warnings. The new option simply overwrites the slot value.
							if (upgrade_class == 0 &&
									(mShipModel.Upgrade_Solar == 0 || ShipModel.UPGRADE_CAN_REMOVE[(upgrade_class)][(mShipModel.Upgrade_Solar)] == true)
							) {
								if (upgrade_opt == 1) {
									mStarTraderDbAdapter.updateShip_Up_Solar(
											mShipModel.Id, 1);
									mShipModel.Upgrade_Solar = 1;

									// A truncated 15 percent increase with a floor of 1: a maximum
									// of 10 becomes 11, and 0 becomes 1 instead of staying 0.
									int newSolar = (int) (mShipModel.Solar_Maximum * 1.15);
									if (newSolar == 0) {
										newSolar = 1;
									}
									mShipModel.Solar_Maximum = newSolar;
									mStarTraderDbAdapter.updateShip_Max_Solar(
											mShipModel.Id,
											mShipModel.Solar_Maximum);
									mShipModel.Upgrade_Solar = 1;
									mStarTraderDbAdapter.updateShip_Up_Solar(
											mShipModel.Id,
											mShipModel.Upgrade_Solar);
								}
								else if (upgrade_opt == 2) {
									// Flat bonuses like this one add the same amount whatever the
									// current maximum is.
									mShipModel.Solar_Maximum += 3;
									mStarTraderDbAdapter.updateShip_Max_Solar(
											mShipModel.Id,
											mShipModel.Solar_Maximum);
									mShipModel.Upgrade_Solar = 2;
									mStarTraderDbAdapter.updateShip_Up_Solar(
											mShipModel.Id,
											mShipModel.Upgrade_Solar);
								}
								else if (upgrade_opt == 3) {
									mStarTraderDbAdapter.updateShip_Up_Solar(
											mShipModel.Id, 3);
									mShipModel.Upgrade_Solar = 3;
									// A truncated 25 percent increase with the same floor: 4
									// becomes 5, and 0 becomes 1.
									int newSolar = (int) (mShipModel.Solar_Maximum * 1.25);
									if (newSolar == 0) {
										newSolar = 1;
									}
									mShipModel.Solar_Maximum = newSolar;
									mStarTraderDbAdapter.updateShip_Max_Solar(
											mShipModel.Id,
											mShipModel.Solar_Maximum);
									mShipModel.Upgrade_Solar = 3;
									mStarTraderDbAdapter.updateShip_Up_Solar(
											mShipModel.Id,
											mShipModel.Upgrade_Solar);
								}
								else if (upgrade_opt == 4) {
									// A flat +6; compare option 3, whose gain scales with the
									// current maximum.
									mShipModel.Solar_Maximum += 6;
									mStarTraderDbAdapter.updateShip_Max_Solar(
											mShipModel.Id,
											mShipModel.Solar_Maximum);
									mShipModel.Upgrade_Solar = 4;
									mStarTraderDbAdapter.updateShip_Up_Solar(
											mShipModel.Id,
											mShipModel.Upgrade_Solar);
								}
								else if (upgrade_opt == 5) {
									// An option can raise a stat outside its own class; this one
									// enlarges the cargo hold.
									mShipModel.Hold_Maximum += 10;
									mStarTraderDbAdapter.updateShip_Max_Cargo(
											mShipModel.Id,
											mShipModel.Hold_Maximum);
									mShipModel.Upgrade_Solar = 5;
									mStarTraderDbAdapter.updateShip_Up_Solar(
											mShipModel.Id,
											mShipModel.Upgrade_Solar);
								}
								else if (upgrade_opt == 6) {
									// Another cross-class bonus, this time to the engine maximum.
									mShipModel.Engines_Maximum += 5;
									mStarTraderDbAdapter.updateShip_Max_Engine(
											mShipModel.Id,
											mShipModel.Engines_Maximum);
									mShipModel.Upgrade_Solar = 6;
									mStarTraderDbAdapter.updateShip_Up_Solar(
											mShipModel.Id,
											mShipModel.Upgrade_Solar);
								}
								else if (upgrade_opt == 7) {
									mShipModel.Guns_Maximum += 5;
									mStarTraderDbAdapter.updateShip_Max_Guns(
											mShipModel.Id,
											mShipModel.Guns_Maximum);
									mShipModel.Upgrade_Solar = 7;
									mStarTraderDbAdapter.updateShip_Up_Solar(
											mShipModel.Id,
											mShipModel.Upgrade_Solar);
								}
								else if (upgrade_opt == 8) {
									// Options 8 to 12 of this class change no maximum here; they
									// only record the slot value.
									mShipModel.Upgrade_Solar = 8;
									mStarTraderDbAdapter.updateShip_Up_Solar(
											mShipModel.Id,
											mShipModel.Upgrade_Solar);
								}
								else if (upgrade_opt == 9) {
									mShipModel.Upgrade_Solar = 9;
									mStarTraderDbAdapter.updateShip_Up_Solar(
											mShipModel.Id,
											mShipModel.Upgrade_Solar);
								}
								else if (upgrade_opt == 10) {
									mShipModel.Upgrade_Solar = 10;
									mStarTraderDbAdapter.updateShip_Up_Solar(
											mShipModel.Id,
											mShipModel.Upgrade_Solar);
								}
								else if (upgrade_opt == 11) {
									mShipModel.Upgrade_Solar = 11;
									mStarTraderDbAdapter.updateShip_Up_Solar(
											mShipModel.Id,
											mShipModel.Upgrade_Solar);
								}
								else if (upgrade_opt == 12) {
									mShipModel.Upgrade_Solar = 12;
									mStarTraderDbAdapter.updateShip_Up_Solar(
											mShipModel.Id,
											mShipModel.Upgrade_Solar);
								}
								// The log names the option now in the slot, read back from
								// Upgrade_Solar, and is stamped with the turn after it was
								// advanced.
								String log = MessageFormat.format(getString(R.string.today_the_0_had_a_1_upgrade),
										mShipModel.ShipDisplayName,
										MessageModel.UPGRADES[0],
										ShipModel.UPGRADEINDEX[0][mShipModel.Upgrade_Solar],
										mSectorDockModel.DisplayName);
								mStarTraderDbAdapter.createLogEntry(mCharacterModel.Id, mCharacterModel.Turn, log);

							} else if (upgrade_class == 1 && (mShipModel.Upgrade_Torp == 0 || ShipModel.UPGRADE_CAN_REMOVE[(upgrade_class)][(mShipModel.Upgrade_Torp)] == true)) {
								// Options 1 and 3 both add a flat 4 to the torpedo maximum.
								if (upgrade_opt == 1) {
									int ups = 4;
									mShipModel.Torpedos_Maximum += ups;
									mStarTraderDbAdapter.updateShip_Max_Torp(
											mShipModel.Id,
											mShipModel.Torpedos_Maximum);
									mShipModel.Upgrade_Torp = 1;
									mStarTraderDbAdapter.updateShip_Up_Torp(
											mShipModel.Id,
											mShipModel.Upgrade_Torp);
								}
								else if (upgrade_opt == 2) {
									// A truncated 20 percent increase with a floor of 1: 7 becomes
									// 8, 5 becomes 6, and 0 becomes 1.
									int ups = (int)(mShipModel.Torpedos_Maximum * 1.2);
									if (ups == 0)
									{
										ups = 1;
									}
									mShipModel.Torpedos_Maximum = ups;
									mStarTraderDbAdapter.updateShip_Max_Torp(
											mShipModel.Id,
											mShipModel.Torpedos_Maximum);
									mShipModel.Upgrade_Torp = 2;
									mStarTraderDbAdapter.updateShip_Up_Torp(
											mShipModel.Id,
											mShipModel.Upgrade_Torp);
								}
								else if (upgrade_opt == 3) {
									// Same flat +4 as option 1; only the recorded slot value
									// differs.
									int ups = 4;
									mShipModel.Torpedos_Maximum += ups;
									mStarTraderDbAdapter.updateShip_Max_Torp(
											mShipModel.Id,
											mShipModel.Torpedos_Maximum);
									mShipModel.Upgrade_Torp = 3;
									mStarTraderDbAdapter.updateShip_Up_Torp(
											mShipModel.Id,
											mShipModel.Upgrade_Torp);
								}
								else if (upgrade_opt == 4) {
									// This sets rather than adds, so the maximum becomes exactly
									// 16 whatever it was. That is why createUpgrade refuses this
									// option at a torpedo maximum of 16 or more.
									int ups = 16;
									mShipModel.Torpedos_Maximum = ups;
									mStarTraderDbAdapter.updateShip_Max_Torp(
											mShipModel.Id,
											mShipModel.Torpedos_Maximum);
									mShipModel.Upgrade_Torp = 4;
									mStarTraderDbAdapter.updateShip_Up_Torp(
											mShipModel.Id,
											mShipModel.Upgrade_Torp);
								}
								else if (upgrade_opt == 5) {
									mShipModel.Hold_Maximum += 10;
									mStarTraderDbAdapter.updateShip_Max_Cargo(
											mShipModel.Id,
											mShipModel.Hold_Maximum);
									mShipModel.Upgrade_Torp = 5;
									mStarTraderDbAdapter.updateShip_Up_Torp(
											mShipModel.Id,
											mShipModel.Upgrade_Torp);
								}
								else if (upgrade_opt == 6) {
									mShipModel.Upgrade_Torp = 6;
									mStarTraderDbAdapter.updateShip_Up_Torp(
											mShipModel.Id,
											mShipModel.Upgrade_Torp);
								}
								else if (upgrade_opt == 7) {
									mShipModel.Upgrade_Torp = 7;
									mStarTraderDbAdapter.updateShip_Up_Torp(
											mShipModel.Id,
											mShipModel.Upgrade_Torp);
								}
								else if (upgrade_opt == 8) {
									// Raises the armor maximum even though this is a torpedo-class
									// option.
									mShipModel.Armor_Maximum += 5;
									mStarTraderDbAdapter.updateShip_Max_Armor(
											mShipModel.Id,
											mShipModel.Armor_Maximum);
									mShipModel.Upgrade_Torp = 8;
									mStarTraderDbAdapter.updateShip_Up_Torp(
											mShipModel.Id,
											mShipModel.Upgrade_Torp);
								}
								else if (upgrade_opt == 9) {
									// Adds to the solar maximum from the torpedo class.
									mShipModel.Solar_Maximum += 4;
									mStarTraderDbAdapter.updateShip_Max_Solar(
											mShipModel.Id,
											mShipModel.Solar_Maximum);
									mShipModel.Upgrade_Torp = 9;
									mStarTraderDbAdapter.updateShip_Up_Torp(
											mShipModel.Id,
											mShipModel.Upgrade_Torp);
								}
								else if (upgrade_opt == 10) {
									// Splits a smaller gain across two stats, +2 torpedoes and +2
									// armor.
									mShipModel.Torpedos_Maximum += 2;
									mStarTraderDbAdapter.updateShip_Max_Torp(
											mShipModel.Id,
											mShipModel.Torpedos_Maximum);
									mShipModel.Armor_Maximum += 2;
									mStarTraderDbAdapter.updateShip_Max_Armor(
											mShipModel.Id,
											mShipModel.Armor_Maximum);
									mShipModel.Upgrade_Torp = 10;
									mStarTraderDbAdapter.updateShip_Up_Torp(
											mShipModel.Id,
											mShipModel.Upgrade_Torp);
								}
								else if (upgrade_opt == 11) {
									// +2 engines and +3 guns, each persisted separately.
									mShipModel.Engines_Maximum += 2;
									mStarTraderDbAdapter.updateShip_Max_Engine(
											mShipModel.Id,
											mShipModel.Engines_Maximum);
									mShipModel.Guns_Maximum += 3;
									mStarTraderDbAdapter.updateShip_Max_Guns(
											mShipModel.Id,
											mShipModel.Guns_Maximum);
									mShipModel.Upgrade_Torp = 11;
									mStarTraderDbAdapter.updateShip_Up_Torp(
											mShipModel.Id,
											mShipModel.Upgrade_Torp);
								}
								else if (upgrade_opt == 12) {
									mShipModel.Upgrade_Torp = 12;
									mStarTraderDbAdapter.updateShip_Up_Torp(
											mShipModel.Id,
											mShipModel.Upgrade_Torp);

									int ups = 2;
									mShipModel.Torpedos_Maximum += ups;
									mStarTraderDbAdapter.updateShip_Max_Torp(
											mShipModel.Id,
											mShipModel.Torpedos_Maximum);
								}
								// The log entry is built the same way as in the other classes,
								// from the Upgrade_Torp value just set.
								String log = MessageFormat.format(getString(R.string.today_the_0_had_a_1_upgrade),
										mShipModel.ShipDisplayName,
										MessageModel.UPGRADES[1],
										ShipModel.UPGRADEINDEX[1][mShipModel.Upgrade_Torp],
										mSectorDockModel.DisplayName);
								mStarTraderDbAdapter.createLogEntry(mCharacterModel.Id, mCharacterModel.Turn, log);

							} else if (upgrade_class == 2 && (mShipModel.Upgrade_Armor == 0 || ShipModel.UPGRADE_CAN_REMOVE[(upgrade_class)][(mShipModel.Upgrade_Armor)] == true)) {
								// Armor options 1 to 4 add 2, 3, 4 and 6 to the armor maximum.
								if (upgrade_opt == 1) {
									mShipModel.Armor_Maximum += 2;
									mStarTraderDbAdapter.updateShip_Max_Armor(
											mShipModel.Id,
											mShipModel.Armor_Maximum);
									mShipModel.Upgrade_Armor = 1;
									mStarTraderDbAdapter.updateShip_Up_Armor(
											mShipModel.Id,
											mShipModel.Upgrade_Armor);
								}
								else if (upgrade_opt == 2) {
									mShipModel.Armor_Maximum += 3;
									mStarTraderDbAdapter.updateShip_Max_Armor(
											mShipModel.Id,
											mShipModel.Armor_Maximum);
									mShipModel.Upgrade_Armor = 2;
									mStarTraderDbAdapter.updateShip_Up_Armor(
											mShipModel.Id,
											mShipModel.Upgrade_Armor);
								}
								else if (upgrade_opt == 3) {
									mShipModel.Armor_Maximum += 4;
									mStarTraderDbAdapter.updateShip_Max_Armor(
											mShipModel.Id,
											mShipModel.Armor_Maximum);
									mShipModel.Upgrade_Armor = 3;
									mStarTraderDbAdapter.updateShip_Up_Armor(
											mShipModel.Id,
											mShipModel.Upgrade_Armor);
								}
								else if (upgrade_opt == 4) {
									mShipModel.Armor_Maximum += 6;
									mStarTraderDbAdapter.updateShip_Max_Armor(
											mShipModel.Id,
											mShipModel.Armor_Maximum);
									mShipModel.Upgrade_Armor = 4;
									mStarTraderDbAdapter.updateShip_Up_Armor(
											mShipModel.Id,
											mShipModel.Upgrade_Armor);
								}
								else if (upgrade_opt == 5) {
									mShipModel.Hold_Maximum += 16;
									mStarTraderDbAdapter.updateShip_Max_Cargo(
											mShipModel.Id,
											mShipModel.Hold_Maximum);
									mShipModel.Upgrade_Armor = 5;
									mStarTraderDbAdapter.updateShip_Up_Armor(
											mShipModel.Id,
											mShipModel.Upgrade_Armor);
								}
								else if (upgrade_opt == 6) {
									mShipModel.Engines_Maximum += 6;
									mStarTraderDbAdapter.updateShip_Max_Engine(
											mShipModel.Id,
											mShipModel.Engines_Maximum);
									mShipModel.Upgrade_Armor = 6;
									mStarTraderDbAdapter.updateShip_Up_Armor(
											mShipModel.Id,
											mShipModel.Upgrade_Armor);
								}
								else if (upgrade_opt == 7) {
									mShipModel.Guns_Maximum += 7;
									mStarTraderDbAdapter.updateShip_Max_Guns(
											mShipModel.Id,
											mShipModel.Guns_Maximum);
									mShipModel.Upgrade_Armor = 7;
									mStarTraderDbAdapter.updateShip_Up_Armor(
											mShipModel.Id,
											mShipModel.Upgrade_Armor);
								}
								else if (upgrade_opt == 8) {
									mShipModel.Upgrade_Armor = 8;
									mStarTraderDbAdapter.updateShip_Up_Armor(
											mShipModel.Id,
											mShipModel.Upgrade_Armor);
								}
								else if (upgrade_opt == 9) {
									// The compound assignment multiplies and converts the result
									// back to the field's type. Unlike the solar and torpedo
									// percentage options there is no floor, so a hold maximum of 0
									// stays 0.
									mShipModel.Hold_Maximum *= 1.2;
									mStarTraderDbAdapter.updateShip_Max_Cargo(
											mShipModel.Id,
											mShipModel.Hold_Maximum);
									mShipModel.Upgrade_Armor = 9;
									mStarTraderDbAdapter.updateShip_Up_Armor(
											mShipModel.Id,
											mShipModel.Upgrade_Armor);
								}
								else if (upgrade_opt == 10) {
									mShipModel.Armor_Maximum += 2;
									mStarTraderDbAdapter.updateShip_Max_Armor(
											mShipModel.Id,
											mShipModel.Armor_Maximum);
									mShipModel.Engines_Maximum += 3;
									mStarTraderDbAdapter.updateShip_Max_Engine(
											mShipModel.Id,
											mShipModel.Engines_Maximum);
									mShipModel.Upgrade_Armor = 10;
									mStarTraderDbAdapter.updateShip_Up_Armor(
											mShipModel.Id,
											mShipModel.Upgrade_Armor);
								}
								else if (upgrade_opt == 11) {
									mShipModel.Hold_Maximum += 8;
									mStarTraderDbAdapter.updateShip_Max_Cargo(
											mShipModel.Id,
											mShipModel.Hold_Maximum);
									mShipModel.Solar_Maximum += 3;
									mStarTraderDbAdapter.updateShip_Max_Solar(
											mShipModel.Id,
											mShipModel.Solar_Maximum);
									mShipModel.Upgrade_Armor = 11;
									mStarTraderDbAdapter.updateShip_Up_Armor(
											mShipModel.Id,
											mShipModel.Upgrade_Armor);
								}
								else if (upgrade_opt == 12) {
									mShipModel.Upgrade_Armor = 12;
									mStarTraderDbAdapter.updateShip_Up_Armor(
											mShipModel.Id,
											mShipModel.Upgrade_Armor);
									mShipModel.Armor_Maximum += 2;
									mStarTraderDbAdapter.updateShip_Max_Armor(
											mShipModel.Id,
											mShipModel.Armor_Maximum);
									mShipModel.Hull_Maximum += 4;
									mStarTraderDbAdapter.updateShip_Max_Hull(
											mShipModel.Id,
											mShipModel.Hull_Maximum);
								}
								// The log entry uses the armor row of the name tables.
								String log = MessageFormat.format(getString(R.string.today_the_0_had_a_1_upgrade),
										mShipModel.ShipDisplayName,
										MessageModel.UPGRADES[2],
										ShipModel.UPGRADEINDEX[2][mShipModel.Upgrade_Armor],
										mSectorDockModel.DisplayName);
								mStarTraderDbAdapter.createLogEntry(mCharacterModel.Id, mCharacterModel.Turn, log);

							} else if (upgrade_class == 3 && (mShipModel.Upgrade_Crew == 0 || ShipModel.UPGRADE_CAN_REMOVE[(upgrade_class)][(mShipModel.Upgrade_Crew)] == true)) {
								// Crew options 1, 2, 9, 10, 11 and 12 add flat crew, sometimes
								// together with hold, armor or guns.
								if (upgrade_opt == 1) {
									mShipModel.Crew_Maximum += 20;
									mStarTraderDbAdapter.updateShip_Max_Crew(
											mShipModel.Id,
											mShipModel.Crew_Maximum);
									mShipModel.Upgrade_Crew = 1;
									mStarTraderDbAdapter.updateShip_Up_Crew(
											mShipModel.Id,
											mShipModel.Upgrade_Crew);
								}
								else if (upgrade_opt == 2) {
									mShipModel.Hold_Maximum += 10;
									mStarTraderDbAdapter.updateShip_Max_Cargo(
											mShipModel.Id,
											mShipModel.Hold_Maximum);
									mShipModel.Crew_Maximum += 15;
									mStarTraderDbAdapter.updateShip_Max_Crew(
											mShipModel.Id,
											mShipModel.Crew_Maximum);
									mShipModel.Upgrade_Crew = 2;
									mStarTraderDbAdapter.updateShip_Up_Crew(
											mShipModel.Id,
											mShipModel.Upgrade_Crew);
								}
								else if (upgrade_opt == 3) {
									// Also a compound multiply with no floor: a crew maximum of 0
									// stays 0, and 10 becomes 13.
									mShipModel.Crew_Maximum *= 1.3;
									mStarTraderDbAdapter.updateShip_Max_Crew(
											mShipModel.Id,
											mShipModel.Crew_Maximum);
									mShipModel.Upgrade_Crew = 3;
									mStarTraderDbAdapter.updateShip_Up_Crew(
											mShipModel.Id,
											mShipModel.Upgrade_Crew);
								}
								else if (upgrade_opt == 4) {
									// The addition comes before the multiplication: a maximum of
									// 10 becomes 30 and then 39, whereas multiplying first would
									// give 33.
									mStarTraderDbAdapter.updateShip_Up_Crew(
											mShipModel.Id, 4);
									mShipModel.Upgrade_Crew = 4;
									mShipModel.Crew_Maximum += 20;
									mShipModel.Crew_Maximum *= 1.3;
									mStarTraderDbAdapter.updateShip_Max_Crew(
											mShipModel.Id,
											mShipModel.Crew_Maximum);
								}
								else if (upgrade_opt == 5) {
									mShipModel.Hold_Maximum += 12;
									mStarTraderDbAdapter.updateShip_Max_Cargo(
											mShipModel.Id,
											mShipModel.Hold_Maximum);
									mShipModel.Upgrade_Crew = 5;
									mStarTraderDbAdapter.updateShip_Up_Crew(
											mShipModel.Id,
											mShipModel.Upgrade_Crew);
								}
								else if (upgrade_opt == 6) {
									// Options 6 to 8 only record the slot value.
									mShipModel.Upgrade_Crew = 6;
									mStarTraderDbAdapter.updateShip_Up_Crew(
											mShipModel.Id,
											mShipModel.Upgrade_Crew);
								}
								else if (upgrade_opt == 7) {
									mShipModel.Upgrade_Crew = 7;
									mStarTraderDbAdapter.updateShip_Up_Crew(
											mShipModel.Id,
											mShipModel.Upgrade_Crew);
								}
								else if (upgrade_opt == 8) {
									mShipModel.Upgrade_Crew = 8;
									mStarTraderDbAdapter.updateShip_Up_Crew(
											mShipModel.Id,
											mShipModel.Upgrade_Crew);
								}
								else if (upgrade_opt == 9) {
									// +15 crew with no other stat change.
									mShipModel.Crew_Maximum += 15;
									mStarTraderDbAdapter.updateShip_Max_Crew(
											mShipModel.Id,
											mShipModel.Crew_Maximum);
									mShipModel.Upgrade_Crew = 9;
									mStarTraderDbAdapter.updateShip_Up_Crew(
											mShipModel.Id,
											mShipModel.Upgrade_Crew);
								}
								else if (upgrade_opt == 10) {
									mShipModel.Armor_Maximum += 2;
									mStarTraderDbAdapter.updateShip_Max_Armor(
											mShipModel.Id,
											mShipModel.Armor_Maximum);
									mShipModel.Crew_Maximum += 10;
									mStarTraderDbAdapter.updateShip_Max_Crew(
											mShipModel.Id,
											mShipModel.Crew_Maximum);
									mShipModel.Hold_Maximum += 5;
									mStarTraderDbAdapter.updateShip_Max_Cargo(
											mShipModel.Id,
											mShipModel.Hold_Maximum);
									mShipModel.Upgrade_Crew = 10;
									mStarTraderDbAdapter.updateShip_Up_Crew(
											mShipModel.Id,
											mShipModel.Upgrade_Crew);
								}
								else if (upgrade_opt == 11) {
									mShipModel.Armor_Maximum += 2;
									mStarTraderDbAdapter.updateShip_Max_Armor(
											mShipModel.Id,
											mShipModel.Armor_Maximum);
									mShipModel.Crew_Maximum += 10;
									mStarTraderDbAdapter.updateShip_Max_Crew(
											mShipModel.Id,
											mShipModel.Crew_Maximum);
									mShipModel.Guns_Maximum += 2;
									mStarTraderDbAdapter.updateShip_Max_Guns(
											mShipModel.Id,
											mShipModel.Guns_Maximum);
									mShipModel.Upgrade_Crew = 11;
									mStarTraderDbAdapter.updateShip_Up_Crew(
											mShipModel.Id,
											mShipModel.Upgrade_Crew);
								}
								else if (upgrade_opt == 12) {
									mShipModel.Upgrade_Crew = 12;
									mStarTraderDbAdapter.updateShip_Up_Crew(
											mShipModel.Id,
											mShipModel.Upgrade_Crew);
									mShipModel.Crew_Maximum += 8;
									mStarTraderDbAdapter.updateShip_Max_Crew(
											mShipModel.Id,
											mShipModel.Crew_Maximum);
									mShipModel.Hold_Maximum += 8;
									mStarTraderDbAdapter.updateShip_Max_Cargo(
											mShipModel.Id,
											mShipModel.Hold_Maximum);
								}
								// The log entry uses the crew row of the name tables.
								String log = MessageFormat.format(getString(R.string.today_the_0_had_a_1_upgrade),
										mShipModel.ShipDisplayName,
										MessageModel.UPGRADES[3],
										ShipModel.UPGRADEINDEX[3][mShipModel.Upgrade_Crew],
										mSectorDockModel.DisplayName);
								mStarTraderDbAdapter.createLogEntry(mCharacterModel.Id, mCharacterModel.Turn, log);

							}  else if (upgrade_class == 4 && (mShipModel.Upgrade_Board == 0 || ShipModel.UPGRADE_CAN_REMOVE[(upgrade_class)][(mShipModel.Upgrade_Board)] == true)) {
								// In boarding options 1 to 4 and 7 to 12, the recorded slot value
								// is the only change; option 5 adds hold space and option 6 adds
								// armor.
								if (upgrade_opt == 1) {
									mStarTraderDbAdapter.updateShip_Up_Board(
											mShipModel.Id, 1);
									mShipModel.Upgrade_Board = 1;
									mStarTraderDbAdapter.updateShip_Up_Board(
											mShipModel.Id,
											mShipModel.Upgrade_Board);
								}
								else if (upgrade_opt == 2) {
									mStarTraderDbAdapter.updateShip_Up_Board(
											mShipModel.Id, 2);
									mShipModel.Upgrade_Board = 2;
									mStarTraderDbAdapter.updateShip_Up_Board(
											mShipModel.Id,
											mShipModel.Upgrade_Board);
								}
								else if (upgrade_opt == 3) {
									mStarTraderDbAdapter.updateShip_Up_Board(
											mShipModel.Id, 3);
									mShipModel.Upgrade_Board = 3;
									mStarTraderDbAdapter.updateShip_Up_Board(
											mShipModel.Id,
											mShipModel.Upgrade_Board);
								}
								else if (upgrade_opt == 4) {
									mStarTraderDbAdapter.updateShip_Up_Board(
											mShipModel.Id, 4);
									mShipModel.Upgrade_Board = 4;
									mStarTraderDbAdapter.updateShip_Up_Board(
											mShipModel.Id,
											mShipModel.Upgrade_Board);
								}
								else if (upgrade_opt == 5) {
									// +7 hold, the only cargo change in this class.
									mShipModel.Hold_Maximum += 7;
									mStarTraderDbAdapter.updateShip_Max_Cargo(
											mShipModel.Id,
											mShipModel.Hold_Maximum);
									mShipModel.Upgrade_Board = 5;
									mStarTraderDbAdapter.updateShip_Up_Board(
											mShipModel.Id,
											mShipModel.Upgrade_Board);
								}
								else if (upgrade_opt == 6) {
									mShipModel.Armor_Maximum += 2;
									mStarTraderDbAdapter.updateShip_Max_Armor(
											mShipModel.Id,
											mShipModel.Armor_Maximum);
									mShipModel.Upgrade_Board = 6;
									mStarTraderDbAdapter.updateShip_Up_Board(
											mShipModel.Id,
											mShipModel.Upgrade_Board);
								}
								else if (upgrade_opt == 7) {
									// Options 7 to 12 here record the slot value and nothing else.
									mShipModel.Upgrade_Board = 7;
									mStarTraderDbAdapter.updateShip_Up_Board(
											mShipModel.Id,
											mShipModel.Upgrade_Board);
								}
								else if (upgrade_opt == 8) {
									mShipModel.Upgrade_Board = 8;
									mStarTraderDbAdapter.updateShip_Up_Board(
											mShipModel.Id,
											mShipModel.Upgrade_Board);
								}
								else if (upgrade_opt == 9) {
									mShipModel.Upgrade_Board = 9;
									mStarTraderDbAdapter.updateShip_Up_Board(
											mShipModel.Id,
											mShipModel.Upgrade_Board);
								}
								else if (upgrade_opt == 10) {
									mShipModel.Upgrade_Board = 10;
									mStarTraderDbAdapter.updateShip_Up_Board(
											mShipModel.Id,
											mShipModel.Upgrade_Board);
								}
								else if (upgrade_opt == 11) {
									mShipModel.Upgrade_Board = 11;
									mStarTraderDbAdapter.updateShip_Up_Board(
											mShipModel.Id,
											mShipModel.Upgrade_Board);
								}
								else if (upgrade_opt == 12) {
									mShipModel.Upgrade_Board = 12;
									mStarTraderDbAdapter.updateShip_Up_Board(
											mShipModel.Id,
											mShipModel.Upgrade_Board);
								}
								// The log entry uses the boarding row of the name tables.
								String log = MessageFormat.format(getString(R.string.today_the_0_had_a_1_upgrade),
										mShipModel.ShipDisplayName,
										MessageModel.UPGRADES[4],
										ShipModel.UPGRADEINDEX[4][mShipModel.Upgrade_Board],
										mSectorDockModel.DisplayName);
								mStarTraderDbAdapter.createLogEntry(mCharacterModel.Id, mCharacterModel.Turn, log);
							}
							// Closes the adapter opened for the purchase. The title and
							// description are then replaced with a completion notice and the
							// amount charged, and the confirm button stays disabled.
							disconnectDatabase();
							((TextView) findViewById(R.id.sector_menu_docked_starport_title))
							.setText(MessageFormat.format(getString(R.string.installation_of_0_upgrades_complete),MessageModel.UPGRADES[(upgrade_class)]));
							((TextView) findViewById(R.id.sector_menu_docked_starport_desc))
							.setText(MessageFormat.format(getString(R.string.full_payment_of_0_has_been_withdrawn), Common.CalculateSpaceCurrency(upcost)));
						}
						else {
							// The toast is the only feedback here; credits, turn and ship are left
							// untouched.
							Toaster.ShowHazardToast(SectorMenu_Docked_StarTrader_Upgrade.this,
									"The Captain does not have enough Credits to complete this transaction.",
									R.drawable.water_fuel_hud);
						}
					}
				});
				// Cancelling reruns populateData, whose lock checks may disable the button again.
				ald.setNegativeButton(R.string.no_nevermind,
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						populateData();
						// Uses the same upcost test as createUpgrade to decide whether to enable
						// the button again.
						if (upcost <= mCharacterModel.Credits) {
							((Button) findViewById(R.id.sector_menu_docked_shipyard_upgrade_confirm))
							.setEnabled(true);
						}
					}
				});
				// The dialog runs asynchronously, so onClick returns at once with the button still
				// disabled until a choice is made.
				ald.show();
			}
		});

		((Button) findViewById(R.id.sector_menu_cancel))
		.setOnClickListener(new View.OnClickListener() {
			// Leaving through this button returns the models exactly as the back key does.
			public void onClick(View v) {
				saveAndFinish();
				KeepMusicOn = true;
			}
		});
	}

	/**
	 * Returns the dock, ship and character models, possibly changed by a purchase, under the same
	 * extra keys they arrived with, then closes the screen. The sector and rank models are not
	 * returned.
	 */
	private void saveAndFinish() {
		Bundle bundle = new Bundle();
		bundle.putSerializable("dock_model_extra", mSectorDockModel);
		bundle.putSerializable("ship_model_extra", mShipModel);
		bundle.putSerializable("character_model_extra", mCharacterModel);

		Intent mIntent = new Intent();
		mIntent.putExtras(bundle);
		// RESULT_OK is set even when nothing was bought; the caller still gets the dock with its
		// decremented upgrade counter.
		setResult(RESULT_OK, mIntent);
		finish();
		KeepMusicOn = true;
	}

	/**
	 * The back key, when not repeating, returns the models in the same way as the cancel button.
	 * The event is then still passed to the base class, and repeat events skip the save.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			saveAndFinish();
			KeepMusicOn = true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
