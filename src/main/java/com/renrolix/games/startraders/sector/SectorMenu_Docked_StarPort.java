/*
 * Runs the starport menu shown while docked. onCreate reads serialized models from the launching
 * intent, has the dock model build its starport offers and applies award-based upgrade unlocks.
 * populateData then writes the description and sets which buttons are enabled, and bindButtons
 * wires each button to a submenu that gets the models as intent extras and is started for a
 * result. onActivityResult either applies a repair trade (credits, turns and ship stats saved to
 * the database) or swaps in the models a submenu hands back, then redraws. Cancel and Back return
 * the dock, ship and character models to the caller with RESULT_OK.
 */
package com.renrolix.games.startraders.sector;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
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
import com.renrolix.games.startraders.models.RumorDockModel;
import com.renrolix.games.startraders.models.SectorDockModel;
import com.renrolix.games.startraders.models.SectorModel;
import com.renrolix.games.startraders.models.ShipCatalogStarter;
import com.renrolix.games.startraders.models.ShipModel;
import com.renrolix.games.startraders.models.TradeModel;

public class SectorMenu_Docked_StarPort extends StarTraderActivity {

	/**
	 * Request codes for startActivityForResult; onActivityResult treats 0 to 2 as repair trades
	 * and 3 to 6 as submenus that hand back models.
	 */
	protected static final int ACTIVITY_REPAIR_HULL = 0;
	protected static final int ACTIVITY_REPAIR_SOLAR = 1;
	protected static final int ACTIVITY_REPAIR_ENGINE = 2;
	protected static final int ACTIVITY_MILITARY_BASE = 3;
	protected static final int ACTIVITY_STARTRADER = 4;
	protected static final int ACTIVITY_STARTRADER_UPGRADE = 5;
	protected static final int ACTIVITY_STARDESIGNER = 6;
	
	/**
	 * Models received in onCreate; the dock, ship and character models are replaced when a submenu
	 * returns them, while the sector, rank and rumor models keep the values they arrived with.
	 */
	private SectorDockModel mSectorDockModel;
	private ShipModel mShipModel;
	private CharacterModel mCharacterModel;
	private SectorModel mSectorModel;
	private RankModel mRankModel;
	/**
	 * May be null; when present its Type is passed to CreateStarport, and a Type of 9 disables the
	 * military base in populateData.
	 */
	private RumorDockModel mRumorDockModel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sector_menu_docked_starport);
		
		decorateBackground( R.id.view_root, R.drawable.st_ui_goldgrid  );
		
		//retrieve extras
		Bundle extras = getIntent().getExtras();
		// The extras bundle must be present, and each cast must match the type the caller stored
		// under that key.
		mSectorDockModel = (SectorDockModel)extras.getSerializable("dock_model_extra");
		mShipModel = (ShipModel)extras.getSerializable("ship_model_extra");
		mCharacterModel = (CharacterModel)extras.getSerializable("character_model_extra");
		mSectorModel = (SectorModel)extras.getSerializable("sector_model_extra");
		// Rank and rumor models use the keys "ranks" and "rumors", not the "_extra" style of the
		// other models.
		mRankModel = (RankModel)extras.getSerializable("ranks");
		mRumorDockModel = (RumorDockModel)extras.getSerializable("rumors");
		
		// With a rumor its Type goes to CreateStarport as the fourth argument; without one 0 is
		// passed. Both branches run doUpgradeAwardCheck only after CreateStarport, so the award
		// flags are set on the starport as it was just created.
		if(mRumorDockModel != null)
		{
			mSectorDockModel.CreateStarport(mRankModel.Rep, mRankModel.Rank, mRumorDockModel.Type, mCharacterModel.Negotiate, mCharacterModel.GameDifficult, Common.IsEliteShips, mCharacterModel.CharacterTypeId, mRankModel.EmpireId);
			//cap the upgrades offered in sectors of empire 0
			if ( mSectorModel.EmpireId == 0 && mSectorDockModel.StarPortUpgrades > 27)
				mSectorDockModel.StarPortUpgrades = 27;
			
			//unlock upgrades earned through awards
			doUpgradeAwardCheck();
		}
		else
		{
			mSectorDockModel.CreateStarport(mRankModel.Rep, mRankModel.Rank, 0, mCharacterModel.Negotiate, mCharacterModel.GameDifficult, Common.IsEliteShips, mCharacterModel.CharacterTypeId, mRankModel.EmpireId);
			
			//unlock upgrades earned through awards
			doUpgradeAwardCheck();
		}
		// Drawn here once, then again after the trade button generates ships and after each
		// handled result.
		populateData();
		bindButtons();
	}

	/**
	 * For each of three award ids, and only when Common.IsEliteShips is set, asks fetchAwardsCheck
	 * about the current character. If the cursor has any rows, a coin flip from Common.TheDice
	 * decides whether one entry of StarPortUpgradesList becomes true. Example: award 16 is found
	 * and nextBoolean returns true, so entry [0][9] is unlocked. Each cursor is closed after its
	 * check. The database connection opened here is left open.
	 */
	protected void doUpgradeAwardCheck()
	{
		connectDatabase();
		Cursor c;
		if(Common.IsEliteShips)
		{
			c = mStarTraderDbAdapter.fetchAwardsCheck(4, mCharacterModel.Id, 23);
			// nextBoolean makes the unlock roughly a 50% chance, so holding the award does not
			// unlock the upgrade on every visit; onCreate rolls again each time.
			if( c.getCount() > 0 && Common.TheDice.nextBoolean() )
				mSectorDockModel.StarPortUpgradesList[4][7] = true;
			c.close();
		}

		if(Common.IsEliteShips)
		{
			c = mStarTraderDbAdapter.fetchAwardsCheck(4, mCharacterModel.Id, 16);
			if( c.getCount() > 0 && Common.TheDice.nextBoolean() )
				mSectorDockModel.StarPortUpgradesList[0][9] = true;
			c.close();
		}

		if(Common.IsEliteShips)
		{
			c = mStarTraderDbAdapter.fetchAwardsCheck(4, mCharacterModel.Id, 17);
			if( c.getCount() > 0 && Common.TheDice.nextBoolean() )
				mSectorDockModel.StarPortUpgradesList[2][8] = true;
			c.close();
		}
		
	}

	/**
	 * Returns the value stored under "st_shipdesigner", or the st_unlock_sd resource string when
	 * nothing is stored.
	 */
	private String CheckLevels2(SharedPreferences mPrefsP) {
		return mPrefsP.getString("st_shipdesigner", getString(R.string.st_unlock_sd));
	}

	/**
	 * The key is "st" plus baseValueSets() plus "_all"; when it is absent, the st_unlock_all
	 * resource string is returned.
	 */
	private String CheckLevels(SharedPreferences mPrefsP) {
		return mPrefsP.getString("st" + baseValueSets() + "_all", getString(R.string.st_unlock_all));
	}

    private void bindButtons()
	{
		
		// Cancel returns the current models to the caller through saveAndFinish.
		Button abortButton = (Button) findViewById(R.id.sector_menu_cancel);
		abortButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				saveAndFinish();
				KeepMusicOn = true;
			}
		});
		
		Button tradeButton = (Button) findViewById(R.id.sector_menu_docked_shipyard_trade);
		tradeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Every pending new ship is generated into the catalog before trading. createShip
				// decrements StarPortNewShips, so the loop stops at zero. Example: two pending
				// ships add two catalog entries, and the redraw that follows disables this button
				// because the count is now 0.
				while ( mSectorDockModel.StarPortNewShips > 0 )
					createShip();

				populateData();
				
				Intent myIntent = new Intent(SectorMenu_Docked_StarPort.this, SectorMenu_Docked_StarTrader.class);
				myIntent.putExtra("dock_model_extra", mSectorDockModel);
				myIntent.putExtra("sector_model_extra", mSectorModel);
				myIntent.putExtra("ship_model_extra", mShipModel);
				// The first catalog ship is sent as the ship on offer.
				myIntent.putExtra("ship2_model_extra", mSectorDockModel.StarPortShipCatalog.get(0));
				myIntent.putExtra("character_model_extra", mCharacterModel );
				myIntent.putExtra("ranks", mRankModel );
				SectorMenu_Docked_StarPort.this.startActivityForResult(myIntent, ACTIVITY_STARTRADER);
				KeepMusicOn = true;
			}
		});
		
		Button designButton = (Button) findViewById(R.id.sector_menu_docked_shipyard_design);
		designButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//check for the ship designer unlock first
				SharedPreferences mPrefsP = getSharedPreferences("tmp", 0 );
				// ANDROID_ID can come back null; "0" is used instead so genLogKey always gets a
				// string.
				String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID); 
				if ( android_id == null )
					android_id = Integer.toString(0);
				// The expected value is built from the st_unlock_sd string, with the substring
				// replaced, together with the device id, and it is compared with the stored
				// preference. On a match, GameModel.serialVersionVIO is set to a value from -1 to
				// -16: nextInt(16) gives 0 to 15, plus one, negated. Example: a roll of 4 gives
				// -5.
				String vv = getString(R.string.st_unlock_sd).replace("1003", "st_shipdesigner");
				String temp = GameLogger.genLogKey(vv, android_id );
				String temp2 = CheckLevels2( mPrefsP );
		    	
		    	if ( temp2.contentEquals(temp) )
		    		GameModel.serialVersionVIO = -(Common.TheDice.nextInt(16) + 1);

				// The designer opens only for an elite player with a negative serialVersionVIO.
				// That field is static, so a match from an earlier tap still counts. Otherwise
				// Upgrade_Offer starts without a request code, and onActivityResult never sees it.
				if ( SectorMenu_Docked_StarPort.this.isElite() && GameModel.serialVersionVIO < 0 )
				{
					//open the ship designer
					Intent myIntent = new Intent(SectorMenu_Docked_StarPort.this, SectorMenu_Docked_StarDesigner.class);
					myIntent.putExtra("dock_model_extra", mSectorDockModel);
					myIntent.putExtra("sector_model_extra", mSectorModel);
					myIntent.putExtra("ship_model_extra", mShipModel);
					// The designer gets the first starting ship as its second ship, not a catalog
					// entry.
					myIntent.putExtra("ship2_model_extra", ShipCatalogStarter.STARTING_SHIPS[0] );
					myIntent.putExtra("character_model_extra", mCharacterModel );
					myIntent.putExtra("ranks", mRankModel );
					SectorMenu_Docked_StarPort.this.startActivityForResult(myIntent, ACTIVITY_STARDESIGNER);
					KeepMusicOn = true;
				}
				else
				{
					//offer upgrade
					Intent myIntent = new Intent(SectorMenu_Docked_StarPort.this, Upgrade_Offer.class);
					SectorMenu_Docked_StarPort.this.startActivity(myIntent);
					KeepMusicOn = true;
				}
			}
		});

		Button tradeDialogButton = (Button) findViewById(R.id.sector_menu_docked_shipyard_trade_menu);
		tradeDialogButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Lists every catalog ship by display name in catalog order, so the tapped item
				// index maps straight back to StarPortShipCatalog. Unlike the trade button, this
				// does not generate pending new ships first.
				String[] ships = new String[SectorMenu_Docked_StarPort.this.mSectorDockModel.StarPortShipCatalog.size()];
					
				int i = 0;
				for (ShipModel sM : SectorMenu_Docked_StarPort.this.mSectorDockModel.StarPortShipCatalog)
					ships[i++] = sM.ShipDisplayName;
					
				AlertDialog.Builder builder = new AlertDialog.Builder(SectorMenu_Docked_StarPort.this);
		    	builder.setTitle(R.string.select_a_bid);
		    	builder.setItems(ships, new DialogInterface.OnClickListener() {
		    	    public void onClick(DialogInterface dialog, int item) {
		    	    	Intent myIntent = new Intent(SectorMenu_Docked_StarPort.this, SectorMenu_Docked_StarTrader.class);
		    	    	myIntent.putExtra("dock_model_extra", SectorMenu_Docked_StarPort.this.mSectorDockModel);
		    	    	myIntent.putExtra("sector_model_extra", SectorMenu_Docked_StarPort.this.mSectorModel);
		    	    	myIntent.putExtra("ship_model_extra", SectorMenu_Docked_StarPort.this.mShipModel);
		    	    	myIntent.putExtra("ship2_model_extra", SectorMenu_Docked_StarPort.this.mSectorDockModel.StarPortShipCatalog.get(item));
		    	    	myIntent.putExtra("character_model_extra", SectorMenu_Docked_StarPort.this.mCharacterModel );
		    	    	myIntent.putExtra("ranks", SectorMenu_Docked_StarPort.this.mRankModel );
		    	    	SectorMenu_Docked_StarPort.this.startActivityForResult(myIntent, ACTIVITY_STARTRADER);
		    	    	KeepMusicOn = true;
		    	    }
		    	});
		    	builder.create().show();
			}
		});

		Button upgradeButton = (Button) findViewById(R.id.sector_menu_docked_shipyard_upgrade);
		upgradeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				//check for unlockall first
				SharedPreferences mPrefsP = getSharedPreferences("tmp", 0 );
				String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID); 
				if ( android_id == null )
					android_id = Integer.toString(0);
				// Uses the same key scheme as the designer check, here for st_unlock_all. A match
				// sets GameModel.serialVersionUIO to a positive value from 1 to 16. The upgrade
				// menu opens whether or not the values match.
				String vv = getString(R.string.st_unlock_all).replace("1002", "st_unlock_all");
				String temp = GameLogger.genLogKey(vv, android_id );
				String temp2 = CheckLevels( mPrefsP );
		    	
		    	if ( temp2.contentEquals(temp) )
		    		GameModel.serialVersionUIO = Common.TheDice.nextInt(16) + 1;
		    	
				Intent myIntent = new Intent(v.getContext(), SectorMenu_Docked_StarTrader_Upgrade_Menu.class);
				myIntent.putExtra("dock_model_extra", mSectorDockModel);
				myIntent.putExtra("sector_model_extra", mSectorModel);
				myIntent.putExtra("ship_model_extra", mShipModel);
				myIntent.putExtra("character_model_extra", mCharacterModel );
				myIntent.putExtra("ranks", mRankModel );
				SectorMenu_Docked_StarPort.this.startActivityForResult(myIntent, ACTIVITY_STARTRADER_UPGRADE);
				KeepMusicOn = true;
			}
		});

		Button hullRepairButton = (Button) findViewById( R.id.sector_menu_docked_shipyard_repair_hull);
		hullRepairButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// Units needed equal maximum minus current. They are offered both as dock stock
				// and as hold space, with nothing in the hold and a sell price of 0, so the trade
				// screen can only buy. Cost per unit is 500 × StarPortScore truncated to int.
				// Example: hull 60 of 100 at score 1.2 gives 40 units at 600 each.
				int hull_repair_required = (mShipModel.Hull_Maximum - mShipModel.Hull);
				Intent myIntent = new Intent(v.getContext(), SectorMenu_Docked_Exchange_Trade.class);
				TradeModel tradeModel = new TradeModel();
				tradeModel.CharacterCredits = mCharacterModel.Credits;
				tradeModel.ResourceInHold = 0;
				tradeModel.ResourceInDock = hull_repair_required;
				tradeModel.ResourceTraded = getString(R.string.patching_and_hull_repair);
				tradeModel.SectorTypeId = mSectorModel.SectorTypeId;
				tradeModel.EmpireId = mSectorModel.EmpireId;
				tradeModel.ResourceTradedId = 18;
				tradeModel.HoldEmptyUnits = hull_repair_required;
				// The float product is cast to int, so fractional credits are dropped, never
				// rounded up.
				tradeModel.CostPerUnitForCharacterToBuy = (int) (500.0f * mSectorDockModel.StarPortScore);
				tradeModel.PricePerUnitForCharacterToSell = 0;
				tradeModel.TradeLocation = mSectorDockModel.ExchangeName;
				tradeModel.TradeTurn = mCharacterModel.Turn;
				myIntent.putExtra("trade_model_extra", tradeModel );
				SectorMenu_Docked_StarPort.this.startActivityForResult(myIntent, ACTIVITY_REPAIR_HULL);
				KeepMusicOn = true;
			}
		});

		Button solarRepairButton = (Button) findViewById(R.id.sector_menu_docked_shipyard_repair_solar);
		solarRepairButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int solar_repair_required = (mShipModel.Solar_Maximum - mShipModel.Solar);
				Intent myIntent = new Intent(v.getContext(), SectorMenu_Docked_Exchange_Trade.class);
				TradeModel tradeModel = new TradeModel();
				tradeModel.CharacterCredits = mCharacterModel.Credits;
				tradeModel.ResourceInHold = 0;
				tradeModel.ResourceInDock = solar_repair_required;
				tradeModel.ResourceTraded = getString(R.string.new_solar_sails);
				tradeModel.SectorTypeId = mSectorModel.SectorTypeId;
				tradeModel.EmpireId = mSectorModel.EmpireId;
				tradeModel.ResourceTradedId = 16;
				tradeModel.HoldEmptyUnits = solar_repair_required;
				// Base cost is 200 per unit. With a mech officer, the compound *= 0.9 narrows back
				// to int and truncates. Example: score 1.5 gives 300, then 270.
				tradeModel.CostPerUnitForCharacterToBuy = (int) (200.0f * mSectorDockModel.StarPortScore); 
				tradeModel.PricePerUnitForCharacterToSell = 0;
				if ( mCharacterModel.hasMechOfficer )
					tradeModel.CostPerUnitForCharacterToBuy *= 0.9;
				tradeModel.TradeLocation = mSectorDockModel.ExchangeName;
				tradeModel.TradeTurn = mCharacterModel.Turn;
				myIntent.putExtra("trade_model_extra", tradeModel );
				SectorMenu_Docked_StarPort.this.startActivityForResult(myIntent, ACTIVITY_REPAIR_SOLAR);
				KeepMusicOn = true;
			}
		});
		
		Button engineRepairButton = (Button) findViewById(R.id.sector_menu_docked_shipyard_repair_engine);
		engineRepairButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				int engine_repair_required = (mShipModel.Engines_Maximum - mShipModel.Engines);
				Intent myIntent = new Intent(v.getContext(), SectorMenu_Docked_Exchange_Trade.class);
				TradeModel tradeModel = new TradeModel();
				tradeModel.CharacterCredits = mCharacterModel.Credits;
				tradeModel.ResourceInHold = 0;
				tradeModel.ResourceInDock = engine_repair_required;
				tradeModel.ResourceTraded = getString(R.string.reactor_repairs);
				tradeModel.SectorTypeId = mSectorModel.SectorTypeId;
				tradeModel.ResourceTradedId = 17;
				tradeModel.EmpireId = mSectorModel.EmpireId;
				tradeModel.HoldEmptyUnits = engine_repair_required;
				// Engine repairs cost 300 × StarPortScore per unit, truncated the same way as hull
				// repairs.
				tradeModel.CostPerUnitForCharacterToBuy = (int) (300.0f * mSectorDockModel.StarPortScore);
				tradeModel.PricePerUnitForCharacterToSell = 0;
				tradeModel.TradeLocation = mSectorDockModel.ExchangeName;
				tradeModel.TradeTurn = mCharacterModel.Turn;
				myIntent.putExtra("trade_model_extra", tradeModel );
				SectorMenu_Docked_StarPort.this.startActivityForResult(myIntent, ACTIVITY_REPAIR_ENGINE);
				KeepMusicOn = true;
			}
		});

		Button militaryBaseButton = (Button) findViewById(R.id.sector_menu_docked_shipyard_military);
		militaryBaseButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Whether this button is enabled is set in populateData from empire, rank and
				// rumor; this handler itself does not check.
				Intent myIntent = new Intent(v.getContext(), SectorMenu_Docked_StarPort_Mil.class);
				myIntent.putExtra("dock_model_extra", mSectorDockModel);
				myIntent.putExtra("sector_model_extra", mSectorModel);
				myIntent.putExtra("ranks", mRankModel );
				myIntent.putExtra("ship_model_extra", mShipModel);
				myIntent.putExtra("character_model_extra", mCharacterModel );
				SectorMenu_Docked_StarPort.this.startActivityForResult(myIntent, ACTIVITY_MILITARY_BASE);
				KeepMusicOn = true;
			}
		});
	}
	
	/**
	 * Rebuilds the header, the flag and planet icons, the description and every button's enabled
	 * state from the current models, so it can be called again whenever those models change.
	 */
	private void populateData()
	{
		((TextView)findViewById(R.id.sector_menu_docked_display_name)).setText(mSectorDockModel.DisplayName + "\n" + Common.CalculateCurrentDisplayDate(mCharacterModel.Turn));
		((ImageView)findViewById(R.id.status_display_sector_flag)).setImageBitmap(mImageManager.getBitmap(this, Common.IconHelper.GetFlagIcon(mSectorModel.EmpireId, this.getResources())));
		((ImageView)findViewById(R.id.status_display_sector_planet)).setImageBitmap(mImageManager.getBitmap(this, Common.IconHelper.GetPlanetIcon(mSectorModel.SectorTypeId, this.getResources())));
		
		// Repair needs are recomputed on every call, so a finished repair changes both the text
		// and the button states.
		int hull_repair_required = (mShipModel.Hull_Maximum - mShipModel.Hull);
		int engine_repair_required = (mShipModel.Engines_Maximum - mShipModel.Engines);
		int solar_repair_required = (mShipModel.Solar_Maximum - mShipModel.Solar);
		
		StringBuilder desc = new StringBuilder(String.format(getString( R.string.the_starport_at_s_is_a_huge_district_and_to_the_novice_traveler ), mSectorDockModel.DisplayName));
		
		//repairs
		if(mSectorDockModel.StarPortRepairs > 0)
		{
			desc.append(String.format("\n\n" + getString( R.string.there_are_d_repairs_or_reloads_available_at_the_starport ), mSectorDockModel.StarPortRepairs));
			if( hull_repair_required > 0 )
				desc.append("\n\n" + getString( R.string.your_ship_s_hull_is_in_need_of_patching_and_repair ));
			if( engine_repair_required > 0 )
				desc.append("\n\n" + getString( R.string.your_ship_s_engines_are_in_need_of_repairs_a_ship_s_engines_are_critical_for_close_range_maneuvering_and_gun_accuracy ));
			if( solar_repair_required > 0 )
				desc.append("\n\n" + getString( R.string.your_ship_s_solar_sails_are_in_need_of_repairs_a_ship_s_solar ));
		}
		
		//upgrades
		if(mSectorDockModel.StarPortUpgrades > 0)
			desc.append(String.format("\n\n" + getString( R.string.you_learn_that_there_are_d_upgrades_available_from_the_outfits_operating_at_the), mSectorDockModel.StarPortUpgrades));
		
		//new ships
		if(mSectorDockModel.StarPortNewShips > 0)
			desc.append(String.format("\n\n" + getString( R.string.you_learn_that_there_are_d_new_ships_being_held_for_auction_at_the_starport), mSectorDockModel.StarPortNewShips));

		// The four values fill the resource string's placeholders in this order: upgrades, new
		// ships, repairs, torpedoes remaining; the format string must use the same order.
		desc.append( String.format("\n\n" + getString( R.string.after_finding_the_officer_militant_you_are_informed ),
								   mSectorDockModel.StarPortUpgrades, 
								   mSectorDockModel.StarPortNewShips, 
								   mSectorDockModel.StarPortRepairs, 
								   mSectorDockModel.StarPortTorpsRemaining
								   ) );
		
		// In a nonzero empire, a missing rank model or a rank of 0 or below disables the military
		// button and sets it in italics. Empire 0 or a positive rank enables it and appends the
		// rank text. Example: empire 2 at rank 0 is disabled.
		if ( mSectorModel.EmpireId != 0 && ( mRankModel == null || mRankModel.Rank <= 0 ) )
		{
			((Button)findViewById(R.id.sector_menu_docked_shipyard_military)).setEnabled(false);
			((Button)findViewById(R.id.sector_menu_docked_shipyard_military)).setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
		}
		else
		{
			((Button)findViewById(R.id.sector_menu_docked_shipyard_military)).setEnabled(true);
			desc.append( String.format( getString( R.string.your_rank_of_s_permits_you_access_to_the_military_starbase_here ), MessageModel.FormatRankTitle(mRankModel.Rank, mRankModel.EmpireType) ));
		}
			
		// Each repair button needs both damage and at least one remaining starport repair.
		// onActivityResult decrements StarPortRepairs, so all three grey out once it reaches 0.
		if(engine_repair_required != 0 && mSectorDockModel.StarPortRepairs != 0)
			((Button)findViewById(R.id.sector_menu_docked_shipyard_repair_engine)).setEnabled(true);
		else
			((Button)findViewById(R.id.sector_menu_docked_shipyard_repair_engine)).setEnabled(false);
		
		if(hull_repair_required != 0 && mSectorDockModel.StarPortRepairs != 0)
			((Button)findViewById(R.id.sector_menu_docked_shipyard_repair_hull)).setEnabled(true);
		else
			((Button)findViewById(R.id.sector_menu_docked_shipyard_repair_hull)).setEnabled(false);
		
		if(solar_repair_required != 0 && mSectorDockModel.StarPortRepairs != 0)
			((Button)findViewById(R.id.sector_menu_docked_shipyard_repair_solar)).setEnabled(true);
		else
			((Button)findViewById(R.id.sector_menu_docked_shipyard_repair_solar)).setEnabled(false);
			
		// Auction trading needs pending new ships; the trade menu below needs only a non-empty
		// catalog.
		if(mSectorDockModel.StarPortNewShips > 0)
			((Button)findViewById(R.id.sector_menu_docked_shipyard_trade)).setEnabled(true);
		else
			((Button)findViewById(R.id.sector_menu_docked_shipyard_trade)).setEnabled(false);
		
		if(mSectorDockModel.StarPortUpgrades > 0)
			((Button)findViewById(R.id.sector_menu_docked_shipyard_upgrade)).setEnabled(true);
		else
			((Button)findViewById(R.id.sector_menu_docked_shipyard_upgrade)).setEnabled(false);
		
		if(mSectorDockModel.StarPortShipCatalog.size() > 0)
			((Button)findViewById(R.id.sector_menu_docked_shipyard_trade_menu)).setEnabled(true);
		else
			((Button)findViewById(R.id.sector_menu_docked_shipyard_trade_menu)).setEnabled(false);
		
		if(mRumorDockModel != null)
		{
			// This check runs after the rank check, so rumor type 9 disables the military base
			// even when rank would allow it. The extra text comes from the rumor model through the
			// database adapter, which is why the connection is opened first.
			if(mRumorDockModel.Type == 9)
			{
				((Button)findViewById(R.id.sector_menu_docked_shipyard_military)).setEnabled(false);
				connectDatabase();
				desc.append("\n\nIt is clear to the Captain and Crew that there has been a " + mRumorDockModel.GenerateDescriptionAndUpdateCoords(mStarTraderDbAdapter) );
			}
		}
		
		((TextView)findViewById(R.id.sector_menu_docked_starport_desc)).setText(desc.toString());
	}
	
	/**
	 * Generates one auction ship for the catalog. The upper bound is Rank + Edict + 2, raised or
	 * capped to 5 once it exceeds 4, and nextInt then picks 0 to bound minus 1. Example: rank 1,
	 * edict 0 gives 3, so types 0 to 2; rank 3, edict 1 gives 6, capped to 5, so types 0 to 4.
	 * Rank + Edict + 2 must be positive because nextInt rejects a bound of zero or less.
	 */
	private void createShip()
	{
		//create a ship and add it to the auction catalog
		GameModel mGameModel = new GameModel( mCharacterModel.Id, mSectorModel.Id );
		int shipType = mRankModel.Rank + 3 + mRankModel.Edict - 1;
		if ( shipType > 4 )
			shipType = 5;
		// Ship level is the character's game level plus rank plus 15; the generated TurnCombatShip
		// is then added to the catalog.
		mGameModel.GenerateEnemyShip(Common.TheDice.nextInt(shipType), mSectorModel, false, mCharacterModel.GameDifficult, mCharacterModel.CharacterGameLevel() + mRankModel.Rank + 15 );
		mSectorDockModel.StarPortShipCatalog.add(mGameModel.TurnCombatShip);
		mSectorDockModel.StarPortNewShips--;
	}
	
    /**
     * Returns only the dock, ship and character models, under the same keys the submenus use; the
     * sector and rank models go back unchanged through no path.
     */
    private void saveAndFinish()
	{
		Bundle bundle = new Bundle();
		bundle.putSerializable("dock_model_extra", mSectorDockModel);
		bundle.putSerializable("ship_model_extra", mShipModel);
		bundle.putSerializable("character_model_extra", mCharacterModel);
		Intent mIntent = new Intent();
		mIntent.putExtras(bundle);
		setResult(RESULT_OK, mIntent);
		finish();
		KeepMusicOn = true;
	}
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retValue = true;
		// A first Back press acts like cancel and consumes the key. Held-key repeats and all other
		// keys go to the superclass, whose answer is returned.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 ) {
			saveAndFinish();
			KeepMusicOn = true;
		} else {
			retValue =  super.onKeyDown(keyCode, event);
		}
		return retValue;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode,resultCode,data);
		
		// For a finished repair, the trade screen's credits replace the character's and are saved.
		// One starport repair is used up whatever quantity was bought. The bought units in
		// ResourceInHold are then added to the matching stat, turns advance by a random amount,
		// and the ship is saved.
		if(resultCode == RESULT_OK && (requestCode == ACTIVITY_REPAIR_HULL || requestCode == ACTIVITY_REPAIR_SOLAR || requestCode == ACTIVITY_REPAIR_ENGINE) )
		{
			TradeModel rTradeModel = (TradeModel)data.getExtras().getSerializable("trade_model_extra");
			mCharacterModel.Credits = rTradeModel.CharacterCredits;
			connectDatabase();
			mStarTraderDbAdapter.updateCharacterCredits(mCharacterModel.Id, mCharacterModel.Credits);
			
			mSectorDockModel.StarPortRepairs--;

			switch(requestCode)
			{
				case ACTIVITY_REPAIR_HULL:
				{
					mShipModel.Hull += rTradeModel.ResourceInHold;
					// Hull and engine repairs cost 0 to 7 extra turns; the solar case below uses
					// nextInt(3), so 0 to 2.
					mCharacterModel.Turn += Common.TheDice.nextInt(8);
					mStarTraderDbAdapter.updateCharacterTurn(mCharacterModel.Id, mCharacterModel.Turn );
					mStarTraderDbAdapter.updateShip_Combat(mShipModel.Id, mShipModel.Hull, mShipModel.Armor, mShipModel.Engines, mShipModel.Solar, mShipModel.Crew, mShipModel.Guns, mShipModel.Torpedos );
					break;
				}
				case ACTIVITY_REPAIR_SOLAR:
				{
					mShipModel.Solar += rTradeModel.ResourceInHold;
					mCharacterModel.Turn += Common.TheDice.nextInt(3);
					mStarTraderDbAdapter.updateCharacterTurn(mCharacterModel.Id, mCharacterModel.Turn );
					
					//check resource values against maximums
					if (mShipModel.Armor > mShipModel.Armor_Maximum)
						mShipModel.Armor = mShipModel.Armor_Maximum;
					if (mShipModel.Hull > mShipModel.Hull_Maximum)
						mShipModel.Hull = mShipModel.Hull_Maximum;
					if (mShipModel.Solar > mShipModel.Solar_Maximum)
						mShipModel.Solar = mShipModel.Solar_Maximum;
					if (mShipModel.Engines > mShipModel.Engines_Maximum)
						mShipModel.Engines = mShipModel.Engines_Maximum;
					if(mShipModel.Guns > mShipModel.Guns_Maximum )
						mShipModel.Guns = mShipModel.Guns_Maximum;
					if (mShipModel.Torpedos > mShipModel.Torpedos_Maximum)
						mShipModel.Torpedos = mShipModel.Torpedos_Maximum;
					if (mShipModel.Crew > mShipModel.Crew_Maximum)
						mShipModel.Crew = mShipModel.Crew_Maximum;
					
					mStarTraderDbAdapter.updateShip_Combat(mShipModel.Id, mShipModel.Hull, mShipModel.Armor, mShipModel.Engines, mShipModel.Solar, mShipModel.Crew, mShipModel.Guns, mShipModel.Torpedos );
					break;
				}
				case ACTIVITY_REPAIR_ENGINE:
				{
					mShipModel.Engines += rTradeModel.ResourceInHold;
					mCharacterModel.Turn += Common.TheDice.nextInt(8);
					mStarTraderDbAdapter.updateCharacterTurn(mCharacterModel.Id, mCharacterModel.Turn );						
					mStarTraderDbAdapter.updateShip_Combat(mShipModel.Id, mShipModel.Hull, mShipModel.Armor, mShipModel.Engines, mShipModel.Solar, mShipModel.Crew, mShipModel.Guns, mShipModel.Torpedos );
					break;
				}
			}
			// The connection is closed after the updates, then the redraw shows the decremented
			// repair count.
			disconnectDatabase();
			
			//update and redraw
			populateData();
		}
		
		//a submenu returned its models, reload them and redraw
		if(resultCode == RESULT_OK && (requestCode == ACTIVITY_MILITARY_BASE || requestCode == ACTIVITY_STARTRADER || requestCode == ACTIVITY_STARDESIGNER ||  requestCode == ACTIVITY_STARTRADER_UPGRADE ) )
		{
			// Submenus return the dock, ship and character models under the same keys, and these
			// replace the local ones. Sector, rank and rumor keep their earlier values, and data
			// must be present whenever the result is OK.
			Bundle extras = data.getExtras();
			mSectorDockModel = (SectorDockModel)extras.getSerializable("dock_model_extra");
			mShipModel = (ShipModel)extras.getSerializable("ship_model_extra");
			mCharacterModel = (CharacterModel)extras.getSerializable("character_model_extra");
			
			//update and redraw
			populateData();
		}
	}
}
