/*
 * Lists every stored award, for all characters, with no filtering. Each row becomes an item built
 * the same way as on the per-character screen. The buttons close the screen or switch to the
 * possible-awards or per-character screens.
 */
package com.renrolix.games.startraders.menu;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrolix.games.startraders.R;
import com.renrolix.games.startraders.StarTraderActivity;
import com.renrolix.games.startraders.models.AwardModel;
import com.renrolix.games.startraders.models.MessageModel;

import java.text.MessageFormat;

public class AwardHistory extends StarTraderActivity {

	/** Called when the activity is first created. */
	@Override
		protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.main_awards);
        
        decorateBackground(R.id.view_root, R.drawable.st_ui_starfield);
        
        LayoutInflater inflater = LayoutInflater.from(this);
        connectDatabase();
        Cursor awards = mStarTraderDbAdapter.fetchAllAwards();
		
        LinearLayout container = (LinearLayout) findViewById(R.id.awards_list_container);
        
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.difficulty_array, android.R.layout.simple_spinner_item);

        
        // Every row is inflated and added, with no name filter. The cursor is advanced once per
        // pass and closed after the last row.
        while(awards.isAfterLast() == false) {
        	AwardModel mAward = new AwardModel(awards);
        	View awardLayout = inflater.inflate(R.layout.award_item, null);
        	
        	ImageView image = (ImageView) awardLayout.findViewById(R.id.award_icon);
        	image.setImageBitmap(mImageManager.getBitmap(this, AwardModel.AWARD_ICONS[mAward.AwardTypeId]));
        	
        	TextView text = (TextView) awardLayout.findViewById(R.id.award_title);
        	// GameDifficult picks the difficulty text by position in difficulty_array, so it must
        	// be a valid index.
        	text.setText(MessageModel.AWARD_TITLES[mAward.AwardTypeId] + ": " +  adapter.getItem(mAward.GameDifficult));
    		TextView descText = (TextView) awardLayout.findViewById(R.id.award_desc);
    		// Elite games show the AWARD_UNLOCKS_NOELITE text, and other games show AWARD_UNLOCKS.
    		if(isElite()) {
        		descText.setText(MessageFormat.format("The Captain {0} received this Award for {1}\n\n{2}", 
        				mAward.mCharName, MessageModel.AWARD_DESCS[mAward.AwardTypeId], MessageModel.AWARD_UNLOCKS_NOELITE[mAward.AwardTypeId]));
    		} else {
        		descText.setText(MessageFormat.format("The Captain {0} received this Award for {1}\n\n{2}", 
        				mAward.mCharName, MessageModel.AWARD_DESCS[mAward.AwardTypeId], MessageModel.AWARD_UNLOCKS[mAward.AwardTypeId]));            			
    		}
    		container.addView(awardLayout);
    		awards.moveToNext();
        }
        awards.close();

        Button mOptionButton = (Button)findViewById(R.id.sector_menu_cancel);
		mOptionButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
			finish();
			KeepMusicOn = true;
			}
			
		});	

		Button mOptionButtonPossible = (Button)findViewById(R.id.ShowAwardsPossible);
		mOptionButtonPossible.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				KeepMusicOn = true;
				Intent myIntent = new Intent(v.getContext(), AwardMenu.class);
				startActivity(myIntent);
				finish();
			}
			
		});	


		Button mOptionButtonCurrentCharacter = (Button)findViewById(R.id.ShowAwardsCharacter);
		mOptionButtonCurrentCharacter.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				KeepMusicOn = true;
				
				
				// No character extra is attached, so AwardCharacter falls back to the current
				// character read from the database.
				Intent myIntent = new Intent(v.getContext(), AwardCharacter.class);
				startActivity(myIntent);
				
				finish();
				
			}
			
		});	


	}	
}
