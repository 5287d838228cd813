/*
 * Shows the defeat screen for a ship that has been boarded and looted, and applies the losses to
 * the database. Two ships and two characters come in as intent extras. populateData fills the
 * flag, name, date and a description of the worst damage. lootShip then empties every cargo hold,
 * halves torpedoes and records a looted score, and lists what was taken in a toast. If the enemy
 * is hostile, a dice duel either wounds the captain or costs one morale; otherwise morale drops by
 * one. The button and the first back press both return result 3 and close. The database connection
 * is open only while lootShip runs.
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
import com.renrolix.games.startraders.models.SectorModel;
import com.renrolix.games.startraders.models.ShipModel;
import com.renrolix.games.startraders.models.Toaster;

public class CombatMenu_Defeat_Looted extends StarTraderActivity {
	private CharacterModel mCharacterModel;
	private ShipModel mShipModel;
	private ShipModel mHostileShip = null; 
	private CharacterModel mHosileCharacter = null;
	private SectorModel mSectorModel = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		
		Bundle extras = getIntent().getExtras();
		mShipModel = (ShipModel)extras.getSerializable("ship_model_extra");			
		mHostileShip = (ShipModel)extras.getSerializable("ship2_model_extra");	
		mCharacterModel = (CharacterModel)extras.getSerializable("character_model_extra");
		// This extra is needed too: lootShip reads its EnemyIsHostile flag unconditionally.
		mHosileCharacter = (CharacterModel)extras.getSerializable("character2_model_extra");

		// The layout is set before populateData and lootShip because both look up views or show
		// toasts that need this activity's content.
		this.setContentView(R.layout.combat_menu_defeat_looted);		
		decorateBackground(R.id.view_root, R.drawable.st_ui_starfield);
		populateData();
		// Runs after populateData. lootShip only changes torpedoes and morale, so the damage
		// description is picked from the stats as they arrived.
		lootShip();
		
		((Button)this.findViewById(R.id.btn_game_over)).setOnClickListener(new View.OnClickListener(){ public void onClick(View v) {
			setResult(3);
			KeepMusicOn = true;
			CombatMenu_Defeat_Looted.this.finish();			
		}});
	}

	private void lootShip(){
		connectDatabase();
				
		// Collects one line per non-empty hold, each followed by a blank line except the last
		// (vodka) entry, in the order checked below.
		StringBuilder sb = new StringBuilder();		
		if (mShipModel.Hold_Rations>0){
			sb.append(getString(R.string.looted_the_hold_of_water_fuel)+"\n\n");
		}

		if (mShipModel.Hold_Artifacts>0){
			sb.append(getString(R.string.looted_the_hold_of_artifacts)+"\n\n");
		}
		
		if (mShipModel.Hold_Lux_Rations>0){
			sb.append(getString(R.string.looted_the_hold_of_luxury_rations_)+"\n\n");
		}
		
		if (mShipModel.Hold_Electronics>0){
			sb.append(getString(R.string.looted_the_hold_of_electronics)+"\n\n");
		}
		

		if (mShipModel.Hold_Chemicals>0){
			sb.append(getString(R.string.looted_the_hold_of_chemicals)+"\n\n");
		}
		
		if (mShipModel.Hold_Crystals>0){
			sb.append(getString(R.string.looted_the_hold_of_crystals)+"\n\n");
		}
		
		if (mShipModel.Hold_Clothing>0){
			sb.append(getString(R.string.looted_the_hold_of_clothing)+"\n\n");
		}
				
		if (mShipModel.Hold_Metals>0){
			sb.append(getString(R.string.looted_the_hold_of_metals)+"\n\n");
		}
				
		if (mShipModel.Hold_Plants>0){
			sb.append(getString(R.string.looted_the_hold_of_plants)+"\n\n");
		}
		
		if (mShipModel.Hold_Records>0){
			sb.append(getString(R.string.looted_the_hold_of_records)+"\n\n");
		}		
			
		if (mShipModel.Hold_Spice>0){
			sb.append(getString(R.string.looted_the_hold_of_spice)+"\n\n");
		}	
		
		if (mShipModel.Hold_Weapons>0){
			sb.append(getString(R.string.looted_the_hold_of_weapons)+"\n\n");
		}	
				
		if (mShipModel.Hold_Vodka>0){
			sb.append(getString(R.string.looted_the_hold_of_vudka));
		}	
		
		// All thirteen hold columns are zeroed in the database whether or not they held anything.
		mStarTraderDbAdapter.updateShip_Artifacts(mShipModel.Id, 0);
		mStarTraderDbAdapter.updateShip_Chemicals(mShipModel.Id, 0);
		mStarTraderDbAdapter.updateShip_Clothing(mShipModel.Id, 0);
		mStarTraderDbAdapter.updateShip_Crystals(mShipModel.Id, 0);
		mStarTraderDbAdapter.updateShip_Electronics(mShipModel.Id, 0);
		mStarTraderDbAdapter.updateShip_Lux_Rations(mShipModel.Id, 0);
		mStarTraderDbAdapter.updateShip_Metals(mShipModel.Id, 0);
		mStarTraderDbAdapter.updateShip_Plants(mShipModel.Id, 0);
		mStarTraderDbAdapter.updateShip_Spice(mShipModel.Id, 0);
		mStarTraderDbAdapter.updateShip_Weapons(mShipModel.Id, 0);
		mStarTraderDbAdapter.updateShip_Records(mShipModel.Id, 0);
		mStarTraderDbAdapter.updateShip_Rations(mShipModel.Id, 0);
		mStarTraderDbAdapter.updateShip_Vodka(mShipModel.Id, 0);

		// Halving truncates toward zero, e.g. 5 torpedoes become 2 and 1 becomes 0.
		mShipModel.Torpedos = (int)((double)mShipModel.Torpedos * 0.5d);
		mStarTraderDbAdapter.updateShip_Torp(mShipModel.Id, mShipModel.Torpedos);		
		
		mStarTraderDbAdapter.updateScore_Looted(mCharacterModel.Id);
		
		// An empty builder has length 0, so the toast appears only once at least one hold message
		// has been appended.
		if (sb.length()>4){
			Toaster.ShowOperationToast(this, sb.toString(), R.drawable.wanted);
		}
				
		//a hostile enemy may send a duellist after the captain
		if (mHosileCharacter.EnemyIsHostile){
			int my_die_roll = 0;
			// The captain's roll is bounded by twice Warrior and raised by 5 with a bodyguard
			// officer. Example: Warrior 3 gives a bound of 6, so with a bodyguard the result lies
			// between 5 and 10.
			my_die_roll+=Common.TheDice.nextInt(mCharacterModel.Warrior*2);
			if (mCharacterModel.hasBodyguardOfficer){my_die_roll+=5;}
			
			// The enemy bound grows with the hostile ship's empire id, e.g. id 4 gives a bound of
			// 9.
			int enemy_die_roll = Common.TheDice.nextInt((int)((2*mHostileShip.ShipEmpireId)+1));
			
			// The comparison is strict, so equal rolls count as a duel won.
			if (my_die_roll<enemy_die_roll){
				//duel lost
				mStarTraderDbAdapter.updateCharacter_RemoveCharacterHealth(mCharacterModel.Id);
				
				// Picks a random phrase from INJURY_TYPES for the log, with the hostile
				// character's display name filling the faction slot.
				mStarTraderDbAdapter.createLogEntry(mCharacterModel.Id, mCharacterModel.Turn, String.format("While corrupt members of the %s Faction looted our precious Ship's Cargo, an unlicensed Duellist attempted to end my life and I was %s.", mHosileCharacter.DisplayName, MessageModel.INJURY_TYPES[Common.TheDice.nextInt(MessageModel.INJURY_TYPES.length)]));
				
				Toaster.ShowExtremeCombatToast(this, getString(R.string.the_captain_was_wounded), R.drawable.heart);
			}else{
				//duel won
				mShipModel.ShipMorale--;
				mStarTraderDbAdapter.updateShip_Morale(mShipModel.Id, mShipModel.ShipMorale);				
			}
		}else{
			mShipModel.ShipMorale--;
			mStarTraderDbAdapter.updateShip_Morale(mShipModel.Id, mShipModel.ShipMorale);				
		}
		
		disconnectDatabase();
	}
	
	/**
	 * Sets a fixed looting summary, then picks the first matching cause in the order health, hull,
	 * crew, engines. If none is at zero or below, the layout's own text stays.
	 */
	private void populateData(){
		((ImageView)this.findViewById(R.id.character_flag)).setImageBitmap(mImageManager.getBitmap(this,Common.IconHelper.GetFlagIcon((int)mHostileShip.ShipEmpireId, this.getResources())));		
		
		((TextView)findViewById(R.id.sector_menu_docked_display_name)).setText(mHostileShip.ShipDisplayName + "\n" + Common.CalculateCurrentDisplayDate(mCharacterModel.Turn));
		
		((TextView)findViewById(R.id.combat_menu_defeat_desc2)).setText("The enemy captain has had free run of our Cargo bay and has probably taken most valuables.  If they could, they took Torpedoes and any weapons we had on board as well.\n\nWe will need to head to port immediately to resupply -- things are looking pretty dismal in the Cargo bay.\n\nThe Crew is demoralized.");
		
		
		if (mCharacterModel.Health<=0){
			((TextView)findViewById(R.id.combat_menu_defeat_desc)).setText("The Captain nearly died when his horrendous injuries in battle, combined with old wounds, simply became too much for his human body to endure.\n\nYou must IMMEDIATLY seek out the Doctor at the Spice Hall.  Battle injuries have reduced the Captain to a walking pile of scars, bars and pain meds.");
		}else if(mShipModel.Hull<=0){
			((TextView)findViewById(R.id.combat_menu_defeat_desc)).setText("The Captain nearly died when the Ship's outer Adamantium armor was pierced and precious atmosphere vented into the cold vacuum of space.\n\nYou must IMMEDIATLY seek a Hull repairs for your Ship.  Battle damage and repairs have reduced the ship's structure to a dangerously unstable state.");
		}else if(mShipModel.Crew<=0){
			((TextView)findViewById(R.id.combat_menu_defeat_desc)).setText("The Captain nearly died when a devastating attack wiped out the entire Crew.  Only his mighty constitution and determination kept him alive.\n\nYou must IMMEDIATLY seek a new Crew for your Ship!  Battle casualties have reduced the current Crew to dangerously low levels.");
		}else if(mShipModel.Engines<=0){
			((TextView)findViewById(R.id.combat_menu_defeat_desc)).setText("The Captain's ship was disabled when the Reactor Engines took a critical hit and went offline.  Without Life Support or Gunners, it was only a matter of time before the temperature fell to just above absolute zero and the atmosphere became unbreathable.  Defeat was inevitable for the survivors of the initial battle.");
		}
	}
		
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;

        // A first back press does what the button does; held or repeated presses and other keys go
        // to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
        	setResult(3);
	    	KeepMusicOn = true;
	        this.finish(); 				
        }else{
            result = super.onKeyDown(keyCode, event);
        }       
        return result;
	}		//end onKeyDown	

}
