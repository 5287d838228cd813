/*
 * Shows the cargo of a defeated ship beside the player's own hold and lets the player move each
 * resource between them through the trade screen. onCreate reads the player ship, the defeated
 * ship and the character from the intent extras. populateData then fills the labels, and
 * bindButtons wires one button per resource. Each button packs a TradeModel that treats the
 * defeated ship's hold as the dock side, and starts the trade screen with a request code equal to
 * the resource id. onActivityResult uses that code to copy the returned counts and credits into
 * both ship models and the database, then redraws. The abort button and the back key both hand all
 * three models back to the caller with RESULT_OK.
 */
package com.renrolix.games.startraders.combat;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrolix.games.startraders.R;
import com.renrolix.games.startraders.StarTraderActivity;
import com.renrolix.games.startraders.StarTraderDbAdapter;
import com.renrolix.games.startraders.models.CharacterModel;
import com.renrolix.games.startraders.models.Common;
import com.renrolix.games.startraders.models.MessageModel;
import com.renrolix.games.startraders.models.ShipModel;
import com.renrolix.games.startraders.models.TradeModel;
import com.renrolix.games.startraders.sector.SectorMenu_Docked_Exchange_Trade;

/**
 * The three models are held for the screen's whole life, trade results change them in place, and
 * saveAndFinish returns those same objects to the calling activity.
 */
public class CombatMenu_Victory_Cargo extends StarTraderActivity {
	/**
	 * Player's ship: its counts fill the hold column, size each trade's free space, and take the
	 * counts returned by each trade.
	 */
	private ShipModel mShipModel;
	/**
	 * The defeated ship, read from the ship2_model_extra key; its hold is the dock side of every
	 * trade, and its display name and empire id label the screen.
	 */
	private ShipModel mHostileShip = null;
	private CharacterModel mCharacterModel;
	private CharacterModel mHosileCharacter = null;
	/**
	 * Built in populateData and passed as TradeLocation on every trade; onCreate runs populateData
	 * before any listener is bound, so no button sees it empty.
	 */
	private String mLootName = "";

	// ----------------------------------------
	// Activity lifecycle methods
	// ----------------------------------------
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Retrieve the ship, hostile ship, and character model
		Bundle extras = getIntent().getExtras();
		// The launching intent must carry extras under all three keys; a missing model stays null
		// and populateData stops on its first read of it.
		mShipModel = (ShipModel) extras.getSerializable("ship_model_extra");
		mHostileShip = (ShipModel) extras.getSerializable("ship2_model_extra");
		mCharacterModel = (CharacterModel) extras.getSerializable("character_model_extra");

		// The layout has to be set before populateData and bindButtons, since both look up their
		// views by id in it.
		setContentView(R.layout.combat_menu_victory_cargo);
		decorateBackground(R.id.view_root, R.drawable.st_ui_starfield);

		// Populate the display
		populateData();

		// Bind click listeners
		bindButtons();
	}

	// ----------------------------------------
	// Private methods
	// ----------------------------------------
	private void populateData() {

		// Rebuilt on each populateData call, including the redraw after every trade, from the loot
		// button text, a space and the defeated ship's name.
		mLootName = getResources().getString(R.string.combat_menu_victory_button_loot) + " "
				+ mHostileShip.ShipDisplayName;
		// Set the ships name, and the current date
		TextView tv = (TextView) findViewById(R.id.sector_menu_docked_display_name);
		// Two lines: the defeated ship's name, then a date that Common derives from the
		// character's current turn.
		String displayName = mHostileShip.ShipDisplayName + "\n"
				+ Common.CalculateCurrentDisplayDate(mCharacterModel.Turn);
		tv.setText(displayName);

		// Populate the empire flag
		ImageView iv = (ImageView) findViewById(R.id.character_flag);
		// The empire id is cast to int for the icon lookup, and the bitmap is fetched through the
		// inherited image manager.
		iv.setImageBitmap(mImageManager.getBitmap(this, Common.IconHelper.GetFlagIcon((int) mHostileShip.ShipEmpireId, getResources())));

		// Ship Hold current/max
		tv = (TextView) findViewById(R.id.status_display_ship_hold);
		// CurrentHold is the ship's total load, shown against Hold_Maximum; the redraw after a
		// trade picks up the new total.
		tv.setText(Integer.toString(mShipModel.CurrentHold()));
		tv = (TextView) findViewById(R.id.status_display_ship_max_hold);
		tv.setText(Integer.toString(mShipModel.Hold_Maximum));

		// Resources
		tv = (TextView) findViewById(R.id.exchange_trade_hold_rations);
		// Each resource row pairs the player's count in the hold_ view with the defeated ship's
		// count in the matching dock_ view.
		tv.setText(Integer.toString(mShipModel.Hold_Rations));
		tv = (TextView) findViewById(R.id.exchange_trade_dock_rations);
		tv.setText(Integer.toString(mHostileShip.Hold_Rations));

		tv = (TextView) findViewById(R.id.exchange_trade_hold_lux_rations);
		tv.setText(Integer.toString(mShipModel.Hold_Lux_Rations));
		tv = (TextView) findViewById(R.id.exchange_trade_dock_lux_rations);
		tv.setText(Integer.toString(mHostileShip.Hold_Lux_Rations));

		tv = (TextView) findViewById(R.id.exchange_trade_hold_spice);
		tv.setText(Integer.toString(mShipModel.Hold_Spice));
		tv = (TextView) findViewById(R.id.exchange_trade_dock_spice);
		tv.setText(Integer.toString(mHostileShip.Hold_Spice));

		tv = (TextView) findViewById(R.id.exchange_trade_hold_crystal);
		tv.setText(Integer.toString(mShipModel.Hold_Crystals));
		tv = (TextView) findViewById(R.id.exchange_trade_dock_crystal);
		tv.setText(Integer.toString(mHostileShip.Hold_Crystals));

		tv = (TextView) findViewById(R.id.exchange_trade_hold_vodka);
		tv.setText(Integer.toString(mShipModel.Hold_Vodka));
		tv = (TextView) findViewById(R.id.exchange_trade_dock_vodka);
		tv.setText(Integer.toString(mHostileShip.Hold_Vodka));

		tv = (TextView) findViewById(R.id.exchange_trade_hold_chemicals);
		tv.setText(Integer.toString(mShipModel.Hold_Chemicals));
		tv = (TextView) findViewById(R.id.exchange_trade_dock_chemicals);
		tv.setText(Integer.toString(mHostileShip.Hold_Chemicals));

		tv = (TextView) findViewById(R.id.exchange_trade_hold_clothing);
		tv.setText(Integer.toString(mShipModel.Hold_Clothing));
		tv = (TextView) findViewById(R.id.exchange_trade_dock_clothing);
		tv.setText(Integer.toString(mHostileShip.Hold_Clothing));

		tv = (TextView) findViewById(R.id.exchange_trade_hold_plants);
		tv.setText(Integer.toString(mShipModel.Hold_Plants));
		tv = (TextView) findViewById(R.id.exchange_trade_dock_plants);
		tv.setText(Integer.toString(mHostileShip.Hold_Plants));

		tv = (TextView) findViewById(R.id.exchange_trade_hold_metals);
		tv.setText(Integer.toString(mShipModel.Hold_Metals));
		tv = (TextView) findViewById(R.id.exchange_trade_dock_metals);
		tv.setText(Integer.toString(mHostileShip.Hold_Metals));

		tv = (TextView) findViewById(R.id.exchange_trade_hold_artifacts);
		tv.setText(Integer.toString(mShipModel.Hold_Artifacts));
		tv = (TextView) findViewById(R.id.exchange_trade_dock_artifacts);
		tv.setText(Integer.toString(mHostileShip.Hold_Artifacts));

		tv = (TextView) findViewById(R.id.exchange_trade_hold_weapons);
		tv.setText(Integer.toString(mShipModel.Hold_Weapons));
		tv = (TextView) findViewById(R.id.exchange_trade_dock_weapons);
		tv.setText(Integer.toString(mHostileShip.Hold_Weapons));

		tv = (TextView) findViewById(R.id.exchange_trade_hold_electronics);
		tv.setText(Integer.toString(mShipModel.Hold_Electronics));
		tv = (TextView) findViewById(R.id.exchange_trade_dock_electronics);
		tv.setText(Integer.toString(mHostileShip.Hold_Electronics));

		tv = (TextView) findViewById(R.id.exchange_trade_hold_records);
		tv.setText(Integer.toString(mShipModel.Hold_Records));
		tv = (TextView) findViewById(R.id.exchange_trade_dock_records);
		tv.setText(Integer.toString(mHostileShip.Hold_Records));

	}

	/**
	 * Listeners build their TradeModel at click time, so each trade reads the models' current
	 * counts, which onActivityResult updates after every completed trade.
	 */
	private void bindButtons() {
		// Rations
		Button button = (Button) findViewById(R.id.exchange_trade_rations);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent myIntent = new Intent(v.getContext(),
						SectorMenu_Docked_Exchange_Trade.class);
				// A fresh TradeModel per click; the trade screen receives it under
				// trade_model_extra, and onActivityResult reads the edited copy back under the
				// same key.
				TradeModel tradeModel = new TradeModel();
				tradeModel.CharacterCredits = mCharacterModel.Credits;
				tradeModel.ResourceInHold = mShipModel.Hold_Rations;
				// The defeated ship's count fills the dock side, so the stock the trade screen
				// offers here is the loot.
				tradeModel.ResourceInDock = mHostileShip.Hold_Rations;
				// Index 0 is used for the name, the id and the request code; all three must name
				// the same resource, because onActivityResult picks the fields to update by
				// request code alone.
				tradeModel.ResourceTraded = MessageModel.ResourceNames[0];
				// Free space is Hold_Maximum minus CurrentHold; for example, a 100-unit hold
				// carrying 90 units leaves 10.
				tradeModel.HoldEmptyUnits = mShipModel.Hold_Maximum
						- mShipModel.CurrentHold();
				// Crew upgrade holds up to 25 rations outside the hold,
				// so raise the allowed amount to match
				if (mShipModel.Upgrade_Crew == 6 && mShipModel.Hold_Rations < 25) {
					// Example: with Upgrade_Crew at 6, 4 rations aboard and 10 units free, the
					// allowance becomes 10 + (25 - 4) = 31. With 25 or more rations aboard, no
					// bonus is added.
					tradeModel.HoldEmptyUnits = tradeModel.HoldEmptyUnits
							+ (25 - mShipModel.Hold_Rations);
				}
				tradeModel.ResourceTradedId = 0;
				tradeModel.TradeLocation = mLootName;
				tradeModel.EmpireId = (int) mHostileShip.ShipEmpireId;
				tradeModel.TradeTurn = mCharacterModel.Turn;
				myIntent.putExtra("trade_model_extra", tradeModel);
				// The inherited KeepMusicOn flag is set on every path that leaves this screen,
				// both here and on exit.
				KeepMusicOn = true;
				// Request code 0 sends the result to the rations case of onActivityResult.
				startActivityForResult(myIntent, 0);
			}
		});
		// Spice
		button = (Button) findViewById(R.id.exchange_trade_spice);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent myIntent = new Intent(v.getContext(),
						SectorMenu_Docked_Exchange_Trade.class);
				TradeModel tradeModel = new TradeModel();
				tradeModel.CharacterCredits = mCharacterModel.Credits;
				tradeModel.ResourceInHold = mShipModel.Hold_Spice;
				tradeModel.ResourceInDock = mHostileShip.Hold_Spice;
				// Spice uses index 10 for the name, the id and the request code alike.
				tradeModel.ResourceTraded = MessageModel.ResourceNames[10];
				tradeModel.HoldEmptyUnits = mShipModel.Hold_Maximum
						- mShipModel.CurrentHold();
				tradeModel.ResourceTradedId = 10;
				tradeModel.TradeLocation = mLootName;
				tradeModel.EmpireId = (int) mHostileShip.ShipEmpireId;
				tradeModel.TradeTurn = mCharacterModel.Turn;
				myIntent.putExtra("trade_model_extra", tradeModel);
				KeepMusicOn = true;
				startActivityForResult(myIntent, 10);
			}
		});
		// Crystal
		button = (Button) findViewById(R.id.exchange_trade_crystal);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent myIntent = new Intent(v.getContext(),
						SectorMenu_Docked_Exchange_Trade.class);
				TradeModel tradeModel = new TradeModel();
				tradeModel.CharacterCredits = mCharacterModel.Credits;
				tradeModel.ResourceInHold = mShipModel.Hold_Crystals;
				tradeModel.ResourceInDock = mHostileShip.Hold_Crystals;
				// Crystals use index 11 throughout; the switch in onActivityResult has the
				// matching case.
				tradeModel.ResourceTraded = MessageModel.ResourceNames[11];
				tradeModel.HoldEmptyUnits = mShipModel.Hold_Maximum
						- mShipModel.CurrentHold();
				tradeModel.ResourceTradedId = 11;
				tradeModel.TradeLocation = mLootName;
				tradeModel.EmpireId = (int) mHostileShip.ShipEmpireId;
				tradeModel.TradeTurn = mCharacterModel.Turn;
				myIntent.putExtra("trade_model_extra", tradeModel);
				KeepMusicOn = true;
				startActivityForResult(myIntent, 11);
			}
		});
		// Vodka
		button = (Button) findViewById(R.id.exchange_trade_vodka);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent myIntent = new Intent(v.getContext(),
						SectorMenu_Docked_Exchange_Trade.class);
				TradeModel tradeModel = new TradeModel();
				tradeModel.CharacterCredits = mCharacterModel.Credits;
				tradeModel.ResourceInHold = mShipModel.Hold_Vodka;
				tradeModel.ResourceInDock = mHostileShip.Hold_Vodka;
				// Vodka uses index 7, chemicals 6, plants 9 and metals 12; none of these four gets
				// an upgrade allowance.
				tradeModel.ResourceTraded = MessageModel.ResourceNames[7];
				tradeModel.HoldEmptyUnits = mShipModel.Hold_Maximum
						- mShipModel.CurrentHold();
				tradeModel.ResourceTradedId = 7;
				tradeModel.TradeLocation = mLootName;
				tradeModel.EmpireId = (int) mHostileShip.ShipEmpireId;
				tradeModel.TradeTurn = mCharacterModel.Turn;
				myIntent.putExtra("trade_model_extra", tradeModel);
				KeepMusicOn = true;
				startActivityForResult(myIntent, 7);
			}
		});
		// Chemicals
		button = (Button) findViewById(R.id.exchange_trade_chemicals);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent myIntent = new Intent(v.getContext(),
						SectorMenu_Docked_Exchange_Trade.class);
				TradeModel tradeModel = new TradeModel();
				tradeModel.CharacterCredits = mCharacterModel.Credits;
				tradeModel.ResourceInHold = mShipModel.Hold_Chemicals;
				tradeModel.ResourceInDock = mHostileShip.Hold_Chemicals;
				tradeModel.ResourceTraded = MessageModel.ResourceNames[6];
				tradeModel.HoldEmptyUnits = mShipModel.Hold_Maximum
						- mShipModel.CurrentHold();
				tradeModel.ResourceTradedId = 6;
				tradeModel.TradeLocation = mLootName;
				tradeModel.EmpireId = (int) mHostileShip.ShipEmpireId;
				tradeModel.TradeTurn = mCharacterModel.Turn;
				myIntent.putExtra("trade_model_extra", tradeModel);
				KeepMusicOn = true;
				startActivityForResult(myIntent, 6);
			}
		});
		// Plants
		button = (Button) findViewById(R.id.exchange_trade_plants);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent myIntent = new Intent(v.getContext(),
						SectorMenu_Docked_Exchange_Trade.class);
				TradeModel tradeModel = new TradeModel();
				tradeModel.CharacterCredits = mCharacterModel.Credits;
				tradeModel.ResourceInHold = mShipModel.Hold_Plants;
				tradeModel.ResourceInDock = mHostileShip.Hold_Plants;
				tradeModel.ResourceTraded = MessageModel.ResourceNames[9];
				tradeModel.HoldEmptyUnits = mShipModel.Hold_Maximum
						- mShipModel.CurrentHold();
				tradeModel.ResourceTradedId = 9;
				tradeModel.TradeLocation = mLootName;
				tradeModel.EmpireId = (int) mHostileShip.ShipEmpireId;
				tradeModel.TradeTurn = mCharacterModel.Turn;
				myIntent.putExtra("trade_model_extra", tradeModel);
				KeepMusicOn = true;
				startActivityForResult(myIntent, 9);
			}
		});
		// Metals
		button = (Button) findViewById(R.id.exchange_trade_metals);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent myIntent = new Intent(v.getContext(),
						SectorMenu_Docked_Exchange_Trade.class);
				TradeModel tradeModel = new TradeModel();
				tradeModel.CharacterCredits = mCharacterModel.Credits;
				tradeModel.ResourceInHold = mShipModel.Hold_Metals;
				tradeModel.ResourceInDock = mHostileShip.Hold_Metals;
				tradeModel.ResourceTraded = MessageModel.ResourceNames[12];
				tradeModel.HoldEmptyUnits = mShipModel.Hold_Maximum
						- mShipModel.CurrentHold();
				tradeModel.ResourceTradedId = 12;
				tradeModel.TradeLocation = mLootName;
				tradeModel.EmpireId = (int) mHostileShip.ShipEmpireId;
				tradeModel.TradeTurn = mCharacterModel.Turn;
				myIntent.putExtra("trade_model_extra", tradeModel);
				KeepMusicOn = true;
				startActivityForResult(myIntent, 12);
			}
		});
		// Artifacts
		button = (Button) findViewById(R.id.exchange_trade_artifacts);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent myIntent = new Intent(v.getContext(),
						SectorMenu_Docked_Exchange_Trade.class);
				TradeModel tradeModel = new TradeModel();
				tradeModel.CharacterCredits = mCharacterModel.Credits;
				tradeModel.ResourceInHold = mShipModel.Hold_Artifacts;
				tradeModel.ResourceInDock = mHostileShip.Hold_Artifacts;
				tradeModel.ResourceTraded = MessageModel.ResourceNames[5];
				tradeModel.HoldEmptyUnits = mShipModel.Hold_Maximum
						- mShipModel.CurrentHold();
				// Boarding upgrade allows holding up to 25 extra units
				if (mShipModel.Upgrade_Board == 10
						&& mShipModel.Hold_Artifacts < 25) {
					// The same 25-unit allowance as rations, keyed to Upgrade_Board 10: with 30
					// artifacts aboard the test fails and only normal free space applies.
					tradeModel.HoldEmptyUnits = tradeModel.HoldEmptyUnits
							+ (25 - mShipModel.Hold_Artifacts);
				}
				tradeModel.ResourceTradedId = 5;
				tradeModel.TradeLocation = mLootName;
				tradeModel.EmpireId = (int) mHostileShip.ShipEmpireId;
				tradeModel.TradeTurn = mCharacterModel.Turn;
				myIntent.putExtra("trade_model_extra", tradeModel);
				KeepMusicOn = true;
				startActivityForResult(myIntent, 5);
			}
		});
		// Weapons
		button = (Button) findViewById(R.id.exchange_trade_weapons);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent myIntent = new Intent(v.getContext(),
						SectorMenu_Docked_Exchange_Trade.class);
				TradeModel tradeModel = new TradeModel();
				tradeModel.CharacterCredits = mCharacterModel.Credits;
				tradeModel.ResourceInHold = mShipModel.Hold_Weapons;
				tradeModel.ResourceInDock = mHostileShip.Hold_Weapons;
				tradeModel.ResourceTraded = MessageModel.ResourceNames[4];
				tradeModel.HoldEmptyUnits = mShipModel.Hold_Maximum
						- mShipModel.CurrentHold();
				// Boarding upgrade allows holding up to 25 extra units
				if (mShipModel.Upgrade_Board == 9
						&& mShipModel.Hold_Weapons < 25) {
					// Keyed to Upgrade_Board 9, so a ship never has the artifact and weapon
					// allowances at the same time.
					tradeModel.HoldEmptyUnits = tradeModel.HoldEmptyUnits
							+ (25 - mShipModel.Hold_Weapons);
				}
				tradeModel.ResourceTradedId = 4;
				tradeModel.TradeLocation = mLootName;
				tradeModel.EmpireId = (int) mHostileShip.ShipEmpireId;
				tradeModel.TradeTurn = mCharacterModel.Turn;
				myIntent.putExtra("trade_model_extra", tradeModel);
				KeepMusicOn = true;
				startActivityForResult(myIntent, 4);
			}
		});
		// Electronics
		button = (Button) findViewById(R.id.exchange_trade_electronics);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent myIntent = new Intent(v.getContext(),
						SectorMenu_Docked_Exchange_Trade.class);
				TradeModel tradeModel = new TradeModel();
				tradeModel.CharacterCredits = mCharacterModel.Credits;
				tradeModel.ResourceInHold = mShipModel.Hold_Electronics;
				tradeModel.ResourceInDock = mHostileShip.Hold_Electronics;
				tradeModel.ResourceTraded = MessageModel.ResourceNames[3];
				tradeModel.HoldEmptyUnits = mShipModel.Hold_Maximum
						- mShipModel.CurrentHold();
				// Solar upgrade allows holding up to 25 extra units
				if (mShipModel.Upgrade_Solar == 8
						&& mShipModel.Hold_Electronics < 25) {
					// Electronics get the allowance only at Upgrade_Solar 8; for example, with 20
					// aboard and 5 free, the limit becomes 5 + 5 = 10.
					tradeModel.HoldEmptyUnits = tradeModel.HoldEmptyUnits
							+ (25 - mShipModel.Hold_Electronics);
				}
				tradeModel.ResourceTradedId = 3;
				tradeModel.TradeLocation = mLootName;
				tradeModel.EmpireId = (int) mHostileShip.ShipEmpireId;
				tradeModel.TradeTurn = mCharacterModel.Turn;
				myIntent.putExtra("trade_model_extra", tradeModel);
				KeepMusicOn = true;
				startActivityForResult(myIntent, 3);
			}
		});
		// Records
		button = (Button) findViewById(R.id.exchange_trade_records);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent myIntent = new Intent(v.getContext(),
						SectorMenu_Docked_Exchange_Trade.class);
				TradeModel tradeModel = new TradeModel();
				tradeModel.CharacterCredits = mCharacterModel.Credits;
				tradeModel.ResourceInHold = mShipModel.Hold_Records;
				tradeModel.ResourceInDock = mHostileShip.Hold_Records;
				tradeModel.ResourceTraded = MessageModel.ResourceNames[2];
				tradeModel.HoldEmptyUnits = mShipModel.Hold_Maximum
						- mShipModel.CurrentHold();
				// Armor upgrade allows holding up to 25 extra units
				if (mShipModel.Upgrade_Armor == 8
						&& mShipModel.Hold_Records < 25) {
					// Records get the allowance only at Upgrade_Armor 8, computed the same way as
					// the other upgrade cases.
					tradeModel.HoldEmptyUnits = tradeModel.HoldEmptyUnits
							+ (25 - mShipModel.Hold_Records);
				}
				tradeModel.ResourceTradedId = 2;
				tradeModel.TradeLocation = mLootName;
				tradeModel.EmpireId = (int) mHostileShip.ShipEmpireId;
				tradeModel.TradeTurn = mCharacterModel.Turn;
				myIntent.putExtra("trade_model_extra", tradeModel);
				KeepMusicOn = true;
				startActivityForResult(myIntent, 2);
			}
		});
		// Clothing
		button = (Button) findViewById(R.id.exchange_trade_clothing);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent myIntent = new Intent(v.getContext(),
						SectorMenu_Docked_Exchange_Trade.class);
				TradeModel tradeModel = new TradeModel();
				tradeModel.CharacterCredits = mCharacterModel.Credits;
				tradeModel.ResourceInHold = mShipModel.Hold_Clothing;
				tradeModel.ResourceInDock = mHostileShip.Hold_Clothing;
				tradeModel.ResourceTraded = MessageModel.ResourceNames[8];
				tradeModel.HoldEmptyUnits = mShipModel.Hold_Maximum
						- mShipModel.CurrentHold();
				tradeModel.ResourceTradedId = 8;
				tradeModel.TradeLocation = mLootName;
				tradeModel.EmpireId = (int) mHostileShip.ShipEmpireId;
				tradeModel.TradeTurn = mCharacterModel.Turn;
				myIntent.putExtra("trade_model_extra", tradeModel);
				KeepMusicOn = true;
				startActivityForResult(myIntent, 8);
			}
		});
		// Lux Rations
		button = (Button) findViewById(R.id.exchange_trade_lux_rations);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent myIntent = new Intent(v.getContext(),
						SectorMenu_Docked_Exchange_Trade.class);
				TradeModel tradeModel = new TradeModel();
				tradeModel.CharacterCredits = mCharacterModel.Credits;
				tradeModel.ResourceInHold = mShipModel.Hold_Lux_Rations;
				tradeModel.ResourceInDock = mHostileShip.Hold_Lux_Rations;
				// No allowance applies to lux rations, even when the crew upgrade extends plain
				// rations.
				tradeModel.ResourceTraded = MessageModel.ResourceNames[1];
				tradeModel.HoldEmptyUnits = mShipModel.Hold_Maximum
						- mShipModel.CurrentHold();
				tradeModel.ResourceTradedId = 1;
				tradeModel.TradeLocation = mLootName;
				tradeModel.EmpireId = (int) mHostileShip.ShipEmpireId;
				tradeModel.TradeTurn = mCharacterModel.Turn;
				myIntent.putExtra("trade_model_extra", tradeModel);
				KeepMusicOn = true;
				startActivityForResult(myIntent, 1);
			}
		});

		// Abort button
		Button abortButton = (Button) findViewById(R.id.combat_menu_button_abort);
		// Abort returns the models with RESULT_OK, the same as the back key, so the caller gets
		// any loot already moved.
		abortButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				saveAndFinish();
				// finish() only schedules the close, so this assignment still runs after
				// saveAndFinish has set the same flag.
				KeepMusicOn = true;
			}
		});
	}

	// ----------------------------------------
	// Overridden methods
	// ----------------------------------------

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result code other than RESULT_OK leaves the models, the database and the display
		// unchanged.
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			Bundle extras = data.getExtras();
			// The returned TradeModel carries the final credits and the final counts on both sides
			// of the trade.
			TradeModel rTradeModel = (TradeModel) extras
					.getSerializable("trade_model_extra");
			// Credits are applied for every resource before the switch, so a request code outside
			// 0 to 12 changes the credits only.
			mCharacterModel.Credits = rTradeModel.CharacterCredits;

			// A new adapter is opened for each result and closed after the switch; the credits are
			// written first, then one resource column of the player's ship.
			StarTraderDbAdapter db = new StarTraderDbAdapter(this);
			db.open();
			db.updateCharacterCredits(mCharacterModel.Id,
					rTradeModel.CharacterCredits);

			// Based on the request code, adjust the cargo hold
			switch (requestCode) {
			// Rations
			case 0:
				// Only the player's count goes to the database, keyed by the character's ShipID;
				// the defeated ship's new count stays in its model, which saveAndFinish hands
				// back.
				mShipModel.Hold_Rations = rTradeModel.ResourceInHold;
				mHostileShip.Hold_Rations = rTradeModel.ResourceInDock;
				db.updateShip_Rations(mCharacterModel.ShipID,
						rTradeModel.ResourceInHold);
				break;
			// Lux_Rations
			case 1:
				mShipModel.Hold_Lux_Rations = rTradeModel.ResourceInHold;
				mHostileShip.Hold_Lux_Rations = rTradeModel.ResourceInDock;
				db.updateShip_Lux_Rations(mCharacterModel.ShipID,
						rTradeModel.ResourceInHold);
				break;
			// Records
			case 2:
				// Some cases write the database before the models and others after; the outcome is
				// the same, since both use the same returned values.
				db.updateShip_Records(mCharacterModel.ShipID,
						rTradeModel.ResourceInHold);
				mShipModel.Hold_Records = rTradeModel.ResourceInHold;
				mHostileShip.Hold_Records = rTradeModel.ResourceInDock;
				break;
			// Electronics
			case 3:
				db.updateShip_Electronics(mCharacterModel.ShipID,
						rTradeModel.ResourceInHold);
				mShipModel.Hold_Electronics = rTradeModel.ResourceInHold;
				mHostileShip.Hold_Electronics = rTradeModel.ResourceInDock;
				break;
			// Weapons
			case 4:
				db.updateShip_Weapons(mCharacterModel.ShipID,
						rTradeModel.ResourceInHold);
				mShipModel.Hold_Weapons = rTradeModel.ResourceInHold;
				mHostileShip.Hold_Weapons = rTradeModel.ResourceInDock;
				break;
			// Artifacts
			case 5:
				db.updateShip_Artifacts(mCharacterModel.ShipID,
						rTradeModel.ResourceInHold);
				mShipModel.Hold_Artifacts = rTradeModel.ResourceInHold;
				mHostileShip.Hold_Artifacts = rTradeModel.ResourceInDock;
				break;
			// Chemicals
			case 6:
				db.updateShip_Chemicals(mCharacterModel.ShipID,
						rTradeModel.ResourceInHold);
				mShipModel.Hold_Chemicals = rTradeModel.ResourceInHold;
				mHostileShip.Hold_Chemicals = rTradeModel.ResourceInDock;
				break;
			// Vodka
			case 7:
				db.updateShip_Vodka(mCharacterModel.ShipID,
						rTradeModel.ResourceInHold);
				mShipModel.Hold_Vodka = rTradeModel.ResourceInHold;
				mHostileShip.Hold_Vodka = rTradeModel.ResourceInDock;
				break;
			// Clothing
			case 8:
				db.updateShip_Clothing(mCharacterModel.ShipID,
						rTradeModel.ResourceInHold);
				mShipModel.Hold_Clothing = rTradeModel.ResourceInHold;
				mHostileShip.Hold_Clothing = rTradeModel.ResourceInDock;
				break;
			// Plants
			case 9:
				db.updateShip_Plants(mCharacterModel.ShipID,
						rTradeModel.ResourceInHold);
				mShipModel.Hold_Plants = rTradeModel.ResourceInHold;
				mHostileShip.Hold_Plants = rTradeModel.ResourceInDock;
				break;
			// Spice
			case 10:
				mShipModel.Hold_Spice = rTradeModel.ResourceInHold;
				mHostileShip.Hold_Spice = rTradeModel.ResourceInDock;
				db.updateShip_Spice(mCharacterModel.ShipID,
						rTradeModel.ResourceInHold);
				break;
			// Crystal
			case 11:
				db.updateShip_Crystals(mCharacterModel.ShipID,
						rTradeModel.ResourceInHold);
				mShipModel.Hold_Crystals = rTradeModel.ResourceInHold;
				mHostileShip.Hold_Crystals = rTradeModel.ResourceInDock;
				break;
			// Metals
			case 12:
				db.updateShip_Metals(mCharacterModel.ShipID,
						rTradeModel.ResourceInHold);
				mShipModel.Hold_Metals = rTradeModel.ResourceInHold;
				mHostileShip.Hold_Metals = rTradeModel.ResourceInDock;
				break;
			}

			// Closed before the redraw; populateData reads only the models, not the database.
			db.close();

			// Redraws both columns and the hold totals so the display matches the models that the
			// next trade reads from.
			populateData();

		}
	}

	/**
	 * Both exits, abort and back, go through here, so each one returns RESULT_OK with the three
	 * models.
	 */
	private void saveAndFinish() {
		// Save the ship models to the calling activity
		Bundle bundle = new Bundle();
		// Keys match those read in onCreate, so the caller reads the models back the same way it
		// sent them, with every trade made here applied.
		bundle.putSerializable("ship2_model_extra", mHostileShip);
		bundle.putSerializable("ship_model_extra", mShipModel);
		bundle.putSerializable("character_model_extra", mCharacterModel);

		// Do the return intent
		Intent mIntent = new Intent();
		mIntent.putExtras(bundle);
		this.setResult(RESULT_OK, mIntent);
		KeepMusicOn = true;
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event of a press, with repeat count 0, saves and closes; repeats
		// while the key is held, and all other keys, go to the base class.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			saveAndFinish();
			KeepMusicOn = true;

		} else {
			return super.onKeyDown(keyCode, event);
		}
		// Returning true marks the back press as handled, so the default back handling does not
		// also finish the activity without a result.
		return true;
	}
}
