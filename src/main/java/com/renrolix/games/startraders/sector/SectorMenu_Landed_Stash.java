/*
 * Shows the goods in a stash next to the goods in the ship's hold, and lets the player move one of
 * thirteen resources at a time between them. onCreate reads the ship, stash, character and sector
 * models from the launching intent, fills the screen with populateData and wires the buttons in
 * bindButtons. Each resource button packs the current counts into a TradeModel and starts the
 * exchange screen with the resource's id as the request code. onActivityResult uses that same code
 * to pick which hold and stash field to overwrite, writes credits and both counts to the database,
 * then redraws. Leaving through the cancel button or the back key hands the updated stash, ship
 * and character models back to the caller with RESULT_OK.
 */
package com.renrolix.games.startraders.sector;

import android.app.Activity;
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
import com.renrolix.games.startraders.models.SectorModel;
import com.renrolix.games.startraders.models.ShipModel;
import com.renrolix.games.startraders.models.StashModel;
import com.renrolix.games.startraders.models.TradeModel;

/**
 * Activity for the stash screen. From StarTraderActivity it uses decorateBackground, mImageManager
 * and the KeepMusicOn flag.
 */
public class SectorMenu_Landed_Stash extends StarTraderActivity{
	/**
	 * Ship whose hold counts are shown and edited. It is read from the intent in onCreate, changed
	 * in place after each completed trade, and returned by saveAndFinish.
	 */
	private ShipModel mShipModel;
	/**
	 * Stash whose counts fill the dock column. Its Id selects the stash row that the database
	 * updates touch. It stays null until onCreate reads it, so populateData and the listeners
	 * depend on onCreate having run.
	 */
	private StashModel mStashModel=null;
	/**
	 * Character that supplies credits and the turn for each trade, the empire id for the flag,
	 * ShipID for ship-row writes and Id for the credit write.
	 */
	private CharacterModel mCharacterModel;
	/**
	 * Only EmpireId and SectorTypeId are used, copied into every TradeModel. This screen never
	 * changes it, and it is not returned on exit.
	 */
	private SectorModel mSectorModel;
	/**
	 * Copied into every TradeModel as TradeLocation. Nothing in this class assigns it after this
	 * initialiser.
	 */
	private String mLootName="";
	
    
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		// All four extras are read unconditionally, so the launching intent must carry them under
		// these keys. A null extras bundle throws here, and a missing model shows up as a null
		// dereference in populateData.
		Bundle extras = getIntent().getExtras();
		mShipModel = (ShipModel)extras.getSerializable("ship_model_extra");
		mStashModel = (StashModel)extras.getSerializable("stash_model");
		mCharacterModel = (CharacterModel)extras.getSerializable("character_model_extra");
		mSectorModel = (SectorModel)extras.getSerializable("sector_model_extra");
		
		// The layout must be set before populateData and bindButtons, because both look views up
		// by id and findViewById finds nothing before a content view exists.
		setContentView(R.layout.sector_menu_stash);
    	decorateBackground(R.id.view_root, R.drawable.st_ui_wilderness);
		
		// populateData needs the models read above. bindButtons only installs listeners, which
		// read the model fields later, when clicked.
		populateData();
        bindButtons();

    }
    
    /**
     * Rewrites each label from the current fields of the ship and stash models and keeps no state
     * of its own, so onActivityResult calls it again after a trade to show the new counts. Each
     * resource has a hold label fed from mShipModel and a dock label fed from mStashModel.
     */
    private void populateData(){
        ((TextView)findViewById(R.id.sector_menu_docked_display_name)).setText(mShipModel.ShipDisplayName + "\n" + Common.CalculateCurrentDisplayDate(mCharacterModel.Turn));
        ((ImageView)findViewById(R.id.status_display_sector_flag)).setImageBitmap(mImageManager.getBitmap(this, Common.IconHelper.GetFlagIcon(mCharacterModel.EmpireID, this.getResources())));
        ((TextView)findViewById(R.id.status_display_ship_hold)).setText(Integer.toString(mShipModel.CurrentHold()));
        ((TextView)findViewById(R.id.status_display_ship_max_hold)).setText(Integer.toString(mShipModel.Hold_Maximum));

        ((TextView)findViewById(R.id.exchange_trade_hold_rations)).setText(Integer.toString(mShipModel.Hold_Rations));
        ((TextView)findViewById(R.id.exchange_trade_dock_rations)).setText(Integer.toString(mStashModel.Hold_Rations));

        ((TextView)findViewById(R.id.exchange_trade_hold_lux_rations)).setText(Integer.toString(mShipModel.Hold_Lux_Rations));
        ((TextView)findViewById(R.id.exchange_trade_dock_lux_rations)).setText(Integer.toString(mStashModel.Hold_Lux_Rations));
        
        ((TextView)findViewById(R.id.exchange_trade_hold_spice)).setText(Integer.toString(mShipModel.Hold_Spice));
        ((TextView)findViewById(R.id.exchange_trade_dock_spice)).setText(Integer.toString(mStashModel.Hold_Spice));
        
        ((TextView)findViewById(R.id.exchange_trade_hold_crystal)).setText(Integer.toString(mShipModel.Hold_Crystals));
        ((TextView)findViewById(R.id.exchange_trade_dock_crystal)).setText(Integer.toString(mStashModel.Hold_Crystals));

        ((TextView)findViewById(R.id.exchange_trade_hold_vodka)).setText(Integer.toString(mShipModel.Hold_Vodka));
        ((TextView)findViewById(R.id.exchange_trade_dock_vodka)).setText(Integer.toString(mStashModel.Hold_Vodka));
        
        ((TextView)findViewById(R.id.exchange_trade_hold_chemicals)).setText(Integer.toString(mShipModel.Hold_Chemicals));
        ((TextView)findViewById(R.id.exchange_trade_dock_chemicals)).setText(Integer.toString(mStashModel.Hold_Chemicals));

        ((TextView)findViewById(R.id.exchange_trade_hold_clothing)).setText(Integer.toString(mShipModel.Hold_Clothing));
        ((TextView)findViewById(R.id.exchange_trade_dock_clothing)).setText(Integer.toString(mStashModel.Hold_Clothing));
        
        ((TextView)findViewById(R.id.exchange_trade_hold_plants)).setText(Integer.toString(mShipModel.Hold_Plants));
        ((TextView)findViewById(R.id.exchange_trade_dock_plants)).setText(Integer.toString(mStashModel.Hold_Plants));
        
        ((TextView)findViewById(R.id.exchange_trade_hold_metals)).setText(Integer.toString(mShipModel.Hold_Metals));
        ((TextView)findViewById(R.id.exchange_trade_dock_metals)).setText(Integer.toString(mStashModel.Hold_Metals));
        
        ((TextView)findViewById(R.id.exchange_trade_hold_artifacts)).setText(Integer.toString(mShipModel.Hold_Artifacts));
        ((TextView)findViewById(R.id.exchange_trade_dock_artifacts)).setText(Integer.toString(mStashModel.Hold_Artifacts));
        
        ((TextView)findViewById(R.id.exchange_trade_hold_weapons)).setText(Integer.toString(mShipModel.Hold_Weapons));
        ((TextView)findViewById(R.id.exchange_trade_dock_weapons)).setText(Integer.toString(mStashModel.Hold_Weapons));

        ((TextView)findViewById(R.id.exchange_trade_hold_electronics)).setText(Integer.toString(mShipModel.Hold_Electronics));
        ((TextView)findViewById(R.id.exchange_trade_dock_electronics)).setText(Integer.toString(mStashModel.Hold_Electronics));
        
        ((TextView)findViewById(R.id.exchange_trade_hold_records)).setText(Integer.toString(mShipModel.Hold_Records));
        ((TextView)findViewById(R.id.exchange_trade_dock_records)).setText(Integer.toString(mStashModel.Hold_Records));
    }
	
	/**
	 * Installs one click listener per resource. Each listener builds a fresh TradeModel from the
	 * model fields at click time, so counts changed by an earlier trade are picked up. In every
	 * listener the request code passed to startActivityForResult equals ResourceTradedId and the
	 * index into MessageModel.ResourceNames. It must also match the case in onActivityResult that
	 * writes the same field back; a mismatch would store one resource's result into another
	 * resource's field.
	 */
	private void bindButtons(){
        Button rations = (Button)findViewById(R.id.exchange_trade_rations);
        rations.setOnClickListener(new View.OnClickListener() {
        	
            public void onClick(View v) {
            	// The exchange screen receives only the TradeModel built below. ResourceInDock
            	// carries the stash count, and the returned model is read back under the same
            	// extra key.
            	Intent myIntent = new Intent(v.getContext(), SectorMenu_Docked_Exchange_Trade.class);
            	TradeModel tradeModel = new TradeModel();
            	tradeModel.CharacterCredits=mCharacterModel.Credits;
            	tradeModel.ResourceInHold=mShipModel.Hold_Rations;
            	tradeModel.ResourceInDock=mStashModel.Hold_Rations;
            	tradeModel.ResourceTraded=MessageModel.ResourceNames[0];
            	// Free space is the spare capacity of the whole hold, shared by all goods. For
            	// example, Hold_Maximum 100 with CurrentHold() 90 gives 10.
            	tradeModel.HoldEmptyUnits=mShipModel.Hold_Maximum-mShipModel.CurrentHold();
            	// When Upgrade_Crew is 6 and rations are below 25 units, extra room is added to
            	// bring rations up to 25. With 10 rations and 10 free units, 10 + (25 - 10) = 25
            	// are offered. At 25 or more rations no bonus is added.
            	if (mShipModel.Upgrade_Crew==6 && mShipModel.Hold_Rations<25)
            	{
            		tradeModel.HoldEmptyUnits+=25-mShipModel.Hold_Rations;
            	}
            	tradeModel.ResourceTradedId=0;
            	tradeModel.TradeLocation=mLootName;
            	tradeModel.EmpireId=mSectorModel.EmpireId;
            	tradeModel.SectorTypeId=mSectorModel.SectorTypeId;
            	tradeModel.TradeTurn=mCharacterModel.Turn;
            	myIntent.putExtra("trade_model_extra", tradeModel);
            	// Request code 0 routes the result to the rations case in onActivityResult.
            	SectorMenu_Landed_Stash.this.startActivityForResult(myIntent, 0);
				// Every listener and exit path in this class sets the inherited KeepMusicOn flag
				// when handing over to another activity or finishing.
				KeepMusicOn=true;
            }
        });
        // Spice has no upgrade bonus, so its free space is just the spare hold capacity. It uses
        // id and request code 10.
        Button spice = (Button)findViewById(R.id.exchange_trade_spice);
        spice.setOnClickListener(new View.OnClickListener() {
        	
            public void onClick(View v) {
            	Intent myIntent = new Intent(v.getContext(), SectorMenu_Docked_Exchange_Trade.class);
            	TradeModel tradeModel = new TradeModel();
            	tradeModel.CharacterCredits=mCharacterModel.Credits;
            	tradeModel.ResourceInHold=mShipModel.Hold_Spice;
            	tradeModel.ResourceInDock=mStashModel.Hold_Spice;
            	tradeModel.ResourceTraded=MessageModel.ResourceNames[10];
            	tradeModel.HoldEmptyUnits=mShipModel.Hold_Maximum-mShipModel.CurrentHold();
            	tradeModel.ResourceTradedId=10;
            	tradeModel.TradeLocation=mLootName;
            	tradeModel.EmpireId=mSectorModel.EmpireId;
            	tradeModel.SectorTypeId=mSectorModel.SectorTypeId;
            	tradeModel.TradeTurn=mCharacterModel.Turn;
            	myIntent.putExtra("trade_model_extra", tradeModel);
            	SectorMenu_Landed_Stash.this.startActivityForResult(myIntent, 10);
				KeepMusicOn=true;
            }
        });
        // Crystals have no bonus and use id 11. The stash side reads Hold_Crystals, matching case
        // 11 below.
        Button crystal = (Button)findViewById(R.id.exchange_trade_crystal);
        crystal.setOnClickListener(new View.OnClickListener() {
        	
            public void onClick(View v) {
            	Intent myIntent = new Intent(v.getContext(), SectorMenu_Docked_Exchange_Trade.class);
            	TradeModel tradeModel = new TradeModel();
            	tradeModel.CharacterCredits=mCharacterModel.Credits;
            	tradeModel.ResourceInHold=mShipModel.Hold_Crystals;
            	tradeModel.ResourceInDock=mStashModel.Hold_Crystals;
            	tradeModel.ResourceTraded=MessageModel.ResourceNames[11];
            	tradeModel.HoldEmptyUnits=mShipModel.Hold_Maximum-mShipModel.CurrentHold();
            	tradeModel.ResourceTradedId=11;
            	tradeModel.TradeLocation=mLootName;
            	tradeModel.EmpireId=mSectorModel.EmpireId;
            	tradeModel.SectorTypeId=mSectorModel.SectorTypeId;
            	tradeModel.TradeTurn=mCharacterModel.Turn;
            	myIntent.putExtra("trade_model_extra", tradeModel);
            	SectorMenu_Landed_Stash.this.startActivityForResult(myIntent, 11);
				KeepMusicOn=true;
            }
        });
        // Vodka has no bonus and uses id 7.
        Button vodka = (Button)findViewById(R.id.exchange_trade_vodka);
        vodka.setOnClickListener(new View.OnClickListener() {
        	
            public void onClick(View v) {
            	Intent myIntent = new Intent(v.getContext(), SectorMenu_Docked_Exchange_Trade.class);
            	TradeModel tradeModel = new TradeModel();
            	tradeModel.CharacterCredits=mCharacterModel.Credits;
            	tradeModel.ResourceInHold=mShipModel.Hold_Vodka;
            	tradeModel.ResourceInDock=mStashModel.Hold_Vodka;
            	tradeModel.ResourceTraded=MessageModel.ResourceNames[7];
            	tradeModel.HoldEmptyUnits=mShipModel.Hold_Maximum-mShipModel.CurrentHold();
            	tradeModel.ResourceTradedId=7;
            	tradeModel.TradeLocation=mLootName;
            	tradeModel.EmpireId=mSectorModel.EmpireId;
            	tradeModel.SectorTypeId=mSectorModel.SectorTypeId;
            	tradeModel.TradeTurn=mCharacterModel.Turn;
            	myIntent.putExtra("trade_model_extra", tradeModel);
            	SectorMenu_Landed_Stash.this.startActivityForResult(myIntent, 7);
				KeepMusicOn=true;
            }
        });
        // Chemicals have no bonus and use id 6.
        Button chemicals = (Button)findViewById(R.id.exchange_trade_chemicals);
        chemicals.setOnClickListener(new View.OnClickListener() {
        	
            public void onClick(View v) {
            	Intent myIntent = new Intent(v.getContext(), SectorMenu_Docked_Exchange_Trade.class);
            	TradeModel tradeModel = new TradeModel();
            	tradeModel.CharacterCredits=mCharacterModel.Credits;
            	tradeModel.ResourceInHold=mShipModel.Hold_Chemicals;
            	tradeModel.ResourceInDock=mStashModel.Hold_Chemicals;
            	tradeModel.ResourceTraded=MessageModel.ResourceNames[6];
            	tradeModel.HoldEmptyUnits=mShipModel.Hold_Maximum-mShipModel.CurrentHold();
            	tradeModel.ResourceTradedId=6;
            	tradeModel.TradeLocation=mLootName;
            	tradeModel.EmpireId=mSectorModel.EmpireId;
            	tradeModel.SectorTypeId=mSectorModel.SectorTypeId;
            	tradeModel.TradeTurn=mCharacterModel.Turn;
            	myIntent.putExtra("trade_model_extra", tradeModel);
            	SectorMenu_Landed_Stash.this.startActivityForResult(myIntent, 6);
				KeepMusicOn=true;
            }
        });
        // Plants have no bonus and use id 9.
        Button plants = (Button)findViewById(R.id.exchange_trade_plants);
        plants.setOnClickListener(new View.OnClickListener() {
        	
            public void onClick(View v) {
            	Intent myIntent = new Intent(v.getContext(), SectorMenu_Docked_Exchange_Trade.class);
            	TradeModel tradeModel = new TradeModel();
            	tradeModel.CharacterCredits=mCharacterModel.Credits;
            	tradeModel.ResourceInHold=mShipModel.Hold_Plants;
            	tradeModel.ResourceInDock=mStashModel.Hold_Plants;
            	tradeModel.ResourceTraded=MessageModel.ResourceNames[9];
            	tradeModel.HoldEmptyUnits=mShipModel.Hold_Maximum-mShipModel.CurrentHold();
            	tradeModel.ResourceTradedId=9;
            	tradeModel.TradeLocation=mLootName;
            	tradeModel.EmpireId=mSectorModel.EmpireId;
            	tradeModel.SectorTypeId=mSectorModel.SectorTypeId;
            	tradeModel.TradeTurn=mCharacterModel.Turn;
            	myIntent.putExtra("trade_model_extra", tradeModel);
            	SectorMenu_Landed_Stash.this.startActivityForResult(myIntent, 9);
				KeepMusicOn=true;
            }
        });
        // Metals have no bonus and use id 12, the highest code handled in onActivityResult.
        Button metals = (Button)findViewById(R.id.exchange_trade_metals);
        metals.setOnClickListener(new View.OnClickListener() {
        	
            public void onClick(View v) {
            	Intent myIntent = new Intent(v.getContext(), SectorMenu_Docked_Exchange_Trade.class);
            	TradeModel tradeModel = new TradeModel();
            	tradeModel.CharacterCredits=mCharacterModel.Credits;
            	tradeModel.ResourceInHold=mShipModel.Hold_Metals;
            	tradeModel.ResourceInDock=mStashModel.Hold_Metals;
            	tradeModel.ResourceTraded=MessageModel.ResourceNames[12];
            	tradeModel.HoldEmptyUnits=mShipModel.Hold_Maximum-mShipModel.CurrentHold();
            	tradeModel.ResourceTradedId=12;
            	tradeModel.TradeLocation=mLootName;
            	tradeModel.EmpireId=mSectorModel.EmpireId;
            	tradeModel.SectorTypeId=mSectorModel.SectorTypeId;
            	tradeModel.TradeTurn=mCharacterModel.Turn;
            	myIntent.putExtra("trade_model_extra", tradeModel);
            	SectorMenu_Landed_Stash.this.startActivityForResult(myIntent, 12);
				KeepMusicOn=true;
            }
        });
        // Artifacts use id 5 and can receive a hold bonus.
        Button artifacts = (Button)findViewById(R.id.exchange_trade_artifacts);
        artifacts.setOnClickListener(new View.OnClickListener() {
        	
            public void onClick(View v) {
            	Intent myIntent = new Intent(v.getContext(), SectorMenu_Docked_Exchange_Trade.class);
            	TradeModel tradeModel = new TradeModel();
            	tradeModel.CharacterCredits=mCharacterModel.Credits;
            	tradeModel.ResourceInHold=mShipModel.Hold_Artifacts;
            	tradeModel.ResourceInDock=mStashModel.Hold_Artifacts;
            	tradeModel.ResourceTraded=MessageModel.ResourceNames[5];
            	tradeModel.HoldEmptyUnits=mShipModel.Hold_Maximum-mShipModel.CurrentHold();
            	// Artifacts get the same top-up to 25 when Upgrade_Board is 10. With 30 artifacts
            	// the condition fails and only spare capacity counts.
            	if (mShipModel.Upgrade_Board==10 && mShipModel.Hold_Artifacts<25)
            	{
            		tradeModel.HoldEmptyUnits+=25-mShipModel.Hold_Artifacts;
            	}
            	tradeModel.ResourceTradedId=5;
            	tradeModel.TradeLocation=mLootName;
            	tradeModel.EmpireId=mSectorModel.EmpireId;
            	tradeModel.SectorTypeId=mSectorModel.SectorTypeId;
            	tradeModel.TradeTurn=mCharacterModel.Turn;
            	myIntent.putExtra("trade_model_extra", tradeModel);
            	SectorMenu_Landed_Stash.this.startActivityForResult(myIntent, 5);
				KeepMusicOn=true;
            }
        });
        // Weapons use id 4 and can receive a hold bonus.
        Button weapons = (Button)findViewById(R.id.exchange_trade_weapons);
        weapons.setOnClickListener(new View.OnClickListener() {
        	
            public void onClick(View v) {
            	Intent myIntent = new Intent(v.getContext(), SectorMenu_Docked_Exchange_Trade.class);
            	TradeModel tradeModel = new TradeModel();
            	tradeModel.CharacterCredits=mCharacterModel.Credits;
            	tradeModel.ResourceInHold=mShipModel.Hold_Weapons;
            	tradeModel.ResourceInDock=mStashModel.Hold_Weapons;
            	tradeModel.ResourceTraded=MessageModel.ResourceNames[4];
            	tradeModel.HoldEmptyUnits=mShipModel.Hold_Maximum-mShipModel.CurrentHold();
            	// Weapons read the same Upgrade_Board field as artifacts but need the value 9, so
            	// at most one of the two bonuses can apply at once.
            	if (mShipModel.Upgrade_Board==9 && mShipModel.Hold_Weapons<25)
            	{
            		tradeModel.HoldEmptyUnits+=25-mShipModel.Hold_Weapons;
            	}
            	tradeModel.ResourceTradedId=4;
            	tradeModel.TradeLocation=mLootName;
            	tradeModel.EmpireId=mSectorModel.EmpireId;
            	tradeModel.SectorTypeId=mSectorModel.SectorTypeId;
            	tradeModel.TradeTurn=mCharacterModel.Turn;
            	myIntent.putExtra("trade_model_extra", tradeModel);
            	SectorMenu_Landed_Stash.this.startActivityForResult(myIntent, 4);
				KeepMusicOn=true;
            }
        });
        // Electronics use id 3.
        Button electronics = (Button)findViewById(R.id.exchange_trade_electronics);
        electronics.setOnClickListener(new View.OnClickListener() {
        	
            public void onClick(View v) {
            	Intent myIntent = new Intent(v.getContext(), SectorMenu_Docked_Exchange_Trade.class);
            	TradeModel tradeModel = new TradeModel();
            	tradeModel.CharacterCredits=mCharacterModel.Credits;
            	tradeModel.ResourceInHold=mShipModel.Hold_Electronics;
            	tradeModel.ResourceInDock=mStashModel.Hold_Electronics;
            	tradeModel.ResourceTraded=MessageModel.ResourceNames[3];
            	tradeModel.HoldEmptyUnits=mShipModel.Hold_Maximum-mShipModel.CurrentHold();
            	// Electronics get the top-up when Upgrade_Solar is 8. With 24 electronics and 0
            	// free units, exactly 1 unit is offered.
            	if (mShipModel.Upgrade_Solar==8 && mShipModel.Hold_Electronics<25)
            	{
            		tradeModel.HoldEmptyUnits+=25-mShipModel.Hold_Electronics;
            	}
            	tradeModel.ResourceTradedId=3;
            	tradeModel.TradeLocation=mLootName;
            	tradeModel.EmpireId=mSectorModel.EmpireId;
            	tradeModel.SectorTypeId=mSectorModel.SectorTypeId;
            	tradeModel.TradeTurn=mCharacterModel.Turn;
            	myIntent.putExtra("trade_model_extra", tradeModel);
            	SectorMenu_Landed_Stash.this.startActivityForResult(myIntent, 3);
				KeepMusicOn=true;
            }
        });
        // Records use id 2.
        Button records = (Button)findViewById(R.id.exchange_trade_records);
        records.setOnClickListener(new View.OnClickListener() {
        	
            public void onClick(View v) {
            	Intent myIntent = new Intent(v.getContext(), SectorMenu_Docked_Exchange_Trade.class);
            	TradeModel tradeModel = new TradeModel();
            	tradeModel.CharacterCredits=mCharacterModel.Credits;
            	tradeModel.ResourceInHold=mShipModel.Hold_Records;
            	tradeModel.ResourceInDock=mStashModel.Hold_Records;
            	tradeModel.ResourceTraded=MessageModel.ResourceNames[2];
            	// Here ResourceTradedId is set before HoldEmptyUnits, unlike the other listeners.
            	// The two fields are independent, so the order has no effect.
            	tradeModel.ResourceTradedId=2;
            	tradeModel.HoldEmptyUnits=mShipModel.Hold_Maximum-mShipModel.CurrentHold();
            	// Records get the top-up when Upgrade_Armor is 8. With 20 records and 5 free
            	// units, 5 + (25 - 20) = 10 are offered.
            	if (mShipModel.Upgrade_Armor==8 && mShipModel.Hold_Records<25)
            	{
            		tradeModel.HoldEmptyUnits+=25-mShipModel.Hold_Records;
            	}
            	tradeModel.TradeLocation=mLootName;
            	tradeModel.EmpireId=mSectorModel.EmpireId;
            	tradeModel.SectorTypeId=mSectorModel.SectorTypeId;
            	tradeModel.TradeTurn=mCharacterModel.Turn;
            	myIntent.putExtra("trade_model_extra", tradeModel);
            	SectorMenu_Landed_Stash.this.startActivityForResult(myIntent, 2);
				KeepMusicOn=true;
            }
        });
        // Clothing has no bonus and uses id 8.
        Button clothing = (Button)findViewById(R.id.exchange_trade_clothing);
        clothing.setOnClickListener(new View.OnClickListener() {
        	
            public void onClick(View v) {
            	Intent myIntent = new Intent(v.getContext(), SectorMenu_Docked_Exchange_Trade.class);
            	TradeModel tradeModel = new TradeModel();
            	tradeModel.CharacterCredits=mCharacterModel.Credits;
            	tradeModel.ResourceInHold=mShipModel.Hold_Clothing;
            	tradeModel.ResourceInDock=mStashModel.Hold_Clothing;
            	tradeModel.ResourceTraded=MessageModel.ResourceNames[8];
            	tradeModel.HoldEmptyUnits=mShipModel.Hold_Maximum-mShipModel.CurrentHold();
            	tradeModel.ResourceTradedId=8;
            	tradeModel.TradeLocation=mLootName;
            	tradeModel.EmpireId=mSectorModel.EmpireId;
            	tradeModel.SectorTypeId=mSectorModel.SectorTypeId;
            	tradeModel.TradeTurn=mCharacterModel.Turn;
            	myIntent.putExtra("trade_model_extra", tradeModel);
            	KeepMusicOn=true;
            	SectorMenu_Landed_Stash.this.startActivityForResult(myIntent, 8);
            }
        });
		
        // Luxury rations get no bonus, even though plain rations can. They use id 1.
        Button lux_rations = (Button)findViewById(R.id.exchange_trade_lux_rations);
        lux_rations.setOnClickListener(new View.OnClickListener() {
        	
            public void onClick(View v) {
            	Intent myIntent = new Intent(v.getContext(), SectorMenu_Docked_Exchange_Trade.class);
            	TradeModel tradeModel = new TradeModel();
            	tradeModel.CharacterCredits=mCharacterModel.Credits;
            	tradeModel.ResourceInHold=mShipModel.Hold_Lux_Rations;
            	tradeModel.ResourceInDock=mStashModel.Hold_Lux_Rations;
            	tradeModel.ResourceTraded=MessageModel.ResourceNames[1];
            	tradeModel.HoldEmptyUnits=mShipModel.Hold_Maximum-mShipModel.CurrentHold();
            	tradeModel.ResourceTradedId=1;
            	tradeModel.TradeLocation=mLootName;
            	tradeModel.EmpireId=mSectorModel.EmpireId;
            	tradeModel.SectorTypeId=mSectorModel.SectorTypeId;
            	tradeModel.TradeTurn=mCharacterModel.Turn;
            	myIntent.putExtra("trade_model_extra", tradeModel);
            	KeepMusicOn=true;
            	SectorMenu_Landed_Stash.this.startActivityForResult(myIntent, 1);
            }
        });
        // Cancel discards nothing: each completed trade is already in the database through
        // onActivityResult, and saveAndFinish returns the updated models with RESULT_OK.
        Button abortButton = (Button)findViewById(R.id.sector_menu_cancel);
        abortButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	saveAndFinish();			
				KeepMusicOn=true;
            }
        });
	}
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
 		super.onActivityResult(requestCode, resultCode, data);
 		// Only RESULT_OK is applied. Any other result leaves both the models and the database
 		// unchanged, and the screen is not redrawn.
 		if (resultCode==Activity.RESULT_OK)
 		{ 
 		   // data must carry the returned TradeModel under the same key it was sent with.
 		   Bundle extras = data.getExtras(); 
 		   TradeModel rTradeModel= (TradeModel)extras.getSerializable("trade_model_extra");
 		   // A fresh adapter is opened for each result and closed after the switch. Every write
 		   // below goes through it.
 		   StarTraderDbAdapter db = new StarTraderDbAdapter(this);
 		   db.open();
 		   // Credits are written for every OK result, before the switch, so they are stored even
 		   // for a request code that matches no case.
 		   db.updateCharacterCredits(mCharacterModel.Id, rTradeModel.CharacterCredits);
 		   // The request code set by the button selects the field. The returned ResourceInHold
 		   // becomes the ship count and ResourceInDock becomes the stash count. Ship rows are
 		   // keyed by the character's ShipID and stash rows by mStashModel.Id.
 		   switch (requestCode) 
 		    { 
 		        case 0: 
 		        	// Some cases assign the in-memory fields before the database writes and others
 		        	// after. All of them finish both steps before populateData runs, so the order
 		        	// does not change what is shown.
 		        	mShipModel.Hold_Rations=rTradeModel.ResourceInHold;
 		        	mStashModel.Hold_Rations=rTradeModel.ResourceInDock;
 		        	db.updateShip_Rations(mCharacterModel.ShipID, rTradeModel.ResourceInHold);
 		        	db.updateStash_Rations(mStashModel.Id, rTradeModel.ResourceInDock);
 		        break; 
 		        case 1: 
 		        	mShipModel.Hold_Lux_Rations=rTradeModel.ResourceInHold;
 		        	mStashModel.Hold_Lux_Rations=rTradeModel.ResourceInDock;
 		        	db.updateShip_Lux_Rations(mCharacterModel.ShipID, rTradeModel.ResourceInHold);
 		        	db.updateStash_Lux_Rations(mStashModel.Id, rTradeModel.ResourceInDock);
		        break; 
 		        case 2: 
 		        	// From here the database is written first and the in-memory fields are updated
 		        	// afterwards. The values are identical either way.
 		        	db.updateShip_Records(mCharacterModel.ShipID, rTradeModel.ResourceInHold);
 		    		db.updateStash_Records(mStashModel.Id, rTradeModel.ResourceInDock);
 		    		mShipModel.Hold_Records=rTradeModel.ResourceInHold;
	 		        mStashModel.Hold_Records=rTradeModel.ResourceInDock;
		        break; 
 		        case 3: 
 		        	db.updateShip_Electronics(mCharacterModel.ShipID, rTradeModel.ResourceInHold);
	 		    	db.updateStash_Electronics(mStashModel.Id, rTradeModel.ResourceInDock);
 		    		mShipModel.Hold_Electronics=rTradeModel.ResourceInHold;
 			        mStashModel.Hold_Electronics=rTradeModel.ResourceInDock;
 			        break; 
 		        case 4: 
 		        	db.updateShip_Weapons(mCharacterModel.ShipID, rTradeModel.ResourceInHold);
 		    		db.updateStash_Weapons(mStashModel.Id, rTradeModel.ResourceInDock);
 		    		mShipModel.Hold_Weapons=rTradeModel.ResourceInHold;
 			        mStashModel.Hold_Weapons=rTradeModel.ResourceInDock;
 			        break; 
 		        case 5: 
 		        	db.updateShip_Artifacts(mCharacterModel.ShipID, rTradeModel.ResourceInHold);
	 		    	db.updateStash_Artifacts(mStashModel.Id, rTradeModel.ResourceInDock);
 		    		mShipModel.Hold_Artifacts=rTradeModel.ResourceInHold;
 			        mStashModel.Hold_Artifacts=rTradeModel.ResourceInDock;
 			        break; 
 		        case 6: 
 		        	db.updateShip_Chemicals(mCharacterModel.ShipID, rTradeModel.ResourceInHold);
	 		    	db.updateStash_Chemicals(mStashModel.Id, rTradeModel.ResourceInDock);
 		    		mShipModel.Hold_Chemicals=rTradeModel.ResourceInHold;
 			        mStashModel.Hold_Chemicals=rTradeModel.ResourceInDock;
 			        break; 
 		        case 7: 
 		        	db.updateShip_Vodka(mCharacterModel.ShipID, rTradeModel.ResourceInHold);
	 		    	db.updateStash_Vodka(mStashModel.Id, rTradeModel.ResourceInDock);
 		    		mShipModel.Hold_Vodka=rTradeModel.ResourceInHold;
 			        mStashModel.Hold_Vodka=rTradeModel.ResourceInDock;
 			        break; 
 		        case 8: 

 		        	db.updateShip_Clothing(mCharacterModel.ShipID, rTradeModel.ResourceInHold);
	 		    	db.updateStash_Clothing(mStashModel.Id, rTradeModel.ResourceInDock);
 		    		mShipModel.Hold_Clothing=rTradeModel.ResourceInHold;
 			        mStashModel.Hold_Clothing=rTradeModel.ResourceInDock;
 			        break; 
 		        case 9: 
 		        	db.updateShip_Plants(mCharacterModel.ShipID, rTradeModel.ResourceInHold);
	 		    	db.updateStash_Plants(mStashModel.Id, rTradeModel.ResourceInDock);
 		    		mShipModel.Hold_Plants=rTradeModel.ResourceInHold;
 			        mStashModel.Hold_Plants=rTradeModel.ResourceInDock;
 			        break; 
 		        case 10: 
 		        	mShipModel.Hold_Spice=rTradeModel.ResourceInHold;
 		        	mStashModel.Hold_Spice=rTradeModel.ResourceInDock;
 		        	db.updateShip_Spice(mCharacterModel.ShipID, rTradeModel.ResourceInHold);
 		        	db.updateStash_Spice(mStashModel.Id, rTradeModel.ResourceInDock);
 		        break;
 		        case 11: 
 		        	db.updateShip_Crystals(mCharacterModel.ShipID, rTradeModel.ResourceInHold);
	 		    	db.updateStash_Crystals(mStashModel.Id, rTradeModel.ResourceInDock);
 		    		mShipModel.Hold_Crystals=rTradeModel.ResourceInHold;
 			        mStashModel.Hold_Crystals=rTradeModel.ResourceInDock;
 			        break; 
 		        case 12: 
 		        	db.updateShip_Metals(mCharacterModel.ShipID, rTradeModel.ResourceInHold);
	 		    	db.updateStash_Metals(mStashModel.Id, rTradeModel.ResourceInDock);
 		    		mShipModel.Hold_Metals=rTradeModel.ResourceInHold;
 			        mStashModel.Hold_Metals=rTradeModel.ResourceInDock;
 			        break; 
 		        // Codes outside 0 to 12 change no cargo, and no button in this class issues one.
 		        default:
 		    } 
 		    // The adapter is closed before redrawing. populateData reads only the models just
 		    // updated, not the database.
 		    db.close();
 		    populateData();
 		}
		
	}
	  
	/**
	 * Returns the stash, ship and character models under the keys onCreate read them from, sets
	 * RESULT_OK, then finishes. The sector model is left out because this screen never changes it.
	 */
	private void saveAndFinish()
	{
		Bundle bundle = new Bundle();
		bundle.putSerializable("stash_model", mStashModel);
		bundle.putSerializable("ship_model_extra", mShipModel);
		bundle.putSerializable("character_model_extra", mCharacterModel);

		Intent mIntent = new Intent();
		mIntent.putExtras(bundle);
		// The result must be set before finish so the caller receives the updated models.
		setResult(Activity.RESULT_OK, mIntent);
		finish();
		KeepMusicOn=true;
	}
	
	/**
	 * Handles only a back press with repeat count 0, so holding the key down does not repeat the
	 * exit. Returning true consumes the event; other keys, and repeated back events, go to the
	 * superclass.
	 */
	@Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
	     boolean result = true;
	     // Did the user hit the back key?
	     if ((keyCode == KeyEvent.KEYCODE_BACK) && 
	         (event.getRepeatCount() == 0)) {
	    	// Back behaves exactly like the cancel button, returning the current models with
	    	// RESULT_OK rather than a cancelled result.
	    	saveAndFinish();
	    	KeepMusicOn=true;
	     } else { 
	         result = super.onKeyDown(keyCode, event);
	     }
	     return result; 
	  }
	 
}
