/*
 * Lets the player hide goods on the land they are visiting. A tap on the hide button checks the
 * database for a stash this character already has at this land. If there is none, it creates a
 * stash record, writes a log entry and opens the stash screen. When that screen returns OK, this
 * screen closes too, handing land, ship and character back to its caller. Cancel and Back return
 * the same three models without hiding anything.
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

import com.renrolix.games.startraders.R;
import com.renrolix.games.startraders.StarTraderActivity;
import com.renrolix.games.startraders.models.CharacterModel;
import com.renrolix.games.startraders.models.Common;
import com.renrolix.games.startraders.models.SectorLandModel;
import com.renrolix.games.startraders.models.SectorModel;
import com.renrolix.games.startraders.models.ShipModel;
import com.renrolix.games.startraders.models.StashModel;

import java.text.MessageFormat;

/**
 * Hide the treasure on the planet
 *
 */
public class SectorMenu_Landed_Hide extends StarTraderActivity {
	/**
	 * Request code for the stash screen; onActivityResult matches it to pick up that screen's
	 * models.
	 */
	private static final int ACTIVITY_STASH = 0;
	  
    /**
     * The land being visited. It arrives under the "dock_model_extra" key and is handed back under
     * "land_model_extra".
     */
    private SectorLandModel    mSectorLandModel;
    private ShipModel          mShipModel;
    private CharacterModel     mCharacterModel;
    private SectorModel        mSectorModel;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sector_menu_landed_hide);
        decorateBackground(R.id.view_root, R.drawable.st_ui_wilderness);

        // retrieve from extras
        Bundle extras = getIntent().getExtras();
        // Every later method reads these four fields, so the caller must supply all four extras. A
        // missing one surfaces as a NullPointerException when populateData or a click dereferences
        // it.
        mSectorLandModel = (SectorLandModel) extras.getSerializable("dock_model_extra");
        mShipModel = (ShipModel) extras.getSerializable("ship_model_extra");
        mCharacterModel = (CharacterModel) extras.getSerializable("character_model_extra");
        mSectorModel = (SectorModel) extras.getSerializable("sector_model_extra");
        
        // populateData needs the sector, land and character models set above.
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
        
        Button button0 = (Button)findViewById(R.id.sector_landed_hide_button);
        button0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	connectDatabase();
            	// Looks up any stash this character already has at this land. Only an empty result
            	// lets a new stash be hidden.
            	Cursor c = mStarTraderDbAdapter.fetchStash(mCharacterModel.Id, mSectorLandModel.Id);
            	// isAfterLast is true for a cursor with no rows, so this branch runs only when no
            	// stash exists yet for this character and land.
            	if (c.isAfterLast() )
            	{
            		StashModel mStashModel = new StashModel();
					// The new row's database id is stored on the model. The hold amounts written
					// are whatever a freshly constructed StashModel starts with; the stash screen
					// then works on that model.
					mStashModel.Id = mStarTraderDbAdapter.createStash(
		            		mSectorLandModel.Id,
		            		mCharacterModel.Id,
		                    mCharacterModel.Turn,
		                    mStashModel.Hold_Artifacts,
		                    mStashModel.Hold_Chemicals,
		                    mStashModel.Hold_Clothing,
		                    mStashModel.Hold_Crystals,
		                    mStashModel.Hold_Electronics,
		                    mStashModel.Hold_Lux_Rations,
		                    mStashModel.Hold_Metals,
		                    mStashModel.Hold_Plants,
		                    mStashModel.Hold_Rations,
		                    mStashModel.Hold_Records,
		                    mStashModel.Hold_Spice,
		                    mStashModel.Hold_Vodka,
		                    mStashModel.Hold_Weapons);
					// The log entry is stamped with the character's current turn and names the
					// sector first, then the land.
					mStarTraderDbAdapter.createLogEntry(mCharacterModel.Id, mCharacterModel.Turn, 
							MessageFormat.format("On the surface of {0} the Crew and I have hidden a cache of valuable goods.  "
									+ "Hopefully we will return to {1} soon and recover the treasure.",
									mSectorModel.DisplayName, mSectorLandModel.DisplayName));
            			
            		// The stash screen receives the sector, ship, character and the new stash. Its
            		// result comes back to onActivityResult under ACTIVITY_STASH.
            		Intent myIntent = new Intent(v.getContext(), SectorMenu_Landed_Stash.class);
            		myIntent.putExtra("sector_model_extra", mSectorModel);
            		myIntent.putExtra("ship_model_extra", mShipModel);
            		myIntent.putExtra("character_model_extra", mCharacterModel);
            		myIntent.putExtra("stash_model", mStashModel);
            		startActivityForResult(myIntent, ACTIVITY_STASH);
            		KeepMusicOn=true;
            	}
            	else
            	{
                	((Button)findViewById(R.id.sector_landed_hide_button)).setEnabled(false);
                	((TextView)findViewById(R.id.sector_landed_hide_desc)).setText(R.string.you_were_unable_to_locate_a_suitable_hiding_spot_for_the_treasure);

            	}
            	// The cursor and connection are released on both branches, because each tap opens
            	// its own connection.
            	c.close();
        	    disconnectDatabase();            	
            	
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
        
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Only an OK result is handled. Any other result leaves this screen open with the models
    	// it already had.
    	if (resultCode == RESULT_OK)
    		switch (requestCode)
        	{
        		case ACTIVITY_STASH:
        			Bundle extras = data.getExtras();
        			// The ship and character come back from the stash screen and replace the local
        			// copies, so saveAndFinish returns the updated versions to this screen's
        			// caller.
        			mShipModel = (ShipModel) extras.getSerializable("ship_model_extra");
                    mCharacterModel = (CharacterModel) extras.getSerializable("character_model_extra");
                    StashModel mStashModel = (StashModel)extras.getSerializable("stash_model");
            		
            		saveAndFinish();
                	KeepMusicOn=true;
        		break;
        	}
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
	   * Cancel, Back and a returned stash screen all end here. The caller always gets RESULT_OK
	   * with the land, ship and character models, whether or not anything was hidden.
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

        setResult(RESULT_OK, mIntent);
        finish();
	    KeepMusicOn=true;
	  }
    
}
