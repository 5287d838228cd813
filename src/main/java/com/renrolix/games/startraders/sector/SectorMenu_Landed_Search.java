/*
 * Lets the crew search the current land for a stash the captain hid there. onCreate unpacks the
 * land, ship, character and sector from the intent extras, fills the header and description, then
 * wires two buttons. Search asks the database for a stash keyed by the character id and the land
 * id. A hit opens the stash screen for a result, and a miss disables the button and reports that
 * nothing was found. Cancel, the Back key and a successful stash result all leave through
 * saveAndFinish.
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

/**
 * Search the planet for the treasure the Captain hid here before
 *
 */
public class SectorMenu_Landed_Search extends StarTraderActivity {
	/**
	 * Request code for the stash screen; onActivityResult acts on a result only when it carries
	 * this code.
	 */
	private static final int ACTIVITY_STASH = 0;

    /**
     * The land is set only in onCreate and handed back unchanged; the ship and character may be
     * replaced by the stash screen's copies before they are returned.
     */
    private SectorLandModel    mSectorLandModel;
    private ShipModel          mShipModel;
    private CharacterModel     mCharacterModel;
    /**
     * The sector feeds only the flag and planet icons and is passed on to the stash screen; it is
     * not part of this screen's result.
     */
    private SectorModel        mSectorModel;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sector_menu_landed_search);
        decorateBackground(R.id.view_root, R.drawable.st_ui_wilderness);

        // retrieve from extras
        Bundle extras = getIntent().getExtras();
        // The land arrives under "dock_model_extra" and goes back under "land_model_extra", as in
        // the sibling landed screens.
        mSectorLandModel = (SectorLandModel) extras.getSerializable("dock_model_extra");
        mShipModel = (ShipModel) extras.getSerializable("ship_model_extra");
        mCharacterModel = (CharacterModel) extras.getSerializable("character_model_extra");
        mSectorModel = (SectorModel) extras.getSerializable("sector_model_extra");

        // populateData dereferences the sector, land and character, so it must run after the
        // extras are read.
        populateData();
        bindButtons();
    }


    private void bindButtons()
    {
        // Cancel returns the models as they arrived, still with RESULT_OK.
        Button abortButton = (Button)findViewById(R.id.sector_menu_cancel);
        abortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	saveAndFinish();
            	KeepMusicOn=true;
            }
        });

        Button button0 = (Button)findViewById(R.id.sector_landed_search_button);
        button0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// connectDatabase opens mStarTraderDbAdapter for this query; the connection is
            	// dropped after the cursor is closed, on both branches.
            	connectDatabase();
            	Cursor c = mStarTraderDbAdapter.fetchStash(mCharacterModel.Id, mSectorLandModel.Id);
            	// The Captain finds only a stash this character hid on this land (one per land).
            	if (c.isAfterLast() == false)
            	{
            		StashModel mStashModel = new StashModel(c);
            		// The stash screen gets the sector, ship and character, but not the land.
            		Intent myIntent = new Intent(v.getContext(), SectorMenu_Landed_Stash.class);
            		myIntent.putExtra("sector_model_extra", mSectorModel);
            		myIntent.putExtra("ship_model_extra", mShipModel);
            		myIntent.putExtra("character_model_extra", mCharacterModel);
            		myIntent.putExtra("stash_model", mStashModel);
            		// The result comes back through onActivityResult under ACTIVITY_STASH.
            		startActivityForResult(myIntent, ACTIVITY_STASH);
            		KeepMusicOn=true;
            	}
            	else
            	{
                	((Button)findViewById(R.id.sector_landed_search_button)).setEnabled(false);
                	((TextView)findViewById(R.id.sector_landed_search_desc)).setText(
                			"The Crew searched the area but found no treasure hidden here by the Captain.");
            	}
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

        ((TextView) findViewById(R.id.sector_landed_search_desc)).setText(
        		"The Search operation sends the Crew to look for a cache of goods the Captain hid on " +
        		mSectorLandModel.DisplayName + " before.  Alien fauna may have scavenged it since.");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// A cancelled stash screen, or any other request code, leaves this screen open with its
    	// models unchanged.
    	super.onActivityResult(requestCode, resultCode, data);
    	if (resultCode == RESULT_OK && requestCode == ACTIVITY_STASH)
    	{
    		// Both models are read from the returned extras, so the stash screen has to send them
    		// back whenever it reports RESULT_OK.
    		Bundle extras = data.getExtras();
    		// The stash screen may have moved cargo, so its ship and character replace the local
    		// ones before they are returned.
    		mShipModel = (ShipModel) extras.getSerializable("ship_model_extra");
    		mCharacterModel = (CharacterModel) extras.getSerializable("character_model_extra");
    		saveAndFinish();
    		KeepMusicOn=true;
    	}
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	  		boolean handled = false;
	  	  	// Only the first key event of a held Back key (repeat count 0) leaves the screen;
	  	  	// repeats go to the superclass.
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
	   * Always reports RESULT_OK and returns the land, ship and character so the caller can pick
	   * up any changes.
	   */
	  private void saveAndFinish()
	  {
		Bundle bundle = new Bundle();
    	bundle.putSerializable("land_model_extra", mSectorLandModel);
    	bundle.putSerializable("ship_model_extra", mShipModel);
    	bundle.putSerializable("character_model_extra", mCharacterModel);

		Intent mIntent = new Intent();
        mIntent.putExtras(bundle);

        // The result is set before finish so the caller receives it with the intent's extras.
        setResult(RESULT_OK, mIntent);
        finish();
	    KeepMusicOn=true;
	  }

}
