/*
 * Runs the landed Gather screen, where the player picks an away-team size on a seek bar, runs one
 * gather turn, and then moves the goods that were found into the ship's hold or opens the stash
 * screen. onCreate reads the sector, land, ship, character, game and rumor models from intent
 * extras, connects the database, fills the view and binds the buttons. The gather button calls
 * GameModel.AttemptLandedGatherTurn, which leaves its text in the static
 * GameModel.TurnResultsMessage and any found goods in mGameModel.TurnStashModelResult. The loot
 * and stash actions work on that stash result. Leaving the screen returns the land, ship and
 * character models with result 999 or RESULT_OK.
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

public class SectorMenu_Landed_Gather extends StarTraderActivity {

	/**
	 * Default shared preferences. "confirm_landed_exit" decides whether leaving asks for
	 * confirmation, and "always_max" sets the starting seek bar value. Both default to false.
	 */
	private SharedPreferences mSP;
	
	private CharacterModel mCharacterModel;
	private SectorModel mSectorModel; 

	private ShipModel mShipModel;
	private GameModel mGameModel;
	private RumorLandModel mRumorLandModel;
	private SectorLandModel mSectorLandModel;
	
	/**
	 * Request code passed to startActivityForResult for the stash screen and matched again in
	 * onActivityResult.
	 */
	protected static final int ACTIVITY_STASH = 0;

	// result of the last gather turn, checked when leaving the activity
	int result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sector_menu_landed_gather);

		decorateBackground(R.id.view_root, R.drawable.st_ui_wilderness);
		
		
		// Every model is read by cast with no null checks, so the launching screen must supply all
		// six. The land model arrives under "dock_model_extra" but is returned under
		// "land_model_extra" in saveAndFinish.
		Bundle extras = getIntent().getExtras(); 
		mSectorLandModel = (SectorLandModel)extras.getSerializable("dock_model_extra");
		mShipModel = (ShipModel)extras.getSerializable("ship_model_extra");
		mCharacterModel = (CharacterModel)extras.getSerializable("character_model_extra");
		mSectorModel = (SectorModel)extras.getSerializable("sector_model_extra");
		mGameModel = (GameModel)extras.getSerializable("game_model_extra");
		mRumorLandModel = (RumorLandModel)extras.getSerializable("rumors");
		
		// Must be assigned before populateData, which reads "always_max" from it.
		mSP = PreferenceManager.getDefaultSharedPreferences(this);   		
		
		// Order matters here: connect the database, then fill the views (populateData uses mSP),
		// then attach the handlers that use mStarTraderDbAdapter.
		connectDatabase();
		populateData();
		bindButtons();
		
	      ((TextView)findViewById(R.id.sector_landed_gather_desc)).setText(MessageFormat.format("The Gather operation allows " +
	      		"the Captain and Crew to use the Ship''s Engines to try to Harvest resources from the " +
	      		"planet.\n\nThe Captain may uncover Water-Fuel, Crystals, Metals, Records, Plants, Spice " +
	      		"and Chemicals. Some planets are better prospects for exploration -- the best planets " +
	      		"are often called Rich Harvest Sites by fellow Star Traders.\n\n" +
	      		"There are {0} Crew working for the Captain.  The Captain''s Health is {1}.",
                              mShipModel.Crew,
                              mCharacterModel.Health)
	      		);
	}
	/**
	 * Takes a View so it matches the onClick handler signature. SeekBar.setProgress clamps to the
	 * range 0 to max, so pressing at the maximum changes nothing. updateProgressTracking then
	 * re-applies the more-than-five rule to the gather button.
	 */
	public void add_one(View v)
	{
	 ((SeekBar)findViewById(R.id.sector_landed_explore_crew)).setProgress(((SeekBar)findViewById(R.id.sector_landed_explore_crew)).getProgress() +1);
     updateProgressTracking(((SeekBar)findViewById(R.id.sector_landed_explore_crew)));
	}
	/**
	 * Mirror of add_one. At progress 0 the clamp keeps the bar at 0, and the gather button stays
	 * disabled.
	 */
	public void del_one(View v)
	{
	 ((SeekBar)findViewById(R.id.sector_landed_explore_crew)).setProgress(((SeekBar)findViewById(R.id.sector_landed_explore_crew)).getProgress() -1);
     updateProgressTracking(((SeekBar)findViewById(R.id.sector_landed_explore_crew)));
	}
	/**
	 * The stash button starts hidden and appears only after a gather turn leaves a non-null
	 * TurnStashModelResult.
	 */
	private void bindButtons(){
		((Button)findViewById(R.id.sector_landed_stash_button)).setVisibility(View.GONE);
		Button abortButton = (Button) findViewById(R.id.sector_menu_cancel);
		abortButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		 	    // A confirmation dialog appears only when there is a stash result and the user
		 	    // enabled "confirm_landed_exit". Otherwise the screen saves and closes at once.
		 	    if(mGameModel.TurnStashModelResult != null
		 	    		&& mSP.getBoolean("confirm_landed_exit", false)){
		 	    	AlertDialog.Builder ald = new AlertDialog.Builder(SectorMenu_Landed_Gather.this);
		 	    	ald.setIcon(android.R.drawable.ic_dialog_alert)
		 	    		.setTitle(R.string.leave_place_of_discovery)
		 	    		.setMessage(MessageFormat.format(getString(R.string.depart_the_area_this_cannot_be_undone_any_cargo_not_transfered), mShipModel.ShipDisplayName));
		 	    	// Only the positive button leaves the screen. The negative button has a null
		 	    	// listener, so it just dismisses the dialog.
		 	    	ald.setPositiveButton(R.string.depart_discovery,
		 	    			new DialogInterface.OnClickListener() {
		 	    				public void onClick(DialogInterface dialog, int which) {	 
		 	        				
		 	        				saveAndFinish();
		 	    				}
							}
		 	    	)
		 	    	.setNegativeButton(R.string.do_not_depart, null)
		 	    	.show();
		 	    } else {
		 	    	saveAndFinish();
		 	    }
			}
        });
		
	    Button stashData = (Button) findViewById(R.id.sector_landed_stash_button);
	    stashData.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		    	// The stash screen gets the current stash result and the sector, ship and
		    	// character models. Its edited copies come back through onActivityResult under
		    	// ACTIVITY_STASH.
		    	Intent myIntent = new Intent(v.getContext(), SectorMenu_Landed_Stash.class);
		    	myIntent.putExtra("stash_model", mGameModel.TurnStashModelResult);
				myIntent.putExtra("sector_model_extra", mSectorModel);
				myIntent.putExtra("ship_model_extra", mShipModel);
				myIntent.putExtra("character_model_extra", mCharacterModel);
		        startActivityForResult(myIntent, ACTIVITY_STASH);
		        KeepMusicOn = true;
			}
        });
	    
		Button gatherButton = (Button) findViewById(R.id.sector_landed_gather_button);
		gatherButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((Button)findViewById(R.id.sector_landed_gather_button)).setEnabled(false);
				((SeekBar)findViewById(R.id.sector_landed_explore_crew)).setEnabled(false);
				// The button and bar are disabled before the turn runs, so a second tap cannot
				// start another gather. They are re-enabled only on the refused branch below.
				int awayTeamSize = ((SeekBar)findViewById(R.id.sector_landed_explore_crew)).getProgress();
				// Needs more than five crew and health above 1. For example, 6 crew with health 2
				// proceeds, while 5 crew, or health 1, shows the hazard toast instead.
				if (awayTeamSize > 5 && mCharacterModel.Health > 1){
					// The static message is cleared so that the text shown, and the length check
					// below, reflect only this turn.
					GameModel.TurnResultsMessage = "";
					// The returned code is kept in the field result, which saveAndFinish checks
					// for 999.
					result = mGameModel.AttemptLandedGatherTurn(SectorMenu_Landed_Gather.this, mStarTraderDbAdapter, 
							mSectorModel, mShipModel, mCharacterModel, mSectorLandModel, mRumorLandModel, awayTeamSize);
					mStarTraderDbAdapter.updateScore_Harvester(mCharacterModel.Id);
					((TextView)findViewById(R.id.sector_landed_gather_desc)).setText(GameModel.TurnResultsMessage);
					// Richness drops by one on every gather. The change is held in memory and
					// handed back to the caller under "land_model_extra".
					mSectorLandModel.Richness--;
					// Time cost is 15 minus the Explorer skill, with a floor of 3. Explorer 4
					// costs 11 turns, and Explorer 14 gives 1, which is raised to 3.
					int turns = 15 - mCharacterModel.Explorer;
					if(turns < 3){
						turns = 3;
					}
					// A message shorter than 3 characters counts as an empty harvest and is
					// replaced with a fixed text.
					if (GameModel.TurnResultsMessage.length() < 3)
					{
						((TextView)findViewById(R.id.sector_landed_gather_desc)).setText("Nothing was found during the harvest.");
					}
				// The turn counter is advanced in memory and persisted straight away, independent
				// of whether anything was found.
				mCharacterModel.Turn += turns;
					mStarTraderDbAdapter.updateCharacterTurn(
							mCharacterModel.Id,
					        mCharacterModel.Turn);	
					  // With a stash result, the gather button is removed for the rest of the
					  // visit. Without one, the gather button and bar stay disabled from above, so
					  // a visit allows at most one gather either way.
					  if (mGameModel.TurnStashModelResult != null)
					  {
						((Button)findViewById(R.id.sector_landed_gather_button)).setVisibility(View.GONE);
						((Button)findViewById(R.id.sector_landed_stash_button)).setVisibility(View.VISIBLE);
						((Button)findViewById(R.id.sector_landed_stash_loot_button)).setVisibility(View.VISIBLE);
					  }
					  
				} else {
					Toaster.ShowExtremeHazardToast(SectorMenu_Landed_Gather.this, getString(R.string.it_is_too_dangerous_to_extract), R.drawable.hazard);
					
					((Button)findViewById(R.id.sector_landed_gather_button)).setEnabled(true);
					((SeekBar)findViewById(R.id.sector_landed_explore_crew)).setEnabled(true);
				}
			}
        });
		
		((Button)findViewById(R.id.sector_landed_stash_loot_button)).setVisibility(View.GONE);
		((Button)findViewById(R.id.sector_landed_stash_loot_button)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
					// The loot button is shown only when TurnStashModelResult was non-null after
					// the gather, and this handler dereferences it for every cargo kind.
					connectDatabase();
					((Button)findViewById(R.id.sector_landed_stash_loot_button)).setEnabled(false);
					// Collects one line per cargo kind, either looted or lacking space, for the
					// toast at the end.
					StringBuffer sb = new StringBuffer();
					// Each kind is all-or-nothing against the hold as it stands after the earlier
					// kinds were added, so order affects what fits. With max 100 and a hold of 90,
					// 5 rations fit (hold 95), then 8 artifacts give 103, so the artifacts stay
					// behind.
					if(mShipModel.CurrentHold() + mGameModel.TurnStashModelResult.Hold_Rations <= mShipModel.Hold_Maximum) {
						if(mGameModel.TurnStashModelResult.Hold_Rations > 0){
							sb.append("Looted the Hold of Water-Fuel.\n\n");
							mShipModel.Hold_Rations += mGameModel.TurnStashModelResult.Hold_Rations;
							// Zeroing what was moved leaves in the stash only what did not fit,
							// which saveAndFinish later reports as abandoned.
							mGameModel.TurnStashModelResult.Hold_Rations = 0;
						}
					}
					else{
						sb.append("Not enough Cargo Space to Loot Water-Fuel.\n\n");
					}
					if(mShipModel.CurrentHold() + mGameModel.TurnStashModelResult.Hold_Artifacts <= mShipModel.Hold_Maximum) {
						if(mGameModel.TurnStashModelResult.Hold_Artifacts > 0){
							sb.append("Looted the Hold of Artifacts.\n\n");
							mShipModel.Hold_Artifacts += mGameModel.TurnStashModelResult.Hold_Artifacts;
							mGameModel.TurnStashModelResult.Hold_Artifacts = 0;
						}
					}
					else{
						sb.append("Not enough Cargo Space to Loot Artifacts.\n\n");
					}
					if(mShipModel.CurrentHold() + mGameModel.TurnStashModelResult.Hold_Lux_Rations <= mShipModel.Hold_Maximum) {
						if(mGameModel.TurnStashModelResult.Hold_Lux_Rations > 0){
							sb.append("Looted the Hold of Luxury Rations.\n\n");
							mShipModel.Hold_Lux_Rations += mGameModel.TurnStashModelResult.Hold_Lux_Rations;
							mGameModel.TurnStashModelResult.Hold_Lux_Rations = 0;
						}
					}
					else{
						sb.append("Not enough Cargo Space to Loot Luxury Rations.\n\n");
					}
					if(mShipModel.CurrentHold() + mGameModel.TurnStashModelResult.Hold_Electronics <= mShipModel.Hold_Maximum) {
						if(mGameModel.TurnStashModelResult.Hold_Electronics > 0){
							sb.append("Looted the Hold of Electronics.\n\n");
							mShipModel.Hold_Electronics += mGameModel.TurnStashModelResult.Hold_Electronics;
							mGameModel.TurnStashModelResult.Hold_Electronics = 0;
						}
					}
					else{
						sb.append("Not enough Cargo Space to Loot Electronics.\n\n");
					}
					if(mShipModel.CurrentHold() + mGameModel.TurnStashModelResult.Hold_Chemicals <= mShipModel.Hold_Maximum) {
						if(mGameModel.TurnStashModelResult.Hold_Chemicals > 0){
							sb.append("Looted the Hold of Chemicals.\n\n");
							mShipModel.Hold_Chemicals += mGameModel.TurnStashModelResult.Hold_Chemicals;
							mGameModel.TurnStashModelResult.Hold_Chemicals = 0;
						}
					}
					else{
						sb.append("Not enough Cargo Space to Loot Chemicals.\n\n");
					}
					if(mShipModel.CurrentHold() + mGameModel.TurnStashModelResult.Hold_Crystals <= mShipModel.Hold_Maximum) {
						if(mGameModel.TurnStashModelResult.Hold_Crystals > 0){
							sb.append("Looted the Hold of Crystals.\n\n");
							mShipModel.Hold_Crystals += mGameModel.TurnStashModelResult.Hold_Crystals;
							mGameModel.TurnStashModelResult.Hold_Crystals = 0;
						}
					}
					else{
						sb.append("Not enough Cargo Space to Loot Crystals.\n\n");
					}
					if(mShipModel.CurrentHold() + mGameModel.TurnStashModelResult.Hold_Clothing <= mShipModel.Hold_Maximum) {
						if(mGameModel.TurnStashModelResult.Hold_Clothing > 0){
							sb.append("Looted the Hold of Clothing.\n\n");
							mShipModel.Hold_Clothing += mGameModel.TurnStashModelResult.Hold_Clothing;
							mGameModel.TurnStashModelResult.Hold_Clothing = 0;
						}
					}
					else{
						sb.append("Not enough Cargo Space to Loot Clothing.\n\n");
					}
					if(mShipModel.CurrentHold() + mGameModel.TurnStashModelResult.Hold_Metals <= mShipModel.Hold_Maximum) {
						if(mGameModel.TurnStashModelResult.Hold_Metals > 0){
							sb.append("Looted the Hold of Metals.\n\n");
							mShipModel.Hold_Metals += mGameModel.TurnStashModelResult.Hold_Metals;
							mGameModel.TurnStashModelResult.Hold_Metals = 0;
						}
					}
					else{
						sb.append("Not enough Cargo Space to Loot Metals.\n\n");
					}
					if(mShipModel.CurrentHold() + mGameModel.TurnStashModelResult.Hold_Plants <= mShipModel.Hold_Maximum) {
						if(mGameModel.TurnStashModelResult.Hold_Plants > 0){
							sb.append("Looted the Hold of Plants.\n\n");
							mShipModel.Hold_Plants += mGameModel.TurnStashModelResult.Hold_Plants;
							mGameModel.TurnStashModelResult.Hold_Plants = 0;
						}
					}
					else{
						sb.append("Not enough Cargo Space to Loot Plants.\n\n");
					}
					if(mShipModel.CurrentHold() + mGameModel.TurnStashModelResult.Hold_Records <= mShipModel.Hold_Maximum) {
						if(mGameModel.TurnStashModelResult.Hold_Records > 0){
							sb.append("Looted the Hold of Records.\n\n");
							mShipModel.Hold_Records += mGameModel.TurnStashModelResult.Hold_Records;
							mGameModel.TurnStashModelResult.Hold_Records = 0;
						}
					}
					else{
						sb.append("Not enough Cargo Space to Loot Records.\n\n");
					}
					if(mShipModel.CurrentHold() + mGameModel.TurnStashModelResult.Hold_Spice <= mShipModel.Hold_Maximum) {
						if(mGameModel.TurnStashModelResult.Hold_Spice > 0){
							sb.append("Looted the Hold of Spice.\n\n");
							mShipModel.Hold_Spice += mGameModel.TurnStashModelResult.Hold_Spice;
							mGameModel.TurnStashModelResult.Hold_Spice = 0;
						}
					}
					else{
						sb.append("Not enough Cargo Space to Loot Spice.\n\n");
					}
					if(mShipModel.CurrentHold() + mGameModel.TurnStashModelResult.Hold_Weapons <= mShipModel.Hold_Maximum) {
						if(mGameModel.TurnStashModelResult.Hold_Weapons > 0){
							sb.append("Looted the Hold of Weapons.\n\n");
						    mShipModel.Hold_Weapons += mGameModel.TurnStashModelResult.Hold_Weapons;
						    mGameModel.TurnStashModelResult.Hold_Weapons = 0;
						}
					}
					else{
						sb.append("Not enough Cargo Space to Loot Weapons.\n\n");
					}
					// Last kind, so its message has no trailing blank line.
					if(mShipModel.CurrentHold() + mGameModel.TurnStashModelResult.Hold_Vodka <= mShipModel.Hold_Maximum) 
					{
						if(mGameModel.TurnStashModelResult.Hold_Vodka > 0){
							    sb.append("Looted the Hold of Vudka.");
							    mShipModel.Hold_Vodka += mGameModel.TurnStashModelResult.Hold_Vodka;
							    mGameModel.TurnStashModelResult.Hold_Vodka = 0;
						    }
					}
					else{
						sb.append("Not enough Cargo Space to Loot Vudka.");
					}
					// All thirteen hold counts are written back whether or not they changed. The
					// stash result itself is only kept in memory.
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
					// Any appended message is longer than 4 characters, so the toast shows
					// whenever at least one kind produced a line.
					if(sb.length() > 4){
				      Toaster.ShowOperationToast(SectorMenu_Landed_Gather.this, sb.toString(), R.drawable.wanted);
					}
					// Refreshes the header and resets the seek bar to its default value for the
					// new ship state.
					populateData();
			}
        });
	}
	  

	 
	/**
	 * Rebuilds the header (flag, planet, land name with the date for the current turn, window
	 * image) and resets the crew seek bar. It runs at start, after looting and after the stash
	 * screen returns.
	 */
	private void populateData(){
		((ImageView)findViewById(R.id.status_display_sector_flag)).setImageBitmap(mImageManager.getBitmap(SectorMenu_Landed_Gather.this, 
				Common.IconHelper.GetFlagIcon(mSectorModel.EmpireId, getResources())));

		((ImageView)findViewById(R.id.status_display_sector_planet)).setImageBitmap(mImageManager.getBitmap(SectorMenu_Landed_Gather.this, 
				Common.IconHelper.GetPlanetIcon(mSectorModel.SectorTypeId, getResources())));
		
		((TextView)findViewById(R.id.sector_menu_docked_display_name)).setText(mSectorLandModel.DisplayName + "\n" + Common.CalculateCurrentDisplayDate(mCharacterModel.Turn));
		
        ((ImageView)findViewById(R.id.sector_menu_image)).setImageBitmap(mImageManager.getBitmap(SectorMenu_Landed_Gather.this, 
        		Common.IconHelper.GetWindowImage((int)mSectorModel.Id, 99, getResources())));

        //now setup the progress/seek bars
        ((TextView)findViewById(R.id.sector_landed_explore_crew_max)).setText(Integer.toString(mShipModel.Crew));
        
        // The bar's range is 0 to the crew count. It starts at full crew when "always_max" is set,
        // otherwise at half by integer division (13 crew starts at 6).
        SeekBar bar = (SeekBar)findViewById(R.id.sector_landed_explore_crew);
        bar.setProgress(0);
        bar.setSecondaryProgress(0);
        bar.setMax(mShipModel.Crew);
        
        if(mSP.getBoolean("always_max", false)){
        	bar.incrementProgressBy(mShipModel.Crew);
            ((TextView)findViewById(R.id.sector_landed_explore_crew_max)).setText(Integer.toString(mShipModel.Crew));
        } else {
        	bar.incrementProgressBy(mShipModel.Crew/2);
            ((TextView)findViewById(R.id.sector_landed_explore_crew_max)).setText(Integer.toString(mShipModel.Crew/2));
        }
        
        // The label is also set by hand above, because on the first call this listener is attached
        // only after the progress is set.
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
        	@Override
        	public void onProgressChanged(SeekBar seekBar, int progress,
        			boolean fromUser) {
        		((TextView)findViewById(R.id.sector_landed_explore_crew_max)).setText(Integer.toString(progress));
        		// Same more-than-five threshold as the gather handler and updateProgressTracking,
        		// so the button state matches what the click would accept.
        		if(progress > 5){
        			((Button)findViewById(R.id.sector_landed_gather_button)).setEnabled(true);
    	        } else {
    	        	((Button)findViewById(R.id.sector_landed_gather_button)).setEnabled(false);
    	        }
        	}

        	@Override
        	public void onStartTrackingTouch(SeekBar seekBar) { }

        	@Override
        	public void onStopTrackingTouch(SeekBar seekBar) {
        		// Re-checks the button state once the user lets go of the bar.
        		updateProgressTracking(seekBar);
        	}
        });
	}

	/**
	 * Handles results from the stash screen. A 999 code from the child is passed on to this
	 * screen's caller and this screen closes.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == 999) {
        	setResult(999);
        	finish();
        	KeepMusicOn = true;
		}
		switch(requestCode) {
		case ACTIVITY_STASH:
			// On RESULT_OK, the stash result, character and ship are replaced by the copies the
			// stash screen returned, and the view is refreshed from them.
			if(resultCode == RESULT_OK) {
				Bundle extras = data.getExtras();
				mGameModel.TurnStashModelResult  = (StashModel)extras.getSerializable("stash_model");
				mCharacterModel = (CharacterModel)extras.getSerializable("character_model_extra");
				// A captain at or below zero health ends this screen with 999.
				if (mCharacterModel.Health <= 0) {
			            setResult(999);
			            finish();
			            KeepMusicOn = true;
				}
				mShipModel = (ShipModel)extras.getSerializable("ship_model_extra");
				populateData();	
			}
			break;
		}
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 reacts only to the first back event, not to auto-repeat while held.
        // Back leaves without the confirmation dialog that the cancel button can show.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
           saveAndFinish();
           KeepMusicOn = true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Warns when goods remain in the stash result, then returns the models. 999 from the gather
     * turn takes priority and keeps the intent. Health at or below zero gives 999 with no data.
     * Otherwise RESULT_OK carries the land, ship and character models.
     */
    private void saveAndFinish() {
    	if (mGameModel.TurnStashModelResult != null
    			&& mGameModel.TurnStashModelResult.CurrentHold() > 0) {
    		Toaster.ShowOperationToast(SectorMenu_Landed_Gather.this,
    		"Alien fauna and vile indigenous life forms scavenge any " +
    		"items left behind on the Planet's surface.", R.drawable.permit);
    	}
    	
    	Bundle bundle = new Bundle();
		bundle.putSerializable("land_model_extra", mSectorLandModel);
		bundle.putSerializable("ship_model_extra", mShipModel);
		bundle.putSerializable("character_model_extra", mCharacterModel);
		Intent mIntent = new Intent();
		mIntent.putExtras(bundle);

		if(result == 999) {
			setResult(result, mIntent);
		} else if (mCharacterModel.Health <= 0) {
			setResult(999);//if you want to die, you will
		} else {
			setResult(RESULT_OK, mIntent);
		}
		finish();
		KeepMusicOn = true;
    }
    /**
     * Applies the rule that more than five crew enables the gather button. add_one, del_one and
     * the bar's stop-touch callback all use it.
     */
    protected void updateProgressTracking(SeekBar seekBar)
    {
        if(seekBar.getProgress() > 5){
    			((Button)findViewById(R.id.sector_landed_gather_button)).setEnabled(true);
    	} else {
    	        findViewById(R.id.sector_landed_gather_button).setEnabled(false);
      	}
        
    }
}//end SectorMenu_Landed_Gather
