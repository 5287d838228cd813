/*
 * Runs the exchange screen of a docked ship. It reads the dock, ship, character, sector, rumor and
 * rank models from the launching intent, prices thirteen goods from the dock's buy and sell
 * factors, and opens a trade screen for the chosen good with a filled TradeModel. When that screen
 * returns, onActivityResult applies the new credits, hold and dock amounts and advances the turn.
 * It also settles contracts, reputation with rival or allied empires, rumor events and bonus
 * Records through the database adapter. The in-memory models are the state shared by all these
 * steps, and saveAndFinish hands them back to the caller on cancel or back.
 */
package com.renrolix.games.startraders.sector;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrolix.games.startraders.LocalPersistence;
import com.renrolix.games.startraders.R;
import com.renrolix.games.startraders.StarTraderActivity;
import com.renrolix.games.startraders.models.CharacterModel;
import com.renrolix.games.startraders.models.Common;
import com.renrolix.games.startraders.models.ContractModel;
import com.renrolix.games.startraders.models.GameModel;
import com.renrolix.games.startraders.models.MessageModel;
import com.renrolix.games.startraders.models.RankModel;
import com.renrolix.games.startraders.models.RumorDockModel;
import com.renrolix.games.startraders.models.SectorDockModel;
import com.renrolix.games.startraders.models.SectorModel;
import com.renrolix.games.startraders.models.ShipModel;
import com.renrolix.games.startraders.models.Toaster;
import com.renrolix.games.startraders.models.TradeModel;

import java.text.MessageFormat;
import java.util.ArrayList;

/**
 * Relies on members it does not declare, namely connectDatabase, disconnectDatabase,
 * mStarTraderDbAdapter, mPrefs, mImageManager, decorateBackground, isElite and KeepMusicOn, so it
 * only works as a subclass of StarTraderActivity.
 */
public class SectorMenu_Docked_Exchange extends StarTraderActivity {
	/**
	 * Request codes that onActivityResult uses to tell a returning contract attempt from a
	 * returning trade screen; they must stay distinct.
	 */
	private static final int ACTIVITY_CONTRACT = 10;
	private static final int ACTIVITY_TRADE = 11;
	/**
	 * The dock, character and ship models are changed in place by every trade and are the three
	 * objects saveAndFinish returns, so edits made here reach the caller only through them.
	 */
	private SectorDockModel mSectorDockModel;
	private CharacterModel mCharacterModel;
	private ShipModel mShipModel;
	/**
	 * Null when the launcher sent no "ranks" extra; every read checks for null first, and a null
	 * rank counts as rep 0, rank 0 and no permit.
	 */
	private RankModel mRankModel;
	private SectorModel mSectorModel;
	/**
	 * Null when the dock has no rumor; each rumor rule below checks for null before reading Type
	 * or Resource.
	 */
	private RumorDockModel mRumorDockModel;
	
/* Called when the screen starts */    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		// Builds the screen in a fixed order: layout and background first, then the models from
		// the extras, the one-time exchange setup, the labels, the button enabling and finally the
		// listeners. The listeners read the model fields only when clicked, so each trade sees the
		// values left by earlier trades.
		super.onCreate(savedInstanceState);
    	
        setContentView(R.layout.sector_menu_docked_exchange);
        decorateBackground(R.id.view_root, R.drawable.st_ui_goldgrid);
        
        // The extras bundle must be present; dock, ship, character and sector are read without
        // null checks, while "rumors" and "ranks" may be missing.
        Bundle extras = getIntent().getExtras();
        mSectorDockModel = (SectorDockModel) extras.getSerializable("dock_model_extra");
        mShipModel = (ShipModel) extras.getSerializable("ship_model_extra");
        mCharacterModel = (CharacterModel) extras.getSerializable("character_model_extra");
        mSectorModel = (SectorModel) extras.getSerializable("sector_model_extra");
        mRumorDockModel = (RumorDockModel) extras.getSerializable("rumors");
        mRankModel = (RankModel) extras.getSerializable("ranks");
        
        // The exchange is generated only for a dock whose ExchangeInitDone is false. Reopening an
        // already set-up dock skips generation, caching, saving and the officer warnings, and goes
        // straight to the labels.
        if(! mSectorDockModel.ExchangeInitDone )
		{
        	// Without a rumor the type and resource are both -1. Without a rank the reputation and
        	// rank are both 0. These are the values CreateExchange receives in those cases.
        	int rep = 0; int rank = 0; int type = -1; int res = -1;
        	if(mRumorDockModel!=null){type = mRumorDockModel.Type; res=mRumorDockModel.Resource;}
        	if(mRankModel!=null){rep = mRankModel.Rep; rank = mRankModel.Rank;}
        	// The negotiation argument is the character's Negotiate plus officer bonuses: 5 with a
        	// political officer, 2 with a smuggling officer and 8 with a trade officer. For
        	// example, Negotiate 4 with political and trade officers passes 17.
        	mSectorDockModel.CreateExchange(rep, rank, type, res,
        			  (mCharacterModel.Negotiate + (mCharacterModel.hasPoliOfficer?5:0) + (mCharacterModel.hasSmugOfficer?2:0) + (mCharacterModel.hasTradeOfficer?8:0)),
        		          mCharacterModel.GameDifficult,mSectorModel.EmpireId);
        	
        	// Adds stock after generation. Docks whose empire is in syndicateList gain EconRating
        	// units of luxury rations, and all others gain SecurityRating units of artifacts.
        	if(GameModel.syndicateList.contains(mSectorModel.EmpireId))
        		mSectorDockModel.Dock_Lux_Rations += mSectorDockModel.EconRating;
			else
				mSectorDockModel.Dock_Artifacts += mSectorDockModel.SecurityRating;
			
			// Opens the adapter needed by the warning queries below; this branch is the only place
			// onCreate connects.
			connectDatabase();
			
			// Puts the dock into the shared cache under its Id, replacing any older copy, then
			// writes every cached dock to the file "docks_" plus the character Id. The whole list
			// is rewritten each time, not only this dock.
			Common.SectorDockCache.put(mSectorDockModel.Id, mSectorDockModel);
			LocalPersistence.writeObjectToFile(this, 
					new ArrayList<SectorDockModel>(Common.SectorDockCache.values()), "docks_" + mCharacterModel.Id);
						
			// Warns about conflict type 1, which the toast text calls a Trade Ban. It runs only
			// with a political officer, when the "poli_officer_ban" preference is not set, and
			// when the sector belongs to an empire (EmpireId 0 is skipped).
			if(mCharacterModel.hasPoliOfficer && !mPrefs.getBoolean("poli_officer_ban", false) && mSectorModel.EmpireId !=0)
			{
				Cursor d = mStarTraderDbAdapter.fetchEmpiresByConflictType(mSectorModel.EmpireId,
						1, mCharacterModel.Id);
				if(d.getCount()>0)
				{
					// Only the current row of the conflict cursor is read, so at most one warning
					// is shown even when several empires match.
					Cursor r = mStarTraderDbAdapter.fetchCharacterRank(mCharacterModel.Id, d.getInt(d.getColumnIndexOrThrow("_id")));
					if (! r.isAfterLast()) {
						RankModel mRank = new RankModel(r);
						
						Toaster.ShowOfficerToast(this,
								String.format("Be warned, Captain, there is a Trade Ban on this Faction.  We may lose reputation with %1$s if we trade at the Exchange.", mRank.EmpireName),
								CharacterModel.OFFICER_IMAGES[4]);
					}
					r.close();
				}
				d.close();
			} 
					
			// Same query for conflict type 3, which the text calls a Spy War, under the same
			// officer and preference test. The else below runs only when this test fails, so a spy
			// officer's warning never repeats the political officer's.
			if(mCharacterModel.hasPoliOfficer && !mPrefs.getBoolean("poli_officer_ban", false) && mSectorModel.EmpireId !=0)
			{

				Cursor d = mStarTraderDbAdapter.fetchEmpiresByConflictType(mSectorModel.EmpireId,
						3, mCharacterModel.Id);
				if(d.getCount()>0)
				{
					Cursor r = mStarTraderDbAdapter.fetchCharacterRank(mCharacterModel.Id, d.getInt(d.getColumnIndexOrThrow("_id")));
					if (! r.isAfterLast()) {
						RankModel mRank = new RankModel(r);				
						Toaster.ShowOfficerToast(this,
								String.format("Be warned, Captain, there is a Spy War declared against this Faction.  We may lose reputation with %1$s if we trade Records.", mRank.EmpireName),
								CharacterModel.OFFICER_IMAGES[4]);
					}
					r.close();
				}
				d.close();
			} 
			else
			if(mCharacterModel.hasSpyOfficer && mSectorModel.EmpireId != 0 )
			{
				
				// Spy officer fallback: the same Spy War warning, but shown with officer image
				// index 6 instead of 4. It does not depend on the "poli_officer_ban" preference.
				Cursor d = mStarTraderDbAdapter.fetchEmpiresByConflictType(mSectorModel.EmpireId,
						3, mCharacterModel.Id);
				if(d.getCount()>0)
				{
					Cursor r = mStarTraderDbAdapter.fetchCharacterRank(mCharacterModel.Id, d.getInt(d.getColumnIndexOrThrow("_id")));
					if (! r.isAfterLast()) {
						RankModel mRank = new RankModel(r);
						
						Toaster.ShowOfficerToast(this,
								String.format("Be warned, Captain, there is a Spy War declared against this Faction.  We may lose reputation with %1$s if we trade Records.", mRank.EmpireName),
								CharacterModel.OFFICER_IMAGES[6]);
					}
					r.close();
				}
				d.close();
			} 	
			
		}
               
        // Fills labels from the freshly set-up models; onActivityResult calls it again after every
        // trade to refresh them.
        populateData();
        
        // Weapons, electronics and artifacts are enabled when the sector has no empire (EmpireId
        // 0) or the player's rank there holds a permit (Permit 1). This block only ever enables
        // them; their state otherwise comes from the layout.
        if(mSectorModel.EmpireId == 0 || (mRankModel != null && mRankModel.Permit == 1))
        {
	        ((Button)findViewById(R.id.exchange_trade_weapons)).setEnabled(true);
	        ((Button)findViewById(R.id.exchange_trade_electronics)).setEnabled(true);
	        ((Button)findViewById(R.id.exchange_trade_artifacts)).setEnabled(true);
        }
        
   	    // Each trade button below follows one pattern. It copies credits, hold stock, dock stock,
   	    // resource name and id, sector and empire into a new TradeModel, works out the free hold
   	    // space and the per-unit prices, and starts the trade screen for ACTIVITY_TRADE. The
   	    // resource id set here chooses the branch that onActivityResult later runs.
   	    Button rations = ((Button)findViewById(R.id.exchange_trade_rations));
   	    rations.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent myIntent = new Intent(arg0.getContext(), SectorMenu_Docked_Exchange_Trade.class);
				
				TradeModel tradeModel = new TradeModel(); 	
				tradeModel.CharacterCredits  = mCharacterModel.Credits;
				tradeModel.ResourceInHold = mShipModel.Hold_Rations;
				tradeModel.ResourceInDock = mSectorDockModel.Dock_Rations;	
				tradeModel.ResourceTraded = MessageModel.ResourceNames[0];
				tradeModel.ResourceTradedId = 0;
				tradeModel.SectorTypeId = mSectorModel.SectorTypeId;
				tradeModel.EmpireId = mSectorModel.EmpireId;
				// Free space is the maximum hold minus CurrentHold. When Upgrade_Crew is 6 and
				// fewer than 25 rations are aboard, the missing amount up to 25 is added. For
				// example, 10 rations aboard adds 15 units of space.
				tradeModel.HoldEmptyUnits = mShipModel.Hold_Maximum - mShipModel.CurrentHold();
				if(mShipModel.Upgrade_Crew == 6 && mShipModel.Hold_Rations < 25 )
					tradeModel.HoldEmptyUnits +=  25 - mShipModel.Hold_Rations;
				// Base price 50 times the dock factor, 10% cheaper when CharacterTypeId is 7, then
				// floored. For example, factor 1.3 gives 65, and for type 7 gives 58.5, stored as
				// 58.
				tradeModel.CostPerUnitForCharacterToBuy = (int) Math.floor(50 * mSectorDockModel.Dock_Buy_Rations* (mCharacterModel.CharacterTypeId == 7 ? .9:1.0));
				// The sell price gets no character discount; it is 50 times the dock's sell
				// factor, floored.
				tradeModel.PricePerUnitForCharacterToSell = (int) Math.floor(50 * mSectorDockModel.Dock_Sell_Rations);
				tradeModel.TradeLocation = mSectorDockModel.ExchangeName;
				tradeModel.TradeTurn = mCharacterModel.Turn;
				
				// The trade screen receives the whole model and must return it under the same key,
				// because onActivityResult takes the new credits and the hold and dock amounts
				// from it.
				myIntent.putExtra("trade_model_extra", tradeModel);
				KeepMusicOn = true;
				startActivityForResult(myIntent,ACTIVITY_TRADE);	
			}
   	    });		
		
   	    Button spice = ((Button)findViewById(R.id.exchange_trade_spice));
   	    spice.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent myIntent = new Intent(arg0.getContext(), SectorMenu_Docked_Exchange_Trade.class);
				
				TradeModel tradeModel = new TradeModel(); 	
				tradeModel.CharacterCredits  = mCharacterModel.Credits;
				tradeModel.ResourceInHold = mShipModel.Hold_Spice;
				tradeModel.ResourceInDock = mSectorDockModel.Dock_Spice;	
				tradeModel.ResourceTraded = MessageModel.ResourceNames[10];
				tradeModel.ResourceTradedId = 10;
				tradeModel.SectorTypeId = mSectorModel.SectorTypeId;
				tradeModel.EmpireId = mSectorModel.EmpireId;
				tradeModel.HoldEmptyUnits = mShipModel.Hold_Maximum - mShipModel.CurrentHold();
				// Spice uses a base of 300 with no discount and no hold bonus. These bases must
				// match the ones in populateData, or the labels will show prices that differ from
				// the prices traded.
				tradeModel.CostPerUnitForCharacterToBuy = (int) Math.floor(300 * mSectorDockModel.Dock_Buy_Spice);
				tradeModel.PricePerUnitForCharacterToSell = (int) Math.floor(300 * mSectorDockModel.Dock_Sell_Spice);
				
				KeepMusicOn = true;
				
				tradeModel.TradeLocation = mSectorDockModel.ExchangeName;
				tradeModel.TradeTurn = mCharacterModel.Turn;
				
				myIntent.putExtra("trade_model_extra", tradeModel);
				startActivityForResult(myIntent,ACTIVITY_TRADE);	
			}
   	    });
		
   	    Button crystal = ((Button)findViewById(R.id.exchange_trade_crystal));
   	    crystal.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent myIntent = new Intent(arg0.getContext(), SectorMenu_Docked_Exchange_Trade.class);
				
				TradeModel tradeModel = new TradeModel(); 	
				tradeModel.CharacterCredits  = mCharacterModel.Credits;
				tradeModel.ResourceInHold = mShipModel.Hold_Crystals;
				tradeModel.ResourceInDock = mSectorDockModel.Dock_Crystals;		
				tradeModel.ResourceTraded = MessageModel.ResourceNames[11];
				tradeModel.ResourceTradedId = 11;
				tradeModel.SectorTypeId = mSectorModel.SectorTypeId;
				tradeModel.EmpireId = mSectorModel.EmpireId;
				tradeModel.HoldEmptyUnits = mShipModel.Hold_Maximum - mShipModel.CurrentHold();
				// Crystals are priced at a base of 360 times the dock factors.
				tradeModel.CostPerUnitForCharacterToBuy = (int) Math.floor(360 * mSectorDockModel.Dock_Buy_Crystals);
				tradeModel.PricePerUnitForCharacterToSell = (int) Math.floor(360 * mSectorDockModel.Dock_Sell_Crystals);
				
				KeepMusicOn = true;
				
				tradeModel.TradeLocation = mSectorDockModel.ExchangeName;
				tradeModel.TradeTurn = mCharacterModel.Turn;
	
				myIntent.putExtra("trade_model_extra", tradeModel);
				startActivityForResult(myIntent,ACTIVITY_TRADE);	
			}
   	    });	
		
   	    Button vodka= ((Button)findViewById(R.id.exchange_trade_vodka));
   	    vodka.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent myIntent = new Intent(arg0.getContext(), SectorMenu_Docked_Exchange_Trade.class);
				
				TradeModel tradeModel = new TradeModel(); 	
				tradeModel.CharacterCredits  = mCharacterModel.Credits;
				tradeModel.ResourceInHold = mShipModel.Hold_Vodka;
				tradeModel.ResourceInDock = mSectorDockModel.Dock_Vodka;	
				tradeModel.ResourceTraded = MessageModel.ResourceNames[7];
				tradeModel.ResourceTradedId = 7;
				tradeModel.SectorTypeId = mSectorModel.SectorTypeId;
				tradeModel.EmpireId = mSectorModel.EmpireId;
				tradeModel.HoldEmptyUnits = mShipModel.Hold_Maximum - mShipModel.CurrentHold();
				// Vodka is priced at a base of 120 for both buying and selling.
				tradeModel.CostPerUnitForCharacterToBuy = (int) Math.floor(120 * mSectorDockModel.Dock_Buy_Vodka);
				tradeModel.PricePerUnitForCharacterToSell = (int) Math.floor(120 * mSectorDockModel.Dock_Sell_Vodka);
				
				KeepMusicOn = true;
				
				tradeModel.TradeLocation = mSectorDockModel.ExchangeName;
				tradeModel.TradeTurn = mCharacterModel.Turn;

				myIntent.putExtra("trade_model_extra", tradeModel);
				startActivityForResult(myIntent,ACTIVITY_TRADE);	
			}
   	    });		
		
   	    Button chemicals= ((Button)findViewById(R.id.exchange_trade_chemicals));
   	    chemicals.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent myIntent = new Intent(arg0.getContext(), SectorMenu_Docked_Exchange_Trade.class);
				
				TradeModel tradeModel = new TradeModel(); 	
				tradeModel.CharacterCredits  = mCharacterModel.Credits;
				tradeModel.ResourceInHold = mShipModel.Hold_Chemicals;
				tradeModel.ResourceInDock = mSectorDockModel.Dock_Chemicals;	
				tradeModel.ResourceTraded = MessageModel.ResourceNames[6];
				tradeModel.ResourceTradedId = 6;
				tradeModel.SectorTypeId = mSectorModel.SectorTypeId;
				tradeModel.EmpireId = mSectorModel.EmpireId;
				tradeModel.HoldEmptyUnits = mShipModel.Hold_Maximum - mShipModel.CurrentHold();
				// Chemicals are priced at a base of 240, with no character discount.
				tradeModel.CostPerUnitForCharacterToBuy = (int) Math.floor(240 * mSectorDockModel.Dock_Buy_Chemicals);
				tradeModel.PricePerUnitForCharacterToSell = (int) Math.floor(240 * mSectorDockModel.Dock_Sell_Chemicals);
				
				KeepMusicOn = true;
				
				tradeModel.TradeLocation = mSectorDockModel.ExchangeName;
				tradeModel.TradeTurn = mCharacterModel.Turn;

				myIntent.putExtra("trade_model_extra", tradeModel);
				startActivityForResult(myIntent,ACTIVITY_TRADE);	
			}
   	    });	
		
   	    Button plants = ((Button)findViewById(R.id.exchange_trade_plants));
   	    plants.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent myIntent = new Intent(arg0.getContext(), SectorMenu_Docked_Exchange_Trade.class);
				
				TradeModel tradeModel = new TradeModel(); 	
				tradeModel.CharacterCredits  = mCharacterModel.Credits;
				tradeModel.ResourceInHold = mShipModel.Hold_Plants;
				tradeModel.ResourceInDock = mSectorDockModel.Dock_Plants;	
				tradeModel.ResourceTraded = MessageModel.ResourceNames[9];
				tradeModel.ResourceTradedId = 9;
				tradeModel.SectorTypeId = mSectorModel.SectorTypeId;
				tradeModel.EmpireId = mSectorModel.EmpireId;
				tradeModel.HoldEmptyUnits = mShipModel.Hold_Maximum - mShipModel.CurrentHold();
				// Plants share the base of 120 with vodka.
				tradeModel.CostPerUnitForCharacterToBuy = (int) Math.floor(120 * mSectorDockModel.Dock_Buy_Plants);
				tradeModel.PricePerUnitForCharacterToSell = (int) Math.floor(120 * mSectorDockModel.Dock_Sell_Plants);
				
				KeepMusicOn = true;
				
				tradeModel.TradeLocation = mSectorDockModel.ExchangeName;
				tradeModel.TradeTurn = mCharacterModel.Turn;

				
				myIntent.putExtra("trade_model_extra", tradeModel);
				startActivityForResult(myIntent,ACTIVITY_TRADE);	
			}
   	    });		
		
   	    Button metals = ((Button)findViewById(R.id.exchange_trade_metals));
   	    metals.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent myIntent = new Intent(arg0.getContext(), SectorMenu_Docked_Exchange_Trade.class);
				
				TradeModel tradeModel = new TradeModel(); 	
				tradeModel.CharacterCredits  = mCharacterModel.Credits;
				tradeModel.ResourceInHold = mShipModel.Hold_Metals;
				tradeModel.ResourceInDock = mSectorDockModel.Dock_Metals;	
				tradeModel.ResourceTraded = MessageModel.ResourceNames[12];
				tradeModel.ResourceTradedId = 12;
				tradeModel.SectorTypeId = mSectorModel.SectorTypeId;
				tradeModel.EmpireId = mSectorModel.EmpireId;
				tradeModel.HoldEmptyUnits = mShipModel.Hold_Maximum - mShipModel.CurrentHold();
				// Metals are priced at a base of 300, the same as spice.
				tradeModel.CostPerUnitForCharacterToBuy = (int) Math.floor(300 * mSectorDockModel.Dock_Buy_Metals);
				tradeModel.PricePerUnitForCharacterToSell = (int) Math.floor(300 * mSectorDockModel.Dock_Sell_Metals);
				
				KeepMusicOn = true;
				
				tradeModel.TradeLocation = mSectorDockModel.ExchangeName;
				tradeModel.TradeTurn = mCharacterModel.Turn;

				
				myIntent.putExtra("trade_model_extra", tradeModel);
				startActivityForResult(myIntent,ACTIVITY_TRADE);	
			}
   	    });		
		
   	    Button artifacts= ((Button)findViewById(R.id.exchange_trade_artifacts));
   	    artifacts.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent myIntent = new Intent(arg0.getContext(), SectorMenu_Docked_Exchange_Trade.class);
				
				TradeModel tradeModel = new TradeModel(); 	
				tradeModel.CharacterCredits  = mCharacterModel.Credits;
				tradeModel.ResourceInHold = mShipModel.Hold_Artifacts;
				tradeModel.ResourceInDock = mSectorDockModel.Dock_Artifacts;	
				tradeModel.ResourceTraded = MessageModel.ResourceNames[5];
				tradeModel.ResourceTradedId = 5;
				tradeModel.SectorTypeId = mSectorModel.SectorTypeId;
				tradeModel.EmpireId = mSectorModel.EmpireId;
				tradeModel.HoldEmptyUnits = mShipModel.Hold_Maximum - mShipModel.CurrentHold();
				// With Upgrade_Board 10, artifact space is topped up toward 25, in the same way as
				// the rations bonus.
				if(mShipModel.Upgrade_Board == 10 && mShipModel.Hold_Artifacts < 25 )
					tradeModel.HoldEmptyUnits +=  25 - mShipModel.Hold_Artifacts;
				// Artifacts carry the highest base, 1500. For example, a buy factor of 1.1 gives
				// 1650 per unit.
				tradeModel.CostPerUnitForCharacterToBuy = (int) Math.floor(1500 * mSectorDockModel.Dock_Buy_Artifacts);
				tradeModel.PricePerUnitForCharacterToSell = (int) Math.floor(1500 * mSectorDockModel.Dock_Sell_Artifacts);
				
				KeepMusicOn = true;
				
				tradeModel.TradeLocation = mSectorDockModel.ExchangeName;
				tradeModel.TradeTurn = mCharacterModel.Turn;

				myIntent.putExtra("trade_model_extra", tradeModel);
				startActivityForResult(myIntent,ACTIVITY_TRADE);	
			}
   	    });		
		
   	    Button weapons= ((Button)findViewById(R.id.exchange_trade_weapons));
   	    weapons.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent myIntent = new Intent(arg0.getContext(), SectorMenu_Docked_Exchange_Trade.class);
				
				TradeModel tradeModel = new TradeModel(); 	
				tradeModel.CharacterCredits  = mCharacterModel.Credits;
				tradeModel.ResourceInHold = mShipModel.Hold_Weapons;
				tradeModel.ResourceInDock = mSectorDockModel.Dock_Weapons;	
				tradeModel.ResourceTraded = MessageModel.ResourceNames[4];
				tradeModel.ResourceTradedId = 4;
				tradeModel.SectorTypeId = mSectorModel.SectorTypeId;
				tradeModel.EmpireId = mSectorModel.EmpireId;
				tradeModel.HoldEmptyUnits = mShipModel.Hold_Maximum - mShipModel.CurrentHold();
				// With Upgrade_Board 9, weapon space is topped up to cover up to 25 weapons.
				if(mShipModel.Upgrade_Board == 9 &&  mShipModel.Hold_Weapons < 25 )
					tradeModel.HoldEmptyUnits += 25 - mShipModel.Hold_Weapons;
				// Base 600, 10% cheaper to buy when CharacterTypeId is 3. For example, factor 1.0
				// gives 540 instead of 600.
				tradeModel.CostPerUnitForCharacterToBuy = (int) Math.floor(600 * mSectorDockModel.Dock_Buy_Weapons * (mCharacterModel.CharacterTypeId == 3 ? .9:1));
				tradeModel.PricePerUnitForCharacterToSell = (int) Math.floor(600 * mSectorDockModel.Dock_Sell_Weapons);
				
				KeepMusicOn = true;
				
				tradeModel.TradeLocation = mSectorDockModel.ExchangeName;
				tradeModel.TradeTurn = mCharacterModel.Turn;

				myIntent.putExtra("trade_model_extra", tradeModel);
				startActivityForResult(myIntent,ACTIVITY_TRADE);	
			}
   	    });		
		
   	    Button electronics= ((Button)findViewById(R.id.exchange_trade_electronics));
   	    electronics.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent myIntent = new Intent(arg0.getContext(), SectorMenu_Docked_Exchange_Trade.class);
				
				TradeModel tradeModel = new TradeModel(); 	
				tradeModel.CharacterCredits  = mCharacterModel.Credits;
				tradeModel.ResourceInHold = mShipModel.Hold_Electronics;
				tradeModel.ResourceInDock = mSectorDockModel.Dock_Electronics;	
				tradeModel.ResourceTraded = MessageModel.ResourceNames[3];
				tradeModel.ResourceTradedId = 3;
				tradeModel.SectorTypeId = mSectorModel.SectorTypeId;
				tradeModel.EmpireId = mSectorModel.EmpireId;
				tradeModel.HoldEmptyUnits = mShipModel.Hold_Maximum - mShipModel.CurrentHold();
				// With Upgrade_Solar 8, electronics space is topped up toward 25.
				if(mShipModel.Upgrade_Solar == 8 &&  mShipModel.Hold_Electronics < 25 )
					tradeModel.HoldEmptyUnits += 25 - mShipModel.Hold_Electronics;
				// Base 900, 10% cheaper to buy when CharacterTypeId is 8.
				tradeModel.CostPerUnitForCharacterToBuy = (int) Math.floor(900 * mSectorDockModel.Dock_Buy_Electronics * (mCharacterModel.CharacterTypeId == 8 ? .9:1) );
				tradeModel.PricePerUnitForCharacterToSell = (int) Math.floor(900 * mSectorDockModel.Dock_Sell_Electronics);
				
				KeepMusicOn = true;
				
				tradeModel.TradeLocation = mSectorDockModel.ExchangeName;
				tradeModel.TradeTurn = mCharacterModel.Turn;

				myIntent.putExtra("trade_model_extra", tradeModel);
				startActivityForResult(myIntent,ACTIVITY_TRADE);	
			}
   	    });		
		
   	    Button records= ((Button)findViewById(R.id.exchange_trade_records));
   	    records.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent myIntent = new Intent(arg0.getContext(), SectorMenu_Docked_Exchange_Trade.class);
				
				TradeModel tradeModel = new TradeModel(); 	
				tradeModel.CharacterCredits  = mCharacterModel.Credits;
				tradeModel.ResourceInHold = mShipModel.Hold_Records;
				tradeModel.ResourceInDock = mSectorDockModel.Dock_Records;	
				tradeModel.ResourceTraded = MessageModel.ResourceNames[2];
				tradeModel.ResourceTradedId = 2;
				tradeModel.SectorTypeId = mSectorModel.SectorTypeId;
				tradeModel.EmpireId = mSectorModel.EmpireId;				
				tradeModel.HoldEmptyUnits = mShipModel.Hold_Maximum - mShipModel.CurrentHold();
				// With Upgrade_Armor 8, records space is topped up toward 25. The bonus Records
				// rules in onActivityResult test Upgrade_Crew 8 or Upgrade_Armor 8 instead,
				// depending on the branch.
				if(mShipModel.Upgrade_Armor == 8 &&  mShipModel.Hold_Records < 25 )
					tradeModel.HoldEmptyUnits += 25 - mShipModel.Hold_Records;
				tradeModel.CostPerUnitForCharacterToBuy = (int) Math.floor(600 * mSectorDockModel.Dock_Buy_Records);
				tradeModel.PricePerUnitForCharacterToSell = (int) Math.floor(600 * mSectorDockModel.Dock_Sell_Records);
				
				KeepMusicOn = true;
				
				tradeModel.TradeLocation = mSectorDockModel.ExchangeName;
				tradeModel.TradeTurn = mCharacterModel.Turn;

				myIntent.putExtra("trade_model_extra", tradeModel);
				startActivityForResult(myIntent,ACTIVITY_TRADE);	
			}
   	    });		

   	    Button clothing= ((Button)findViewById(R.id.exchange_trade_clothing));
   	    clothing.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent myIntent = new Intent(arg0.getContext(), SectorMenu_Docked_Exchange_Trade.class);
				
				TradeModel tradeModel = new TradeModel(); 	
				tradeModel.CharacterCredits  = mCharacterModel.Credits;
				tradeModel.ResourceInHold = mShipModel.Hold_Clothing;
				tradeModel.ResourceInDock = mSectorDockModel.Dock_Clothing;	
				tradeModel.ResourceTraded = MessageModel.ResourceNames[8];
				tradeModel.ResourceTradedId = 8;
				tradeModel.SectorTypeId = mSectorModel.SectorTypeId;
				tradeModel.EmpireId = mSectorModel.EmpireId;
				tradeModel.HoldEmptyUnits = mShipModel.Hold_Maximum - mShipModel.CurrentHold();
				// Clothing is priced at a base of 180.
				tradeModel.CostPerUnitForCharacterToBuy = (int) Math.floor( 180 * mSectorDockModel.Dock_Buy_Clothing);
				tradeModel.PricePerUnitForCharacterToSell = (int) Math.floor(180 * mSectorDockModel.Dock_Sell_Clothing);
				
				KeepMusicOn = true;
				
				tradeModel.TradeLocation = mSectorDockModel.ExchangeName;
				tradeModel.TradeTurn = mCharacterModel.Turn;

				myIntent.putExtra("trade_model_extra", tradeModel);
				startActivityForResult(myIntent,ACTIVITY_TRADE);	
			}
   	    });		
		
   	    Button lux_rations= ((Button)findViewById(R.id.exchange_trade_lux_rations));
   	    lux_rations.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent myIntent = new Intent(arg0.getContext(), SectorMenu_Docked_Exchange_Trade.class);
				
				TradeModel tradeModel = new TradeModel(); 	
				tradeModel.CharacterCredits  = mCharacterModel.Credits;
				tradeModel.ResourceInHold = mShipModel.Hold_Lux_Rations;
				tradeModel.ResourceInDock = mSectorDockModel.Dock_Lux_Rations;	
				tradeModel.ResourceTraded = MessageModel.ResourceNames[1];
				tradeModel.ResourceTradedId = 1;
				tradeModel.SectorTypeId = mSectorModel.SectorTypeId;
				tradeModel.EmpireId = mSectorModel.EmpireId;
				tradeModel.HoldEmptyUnits = mShipModel.Hold_Maximum - mShipModel.CurrentHold();
				// Base 150, 10% cheaper to buy when CharacterTypeId is 9.
				tradeModel.CostPerUnitForCharacterToBuy = (int) Math.floor( 150 * mSectorDockModel.Dock_Buy_Lux_Rations * (mCharacterModel.CharacterTypeId == 9 ? .9:1.0));
				tradeModel.PricePerUnitForCharacterToSell = (int) Math.floor(150 * mSectorDockModel.Dock_Sell_Lux_Rations);
				
				KeepMusicOn = true;
				
				tradeModel.TradeLocation = mSectorDockModel.ExchangeName;
				tradeModel.TradeTurn = mCharacterModel.Turn;

				myIntent.putExtra("trade_model_extra", tradeModel);
				startActivityForResult(myIntent,ACTIVITY_TRADE);	
			}
   	    });		
   		
        // Cancel returns the models exactly as the back key does.
        Button abortButton = (Button) findViewById(R.id.sector_menu_cancel);
        abortButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	SectorMenu_Docked_Exchange.this.saveAndFinish();
				KeepMusicOn = true;
            }
        });              
        
    }
	
	/**
	 * Sets the flag and planet icons, the dock name with the current game date, credits and hold
	 * usage, then the buy price, sell price, hold count and dock count for each good. Label prices
	 * use the bases 50, 150, 300, 360, 120, 240, 180, 120, 300, 1500, 600, 900 and 600 without the
	 * character discounts, which only enter the TradeModel built by the buttons.
	 */
	private void populateData(){
	     	((ImageView)this.findViewById(R.id.status_display_sector_flag)).setImageBitmap(mImageManager.getBitmap(this, Common.IconHelper.GetFlagIcon(mSectorModel.EmpireId, this.getResources())));
	     	((ImageView)this.findViewById(R.id.status_display_sector_planet)).setImageBitmap(mImageManager.getBitmap(this, Common.IconHelper.GetPlanetIcon(mSectorModel.SectorTypeId, this.getResources())));
	     	
	     	((TextView)findViewById(R.id.sector_menu_docked_display_name)).setText(mSectorDockModel.DisplayName + "\n" + Common.CalculateCurrentDisplayDate(mCharacterModel.Turn));
	     	((TextView)findViewById(R.id.status_display_character_bank)).setText(Common.CalculateSpaceCurrency(mCharacterModel.Credits));
			((TextView)this.findViewById(R.id.status_display_ship_hold)).setText(Integer.toString(mShipModel.CurrentHold()));
			((TextView)this.findViewById(R.id.status_display_ship_max_hold)).setText(Integer.toString(mShipModel.Hold_Maximum));
	
			((TextView)findViewById(R.id.exchange_trade_buy_rations)).setText(Common.CalculateSpaceCurrency((int)Math.floor(50 * mSectorDockModel.Dock_Buy_Rations)));
			((TextView)findViewById(R.id.exchange_trade_sell_rations)).setText(Common.CalculateSpaceCurrency((int)Math.floor(50 * mSectorDockModel.Dock_Sell_Rations)));
			((TextView)findViewById(R.id.exchange_trade_hold_rations)).setText(Integer.toString(mShipModel.Hold_Rations));
			((TextView)findViewById(R.id.exchange_trade_dock_rations)).setText(Integer.toString(mSectorDockModel.Dock_Rations));
			
			((TextView)findViewById(R.id.exchange_trade_buy_lux_rations)).setText(Common.CalculateSpaceCurrency((int)Math.floor(150 * mSectorDockModel.Dock_Buy_Lux_Rations)));
			((TextView)findViewById(R.id.exchange_trade_sell_lux_rations)).setText(Common.CalculateSpaceCurrency((int)Math.floor(150 * mSectorDockModel.Dock_Sell_Lux_Rations)));
			((TextView)findViewById(R.id.exchange_trade_hold_lux_rations)).setText(Integer.toString(mShipModel.Hold_Lux_Rations));
			((TextView)findViewById(R.id.exchange_trade_dock_lux_rations)).setText(Integer.toString(mSectorDockModel.Dock_Lux_Rations));
			
			((TextView)findViewById(R.id.exchange_trade_buy_spice)).setText(Common.CalculateSpaceCurrency((int)Math.floor( 300 * mSectorDockModel.Dock_Buy_Spice)));
			((TextView)findViewById(R.id.exchange_trade_sell_spice)).setText(Common.CalculateSpaceCurrency((int)Math.floor(300 * mSectorDockModel.Dock_Sell_Spice)));
			((TextView)findViewById(R.id.exchange_trade_hold_spice)).setText(Integer.toString(mShipModel.Hold_Spice));
			((TextView)findViewById(R.id.exchange_trade_dock_spice)).setText(Integer.toString(mSectorDockModel.Dock_Spice));
			
			((TextView)findViewById(R.id.exchange_trade_buy_crystal)).setText(Common.CalculateSpaceCurrency((int)Math.floor(360 * mSectorDockModel.Dock_Buy_Crystals)));
			((TextView)findViewById(R.id.exchange_trade_sell_crystal)).setText(Common.CalculateSpaceCurrency((int)Math.floor(360 * mSectorDockModel.Dock_Sell_Crystals)));
			((TextView)findViewById(R.id.exchange_trade_hold_crystal)).setText(Integer.toString(mShipModel.Hold_Crystals));
			((TextView)findViewById(R.id.exchange_trade_dock_crystal)).setText(Integer.toString(mSectorDockModel.Dock_Crystals));
			
			((TextView)findViewById(R.id.exchange_trade_buy_vodka)).setText(Common.CalculateSpaceCurrency((int)Math.floor( 120 * mSectorDockModel.Dock_Buy_Vodka)));
			((TextView)findViewById(R.id.exchange_trade_sell_vodka)).setText(Common.CalculateSpaceCurrency((int)Math.floor(120 * mSectorDockModel.Dock_Sell_Vodka)));
			((TextView)findViewById(R.id.exchange_trade_hold_vodka)).setText(Integer.toString(mShipModel.Hold_Vodka));
			((TextView)findViewById(R.id.exchange_trade_dock_vodka)).setText(Integer.toString(mSectorDockModel.Dock_Vodka));
			
			((TextView)findViewById(R.id.exchange_trade_buy_chemicals)).setText(Common.CalculateSpaceCurrency((int)Math.floor(240 * mSectorDockModel.Dock_Buy_Chemicals)));
			((TextView)findViewById(R.id.exchange_trade_sell_chemicals)).setText(Common.CalculateSpaceCurrency((int)Math.floor(240 * mSectorDockModel.Dock_Sell_Chemicals)));
			((TextView)findViewById(R.id.exchange_trade_hold_chemicals)).setText(Integer.toString(mShipModel.Hold_Chemicals));
			((TextView)findViewById(R.id.exchange_trade_dock_chemicals)).setText(Integer.toString(mSectorDockModel.Dock_Chemicals));
		
			((TextView)findViewById(R.id.exchange_trade_buy_clothing)).setText(Common.CalculateSpaceCurrency((int)Math.floor(180 * mSectorDockModel.Dock_Buy_Clothing)));
			((TextView)findViewById(R.id.exchange_trade_sell_clothing)).setText(Common.CalculateSpaceCurrency((int)Math.floor(180 * mSectorDockModel.Dock_Sell_Clothing)));
			((TextView)findViewById(R.id.exchange_trade_hold_clothing)).setText(Integer.toString(mShipModel.Hold_Clothing));
			((TextView)findViewById(R.id.exchange_trade_dock_clothing)).setText(Integer.toString(mSectorDockModel.Dock_Clothing));

			((TextView)findViewById(R.id.exchange_trade_buy_plants)).setText(Common.CalculateSpaceCurrency((int)Math.floor(120 * mSectorDockModel.Dock_Buy_Plants)));
			((TextView)findViewById(R.id.exchange_trade_sell_plants)).setText(Common.CalculateSpaceCurrency((int)Math.floor(120 * mSectorDockModel.Dock_Sell_Plants)));
			((TextView)findViewById(R.id.exchange_trade_hold_plants)).setText(Integer.toString(mShipModel.Hold_Plants));
			((TextView)findViewById(R.id.exchange_trade_dock_plants)).setText(Integer.toString(mSectorDockModel.Dock_Plants));

			((TextView)findViewById(R.id.exchange_trade_buy_metals)).setText(Common.CalculateSpaceCurrency((int)Math.floor(300 * mSectorDockModel.Dock_Buy_Metals)));
			((TextView)findViewById(R.id.exchange_trade_sell_metals)).setText(Common.CalculateSpaceCurrency((int)Math.floor(300 * mSectorDockModel.Dock_Sell_Metals)));
			((TextView)findViewById(R.id.exchange_trade_hold_metals)).setText(Integer.toString(mShipModel.Hold_Metals));
			((TextView)findViewById(R.id.exchange_trade_dock_metals)).setText(Integer.toString(mSectorDockModel.Dock_Metals));
			
			((TextView)findViewById(R.id.exchange_trade_buy_artifacts)).setText(Common.CalculateSpaceCurrency((int)Math.floor(1500 * mSectorDockModel.Dock_Buy_Artifacts)));
			((TextView)findViewById(R.id.exchange_trade_sell_artifacts)).setText(Common.CalculateSpaceCurrency((int)Math.floor(1500 * mSectorDockModel.Dock_Sell_Artifacts)));
			((TextView)findViewById(R.id.exchange_trade_hold_artifacts)).setText(Integer.toString(mShipModel.Hold_Artifacts));
			((TextView)findViewById(R.id.exchange_trade_dock_artifacts)).setText(Integer.toString(mSectorDockModel.Dock_Artifacts));
		
			((TextView)findViewById(R.id.exchange_trade_buy_weapons)).setText(Common.CalculateSpaceCurrency((int)Math.floor(600 * mSectorDockModel.Dock_Buy_Weapons)));
			((TextView)findViewById(R.id.exchange_trade_sell_weapons)).setText(Common.CalculateSpaceCurrency((int)Math.floor(600 * mSectorDockModel.Dock_Sell_Weapons)));
			((TextView)findViewById(R.id.exchange_trade_hold_weapons)).setText(Integer.toString(mShipModel.Hold_Weapons));
			((TextView)findViewById(R.id.exchange_trade_dock_weapons)).setText(Integer.toString(mSectorDockModel.Dock_Weapons));
		
			((TextView)findViewById(R.id.exchange_trade_buy_electronics)).setText(Common.CalculateSpaceCurrency((int)Math.floor(900 * mSectorDockModel.Dock_Buy_Electronics)));
			((TextView)findViewById(R.id.exchange_trade_sell_electronics)).setText(Common.CalculateSpaceCurrency((int)Math.floor(900 * mSectorDockModel.Dock_Sell_Electronics)));
			((TextView)findViewById(R.id.exchange_trade_hold_electronics)).setText(Integer.toString(mShipModel.Hold_Electronics));
			((TextView)findViewById(R.id.exchange_trade_dock_electronics)).setText(Integer.toString(mSectorDockModel.Dock_Electronics));
			
			((TextView)findViewById(R.id.exchange_trade_buy_records)).setText(Common.CalculateSpaceCurrency((int)Math.floor(600 * mSectorDockModel.Dock_Buy_Records)));
			((TextView)findViewById(R.id.exchange_trade_sell_records)).setText(Common.CalculateSpaceCurrency((int)Math.floor(600 * mSectorDockModel.Dock_Sell_Records)));
			((TextView)findViewById(R.id.exchange_trade_hold_records)).setText(Integer.toString(mShipModel.Hold_Records));
			((TextView)findViewById(R.id.exchange_trade_dock_records)).setText(Integer.toString(mSectorDockModel.Dock_Records));
	}

    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles two kinds of return. A successful trade applies its effects and may start a
        // contract attempt. A successful contract attempt closes this screen with result 7. Any
        // other result changes nothing.
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK && requestCode == ACTIVITY_TRADE) {	
        	// The returned model holds the state after the trade. Its hold and dock amounts
        	// replace the ship and dock values in the switch below, and its credits replace the
        	// character's credits.
        	TradeModel rTradeModel = (TradeModel) data.getExtras().getSerializable("trade_model_extra");
        	// Buying and selling both count, because the absolute change in credits is taken. For
        	// example, going from 12000 to 9000 credits or from 9000 to 12000 both give 3000.
        	int moneySpent = Math.abs(mCharacterModel.Credits - rTradeModel.CharacterCredits);
        		
        	mCharacterModel.Credits = rTradeModel.CharacterCredits;
        	
        	this.connectDatabase();
        	
        	// Credits are written to the database right away, before any other effect, so they are
        	// saved even if a later step throws.
        	mStarTraderDbAdapter.updateCharacterCredits(mCharacterModel.Id, rTradeModel.CharacterCredits);
        	
        	
        	// One trade point per 1000 credits moved. Sectors without an empire always count as
        	// one point, before the Negotiate division below.
        	int tradePoints = moneySpent / 1000;
        	if(mSectorModel.EmpireId == 0) 
        		tradePoints = 1;
        	
        	if(tradePoints > 0)
        	{
        		// The points are divided by Negotiate and the turn advances by the result plus 1.
        		// For example, 5500 credits with Negotiate 2 gives 5, then 2, so the turn advances
        		// by 3. Under 1000 credits in an empire sector, the turn advances by exactly 1.
        		tradePoints = tradePoints / mCharacterModel.Negotiate;
        		mCharacterModel.Turn = mCharacterModel.Turn + tradePoints + 1;
        		mStarTraderDbAdapter.updateCharacterTurn(mCharacterModel.Id, mCharacterModel.Turn);
        	}
        	else{
           		mCharacterModel.Turn = mCharacterModel.Turn + 1;
        		mStarTraderDbAdapter.updateCharacterTurn(mCharacterModel.Id, mCharacterModel.Turn);
        	}
        	
        	boolean runContractAttempt = false;
        	ContractModel tradeContract = null;
        	int tradedCounter = 0;
        	boolean contractActive = false;
        	
        	// Only the first contract returned for this character and sector is checked, and it
        	// counts only when its ContractType equals the traded resource id.
        	Cursor tcm = mStarTraderDbAdapter.fetchTradeCharacterContracts(mCharacterModel.Id, mSectorModel.Id);
        	if (tcm.moveToFirst())
        	{
        		tradeContract = new ContractModel(tcm);
        		if(tradeContract.ContractType == rTradeModel.ResourceTradedId)
        		{
        			contractActive = true;
        			// The returned dock stock minus the dock's stock before the update. A positive
        			// value means goods were sold into the dock. For example, a dock at 40 that
        			// comes back at 55 gives 15.
        			tradedCounter = (rTradeModel.ResourceInDock - mSectorDockModel.calculateResourceDockQty(rTradeModel.ResourceTradedId));
					
					if(tradedCounter > 0)
					{
						// Sold units count against the contract's Removes. For example, Removes 20
						// minus 15 leaves 5, which is saved. Removes 10 minus 15 reaches -5, which
						// launches the contract attempt at the end instead of saving.
						tradeContract.Removes -= tradedCounter;
						if(tradeContract.Removes <= 0 )				
							runContractAttempt = true;											
						else
							mStarTraderDbAdapter.updateContractRemoves(tradeContract.Id, tradeContract.Removes);
					}
					
        		}
        	}
        	tcm.close();
        	
        	// Any trade in an empire sector counts against each empire in conflict type 1, the
        	// Trade Ban named in the toasts, unless the dock rumor is type 6, which only shows a
        	// message.
        	if(rTradeModel.EmpireId != 0){
        		if((mRumorDockModel == null || mRumorDockModel.Type != 6))
		        {	        	
	        		Cursor d = mStarTraderDbAdapter.fetchEmpiresByConflictType(rTradeModel.EmpireId,
	        														1, mCharacterModel.Id);
	        		// Each row of the conflict cursor gives an empire id. The character's rank
	        		// with that empire decides the penalty, and ranks of 18 or higher only show a
	        		// protection message.
	        		while(! d.isAfterLast()){
	        			Cursor r = mStarTraderDbAdapter.fetchCharacterRank(mCharacterModel.Id, d.getInt(d.getColumnIndexOrThrow("_id")));
	            		if (! r.isAfterLast()) {
	            			RankModel mRank = new RankModel(r);
	            			if(mRank.Rank < 18 )
	            			{
	            				// The loss draws from a bound of 4 plus one per 800 credits moved,
	            				// then adds 1. For example, 4000 credits gives a bound of 9 and,
	            				// for a Random-style dice, a loss of 1 to 9. A trade officer then
	            				// removes another 1 to 4.
	            				int repLoss =  Common.TheDice.nextInt(4+ (moneySpent / 800)) + 1;		
	            															            							            							
	            				if(mCharacterModel.hasTradeOfficer && repLoss > 0)
	            					repLoss -= (Common.TheDice.nextInt(4) + 1);    				
	            				
	            				// Clamped to 0–125, so the trade officer's reduction can cancel
	            				// the loss but never turn it into a gain.
	            				repLoss = Math.min(Math.max(repLoss, 0),25*5);  //rep loss is capped at 125
	            				
	            				// A reputation above 14 that would go negative stops at 0. A
	            				// reputation of 14 or less can go below 0, for example 10 minus 12
	            				// gives -2.
	            				if((mRank.Rep - repLoss) < 0  && mRank.Rep > 14) // decent rep drops to zero instead of going negative
	            					mRank.Rep = 0;
	            				else
	            					mRank.Rep -= repLoss;
	            							            			
		            			// A one-in-two draw. When a permit was held and the draw is 0, the
		            			// permit is lost, reputation drops by 1 more, and a log entry is
		            			// written.
		            			int newp = Common.TheDice.nextInt(2);
		            			if(mRank.Permit == 1 && mRank.Permit != newp)	
		            			{
		            				mRank.Permit = 0;
		            				mRank.Rep -= 1; //extra loss
		            				
		            				mStarTraderDbAdapter.createLogEntry( mCharacterModel.Id, mCharacterModel.Turn,
		            						MessageFormat.format("We lost our Trade Permit with {0} for violations of the Trade Wars.", mRank.EmpireName));
		            				
		            				Toaster.ShowRepToast(this, MessageFormat.format("We have violated the Trade Ban of {0}.  We have lost our Trade Permit.", mRank.EmpireName),R.drawable.seal);
		            			}
		            			else   			            				
		            				Toaster.ShowRepToast(this, MessageFormat.format("We have violated the Trade Ban of {0}.", mRank.EmpireName),R.drawable.seal);
		            			
		            			// Reputation, rank, permit and edict are saved for each empire in
		            			// the loop, even when only reputation changed.
		            			mStarTraderDbAdapter.updateCharacterRank(mRank.Id,mRank.Rep,mRank.Rank,mRank.Permit,mRank.Edict);
	            			}
	            			else
	            				Toaster.ShowRepToast(this, MessageFormat.format("We have violated the Trade Ban of {0}. Our Military Rank protected us from any penalties.", mRank.EmpireName),R.drawable.seal);
	            		}
	            		r.close();
	            		d.moveToNext();
	        		}
	        		d.close();
		        }
		        else
		        if(mRumorDockModel != null && mRumorDockModel.Type == 6)
		        	Toaster.ShowRepToast(this, "We have violated a Trade Ban but due to local issues at the Palace, no reputation was lost.",R.drawable.seal);
        	}
        	
        	// Rumor effects for rumor types 2, 5 and 4 apply on every trade while such a rumor is
        	// attached to the dock.
        	if(mRumorDockModel != null)
        	{
        		// For rumor type 2, one random empire from the opposite group loses 0 to 2
        		// reputation. A sector in clanList picks from syndicateList, and any other sector
        		// picks from clanList.
        		if(mRumorDockModel.Type == 2)
        		{
        			int empireId = 0;
        			if(GameModel.clanList.contains(mSectorModel.EmpireId))
        				empireId = GameModel.syndicateList.get(Common.TheDice.nextInt(GameModel.syndicateList.size()));
        			else
        				empireId = GameModel.clanList.get(Common.TheDice.nextInt(GameModel.clanList.size()));
        			
        			Cursor c = mStarTraderDbAdapter.fetchCharacterRank(mCharacterModel.Id,empireId);
        			if (! c.isAfterLast()) {   
        				RankModel mRank = new RankModel(c);
        				mRank.Rep -= Common.TheDice.nextInt(3);
        				mStarTraderDbAdapter.updateCharacterRank(mRank.Id, mRank.Rep, mRank.Rank, mRank.Permit, mRank.Edict);
        			}
        			c.close();
        		}
                else if(mRumorDockModel.Type == 5)
                {
                	// For rumor type 5, Records are granted at most once per dock, guarded by
                	// RecordsCreated. It needs CharacterTypeId 2, more than 750 credits moved per
                	// GameDifficult level, and Negotiate plus Tactics beating a draw bounded by
                	// SecurityRating squared plus 1. For example, security 3 gives a bound of 10.
                	if(!mSectorDockModel.RecordsCreated && mCharacterModel.CharacterTypeId == 2 &&
                			moneySpent > (mCharacterModel.GameDifficult * 750) &&
                			(mCharacterModel.Negotiate + mCharacterModel.Tactics) > Common.TheDice.nextInt(mSectorDockModel.SecurityRating*mSectorDockModel.SecurityRating+1))
                	{
            			// One to (moneySpent/200)+1 Records, capped at Negotiate. For example,
            			// 2000 credits gives 1 to 11, and with Negotiate 6 at most 6.
            			int recordsEarn = Common.TheDice.nextInt((moneySpent/200) + 1)+1;
            			
            			if(recordsEarn > mCharacterModel.Negotiate)
            				recordsEarn = mCharacterModel.Negotiate;
            		   	
            			// Free space uses the Upgrade_Crew 8 top-up toward 25 Records, and the
            			// Records are added only when the space is strictly larger than the
            			// amount.
            			int HoldEmptyUnits = mShipModel.Hold_Maximum - mShipModel.CurrentHold();
            			if(mShipModel.Upgrade_Crew == 8 && mShipModel.Hold_Records < 25 )
            				HoldEmptyUnits +=  25 - mShipModel.Hold_Records;		
            			
            			if(HoldEmptyUnits > recordsEarn)
                        {	                      
                            mStarTraderDbAdapter.updateShip_Records(mShipModel.Id, mShipModel.Hold_Records + recordsEarn);
                            Toaster.ShowRepToast(this, this.getString(R.string.trade_ban_records_created), R.drawable.cards);
                            mShipModel.Hold_Records += recordsEarn;
                            mSectorDockModel.RecordsCreated = true;
                            
                            // When the trade itself was Records, the returned hold amount is
                            // raised too, so the records case below, which writes that amount,
                            // does not overwrite the bonus just stored.
                            if(rTradeModel.ResourceTradedId == 2)
                            	rTradeModel.ResourceInHold += recordsEarn;                                	
                        }   
                        // Experience is given for 2 or more Records here, and one more time on
                        // elite games for more than 8. Experience is given even when the hold was
                        // too full for the Records to be added.
                        if(recordsEarn >=  2)
                        	mStarTraderDbAdapter.updateCharacter_AddCharacterXp(mCharacterModel.Id);
                        
                        if(this.isElite() && recordsEarn > 8) 
                        	mStarTraderDbAdapter.updateCharacter_AddCharacterXp(mCharacterModel.Id);
                	}
                }else 
                if(mRumorDockModel.Type == 4)
                {
                   	// Rumor type 4 repeats the type 5 rule for CharacterTypeId 1, with its own
                   	// message and an experience threshold of more than 2 Records.
                   	if(!mSectorDockModel.RecordsCreated && mCharacterModel.CharacterTypeId == 1 &&
                			moneySpent > (mCharacterModel.GameDifficult * 750) &&
                			(mCharacterModel.Negotiate + mCharacterModel.Tactics) > Common.TheDice.nextInt(mSectorDockModel.SecurityRating*mSectorDockModel.SecurityRating+1))
                	{
            			int recordsEarn = Common.TheDice.nextInt((moneySpent/200) + 1)+1;            		
            			
            			if(recordsEarn > mCharacterModel.Negotiate)
            				recordsEarn = mCharacterModel.Negotiate;
            		   	
            			int HoldEmptyUnits = mShipModel.Hold_Maximum - mShipModel.CurrentHold();
            			if(mShipModel.Upgrade_Crew == 8 && mShipModel.Hold_Records < 25 )
            				HoldEmptyUnits +=  25 - mShipModel.Hold_Records;		
            			
            			if(HoldEmptyUnits > recordsEarn)
                        {	                      
                            mStarTraderDbAdapter.updateShip_Records(mShipModel.Id, mShipModel.Hold_Records + recordsEarn);
                            Toaster.ShowRepToast(this, this.getString(R.string.trade_tax_records_created), R.drawable.cards);
                            mShipModel.Hold_Records += recordsEarn;
                            mSectorDockModel.RecordsCreated = true;
                            
                            if(rTradeModel.ResourceTradedId == 2)
                            	rTradeModel.ResourceInHold += recordsEarn;                                	
                        }   
                        if(recordsEarn > 2)
                        	mStarTraderDbAdapter.updateCharacter_AddCharacterXp(mCharacterModel.Id);
                        
                        if(this.isElite() && recordsEarn > 8) 
                        	mStarTraderDbAdapter.updateCharacter_AddCharacterXp(mCharacterModel.Id);
                	}
                }
        	}
        
        	// A type 0 rumor on the traded resource ends once the dock stock returned from the
        	// trade exceeds three times EconRating. For example, with EconRating 10, the dock must
        	// end above 30. The event row is deleted and the dock is marked with TurnModelCreated
        	// 1.
        	if(mRumorDockModel != null && mRumorDockModel.Resource == rTradeModel.ResourceTradedId && mRumorDockModel.Type == 0
        		&& rTradeModel.ResourceInDock > (3*mSectorDockModel.EconRating))
		    {
        		 mStarTraderDbAdapter.deleteEvent_Dock(mRumorDockModel.Id);
                 Toaster.ShowOperationToast(this, "You have ended the shortage!", R.drawable.water_fuel_hud);
                 mSectorDockModel.TurnModelCreated = 1;
     			 mStarTraderDbAdapter.createLogEntry( mCharacterModel.Id, mCharacterModel.Turn, 
     					 MessageFormat.format("Cargo from the hold of {0} has ended a terrible shortage on the surface of {1}.",mShipModel.ShipDisplayName,mSectorDockModel.DisplayName));
     			 
     			 // With a rank in an empire sector, reputation rises by 0 to 4. Without a rank or
     			 // in a sector without an empire, ship morale rises by 1 instead.
     			 if(mRankModel != null && mRankModel.EmpireId != 0)
     			 {
     				 mRankModel.Rep += Common.TheDice.nextInt(5);
     				 mStarTraderDbAdapter.updateCharacterRank(mRankModel.Id, mRankModel.Rep, mRankModel.Rank, mRankModel.Permit, mRankModel.Edict);
     			 }
     			 else
     			 {
     				 mShipModel.ShipMorale++;
     				 mStarTraderDbAdapter.updateShip_Morale(mShipModel.Id, mShipModel.ShipMorale);
     			 }
     			 
     			 // Half the time, a further morale point and one experience award are added.
     			 if(Common.TheDice.nextBoolean())
     			 {
     				 mShipModel.ShipMorale++;
     				 mStarTraderDbAdapter.updateShip_Morale(mShipModel.Id, mShipModel.ShipMorale);
     				 mStarTraderDbAdapter.updateCharacter_AddCharacterXp(mCharacterModel.Id);
     			 }        		
        	}
        	else
        	if(mRumorDockModel != null && mRumorDockModel.Resource == rTradeModel.ResourceTradedId && mRumorDockModel.Type == 1
            		&& rTradeModel.ResourceInDock < (3*mSectorDockModel.EconRating))
    		{
            		 // A type 1 rumor ends when the returned dock stock falls below three times
            		 // EconRating. In this case reputation drops by 0 to 4 instead of rising, and
            		 // there is no morale fallback.
            		 mStarTraderDbAdapter.deleteEvent_Dock(mRumorDockModel.Id);
                     Toaster.ShowOperationToast(this,  "You have ended the surplus!", R.drawable.water_fuel_hud);
                     mSectorDockModel.TurnModelCreated = 1;
         			 mStarTraderDbAdapter.createLogEntry( mCharacterModel.Id, mCharacterModel.Turn, 
         					 MessageFormat.format("Resources from the Exchanges on {1} have filled the Hold of the {0} with surplus cargo.",mShipModel.ShipDisplayName,mSectorDockModel.DisplayName));
         			 
         			 if(mRankModel != null && mRankModel.EmpireId != 0)
         			 {
         				 mRankModel.Rep -= Common.TheDice.nextInt(5);
         				 mStarTraderDbAdapter.updateCharacterRank(mRankModel.Id, mRankModel.Rep, mRankModel.Rank, mRankModel.Permit, mRankModel.Edict);
         			 }
         			 
         			 if(Common.TheDice.nextBoolean())
         			 {
         				 mShipModel.ShipMorale++;
         				 mStarTraderDbAdapter.updateShip_Morale(mShipModel.Id, mShipModel.ShipMorale);
         				 mStarTraderDbAdapter.updateCharacter_AddCharacterXp(mCharacterModel.Id);
         			 }        		
        	}
        	
        	// Writes the new hold amount for the traded good to the ship row and the in-memory
        	// ship, then moves the dock stock. The ship id for these writes comes from the
        	// character, while the bonus Records writes use the ship model's own Id.
        	switch( rTradeModel.ResourceTradedId)
        	{
	        	case 0: // rations
	                mStarTraderDbAdapter.updateShip_Rations(mCharacterModel.ShipID,rTradeModel.ResourceInHold);
	                mShipModel.Hold_Rations = rTradeModel.ResourceInHold;   	                
	                // With a matching contract, the dock stock can only fall, so units sold to
	                // fulfil the contract do not raise the dock's stock. Without a contract, the
	                // returned dock amount is taken as it is.
	                if(contractActive)
	                {
	                	if(mSectorDockModel.Dock_Rations > rTradeModel.ResourceInDock)
	                		mSectorDockModel.Dock_Rations = rTradeModel.ResourceInDock;
	                }
	                else
	                	mSectorDockModel.Dock_Rations = rTradeModel.ResourceInDock;
	        	break;
	        	
	        	case 1: // lux rations
	                mStarTraderDbAdapter.updateShip_Lux_Rations(mCharacterModel.ShipID,rTradeModel.ResourceInHold);
	                mShipModel.Hold_Lux_Rations = rTradeModel.ResourceInHold;
	                if(contractActive)
	                {
	                	if(mSectorDockModel.Dock_Lux_Rations > rTradeModel.ResourceInDock)
	                		mSectorDockModel.Dock_Lux_Rations = rTradeModel.ResourceInDock;
	                }
	                else
	                	mSectorDockModel.Dock_Lux_Rations = rTradeModel.ResourceInDock;
	        	break;
	        	
	        	case 10: // spice
	                mStarTraderDbAdapter.updateShip_Spice(mCharacterModel.ShipID, rTradeModel.ResourceInHold);
	                mShipModel.Hold_Spice = rTradeModel.ResourceInHold;
	                if(contractActive)
	                {
	                	if(mSectorDockModel.Dock_Spice > rTradeModel.ResourceInDock)
	                		mSectorDockModel.Dock_Spice = rTradeModel.ResourceInDock;
	                }
	                else
	                	mSectorDockModel.Dock_Spice = rTradeModel.ResourceInDock;
	        	break;
	        	
	        	case 11: // crystals
	                mStarTraderDbAdapter.updateShip_Crystals(mCharacterModel.ShipID, rTradeModel.ResourceInHold);
	                mShipModel.Hold_Crystals = rTradeModel.ResourceInHold;
	                if(contractActive)
	                {
	                	if(mSectorDockModel.Dock_Crystals > rTradeModel.ResourceInDock)
	                		mSectorDockModel.Dock_Crystals = rTradeModel.ResourceInDock;
	                }
	                else
	                	mSectorDockModel.Dock_Crystals = rTradeModel.ResourceInDock;
	        	break;
	        	
	        	case 7: // vodka
	                mStarTraderDbAdapter.updateShip_Vodka(mCharacterModel.ShipID, rTradeModel.ResourceInHold);
	                mShipModel.Hold_Vodka = rTradeModel.ResourceInHold;
	                if(contractActive)
	                {
	                	if(mSectorDockModel.Dock_Vodka > rTradeModel.ResourceInDock)
	                		mSectorDockModel.Dock_Vodka = rTradeModel.ResourceInDock;
	                }
	                else
	                	mSectorDockModel.Dock_Vodka = rTradeModel.ResourceInDock;
	        	break;
	        	
	        	case 6: // chemicals
	                mStarTraderDbAdapter.updateShip_Chemicals(mCharacterModel.ShipID, rTradeModel.ResourceInHold);
	                mShipModel.Hold_Chemicals = rTradeModel.ResourceInHold;
	                if(contractActive)
	                {
	                	if(mSectorDockModel.Dock_Chemicals > rTradeModel.ResourceInDock)
	                		mSectorDockModel.Dock_Chemicals = rTradeModel.ResourceInDock;
	                }
	                else
	                	mSectorDockModel.Dock_Chemicals = rTradeModel.ResourceInDock;
	        	break;
	        	
	        	case 9: // plants
	                mStarTraderDbAdapter.updateShip_Plants(mCharacterModel.ShipID, rTradeModel.ResourceInHold);
	                mShipModel.Hold_Plants = rTradeModel.ResourceInHold;
	                if(contractActive)
	                {
	                	if(mSectorDockModel.Dock_Plants > rTradeModel.ResourceInDock)
	                		mSectorDockModel.Dock_Plants = rTradeModel.ResourceInDock;
	                }
	                else
	                	mSectorDockModel.Dock_Plants = rTradeModel.ResourceInDock;
	        	break;
	        	
	        	case 8: // clothing
	                mStarTraderDbAdapter.updateShip_Clothing(mCharacterModel.ShipID, rTradeModel.ResourceInHold);
	                mShipModel.Hold_Clothing = rTradeModel.ResourceInHold;
	                if(contractActive)
	                {
	                	if(mSectorDockModel.Dock_Clothing > rTradeModel.ResourceInDock)
	                		mSectorDockModel.Dock_Clothing = rTradeModel.ResourceInDock;
	                }
	                else
	                	mSectorDockModel.Dock_Clothing = rTradeModel.ResourceInDock;
	        	break;
	       
	        	// Artifacts, weapons, records and electronics always let the dock stock only fall,
	        	// and they reward units sold into an empire's dock with reputation.
	        	case 5: // artifacts
	                mStarTraderDbAdapter.updateShip_Artifacts(mCharacterModel.ShipID, rTradeModel.ResourceInHold);
	                // Units sold, measured before the dock value is lowered. For example, 12
	                // returned against 5 held gives 7.
	                tradedCounter = rTradeModel.ResourceInDock - mSectorDockModel.Dock_Artifacts;
	                
	                mShipModel.Hold_Artifacts = rTradeModel.ResourceInHold;
	                
	                if(mSectorDockModel.Dock_Artifacts > rTradeModel.ResourceInDock)
	   				 	mSectorDockModel.Dock_Artifacts = rTradeModel.ResourceInDock;             
	                
	                // The sector empire gains 0 to tradedCounter/2 reputation. For example, 7 sold
	                // gives a draw below 8, halved to 0–3. The rank row is read without an empty
	                // check.
	                if(rTradeModel.EmpireId != 0 && tradedCounter > 0)
	                {
		                Cursor r = mStarTraderDbAdapter.fetchCharacterRank(mCharacterModel.Id,rTradeModel.EmpireId);                
		                RankModel mRank = new RankModel(r);
		                mRank.Rep += Common.TheDice.nextInt(tradedCounter + 1)/2;
		                mStarTraderDbAdapter.updateCharacterRank(mRank.Id,mRank.Rep,mRank.Rank,mRank.Permit,mRank.Edict);
		                r.close();
	                }
	                if(rTradeModel.EmpireId != 0  && tradedCounter > 0)
	                {
	                	// Empires in conflict type 6, called a Trade Alliance in the toast, each
	                	// gain 0 to tradedCounter reputation, plus 1 with a permit and 1 with a
	                	// trade officer.
	                	Cursor d = mStarTraderDbAdapter.fetchEmpiresByConflictType(rTradeModel.EmpireId,
	                														6, mCharacterModel.Id);
                		while(! d.isAfterLast()){
                			Cursor r = mStarTraderDbAdapter.fetchCharacterRank(mCharacterModel.Id, d.getInt(d.getColumnIndexOrThrow("_id")));
                			if (! r.isAfterLast()) {
                				RankModel dRank = new RankModel(r);
                				dRank.Rep += Common.TheDice.nextInt(tradedCounter + 1);
                				if(dRank.Permit == 1)
                					dRank.Rep++;
                				
                				if(mCharacterModel.hasTradeOfficer)
                					dRank.Rep++;
                				mStarTraderDbAdapter.updateCharacterRank(dRank.Id, dRank.Rep, dRank.Rank, dRank.Permit, dRank.Edict);
                				
                				Toaster.ShowRepToast(this, 
 		                				MessageFormat.format("We have supported the Trade Alliance with {0}.", dRank.EmpireName),R.drawable.seal);
                			}
                			r.close();
                    		d.moveToNext();
                		}
                		d.close();
                    }               
	        	break;
	        	
	        	// Any Records trade sets RecordsCreated, which blocks the bonus Records rules on
	        	// later trades at this dock.
	        	case 2: // records
	                mStarTraderDbAdapter.updateShip_Records(mCharacterModel.ShipID, rTradeModel.ResourceInHold);
	                tradedCounter = rTradeModel.ResourceInDock - mSectorDockModel.Dock_Records;
	                
	                mShipModel.Hold_Records = rTradeModel.ResourceInHold;
	                mSectorDockModel.RecordsCreated = true;
	                
	                // When bonus Records pushed the in-memory hold over its maximum, the excess is
	                // taken off Records. For example, maximum 100 and current 108 removes 8.
	                if(mShipModel.CurrentHold() > mShipModel.Hold_Maximum)
	                	mShipModel.Hold_Records -= mShipModel.CurrentHold() - mShipModel.Hold_Maximum;
	                
	                if(mSectorDockModel.Dock_Records > rTradeModel.ResourceInDock)
	   				 	mSectorDockModel.Dock_Records = rTradeModel.ResourceInDock;
	                
	                // The sector empire gains 0 to tradedCounter reputation, and each conflict
	                // type 3 empire, called a Spy War, loses 1 to 2×tradedCounter+1 reputation.
	                // Each such empire also adds 1 to tradedCounter+1 to the sector empire, plus 1
	                // with a spy officer.
	                if(rTradeModel.EmpireId != 0 && tradedCounter  > 0 )
	                {
		                Cursor r = mStarTraderDbAdapter.fetchCharacterRank(mCharacterModel.Id,rTradeModel.EmpireId);
		                if (! r.isAfterLast()) {
		                	RankModel mRank = new RankModel(r);
		                	mRank.Rep += Common.TheDice.nextInt(tradedCounter + 1);
		                	
	                		Cursor d = mStarTraderDbAdapter.fetchEmpiresByConflictType(rTradeModel.EmpireId,
	                														3, mCharacterModel.Id);
	                		while(! d.isAfterLast()){
	                			Cursor r2 = mStarTraderDbAdapter.fetchCharacterRank(mCharacterModel.Id, d.getInt(d.getColumnIndexOrThrow("_id")));
	                			if (! r2.isAfterLast()) {
	                				RankModel dRank = new RankModel(r2);
	                				dRank.Rep -= Common.TheDice.nextInt(tradedCounter*2 + 1) + 1;
	                				mRank.Rep += Common.TheDice.nextInt(tradedCounter + 1) + 1;
	                				if(mCharacterModel.hasSpyOfficer)
	                					mRank.Rep++;
	                				mStarTraderDbAdapter.updateCharacterRank(dRank.Id, dRank.Rep, dRank.Rank, dRank.Permit, dRank.Edict);
	                				
	                				Toaster.ShowRepToast(this, 
 		 		                				MessageFormat.format("We have taken sides in a Spy War against {0}.", dRank.EmpireName),R.drawable.seal);
	                			}
	                			r2.close();
	                    		d.moveToNext();
	                		}	                		
	                		d.close();
	                		
			                // The sector empire's rank is saved once, after the loop, so all the
			                // gains from the spy war rows are stored together.
			                mStarTraderDbAdapter.updateCharacterRank(mRank.Id,mRank.Rep,mRank.Rank, mRank.Permit, mRank.Edict);
		                }
		                r.close();
	                }
	               
	        	break;
	       
	        	// Weapons give the full 0 to tradedCounter reputation to the sector empire, and
	        	// allied type 6 empires receive half of a draw, plus the permit and officer
	        	// points.
	        	case 4: // weapons
	        		tradedCounter = rTradeModel.ResourceInDock - mSectorDockModel.Dock_Weapons;
	        		
	                mStarTraderDbAdapter.updateShip_Weapons(mCharacterModel.ShipID, rTradeModel.ResourceInHold);
	                mShipModel.Hold_Weapons = rTradeModel.ResourceInHold;
	                
	                if(mSectorDockModel.Dock_Weapons > rTradeModel.ResourceInDock)
	   				 	mSectorDockModel.Dock_Weapons = rTradeModel.ResourceInDock;    
	                
	                if(rTradeModel.EmpireId != 0 && tradedCounter > 0)
	                {
		                Cursor r = mStarTraderDbAdapter.fetchCharacterRank(mCharacterModel.Id,rTradeModel.EmpireId);
		                RankModel mRank = new RankModel(r);
		                mRank.Rep += Common.TheDice.nextInt(tradedCounter + 1);
		                mStarTraderDbAdapter.updateCharacterRank(mRank.Id,mRank.Rep,mRank.Rank,mRank.Permit,mRank.Edict);
		                r.close();
	                }
	                if(rTradeModel.EmpireId != 0 && tradedCounter > 0)
	                {
	                	Cursor d = mStarTraderDbAdapter.fetchEmpiresByConflictType(rTradeModel.EmpireId,
	                														6, mCharacterModel.Id);
                		while(! d.isAfterLast()){
                			Cursor r = mStarTraderDbAdapter.fetchCharacterRank(mCharacterModel.Id, d.getInt(d.getColumnIndexOrThrow("_id")));
                			if (! r.isAfterLast()) {
                				RankModel dRank = new RankModel(r);
                				dRank.Rep += Common.TheDice.nextInt(tradedCounter + 1)/2;
                				if(dRank.Permit == 1)
                					dRank.Rep++;
                				
                				if(mCharacterModel.hasTradeOfficer)
                					dRank.Rep++;
                				
                				mStarTraderDbAdapter.updateCharacterRank(dRank.Id, dRank.Rep, dRank.Rank, dRank.Permit, dRank.Edict);
                					
                				Toaster.ShowRepToast(this, 
 		                				MessageFormat.format("We have supported the Trade Alliance with {0}.", dRank.EmpireName),R.drawable.seal);
                			}
                			r.close();
                    		d.moveToNext();
                		}
                		d.close();
                    }                    
	        	break;
	        	
        		// Electronics halve both gains, and allied empires receive no permit point, only
        		// the trade officer point.
        		case 3: // electronics
        			mStarTraderDbAdapter.updateShip_Electronics(mCharacterModel.ShipID, rTradeModel.ResourceInHold);
        			
        			tradedCounter = rTradeModel.ResourceInDock - mSectorDockModel.Dock_Electronics;
                    
        			mShipModel.Hold_Electronics = rTradeModel.ResourceInHold;
        			
        			if(mSectorDockModel.Dock_Electronics > rTradeModel.ResourceInDock)
           				 	mSectorDockModel.Dock_Electronics = rTradeModel.ResourceInDock;
        			
        			if(rTradeModel.EmpireId != 0 && tradedCounter > 0)
        			{
		                Cursor r = mStarTraderDbAdapter.fetchCharacterRank(mCharacterModel.Id,rTradeModel.EmpireId);
		                RankModel mRank = new RankModel(r);
		                mRank.Rep += Common.TheDice.nextInt(tradedCounter + 1)/2;
		                mStarTraderDbAdapter.updateCharacterRank(mRank.Id,mRank.Rep,mRank.Rank, mRank.Permit, mRank.Edict);
		                r.close();
        			}
        			 
        			if(rTradeModel.EmpireId != 0 && tradedCounter > 0)
        			{
		                Cursor d = mStarTraderDbAdapter.fetchEmpiresByConflictType(rTradeModel.EmpireId,
		                														6, mCharacterModel.Id);
	            		while(! d.isAfterLast()){
	            			Cursor r = mStarTraderDbAdapter.fetchCharacterRank(mCharacterModel.Id, d.getInt(d.getColumnIndexOrThrow("_id")));
	            			if (! r.isAfterLast()) {
	            				RankModel dRank = new RankModel(r);
	            				dRank.Rep += Common.TheDice.nextInt(tradedCounter + 1)/2;
	            				if(mCharacterModel.hasTradeOfficer)
	            					dRank.Rep++;
	            				mStarTraderDbAdapter.updateCharacterRank(dRank.Id, dRank.Rep, dRank.Rank, dRank.Permit, dRank.Edict);
	            				
	            				Toaster.ShowRepToast(this, 
		 		                			MessageFormat.format("We have supported the Trade Alliance with {0}.", dRank.EmpireName),R.drawable.seal);
	            			}
	            			r.close();
	                		d.moveToNext();
	            		}
	            		d.close();
        			}
	        	break;
	        	
	        	// Metals follow the same rule as the other common goods: the dock stock is only
	        	// lowered under an active contract and is otherwise replaced.
	        	case 12: // metals
	                mStarTraderDbAdapter.updateShip_Metals(mCharacterModel.ShipID, rTradeModel.ResourceInHold);
	                mShipModel.Hold_Metals = rTradeModel.ResourceInHold;
	                if(contractActive)
	                {
	                	if(mSectorDockModel.Dock_Metals > rTradeModel.ResourceInDock)
	                		mSectorDockModel.Dock_Metals = rTradeModel.ResourceInDock;
	                }
	                else
	                	mSectorDockModel.Dock_Metals = rTradeModel.ResourceInDock;
	        	break;

           }
    	        	
	       	// large trades may produce records for certain character types
	       	switch( rTradeModel.ResourceTradedId)
	       	{
	        	// Records trades never create bonus Records.
	        	case 2:
		 			break;
	        	
	        	case 11:
	        	case 10:
	        	case 9:
	        	case 8:
	        	case 6:
	        	case 7:
	        	case 12:
	        		// Common goods can create Records once per dock for CharacterTypeId 1, when
	        		// more than GameDifficult×750 credits were moved and Negotiate alone beats the
	        		// security draw.
	        		if(!mSectorDockModel.RecordsCreated && mCharacterModel.CharacterTypeId == 1 &&
	        			moneySpent > (mCharacterModel.GameDifficult * 750) && 
	        			mCharacterModel.Negotiate > Common.TheDice.nextInt(mSectorDockModel.SecurityRating*mSectorDockModel.SecurityRating+1))
	        		{
	        			// One to (moneySpent/1000)+1 Records, capped at Negotiate. For example,
	        			// 4000 credits gives 1 to 5.
	        			int recordsEarn = Common.TheDice.nextInt((moneySpent/1000) + 1)+1;
	        			
	        			if(recordsEarn > mCharacterModel.Negotiate)
	        				recordsEarn = mCharacterModel.Negotiate;
	        		   	
	        			int HoldEmptyUnits = mShipModel.Hold_Maximum - mShipModel.CurrentHold();
	        			// This branch tops up free space with Upgrade_Armor 8, while the branch
	        			// below uses Upgrade_Crew 8.
	        			if(mShipModel.Upgrade_Armor == 8 && mShipModel.Hold_Records < 25 )
	        				HoldEmptyUnits +=  25 - mShipModel.Hold_Records;        			
	        			
	        			if(HoldEmptyUnits > recordsEarn)
	                    {	                      
	                        mStarTraderDbAdapter.updateShip_Records(mShipModel.Id, mShipModel.Hold_Records + recordsEarn);
	                        Toaster.ShowRepToast(this, this.getString(R.string.econ_records), R.drawable.cards);
	                        mShipModel.Hold_Records += recordsEarn;
	                        mSectorDockModel.RecordsCreated = true;
	                        
	                        if(rTradeModel.ResourceTradedId == 2)
	                        	rTradeModel.ResourceInHold += recordsEarn;                                	
	                    }   
	                    if(recordsEarn > 2)
	                    	mStarTraderDbAdapter.updateCharacter_AddCharacterXp(mCharacterModel.Id);
	        		}
	        		break;
	        	case 4:
	        	case 5:
	        	case 3:
	       			// Weapons, artifacts and electronics follow the same rule for CharacterTypeId
	       			// 2, with a different message and no update to the returned hold amount.
	       			if(!mSectorDockModel.RecordsCreated && mCharacterModel.CharacterTypeId == 2 &&
	        			    moneySpent > (mCharacterModel.GameDifficult * 750) &&
	        			    rTradeModel.ResourceTradedId != 2 && 
	        			    mCharacterModel.Negotiate > Common.TheDice.nextInt(mSectorDockModel.SecurityRating*mSectorDockModel.SecurityRating+1) )
	 	        	{
	        			int recordsEarn = Common.TheDice.nextInt((moneySpent/1000) + 1)+1;
	        			
	        			if(recordsEarn > mCharacterModel.Negotiate)
	        				recordsEarn = mCharacterModel.Negotiate;
	        			
	        			int HoldEmptyUnits = mShipModel.Hold_Maximum - mShipModel.CurrentHold();
	        			if(mShipModel.Upgrade_Crew == 8 && mShipModel.Hold_Records < 25 )
	        				HoldEmptyUnits +=  25 - mShipModel.Hold_Records;	
	        			
	        			if(HoldEmptyUnits > recordsEarn)
	                    {	                      
	                        mStarTraderDbAdapter.updateShip_Records(mShipModel.Id, mShipModel.Hold_Records + recordsEarn);
	                        Toaster.ShowRepToast(this, this.getString(R.string.trade_records_created), R.drawable.cards);
	                        mShipModel.Hold_Records += recordsEarn;
	                        mSectorDockModel.RecordsCreated = true;                        
	                    }   
	                    if(recordsEarn > 2)
	                    	mStarTraderDbAdapter.updateCharacter_AddCharacterXp(mCharacterModel.Id);
	 	        	}	
	        	break;
	       	}      	
	        	
            // The contract attempt starts only after all trade effects are saved. Its RESULT_OK
            // return then ends this screen with result 7.
            if(runContractAttempt && tradeContract != null )
            {
            	Intent myIntent = new Intent(this, Contract_Attempt.class);            	
    			myIntent.putExtra("sector_model_extra", mSectorModel);
    			myIntent.putExtra("character_model_extra", mCharacterModel);
    			myIntent.putExtra("ship_model_extra", mShipModel);
    			myIntent.putExtra("game_model_extra", tradeContract);    			
    			startActivityForResult(myIntent, ACTIVITY_CONTRACT);
    			KeepMusicOn = true;
            }
        	
        	// The adapter is closed before the labels refresh, because populateData reads only the
        	// in-memory models.
        	disconnectDatabase();
        	
        	populateData();
        	
        }
        else if(requestCode == ACTIVITY_CONTRACT && resultCode == RESULT_OK)
        {
			// Result code 7 without data tells the caller the contract attempt finished, so this
			// screen closes without returning the models.
			setResult(7);
			finish();
			KeepMusicOn = true;	
        }
    }
    
    /**
     * Packs the dock, ship and character models under the keys they arrived with and returns
     * RESULT_OK. The sector, rumor and rank models are not sent back, so changes to them reach the
     * caller only through the database.
     */
    private void saveAndFinish() {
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
            boolean handled = false;
            // Only the first back press, with repeat count 0, is handled, so holding the key
            // cannot finish twice. Other keys go to the default handling.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            	saveAndFinish();
				KeepMusicOn = true;
                    handled = true;
            }
            return handled ? true : super.onKeyDown(keyCode, event);
    }
}
