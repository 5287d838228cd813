/*
 * Runs the starport shipyard screen. Here the captain compares the current ship with one ship for
 * sale, then either trades the current ship in or buys the sale ship outright. onCreate unpacks
 * the serialized models from the launching intent, generates a sale ship when none was passed, and
 * calls populateData. populateData fills both ship panels, prices the deal and enables or hides
 * the two confirm buttons. The confirm handlers recompute the price and write the ship, credits,
 * score, turn and log changes through mStarTraderDbAdapter between connectDatabase and
 * disconnectDatabase, then reload the current ship. The cancel button, the back key and both
 * successful confirms finish through saveAndFinish, which hands the dock, ship and character
 * models back as the activity result.
 */
package com.renrolix.games.startraders.sector;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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

import java.text.MessageFormat;

public class SectorMenu_Docked_StarTrader extends StarTraderActivity {

	/**
	 * Request code passed to finishActivity in saveAndFinish, so any child activity started under
	 * this code is closed along with this screen.
	 */
	protected static final int ACTIVITY_STARTRADER = 4;
	private SectorDockModel mSectorDockModel;
	private ShipModel mShipModel;
	/**
	 * Ship on offer. It comes from the intent, from createShip or from the catalog picker, and its
	 * empire id is overwritten with the sector's each time it is set.
	 */
	private ShipModel mSaleShipModel;
	private CharacterModel mCharacterModel;
	private SectorModel mSectorModel;
	private RankModel mRankModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extras bundle is assumed present; getExtras returns null when the intent carries
		// none, and the first getSerializable call would then throw. These keys must match the
		// ones the caller puts and the ones saveAndFinish writes back.
		Bundle extras = getIntent().getExtras();
		mSectorDockModel = (SectorDockModel) extras.getSerializable("dock_model_extra");
		mShipModel = (ShipModel) extras.getSerializable("ship_model_extra");
		mCharacterModel = (CharacterModel) extras.getSerializable("character_model_extra");
		mSectorModel = (SectorModel) extras.getSerializable("sector_model_extra");
		mRankModel = (RankModel) extras.getSerializable("ranks");
		mSaleShipModel = (ShipModel) extras.getSerializable("ship2_model_extra");

		setContentView(R.layout.sector_menu_docked_startraders);

		decorateBackground(R.id.view_root, R.drawable.st_ui_goldgrid);

		bindButtons();

		// A ship is generated only when no sale ship was passed in, so a caller that supplies
		// ship2_model_extra gets that same offer shown.
		if (mSaleShipModel == null)
			createShip();

		// Stamped before populateData so the displayed and later saved sale ship carries the
		// sector's empire id.
		mSaleShipModel.ShipEmpireId = mSectorModel.EmpireId;
		populateData();

	}

	/**
	 * Generates a random sale ship through a GameModel built for this character and sector, then
	 * records it in the dock model.
	 */
	private void createShip() {
		GameModel mGameModel = new GameModel(mCharacterModel.Id, mSectorModel.Id);
		// The type bound grows with rank and edict and is capped at 5, so nextInt picks a type
		// from 0 to at most 4. Rank 1 with Edict 0 gives 1+3+0-1 = 3, so types 0 to 2; Rank 2 with
		// Edict 1 gives 5, kept at 5. The bound must stay positive, because Random.nextInt throws
		// for zero or less.
		int shipType = mRankModel.Rank + 3 + mRankModel.Edict - 1;
		if (shipType > 4)
			shipType = 5;
		mGameModel.GenerateEnemyShip(Common.TheDice.nextInt(shipType),
				mSectorModel, false, mCharacterModel.GameDifficult,
				mCharacterModel.CharacterGameLevel() + mRankModel.Rank + 15);

		// The generated ship is read back from the game model's TurnCombatShip field, which
		// GenerateEnemyShip fills.
		mSaleShipModel = mGameModel.TurnCombatShip;
		// Adding the ship to the catalog makes it selectable from the trade menu list. The dock's
		// new-ship counter drops by one for each generated ship.
		mSectorDockModel.StarPortShipCatalog.add(mSaleShipModel);
		mSectorDockModel.StarPortNewShips--;
	}

	/**
	 * Wires five buttons: the status screen, trade-in confirm, cancel, outright purchase confirm
	 * and the catalog picker.
	 */
	private void bindButtons() {

		((Button) findViewById(R.id.sector_menu_status))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent myIntent;
						myIntent = new Intent(v.getContext(),
								StatusMenuCharacterTab.class);
						KeepMusicOn = true;
						startActivity(myIntent);

					}
				});

		((Button) findViewById(R.id.sector_menu_docked_shipyard_trade_confirm))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(final View v) {

						// Trade-in: the current ship is scrapped, and its scrap value is deducted
						// from the sale ship's price.
						AlertDialog.Builder ald = new AlertDialog.Builder(
								v.getContext());

						ald.setIcon(android.R.drawable.ic_dialog_alert)
								.setTitle(R.string.confirm_ship_purchase)
								.setMessage(
										MessageFormat
												.format(getString(R.string.sell_the_0_this_cannot_be_undone),
														mShipModel.ShipDisplayName,
														mShipModel.ShipDisplayName));

						ald.setPositiveButton(R.string.purchase,
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
											int which) {

										// The price is recomputed at confirm time with the same
										// formula as populateData, rather than relying on the
										// button's enabled state.
										int scrap = makeScrapCost();

										double d = (mSaleShipModel.ShipCost * mSectorDockModel.StarPortScore);
										double e = (mCharacterModel.CharacterTypeId == 0 ? 0.88 : 1);
										// Example: ShipCost 100000 and StarPortScore 1.1 give d =
										// 110000. A character of type 0 pays 0.88 of that, 96800,
										// and with scrap 30000 the deal costs 66800. A negative
										// dealCost means the trade pays the captain, and
										// subtracting it below adds credits.
										int dealCost = (int) (e * d) - scrap;

										// With too few credits only a toast appears; the dialog
										// closes and no state changes.
										if (mCharacterModel.Credits < dealCost)
											Toaster.ShowHazardToast(
													SectorMenu_Docked_StarTrader.this,
													"The Captain does not have enough Credits to complete this transaction.",
													R.drawable.water_fuel_hud);
										else {
											// buy it
											connectDatabase();
											// In-memory credits change first; they are written to
											// the database further down with
											// updateCharacterCredits.
											mCharacterModel.Credits = mCharacterModel.Credits
													- dealCost;

											// set ship
											// location
											mSaleShipModel.ShipSectorId = mShipModel.ShipSectorId;

											// The sale ship's hold is emptied before it is saved,
											// so the stored ship starts with no cargo.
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

											// Log the Deal
											mStarTraderDbAdapter
													.createLogEntry(
															mCharacterModel.Id,
															mCharacterModel.Turn,
															MessageFormat
																	.format("On this fine day we have purchased a new ship!  The {0} has flown her last with us and I am now the Captain of the {1}, a beautiful craft that is now ours by Shalun Law.",
																			mShipModel.ShipDisplayName,
																			mSaleShipModel.ShipDisplayName));

											// Make the new ship

											long ship_id = GameModel
													.SaveShipToDatabase(
															mSaleShipModel.ShipDisplayName,
															mSaleShipModel,
															mStarTraderDbAdapter,
															mCharacterModel.Id);
											// assign character to new ship
											mStarTraderDbAdapter
													.updateCharacterShip(
															mCharacterModel.Id,
															ship_id);
											// The new row id becomes the character's ship id. The
											// crew, morale and fetch calls below all target it, so
											// this assignment must run before them.
											mCharacterModel.ShipID = (int) ship_id;

											// scrap the current ship
											mStarTraderDbAdapter.deleteShip(mShipModel.Id);

											// update character
											mStarTraderDbAdapter
													.updateCharacterCredits(
															mCharacterModel.Id,
															mCharacterModel.Credits);
											// Crew moves over from the old ship. If it exceeds the
											// new ship's maximum it is cut to that maximum and
											// morale drops by one; otherwise the whole crew
											// transfers and morale rises by one. For example, 40
											// crew going into a ship with Crew_Maximum 30 stores
											// 30. Morale is adjusted on the old ship model and
											// then written to the new ship's row.
											if (mShipModel.Crew > mSaleShipModel.Crew_Maximum) {
												mStarTraderDbAdapter
														.updateShip_Crew(
																mCharacterModel.ShipID,
																mSaleShipModel.Crew_Maximum,
																mSaleShipModel.Crew_Maximum);
												mShipModel.ShipMorale--;
											} else {
												mStarTraderDbAdapter
														.updateShip_Crew(
																mCharacterModel.ShipID,
																mShipModel.Crew,
																mSaleShipModel.Crew_Maximum);
												mShipModel.ShipMorale++;
											}

											// morale
											mStarTraderDbAdapter
													.updateShip_Morale(
															mCharacterModel.ShipID,
															mShipModel.ShipMorale);

											// update score
											mStarTraderDbAdapter
													.updateScore_ShipCost(
															mCharacterModel.Id,
															dealCost);

											// Grab the new mShip model
											Cursor cShip = mStarTraderDbAdapter
													.fetchShip(mCharacterModel.ShipID);

											// Replaces the old ship model with the newly saved
											// ship read back from the database, so saveAndFinish
											// returns the new ship. The cursor is closed right
											// after.
											mShipModel = new ShipModel(cShip);
											cShip.close();

											// the new ship clears the criminal records
											mStarTraderDbAdapter
													.updateCharacter_Criminal_Clan(
															mCharacterModel.Id,
															0);
											mStarTraderDbAdapter
													.updateCharacter_Criminal_Syndicate(
															mCharacterModel.Id,
															0);

											// The deal costs game time: the turn advances by the
											// character's Negotiate value plus 16, so Negotiate 3
											// adds 19. The new turn is persisted next.
											mCharacterModel.Turn += mCharacterModel.Negotiate
													+ 16;
											mStarTraderDbAdapter
													.updateCharacterTurn(
															mCharacterModel.Id,
															mCharacterModel.Turn);

											// XP for this transaction
											mStarTraderDbAdapter
													.updateCharacter_AddCharacterXp(mCharacterModel.Id);

											// update score
											mStarTraderDbAdapter
													.updateScore_ShipCost(
															mCharacterModel.Id,
															dealCost);
											mStarTraderDbAdapter
													.updateScore_Ships(mCharacterModel.Id);

											// The dock's catalog is emptied after any completed
											// deal, and this emptied dock model is what
											// saveAndFinish returns.
											mSectorDockModel.StarPortShipCatalog
													.clear();
											// The database is closed before finishing, since
											// saveAndFinish only builds the result bundle.
											disconnectDatabase();
											saveAndFinish();

											KeepMusicOn = true;
										}

									}
								}).setNegativeButton(R.string.no_nevermind,
										null) // do nothing
								.show();

					}
				});

		((Button) findViewById(R.id.sector_menu_cancel))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Cancel returns the models in their current in-memory state, which
						// includes any sale ship that createShip added to the catalog.
						saveAndFinish();
						KeepMusicOn = true;

					}
				});

		((Button) findViewById(R.id.sector_menu_docked_shipyard_purchase_confirm))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(final View v) {

						// Outright purchase: the current ship stays in use, and the sale ship is
						// stored as an additional ship.
						AlertDialog.Builder ald = new AlertDialog.Builder(
								v.getContext());

						ald.setIcon(android.R.drawable.ic_dialog_alert)
								.setTitle(R.string.confirm_ship_purchase)
								.setMessage(
										MessageFormat
												.format(getString(R.string.purchase_the_0_this_cannot_be_undone),
														mSaleShipModel.ShipDisplayName));

						ald.setPositiveButton(R.string.purchase,
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
											int which) {

										double d = (mSaleShipModel.ShipCost * mSectorDockModel.StarPortScore);
										double e = (mCharacterModel.CharacterTypeId == 0 ? 0.88 : 1);
										// Same price as the trade-in but with no scrap deduction.
										// For example, ShipCost 100000 at score 1.1 costs 110000,
										// or 96800 for a type-0 character.
										int dealCost = (int) (e * d);

										if (mCharacterModel.Credits < dealCost)
											Toaster.ShowHazardToast(
													SectorMenu_Docked_StarTrader.this,
													"The Captain does not have enough Credits to complete this transaction.",
													R.drawable.water_fuel_hud);
										else {
											// buy it
											connectDatabase();
											mCharacterModel.Credits = mCharacterModel.Credits
													- dealCost;

											// set ship
											// location
											mSaleShipModel.ShipSectorId = mShipModel.ShipSectorId;

											// Cargo is cleared as in the trade-in. The saved row
											// is then given status 4 with this sector and
											// character, the state that the log entry and toast
											// call Dry Dock.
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

											// Make the new ship

											long ship_id = GameModel
													.SaveShipToDatabase(
															mSaleShipModel.ShipDisplayName,
															mSaleShipModel,
															mStarTraderDbAdapter,
															mCharacterModel.Id);
											// status = 4
											mStarTraderDbAdapter
													.updateShip_Status(
															ship_id,
															4,
															mSectorModel.Id,
															mCharacterModel.Id);

											// Log the Deal
											mStarTraderDbAdapter
													.createLogEntry(
															mCharacterModel.Id,
															mCharacterModel.Turn,
															MessageFormat
																	.format("On this fine day we have purchased a new ship!  I have purchased the {0} and placed her in Dry Dock.  She is a beautiful craft that is now ours by Shalun Law.",
																			mSaleShipModel.ShipDisplayName));

											// update character
											mStarTraderDbAdapter
													.updateCharacterCredits(
															mCharacterModel.Id,
															mCharacterModel.Credits);

											// update score
											mStarTraderDbAdapter
													.updateScore_ShipCost(
															mCharacterModel.Id,
															dealCost);

											// Grab the current mShip model
											Cursor cShip = mStarTraderDbAdapter
													.fetchShip(mCharacterModel.ShipID);

											// Reloads the still-active ship by the unchanged
											// ShipID, so the returned ship model reflects the
											// database after the purchase.
											mShipModel = new ShipModel(cShip);
											cShip.close();

											// Same time cost as the trade-in: Negotiate plus 16
											// turns.
											mCharacterModel.Turn += mCharacterModel.Negotiate
													+ 16;
											mStarTraderDbAdapter
													.updateCharacterTurn(
															mCharacterModel.Id,
															mCharacterModel.Turn);

											// XP for this transaction
											mStarTraderDbAdapter
													.updateCharacter_AddCharacterXp(mCharacterModel.Id);

											// update score
											mStarTraderDbAdapter
													.updateScore_ShipCost(
															mCharacterModel.Id,
															dealCost);
											mStarTraderDbAdapter
													.updateScore_Ships(mCharacterModel.Id);

											// As with the trade-in, the catalog is emptied after
											// the purchase completes.
											mSectorDockModel.StarPortShipCatalog
													.clear();
											disconnectDatabase();
											saveAndFinish();

											KeepMusicOn = true;

											// The toast is raised after finish has been requested,
											// using this activity as its context.
											Toaster.ShowOperationToast(
													SectorMenu_Docked_StarTrader.this,
													"Your new ship is waiting in Dry Dock, located inside the Military Base.",
													R.drawable.water_fuel_hud);
										}

									}
								}).setNegativeButton(R.string.no_nevermind,
										null).show();

					}
				});

		((Button) findViewById(R.id.sector_menu_docked_shipyard_trade_menu))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Builds the picker labels in catalog iteration order, so the chosen index
						// maps straight back to the same catalog entry. An empty catalog yields a
						// dialog with no items.
						String items[] = new String[mSectorDockModel.StarPortShipCatalog
								.size()];
						int i = 0;
						for (ShipModel sM : mSectorDockModel.StarPortShipCatalog) {
							items[i] = sM.ShipDisplayName;
							i++;
						}

						AlertDialog.Builder builder = new AlertDialog.Builder(
								SectorMenu_Docked_StarTrader.this);
						builder.setTitle(R.string.select_a_bid);
						builder.setItems(items,
								new DialogInterface.OnClickListener() {

									public void onClick(
											DialogInterface dialogInterface,
											int item) {

										// Picking an entry swaps the offered ship and calls
										// populateData to redraw everything, including the deal
										// text and button states.
										mSaleShipModel = mSectorDockModel.StarPortShipCatalog
												.get(item);
										mSaleShipModel.ShipEmpireId = mSectorModel.EmpireId;

										populateData();

									}
								});

						AlertDialog alert = builder.create();
						alert.show();
					}
				});

	}

	/**
	 * Redraws the screen from the current models. It fills the sale ship's stats into the hostile
	 * panel and the current ship's stats into the status panel, then builds the deal text and sets
	 * the button states. It runs at creation and after each catalog pick.
	 */
	private void populateData() {

		((TextView) findViewById(R.id.sector_menu_docked_display_name))
				.setText(mSectorDockModel.DisplayName
						+ "\n"
						+ Common.CalculateCurrentDisplayDate(mCharacterModel.Turn));
		((ImageView) findViewById(R.id.status_display_sector_flag))
				.setImageBitmap(mImageManager.getBitmap(
						this,
						Common.IconHelper.GetFlagIcon(mSectorModel.EmpireId,
								getResources())));

		((ImageView) findViewById(R.id.status_display_sector_planet))
				.setImageBitmap(mImageManager.getBitmap(
						this,
						Common.IconHelper.GetPlanetIcon(
								mSectorModel.SectorTypeId, getResources())));

		((TextView) findViewById(R.id.hostile_display_ship_name))
				.setText(mSaleShipModel.ShipDisplayName);
		((TextView) findViewById(R.id.status_display_ship_name))
				.setText(mShipModel.ShipDisplayName);

		((TextView) findViewById(R.id.hostile_display_ship_max_armor))
				.setText(Integer.toString(mSaleShipModel.Armor_Maximum));
		((TextView) findViewById(R.id.hostile_display_ship_max_crew))
				.setText(Integer.toString(mSaleShipModel.Crew_Maximum));
		((TextView) findViewById(R.id.hostile_display_ship_max_engine))
				.setText(Integer.toString(mSaleShipModel.Engines_Maximum));
		((TextView) findViewById(R.id.hostile_display_ship_max_guns))
				.setText(Integer.toString(mSaleShipModel.Guns_Maximum));
		((TextView) findViewById(R.id.hostile_display_ship_max_hold))
				.setText(Integer.toString(mSaleShipModel.Hold_Maximum));
		((TextView) findViewById(R.id.hostile_display_ship_max_hull))
				.setText(Integer.toString(mSaleShipModel.Hull_Maximum));
		((TextView) findViewById(R.id.hostile_display_ship_max_solar))
				.setText(Integer.toString(mSaleShipModel.Solar_Maximum));
		((TextView) findViewById(R.id.hostile_display_ship_max_torp))
				.setText(Integer.toString(mSaleShipModel.Torpedos_Maximum));

		((TextView) findViewById(R.id.hostile_display_ship_hull))
				.setText(Integer.toString(mSaleShipModel.Hull));
		((TextView) findViewById(R.id.hostile_display_ship_armor))
				.setText(Integer.toString(mSaleShipModel.Armor));
		((TextView) findViewById(R.id.hostile_display_ship_crew))
				.setText(Integer.toString(mSaleShipModel.Crew));

		((TextView) findViewById(R.id.hostile_display_ship_engine))
				.setText(Integer.toString(mSaleShipModel.Engines));
		((TextView) findViewById(R.id.hostile_display_ship_guns))
				.setText(Integer.toString(mSaleShipModel.Guns));
		((TextView) findViewById(R.id.hostile_display_ship_hold))
				.setText(Integer.toString(mSaleShipModel.CurrentHold()));
		((TextView) findViewById(R.id.hostile_display_ship_solar))
				.setText(Integer.toString(mSaleShipModel.Solar));
		((TextView) findViewById(R.id.hostile_display_ship_torp))
				.setText(Integer.toString(mSaleShipModel.Torpedos));

		((TextView) findViewById(R.id.status_display_ship_max_armor))
				.setText(Integer.toString(mShipModel.Armor_Maximum));
		((TextView) findViewById(R.id.status_display_ship_max_crew))
				.setText(Integer.toString(mShipModel.Crew_Maximum));
		((TextView) findViewById(R.id.status_display_ship_max_engine))
				.setText(Integer.toString(mShipModel.Engines_Maximum));
		((TextView) findViewById(R.id.status_display_ship_max_guns))
				.setText(Integer.toString(mShipModel.Guns_Maximum));
		((TextView) findViewById(R.id.status_display_ship_max_hold))
				.setText(Integer.toString(mShipModel.Hold_Maximum));
		((TextView) findViewById(R.id.status_display_ship_max_hull))
				.setText(Integer.toString(mShipModel.Hull_Maximum));
		((TextView) findViewById(R.id.status_display_ship_max_solar))
				.setText(Integer.toString(mShipModel.Solar_Maximum));
		((TextView) findViewById(R.id.status_display_ship_max_torp))
				.setText(Integer.toString(mShipModel.Torpedos_Maximum));

		((TextView) findViewById(R.id.status_display_ship_hull))
				.setText(Integer.toString(mShipModel.Hull));
		((TextView) findViewById(R.id.status_display_ship_armor))
				.setText(Integer.toString(mShipModel.Armor));
		((TextView) findViewById(R.id.status_display_ship_crew))
				.setText(Integer.toString(mShipModel.Crew));

		((TextView) findViewById(R.id.status_display_ship_engine))
				.setText(Integer.toString(mShipModel.Engines));
		((TextView) findViewById(R.id.status_display_ship_guns))
				.setText(Integer.toString(mShipModel.Guns));
		((TextView) findViewById(R.id.status_display_ship_hold))
				.setText(Integer.toString(mShipModel.CurrentHold()));
		((TextView) findViewById(R.id.status_display_ship_solar))
				.setText(Integer.toString(mShipModel.Solar));
		((TextView) findViewById(R.id.status_display_ship_torp))
				.setText(Integer.toString(mShipModel.Torpedos));

		// An out-of-range speed or agility index is logged rather than crashing. Labels set before
		// the bad index keep their new text, and the later ones in this block are skipped.
		try {
			((TextView) findViewById(R.id.status_display_ship_speed))
					.setText(MessageModel.SPEED_NAMES[mShipModel.ShipSpeed]);
			((TextView) findViewById(R.id.status_display_ship_agile))
					.setText(MessageModel.AGILE_NAMES[mShipModel.ShipAgile]);
			((TextView) findViewById(R.id.hostile_display_ship_speed))
					.setText(MessageModel.SPEED_NAMES[mSaleShipModel.ShipSpeed]);
			((TextView) findViewById(R.id.hostile_display_ship_agile))
					.setText(MessageModel.AGILE_NAMES[mSaleShipModel.ShipAgile]);

		} catch (ArrayIndexOutOfBoundsException e) {
			GameLogger.PerformErrorLog("Error setting SPEED and AGILE.", e);
		}
		((TextView) findViewById(R.id.hostile_display_ship_red))
				.setText(String.format("%.2f", calcRations(mSaleShipModel,
						mCharacterModel, 0)));
		((TextView) findViewById(R.id.hostile_display_ship_green))
				.setText(String.format("%.2f", calcRations(mSaleShipModel,
						mCharacterModel, 1)));

		((TextView) findViewById(R.id.status_display_ship_red))
				.setText(String.format("%.2f", calcRations(mShipModel,
						mCharacterModel, 0)));
		((TextView) findViewById(R.id.status_display_ship_green))
				.setText(String.format("%.2f", calcRations(mShipModel,
						mCharacterModel, 1)));

		((ImageView) findViewById(R.id.ImageView04))
				.setImageBitmap(mImageManager.getBitmap(this,
						ShipModel.ShipIcons[mShipModel.ShipTypeId]));

		((ImageView) findViewById(R.id.ImageView05))
				.setImageBitmap(mImageManager.getBitmap(this,
						ShipModel.ShipIcons[mSaleShipModel.ShipTypeId]));

		// Same price formula as the confirm handlers; keep them in step so the text and enabled
		// states match what confirm charges.
		int scrap = makeScrapCost();

		double d = (mSaleShipModel.ShipCost * mSectorDockModel.StarPortScore);
		double e = (mCharacterModel.CharacterTypeId == 0 ? 0.88 : 1);

		int dealCost = (int) (e * d) - scrap;

		// The headline shows the scrap value and the sale price scaled by the port score, before
		// the character-type factor.
		String theDeal = MessageFormat
				.format(getString(R.string.your_current_ship_is_valued_at_0_in_scrap_and_this_new_ship),
						Common.CalculateSpaceCurrency(scrap),
						mSaleShipModel.ShipDisplayName,
						Common.CalculateSpaceCurrency((int) (mSaleShipModel.ShipCost * mSectorDockModel.StarPortScore)));

		// A positive dealCost means the trade costs money, so both the trade and no-trade prices
		// are listed. Zero or less is shown as a profit with the sign flipped; for example, -5000
		// shows 5000.
		if (dealCost > 0) {
			theDeal += MessageFormat
					.format("\n\n"
							+ getString(R.string.your_out_of_pocket_expense_with_a_trade),
							Common.CalculateSpaceCurrency(dealCost));
			theDeal += MessageFormat
					.format("\n\n"
							+ getString(R.string.your_out_of_pocket_expense_without_a_trade),
							Common.CalculateSpaceCurrency((int) (mSaleShipModel.ShipCost * mSectorDockModel.StarPortScore)));

		} else {
			theDeal += MessageFormat
					.format("\n\n"
							+ getString(R.string.your_operating_profit_on_a_trade),
							Common.CalculateSpaceCurrency(dealCost * -1));
		}

		theDeal += " "
				+ String.format("Your current bankroll is %s.",
						Common.CalculateSpaceCurrency(mCharacterModel.Credits));

		((Button) findViewById(R.id.sector_menu_docked_shipyard_trade_confirm))
				.setEnabled(true);
		((Button) findViewById(R.id.sector_menu_docked_shipyard_purchase_confirm))
				.setEnabled(true);

		// Both buttons were just re-enabled because this method reruns after each pick. Each is
		// then disabled when its price exceeds the credits. The purchase check compares the
		// port-scaled price before the character-type factor.
		if (dealCost > mCharacterModel.Credits)
			((Button) findViewById(R.id.sector_menu_docked_shipyard_trade_confirm))
					.setEnabled(false);

		if ((int) (mSaleShipModel.ShipCost * mSectorDockModel.StarPortScore) > mCharacterModel.Credits)
			((Button) findViewById(R.id.sector_menu_docked_shipyard_purchase_confirm))
					.setEnabled(false);

		connectDatabase();
		// The count of ships the character owns limits further outright purchases below.
		long ship_count = mStarTraderDbAdapter.count_Ships(mCharacterModel.Id);

		// Purchasing is open only with a rank above zero or in a sector of empire 0; otherwise the
		// button is hidden. The button is disabled above 25 ships when elite ships are on, and
		// above 3 otherwise. For example, owning 4 ships without elite ships disables it.
		if (mRankModel.Rank > 0 || mSectorModel.EmpireId == 0) {

			if (Common.IsEliteShips) {
				if (ship_count > 25)
					((Button) findViewById(R.id.sector_menu_docked_shipyard_purchase_confirm))
							.setEnabled(false);
			} else {
				if (ship_count > 3)
					((Button) findViewById(R.id.sector_menu_docked_shipyard_purchase_confirm))
							.setEnabled(false);
			}
		} else
			// empire does not trust a captain without rank
			((Button) findViewById(R.id.sector_menu_docked_shipyard_purchase_confirm))
					.setVisibility(View.GONE);

		((TextView) findViewById(R.id.sector_menu_docked_starport_desc))
				.setText(theDeal);

	}

	/**
	 * Scrap value of the current ship: weighted stats, plus half the ship cost rounded up, plus
	 * 2000 per upgrade point. The sum is raised 22% for a type-0 character and then scaled by
	 * 1.82, truncating after each multiply.
	 */
	protected int makeScrapCost() {
		int scrap = mShipModel.Armor * 350 + mShipModel.Torpedos * 700
				+ mShipModel.Guns * 200 + mShipModel.Hull * 500
				+ mShipModel.Solar * 200 + mShipModel.Engines * 300
				+ (mShipModel.ShipCost + 1) / 2
				+ (mShipModel.Upgrade_Armor + mShipModel.Upgrade_Board
				+ mShipModel.Upgrade_Crew + mShipModel.Upgrade_Solar 
				+ mShipModel.Upgrade_Torp) * 2000;

		// Example: Armor 2, Torpedos 1, Guns 3, Hull 4, Solar 1 and Engines 2 give 4800. ShipCost
		// 10001 adds 5001, and one upgrade point adds 2000, for 11801. Type 0 gives 14397 and then
		// 26202; any other type gives 21477.
		if (mCharacterModel.CharacterTypeId == 0)
			scrap = (int) (scrap * 1.22);

		scrap = (int) (scrap * 1.82);
		return scrap;
	}

	/**
	 * Returns the dock, ship and character models as RESULT_OK data; the sector, rank and sale
	 * ship are not included. setResult runs before finish so the caller receives the result.
	 */
	private void saveAndFinish() {
		Bundle bundle = new Bundle();
		bundle.putSerializable("dock_model_extra", this.mSectorDockModel);
		bundle.putSerializable("ship_model_extra", this.mShipModel);
		bundle.putSerializable("character_model_extra", this.mCharacterModel);
		Intent mIntent = new Intent();
		mIntent.putExtras(bundle);
		setResult(RESULT_OK, mIntent);
		finishActivity(ACTIVITY_STARTRADER);
		finish();
		KeepMusicOn = true;

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event is handled here: it finishes with the result and consumes
		// the key. Repeats of back and every other key go to the superclass.
		boolean flag = true;
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			saveAndFinish();
			KeepMusicOn = true;
		} else
			flag = super.onKeyDown(keyCode, event);
		return flag;
	}
}
