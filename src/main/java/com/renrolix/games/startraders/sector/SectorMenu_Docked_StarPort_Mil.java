/*
 * Runs the military-base screen of a docked star port: it reads the dock, ship, character, sector
 * and rank models from the launching intent, shows the base description, and enables each action
 * button from the current stock and ship state. The armor, gun and torpedo buttons hand a
 * TradeModel to the exchange trade screen, while the rename, shuttle, contracts and dry-dock
 * buttons start their own screens with the models as extras. Each sub-screen reports back through
 * onActivityResult, which applies credit and stat changes to the models and the database. It then
 * reruns populateData and bindButtons so the buttons match the new counters. Leaving by the cancel
 * button or the back key returns the dock, ship and character models to the caller.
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

import com.renrolix.games.startraders.R;
import com.renrolix.games.startraders.StarTraderActivity;
import com.renrolix.games.startraders.models.CharacterModel;
import com.renrolix.games.startraders.models.Common;
import com.renrolix.games.startraders.models.GameModel;
import com.renrolix.games.startraders.models.RankModel;
import com.renrolix.games.startraders.models.SectorDockModel;
import com.renrolix.games.startraders.models.SectorModel;
import com.renrolix.games.startraders.models.ShipCatalogStarter;
import com.renrolix.games.startraders.models.ShipModel;
import com.renrolix.games.startraders.models.TradeModel;

import java.util.HashMap;

public class SectorMenu_Docked_StarPort_Mil extends StarTraderActivity {

	/**
	 * Request codes for startActivityForResult, which onActivityResult switches on to decide which
	 * model fields to update. ACTIVITY_CONTRACT_OFFER has no case there, so a contract result only
	 * triggers the refresh.
	 */
	protected static final int ACTIVITY_BUY_ARMOR = 0;
	protected static final int ACTIVITY_BUY_GUNS = 1;
	protected static final int ACTIVITY_BUY_TORPS = 2;
	protected static final int ACTIVITY_MILITARY_BASE_RENAME = 3;
	protected static final int ACTIVITY_STARTRADER = 4;
	protected static final int ACTIVITY_CONTRACT_OFFER = 5;
	protected static final int ACTIVITY_DRYDOCK = 6;
	
	
	/**
	 * Working copies of the caller's models. Trade results change them in place and other
	 * sub-screens replace them with returned copies; saveAndFinish hands the dock, ship and
	 * character ones back.
	 */
	private SectorDockModel mSectorDockModel;
	private ShipModel mShipModel;
	private CharacterModel mCharacterModel;
	private SectorModel mSectorModel;
	private RankModel mRankModel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sector_menu_docked_starport_mil);
		
		decorateBackground(R.id.view_root, R.drawable.st_ui_goldgrid);
		
		// The five extras are read without null checks, so the launching screen must supply all of
		// them under these keys. populateData needs them loaded before it runs, and the handlers
		// from bindButtons read them when clicked.
		Bundle extras = getIntent().getExtras();
		mSectorDockModel = (SectorDockModel) extras.getSerializable("dock_model_extra");
		mShipModel = (ShipModel) extras.getSerializable("ship_model_extra");
		mCharacterModel = (CharacterModel) extras.getSerializable("character_model_extra");
		mSectorModel = (SectorModel) extras.getSerializable("sector_model_extra");
		mRankModel = (RankModel) extras.getSerializable("ranks");
		
		populateData();
		bindButtons();
		
	}

	/**
	 * Attaches a click handler to each of the seven buttons. It runs again after every OK
	 * sub-screen result and replaces the listeners. The handlers read the model fields at click
	 * time, so they see any replaced models.
	 */
	private void bindButtons() {
		
		Button abortButton = (Button) findViewById(R.id.sector_menu_cancel);
		abortButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
            	// saveAndFinish builds the result intent from the current models, so changes made
            	// by earlier sub-screens go back to the caller.
            	saveAndFinish();
            	KeepMusicOn = true;
            }			
        });


		Button buyArmor = (Button) findViewById(R.id.sector_menu_docked_shipyard_military_armor);
		buyArmor.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v){
            	// Units offered equal the gap to the ship's maximum. For example, Armor_Maximum
            	// 100 and Armor 60 give 40, which is passed to the trade screen as both
            	// ResourceInDock and HoldEmptyUnits.
            	int repair_required = (mShipModel.Armor_Maximum - mShipModel.Armor) ; 
            	Intent myIntent = new Intent(v.getContext(), SectorMenu_Docked_Exchange_Trade.class);
      			TradeModel tradeModel = new TradeModel();
      			tradeModel.CharacterCredits = mCharacterModel.Credits;
      			// The hold starts at zero. On return, onActivityResult treats ResourceInHold as
      			// the number of units bought and adds it to the ship stat.
      			tradeModel.ResourceInHold = 0;
      			tradeModel.ResourceInDock = repair_required;
      			tradeModel.ResourceTraded = getString(R.string.prow_armor_mounting);
                tradeModel.ResourceTradedId = 15;
                tradeModel.SectorTypeId = mSectorModel.SectorTypeId;
                tradeModel.EmpireId = mSectorModel.EmpireId;
      			tradeModel.HoldEmptyUnits = repair_required;
      			// Unit price scales with the port score and is truncated to an int: a score of 1.5
      			// gives 525 credits per armor unit. The torpedo and gun handlers use the same
      			// formula with 700 and 200 as bases.
      			tradeModel.CostPerUnitForCharacterToBuy = (int) (350 * mSectorDockModel.StarPortScore);
      			tradeModel.PricePerUnitForCharacterToSell = 0;
      			tradeModel.TradeLocation = mSectorDockModel.ExchangeName;
      			tradeModel.TradeTurn = mCharacterModel.Turn;
      			
      			myIntent.putExtra("trade_model_extra", tradeModel);
      			KeepMusicOn = true;
      			startActivityForResult(myIntent, ACTIVITY_BUY_ARMOR);
            	
            }			
        });
		
		Button buyTorps = (Button) findViewById(R.id.sector_menu_docked_shipyard_military_torps);
		buyTorps.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v){
            	// Torpedoes follow the armor flow under ACTIVITY_BUY_TORPS. Their result adds to
            	// Torpedos and decrements StarPortTorpsRemaining instead of StarPortRepairs.
            	int repair_required = (mShipModel.Torpedos_Maximum - mShipModel.Torpedos) ; 
            	Intent myIntent = new Intent(v.getContext(), SectorMenu_Docked_Exchange_Trade.class);
      			TradeModel tradeModel = new TradeModel();
      			tradeModel.CharacterCredits = mCharacterModel.Credits;
      			tradeModel.ResourceInHold = 0;
      			tradeModel.ResourceInDock = repair_required;
      			tradeModel.ResourceTraded = getString(R.string.hypersonic_hunter_killer_torps);
      			tradeModel.SectorTypeId = mSectorModel.SectorTypeId;
                tradeModel.ResourceTradedId = 14;
                tradeModel.EmpireId = mSectorModel.EmpireId;
      			tradeModel.HoldEmptyUnits = repair_required;
      			tradeModel.CostPerUnitForCharacterToBuy = (int) (700 * mSectorDockModel.StarPortScore);
      			tradeModel.PricePerUnitForCharacterToSell = 0;
      			tradeModel.TradeLocation = mSectorDockModel.ExchangeName;
      			tradeModel.TradeTurn = mCharacterModel.Turn;
      			
      			myIntent.putExtra("trade_model_extra", tradeModel);
      			KeepMusicOn = true;
      			startActivityForResult(myIntent, ACTIVITY_BUY_TORPS);
            	
            }			
        });

		Button buyGuns = (Button) findViewById(R.id.sector_menu_docked_shipyard_military_guns);
		buyGuns.setOnClickListener(new View.OnClickListener()
        {	public void onClick(View v){
            	// Guns use the same flow, and their result also decrements StarPortRepairs, so
            	// armor and gun purchases draw on one shared repairs counter.
            	int repair_required = (mShipModel.Guns_Maximum - mShipModel.Guns) ; 
            	Intent myIntent = new Intent(v.getContext(), SectorMenu_Docked_Exchange_Trade.class);
      			TradeModel tradeModel = new TradeModel();
      			tradeModel.CharacterCredits = mCharacterModel.Credits;
      			tradeModel.ResourceInHold = 0;
      			tradeModel.ResourceInDock = repair_required;
      			tradeModel.ResourceTraded = getString(R.string.barrage_guns_shells);
      			tradeModel.SectorTypeId = mSectorModel.SectorTypeId;
                tradeModel.ResourceTradedId = 13;
                tradeModel.EmpireId = mSectorModel.EmpireId;
      			tradeModel.HoldEmptyUnits = repair_required;
      			tradeModel.CostPerUnitForCharacterToBuy = (int) (200 * mSectorDockModel.StarPortScore);
      			tradeModel.PricePerUnitForCharacterToSell = 0;
      			tradeModel.TradeLocation = mSectorDockModel.ExchangeName;
      			tradeModel.TradeTurn = mCharacterModel.Turn;
      			
      			myIntent.putExtra("trade_model_extra", tradeModel);
      			startActivityForResult(myIntent, ACTIVITY_BUY_GUNS);
      			KeepMusicOn = true;
            }			
        });
		
		Button rename_ship = (Button) findViewById(R.id.sector_menu_docked_shipyard_military_rename);
		rename_ship.setOnClickListener(new View.OnClickListener()
        {	public void onClick(View v){
            	// The rename screen gets the ship, dock and character models. Its result replaces
            	// mShipModel and mCharacterModel with the returned copies.
            	Intent myIntent = new Intent(v.getContext(), SectorMenu_Docked_StarPort_Rename.class);
            	myIntent.putExtra("ship_model_extra", mShipModel);
            	myIntent.putExtra("dock_model_extra", mSectorDockModel);
            	myIntent.putExtra("character_model_extra", mCharacterModel);
      			
      			startActivityForResult(myIntent, ACTIVITY_MILITARY_BASE_RENAME);
      			KeepMusicOn = true;
            }			
        });

		Button shuttle = (Button) findViewById(R.id.sector_menu_docked_shipyard_military_shuttle);
		shuttle.setOnClickListener(new View.OnClickListener()
        {	public void onClick(View v){
			// So, first things first, load up a dialog box with the ships for the empire
				connectDatabase();

				// fetch available ships for faction
				HashMap<Integer, ShipModel> target = new HashMap <Integer, ShipModel>();
				// For an unaligned sector (EmpireId 0) no list is built and no dialog opens;
				// populateData also hides this button there.
				if (mSectorModel.EmpireId != 0) {
					
					int i = 0;
					// Faction rows are indexed from zero, so EmpireId 3 reads row 2. The loop
					// walks the whole row, but only the first four ships get keys 0 to 3.
					for (ShipModel sM : ShipCatalogStarter.FACTION_SHIPS[mSectorModel.EmpireId-1]) {
						if (i < 4) {
							target.put(i, sM);
							++i;
						}
					}
					
					// Extra ships are added at the next free key. Catalogue slot 5 is added when
					// the award count for arguments (3, 10) is positive. Slot 4 is added for clan
					// or syndicate empires that pass their own award check, and slot 6 is added at
					// rank 17 or above. With every condition met, the map holds seven ships at
					// keys 0 to 6.
					if (mStarTraderDbAdapter.countAwardTypeHarderThan(3, 10) > 0) {
						target.put(i, ShipCatalogStarter.FACTION_SHIPS[mSectorModel.EmpireId-1][5]);
						++i;
					}
				 
					if (GameModel.clanList.contains(mSectorModel.EmpireId)) {
						if (mStarTraderDbAdapter.countAwardTypeHarderThan(2, 19) > 0) {
							target.put(i, ShipCatalogStarter.FACTION_SHIPS[mSectorModel.EmpireId-1][4]);
							++i;
						}
					} else if (GameModel.syndicateList.contains(mSectorModel.EmpireId))
						if (mStarTraderDbAdapter.countAwardTypeHarderThan(2, 20) > 0) {
							target.put(i, ShipCatalogStarter.FACTION_SHIPS[mSectorModel.EmpireId-1][4]);
							++i;
						}
					
					// This is the last entry added, so i is left unchanged after it.
					if (mRankModel.Rank >= 17)
						target.put(i, ShipCatalogStarter.FACTION_SHIPS[mSectorModel.EmpireId-1][6]);
						
					// Dialog labels are the display names of the collected ships, taken in the
					// map's value order.
					String[] items = new String[target.size()];
					int j = 0;
					for (ShipModel sm : target.values())
						items[j++] = sm.ShipDisplayName;
	
					
					AlertDialog.Builder builder = new AlertDialog.Builder(SectorMenu_Docked_StarPort_Mil.this);
					builder.setTitle(R.string.military_ship_menu);
					builder.setItems(items, new DialogInterface.OnClickListener() {
				    	public void onClick(DialogInterface dialogInterface, int item) {
				    		// go to SectorMenu_Docked_StarTrader, pass in selected ship
	                		Intent myIntent = new Intent(SectorMenu_Docked_StarPort_Mil.this, SectorMenu_Docked_StarTrader.class);
	          				myIntent.putExtra("dock_model_extra", mSectorDockModel);
	          				myIntent.putExtra("sector_model_extra", mSectorModel);
	          				myIntent.putExtra("ship_model_extra", mShipModel);
	          				// The clicked position is used as the map key to choose the ship
	          				// passed on as ship2_model_extra, alongside the current ship. The
	          				// StarTrader result replaces the ship and character models.
	          				myIntent.putExtra("ship2_model_extra", target.get(item));
	          				myIntent.putExtra("character_model_extra", mCharacterModel);
	          				myIntent.putExtra("ranks", mRankModel);
	          				
	                		startActivityForResult(myIntent, ACTIVITY_STARTRADER);
	                		KeepMusicOn = true;
				    	}
				    });
				    AlertDialog alert = builder.create();
				    alert.show();	
				}			
            }			
        });

		
		Button contracts = (Button) findViewById(R.id.sector_menu_docked_prince_contracts);
		contracts.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v){
            	// The button disables itself at once, and PrinceContracts is spent when the offer
            	// screen opens, not when its result arrives. After the refresh, populateData keeps
            	// the button disabled once the count is no longer positive.
            	Button contracts = (Button) findViewById(R.id.sector_menu_docked_prince_contracts);
            	contracts.setEnabled(false);
            	// Mark as used
            	mSectorDockModel.PrinceContracts--;	
            	Intent myIntent = new Intent(v.getContext(), Contract_Offer.class);
            	myIntent.putExtra("dock_model_extra", mSectorDockModel);
            	myIntent.putExtra("sector_model_extra", mSectorModel);
				myIntent.putExtra("ship_model_extra", mShipModel);
				myIntent.putExtra("hard_case", true);
				myIntent.putExtra("character_model_extra", mCharacterModel);
				KeepMusicOn = true;
            	startActivityForResult(myIntent, ACTIVITY_CONTRACT_OFFER);
            }			
        });

		
		
		Button drydock = (Button) findViewById(R.id.sector_menu_docked_shipyard_military_drydock);
		drydock.setOnClickListener(new View.OnClickListener()
        {	public void onClick(View v){
            	// Show a dialog box listing the ships in the dock
                AlertDialog.Builder builder = new AlertDialog.Builder(SectorMenu_Docked_StarPort_Mil.this);
                builder.setTitle(R.string.dry_dock_manifest);
                // The cursor is declared final so the dismiss listener below can close it.
                final Cursor cShipList;
                connectDatabase();
                
                // Lists the ships this character keeps in dry dock in this sector. The dialog
                // labels each row from the ship_display_name column named below.
                cShipList = mStarTraderDbAdapter.fetchShipsInDryDock(mCharacterModel.Id, mSectorModel.Id);
                
                builder.setCursor( cShipList, new DialogInterface.OnClickListener() {
        	    	public void onClick(DialogInterface dialogInterface, int item) {
        	    		// A fresh cursor is fetched and moved to the clicked row to read its _id,
        	    		// and then the full ship row is loaded. Each cursor is closed right after
        	    		// use, so the ShipModel must be built before selShip.close().
        	    		Cursor cShipList = mStarTraderDbAdapter.fetchShipsInDryDock(mCharacterModel.Id, mSectorModel.Id);
        	    		cShipList.moveToPosition(item);
        	    		Cursor selShip =  mStarTraderDbAdapter.fetchShip(cShipList.getLong(cShipList.getColumnIndexOrThrow("_id")));
        	    		cShipList.close();
        	    		ShipModel dockShip = new ShipModel(selShip);
        	    		selShip.close();
        	    		// On select of ship, go to drydock management activity
                		Intent myIntent = new Intent(SectorMenu_Docked_StarPort_Mil.this, SectorMenu_Docked_StarPort_DryDock.class);
          				myIntent.putExtra("dock_model_extra", mSectorDockModel);
          				myIntent.putExtra("sector_model_extra", mSectorModel);
          				myIntent.putExtra("ship_model_extra", mShipModel);
          				myIntent.putExtra("ship2_model_extra", dockShip);
          				myIntent.putExtra("character_model_extra", mCharacterModel);
          				myIntent.putExtra("ranks", mRankModel);
          				
                		startActivityForResult(myIntent, ACTIVITY_DRYDOCK);
                		KeepMusicOn = true;
        	    	}
        	    }, "ship_display_name");
        	    
        	    AlertDialog dryDockDialog = builder.create();
        	    // Closing the list cursor on dismiss covers both a selection and a cancel.
        	    dryDockDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
        	    	public void onDismiss(DialogInterface dialogInterface) {
        	    		cShipList.close();
        	    	}
        	    });
        	    dryDockDialog.show();
            }			
        });

		
	}
	
	/**
	 * Refreshes text, images and button states from the models. It runs on create and after each
	 * OK sub-screen result, and it opens the database for the dry-dock count.
	 */
	private void populateData() {
		
		// Get the prince for display purposes
    	mSectorDockModel.CreatePrince();
		
		((TextView)findViewById(R.id.sector_menu_docked_display_name)).setText(mSectorDockModel.DisplayName + "\n" + Common.CalculateCurrentDisplayDate(mCharacterModel.Turn));

		ImageView imageFlag = (ImageView) findViewById(R.id.status_display_sector_flag);
        imageFlag.setImageBitmap(mImageManager.getBitmap(this, Common.IconHelper.GetFlagIcon(mSectorModel.EmpireId, getResources())));

        ImageView imagePlanet = (ImageView) findViewById(R.id.status_display_sector_planet);
        imagePlanet.setImageBitmap(mImageManager.getBitmap(this, Common.IconHelper.GetPlanetIcon(mSectorModel.SectorTypeId, getResources())));
		
		// The description is formatted with the remaining repairs and torpedoes, the same counters
		// that gate the buttons below.
		StringBuilder desc = new StringBuilder(String.format(getString(R.string.the_military_base_within_the_starport_at_s_is_a_small), mSectorDockModel.DisplayName));

        desc.append(String.format("\n\n" + getString(R.string.as_a_ranking_officer_you_are_quickly_approached_by_the_officer_militant), mSectorDockModel.StarPortRepairs, mSectorDockModel.StarPortTorpsRemaining));
		
        ((Button)findViewById(R.id.sector_menu_docked_shipyard_military_armor)).setEnabled(!(mShipModel.Armor == mShipModel.Armor_Maximum  || mSectorDockModel.StarPortRepairs == 0));
        
        ((Button)findViewById(R.id.sector_menu_docked_shipyard_military_guns)).setEnabled(!(mShipModel.Guns == mShipModel.Guns_Maximum  || mSectorDockModel.StarPortRepairs == 0));
        
        ((Button)findViewById(R.id.sector_menu_docked_shipyard_military_torps)).setEnabled(!(mShipModel.Torpedos == mShipModel.Torpedos_Maximum  || mSectorDockModel.StarPortTorpsRemaining == 0));
        
        // The shuttle handler builds no list for EmpireId 0, and these two buttons are hidden in
        // that case.
        if (mSectorModel.EmpireId == 0) {
        	((Button)findViewById(R.id.sector_menu_docked_shipyard_military_rename)).setVisibility(View.GONE);
        	((Button)findViewById(R.id.sector_menu_docked_shipyard_military_shuttle)).setVisibility(View.GONE);
        }
        
        ((TextView)findViewById(R.id.sector_menu_docked_starport_desc)).setText(desc.toString());
        
        if (mSectorDockModel.PrinceContracts > 0)
        	((Button)findViewById(R.id.sector_menu_docked_prince_contracts)).setEnabled(true);
        else
        	((Button)findViewById(R.id.sector_menu_docked_prince_contracts)).setEnabled(false);

		connectDatabase();
		
		// Dry dock is offered only when at least one of the character's ships is docked in this
		// sector.
		if (mStarTraderDbAdapter.count_ShipsInDock(mCharacterModel.Id, mSectorModel.Id) > 0)
        	((Button)findViewById(R.id.sector_menu_docked_shipyard_military_drydock)).setEnabled(true);
        else
        	((Button)findViewById(R.id.sector_menu_docked_shipyard_military_drydock)).setEnabled(false);
	}
	

    /**
     * A non-OK result skips everything, including the refresh. An OK result with no data still
     * refreshes the screen.
     */
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode==RESULT_OK) {
			if (data!=null) {
				Bundle extras = data.getExtras();
				
				switch(requestCode) {
				// A trade result carries the credits left after the trade and the units bought.
				// Credits go to both the model and the database, the units are added to the stat,
				// and all seven combat stats are written together so the stored ship matches the
				// model.
				case ACTIVITY_BUY_ARMOR:
					TradeModel rTradeModel = null;
					rTradeModel = (TradeModel) extras.getSerializable("trade_model_extra");
					mCharacterModel.Credits = rTradeModel.CharacterCredits;
					connectDatabase();
					mStarTraderDbAdapter.updateCharacterCredits(mCharacterModel.Id, rTradeModel.CharacterCredits);
					mShipModel.Armor = mShipModel.Armor + rTradeModel.ResourceInHold;
					mStarTraderDbAdapter.updateShip_Combat(mCharacterModel.ShipID,
							mShipModel.Hull,
							mShipModel.Armor,
							mShipModel.Engines,
							mShipModel.Solar,
							mShipModel.Crew,
							mShipModel.Guns,
							mShipModel.Torpedos);
					// One repair use is spent per completed trade, whatever the number of units.
					mSectorDockModel.StarPortRepairs--;
					break;
				case ACTIVITY_BUY_GUNS:
					rTradeModel = (TradeModel) extras.getSerializable("trade_model_extra");
					mCharacterModel.Credits = rTradeModel.CharacterCredits;
					connectDatabase();
					mStarTraderDbAdapter.updateCharacterCredits(mCharacterModel.Id, rTradeModel.CharacterCredits);
					mShipModel.Guns = mShipModel.Guns + rTradeModel.ResourceInHold;
					mStarTraderDbAdapter.updateShip_Combat(mCharacterModel.ShipID,
							mShipModel.Hull,
							mShipModel.Armor,
							mShipModel.Engines,
							mShipModel.Solar,
							mShipModel.Crew,
							mShipModel.Guns,
							mShipModel.Torpedos);
					mSectorDockModel.StarPortRepairs--;
					break;
				case ACTIVITY_BUY_TORPS:
					rTradeModel = (TradeModel) extras.getSerializable("trade_model_extra");
					mCharacterModel.Credits = rTradeModel.CharacterCredits;
					connectDatabase();
					mStarTraderDbAdapter.updateCharacterCredits(mCharacterModel.Id, rTradeModel.CharacterCredits);
					mShipModel.Torpedos = mShipModel.Torpedos + rTradeModel.ResourceInHold;
					mStarTraderDbAdapter.updateShip_Combat(mCharacterModel.ShipID,
							mShipModel.Hull,
							mShipModel.Armor,
							mShipModel.Engines,
							mShipModel.Solar,
							mShipModel.Crew,
							mShipModel.Guns,
							mShipModel.Torpedos);
					mSectorDockModel.StarPortTorpsRemaining--;
					break;
				// These screens return whole models, which replace the local copies.
				case ACTIVITY_MILITARY_BASE_RENAME:
					mShipModel = (ShipModel) extras.getSerializable("ship_model_extra");
					mCharacterModel = (CharacterModel) extras.getSerializable("character_model_extra");
					break;
				case ACTIVITY_STARTRADER:
					mShipModel = (ShipModel) extras.getSerializable("ship_model_extra");
					mCharacterModel = (CharacterModel) extras.getSerializable("character_model_extra");
					break;
				case ACTIVITY_DRYDOCK:
					mShipModel = (ShipModel) extras.getSerializable("ship_model_extra");
					mCharacterModel = (CharacterModel) extras.getSerializable("character_model_extra");
					break;
				}
			}			
			// Rebuilds the screen from the updated counters and rebinds the handlers. It then
			// closes the database connection opened by the handlers or by populateData.
			populateData();
			bindButtons();
			disconnectDatabase();
		}
    }

	/**
	 * Only the dock, ship and character models are returned; the sector and rank models are not.
	 */
	private void saveAndFinish() {
		
		// Build up the return extras and finish
		Bundle bundle = new Bundle();

		bundle.putSerializable("dock_model_extra", mSectorDockModel);
		bundle.putSerializable("ship_model_extra", mShipModel);
		bundle.putSerializable("character_model_extra", mCharacterModel);
	
		Intent mIntent = new Intent();
		mIntent.putExtras(bundle);
		setResult(RESULT_OK, mIntent);
		super.finish();
		KeepMusicOn = true;
	}
	

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		
        // Only the first back press saves, finishes and returns true to consume the event. Repeats
        // from a held key, and every other key, go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
        	saveAndFinish();
        	KeepMusicOn = true;
        } else
        	return super.onKeyDown(keyCode, event);
        
		return true;

    }
	
}
