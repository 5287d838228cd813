/*
 * Lists every stored character as a row in a container and lets the player send one character's
 * full game state back to the activity that started this screen. onResume rebuilds all rows from
 * the database each time the screen returns, and onDestroy empties the container. Characters with
 * status 1 get a button whose view id encodes the character id plus 1000. Its click handler reads
 * that id back, loads the character, ship, six rank records, log and score in one pass, packs them
 * into a result Intent and finishes the activity.
 */
package com.renrolix.games.startraders;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrolix.games.startraders.models.CharacterModel;
import com.renrolix.games.startraders.models.Common;
import com.renrolix.games.startraders.models.MessageModel;
import com.renrolix.games.startraders.models.RankModel;
import com.renrolix.games.startraders.models.ScoreModel;
import com.renrolix.games.startraders.models.ShipModel;

import java.text.MessageFormat;

public class CaptainExport extends StarTraderActivity {
	
	//start protected override void OnCreate
	protected void onCreate(Bundle savedInstanceState) {
		
    //inherit base
    super.onCreate(savedInstanceState);
    
    //set layout
    setContentView(R.layout.main_scores_export);
       
	}//end protected override void OnCreate
	
	//start protected override void OnDestroy
	protected void onDestroy()
 	{
 		//inherit base
        super.onDestroy();
        
        //remove views
        LinearLayout linLay = (LinearLayout) findViewById(R.id.dynamic_score_layout);
        // Clears the rows built in onResume so the dynamically created views are not left attached
        // when the activity ends.
        linLay.removeAllViews();
 	}//end protected override void OnDestory
    
	//start protected override void OnResume
	protected void onResume() {
		
    //inherit base
    super.onResume();
    
    //retrieve characters
    connectDatabase();
    // The inherited adapter is connected before the fetch, and this cursor is closed only after
    // every row has been read.
    Cursor c = mStarTraderDbAdapter.fetchAllCharacters();
    
    //get container and clear it
    LinearLayout linLay = (LinearLayout) findViewById(R.id.dynamic_score_layout);
    // Clearing first matters because onResume runs on every return to the screen; without it each
    // resume would append a second copy of every row.
    linLay.removeAllViews();
    
    //the character overview text
    String charDesc = "{0} is a {1} Captain at Level {2} playing at the difficulty setting of {3} for the {4} Faction.  {5} Experience and {6} Credits.";
    
    //loop characters
    CharacterModel mCharacterModel;
    // moveToFirst returns false on an empty result, so having no characters leaves the container
    // empty.
    if (c.moveToFirst()) {
    	while (c.isAfterLast() == false) {
    		mCharacterModel = new CharacterModel(c);
    		
    		//create linear layout vertical
    		LinearLayout llv = new LinearLayout(this);
    		llv.setOrientation(LinearLayout.VERTICAL);
    		
    		//create top section
    		LinearLayout llh0 = new LinearLayout(this);
    		llh0.setOrientation(LinearLayout.HORIZONTAL);
    		llh0.setPadding(12, 6, 12, 6);
    		
    		//create bottom section
    		LinearLayout llh1 = new LinearLayout(this);
    		llh1.setOrientation(LinearLayout.HORIZONTAL);
    		
    		//add components
    		LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    		
    		//add top text view
    		TextView labelTV = new TextView(this);
    		labelTV.setText("Rumors in");
    		labelTV.setPadding(6, 15, 6, 0);
    		
    		//add description text view
    		TextView labelTV2 = new TextView(this);
    		int charLevel = mCharacterModel.CharacterLevel();
    		// Levels past the end of the name table fall back to a fixed top title; with a
    		// 10-entry table, level 10 or higher gets "Hyperion Overlord" instead of indexing past
    		// the array. The difficulty and empire lookups have no such guard, so GameDifficult
    		// and EmpireID must be valid indices.
    		String levelName = charLevel >= MessageModel.CharacterLevels.length ? "Hyperion Overlord" : MessageModel.CharacterLevels[charLevel];
    		labelTV2.setText(MessageFormat.format(charDesc, mCharacterModel.DisplayName, levelName, mCharacterModel.CharacterLevel(), MessageModel.GAME_DIFF_TITLES[mCharacterModel.GameDifficult], MessageModel.EMPIRE_NAMES_LOOKUP[mCharacterModel.EmpireID], mCharacterModel.ExperienceTotal, Common.CalculateSpaceCurrency(mCharacterModel.Credits)));
    		labelTV2.setPadding(6, 15, 6, 0);
    		
    		//add for top view
    		TextView labelTV3 = new TextView(this);
    		labelTV3.setText(mCharacterModel.DisplayName);
    		// Status 1 characters are shown in white bold italic; the same test below decides
    		// whether they also get the copy button.
    		if (mCharacterModel.CharacterStatus == 1) {
    			labelTV3.setTextColor(0xFFFFFFFF);
    			labelTV3.setTypeface(Typeface.DEFAULT, Typeface.BOLD_ITALIC);
    		}
    		// Weight 1 lets the name take the spare width of the top row, which pushes the copy
    		// button to the right edge.
    		labelTV3.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
			labelTV3.setPadding(25, 15, 6, 0);
    		
    		//create flag image
    		ImageView img = new ImageView(this);
    		img.setImageResource(Common.IconHelper.GetFlagIcon(mCharacterModel.EmpireID, getResources()));
    		
    		//add the flag and text
    		llh0.addView(img);
    		llh0.addView(labelTV3);
    		
    		//add copy button
    		if (mCharacterModel.CharacterStatus == 1) {
    			Button copyButton = new Button(this);
    			// The view id carries the character id offset by 1000, so character 7 becomes
    			// button 1007; onClick subtracts the same offset, so the two constants must change
    			// together.
    			copyButton.setId( (int)(mCharacterModel.Id + 1000) );
    			copyButton.setOnClickListener(new SendGameToElite());
    			copyButton.setText("Copy To Elite");
        		llh0.addView(copyButton);
    		}
    		
    		//add bottom text view
    		llh1.addView(labelTV2);
    		
    		//add linear hor to vers
    		llv.addView(llh0, layoutParams2);
    		llv.addView(llh1, layoutParams);
    		
    		//add linear ver to frame
    		linLay.addView(llv, layoutParams);

    		//add blank space
    		TextView spc = new TextView(this);
    		// A one-space TextView acts as a spacer between character entries.
    		spc.setText(" ");
    		linLay.addView(spc);
    		
    		// Advancing is what ends the loop, once isAfterLast becomes true after the last row.
    		c.moveToNext();
    	}
    }
    c.close();
    
	}//end protected override void OnResume
	
	/**
	 * Declared as an inner class so onClick can call setResult and finish on the enclosing
	 * activity.
	 */
	protected class SendGameToElite implements View.OnClickListener {
		
		public void onClick(View v) {
			int buttonId = v.getId();
			
			//-- get character and ship and all ranks and the log
			
			//get character
			int char_id = buttonId - 1000;
			// Opens its own adapter from the clicked view's context and closes it at the end of
			// onClick.
			StarTraderDbAdapter mStarTraderDbAdapter = new StarTraderDbAdapter(v.getContext());
			mStarTraderDbAdapter.open();
			Cursor cCharacter = mStarTraderDbAdapter.fetchCharacter(char_id);
	    	CharacterModel mCharacterModel = new CharacterModel(cCharacter);
	    	cCharacter.close();
	    	
	    	//get ship
	    	Cursor cShip = mStarTraderDbAdapter.fetchShip(mCharacterModel.ShipID);
	    	ShipModel mShipModel = new ShipModel(cShip);
	    	cShip.close();
	    	
	    	//fetch ranks for character, defaulting to an empty rank when none is stored
	    	Cursor rankCursor2 = mStarTraderDbAdapter.fetchCharacterRank(mCharacterModel.Id, 2L);
	    	RankModel rank2;
	    	// A fresh cursor sits before its first row, so isAfterLast is true here only when the
	    	// query returned nothing; that case builds a rank with zeros for its four values.
	    	if (!rankCursor2.isAfterLast())
	    		rank2 = new RankModel(rankCursor2);
	    	else
	    		rank2 = new RankModel(mCharacterModel.Id, 2, 0, 0, 0, 0);
	    	rankCursor2.close();
	    	
	    	Cursor rankCursor1 = mStarTraderDbAdapter.fetchCharacterRank(mCharacterModel.Id, 1L);
	    	RankModel rank1;
	    	if (!rankCursor1.isAfterLast())
	    		rank1 = new RankModel(rankCursor1);
	    	else
	    		rank1 = new RankModel(mCharacterModel.Id, 1, 0, 0, 0, 0);
	    	rankCursor1.close();
	    	
	    	Cursor rankCursor3 = mStarTraderDbAdapter.fetchCharacterRank(mCharacterModel.Id, 3L);
	    	RankModel rank3;
	    	if (!rankCursor3.isAfterLast())
	    		rank3 = new RankModel(rankCursor3);
	    	else
	    		rank3 = new RankModel(mCharacterModel.Id, 3, 0, 0, 0, 0);
	    	rankCursor3.close();
	    	
	    	Cursor rankCursor4 = mStarTraderDbAdapter.fetchCharacterRank(mCharacterModel.Id, 4L);
	    	RankModel rank4;
	    	if (!rankCursor4.isAfterLast())
	    		rank4 = new RankModel(rankCursor4);
	    	else
	    		rank4 = new RankModel(mCharacterModel.Id, 4, 0, 0, 0, 0);
	    	rankCursor4.close();
	    	
	    	Cursor rankCursor5 = mStarTraderDbAdapter.fetchCharacterRank(mCharacterModel.Id, 5L);
	    	RankModel rank5;
	    	if (!rankCursor5.isAfterLast())
	    		rank5 = new RankModel(rankCursor5);
	    	else
	    		rank5 = new RankModel(mCharacterModel.Id, 5, 0, 0, 0, 0);
	    	rankCursor5.close();
	    	
	    	Cursor rankCursor6 = mStarTraderDbAdapter.fetchCharacterRank(mCharacterModel.Id, 6L);
	    	RankModel rank6;
	    	if (!rankCursor6.isAfterLast())
	    		rank6 = new RankModel(rankCursor6);
	    	else
	    		rank6 = new RankModel(mCharacterModel.Id, 6, 0, 0, 0, 0);
	    	rankCursor6.close();
	    	
	    	// -- LOG --
	    	Cursor c8 = mStarTraderDbAdapter.fetchLog(mCharacterModel.Id);
	    	// Both arrays are sized by the row count and filled by cursor position, so LogTurns[i]
	    	// and LogEntry[i] describe the same row; column 2 supplies the turn and column 1 the
	    	// text.
	    	String[] LogEntry = new String[c8.getCount()];
	    	int[] LogTurns = new int[c8.getCount()];
	    	if (c8.moveToFirst()) {
	    		while (c8.isAfterLast() == false) {
	    			LogTurns[c8.getPosition()] = c8.getInt(2);
	    			LogEntry[c8.getPosition()] = c8.getString(1);
	    			c8.moveToNext();
	    		}
	    	}
	    	c8.close();
	    	
	    	// -- SCORES --
	    	Cursor c9 = mStarTraderDbAdapter.fetchScore(mCharacterModel.Id);
	    	ScoreModel mScore = new ScoreModel(c9);
	    	c9.close();
			
			//put data in bundle
			Bundle bundle = new Bundle();
			// Whoever receives the result must read these exact keys: ranks are stored as r1 to r6
			// by rank type, and the log as two parallel arrays.
			bundle.putSerializable("ship_model_extra",  mShipModel);
			bundle.putSerializable("character_model_extra",  mCharacterModel);
			
			bundle.putSerializable("r1",  rank1);
			bundle.putSerializable("r2",  rank2);
			bundle.putSerializable("r3",  rank3);
			bundle.putSerializable("r4",  rank4);
			bundle.putSerializable("r5",  rank5);
			bundle.putSerializable("r6",  rank6);

			bundle.putIntArray("logarray", LogTurns);
			bundle.putStringArray("logarray2", LogEntry);
			
			bundle.putSerializable("scoremo",  mScore);
			
			//give it to the parent
			Intent mIntent = new Intent();
			mIntent.putExtras(bundle);
			// The result is set before finish so the starting activity gets RESULT_OK with these
			// extras; finish only schedules the activity to end, so the adapter close after it
			// still runs.
			setResult(RESULT_OK, mIntent);
			
			//finish
			finish();
			
			//disconnect from database
			mStarTraderDbAdapter.close();
		}
		
	}
}
