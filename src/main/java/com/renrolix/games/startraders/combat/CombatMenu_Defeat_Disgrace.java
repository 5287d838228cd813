/*
 * Shows the screen for a Captain let go by an enemy who could not arrest him, and applies the
 * penalties before display. onCreate reads both ships and both characters from the intent, opens
 * the database and sets the layout. It then runs disgraceCaptain, populateData and bindButtons in
 * that order before closing the database. disgraceCaptain may stage a duel roll that wounds the
 * Captain, always lowers crew morale by one, and writes a status line; populateData fills the
 * header and paragraphs and can overwrite that line. Both the button and the back key finish with
 * result 3.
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
import com.renrolix.games.startraders.models.MessageModel;
import com.renrolix.games.startraders.models.ShipModel;
import com.renrolix.games.startraders.models.Toaster;

public class CombatMenu_Defeat_Disgrace extends StarTraderActivity {

	private CharacterModel mCharacterModel;
	private ShipModel mShipModel;
	private ShipModel mHostileShip = null;
    /**
     * Hostile character whose EnemyIsHostile flag gates the duel and whose DisplayName appears in
     * the log entry.
     */
    private CharacterModel mHosileCharacter = null;
    

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle extras = getIntent().getExtras();
		mShipModel = (ShipModel)extras.getSerializable("ship_model_extra");
		mHostileShip = (ShipModel)extras.getSerializable("ship2_model_extra");

		mCharacterModel = (CharacterModel)extras.getSerializable("character_model_extra");
        mHosileCharacter = (CharacterModel)extras.getSerializable("character2_model_extra");

        connectDatabase();
		
		// The layout must be set before disgraceCaptain, which writes into its TextViews.
		setContentView(R.layout.combat_menu_defeat_disgrace);
        decorateBackground(R.id.view_root, R.drawable.st_ui_starfield);
        
        // disgraceCaptain runs before populateData, so for the health, hull and crew cases the
        // later text in combat_menu_defeat_desc is what shows; the engines line from
        // disgraceCaptain survives only when the other three stats are above zero.
        disgraceCaptain();
        populateData();
        bindButtons();
        
        disconnectDatabase();
    }
    




    private void bindButtons() {
    	
    	Button done_btn = (Button) findViewById(R.id.btn_game_over);
        done_btn.setOnClickListener(new View.OnClickListener() {
        	@Override
            public void onClick(View v) {
	   			setResult(3);
   				KeepMusicOn = true;
   				finish();
            }
        });
    }
    
	private void disgraceCaptain() {
        // There is no duel when the enemy is not flagged hostile; the morale loss below still
        // applies.
        if(mHosileCharacter.EnemyIsHostile){
	        //Duel roll: the Captain (plus any bodyguard) against the enemy Faction
	        int CaptCounter = Common.TheDice.nextInt(mCharacterModel.Warrior * 2);
	        // Both roll bounds grow with their inputs: the captain's is twice Warrior, and the
	        // enemy's is twice the empire id plus one, so empire 3 gives a bound of 7.
	        int EnemyCounter = Common.TheDice.nextInt((int) (mHostileShip.ShipEmpireId * 2 + 1));
	        if (mCharacterModel.hasBodyguardOfficer) {
	        	CaptCounter += 5;
	        }
	        
	        // The Captain is wounded only when his roll is strictly lower, so a tie spares him;
	        // for example a roll of 2 plus the bodyguard's 5 makes 7 and beats an enemy 6.
	        if (CaptCounter < EnemyCounter) {
	            // The wound is written to the database only; mCharacterModel.Health is unchanged,
	            // so the checks that follow use the health passed in.
	            mStarTraderDbAdapter.updateCharacter_RemoveCharacterHealth(mCharacterModel.Id);
				mStarTraderDbAdapter.createLogEntry(mCharacterModel.Id, mCharacterModel.Turn, String.format("While corrupt members of the %s Faction distracted us with a meaningless Kangaroo Court, an unlicensed Duellist attempted to end my life and I was %s.", mHosileCharacter.DisplayName, MessageModel.INJURY_TYPES[Common.TheDice.nextInt(MessageModel.INJURY_TYPES.length)]));
	
				Toaster.ShowExtremeCombatToast(this, getString(R.string.the_captain_was_wounded), R.drawable.heart);
	        }
        }
        
		//Also deduct one morale point from the crew
        mShipModel.ShipMorale--;
        mStarTraderDbAdapter.updateShip_Morale(mShipModel.Id, mShipModel.ShipMorale);

    	// Engines is checked last and only here; populateData has no engines case.
    	if (mCharacterModel.Health <= 0) {
    		((TextView)findViewById(R.id.combat_menu_defeat_desc)).setText("The Captain nearly died when his horrendous injuries in battle, combined with old wounds, simply became too much for his human body to endure.\n\nYou must IMMEDIATLY seek out the Doctor at the Spice Hall.  Battle injuries have reduced the Captain to a walking pile of scars, bars and pain meds.");
    	} else if (mShipModel.Hull <= 0) {
    		((TextView)findViewById(R.id.combat_menu_defeat_desc)).setText("The Captain nearly died when the Ship's outer Adamantium armor was pierced and precious atmosphere vented into the cold vacuum of space.\n\nYou must IMMEDIATLY seek a Hull repairs for your Ship.  Battle damage and repairs have reduced the ship's structure to a dangerously unstable state.");
    	} else if (mShipModel.Crew <= 0) {
    		((TextView)findViewById(R.id.combat_menu_defeat_desc)).setText("The Captain nearly died when a devastating attack wiped out the entire Crew.  Only his mighty constitution and determination kept him alive.\n\nYou must IMMEDIATLY seek a new Crew for your Ship!  Battle casualties have reduced the current Crew to dangerously low levels.");
		} else if (mShipModel.Engines <= 0) {
    		((TextView)findViewById(R.id.combat_menu_defeat_desc)).setText("The Captain's ship was disabled when the Reactor Engines took a critical hit and went offline.  Without Life Support or Gunners, it was only a matter of time before the temperature fell to just above absolute zero and the atmosphere became unbreathable.  Defeat was inevitable for the survivors of the initial battle.");
		}
	}
	    
	private void populateData() {
		//Images
		((ImageView)findViewById(R.id.character_flag)).setImageBitmap(mImageManager.getBitmap(this, Common.IconHelper.GetFlagIcon((int)mHostileShip.ShipEmpireId, getResources())));


        //Border (Dashboard)
        ((TextView)findViewById(R.id.sector_menu_docked_display_name)).setText(mHostileShip.ShipDisplayName + "\n" + Common.CalculateCurrentDisplayDate(mCharacterModel.Turn));
        

		//paragraph 1 (indented)
		((TextView)findViewById(R.id.combat_menu_defeat_desc2)).setText("The enemy captain had good reason to believe that you are a criminal, and a dangerous one at that -- however, he felt that he lacked the authority to arrest you.\n\nYour crimes have been carefully documented and reported to the Central Database, but for now, you are free to go.");


		//paragraph 2 (indented)
    	if (mCharacterModel.Health <= 0) {
    		((TextView)findViewById(R.id.combat_menu_defeat_desc)).setText("The Captain died when his injuries in battle, combined with old wounds, simply became too much for his human body to endure.");

    	} else if (mShipModel.Hull <= 0) {
    		((TextView)findViewById(R.id.combat_menu_defeat_desc)).setText("The Captain died when the Ship's outer Adamantium armor was pierced and the atmosphere rapidly vented into the cold vacuum of space.");
    		
    	} else if (mShipModel.Crew <= 0) {
    		((TextView)findViewById(R.id.combat_menu_defeat_desc)).setText("The battle was violent and chaotic, but enemy was the victor.  Our ship went down with all hands on deck, the Captain among them.");
		}


	}

	@Override
	public boolean onKeyDown(int KeyCode, KeyEvent event) {
	    switch(KeyCode) {
        	case KeyEvent.KEYCODE_BACK:
    	        if (event.getRepeatCount() == 0) {
	   				// Back mirrors the button with result 3 and consumes only the first press.
	   				setResult(3);
	   				KeepMusicOn = true;
    				finish();
    				return true;
    			}
	            break;
	    }
		
    	return super.onKeyDown(KeyCode, event);
	}
}
