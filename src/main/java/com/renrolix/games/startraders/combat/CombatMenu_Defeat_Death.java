/*
 * Shows the defeat screen for a Captain who died in combat and applies the outcome to the save.
 * onCreate reads the player's ship, the hostile ship and the character from the launching intent,
 * then fills the texts from the unchanged combat stats. It then splits on GameDifficult: at 5 or
 * below the character is killed and the ship deleted, and above 5 health, hull and crew are raised
 * back to usable minimums. The button and the back key both finish the activity, handing result
 * 999 to the caller only on the lower-difficulty path.
 */
package com.renrolix.games.startraders.combat;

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
import com.renrolix.games.startraders.models.ShipModel;

public class CombatMenu_Defeat_Death extends StarTraderActivity {

	/**
	 * Models are deserialized from the intent extras in onCreate; the hostile ship supplies only
	 * the flag and name shown in the header.
	 */
	private CharacterModel mCharacterModel;
    private ShipModel mShipModel;
    private ShipModel mHostileShip = null;
    


    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.combat_menu_defeat_death);
        decorateBackground(R.id.view_root, R.drawable.st_ui_starfield);
        
        final Bundle extras = getIntent().getExtras();
		mShipModel = (ShipModel)extras.getSerializable("ship_model_extra");
		mHostileShip = (ShipModel)extras.getSerializable("ship2_model_extra");

		mCharacterModel = (CharacterModel)extras.getSerializable("character_model_extra");
        
		// The database must be open before populateData and the writes below, and is closed again
		// at the end of onCreate; the click listeners registered in between make no database
		// calls.
		connectDatabase();
		
		// populateData runs before any repair, so its cause text still sees the zero or negative
		// stats; moved below the else branch, it would read Health 1 and Hull 2 and no cause line
		// would match.
		populateData();
		
		// GameDifficult 5 or below makes the death permanent; for example difficulty 7 takes the
		// else branch and the Captain survives.
		if (mCharacterModel.GameDifficult <= 5) {

			mStarTraderDbAdapter.killCharacter(mCharacterModel.Id);

			mStarTraderDbAdapter.deleteShip(mCharacterModel.ShipID);

			Button done_btn = (Button) findViewById(R.id.btn_game_over);
	        done_btn.setOnClickListener(new View.OnClickListener() {
	        	@Override
	            public void onClick(View v) {
		   			// 999 is returned to the calling activity only on this permanent-death path.
		   			setResult(999);
		   			finish();
	   				KeepMusicOn = true;
	            }
	        });
		} else {

			// Each stat is repaired in memory and in the database separately; when both Hull and
			// Crew are zero, updateShip_Combat is called twice, and the second write carries both
			// new values.
			if (mCharacterModel.Health <= 0) {
				mStarTraderDbAdapter.updateCharacter_UpdateHealth(mCharacterModel.Id, 1);
				mCharacterModel.Health = 1;
			}
			
			if (mShipModel.Hull <= 0) {
				mShipModel.Hull = 2;
				mStarTraderDbAdapter.updateShip_Combat(mShipModel.Id, mShipModel.Hull, mShipModel.Armor, mShipModel.Engines, mShipModel.Solar, mShipModel.Crew, mShipModel.Guns, mShipModel.Torpedos);
			}
			
			if (mShipModel.Crew <= 0) {
				// Crew is refilled to the difficulty value, so difficulty 8 leaves 8 crew.
				mShipModel.Crew = mCharacterModel.GameDifficult;
				mStarTraderDbAdapter.updateShip_Combat(mShipModel.Id, mShipModel.Hull, mShipModel.Armor, mShipModel.Engines, mShipModel.Solar, mShipModel.Crew, mShipModel.Guns, mShipModel.Torpedos);
			}
			
			Button done_btn = (Button) findViewById(R.id.btn_game_over);
			done_btn.setText(R.string.make_lucky_escape);
	        // This listener sets no result code before finishing.
	        done_btn.setOnClickListener(new View.OnClickListener() {
	        	@Override
	            public void onClick(View v) {
	        		KeepMusicOn = true;
	   				finish();
	   				KeepMusicOn = true;
	            }
	        });
		}
		
		disconnectDatabase();
    }
    

	private void populateData() {
		//Images
		((ImageView)findViewById(R.id.character_flag)).setImageBitmap(mImageManager.getBitmap(this, Common.IconHelper.GetFlagIcon((int)mHostileShip.ShipEmpireId, getResources())));


        //Border (Dashboard)
		((ImageView)findViewById(R.id.character_flag)).setImageBitmap(mImageManager.getBitmap(this, Common.IconHelper.GetFlagIcon((int)mHostileShip.ShipEmpireId, getResources())));
        ((TextView)findViewById(R.id.sector_menu_docked_display_name)).setText(mHostileShip.ShipDisplayName + "\n" + Common.CalculateCurrentDisplayDate(mCharacterModel.Turn));
        

		//paragraph 2 (indented)
		((TextView)findViewById(R.id.combat_menu_defeat_desc2)).setText("This Captain has died aboard his Ship.  The Crew, if they survive, will eventually hold an election, as is legal under Shalun Law.\n\nDeath aboard the Ship is, in peacetime, a graceful way to exit the Quadrant.  During wartimes, it is often grizzly and unspeakable.\n\nThe last entry in this Captain's log will conclude his story.");
		
    	// Cause text is chosen by the first match in the order Health, Hull, Crew; with Health 0
    	// and Hull 0 only the health line is shown, and when none is at or below zero the
    	// description keeps whatever the layout holds.
    	if (mCharacterModel.GameDifficult <= 5) {

			//paragraph 3 (indented)
    		if (mCharacterModel.Health <= 0) {
    			((TextView)findViewById(R.id.combat_menu_defeat_desc)).setText("The Captain died when his injuries in battle, combined with old wounds, simply became too much for his human body to endure.");

    		} else if (mShipModel.Hull <= 0) {
    			((TextView)findViewById(R.id.combat_menu_defeat_desc)).setText("The Captain died when the Ship's outer Adamantium armor was pierced and the atmosphere rapidly vented into the cold vacuum of space.");
    		
    		} else if (mShipModel.Crew <= 0) {
    			((TextView)findViewById(R.id.combat_menu_defeat_desc)).setText("The battle was violent and chaotic, but enemy was the victor.  Our ship went down with all hands on deck, the Captain among them.");
			}

		} else {

			//paragraph 3 (indented)
    		if (mCharacterModel.Health <= 0) {
    			((TextView)findViewById(R.id.combat_menu_defeat_desc)).setText("The Captain nearly died when his horrendous injuries in battle, combined with old wounds, simply became too much for his human body to endure.\n\nYou must IMMEDIATLY seek out the Doctor at the Spice Hall.  Battle injuries have reduced the Captain to a walking pile of scars, bars and pain meds.");

    		} else if (mShipModel.Hull <= 0) {
    			((TextView)findViewById(R.id.combat_menu_defeat_desc)).setText("The Captain nearly died when the Ship's outer Adamantium armor was pierced and precious atmosphere vented into the cold vacuum of space.\n\nYou must IMMEDIATLY seek a Hull repairs for your Ship.  Battle damage and repairs have reduced the ship's structure to a dangerously unstable state.");
    		
    		} else if (mShipModel.Crew <= 0) {
    			((TextView)findViewById(R.id.combat_menu_defeat_desc)).setText("The Captain nearly died when a devastating attack wiped out the entire Crew.  Only his mighty constitution and determination kept him alive.\n\nYou must IMMEDIATLY seek a new Crew for your Ship!  Battle casualties have reduced the current Crew to dangerously low levels.");
			}

		}
		

	}

	@Override
	public boolean onKeyDown(int KeyCode, KeyEvent event) {
	    switch(KeyCode) {
        	case KeyEvent.KEYCODE_BACK:
    	        // Only the first press is handled, and auto-repeat events fall through to the
    	        // default handling; the press is consumed and mirrors the button, setting 999 only
    	        // at difficulty 5 or below.
    	        if (event.getRepeatCount() == 0) {
	    			if (mCharacterModel.GameDifficult <= 5) {
	    				setResult(999);
	    			}
	    			finish();
	   				KeepMusicOn = true;
	   				return true;
    	        }
	            break;
	    }

    	return super.onKeyDown(KeyCode, event);
	}
}
