/*
 * Shows the defeat screen for a destroyed ship and applies one of three outcomes to the save,
 * picked in onCreate after the texts are filled from the unchanged stats. At GameDifficult 5 or
 * below, a ship with Upgrade_Board 7 is replaced by a new escape-shuttle ship built from a starter
 * catalog template and recorded in the score. At that difficulty any other ship means the
 * character is killed and the ship deleted. Above 5, health, hull and crew are restored to
 * minimums instead. The button and the back key finish with result 6, 999 or 3 for these outcomes.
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
import com.renrolix.games.startraders.models.GameModel;
import com.renrolix.games.startraders.models.ShipCatalogStarter;
import com.renrolix.games.startraders.models.ShipModel;

public class CombatMenu_Defeat_Destroyed extends StarTraderActivity {

	/**
	 * Deserialized from the intent extras in onCreate; mHostileShip feeds only the header flag and
	 * name.
	 */
	private CharacterModel mCharacterModel;
    private ShipModel mShipModel;
    private ShipModel mHostileShip = null;
    


    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    	final Bundle extras = getIntent().getExtras();
		mShipModel = (ShipModel)extras.getSerializable("ship_model_extra");
		mHostileShip = (ShipModel)extras.getSerializable("ship2_model_extra");

        setContentView(R.layout.combat_menu_defeat_destroyed);
        decorateBackground(R.id.view_root, R.drawable.st_ui_starfield);
        
		mCharacterModel = (CharacterModel)extras.getSerializable("character_model_extra");
        
		connectDatabase();
		
		// Filled before any database change, so the cause line reads the stats as combat left
		// them.
		populateData();
		
		if (mCharacterModel.GameDifficult <= 5) {

			// Upgrade_Board 7 takes the shuttle path; any other value ends the character.
			if (mShipModel.Upgrade_Board == 7) {

		   		// The old ship row goes first; the id that SaveShipToDatabase returns for the new
		   		// ship is then linked to the character.
		   		mStarTraderDbAdapter.deleteShip(mCharacterModel.ShipID);

				final long ship_id;
				
				// isElite picks the advanced template; the same test at the score update and the
				// rations below keeps cost and rations matching the ship that was saved.
				if (isElite()) {
					ship_id = GameModel.SaveShipToDatabase(getString(R.string.escape_shuttle), ShipCatalogStarter.REBOOT_SHIP_ADVANCED, mStarTraderDbAdapter, mCharacterModel.Id);
				} else {
					ship_id = GameModel.SaveShipToDatabase(getString(R.string.escape_shuttle), ShipCatalogStarter.REBOOT_SHIP, mStarTraderDbAdapter, mCharacterModel.Id);
				}
				
				
				//Update player ship
		   		mStarTraderDbAdapter.updateCharacterShip(mCharacterModel.Id, ship_id);
		   		// The in-memory model is kept in step with the database link, narrowing the long
		   		// id to int.
		   		mCharacterModel.ShipID = (int) ship_id;

		   		//Add character XP
		   		mStarTraderDbAdapter.updateCharacter_AddCharacterXp(mCharacterModel.Id);

		   		//Update scorecard
		   		mStarTraderDbAdapter.updateScore_ShipCost(mCharacterModel.Id, isElite() ? ShipCatalogStarter.REBOOT_SHIP_ADVANCED.ShipCost : ShipCatalogStarter.REBOOT_SHIP.ShipCost);
		   		mStarTraderDbAdapter.updateScore_Ships(mCharacterModel.Id);
				
		   		// Elite shuttles get their rations set to 5; the plain shuttle keeps whatever
		   		// SaveShipToDatabase gave it.
		   		if (isElite()) {
			   		//Update ship rations
			   		mStarTraderDbAdapter.updateShip_Rations(ship_id, 5);
		   		}

				Button done_btn = (Button) findViewById(R.id.btn_game_over);
				done_btn.setText(R.string.use_escape_shuttle);
		        done_btn.setOnClickListener(new View.OnClickListener() {
		        	@Override
		            public void onClick(View v) {
			   			// Result 6 lets the caller tell the shuttle path apart from 999 for a
			   			// killed character and 3 for a survived one.
			   			setResult(6);
			   			finish();
		   				KeepMusicOn = true;
		            }
		        });
			} else {
				mStarTraderDbAdapter.killCharacter(mCharacterModel.Id);

				mStarTraderDbAdapter.deleteShip(mCharacterModel.ShipID);

				Button done_btn = (Button) findViewById(R.id.btn_game_over);
		        done_btn.setOnClickListener(new View.OnClickListener() {
		        	@Override
		            public void onClick(View v) {
			   			setResult(999);
			   			finish();
		   				KeepMusicOn = true;
		            }
		        });
			}
		} else {

			// The same repairs as on the death screen: Health to 1, Hull to 2, Crew to the
			// difficulty value, each written only if that stat is at or below zero.
			if (mCharacterModel.Health <= 0) {
				mStarTraderDbAdapter.updateCharacter_UpdateHealth(mCharacterModel.Id, 1);
				mCharacterModel.Health = 1;
			}
			
			if (mShipModel.Hull <= 0) {
				mShipModel.Hull = 2;
				mStarTraderDbAdapter.updateShip_Combat(mShipModel.Id, mShipModel.Hull, mShipModel.Armor, mShipModel.Engines, mShipModel.Solar, mShipModel.Crew, mShipModel.Guns, mShipModel.Torpedos);
			}
			
			if (mShipModel.Crew <= 0) {
				mShipModel.Crew = mCharacterModel.GameDifficult;
				mStarTraderDbAdapter.updateShip_Combat(mShipModel.Id, mShipModel.Hull, mShipModel.Armor, mShipModel.Engines, mShipModel.Solar, mShipModel.Crew, mShipModel.Guns, mShipModel.Torpedos);
			}
			
			Button done_btn = (Button) findViewById(R.id.btn_game_over);
			done_btn.setText(R.string.make_lucky_escape);
	        done_btn.setOnClickListener(new View.OnClickListener() {
	        	@Override
	            public void onClick(View v) {
	   				setResult(3);
	   				KeepMusicOn = true;
	   				finish();
	            }
	        });
		}
		
		disconnectDatabase();
    }
    

	private void populateData() {
		//Images
		((ImageView)findViewById(R.id.character_flag)).setImageBitmap(mImageManager.getBitmap(this, Common.IconHelper.GetFlagIcon((int)mHostileShip.ShipEmpireId, getResources())));


        //Border (Dashboard)
        ((TextView)findViewById(R.id.sector_menu_docked_display_name)).setText(mHostileShip.ShipDisplayName + "\n" + Common.CalculateCurrentDisplayDate(mCharacterModel.Turn));
        
    	// Same Health, Hull, Crew priority as the death screen, written here into
    	// combat_menu_defeat_desc2; with none of them at or below zero the view keeps its layout
    	// text.
    	if (mCharacterModel.GameDifficult <= 5) {

			//paragraph 3 (indented)
    		if (mCharacterModel.Health <= 0) {
    			((TextView)findViewById(R.id.combat_menu_defeat_desc2)).setText("The Captain died when his injuries in battle, combined with old wounds, simply became too much for his human body to endure.");

    		} else if (mShipModel.Hull <= 0) {
    			((TextView)findViewById(R.id.combat_menu_defeat_desc2)).setText("The Captain died when the Ship's outer Adamantium armor was pierced and the atmosphere rapidly vented into the cold vacuum of space.");
    		
    		} else if (mShipModel.Crew <= 0) {
    			((TextView)findViewById(R.id.combat_menu_defeat_desc2)).setText("The battle was violent and chaotic, but enemy was the victor.  Our ship went down with all hands on deck, the Captain among them.");
			}

		} else {
    		if (mCharacterModel.Health <= 0) {
    			((TextView)findViewById(R.id.combat_menu_defeat_desc2)).setText("The Captain nearly died when his horrendous injuries in battle, combined with old wounds, simply became too much for his human body to endure.\n\nYou must IMMEDIATLY seek out the Doctor at the Spice Hall.  Battle injuries have reduced the Captain to a walking pile of scars, bars and pain meds.");

    		} else if (mShipModel.Hull <= 0) {
    			((TextView)findViewById(R.id.combat_menu_defeat_desc2)).setText("The Captain nearly died when the Ship's outer Adamantium armor was pierced and precious atmosphere vented into the cold vacuum of space.\n\nYou must IMMEDIATLY seek a Hull repairs for your Ship.  Battle damage and repairs have reduced the ship's structure to a dangerously unstable state.");
    		
    		} else if (mShipModel.Crew <= 0) {
    			((TextView)findViewById(R.id.combat_menu_defeat_desc2)).setText("The Captain nearly died when a devastating attack wiped out the entire Crew.  Only his mighty constitution and determination kept him alive.\n\nYou must IMMEDIATLY seek a new Crew for your Ship!  Battle casualties have reduced the current Crew to dangerously low levels.");
			}
		}
		

	}

	@Override
	public boolean onKeyDown(int KeyCode, KeyEvent event) {
	    switch(KeyCode) {
        	case KeyEvent.KEYCODE_BACK:
    	        // Repeats of the back key are not handled here and reach the default handler.
    	        if (event.getRepeatCount() == 0) {
    				// Back picks the same result as the button, from difficulty and the escape shuttle.
    				if (mCharacterModel.GameDifficult <= 5) {
		   				// For example, difficulty 4 with Upgrade_Board 7 gives 6 and with
		   				// Upgrade_Board 3 gives 999; difficulty 6 falls to the else branch and
		   				// gives 3.
		   				setResult(mShipModel.Upgrade_Board == 7 ? 6 : 999);
		   				finish();
		   				KeepMusicOn = true;
    				} else {
		   				setResult(3);
		   				KeepMusicOn = true;
		   				finish();
    				}
    				return true;
    			}
	            break;
	    }

    	return super.onKeyDown(KeyCode, event);
	}
}
