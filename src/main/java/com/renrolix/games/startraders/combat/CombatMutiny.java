/*
 * Runs the screen shown when the crew mutinies against the captain. On entry it records the mutiny
 * and a log entry, and takes one health point from the captain. It works out a mutiny score and a
 * target score that the fight button uses in a dice contest. Fighting can cost further health and
 * leads to either a splash screen or the death screen. Talking costs half the captain's credits,
 * raises morale and closes the screen. The result of any child screen is passed back up through
 * onActivityResult.
 */
package com.renrolix.games.startraders.combat;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.renrolix.games.startraders.R;
import com.renrolix.games.startraders.StarTraderActivity;
import com.renrolix.games.startraders.menu.Splash_Menu;
import com.renrolix.games.startraders.models.CharacterModel;
import com.renrolix.games.startraders.models.Common;
import com.renrolix.games.startraders.models.MessageModel;
import com.renrolix.games.startraders.models.ShipModel;
import com.renrolix.games.startraders.models.Toaster;

import java.text.MessageFormat;

public class CombatMutiny extends StarTraderActivity {

	protected static final int ACTIVITY_SPLASH = 1;	
	private static final int ACTIVITY_DEATH = 0;
	private CharacterModel mCharacterModel;
	private ShipModel mShipModel;
	/**
	 * Sum of the captain's Warrior, Strength and Intimidate stats, set by populateData; it bounds
	 * the captain's dice roll.
	 */
	private int mutiny_score;
	/**
	 * Difficulty bound for the mutineers' dice roll, rising with character level; set by
	 * populateData.
	 */
	private int target_score;
	
	
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras(); 
        // Both models must be present in the extras: without them the dereferences below throw.
        mShipModel = (ShipModel) extras.getSerializable("ship_model_extra");
        mCharacterModel = (CharacterModel) extras.getSerializable("character_model_extra");
        setContentView(R.layout.combat_mutiny);
        decorateBackground(R.id.view_root, R.drawable.st_ui_starfield);
        connectDatabase();
        
        // The mutiny is scored and the captain wounded as soon as the screen opens, before the
        // player chooses anything.
        mStarTraderDbAdapter.updateScore_Mutiny(mCharacterModel.Id);
        
        
		mStarTraderDbAdapter.createLogEntry(mCharacterModel.Id, mCharacterModel.Turn, MessageFormat.format("Today on board the {0} a mutinous crew attempted to overthrow my command, the traitorous curs!  During the battle I was {1}.",
				mShipModel.ShipDisplayName, MessageModel.INJURY_TYPES[Common.TheDice.nextInt(MessageModel.INJURY_TYPES.length)]));
		mStarTraderDbAdapter.updateCharacter_RemoveCharacterHealth(mCharacterModel.Id);
		// Keeps the in-memory copy in step with the database so the toast and later health checks
		// see the new value.
		mCharacterModel.Health --;
		
		Toaster.ShowExtremeCombatToast(this, MessageFormat.format("The Captain has been wounded.  Health: {0}", mCharacterModel.Health), R.drawable.heart);
        
        
        populateData();
        bindButtons();
    }
    
    
   
    
	private void populateData() {
		// compute the mutiny and target scores
		mutiny_score = mCharacterModel.Warrior + mCharacterModel.Strength + mCharacterModel.Intimidate;   
		// Example: level 2 gives 2*4+1 = 9, so the mutineers roll 0 to 8. The +1 keeps the bound
		// at least 1 at level 0.
		target_score = ((mCharacterModel.CharacterGameLevel()) * 4) + 1;
	}
    
	
	
	
   


	private void bindButtons() {
		Button mOptionButton = (Button)findViewById(R.id.combat_mutiny_fight);
		mOptionButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				connectDatabase();
				
				int damage_done = 0;
				
				// damage_done is the mutineers' roll minus the captain's roll. Example: target 9
				// and mutiny 6 (stats 3+2+1) give rolls 0..8 and 0..5; rolls of 7 and 4 leave 3,
				// so the captain is wounded. Random.nextInt needs mutiny_score to be positive.
				damage_done = Common.TheDice.nextInt(target_score);
				
				damage_done -= Common.TheDice.nextInt(mutiny_score) ;
				
				
				// Morale rises by 5 whichever way the fight goes.
				mStarTraderDbAdapter.updateShip_Morale(mShipModel.Id, 5);  // big boost to their morale
				
				
				// Only in an elite game with a mate officer, and only when the adapter counts at
				// least one award for these arguments, the damage drops by 2 in the captain's
				// favour.
				if( (isElite()) && mCharacterModel.hasMateOfficer) {
					if(mStarTraderDbAdapter.countAwardTypeHarderThan(1, 14) > 0) {
						damage_done -= 2;
						Toaster.ShowCombatToast(CombatMutiny.this, "This is the Father's ship!", R.drawable.officer_small_mate);
					}
				}
				
				// the mutiny was put down without further injury
				if( (damage_done <= 0)  && (mCharacterModel.Health > 0)) {
					
					Intent myIntent = new Intent(v.getContext(), Splash_Menu.class);
					myIntent.putExtra("splash_key", 3 );
					KeepMusicOn = true;
					startActivityForResult(myIntent, ACTIVITY_SPLASH);
					
					
				} else {
					
					mStarTraderDbAdapter.updateCharacter_RemoveCharacterHealth(mCharacterModel.Id);
					mCharacterModel.Health --;
					Toaster.ShowExtremeCombatToast(CombatMutiny.this, MessageFormat.format("The Captain has been wounded.  Health: {0}", mCharacterModel.Health), R.drawable.heart);
					mStarTraderDbAdapter.createLogEntry(mCharacterModel.Id, mCharacterModel.Turn, MessageFormat.format("During the battle to reclaim control of my ship I was {0}.",
							MessageModel.INJURY_TYPES[Common.TheDice.nextInt(MessageModel.INJURY_TYPES.length)]));
					

					// A second wound that takes health to 0 or below goes to the death screen.
					// Otherwise the captain survives and gets the same splash as a win.
					if(mCharacterModel.Health <= 0) {
						Intent myIntent = new Intent(v.getContext(), CombatMenu_Defeat_Death.class);
						myIntent.putExtra("ship_model_extra", mShipModel );
						myIntent.putExtra("ship2_model_extra", mShipModel );
						myIntent.putExtra("character_model_extra", mCharacterModel );
						KeepMusicOn = true;
			    		startActivityForResult(myIntent, ACTIVITY_DEATH);		
						
						
						
					} else {
					
						Intent myIntent = new Intent(v.getContext(), Splash_Menu.class);
						myIntent.putExtra("splash_key", 3 );
						KeepMusicOn = true;
			    		startActivityForResult(myIntent, ACTIVITY_SPLASH);		
					}
			    		
				}
			}
		});
		

		Button mOptionButtons = (Button)findViewById(R.id.combat_mutiny_talk);
		mOptionButtons.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				connectDatabase();
				
	    		// A captain already at 0 health from the entry wound cannot negotiate and goes
	    		// straight to the death screen.
	    		if(mCharacterModel.Health <= 0) {
	    			Intent myIntent2 = new Intent(v.getContext(), CombatMenu_Defeat_Death.class);
					myIntent2.putExtra("ship_model_extra", mShipModel );
					myIntent2.putExtra("ship2_model_extra", mShipModel );
					myIntent2.putExtra("character_model_extra", mCharacterModel );
					KeepMusicOn = true;
		    		startActivityForResult(myIntent2, ACTIVITY_DEATH);
	    		
	    		} else {
					int morale_bonus = 2;
					
					// Integer division halves the credits, dropping any odd unit. Example: 25000
					// becomes 12500, which is over 10000, so morale_bonus is 5. 3000 becomes 1500,
					// giving 3. Credits of 1 become 0, leaving the base 2.
					mCharacterModel.Credits = mCharacterModel.Credits / 2;
					
					
					if(mCharacterModel.Credits > 10000) { morale_bonus += 3; }
					else if(mCharacterModel.Credits > 5000) { morale_bonus += 2; }
					else if(mCharacterModel.Credits > 1000) { morale_bonus += 1; }
					
					
					
					
					mStarTraderDbAdapter.updateShip_Morale(mShipModel.Id, morale_bonus);
					mStarTraderDbAdapter.updateCharacterCredits(mCharacterModel.Id, mCharacterModel.Credits);

					// Negotiating ends the screen directly with RESULT_OK. No child screen is
					// opened, so onActivityResult is not involved.
					setResult(RESULT_OK);
					KeepMusicOn = true;
					finish();
	    		}
				
			}
		});
	}

	
	@Override
  	protected void onActivityResult(int requestCode, int resultCode, Intent i) {
    	super.onActivityResult(requestCode, resultCode, i);
    	// Returning from the death screen reports 999 to the caller. Any other child returns
    	// RESULT_OK, and either way this screen closes.
    	if(requestCode == ACTIVITY_DEATH) {
    		setResult(999);
    		finish();
    		KeepMusicOn = true;
    		
    	} else {
    		setResult(RESULT_OK);
    		KeepMusicOn = true;
    		finish();
    	}

    }
	
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only on its first press, not on repeats. This forces the player to pick
        // fight or talk.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
        	// swallow the back key
        	
        	return true;
        }
    
        return super.onKeyDown(keyCode, event);
    } 
	
	
	
}
