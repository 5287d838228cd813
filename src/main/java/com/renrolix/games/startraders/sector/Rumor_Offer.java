/*
 * Shows a rumor at a dock, either from the prince's court when the "purple_rain" extra is 1 or
 * from the hall otherwise, and lets the player accept another, pay for one, or leave. onCreate
 * unpacks the dock, character and sector models, draws a first rumor through populateData and then
 * wires the buttons in bindButtons. Each populateData call spends one rumor from the dock's
 * counter and picks its text by a die roll, reading event tables through the database adapter it
 * connects. Leaving hands the changed dock and character models back to the caller as the activity
 * result.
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
import com.renrolix.games.startraders.models.MessageModel;
import com.renrolix.games.startraders.models.RumorDockModel;
import com.renrolix.games.startraders.models.RumorLandModel;
import com.renrolix.games.startraders.models.RumorSectorModel;
import com.renrolix.games.startraders.models.SectorDockModel;
import com.renrolix.games.startraders.models.SectorModel;
import com.renrolix.games.startraders.models.Toaster;

public class Rumor_Offer extends StarTraderActivity {

	private CharacterModel mCharacterModel;
	/**
	 * Dock whose rumor counters are decremented here and which is returned to the caller on exit.
	 */
	private SectorDockModel mSectorDockModel;
	private SectorModel mSectorModel;
	
	/**
	 * 1 selects the prince's court, any other value the hall; it decides which counter is spent,
	 * the opening text and the tip list used for quotes.
	 */
	private int mPrinceReq;
		
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rumor_offer);

		decorateBackground(R.id.view_root, R.drawable.st_ui_goldgrid);
		
		Bundle b = getIntent().getExtras();
        mSectorDockModel = (SectorDockModel) b.getSerializable("dock_model_extra");
        mCharacterModel = (CharacterModel)b.getSerializable("character_model_extra");
        mSectorModel = (SectorModel)b.getSerializable("sector_model_extra");
        
        mPrinceReq = b.getInt("purple_rain");
                
        // Passing 1 makes the first view take the event rumor path and spend one rumor without
        // charging credits.
        populateData(1);
        bindButtons();		
	}

	/**
	 * buy_rumor 1 forces the die to 1 so event rumors are tried first; 0 leaves a random pick
	 * among six outcomes. Either way one rumor is spent before anything is shown.
	 */
	private void populateData(int buy_rumor) {	

		if (mPrinceReq == 1)
			//reduce the number of rumors left.
			mSectorDockModel.PrinceRumors--;
		else
			mSectorDockModel.HallRumors--;
			
		ImageView sfi = (ImageView) findViewById(R.id.status_display_sector_flag);		
		sfi.setImageBitmap(mImageManager.getBitmap(this, Common.IconHelper.GetFlagIcon(mSectorModel.EmpireId, getResources())));
		
		TextView tv_dock = (TextView)findViewById(R.id.status_display_ship_name);
		tv_dock.setText(new StringBuilder(String.valueOf(mSectorDockModel.DisplayName)).append("\n").append(Common.CalculateCurrentDisplayDate(mCharacterModel.Turn)).toString());
		
		// Once the counter reaches zero both the accept and buy buttons are disabled, so the text
		// drawn below is the last one; the cancel button stays active.
		if (mPrinceReq == 1){
			//if no more rumors then disable
			if (mSectorDockModel.PrinceRumors <= 0){
				((Button) findViewById(R.id.rumor_accept_button)).setEnabled(false);
				((Button) findViewById(R.id.rumor_buy_button)).setEnabled(false);
			}
		} else {
			//if no more rumors then disable
			if (mSectorDockModel.HallRumors <= 0){
				((Button) findViewById(R.id.rumor_accept_button)).setEnabled(false);
				((Button) findViewById(R.id.rumor_buy_button)).setEnabled(false);
			}
		}
		
		StringBuffer desc;
		if (mPrinceReq == 1)			
			desc = new StringBuffer("When the prince's Consul informs him of your generous donation, the prince reaches out to one of the court assistants who pulls you into a side room for a private chat...\n\n");
		else			
			desc = new StringBuffer("While you are buying a few of the patrons at the hall a celebratory vudka, you overhear veteran spacers discussing news from across the void.\n\n");
		
		int dice;
				
		connectDatabase();
		// nextInt(6) gives 0 to 5, one value for each case of the switch below.
		dice = Common.TheDice.nextInt(6);
		
		//Buy a rumor
		if (buy_rumor == 1)
			//we are buying the rumor
			dice = 1; // always give the rumor
		
		// missing rumors fall through to the next kind of rumor
		switch (dice){
		   case 0: //smuggler tip
			   desc.append(MessageModel.mSmugglerTipsList[Common.TheDice.nextInt(MessageModel.mSmugglerTipsList.length)]);
			   break;
		   case 1: //give a rumor out if it is available.
			   // Walks the sector events fetched for this character with flag 0 and stops at the
			   // first in range; a hit marks the event known, closes the cursor and adapter and
			   // returns at once, skipping the disconnect at the bottom.
			   Cursor sectorCursor = mStarTraderDbAdapter.fetchEvents_Known_Sector(mCharacterModel.Id,0);  
				if ( !sectorCursor.isAfterLast() ) {
					while(!sectorCursor.isAfterLast()){
						Cursor cSector = mStarTraderDbAdapter.fetchSector(sectorCursor.getInt(sectorCursor.getColumnIndexOrThrow("sector_id")));
						SectorModel mSecModel = new SectorModel(cSector);
						cSector.close(); 
						
						// Straight-line distance truncated to int and compared with HallRating*5:
						// with HallRating 3 the limit is 15, so an offset of (9,12) gives
						// sqrt(81+144)=15 and is skipped, while (6,8) gives 10 and is used.
						int distance = (int)Math.sqrt(
								((mSectorModel.xCo-mSecModel.xCo)*(mSectorModel.xCo-mSecModel.xCo)) + 
								((mSectorModel.yCo-mSecModel.yCo)*(mSectorModel.yCo-mSecModel.yCo)));
						if (distance < (mSectorDockModel.HallRating*5)){
							//we're in range so display this rumor
							RumorSectorModel rModel = new RumorSectorModel(sectorCursor);
							desc.append(getString(R.string.there_has_been_a)).append( rModel.GenerateDescription(mStarTraderDbAdapter));					
							mStarTraderDbAdapter.updateEvent_Sector_ToKnown(mCharacterModel.Id, rModel.SectorId);
					        sectorCursor.close();
					        
					        mStarTraderDbAdapter.close();
							disconnectDatabase();
							
							((TextView)findViewById(R.id.rumor_offer_desc)).setText(desc.toString());
							return;
						}
						sectorCursor.moveToNext();
					}
				}
				sectorCursor.close();
		   // Reached directly when the die is 2, or by falling through when no sector event was in
		   // range.
		   case 2: //give a rumor out if one is available
			   Cursor landCursor = mStarTraderDbAdapter.fetchEvents_Known_Land(mCharacterModel.Id,0);  
				if ( !landCursor.isAfterLast() ) {
					while(!landCursor.isAfterLast()){
						RumorLandModel rModel = new RumorLandModel(landCursor);
						// The land description is generated once before the distance check and
						// again when appended; the model's X and Y feed the same range test as for
						// sectors.
						rModel.GenerateDescription(mStarTraderDbAdapter);
						int distance = (int)Math.sqrt(
								((mSectorModel.xCo-rModel.X)*(mSectorModel.xCo-rModel.X)) + 
								((mSectorModel.yCo-rModel.Y)*(mSectorModel.yCo-rModel.Y)));
						if (distance < (mSectorDockModel.HallRating*5)){
							//we're in range so display this rumor
							desc.append(getString(R.string.there_has_been_a)).append( rModel.GenerateDescription(mStarTraderDbAdapter));
							mStarTraderDbAdapter.updateEvent_Land_ToKnown(mCharacterModel.Id, rModel.LandId);
					        landCursor.close();
					        
					        mStarTraderDbAdapter.close();
							disconnectDatabase();
							
							((TextView)findViewById(R.id.rumor_offer_desc)).setText(desc.toString());
							return;
						}
						landCursor.moveToNext();
					}
				}
				landCursor.close();
				
		   case 3: //give a rumor out if one is available
			   Cursor dockCursor = mStarTraderDbAdapter.fetchEvents_Known_Dock(mCharacterModel.Id,0);  
				// Unlike the two cases above there is no loop here, so only the first dock event
				// row is tested; if it is out of range control drops through to the quote.
				if ( !dockCursor.isAfterLast() ) {
						RumorDockModel rModel = new RumorDockModel(dockCursor);
						rModel.GenerateDescriptionAndUpdateCoords(mStarTraderDbAdapter);
						int distance = (int)Math.sqrt(
								((mSectorModel.xCo-rModel.X)*(mSectorModel.xCo-rModel.X)) + 
								((mSectorModel.yCo-rModel.Y)*(mSectorModel.yCo-rModel.Y)));
						if (distance < (mSectorDockModel.HallRating*5)){
							//we're in range so display this rumor
							desc.append(getString(R.string.there_has_been_a)).append( rModel.GenerateDescriptionAndUpdateCoords(mStarTraderDbAdapter));							
							mStarTraderDbAdapter.updateEvent_Dock_ToKnown(mCharacterModel.Id, rModel.DockId);
					        dockCursor.close();
					        
					        mStarTraderDbAdapter.close();
							// Breaks instead of returning, so the disconnect and text update at
							// the end of the method finish this path.
							break;
						}
						dockCursor.moveToNext();
				}
				dockCursor.close();
			// Reached by die 4 or when no event rumor was in range; on a paid request this means
			// nothing was found, so a spy officer warns the player.
			case 4: //just give out a quote
				
				if (buy_rumor == 1){
					//if the player has a spy officer, give them a hint that the hall itself is not good...
					if (mCharacterModel.hasSpyOfficer){
						Toaster.ShowOfficerToast(this, 
								"Be warned, Captain, these spacers do not know much else.  The next Spice Hall may have more knowledgeable patrons.", 
								CharacterModel.OFFICER_IMAGES[6]);
					}
						
				}
				
				if (mPrinceReq == 1)			
					desc.append(MessageModel.mPrinceTipsList[Common.TheDice.nextInt(MessageModel.mPrinceTipsList.length)]);
				else
					desc.append(MessageModel.mQuoteList[Common.TheDice.nextInt(MessageModel.mQuoteList.length)]);

				   
				   break;
			case 5:
				if (Common.TheDice.nextInt(20) > 10)			
					desc.append(MessageModel.mGameTipsList[Common.TheDice.nextInt(MessageModel.mGameTipsList.length)]);
				else
					desc.append(MessageModel.mGameTipsList[Common.TheDice.nextInt(MessageModel.mGameTipsList.length)]);
			   break;
		}
		
		
		// Runs for every path that did not return early inside the switch.
		disconnectDatabase();		
		
		((TextView)findViewById(R.id.rumor_offer_desc)).setText(desc.toString());
	}
	
	private void bindButtons(){		
				
        Button MyButton = (Button)findViewById(R.id.rumor_accept_button);
              
        MyButton.setOnClickListener(new View.OnClickListener() {            	
            public void onClick(View v) {
            	 // Accepting spends another rumor with a random die and costs nothing.
            	 populateData(0);
            }
        });
        
        MyButton = (Button)findViewById(R.id.rumor_buy_button);
              
        MyButton.setOnClickListener(new View.OnClickListener() {            	
            public void onClick(View v) {
            	//a spy officer saves the player the 100 Credits
            	if (mCharacterModel.Credits > 100 &&
            			!mCharacterModel.hasSpyOfficer){
	            	mCharacterModel.Credits -= 100;
	            	
	            	connectDatabase();        	          	            	
	                // The charge is written to the database before populateData runs, so it stands
	                // even if no event rumor is in range and a quote is shown instead.
	                mStarTraderDbAdapter.updateCharacterCredits(mCharacterModel.Id, mCharacterModel.Credits);               
	                populateData(1);
            	} else if (mCharacterModel.hasSpyOfficer) {
            		populateData(1);
            	}
            }
        });
		((Button) findViewById(R.id.menu_cancel)).setOnClickListener(new View.OnClickListener() {            	
			public void onClick(View v) {        		
				// Returns the models through saveAndFinish and keeps the music playing across the
				// return.
				saveAndFinish();
				KeepMusicOn = true;
			}
		});
	}

	private void saveAndFinish(){
		
		Bundle b = new Bundle();
        // Only the dock and character models are returned; the sector model is read here but never
        // changed.
        b.putSerializable("dock_model_extra", mSectorDockModel);
        b.putSerializable("character_model_extra", mCharacterModel);
     
		Intent mIntent = new Intent();
        mIntent.putExtras(b);
        
		// The caller receives RESULT_OK on every exit, which carries the spent rumors and any
		// credit change.
		setResult(RESULT_OK, mIntent);
		
		finish();
		KeepMusicOn = true;
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //because I am not saving the activity position I will have to save whatever it is that this person has been doing
		boolean retVal = true;
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
                // The first back press saves and finishes, and returning true consumes the event;
                // repeated presses from a held key go to the default handling.
                if (event.getRepeatCount() == 0) {
                        saveAndFinish();
                        KeepMusicOn = true;
                } else {
                        retVal = super.onKeyDown(keyCode, event);
                }
                break;
	         default:
	                 retVal = super.onKeyDown(keyCode, event);
	         break;
        }
        
        return retVal;
	}
	
}
