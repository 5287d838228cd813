/*
 * Shows an accepted contract and lets the player abort it or attempt it, then sends the attempt to
 * a victory or failure screen. The contract and player models come in as serialized intent extras
 * and are passed on under the same keys to each child screen. Contracts that need no combat go
 * straight to Contract_Attempt_Victory. Contract types 1 and 3 first launch CombatMenu against a
 * generated enemy, and onActivityResult maps the combat result code to victory or
 * Contract_Attempt_Fail. When the victory or failure screen returns, this screen finishes with
 * RESULT_OK, while a 999 result from any child is passed straight up.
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
import com.renrolix.games.startraders.combat.CombatMenu;
import com.renrolix.games.startraders.models.CharacterModel;
import com.renrolix.games.startraders.models.Common;
import com.renrolix.games.startraders.models.ContractModel;
import com.renrolix.games.startraders.models.GameModel;
import com.renrolix.games.startraders.models.MessageModel;
import com.renrolix.games.startraders.models.SectorModel;
import com.renrolix.games.startraders.models.ShipModel;
import com.renrolix.games.startraders.models.Toaster;

public class Contract_Attempt
extends StarTraderActivity
{	//constants	
	/**
	 * Request codes given to startActivityForResult; onActivityResult switches on them to tell the
	 * combat, failure and victory screens apart.
	 */
	private static final int ACTIVITY_COMBAT = 0;	
	private static final int ACTIVITY_ATTEMPT_FAIL = 1;
	private static final int ACTIVITY_ATTEMPT_VICTORY = 2;
	
	//models
	private CharacterModel mCharacterModel;
	/**
	 * Models read from the launching intent in onCreate and attached to every child intent this
	 * screen starts.
	 */
	private ShipModel mShipModel;
	private ContractModel mContractModel;
	private SectorModel mSectorModel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.contract_attempt);
		decorateBackground(R.id.view_root, R.drawable.st_ui_starfield);

        Bundle extras = getIntent().getExtras(); 
        mShipModel = (ShipModel)extras.getSerializable("ship_model_extra");
        mCharacterModel = (CharacterModel) extras.getSerializable("character_model_extra");         
        // The contract travels under the key "game_model_extra", and every child intent sends it
        // on under that same key.
        mContractModel = (ContractModel)extras.getSerializable("game_model_extra");
        mSectorModel = (SectorModel)extras.getSerializable("sector_model_extra");     
        
		populateData();    
		bindButtons();
	}
	
	private void bindButtons()
	{	
		Button gotoMenu = (Button) findViewById(R.id.contract_abort_button);     
	    gotoMenu.setOnClickListener(new View.OnClickListener() 
	    {
			public void onClick(View v) 
			{
		         // Aborting returns RESULT_CANCELED without touching the database, so the contract
		         // is left as it was.
		         setResult(RESULT_CANCELED);
		         finish();
				 KeepMusicOn = true;
			}
	     });
		
	    gotoMenu = (Button) findViewById(R.id.contract_attempt_button);     
	    gotoMenu.setOnClickListener(new View.OnClickListener() 
	    {
			public void onClick(View v) 
			{        	
				connectDatabase();
				// The shared static TurnResultsMessage is emptied before each attempt.
				GameModel.TurnResultsMessage = "";
				
				//contracts that succeed without combat
				if ((mContractModel.ContractType == 0) || (mContractModel.ContractType == 2) || 
					(mContractModel.ContractType == 4) || (mContractModel.ContractAction == 6) || 
					(mContractModel.ContractAction == 5) || (mContractModel.ContractAction == 7))	    				
				{
					// Reached for types 0, 2 and 4 and for actions 5, 6 and 7; because this test
					// comes first, a type 1 or 3 contract with one of those actions skips combat.
					Intent i = new Intent(v.getContext(), Contract_Attempt_Victory.class);
					i.putExtra("game_model_extra", mContractModel);
					i.putExtra("character_model_extra", mCharacterModel);
					i.putExtra("ship_model_extra", mShipModel);
					i.putExtra("sector_model_extra", mSectorModel);
			    	KeepMusicOn = true;
					startActivityForResult(i, ACTIVITY_ATTEMPT_VICTORY);	
				}
				else if ((mContractModel.ContractType == 3) || (mContractModel.ContractType == 1))	    				        					
				{			
					//now, start combat.  Combat will determine if success or failure after terminating
					Intent myIntent2 = new Intent(v.getContext(), CombatMenu.class);
					myIntent2.putExtra("character_sector_id", mSectorModel.Id);
					// start encounter to generate an opponent ship and character
					GameModel mGameModel = new GameModel(0L);
					// A local GameModel built with id 0L is used only to generate the opponent,
					// from a TheDice.nextInt(4) draw, the sector, and the player's difficulty and
					// level; only its TurnCombatCaptain and TurnCombatShip are sent on.
					mGameModel.GenerateEnemyShip(Common.TheDice.nextInt(4), mSectorModel, true, mCharacterModel.GameDifficult, mCharacterModel.CharacterLevel());
					//at hard modes, the ship is guaranteed to fly the contract's hostile colors
					if (mCharacterModel.GameDifficult > 3)
					{
			    		//eliminate mistaken identity, make right color
						mGameModel.TurnCombatCaptain.EmpireID = (int) mContractModel.HostileEmpireId;
						// Above difficulty 3, the captain's and ship's empire both become
						// HostileEmpireId, and the display name is looked up in
						// EMPIRE_NAMES_LOOKUP with the same id cast to int.
						mGameModel.TurnCombatShip.ShipEmpireId = (int) mContractModel.HostileEmpireId;		 
						mGameModel.TurnCombatCaptain.DisplayName = MessageModel.EMPIRE_NAMES_LOOKUP[(int) mContractModel.HostileEmpireId];  
					}
					else if (mGameModel.TurnCombatCaptain.EmpireID != mContractModel.HostileEmpireId) //target flies the wrong color, officers warn     					
			    	{
						// At lower difficulty a mismatched flag only triggers a warning: the mate
						// officer speaks if present, else the military officer, else nothing is
						// shown, and combat starts either way.
						if (mCharacterModel.hasMateOfficer) 
							Toaster.ShowOfficerToast(Contract_Attempt.this, getString(R.string.an_unpleasant_surprise_captain_our_target_is_a_cameleon_flying_convenient_colors), CharacterModel.OFFICER_IMAGES[1]);
			    		else if (mCharacterModel.hasMilOfficer) 
							Toaster.ShowOfficerToast(Contract_Attempt.this, getString(R.string.those_dogs_have_set_us_on_a_trickster_captain_that_s_our_target_but_he_s_flying_a_different_flag), CharacterModel.OFFICER_IMAGES[3]);
			    	}
					//pass the models on to combat
					myIntent2.putExtra("character_model_extra", mCharacterModel);
					myIntent2.putExtra("ship_model_extra", mShipModel);
					// The opponent goes under the "2" keys, while "game_model_extra" carries the
					// contract, not the GameModel.
					myIntent2.putExtra("character2_model_extra", mGameModel.TurnCombatCaptain);
					myIntent2.putExtra("ship2_model_extra", mGameModel.TurnCombatShip);
					myIntent2.putExtra("sector_model_extra", mSectorModel);
					myIntent2.putExtra("game_model_extra", mContractModel);
			    	KeepMusicOn = true;
					startActivityForResult(myIntent2, ACTIVITY_COMBAT);	
				}    						
			}
	     });  
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
	   // The first press of back cancels just like the abort button and is consumed by returning
	   // true; repeats and other keys go to the superclass.
	   boolean retVal = true;
	   
	   if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
       {
			 setResult(RESULT_CANCELED);
			 KeepMusicOn = true;
		     finish();
       }
	   else
	   {
           retVal = super.onKeyDown(keyCode, event);
	   }

       return retVal;
	}

	/**
	 * Fills the header views with the DescribeContract text, the flag icon for the sector's
	 * EmpireId, the sector name and a date computed from the character's Turn.
	 */
	private void populateData() 
	{		
		TextView description = (TextView) findViewById(R.id.contract_offer_desc);  
		//set contract description
		description.setText(mContractModel.DescribeContract().toString()); 	    	
		//set the 'home' flag for the current location
		ImageView image = (ImageView) findViewById(R.id.status_display_sector_flag);       		
		image.setImageBitmap(mImageManager.getBitmap(this, Common.IconHelper.GetFlagIcon(mSectorModel.EmpireId, this.getResources())));        
		// set the current location name of the starbase    	 	
		TextView text = (TextView) findViewById(R.id.sector_menu_docked_display_name); 
		text.setText(mSectorModel.DisplayName);    	  
    	// give a date, just cause  
		TextView text2 = (TextView) findViewById(R.id.status_display_turn_date); 
		text2.setText(Common.CalculateCurrentDisplayDate(mCharacterModel.Turn));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		
    	// 999 is checked before the request code, so it passes up from any child, and this screen
    	// finishes with 999 instead of opening another screen.
    	if (resultCode == 999)
    	{
    		setResult(999);
   	 		finish();
	    	KeepMusicOn = true;
    	}
    	else
    	{
	        switch(requestCode) 
	        {
		        case ACTIVITY_COMBAT:
		           	// Result 1 counts as success for type 3 and result 2 for type 1; any other
		           	// pairing falls through to the failure test.
		           	if ((mContractModel.ContractType == 3) && (resultCode == 1)) //if only pirates, and if you won
		           	{   	
		           		Intent i = new Intent(this, Contract_Attempt_Victory.class);
    					i.putExtra("game_model_extra", mContractModel);
    					i.putExtra("character_model_extra", mCharacterModel);
    					i.putExtra("ship_model_extra", mShipModel);
    					i.putExtra("sector_model_extra", mSectorModel);
    			    	KeepMusicOn = true;
    					startActivityForResult(i, ACTIVITY_ATTEMPT_VICTORY);	
		   	    	}
		   	    	else if ((mContractModel.ContractType == 1) && (resultCode == 2)) //if only destroyed
		   	    	{    						
		   	    		Intent i = new Intent(this, Contract_Attempt_Victory.class);
    					i.putExtra("game_model_extra", mContractModel);
    					i.putExtra("character_model_extra", mCharacterModel);
    					i.putExtra("ship_model_extra", mShipModel);
    					i.putExtra("sector_model_extra", mSectorModel);
    			    	KeepMusicOn = true;
    					startActivityForResult(i, ACTIVITY_ATTEMPT_VICTORY);	
		   	    	}	
		           	else if ((resultCode == 3) || (resultCode == 4) || (((mContractModel.ContractType == 3) && (resultCode != 1)) ||
		           		((mContractModel.ContractType == 1) && (resultCode != 2))))
		           	{		   	    		
		   	    		//otherwise the attempt failed
	   	    			Intent i = new Intent(this, Contract_Attempt_Fail.class);
						// Since both successes are handled above, this catches results 3 and 4 for
						// any type and every other result for types 1 and 3; for example, a type 1
						// contract returning 1, or RESULT_CANCELED, fails here.
						i.putExtra("character_model_extra", mCharacterModel);
						i.putExtra("ship_model_extra", mShipModel);
						i.putExtra("sector_model_extra", mSectorModel);
						// Zeroing Removes before the contract is attached makes
						// Contract_Attempt_Fail, which treats Removes <= 0 as final, take its
						// final branch; e.g. Removes 2 becomes 0.
						if ((mContractModel.ContractType == 3) && (resultCode == 2))
							mContractModel.Removes = 0; //this outcome makes the failure final
						i.putExtra("game_model_extra", mContractModel);
						KeepMusicOn = true;
	   	    			startActivityForResult(i, ACTIVITY_ATTEMPT_FAIL);
		   	    	}
		        break;
		        case ACTIVITY_ATTEMPT_FAIL: 	
		        	// The failure and victory screens both end here with RESULT_OK, whatever code
		        	// they returned, apart from 999 handled above.
		        	setResult(RESULT_OK);
		   	 		finish();
			    	KeepMusicOn = true;
		        break;
		        case ACTIVITY_ATTEMPT_VICTORY:		        	
		   	 		setResult(RESULT_OK);
		   	 		finish();
			    	KeepMusicOn = true;
		        break;  
	        }
    	}
	}
}
