/*
 * Shows a failed contract and, when the player accepts or presses back, applies the outcome in
 * saveAndFinish and returns RESULT_OK. A failure is final unless the contract is type 1 or 3 and
 * its Removes is still above zero. A final failure calls updateScore_JobLost and
 * updateCharacter_AddCharacterXp, cuts reputation and possibly rank with the contract's empire,
 * deletes the contract and plots a course to the next one. The non-final case only stores Removes
 * as -1, so the next failure of that contract is final.
 */
package com.renrolix.games.startraders.sector;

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
import com.renrolix.games.startraders.models.ContractModel;
import com.renrolix.games.startraders.models.GameModel;
import com.renrolix.games.startraders.models.RankModel;
import com.renrolix.games.startraders.models.SectorModel;
import com.renrolix.games.startraders.models.ShipModel;
import com.renrolix.games.startraders.models.Toaster;

public class Contract_Attempt_Fail 
extends StarTraderActivity
{		
	//models
	private CharacterModel mCharacterModel;
	private ShipModel mShipModel;
	private ContractModel mContractModel;
	private SectorModel mSectorModel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.contract_attempt_fail);
		decorateBackground(R.id.view_root, R.drawable.st_ui_starfield);

        Bundle extras = getIntent().getExtras(); 
        mShipModel = (ShipModel)extras.getSerializable("ship_model_extra");
        mCharacterModel = (CharacterModel) extras.getSerializable("character_model_extra");         
        mContractModel = (ContractModel)extras.getSerializable("game_model_extra");
        mSectorModel = (SectorModel)extras.getSerializable("sector_model_extra");       
         
		populateData();    
		bindButtons();
	}
	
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
	
	private void bindButtons()
	{	
		Button gotoMenu = (Button) findViewById(R.id.contract_accept_button);     
	    gotoMenu.setOnClickListener(new View.OnClickListener() 
	    {
			public void onClick(View v) 
			{		        	
				saveAndFinish();
			}
	     });
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
       boolean retVal = true;
       
	   if (keyCode == KeyEvent.KEYCODE_BACK &&
	      event.getRepeatCount() == 0)
	   {
			// Back runs saveAndFinish just like the accept button, so leaving either way applies
			// the outcome.
			saveAndFinish();
	    	KeepMusicOn = true;
	   }
	   else
	   {
           retVal = super.onKeyDown(keyCode, event);
	   }

       return retVal;
	}

	private void saveAndFinish() 
	{
		connectDatabase();
		// Cleared first so the rep toast below shows only text set during this call.
		GameModel.TurnResultsMessage = "";
		
		if (GameModel.GenerateRumorDeltas(mStarTraderDbAdapter, mCharacterModel, mSectorModel) == 2)
	    	Toaster.ShowRepToast(this, GameModel.TurnResultsMessage, R.drawable.globe);
		
		//the failure is final unless a combat contract target merely eluded us
		if (!((mContractModel.ContractType == 1) || (mContractModel.ContractType == 3)) || (mContractModel.Removes <= 0))
		{
			// Final when the type is anything but 1 or 3, or Removes is zero or less; type 3 with
			// Removes 2 goes to the else branch, type 3 with Removes 0 lands here.
			mStarTraderDbAdapter.updateScore_JobLost(mCharacterModel.Id);
			mStarTraderDbAdapter.updateCharacter_AddCharacterXp(mCharacterModel.Id);			
			//punish with rep loss
			int reploss = Common.TheDice.nextInt(2) + 1;
			
			// Everything in this block, including contract deletion and next-course plotting, runs
			// only for a nonzero EmpireId.
			if (mContractModel.EmpireId != 0L) //empire 0 has no rank to lose
			{
				//apply the reputation/rank loss with the contract's empire
				Cursor c = mStarTraderDbAdapter.fetchCharacterRank(mCharacterModel.Id, mContractModel.EmpireId);		
				// An empty cursor reports isAfterLast, so no rank row means no rank update.
				if (!c.isAfterLast()) 
				{		
					RankModel mRank = new RankModel(c);
					mRank.Rep -= reploss;
						
					// Above rank 12, one rank and one more rep point are lost: Rank 14, Rep 10,
					// reploss 2 gives Rank 13, Rep 7; at Rank 12 only Rep drops, to 8.
					if (mRank.Rank > 12)
					{
						mRank.Rank--;
						mRank.Rep--;	
						Toaster.ShowRepToast(this, getString(R.string.failure_will_not_be_tolerated_faction_rank_lost),  R.drawable.rank);
					}
					mStarTraderDbAdapter.updateCharacterRank(mRank.Id, mRank.Rep, mRank.Rank, mRank.Permit, mRank.Edict);
				}			
				c.close();
				mStarTraderDbAdapter.deleteContract(mContractModel.Id);			
				//now check if something is available to set already
				Cursor cd = mStarTraderDbAdapter.fetchAllCharacterContracts(mCharacterModel.Id);		
				// The first remaining contract sets the course, one less than its X and Y: X 5, Y
				// 3 gives 4, 2.
				if (cd.moveToFirst()) 
				{     	
					ContractModel mContract = new ContractModel(cd);
					Common.DestinationX = (mContract.X -1);
					Common.DestinationY = (mContract.Y -1);
					Toaster.ShowLowToast(this, getString(R.string.next_contract_course_course_plotted), R.drawable.globe);
				} 	
				cd.close();
			}	
    	}
		else //otherwise the target eluded us.. not final yet
		{
			Toaster.ShowOperationToast(this, getString(R.string.the_target_has_eluded_us_but), R.drawable.globe);			
			// -1 keeps Removes at or below zero, so the next failure, read back with that value,
			// is final.
			mContractModel.Removes = -1;
			mStarTraderDbAdapter.updateContractRemoves(mContractModel.Id, mContractModel.Removes);
		}
		
		disconnectDatabase();        	
		// Contract_Attempt then closes with RESULT_OK in turn.
		setResult(RESULT_OK);
		finish();
    	KeepMusicOn = true;
	}
}
