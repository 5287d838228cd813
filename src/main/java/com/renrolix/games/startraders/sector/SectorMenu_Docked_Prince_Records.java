/*
 * Drives the records hall shown while docked: onCreate takes the dock, ship, character, sector and
 * rank models from the launching intent, fills a header, flag and planet icons and an
 * empire-dependent description, and wires four buttons. The apply button loads the character's
 * score row and runs ApplyForAwards, a fixed run of threshold blocks over turn, reputation, rank,
 * score counters, level and credits. A passing block inserts an award row, a log entry and a toast
 * only if no row for that award index exists yet. The display code and the award code both read
 * the five model fields set once in onCreate.
 */
package com.renrolix.games.startraders.sector;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrolix.games.startraders.R;
import com.renrolix.games.startraders.StarTraderActivity;
import com.renrolix.games.startraders.StarTraderDbAdapter;
import com.renrolix.games.startraders.menu.AwardHistory;
import com.renrolix.games.startraders.models.AwardModel;
import com.renrolix.games.startraders.models.CharacterModel;
import com.renrolix.games.startraders.models.Common;
import com.renrolix.games.startraders.models.GameModel;
import com.renrolix.games.startraders.models.MessageModel;
import com.renrolix.games.startraders.models.RankModel;
import com.renrolix.games.startraders.models.ScoreModel;
import com.renrolix.games.startraders.models.SectorDockModel;
import com.renrolix.games.startraders.models.SectorModel;
import com.renrolix.games.startraders.models.ShipCatalogStarter;
import com.renrolix.games.startraders.models.ShipModel;
import com.renrolix.games.startraders.models.Toaster;
import com.renrolix.games.startraders.status.StatusMenuScore;

import java.text.MessageFormat;

/**
 * All of this activity's state is in the five model fields below. They are assigned only in
 * onCreate, so every other method here relies on onCreate having run.
 */
public class SectorMenu_Docked_Prince_Records extends StarTraderActivity {

	/**
	 * Rank row handed in under the "ranks" extra. ApplyForAwards reads its Rank for the early-game
	 * rank awards instead of querying the database, so those awards follow whatever value the
	 * launching screen passed.
	 */
	private RankModel mRankModel;
	/**
	 * Character handed in by the launching screen. It supplies the id, turn, name, difficulty,
	 * credits, level and criminal flags behind the display date and the award checks.
	 */
	private CharacterModel mCharacterModel;
	/**
	 * Only its DisplayName is read, for the first header line.
	 */
	private SectorDockModel mSectorDockModel;
	/**
	 * EmpireId picks the flag icon and the description text; SectorTypeId picks the planet icon.
	 */
	private SectorModel mSectorModel;
	/**
	 * Passed through to ApplyForAwards, where only its display name is read, in a debug log line.
	 */
	private ShipModel mShipModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The launching intent must carry extras that hold all five models read below. Each cast
		// expects the stored Serializable to be the matching model class.
		Bundle extras = getIntent().getExtras();
		
		// pull any variables from previous activity
		mSectorDockModel =  (SectorDockModel) extras.getSerializable("dock_model_extra");
		mShipModel =  (ShipModel) extras.getSerializable("ship_model_extra");
		mCharacterModel =  (CharacterModel) extras.getSerializable("character_model_extra");
		mSectorModel =  (SectorModel) extras.getSerializable("sector_model_extra");
		// The rank model uses the key "ranks", not the "..._model_extra" form of the other four,
		// so a caller must use this exact string.
		mRankModel =  (RankModel) extras.getSerializable("ranks");
		
		// set layout file
		setContentView(R.layout.sector_menu_docked_prince_records);		
		// Runs after setContentView, which provides the view_root id passed here;
		// decorateBackground is inherited from StarTraderActivity.
		decorateBackground(R.id.view_root,R.drawable.st_ui_goldgrid);

		// get database going
		connectDatabase();
		
		// do the screen stuff
		populateData();
		// findViewById in bindButtons needs the layout set above. The apply button's award check
		// uses the inherited mStarTraderDbAdapter, so connectDatabase is called before the buttons
		// are wired.
		bindButtons();		
	}

	/**
	 * Loads the character's score row into a ScoreModel and closes the cursor before the award
	 * sequence starts, so no score cursor stays open across the many queries that follow. The two
	 * ship names passed on come from the first two entries of ShipCatalogStarter.STARTING_SHIPS.
	 */
	private void checkAwards() {
		Cursor c = mStarTraderDbAdapter.fetchScore(mCharacterModel.Id);
		ScoreModel mScore = new ScoreModel(c);
		c.close();
		// The boolean returned here is not read. The player sees the outcome only through the
		// toasts that ApplyForAwards raises.
		ApplyForAwards(mStarTraderDbAdapter,mCharacterModel,mShipModel,mRankModel,mScore
				,ShipCatalogStarter.STARTING_SHIPS[0].ShipDisplayName
				,ShipCatalogStarter.STARTING_SHIPS[1].ShipDisplayName
				);
	}
	
	
	/**
	 * Looks up four buttons in the layout set by onCreate and attaches a click handler to each.
	 * None of the handlers pass any model on to the screens they open.
	 */
	private void bindButtons() {
		Button sector_menu_cancel = (Button) findViewById(R.id.sector_menu_cancel);
		sector_menu_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Takes the same exit path as the back key: saveAndFinish returns RESULT_OK to the
				// caller and closes this screen.
				saveAndFinish();
				KeepMusicOn = true;
			}
		});
		
		
		
		// Apply button: checkAwards is reached only from this handler.
		Button st_status_docked_prince_records_apply = (Button) findViewById(R.id.sector_menu_docked_prince_records_apply);
		st_status_docked_prince_records_apply.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each tap runs the whole award sequence again. Awards already on record fail
				// their own existence checks, so a second tap with nothing new inserts no rows and
				// shows only the no-awards toast.
				checkAwards();				
			}
		});
		
		Button st_status_docked_prince_records_all = (Button) findViewById(R.id.sector_menu_docked_prince_records_all);
		st_status_docked_prince_records_all.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                 // AwardHistory starts from a bare intent and receives none of this screen's
                 // models. finish is not called, so this activity stays beneath it on the back
                 // stack.
                 Intent myIntent = new Intent(v.getContext(), AwardHistory.class);
                 KeepMusicOn = true;
                 startActivity(myIntent);				
			}
		});

		Button sector_menu_docked_ranks = (Button) findViewById(R.id.sector_menu_docked_prince_records_score);
		sector_menu_docked_ranks.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// StatusMenuScore also opens from an empty intent, and this screen keeps running
				// beneath it.
				Intent myIntent = new Intent(v.getContext(), StatusMenuScore.class);
				KeepMusicOn = true;
				startActivity(myIntent);				
			}
		});
				
	}


	/**
	 * Fills the header, the icons and the description from the models set in onCreate. It makes no
	 * database queries itself.
	 */
	private void populateData() {
		// populate docked mode info for prince

		TextView line1 = (TextView) findViewById(R.id.sector_menu_docked_display_name);
		// The header has two lines: the dock name, a line break, then the date string that Common
		// derives from the character's turn count.
		line1.setText(mSectorDockModel.DisplayName + "\n" + Common.CalculateCurrentDisplayDate(mCharacterModel.Turn));

		ImageView sector_flag = (ImageView) findViewById(R.id.status_display_sector_flag);
		// IconHelper resolves an icon from the sector's empire id and the app resources, and the
		// inherited mImageManager supplies the bitmap for it.
		sector_flag.setImageBitmap(mImageManager.getBitmap(this,Common.IconHelper.GetFlagIcon(mSectorModel.EmpireId,getResources())));
		ImageView sector_planet = (ImageView) findViewById(R.id.status_display_sector_planet);
		// Same lookup for the planet icon, keyed by SectorTypeId instead of EmpireId.
		sector_planet.setImageBitmap(mImageManager.getBitmap(this, Common.IconHelper.GetPlanetIcon(mSectorModel.SectorTypeId,getResources())));
		
		// description
		if (mSectorModel.EmpireId == 0){
			TextView empty = (TextView) findViewById(R.id.sector_menu_docked_prince_desc);
			empty.setText(R.string.dust_floats_through_the_long_moats_of_light_coming_from_the_windows_set_high_in_the_great_hall_clatter_shuffling);
		} else if (GameModel.clanList.contains(mSectorModel.EmpireId)){
			TextView empty = (TextView) findViewById(R.id.sector_menu_docked_prince_desc);
			empty.setText(R.string.vast_ancient_banners_shift_gently_in_the_stillness_of_the_hall);
		} else {
			TextView empty = (TextView) findViewById(R.id.sector_menu_docked_prince_desc);
			empty.setText(R.string.a_light_humming_pervades_the_wide_open_space_of_the_hall_of_records_somewhere_ancient_machines_work);
		}
	}
	
	
	// Utilities
	private void saveAndFinish()
	{		
		// setResult comes before finish so the caller receives RESULT_OK. The KeepMusicOn
		// assignment after finish still runs, because finish only schedules the activity to close.
		setResult(RESULT_OK);finish();
		KeepMusicOn = true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		boolean handled = false;
		// Only the first back event of a press is handled. Auto-repeat events from a held key have
		// a repeat count above 0 and go to the superclass, so one press closes the screen once.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			saveAndFinish();
			KeepMusicOn = true;
			handled = true;
		}
		else
		{
			// Keys other than back keep the platform behaviour and report whatever the superclass
			// returns.
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
		
		
	}
	

	// each award is granted only when no matching award record exists yet
	private boolean ApplyForAwards(StarTraderDbAdapter mStarTraderDbAdapter, CharacterModel mChar, ShipModel mShip, RankModel mRank, ScoreModel mScore, String ship_name_victus, String ship_name_aprio) {
		
		boolean code = false;
		// Set by every block that inserts an award. If it is still false at the end, one no-awards
		// toast is shown instead.
		boolean gotAward = false;
		
		// The turn test is strict: turn 1000 does not qualify, turn 1001 does. Award index 0 has
		// no other condition.
		if (mChar.Turn > 1000)
		{
			int i = 0;
			// A result with zero rows means there is no record yet for this difficulty, character
			// and index, and only then is the award granted. Any row at all blocks it.
			Cursor c = mStarTraderDbAdapter.fetchAwardsCheck(mChar.GameDifficult,mChar.Id,i);
			if (c.getCount() == 0){
				// The insert, the toast and the log entry all use the same index i. The record and
				// the toast take AWARD_DESCS and the log sentence takes AWARD_TITLES, so these
				// arrays and AWARD_UNLOCKS and AWARD_ICONS must stay aligned by index.
				mStarTraderDbAdapter.createNewCharacterAward(mChar.Id,mChar.GameDifficult,mChar.DisplayName,MessageModel.AWARD_DESCS[i],i);
				gotAward = true;
				
				// fire off a notifier
				Toaster.ShowAwardToast(this,MessageFormat.format("The Captain {0} received this Award for {1}\n\n{2}",mCharacterModel.DisplayName,MessageModel.AWARD_DESCS[i],MessageModel.AWARD_UNLOCKS[i]),AwardModel.AWARD_ICONS[i]);
				mStarTraderDbAdapter.createLogEntry(mCharacterModel.Id,mCharacterModel.Turn,"Today we celebrate our achievements, and mark in the Book of Records. We have earned the badge of '" + MessageModel.AWARD_TITLES[i] + "' on this fine day.");
				
			}			
			// The check cursor is closed whether or not the award was granted. Every block below
			// repeats the same open, test, close pattern.
			c.close();
		}
		// Tests the character's own EmpireID, not the docked sector's. A character with EmpireID 0
		// skips this block, and the turn must be above 400.
		if (mChar.Turn > 400 &&
				mChar.EmpireID != 0
				)
		{
			// The rank for the character's own empire loads before the existence test, so it is
			// fetched even when the award is already on record.
			Cursor r = mStarTraderDbAdapter.fetchCharacterRank(mChar.Id, mChar.EmpireID);
			// Each rank cursor is wrapped in a RankModel and closed on the same line, and the
			// block keeps only the model.
			RankModel rModel = new RankModel(r);r.close();
			
			
			int i = 1;
			Cursor c = mStarTraderDbAdapter.fetchAwardsCheck(mChar.GameDifficult,mChar.Id,i);
			// Needs both a missing record and Rep strictly above 150: Rep 150 fails and 151
			// passes.
			if (c.getCount() == 0 && rModel.Rep > 150){
				mStarTraderDbAdapter.createNewCharacterAward(mChar.Id,mChar.GameDifficult,mChar.DisplayName,MessageModel.AWARD_DESCS[i],i);
				gotAward = true;
				mStarTraderDbAdapter.createLogEntry(mCharacterModel.Id,mCharacterModel.Turn,"Today we celebrate our achievements, and mark in the Book of Records. We have earned the badge of '" + MessageModel.AWARD_TITLES[i] + "' on this fine day.");
				
				// fire off a notifier
				Toaster.ShowAwardToast(this,MessageFormat.format("The Captain {0} received this Award for {1}\n\n{2}",mCharacterModel.DisplayName,MessageModel.AWARD_DESCS[i],MessageModel.AWARD_UNLOCKS[i]),AwardModel.AWARD_ICONS[i]);
					
			}			
			c.close();
			
		}
		
		if (mChar.Turn > 400)
		{
			// Loads rank rows for empire ids 1 to 6 in order. rModel to rModel6 stay in scope for
			// all five award checks and the flag clearing inside this block.
			Cursor r = mStarTraderDbAdapter.fetchCharacterRank(mChar.Id, 1);
			RankModel rModel = new RankModel(r);r.close();
			r = mStarTraderDbAdapter.fetchCharacterRank(mChar.Id, 2);
			RankModel rModel2 = new RankModel(r);r.close();
			r = mStarTraderDbAdapter.fetchCharacterRank(mChar.Id, 3);
			RankModel rModel3 = new RankModel(r);r.close();
			r = mStarTraderDbAdapter.fetchCharacterRank(mChar.Id, 4);
			RankModel rModel4 = new RankModel(r);r.close();
			r = mStarTraderDbAdapter.fetchCharacterRank(mChar.Id, 5);
			RankModel rModel5 = new RankModel(r);r.close();
			r = mStarTraderDbAdapter.fetchCharacterRank(mChar.Id, 6);
			RankModel rModel6 = new RankModel(r);r.close();
			
			
			int i = 15;
			Cursor c = mStarTraderDbAdapter.fetchAwardsCheck(mChar.GameDifficult,mChar.Id,i);
			// All six reputations must be strictly above 10. One empire at exactly 10 blocks award
			// 15, even if the other five are at 500.
			if (c.getCount() == 0 && 
					rModel.Rep > 10 &&
					rModel2.Rep > 10 &&
					rModel3.Rep > 10 &&
					rModel4.Rep > 10 &&
					rModel5.Rep > 10 &&
					rModel6.Rep > 10				
					){
				mStarTraderDbAdapter.createNewCharacterAward(mChar.Id,mChar.GameDifficult,mChar.DisplayName,MessageModel.AWARD_DESCS[i],i);
				gotAward = true;				
				mStarTraderDbAdapter.createLogEntry(mCharacterModel.Id,mCharacterModel.Turn,"Today we celebrate our achievements, and mark in the Book of Records. We have earned the badge of '" + MessageModel.AWARD_TITLES[i] + "' on this fine day.");
				
				// fire off a notifier
				Toaster.ShowAwardToast(this,MessageFormat.format("The Captain {0} received this Award for {1}\n\n{2}",mCharacterModel.DisplayName,MessageModel.AWARD_DESCS[i],MessageModel.AWARD_UNLOCKS[i]),AwardModel.AWARD_ICONS[i]);
					
			}			
			c.close();
			
			// clear criminal flags
			if (rModel.Rep > 10 &&
					rModel2.Rep > 10 &&
					rModel3.Rep > 10){
				mStarTraderDbAdapter.updateCharacter_Criminal_Syndicate(mChar.Id,0);				
			}
			if (rModel4.Rep > 10 &&
					rModel5.Rep > 10 &&
					rModel6.Rep > 10){
				mStarTraderDbAdapter.updateCharacter_Criminal_Clan(mChar.Id,0);				
			}
			
			
			i = 25;
			c = mStarTraderDbAdapter.fetchAwardsCheck(mChar.GameDifficult,mChar.Id,i);
			// Award 25 needs all six reputations strictly below -10, so a value of -10 itself
			// fails.
			if (c.getCount() == 0 && 
					rModel.Rep < -10 &&
					rModel2.Rep < -10 &&
					rModel3.Rep < -10 &&
					rModel4.Rep < -10 &&
					rModel5.Rep < -10 &&
					rModel6.Rep < -10				
					){
				mStarTraderDbAdapter.createNewCharacterAward(mChar.Id,mChar.GameDifficult,mChar.DisplayName,MessageModel.AWARD_DESCS[i],i);
				gotAward = true;				
				mStarTraderDbAdapter.createLogEntry(mCharacterModel.Id,mCharacterModel.Turn,"Today we celebrate our achievements, and mark in the Book of Records. We have earned the badge of '" + MessageModel.AWARD_TITLES[i] + "' on this fine day.");
				
				// fire off a notifier
				Toaster.ShowAwardToast(this,MessageFormat.format("The Captain {0} received this Award for {1}\n\n{2}",mCharacterModel.DisplayName,MessageModel.AWARD_DESCS[i],MessageModel.AWARD_UNLOCKS[i]),AwardModel.AWARD_ICONS[i]);
					
			}			
			c.close();
			
			
			i = 29;
			c = mStarTraderDbAdapter.fetchAwardsCheck(mChar.GameDifficult,mChar.Id,i);
			// The -120 limit is stricter than award 25's -10. A character who passes here also
			// passes award 25, so both can be granted in one call when neither is on record.
			if (c.getCount() == 0 && 
					rModel.Rep < -120 &&
					rModel2.Rep < -120 &&
					rModel3.Rep < -120 &&
					rModel4.Rep < -120 &&
					rModel5.Rep < -120 &&
					rModel6.Rep < -120				
					){
				mStarTraderDbAdapter.createNewCharacterAward(mChar.Id,mChar.GameDifficult,mChar.DisplayName,MessageModel.AWARD_DESCS[i],i);
				gotAward = true;				
				mStarTraderDbAdapter.createLogEntry(mCharacterModel.Id,mCharacterModel.Turn,"Today we celebrate our achievements, and mark in the Book of Records. We have earned the badge of '" + MessageModel.AWARD_TITLES[i] + "' on this fine day.");
				
				// fire off a notifier
				Toaster.ShowAwardToast(this,MessageFormat.format("The Captain {0} received this Award for {1}\n\n{2}",mCharacterModel.DisplayName,MessageModel.AWARD_DESCS[i],MessageModel.AWARD_UNLOCKS[i]),AwardModel.AWARD_ICONS[i]);
					
			}			
			c.close();
			
			
			// total rank across all six empires
			int rep_total = ( rModel.Rank + rModel2.Rank + rModel3.Rank +
					rModel4.Rank + rModel5.Rank + rModel6.Rank 
					) ;
			
			// Awards 35 to 39 are tiers at totals of 20, 40, 60, 80 and 100, each checked on its
			// own. A first check with a total of 85 grants 35, 36, 37 and 38 at once, each with
			// its own log entry and toast.
			i = 35;
			c = mStarTraderDbAdapter.fetchAwardsCheck(mChar.GameDifficult,mChar.Id,i);
			if (c.getCount() == 0 && 
					rep_total >= 20				
					){
				mStarTraderDbAdapter.createNewCharacterAward(mChar.Id,mChar.GameDifficult,mChar.DisplayName,MessageModel.AWARD_DESCS[i],i);
				gotAward = true;				
				mStarTraderDbAdapter.createLogEntry(mCharacterModel.Id,mCharacterModel.Turn,"Today we celebrate our achievements, and mark in the Book of Records. We have earned the badge of '" + MessageModel.AWARD_TITLES[i] + "' on this fine day.");
				
				// fire off a notifier
				Toaster.ShowAwardToast(this,MessageFormat.format("The Captain {0} received this Award for {1}\n\n{2}",mCharacterModel.DisplayName,MessageModel.AWARD_DESCS[i],MessageModel.AWARD_UNLOCKS[i]),AwardModel.AWARD_ICONS[i]);
					
			}			
			c.close();
			
			i = 36;
			c = mStarTraderDbAdapter.fetchAwardsCheck(mChar.GameDifficult,mChar.Id,i);
			if (c.getCount() == 0 && 
					rep_total >= 40				
					){
				mStarTraderDbAdapter.createNewCharacterAward(mChar.Id,mChar.GameDifficult,mChar.DisplayName,MessageModel.AWARD_DESCS[i],i);
				gotAward = true;				
				mStarTraderDbAdapter.createLogEntry(mCharacterModel.Id,mCharacterModel.Turn,"Today we celebrate our achievements, and mark in the Book of Records. We have earned the badge of '" + MessageModel.AWARD_TITLES[i] + "' on this fine day.");
				
				// fire off a notifier
				Toaster.ShowAwardToast(this,MessageFormat.format("The Captain {0} received this Award for {1}\n\n{2}",mCharacterModel.DisplayName,MessageModel.AWARD_DESCS[i],MessageModel.AWARD_UNLOCKS[i]),AwardModel.AWARD_ICONS[i]);
					
			}			
			c.close();
			
			
			i = 37;
			c = mStarTraderDbAdapter.fetchAwardsCheck(mChar.GameDifficult,mChar.Id,i);
			if (c.getCount() == 0 && 
					rep_total >= 60				
					){
				mStarTraderDbAdapter.createNewCharacterAward(mChar.Id,mChar.GameDifficult,mChar.DisplayName,MessageModel.AWARD_DESCS[i],i);
				gotAward = true;				
				mStarTraderDbAdapter.createLogEntry(mCharacterModel.Id,mCharacterModel.Turn,"Today we celebrate our achievements, and mark in the Book of Records. We have earned the badge of '" + MessageModel.AWARD_TITLES[i] + "' on this fine day.");
				
				// fire off a notifier
				Toaster.ShowAwardToast(this,MessageFormat.format("The Captain {0} received this Award for {1}\n\n{2}",mCharacterModel.DisplayName,MessageModel.AWARD_DESCS[i],MessageModel.AWARD_UNLOCKS[i]),AwardModel.AWARD_ICONS[i]);
					
			}			
			c.close();
			
			
			i = 38;
			c = mStarTraderDbAdapter.fetchAwardsCheck(mChar.GameDifficult,mChar.Id,i);
			if (c.getCount() == 0 && 
					rep_total >= 80				
					){
				mStarTraderDbAdapter.createNewCharacterAward(mChar.Id,mChar.GameDifficult,mChar.DisplayName,MessageModel.AWARD_DESCS[i],i);
				gotAward = true;				
				mStarTraderDbAdapter.createLogEntry(mCharacterModel.Id,mCharacterModel.Turn,"Today we celebrate our achievements, and mark in the Book of Records. We have earned the badge of '" + MessageModel.AWARD_TITLES[i] + "' on this fine day.");
				
				// fire off a notifier
				Toaster.ShowAwardToast(this,MessageFormat.format("The Captain {0} received this Award for {1}\n\n{2}",mCharacterModel.DisplayName,MessageModel.AWARD_DESCS[i],MessageModel.AWARD_UNLOCKS[i]),AwardModel.AWARD_ICONS[i]);
					
			}			
			c.close();
			
			
			i = 39;
			c = mStarTraderDbAdapter.fetchAwardsCheck(mChar.GameDifficult,mChar.Id,i);
			if (c.getCount() == 0 && 
					rep_total >= 100				
					){
				mStarTraderDbAdapter.createNewCharacterAward(mChar.Id,mChar.GameDifficult,mChar.DisplayName,MessageModel.AWARD_DESCS[i],i);
				gotAward = true;				
				mStarTraderDbAdapter.createLogEntry(mCharacterModel.Id,mCharacterModel.Turn,"Today we celebrate our achievements, and mark in the Book of Records. We have earned the badge of '" + MessageModel.AWARD_TITLES[i] + "' on this fine day.");
				
				// fire off a notifier
				Toaster.ShowAwardToast(this,MessageFormat.format("The Captain {0} received this Award for {1}\n\n{2}",mCharacterModel.DisplayName,MessageModel.AWARD_DESCS[i],MessageModel.AWARD_UNLOCKS[i]),AwardModel.AWARD_ICONS[i]);
					
			}			
			c.close();
			
			
		}
		

		if (mChar.Turn > 400)
		{
			// Reloads the rank rows for ids 1 to 3 into fresh locals. The earlier block's
			// variables went out of scope at its closing brace, so these are new queries.
			Cursor r = mStarTraderDbAdapter.fetchCharacterRank(mChar.Id, 1);
			RankModel rModel = new RankModel(r);r.close();
			r = mStarTraderDbAdapter.fetchCharacterRank(mChar.Id, 2);
			RankModel rModel2 = new RankModel(r);r.close();
			r = mStarTraderDbAdapter.fetchCharacterRank(mChar.Id, 3);
			RankModel rModel3 = new RankModel(r);r.close();
			
			
			int i = 20;
			Cursor c = mStarTraderDbAdapter.fetchAwardsCheck(mChar.GameDifficult,mChar.Id,i);
			// Award 20 needs Rep strictly above 151 on ids 1, 2 and 3, so 151 itself fails.
			if (c.getCount() == 0 && 
					rModel.Rep > 151 &&
					rModel2.Rep > 151 &&
					rModel3.Rep > 151		
					){
				mStarTraderDbAdapter.createNewCharacterAward(mChar.Id,mChar.GameDifficult,mChar.DisplayName,MessageModel.AWARD_DESCS[i],i);
				gotAward = true;
				mStarTraderDbAdapter.createLogEntry(mCharacterModel.Id,mCharacterModel.Turn,"Today we celebrate our achievements, and mark in the Book of Records. We have earned the badge of '" + MessageModel.AWARD_TITLES[i] + "' on this fine day.");
				
				// fire off a notifier
				Toaster.ShowAwardToast(this,MessageFormat.format("The Captain {0} received this Award for {1}\n\n{2}",mCharacterModel.DisplayName,MessageModel.AWARD_DESCS[i],MessageModel.AWARD_UNLOCKS[i]),AwardModel.AWARD_ICONS[i]);
					
			}			
			c.close();
			
		}
		
		if (mChar.Turn > 400)
		{
			// Same pattern for ids 4 to 6, held in rModel, rModel2 and rModel3. Inside this block
			// rModel means id 4, not id 1.
			Cursor r = mStarTraderDbAdapter.fetchCharacterRank(mChar.Id, 4);
			RankModel rModel = new RankModel(r);r.close();
			r = mStarTraderDbAdapter.fetchCharacterRank(mChar.Id, 5);
			RankModel rModel2 = new RankModel(r);r.close();
			r = mStarTraderDbAdapter.fetchCharacterRank(mChar.Id, 6);
			RankModel rModel3 = new RankModel(r);r.close();
			
			
			int i = 19;
			Cursor c = mStarTraderDbAdapter.fetchAwardsCheck(mChar.GameDifficult,mChar.Id,i);
			// Award 19 applies the same 151 limit as award 20, here over ids 4, 5 and 6.
			if (c.getCount() == 0 && 
					rModel.Rep > 151 &&
					rModel2.Rep > 151 &&
					rModel3.Rep > 151		
					){
				mStarTraderDbAdapter.createNewCharacterAward(mChar.Id,mChar.GameDifficult,mChar.DisplayName,MessageModel.AWARD_DESCS[i],i);
				gotAward = true;
				mStarTraderDbAdapter.createLogEntry(mCharacterModel.Id,mCharacterModel.Turn,"Today we celebrate our achievements, and mark in the Book of Records. We have earned the badge of '" + MessageModel.AWARD_TITLES[i] + "' on this fine day.");
				
				// fire off a notifier
				Toaster.ShowAwardToast(this,MessageFormat.format("The Captain {0} received this Award for {1}\n\n{2}",mCharacterModel.DisplayName,MessageModel.AWARD_DESCS[i],MessageModel.AWARD_UNLOCKS[i]),AwardModel.AWARD_ICONS[i]);
					
			}			
			c.close();
			
		}
		
		if (mChar.Turn > 400)
		{
			Cursor r = mStarTraderDbAdapter.fetchCharacterRank(mChar.Id, 1);
			RankModel rModel = new RankModel(r);r.close();
			r = mStarTraderDbAdapter.fetchCharacterRank(mChar.Id, 2);
			RankModel rModel2 = new RankModel(r);r.close();
			r = mStarTraderDbAdapter.fetchCharacterRank(mChar.Id, 3);
			RankModel rModel3 = new RankModel(r);r.close();
			
			
			int i = 17;
			Cursor c = mStarTraderDbAdapter.fetchAwardsCheck(mChar.GameDifficult,mChar.Id,i);
			// Award 17 tests Rank rather than Rep. Each of ids 1 to 3 must be at rank 8 or higher,
			// because the test is strictly above 7.
			if (c.getCount() == 0 && 
					rModel.Rank > 7 &&
					rModel2.Rank > 7 &&
					rModel3.Rank > 7		
					){
				mStarTraderDbAdapter.createNewCharacterAward(mChar.Id,mChar.GameDifficult,mChar.DisplayName,MessageModel.AWARD_DESCS[i],i);
				gotAward = true;
				mStarTraderDbAdapter.createLogEntry(mCharacterModel.Id,mCharacterModel.Turn,"Today we celebrate our achievements, and mark in the Book of Records. We have earned the badge of '" + MessageModel.AWARD_TITLES[i] + "' on this fine day.");
				
				// fire off a notifier
				Toaster.ShowAwardToast(this,MessageFormat.format("The Captain {0} received this Award for {1}\n\n{2}",mCharacterModel.DisplayName,MessageModel.AWARD_DESCS[i],MessageModel.AWARD_UNLOCKS[i]),AwardModel.AWARD_ICONS[i]);
					
			}			
			c.close();
			
			
		}
		
		if (mChar.Turn > 400)
		{
			Cursor r = mStarTraderDbAdapter.fetchCharacterRank(mChar.Id, 4);
			RankModel rModel = new RankModel(r);r.close();
			r = mStarTraderDbAdapter.fetchCharacterRank(mChar.Id, 5);
			RankModel rModel2 = new RankModel(r);r.close();
			r = mStarTraderDbAdapter.fetchCharacterRank(mChar.Id, 6);
			RankModel rModel3 = new RankModel(r);r.close();
			
			
			int i = 16;
			Cursor c = mStarTraderDbAdapter.fetchAwardsCheck(mChar.GameDifficult,mChar.Id,i);
			// Award 16 applies the same rank-above-7 test to ids 4 to 6, again held in rModel to
			// rModel3.
			if (c.getCount() == 0 && 
					rModel.Rank > 7 &&
					rModel2.Rank > 7 &&
					rModel3.Rank > 7		
					){
				mStarTraderDbAdapter.createNewCharacterAward(mChar.Id,mChar.GameDifficult,mChar.DisplayName,MessageModel.AWARD_DESCS[i],i);
				gotAward = true;
				mStarTraderDbAdapter.createLogEntry(mCharacterModel.Id,mCharacterModel.Turn,"Today we celebrate our achievements, and mark in the Book of Records. We have earned the badge of '" + MessageModel.AWARD_TITLES[i] + "' on this fine day.");
				
				// fire off a notifier
				Toaster.ShowAwardToast(this,MessageFormat.format("The Captain {0} received this Award for {1}\n\n{2}",mCharacterModel.DisplayName,MessageModel.AWARD_DESCS[i],MessageModel.AWARD_UNLOCKS[i]),AwardModel.AWARD_ICONS[i]);
					
			}			
			c.close();
						
		}


		// Award 2 needs a turn above 1300 and both criminal flags equal to 1 on mChar. These are
		// the values passed in, not any the reputation block may have just written to the
		// database.
		if (mChar.Turn > 1300 &&
				mChar.SyndicateCriminal == 1 &&
				mChar.ClanCriminal == 1				
				)
		{
			int i = 2;
			Cursor c = mStarTraderDbAdapter.fetchAwardsCheck(mChar.GameDifficult,mChar.Id,i);
			if (c.getCount() == 0){
				mStarTraderDbAdapter.createNewCharacterAward(mChar.Id,mChar.GameDifficult,mChar.DisplayName,MessageModel.AWARD_DESCS[i],i);
				gotAward = true;				
				mStarTraderDbAdapter.createLogEntry(mCharacterModel.Id,mCharacterModel.Turn,"Today we celebrate our achievements, and mark in the Book of Records. We have earned the badge of '" + MessageModel.AWARD_TITLES[i] + "' on this fine day.");
				
				// fire off a notifier
				Toaster.ShowAwardToast(this,MessageFormat.format("The Captain {0} received this Award for {1}\n\n{2}",mCharacterModel.DisplayName,MessageModel.AWARD_DESCS[i],MessageModel.AWARD_UNLOCKS[i]),AwardModel.AWARD_ICONS[i]);
					
			}			
			c.close();
			
		}
		
		
		// Qualifies from turn 5200 on, because the test is strictly above 5199.
		if (mChar.Turn > 5199)
		{
			int i = 4;
			Cursor c = mStarTraderDbAdapter.fetchAwardsCheck(mChar.GameDifficult,mChar.Id,i);
			if (c.getCount() == 0){
				mStarTraderDbAdapter.createNewCharacterAward(mChar.Id,mChar.GameDifficult,mChar.DisplayName,MessageModel.AWARD_DESCS[i],i);
				gotAward = true;
				mStarTraderDbAdapter.createLogEntry(mCharacterModel.Id,mCharacterModel.Turn,"Today we celebrate our achievements, and mark in the Book of Records. We have earned the badge of '" + MessageModel.AWARD_TITLES[i] + "' on this fine day.");
				
				// fire off a notifier
				Toaster.ShowAwardToast(this,MessageFormat.format("The Captain {0} received this Award for {1}\n\n{2}",mCharacterModel.DisplayName,MessageModel.AWARD_DESCS[i],MessageModel.AWARD_UNLOCKS[i]),AwardModel.AWARD_ICONS[i]);
					
			}			
			c.close();
			
		}

		
		
		// Early-game tiers: a turn of 400 or less with mRank's Rank at 3, 6 or 9 or higher grants
		// awards 5, 6 and 7. mRank is the model from the intent extras, not a fresh query. A rank
		// of 7 at turn 300 grants 5 and 6 in one call.
		if (mChar.Turn <= 400 &&
				mRank.Rank >= 3
			)
		{
			int i = 5;
			Cursor c = mStarTraderDbAdapter.fetchAwardsCheck(mChar.GameDifficult,mChar.Id,i);
			if (c.getCount() == 0){
				mStarTraderDbAdapter.createNewCharacterAward(mChar.Id,mChar.GameDifficult,mChar.DisplayName,MessageModel.AWARD_DESCS[i],i);
				gotAward = true;				
				mStarTraderDbAdapter.createLogEntry(mCharacterModel.Id,mCharacterModel.Turn,"Today we celebrate our achievements, and mark in the Book of Records. We have earned the badge of '" + MessageModel.AWARD_TITLES[i] + "' on this fine day.");
				
				// fire off a notifier
				Toaster.ShowAwardToast(this,MessageFormat.format("The Captain {0} received this Award for {1}\n\n{2}",mCharacterModel.DisplayName,MessageModel.AWARD_DESCS[i],MessageModel.AWARD_UNLOCKS[i]),AwardModel.AWARD_ICONS[i]);
					
			}			
			c.close();
			
		}		

		if (mChar.Turn <= 400 &&
				mRank.Rank >= 6
			)
		{
			int i = 6;
			Cursor c = mStarTraderDbAdapter.fetchAwardsCheck(mChar.GameDifficult,mChar.Id,i);
			if (c.getCount() == 0){
				mStarTraderDbAdapter.createNewCharacterAward(mChar.Id,mChar.GameDifficult,mChar.DisplayName,MessageModel.AWARD_DESCS[i],i);
				gotAward = true;				
				mStarTraderDbAdapter.createLogEntry(mCharacterModel.Id,mCharacterModel.Turn,"Today we celebrate our achievements, and mark in the Book of Records. We have earned the badge of '" + MessageModel.AWARD_TITLES[i] + "' on this fine day.");
				
				// fire off a notifier
				Toaster.ShowAwardToast(this,MessageFormat.format("The Captain {0} received this Award for {1}\n\n{2}",mCharacterModel.DisplayName,MessageModel.AWARD_DESCS[i],MessageModel.AWARD_UNLOCKS[i]),AwardModel.AWARD_ICONS[i]);
					
			}			
			c.close();
			
		}		
		
		if (mChar.Turn <= 400 &&
				mRank.Rank >= 9
			)
		{
			int i = 7;
			Cursor c = mStarTraderDbAdapter.fetchAwardsCheck(mChar.GameDifficult,mChar.Id,i);
			if (c.getCount() == 0){
				mStarTraderDbAdapter.createNewCharacterAward(mChar.Id,mChar.GameDifficult,mChar.DisplayName,MessageModel.AWARD_DESCS[i],i);
				gotAward = true;				
				mStarTraderDbAdapter.createLogEntry(mCharacterModel.Id,mCharacterModel.Turn,"Today we celebrate our achievements, and mark in the Book of Records. We have earned the badge of '" + MessageModel.AWARD_TITLES[i] + "' on this fine day.");
				
				// fire off a notifier
				Toaster.ShowAwardToast(this,MessageFormat.format("The Captain {0} received this Award for {1}\n\n{2}",mCharacterModel.DisplayName,MessageModel.AWARD_DESCS[i],MessageModel.AWARD_UNLOCKS[i]),AwardModel.AWARD_ICONS[i]);
					
			}			
			c.close();
			
		}

		
		
		// A turn of 102 or less with at least 5 wins grants award 8, and the next block needs 8
		// wins for award 9. After turn 102 neither can be granted, whatever the win count.
		if (mChar.Turn <= 102 &&
				mScore.score_won >= 5
				)
		{
			int i = 8;
			Cursor c = mStarTraderDbAdapter.fetchAwardsCheck(mChar.GameDifficult,mChar.Id,i);
			if (c.getCount() == 0){
				mStarTraderDbAdapter.createNewCharacterAward(mChar.Id,mChar.GameDifficult,mChar.DisplayName,MessageModel.AWARD_DESCS[i],i);
				gotAward = true;				
				mStarTraderDbAdapter.createLogEntry(mCharacterModel.Id,mCharacterModel.Turn,"Today we celebrate our achievements, and mark in the Book of Records. We have earned the badge of '" + MessageModel.AWARD_TITLES[i] + "' on this fine day.");
				
				// fire off a notifier
				Toaster.ShowAwardToast(this,MessageFormat.format("The Captain {0} received this Award for {1}\n\n{2}",mCharacterModel.DisplayName,MessageModel.AWARD_DESCS[i],MessageModel.AWARD_UNLOCKS[i]),AwardModel.AWARD_ICONS[i]);
					
			}			
			c.close();
			
		}
		
		
		if (mChar.Turn <= 102 &&
				mScore.score_won >= 8
				)
		{
			int i = 9;
			Cursor c = mStarTraderDbAdapter.fetchAwardsCheck(mChar.GameDifficult,mChar.Id,i);
			if (c.getCount() == 0){
				mStarTraderDbAdapter.createNewCharacterAward(mChar.Id,mChar.GameDifficult,mChar.DisplayName,MessageModel.AWARD_DESCS[i],i);
				gotAward = true;				
				mStarTraderDbAdapter.createLogEntry(mCharacterModel.Id,mCharacterModel.Turn,"Today we celebrate our achievements, and mark in the Book of Records. We have earned the badge of '" + MessageModel.AWARD_TITLES[i] + "' on this fine day.");
				
				// fire off a notifier
				Toaster.ShowAwardToast(this,MessageFormat.format("The Captain {0} received this Award for {1}\n\n{2}",mCharacterModel.DisplayName,MessageModel.AWARD_DESCS[i],MessageModel.AWARD_UNLOCKS[i]),AwardModel.AWARD_ICONS[i]);
					
			}			
			c.close();
			
		}
		
		
		// Award 11 needs at least 24 wins with score_fal, score_rej and score_exp each at 9 or
		// below. 30 wins with score_fal 9 and score_rej 10 fails on score_rej.
		if (mScore.score_won >= 24 &&
				mScore.score_fal <= 9 &&
				mScore.score_rej <= 9 &&
				mScore.score_exp <= 9
				)
		{
			int i = 11;
			Cursor c = mStarTraderDbAdapter.fetchAwardsCheck(mChar.GameDifficult,mChar.Id,i);
			if (c.getCount() == 0){
				mStarTraderDbAdapter.createNewCharacterAward(mChar.Id,mChar.GameDifficult,mChar.DisplayName,MessageModel.AWARD_DESCS[i],i);
				gotAward = true;				
				mStarTraderDbAdapter.createLogEntry(mCharacterModel.Id,mCharacterModel.Turn,"Today we celebrate our achievements, and mark in the Book of Records. We have earned the badge of '" + MessageModel.AWARD_TITLES[i] + "' on this fine day.");
				
				// fire off a notifier
				Toaster.ShowAwardToast(this,MessageFormat.format("The Captain {0} received this Award for {1}\n\n{2}",mCharacterModel.DisplayName,MessageModel.AWARD_DESCS[i],MessageModel.AWARD_UNLOCKS[i]),AwardModel.AWARD_ICONS[i]);
					
			}			
			c.close();
			
		}
		
		// Award 10 is checked after award 11. It needs 50 wins, with looser limits on the other
		// counters: score_fal up to 11, score_exp up to 10 and score_rej up to 42.
		if (mScore.score_won >= 50 &&
				mScore.score_fal <= 11 &&
				mScore.score_exp <= 10 &&
				mScore.score_rej <= 42
				)
		{
			int i = 10;
			Cursor c = mStarTraderDbAdapter.fetchAwardsCheck(mChar.GameDifficult,mChar.Id,i);
			if (c.getCount() == 0){
				mStarTraderDbAdapter.createNewCharacterAward(mChar.Id,mChar.GameDifficult,mChar.DisplayName,MessageModel.AWARD_DESCS[i],i);
				gotAward = true;				
				mStarTraderDbAdapter.createLogEntry(mCharacterModel.Id,mCharacterModel.Turn,"Today we celebrate our achievements, and mark in the Book of Records. We have earned the badge of '" + MessageModel.AWARD_TITLES[i] + "' on this fine day.");
				
				// fire off a notifier
				Toaster.ShowAwardToast(this,MessageFormat.format("The Captain {0} received this Award for {1}\n\n{2}",mCharacterModel.DisplayName,MessageModel.AWARD_DESCS[i],MessageModel.AWARD_UNLOCKS[i]),AwardModel.AWARD_ICONS[i]);
					
			}			
			c.close();
			
		}

		// Awards 45, 46 and 47 raise the win minimum to 100, 150 and 350 while loosening the other
		// limits. The tiers are independent: 150 wins with score_fal at 21 passes award 46 but
		// fails award 45, whose score_fal limit is 14.
		if (mScore.score_won >= 100 &&
				mScore.score_fal <= 14 &&
				mScore.score_exp <= 14 &&
				mScore.score_rej <= 42
				)
		{
			int i = 45;
			Cursor c = mStarTraderDbAdapter.fetchAwardsCheck(mChar.GameDifficult,mChar.Id,i);
			if (c.getCount() == 0){
				mStarTraderDbAdapter.createNewCharacterAward(mChar.Id,mChar.GameDifficult,mChar.DisplayName,MessageModel.AWARD_DESCS[i],i);
				gotAward = true;				
				mStarTraderDbAdapter.createLogEntry(mCharacterModel.Id,mCharacterModel.Turn,"Today we celebrate our achievements, and mark in the Book of Records. We have earned the badge of '" + MessageModel.AWARD_TITLES[i] + "' on this fine day.");
				
				// fire off a notifier
				Toaster.ShowAwardToast(this,MessageFormat.format("The Captain {0} received this Award for {1}\n\n{2}",mCharacterModel.DisplayName,MessageModel.AWARD_DESCS[i],MessageModel.AWARD_UNLOCKS[i]),AwardModel.AWARD_ICONS[i]);
					
			}			
			c.close();
			
		}
		
		if (mScore.score_won >= 150 &&
				mScore.score_fal <= 21 &&
				mScore.score_exp <= 21 &&
				mScore.score_rej <= 52
				)
		{
			int i = 46;
			Cursor c = mStarTraderDbAdapter.fetchAwardsCheck(mChar.GameDifficult,mChar.Id,i);
			if (c.getCount() == 0){
				mStarTraderDbAdapter.createNewCharacterAward(mChar.Id,mChar.GameDifficult,mChar.DisplayName,MessageModel.AWARD_DESCS[i],i);
				gotAward = true;				
				mStarTraderDbAdapter.createLogEntry(mCharacterModel.Id,mCharacterModel.Turn,"Today we celebrate our achievements, and mark in the Book of Records. We have earned the badge of '" + MessageModel.AWARD_TITLES[i] + "' on this fine day.");
				
				// fire off a notifier
				Toaster.ShowAwardToast(this,MessageFormat.format("The Captain {0} received this Award for {1}\n\n{2}",mCharacterModel.DisplayName,MessageModel.AWARD_DESCS[i],MessageModel.AWARD_UNLOCKS[i]),AwardModel.AWARD_ICONS[i]);
					
			}			
			c.close();
			
		}
		

		if (mScore.score_won >= 350 &&
				mScore.score_fal <= 35 &&
				mScore.score_exp <= 35 &&
				mScore.score_rej <= 62
				)
		{
			int i = 47;
			Cursor c = mStarTraderDbAdapter.fetchAwardsCheck(mChar.GameDifficult,mChar.Id,i);
			if (c.getCount() == 0){
				mStarTraderDbAdapter.createNewCharacterAward(mChar.Id,mChar.GameDifficult,mChar.DisplayName,MessageModel.AWARD_DESCS[i],i);
				gotAward = true;				
				mStarTraderDbAdapter.createLogEntry(mCharacterModel.Id,mCharacterModel.Turn,"Today we celebrate our achievements, and mark in the Book of Records. We have earned the badge of '" + MessageModel.AWARD_TITLES[i] + "' on this fine day.");
				
				// fire off a notifier
				Toaster.ShowAwardToast(this,MessageFormat.format("The Captain {0} received this Award for {1}\n\n{2}",mCharacterModel.DisplayName,MessageModel.AWARD_DESCS[i],MessageModel.AWARD_UNLOCKS[i]),AwardModel.AWARD_ICONS[i]);
					
			}			
			c.close();
			
		}

		// Award 12 needs CharacterLevel() at 5 or more and score_ship exactly 1. The debug line
		// logs the level, the ship name, the first starter ship name and score_ship whenever this
		// condition holds, even when the award is already on record.
		if (mChar.CharacterLevel() >= 5 && mScore.score_ship == 1 ){
			Log.d( "com.renrolix.games.startraders", mChar.CharacterLevel() + " " +  mShip.ShipDisplayName + " " + ship_name_victus + " " + mScore.score_ship );

			int i = 12;
			Cursor c = mStarTraderDbAdapter.fetchAwardsCheck(mChar.GameDifficult,mChar.Id,i);
			if (c.getCount() == 0){
				mStarTraderDbAdapter.createNewCharacterAward(mChar.Id,mChar.GameDifficult,mChar.DisplayName,MessageModel.AWARD_DESCS[i],i);
				gotAward = true;				
				mStarTraderDbAdapter.createLogEntry(mCharacterModel.Id,mCharacterModel.Turn,"Today we celebrate our achievements, and mark in the Book of Records. We have earned the badge of '" + MessageModel.AWARD_TITLES[i] + "' on this fine day.");
				
				// fire off a notifier
				Toaster.ShowAwardToast(this,MessageFormat.format("The Captain {0} received this Award for {1}\n\n{2}",mCharacterModel.DisplayName,MessageModel.AWARD_DESCS[i],MessageModel.AWARD_UNLOCKS[i]),AwardModel.AWARD_ICONS[i]);
					
			}			
			c.close();
			
		}
		

		
		// Awards 13 and 14 repeat the score_ship == 1 test at levels 10 and 20. Level 20 with
		// score_ship 1 passes all three tiers in one call.
		if (mChar.CharacterLevel() >= 10 && mScore.score_ship == 1 ){
			int i = 13;
			Cursor c = mStarTraderDbAdapter.fetchAwardsCheck(mChar.GameDifficult,mChar.Id,i);
			if (c.getCount() == 0){
				mStarTraderDbAdapter.createNewCharacterAward(mChar.Id,mChar.GameDifficult,mChar.DisplayName,MessageModel.AWARD_DESCS[i],i);
				gotAward = true;				
				mStarTraderDbAdapter.createLogEntry(mCharacterModel.Id,mCharacterModel.Turn,"Today we celebrate our achievements, and mark in the Book of Records. We have earned the badge of '" + MessageModel.AWARD_TITLES[i] + "' on this fine day.");
				
				// fire off a notifier
				Toaster.ShowAwardToast(this,MessageFormat.format("The Captain {0} received this Award for {1}\n\n{2}",mCharacterModel.DisplayName,MessageModel.AWARD_DESCS[i],MessageModel.AWARD_UNLOCKS[i]),AwardModel.AWARD_ICONS[i]);
					
			}			
			c.close();
			
		}
		
		if (mChar.CharacterLevel() >= 20 && mScore.score_ship == 1 ){
			int i = 14;
			Cursor c = mStarTraderDbAdapter.fetchAwardsCheck(mChar.GameDifficult,mChar.Id,i);
			if (c.getCount() == 0){
				mStarTraderDbAdapter.createNewCharacterAward(mChar.Id,mChar.GameDifficult,mChar.DisplayName,MessageModel.AWARD_DESCS[i],i);
				gotAward = true;				
				mStarTraderDbAdapter.createLogEntry(mCharacterModel.Id,mCharacterModel.Turn,"Today we celebrate our achievements, and mark in the Book of Records. We have earned the badge of '" + MessageModel.AWARD_TITLES[i] + "' on this fine day.");
				
				// fire off a notifier
				Toaster.ShowAwardToast(this,MessageFormat.format("The Captain {0} received this Award for {1}\n\n{2}",mCharacterModel.DisplayName,MessageModel.AWARD_DESCS[i],MessageModel.AWARD_UNLOCKS[i]),AwardModel.AWARD_ICONS[i]);
					
			}			
			c.close();
			
		}

		// Award 18 needs only level 50 or more, with no score_ship condition.
		if (mChar.CharacterLevel() >= 50 ){
			int i = 18;
			Cursor c = mStarTraderDbAdapter.fetchAwardsCheck(mChar.GameDifficult,mChar.Id,i);
			if (c.getCount() == 0){
				mStarTraderDbAdapter.createNewCharacterAward(mChar.Id,mChar.GameDifficult,mChar.DisplayName,MessageModel.AWARD_DESCS[i],i);
				gotAward = true;				
				mStarTraderDbAdapter.createLogEntry(mCharacterModel.Id,mCharacterModel.Turn,"Today we celebrate our achievements, and mark in the Book of Records. We have earned the badge of '" + MessageModel.AWARD_TITLES[i] + "' on this fine day.");
				
				// fire off a notifier
				Toaster.ShowAwardToast(this,MessageFormat.format("The Captain {0} received this Award for {1}\n\n{2}",mCharacterModel.DisplayName,MessageModel.AWARD_DESCS[i],MessageModel.AWARD_UNLOCKS[i]),AwardModel.AWARD_ICONS[i]);
					
			}			
			c.close();
			
		}

		// The score_dest tiers 20, 40 and 60 map to awards 21, 22 and 23. A value of 45 grants 21
		// and 22.
		if (mScore.score_dest >= 20 ){
			int i = 21;
			Cursor c = mStarTraderDbAdapter.fetchAwardsCheck(mChar.GameDifficult,mChar.Id,i);
			if (c.getCount() == 0){
				mStarTraderDbAdapter.createNewCharacterAward(mChar.Id,mChar.GameDifficult,mChar.DisplayName,MessageModel.AWARD_DESCS[i],i);
				gotAward = true;				
				mStarTraderDbAdapter.createLogEntry(mCharacterModel.Id,mCharacterModel.Turn,"Today we celebrate our achievements, and mark in the Book of Records. We have earned the badge of '" + MessageModel.AWARD_TITLES[i] + "' on this fine day.");
				
				// fire off a notifier
				Toaster.ShowAwardToast(this,MessageFormat.format("The Captain {0} received this Award for {1}\n\n{2}",mCharacterModel.DisplayName,MessageModel.AWARD_DESCS[i],MessageModel.AWARD_UNLOCKS[i]),AwardModel.AWARD_ICONS[i]);
					
			}			
			c.close();
			
		}
		if (mScore.score_dest >= 40 ){
			int i = 22;
			Cursor c = mStarTraderDbAdapter.fetchAwardsCheck(mChar.GameDifficult,mChar.Id,i);
			if (c.getCount() == 0){
				mStarTraderDbAdapter.createNewCharacterAward(mChar.Id,mChar.GameDifficult,mChar.DisplayName,MessageModel.AWARD_DESCS[i],i);
				gotAward = true;				
				mStarTraderDbAdapter.createLogEntry(mCharacterModel.Id,mCharacterModel.Turn,"Today we celebrate our achievements, and mark in the Book of Records. We have earned the badge of '" + MessageModel.AWARD_TITLES[i] + "' on this fine day.");
				
				// fire off a notifier
				Toaster.ShowAwardToast(this,MessageFormat.format("The Captain {0} received this Award for {1}\n\n{2}",mCharacterModel.DisplayName,MessageModel.AWARD_DESCS[i],MessageModel.AWARD_UNLOCKS[i]),AwardModel.AWARD_ICONS[i]);
					
			}			
			c.close();
			
		}
		
		if (mScore.score_dest >= 60 ){
			int i = 23;
			Cursor c = mStarTraderDbAdapter.fetchAwardsCheck(mChar.GameDifficult,mChar.Id,i);
			if (c.getCount() == 0){
				mStarTraderDbAdapter.createNewCharacterAward(mChar.Id,mChar.GameDifficult,mChar.DisplayName,MessageModel.AWARD_DESCS[i],i);
				gotAward = true;				
				mStarTraderDbAdapter.createLogEntry(mCharacterModel.Id,mCharacterModel.Turn,"Today we celebrate our achievements, and mark in the Book of Records. We have earned the badge of '" + MessageModel.AWARD_TITLES[i] + "' on this fine day.");
				
				// fire off a notifier
				Toaster.ShowAwardToast(this,MessageFormat.format("The Captain {0} received this Award for {1}\n\n{2}",mCharacterModel.DisplayName,MessageModel.AWARD_DESCS[i],MessageModel.AWARD_UNLOCKS[i]),AwardModel.AWARD_ICONS[i]);
					
			}			
			c.close();
			
		}

		
		// The score_crgo tiers 50, 75 and 100 map to awards 26, 27 and 28, each tested
		// independently like the tiers above.
		if (mScore.score_crgo >= 50 ){
			int i = 26;
			Cursor c = mStarTraderDbAdapter.fetchAwardsCheck(mChar.GameDifficult,mChar.Id,i);
			if (c.getCount() == 0){
				mStarTraderDbAdapter.createNewCharacterAward(mChar.Id,mChar.GameDifficult,mChar.DisplayName,MessageModel.AWARD_DESCS[i],i);
				gotAward = true;				
				mStarTraderDbAdapter.createLogEntry(mCharacterModel.Id,mCharacterModel.Turn,"Today we celebrate our achievements, and mark in the Book of Records. We have earned the badge of '" + MessageModel.AWARD_TITLES[i] + "' on this fine day.");
				
				// fire off a notifier
				Toaster.ShowAwardToast(this,MessageFormat.format("The Captain {0} received this Award for {1}\n\n{2}",mCharacterModel.DisplayName,MessageModel.AWARD_DESCS[i],MessageModel.AWARD_UNLOCKS[i]),AwardModel.AWARD_ICONS[i]);
					
			}			
			c.close();
			
		}

		if (mScore.score_crgo >= 75 ){
			int i = 27;
			Cursor c = mStarTraderDbAdapter.fetchAwardsCheck(mChar.GameDifficult,mChar.Id,i);
			if (c.getCount() == 0){
				mStarTraderDbAdapter.createNewCharacterAward(mChar.Id,mChar.GameDifficult,mChar.DisplayName,MessageModel.AWARD_DESCS[i],i);
				gotAward = true;				
				mStarTraderDbAdapter.createLogEntry(mCharacterModel.Id,mCharacterModel.Turn,"Today we celebrate our achievements, and mark in the Book of Records. We have earned the badge of '" + MessageModel.AWARD_TITLES[i] + "' on this fine day.");
				
				// fire off a notifier
				Toaster.ShowAwardToast(this,MessageFormat.format("The Captain {0} received this Award for {1}\n\n{2}",mCharacterModel.DisplayName,MessageModel.AWARD_DESCS[i],MessageModel.AWARD_UNLOCKS[i]),AwardModel.AWARD_ICONS[i]);
					
			}			
			c.close();
			
		}
		
		if (mScore.score_crgo >= 100 ){
			int i = 28;
			Cursor c = mStarTraderDbAdapter.fetchAwardsCheck(mChar.GameDifficult,mChar.Id,i);
			if (c.getCount() == 0){
				mStarTraderDbAdapter.createNewCharacterAward(mChar.Id,mChar.GameDifficult,mChar.DisplayName,MessageModel.AWARD_DESCS[i],i);
				gotAward = true;				
				mStarTraderDbAdapter.createLogEntry(mCharacterModel.Id,mCharacterModel.Turn,"Today we celebrate our achievements, and mark in the Book of Records. We have earned the badge of '" + MessageModel.AWARD_TITLES[i] + "' on this fine day.");
				
				// fire off a notifier
				Toaster.ShowAwardToast(this,MessageFormat.format("The Captain {0} received this Award for {1}\n\n{2}",mCharacterModel.DisplayName,MessageModel.AWARD_DESCS[i],MessageModel.AWARD_UNLOCKS[i]),AwardModel.AWARD_ICONS[i]);
					
			}			
			c.close();
			
		}		
		

		
		// '100,000'
		if (mChar.Credits >= 100000 ){
			// The credit tiers 100,000, 200,000, 500,000, 1,000,000 and 10,000,000 map to awards
			// 40 to 44. A balance of 250,000 grants 40 and 41.
			int i = 40;
			Cursor c = mStarTraderDbAdapter.fetchAwardsCheck(mChar.GameDifficult,mChar.Id,i);
			if (c.getCount() == 0){
				mStarTraderDbAdapter.createNewCharacterAward(mChar.Id,mChar.GameDifficult,mChar.DisplayName,MessageModel.AWARD_DESCS[i],i);
				gotAward = true;				
				mStarTraderDbAdapter.createLogEntry(mCharacterModel.Id,mCharacterModel.Turn,"Today we celebrate our achievements, and mark in the Book of Records. We have earned the badge of '" + MessageModel.AWARD_TITLES[i] + "' on this fine day.");
				
				// fire off a notifier
				Toaster.ShowAwardToast(this,MessageFormat.format("The Captain {0} received this Award for {1}\n\n{2}",mCharacterModel.DisplayName,MessageModel.AWARD_DESCS[i],MessageModel.AWARD_UNLOCKS[i]),AwardModel.AWARD_ICONS[i]);
					
			}			
			c.close();
			
		}

		// '200,000'
		if (mChar.Credits >= 200000 ){
			int i = 41;
			Cursor c = mStarTraderDbAdapter.fetchAwardsCheck(mChar.GameDifficult,mChar.Id,i);
			if (c.getCount() == 0){
				mStarTraderDbAdapter.createNewCharacterAward(mChar.Id,mChar.GameDifficult,mChar.DisplayName,MessageModel.AWARD_DESCS[i],i);
				gotAward = true;				
				mStarTraderDbAdapter.createLogEntry(mCharacterModel.Id,mCharacterModel.Turn,"Today we celebrate our achievements, and mark in the Book of Records. We have earned the badge of '" + MessageModel.AWARD_TITLES[i] + "' on this fine day.");
				
				// fire off a notifier
				Toaster.ShowAwardToast(this,MessageFormat.format("The Captain {0} received this Award for {1}\n\n{2}",mCharacterModel.DisplayName,MessageModel.AWARD_DESCS[i],MessageModel.AWARD_UNLOCKS[i]),AwardModel.AWARD_ICONS[i]);
					
			}			
			c.close();
			
		}
		
		// '500,000'
		if (mChar.Credits >= 500000 ){
			int i = 42;
			Cursor c = mStarTraderDbAdapter.fetchAwardsCheck(mChar.GameDifficult,mChar.Id,i);
			if (c.getCount() == 0){
				mStarTraderDbAdapter.createNewCharacterAward(mChar.Id,mChar.GameDifficult,mChar.DisplayName,MessageModel.AWARD_DESCS[i],i);
				gotAward = true;				
				mStarTraderDbAdapter.createLogEntry(mCharacterModel.Id,mCharacterModel.Turn,"Today we celebrate our achievements, and mark in the Book of Records. We have earned the badge of '" + MessageModel.AWARD_TITLES[i] + "' on this fine day.");
				
				// fire off a notifier
				Toaster.ShowAwardToast(this,MessageFormat.format("The Captain {0} received this Award for {1}\n\n{2}",mCharacterModel.DisplayName,MessageModel.AWARD_DESCS[i],MessageModel.AWARD_UNLOCKS[i]),AwardModel.AWARD_ICONS[i]);
					
			}			
			c.close();
			
		}

		// '1 Mill'
		if (mChar.Credits >= 1000000 ){
			int i = 43;
			Cursor c = mStarTraderDbAdapter.fetchAwardsCheck(mChar.GameDifficult,mChar.Id,i);
			if (c.getCount() == 0){
				mStarTraderDbAdapter.createNewCharacterAward(mChar.Id,mChar.GameDifficult,mChar.DisplayName,MessageModel.AWARD_DESCS[i],i);
				gotAward = true;				
				mStarTraderDbAdapter.createLogEntry(mCharacterModel.Id,mCharacterModel.Turn,"Today we celebrate our achievements, and mark in the Book of Records. We have earned the badge of '" + MessageModel.AWARD_TITLES[i] + "' on this fine day.");
				
				// fire off a notifier
				Toaster.ShowAwardToast(this,MessageFormat.format("The Captain {0} received this Award for {1}\n\n{2}",mCharacterModel.DisplayName,MessageModel.AWARD_DESCS[i],MessageModel.AWARD_UNLOCKS[i]),AwardModel.AWARD_ICONS[i]);
					
			}			
			c.close();
			
		}

		// '10 Mill'
		if (mChar.Credits >= 10000000 ){
			int i = 44;
			Cursor c = mStarTraderDbAdapter.fetchAwardsCheck(mChar.GameDifficult,mChar.Id,i);
			if (c.getCount() == 0){
				mStarTraderDbAdapter.createNewCharacterAward(mChar.Id,mChar.GameDifficult,mChar.DisplayName,MessageModel.AWARD_DESCS[i],i);
				gotAward = true;				
				mStarTraderDbAdapter.createLogEntry(mCharacterModel.Id,mCharacterModel.Turn,"Today we celebrate our achievements, and mark in the Book of Records. We have earned the badge of '" + MessageModel.AWARD_TITLES[i] + "' on this fine day.");
				
				// fire off a notifier
				Toaster.ShowAwardToast(this,MessageFormat.format("The Captain {0} received this Award for {1}\n\n{2}",mCharacterModel.DisplayName,MessageModel.AWARD_DESCS[i],MessageModel.AWARD_UNLOCKS[i]),AwardModel.AWARD_ICONS[i]);
					
			}			
			c.close();
			
		}
		
		// The score_bw tiers 100, 200, 400, 800 and 1117 map to awards 48 to 52. A value of 1116
		// reaches award 51 but not 52.
		if (mScore.score_bw >= 100 ){
			int i = 48;
			Cursor c = mStarTraderDbAdapter.fetchAwardsCheck(mChar.GameDifficult,mChar.Id,i);
			if (c.getCount() == 0){
				mStarTraderDbAdapter.createNewCharacterAward(mChar.Id,mChar.GameDifficult,mChar.DisplayName,MessageModel.AWARD_DESCS[i],i);
				gotAward = true;				
				mStarTraderDbAdapter.createLogEntry(mCharacterModel.Id,mCharacterModel.Turn,"Today we celebrate our achievements, and mark in the Book of Records. We have earned the badge of '" + MessageModel.AWARD_TITLES[i] + "' on this fine day.");
				
				// fire off a notifier
				Toaster.ShowAwardToast(this,MessageFormat.format("The Captain {0} received this Award for {1}\n\n{2}",mCharacterModel.DisplayName,MessageModel.AWARD_DESCS[i],MessageModel.AWARD_UNLOCKS[i]),AwardModel.AWARD_ICONS[i]);
					
			}			
			c.close();
			
		}
		
		if (mScore.score_bw >= 200 ){
			int i = 49;
			Cursor c = mStarTraderDbAdapter.fetchAwardsCheck(mChar.GameDifficult,mChar.Id,i);
			if (c.getCount() == 0){
				mStarTraderDbAdapter.createNewCharacterAward(mChar.Id,mChar.GameDifficult,mChar.DisplayName,MessageModel.AWARD_DESCS[i],i);
				gotAward = true;				
				mStarTraderDbAdapter.createLogEntry(mCharacterModel.Id,mCharacterModel.Turn,"Today we celebrate our achievements, and mark in the Book of Records. We have earned the badge of '" + MessageModel.AWARD_TITLES[i] + "' on this fine day.");
				
				// fire off a notifier
				Toaster.ShowAwardToast(this,MessageFormat.format("The Captain {0} received this Award for {1}\n\n{2}",mCharacterModel.DisplayName,MessageModel.AWARD_DESCS[i],MessageModel.AWARD_UNLOCKS[i]),AwardModel.AWARD_ICONS[i]);
					
			}			
			c.close();
			
		}
		
		if (mScore.score_bw >= 400 ){
			int i = 50;
			Cursor c = mStarTraderDbAdapter.fetchAwardsCheck(mChar.GameDifficult,mChar.Id,i);
			if (c.getCount() == 0){
				mStarTraderDbAdapter.createNewCharacterAward(mChar.Id,mChar.GameDifficult,mChar.DisplayName,MessageModel.AWARD_DESCS[i],i);
				gotAward = true;				
				mStarTraderDbAdapter.createLogEntry(mCharacterModel.Id,mCharacterModel.Turn,"Today we celebrate our achievements, and mark in the Book of Records. We have earned the badge of '" + MessageModel.AWARD_TITLES[i] + "' on this fine day.");
				
				// fire off a notifier
				Toaster.ShowAwardToast(this,MessageFormat.format("The Captain {0} received this Award for {1}\n\n{2}",mCharacterModel.DisplayName,MessageModel.AWARD_DESCS[i],MessageModel.AWARD_UNLOCKS[i]),AwardModel.AWARD_ICONS[i]);
					
			}			
			c.close();
			
		}

		if (mScore.score_bw >= 800 ){
			int i = 51;
			Cursor c = mStarTraderDbAdapter.fetchAwardsCheck(mChar.GameDifficult,mChar.Id,i);
			if (c.getCount() == 0){
				mStarTraderDbAdapter.createNewCharacterAward(mChar.Id,mChar.GameDifficult,mChar.DisplayName,MessageModel.AWARD_DESCS[i],i);
				gotAward = true;				
				mStarTraderDbAdapter.createLogEntry(mCharacterModel.Id,mCharacterModel.Turn,"Today we celebrate our achievements, and mark in the Book of Records. We have earned the badge of '" + MessageModel.AWARD_TITLES[i] + "' on this fine day.");
				
				// fire off a notifier
				Toaster.ShowAwardToast(this,MessageFormat.format("The Captain {0} received this Award for {1}\n\n{2}",mCharacterModel.DisplayName,MessageModel.AWARD_DESCS[i],MessageModel.AWARD_UNLOCKS[i]),AwardModel.AWARD_ICONS[i]);
					
			}			
			c.close();
			
		}		
		
		if (mScore.score_bw >= 1117 ){
			int i = 52;
			Cursor c = mStarTraderDbAdapter.fetchAwardsCheck(mChar.GameDifficult,mChar.Id,i);
			if (c.getCount() == 0){
				mStarTraderDbAdapter.createNewCharacterAward(mChar.Id,mChar.GameDifficult,mChar.DisplayName,MessageModel.AWARD_DESCS[i],i);
				gotAward = true;				
				mStarTraderDbAdapter.createLogEntry(mCharacterModel.Id,mCharacterModel.Turn,"Today we celebrate our achievements, and mark in the Book of Records. We have earned the badge of '" + MessageModel.AWARD_TITLES[i] + "' on this fine day.");
				
				// fire off a notifier
				Toaster.ShowAwardToast(this,MessageFormat.format("The Captain {0} received this Award for {1}\n\n{2}",mCharacterModel.DisplayName,MessageModel.AWARD_DESCS[i],MessageModel.AWARD_UNLOCKS[i]),AwardModel.AWARD_ICONS[i]);
					
			}			
			c.close();
			
		}		
		
		// Shown only when no block inserted an award during this call. That includes the case
		// where conditions were met but every matching record already existed. The icon comes from
		// index 2 of AWARD_ICONS.
		if (!gotAward)
		{
			
				Toaster.ShowAwardToast(this,getString(R.string.no_awards_claimed),AwardModel.AWARD_ICONS[2]);
			
		}
		
		return code;
	}

}
