/*
 * Shows the defeat screen after the player is beaten in combat and applies the outcome to the
 * database before the player presses the one button. The player's ship, the hostile ship and the
 * character come in as intent extras, and populateData shows the hostile ship's flag, name and
 * date. At difficulty 5 or below, the player either gets a shuttle in place of the lost ship or
 * the character is killed and the ship deleted. Above 5, health, hull and crew are raised to
 * minimum values and the player carries on. Each branch installs its own click handler, and the
 * back key reuses it through performClick.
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

public class CombatMenu_Defeat_Executed extends StarTraderActivity {
	private CharacterModel mCharacterModel;
	private ShipModel mShipModel;
	private ShipModel mHostileShip = null; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.combat_menu_defeat_executed);
		decorateBackground(R.id.view_root, R.drawable.st_ui_starfield);
		
		Bundle extras = getIntent().getExtras();
		// All three extras are read unconditionally, and each is dereferenced later, so every one
		// must be present and of the cast type.
		mShipModel = (ShipModel)extras.getSerializable("ship_model_extra");			
		mHostileShip = (ShipModel)extras.getSerializable("ship2_model_extra");	
		mCharacterModel = (CharacterModel)extras.getSerializable("character_model_extra");
		
		//get database
		connectDatabase();
		
		// Runs before any database work because it only reads the models loaded above.
		populateData();
		
		// For example, GameDifficult 3 takes this branch and ends with ship loss or character
		// death, while 6 takes the recovery branch below.
		if (mCharacterModel.GameDifficult<=5){
			
			//last minute escape shuttle		
			if (mShipModel.Upgrade_Board==7){
				// The old ship row is deleted before the new one exists, and
				// mCharacterModel.ShipID points at the deleted row until it is reassigned further
				// down.
				mStarTraderDbAdapter.deleteShip(mCharacterModel.ShipID);		
				long ship_id = 0;
				// The same isElite test is repeated for the score cost and the rations so that
				// they match the catalog entry actually saved here.
				if (isElite()){
					ship_id = GameModel.SaveShipToDatabase(getString(R.string.escape_shuttle), ShipCatalogStarter.REBOOT_SHIP_ADVANCED, mStarTraderDbAdapter, mCharacterModel.Id);					
				}else{
					ship_id = GameModel.SaveShipToDatabase(getString(R.string.escape_shuttle), ShipCatalogStarter.REBOOT_SHIP, mStarTraderDbAdapter, mCharacterModel.Id);
				}							
				//update player to use the new ship
				mStarTraderDbAdapter.updateCharacterShip(mCharacterModel.Id, ship_id);
				// Keeps the in-memory model in step with the database row; the long id is narrowed
				// to int.
				mCharacterModel.ShipID = (int)ship_id;
				
				mStarTraderDbAdapter.updateCharacter_AddCharacterXp(mCharacterModel.Id);
				mStarTraderDbAdapter.updateScore_ShipCost(mCharacterModel.Id, isElite() ? ShipCatalogStarter.REBOOT_SHIP_ADVANCED.ShipCost : ShipCatalogStarter.REBOOT_SHIP.ShipCost);
				mStarTraderDbAdapter.updateScore_Ships(mCharacterModel.Id);
				if (isElite()){
					// Only an elite shuttle is given 5 rations; the standard one keeps whatever
					// SaveShipToDatabase set.
					mStarTraderDbAdapter.updateShip_Rations(ship_id,5);
				}
				((Button)this.findViewById(R.id.btn_game_over)).setText(R.string.use_escape_shuttle);
				((Button)this.findViewById(R.id.btn_game_over)).setOnClickListener(new View.OnClickListener(){ public void onClick(View v) {
						// Result code 6 tells the calling activity a replacement ship was issued;
						// finish only queues the close, so the next line still runs.
						setResult(6);
						CombatMenu_Defeat_Executed.this.finish();
						KeepMusicOn = true;				
				}});
			}else{			
				// No replacement ship is created on this path, so the character is left with no
				// ship row.
				mStarTraderDbAdapter.killCharacter(mCharacterModel.Id);
				mStarTraderDbAdapter.deleteShip(mCharacterModel.ShipID);
				
				((Button)this.findViewById(R.id.btn_game_over)).setOnClickListener(new View.OnClickListener(){ public void onClick(View v) {
					// Result code 999 separates this outcome from the shuttle case (6) and the
					// recovery case, which sets no result.
					setResult(999);
					CombatMenu_Defeat_Executed.this.finish();
					KeepMusicOn = true;				
				}});
			}
		}else{
			//if health is zero then set it to 1
			if (mCharacterModel.Health <= 0){
				mStarTraderDbAdapter.updateCharacter_UpdateHealth(mCharacterModel.Id, 1);
				// Health is clamped in both the database and the model, so 0 or a negative value
				// becomes exactly 1.
				mCharacterModel.Health = 1;
			}
			
			//if hull is at zero then fix it at 2
			if (mShipModel.Hull<=0){
				mShipModel.Hull = 2;
				// updateShip_Combat rewrites every combat stat from the model, so the other stats
				// are written back as they arrived in the extra.
				mStarTraderDbAdapter.updateShip_Combat(mShipModel.Id, 
						   mShipModel.Hull, 
						   mShipModel.Armor, 
						   mShipModel.Engines, 
						   mShipModel.Solar, 
						   mShipModel.Crew, 
						   mShipModel.Guns, 
						   mShipModel.Torpedos);	
			}
			
			//if crew is at zero fix the crew issue
			if (mShipModel.Crew<=0){
				// Crew is refilled to the difficulty value, e.g. difficulty 7 gives 7 crew; if
				// hull was also fixed above, this write repeats hull 2.
				mShipModel.Crew = mCharacterModel.GameDifficult;
				mStarTraderDbAdapter.updateShip_Combat(mShipModel.Id, 
						   mShipModel.Hull, 
						   mShipModel.Armor, 
						   mShipModel.Engines, 
						   mShipModel.Solar, 
						   mShipModel.Crew, 
						   mShipModel.Guns, 
						   mShipModel.Torpedos);
			}
			
			((Button)this.findViewById(R.id.btn_game_over)).setText(R.string.make_lucky_escape);
			((Button)this.findViewById(R.id.btn_game_over)).setOnClickListener(new View.OnClickListener(){ public void onClick(View v) {
				// No setResult call here, so the caller gets the activity's default result.
				KeepMusicOn = true;
				CombatMenu_Defeat_Executed.this.finish();					
			}});			
		}		
		//close databse
		disconnectDatabase();
	}
	
	private void populateData(){

		
		((ImageView)this.findViewById(R.id.character_flag)).setImageBitmap(mImageManager.getBitmap(this,Common.IconHelper.GetFlagIcon((int)mHostileShip.ShipEmpireId, this.getResources())));		
		((ImageView)this.findViewById(R.id.character_flag)).setImageBitmap(mImageManager.getBitmap(this,Common.IconHelper.GetFlagIcon((int)mHostileShip.ShipEmpireId, this.getResources())));
		
		((TextView)findViewById(R.id.sector_menu_docked_display_name)).setText(mHostileShip.ShipDisplayName + "\n" + Common.CalculateCurrentDisplayDate(mCharacterModel.Turn));		
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;

        // Only the first back press acts like the game over button. Repeats go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
        	// Clicks whichever listener onCreate installed, so a back press follows the same
        	// outcome branch as the button.
        	this.findViewById(R.id.btn_game_over).performClick();
        	this.KeepMusicOn = true;				
        }else{
            result = super.onKeyDown(keyCode, event);
        }       
        return result;
	}		//end onKeyDown	
}
