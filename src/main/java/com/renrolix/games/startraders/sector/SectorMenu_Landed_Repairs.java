/*
 * Runs one emergency repair attempt on the landed ship. populateData shows the planet and works
 * out how many weeks the job costs, from the character's Tactics, the damage to hull, engines and
 * solar, Metal in the hold and a Mechanic Officer. The repair button recomputes that cost and has
 * GameModel play out the landed turn. It then lowers the land's Richness, advances and stores the
 * turn, raises each damaged system to a dice-rolled level limited by officer and supplies, and
 * saves the ship. Leaving returns land, ship and character, or passes on a 999 code from the turn
 * or when Health has reached zero.
 */
package com.renrolix.games.startraders.sector;

import android.content.Intent;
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
import com.renrolix.games.startraders.models.RumorLandModel;
import com.renrolix.games.startraders.models.SectorLandModel;
import com.renrolix.games.startraders.models.SectorModel;
import com.renrolix.games.startraders.models.ShipModel;
import com.renrolix.games.startraders.models.Toaster;

import java.text.MessageFormat;

/**
 * Lets the Captain and the Crew attempt emergency repairs on the ship
 * while landed on a planet.
 *
 */
public class SectorMenu_Landed_Repairs extends StarTraderActivity {

    private SectorLandModel    mSectorLandModel;
    private ShipModel          mShipModel;
    private CharacterModel     mCharacterModel;
    private SectorModel        mSectorModel;
    private GameModel          mGameModel;
    private RumorLandModel     mRumorLandModel;
    /**
     * Result code from AttemptLandedRepairTurn. It stays 0 until the button is used, and a value
     * of 999 is passed straight back as this screen's result.
     */
    private int                result;
    
    /**
     * Damage still to mend per system (Maximum minus current). populateData sets these, and the
     * click handler uses them to decide which systems to repair.
     */
    private int                hullRepairRequired;
    private int                engineRepairRequired;
    private int                solarRepairRequired; 
    /**
     * Weeks the attempt costs. populateData replaces the 3 in onCreate, before any click can read
     * it.
     */
    private int                turns = 3; 
    
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sector_menu_landed_repairs);
        decorateBackground(R.id.view_root, R.drawable.st_ui_wilderness);

        // retrieve from extras
        Bundle extras = getIntent().getExtras();
        // Six models come from extras. "game_model_extra" and "rumors" feed the repair turn, and
        // the land model is returned under a different key than the one it arrives under.
        mSectorLandModel = (SectorLandModel) extras.getSerializable("dock_model_extra");
        mShipModel = (ShipModel) extras.getSerializable("ship_model_extra");
        mCharacterModel = (CharacterModel) extras.getSerializable("character_model_extra");
        mSectorModel = (SectorModel) extras.getSerializable("sector_model_extra");
        mGameModel = (GameModel) extras.getSerializable("game_model_extra");
        mRumorLandModel = (RumorLandModel) extras.getSerializable("rumors");
        // Opens the database before the first populateData; the click handler connects again
        // before its own updates.
        connectDatabase();    
        
        populateData();
        bindButtons();
    }
    
    
    private void bindButtons()
    {
        Button abortButton = (Button)findViewById(R.id.sector_menu_cancel);
        abortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	saveAndFinish();
            	KeepMusicOn=true;
            }
        });
        
        // repair operation
        Button button0 = (Button)findViewById(R.id.sector_landed_repairs_button);
        button0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            	((Button)findViewById(R.id.sector_landed_repairs_button)).setEnabled(false);
                 // The button is disabled first, so only one attempt can start while this screen
                 // is open. populateData then recomputes turns and the damage amounts from the
                 // current models.
                 connectDatabase();
                 populateData();
                 // TurnResultsMessage is a static field that the turn fills in, so it is cleared
                 // first; the description then shows only this attempt's text.
                 GameModel.TurnResultsMessage = "";

                // The returned code is kept in result for saveAndFinish.
                result = mGameModel.AttemptLandedRepairTurn(
		                SectorMenu_Landed_Repairs.this, 
		                mStarTraderDbAdapter, 
		                mSectorModel, 
		                mShipModel, 
		                mCharacterModel,
		                mSectorLandModel, 
		                mRumorLandModel);
                
                // you've made a change to the richness level
                mSectorLandModel.Richness --;
                ((TextView) findViewById(R.id.sector_landed_repair_desc)).setText(GameModel.TurnResultsMessage);

                // increase the turns
                mCharacterModel.Turn += turns;
                // Only the turn is written here. The lowered Richness stays in memory and reaches
                // the caller through saveAndFinish.
                mStarTraderDbAdapter.updateCharacterTurn(mCharacterModel.Id, mCharacterModel.Turn);
                
                // a mechanic officer raises the repair limit, more so with metal and crystal on hand
                int MAX_REPAIR, REPAIR_DICE;
                
                // A system is mended only if it is below MAX_REPAIR and its Maximum is above it.
                // It ends at REPAIR_DICE or REPAIR_DICE plus one. An officer with both Metal and
                // Crystal raises the limits to 9 and 7, and an officer alone to 8 and 6.
                MAX_REPAIR = 7;
                REPAIR_DICE = 5;
                if ((mCharacterModel.hasMechOfficer)&&
                	(mShipModel.Hold_Crystals>0)&&
                	(mShipModel.Hold_Metals>0) )
                {
                	MAX_REPAIR = 9;
                	REPAIR_DICE = 7;
                }
                else
                if (mCharacterModel.hasMechOfficer)
                {
                	// An officer who lacks Metal or Crystal says so, and the middle limits below
                	// apply.
                	Toaster.ShowOfficerToast(SectorMenu_Landed_Repairs.this, "We would do better if we had proper supplies.\n\n" + 
                			"I just need a few units of Metal and Crystal.", CharacterModel.OFFICER_IMAGES[2]);
                	MAX_REPAIR = 8;
                	REPAIR_DICE = 6;
                }
                
                
                // individual repairs
                if ((solarRepairRequired >0)&&(MAX_REPAIR<mShipModel.Solar_Maximum) && (mShipModel.Solar < MAX_REPAIR))
                {
                    // nextInt(2) yields 0 or 1, and Math.max never lowers a value. With no
                    // officer, Solar 3 of 10 becomes 5 or 6, while Solar 7 is skipped because it
                    // is not below MAX_REPAIR.
                    mShipModel.Solar = Math.max(mShipModel.Solar, Common.TheDice.nextInt(2) + REPAIR_DICE);
                	Toaster.ShowOperationToast(SectorMenu_Landed_Repairs.this, getString(R.string.solar_repairs),R.drawable.solar_sail);
                	
                	// A Crystal is used only if one is on hand; the repair happens either way.
                	if (mShipModel.Hold_Crystals>0)
                	{
                		mShipModel.Hold_Crystals --;
                		mStarTraderDbAdapter.updateShip_Crystals(mShipModel.Id, mShipModel.Hold_Crystals);
                	}
                }
                
                // Engines follow the same rule as Solar but use Metal.
                if ((engineRepairRequired >0)&&(MAX_REPAIR<mShipModel.Engines_Maximum) && (mShipModel.Engines < MAX_REPAIR))
                {
                    mShipModel.Engines = Math.max(mShipModel.Engines, Common.TheDice.nextInt(2) + REPAIR_DICE);
                	Toaster.ShowOperationToast(SectorMenu_Landed_Repairs.this, getString(R.string.engines_repairs),R.drawable.engines);
                	if (mShipModel.Hold_Metals>0)
                	{
                		mShipModel.Hold_Metals --;
                		mStarTraderDbAdapter.updateShip_Metals(mShipModel.Id, mShipModel.Hold_Metals);
                	}
                }
                
                // The hull also uses Metal, so mending both engines and hull can take two units.
                // With only one unit, the engines take it and the hull is mended without it.
                if ((hullRepairRequired >0)&&(MAX_REPAIR<mShipModel.Hull_Maximum) && (mShipModel.Hull < MAX_REPAIR))
                {
                    mShipModel.Hull = Math.max(mShipModel.Hull, Common.TheDice.nextInt(2) + REPAIR_DICE);
                	Toaster.ShowOperationToast(SectorMenu_Landed_Repairs.this, getString(R.string.hull_repairs),R.drawable.hull);
                	if (mShipModel.Hold_Metals>0)
                	{
                		mShipModel.Hold_Metals --;
                		mStarTraderDbAdapter.updateShip_Metals(mShipModel.Id, mShipModel.Hold_Metals);
                	}
                	
                }
                
                // Writes all combat stats in one update: the repaired Hull, Engines and Solar,
                // plus the other values as they now stand in mShipModel.
                mStarTraderDbAdapter.updateShip_Combat(
                		mShipModel.Id,
                		mShipModel.Hull,
                		mShipModel.Armor,
                		mShipModel.Engines, 
                        mShipModel.Solar,
                        mShipModel.Crew,
                        mShipModel.Guns,
                        mShipModel.Torpedos);
            }
        });  
    }
    
    private void populateData()
    {
        ((ImageView) findViewById(R.id.status_display_sector_flag)).setImageBitmap(
        		mImageManager.getBitmap(this,Common.IconHelper.GetFlagIcon(mSectorModel.EmpireId,getResources())));
        ((ImageView) findViewById(R.id.status_display_sector_planet)).setImageBitmap(
        		mImageManager.getBitmap(this,Common.IconHelper.GetPlanetIcon(mSectorModel.SectorTypeId,getResources())));

        ((TextView) findViewById(R.id.sector_menu_docked_display_name)).setText(mSectorLandModel.DisplayName + "\n" + 
        		Common.CalculateCurrentDisplayDate(mCharacterModel.Turn));
    
        ((ImageView) findViewById(R.id.sector_menu_image)).setImageBitmap(
       			mImageManager.getBitmap(this,Common.IconHelper.GetWindowImage((int)mSectorModel.Id,99,getResources())));

       	                
        // The description and turns are rebuilt on every call, because both are derived from the
        // current models.
        StringBuffer sb = new StringBuffer();
        sb.append("The Repairs operation allows the Captain and the Crew to attempt emergency repairs on the Ship \n\n" +
           		"Some planets are better than others for Repairs -- beware of dangerous planets and rumors of the Alien.\n\n");
        
        // start at 15 weeks, subtract 1 week per tactics rating
        // never reduce below 3
        turns = (15 - mCharacterModel.Tactics);
        // Tactics 5 gives 10 weeks; Tactics 12 or higher is raised to the floor of 3.
        if (turns < 3)
        	turns=3;
        
        // Each difference is the damage to one system and is weighted below by how long it takes
        // to repair.
        hullRepairRequired = mShipModel.Hull_Maximum - mShipModel.Hull;
        engineRepairRequired = mShipModel.Engines_Maximum - mShipModel.Engines;
        solarRepairRequired= mShipModel.Solar_Maximum - mShipModel.Solar;
       
        // add turns based on the number of actual repairs
        // hull = 3 , engines = 5, solar = 2
        turns += hullRepairRequired * 3 + engineRepairRequired * 5 + solarRepairRequired * 2;
        
        // Worked example: Tactics 5 gives 10 weeks. Hull 8 of 10 adds 6, engines 4 of 5 adds 5,
        // and undamaged solar adds 0, for 21 weeks. Metal halves that, rounding up, to 11.
        if (mShipModel.Hold_Metals > 0)
        {
        	turns = (turns + 1) / 2;
        	sb.append(MessageFormat.format("With the Metal for repairs, time is reduced by 50% to {0} weeks.  ", 
            		turns));
        }
        
        // you need a minimum of 3 turns to do the operation
        if (turns < 3)
        	turns=3;
        // This message shows the figure before the officer's reduction. The floor of 3 is applied
        // only before that halving.
        sb.append(MessageFormat.format("The repairs will take more than {0} weeks to complete.", 
        		turns));
        
        // if you have a mech, cut that in half
        if (mCharacterModel.hasMechOfficer)
        {
            // (n + 1) / 2 rounds up, so 11 becomes 6 and the floor value 3 becomes 2.
            turns = ( turns + 1 ) / 2;
            sb.append(MessageFormat.format("With the help of a Mechanic Officer the time is reduced by 50% to {0} weeks.", 
            		turns));
        }
        ((TextView) findViewById(R.id.sector_landed_repair_desc)).setText(sb.toString());
    }
    
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	  		boolean handled = false;
	  	  	// Only the first Back event is taken. Key repeats and all other keys go to the default
	  	  	// handling.
	  	  	if ((keyCode == KeyEvent.KEYCODE_BACK ) && (event.getRepeatCount() == 0))
	  	  	{
	  	  		saveAndFinish();
	  	  		KeepMusicOn=true;
	  	  		handled = true;
	  	  	}
	  	  	else
	  	  		handled = super.onKeyDown(keyCode, event);
	  	  	return handled;
	}
 
	/**
	 * Sets the result code before finishing. A 999 from the repair turn is passed on with the
	 * models. Health at or below zero returns 999 with no data. Otherwise the caller gets
	 * RESULT_OK with the land, ship and character.
	 */
	private void saveAndFinish()
	{
		Bundle bundle = new Bundle();
        
    	// add data to save
    	bundle.putSerializable("land_model_extra", mSectorLandModel);
    	bundle.putSerializable("ship_model_extra", mShipModel);
    	bundle.putSerializable("character_model_extra", mCharacterModel);
    	
		Intent mIntent = new Intent();
        mIntent.putExtras(bundle);

        if (result==999) 
        	setResult(result, mIntent);
        else
        if (mCharacterModel.Health<=0)
        	setResult(999);
        else
        setResult(RESULT_OK, mIntent);
        finish();
	    KeepMusicOn=true;
	}
	
  
}
