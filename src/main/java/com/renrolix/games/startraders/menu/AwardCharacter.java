/*
 * Lists the awards of one character: the character passed in the extras, or else the current
 * character from the database. Each award row becomes an inflated item showing an icon, a title
 * with the difficulty name, and a description. Three buttons close the screen or switch to the
 * possible-awards or all-awards screens.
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
import com.renrolix.games.startraders.models.CharacterModel;
import com.renrolix.games.startraders.models.MessageModel;

import java.text.MessageFormat;

public class AwardCharacter extends StarTraderActivity {

	private CharacterModel mCharacterModel;

	/** Called when the activity is first created. */
	@Override
		protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.main_awards_character);
        
        decorateBackground(R.id.view_root, R.drawable.st_ui_starfield);
        
        Bundle extras = getIntent().getExtras(); 
        // Extras are optional here. AwardHistory starts this screen with none, which triggers the
        // fallback below.
        mCharacterModel = extras != null ? (CharacterModel) extras.getSerializable("character_model_extra") : null;
        connectDatabase();
        
        
        // No character was passed in, so assume it's the current character
		if (mCharacterModel == null) {  
			Cursor cCurrentCharacter = mStarTraderDbAdapter.fetchCurrentCharacter();
			// With no current character, mCharacterModel stays null. The list is then left empty,
			// but the buttons below are still bound.
			if(cCurrentCharacter.getCount() > 0) {
				mCharacterModel = new CharacterModel(cCurrentCharacter);
			}
			cCurrentCharacter.close();
		}
        
        
        if(mCharacterModel != null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            connectDatabase();
            Cursor awards = mStarTraderDbAdapter.fetchAwardsByCharacter(mCharacterModel.Id);
			
            LinearLayout container = (LinearLayout) findViewById(R.id.awards_list_container);
            
            // Used only to turn the stored difficulty index into its display text from
            // difficulty_array.
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.difficulty_array, android.R.layout.simple_spinner_item);

            
            // Walks the cursor from its current position until it is past the last row. An empty
            // cursor reports isAfterLast as true, so the loop is skipped.
            while(awards.isAfterLast() == false) {
            	AwardModel mAward = new AwardModel(awards);
            	
            	// Rows are shown only when the stored captain name equals the character's
            	// DisplayName. Rows that fail this check are skipped but still advanced past
            	// below.
            	if(mAward.mCharName.equals(mCharacterModel.DisplayName)) {

                	View awardLayout = inflater.inflate(R.layout.award_item, null);
                	
                	ImageView image = (ImageView) awardLayout.findViewById(R.id.award_icon);
                	// AwardTypeId indexes the parallel arrays AWARD_ICONS, AWARD_TITLES,
                	// AWARD_DESCS and the two unlock arrays, so it must be in range for each of
                	// them.
                	image.setImageBitmap(mImageManager.getBitmap(this, AwardModel.AWARD_ICONS[mAward.AwardTypeId]));
                	
                	TextView text = (TextView) awardLayout.findViewById(R.id.award_title);
                	text.setText(MessageModel.AWARD_TITLES[mAward.AwardTypeId] + ": " +  adapter.getItem(mAward.GameDifficult));
            		TextView descText = (TextView) awardLayout.findViewById(R.id.award_desc);
            		// Elite games take the third line from AWARD_UNLOCKS_NOELITE, and other games
            		// from AWARD_UNLOCKS. The rest of the text is the same in both cases.
            		if(isElite()) {
                		descText.setText(MessageFormat.format("The Captain {0} received this Award for {1}\n\n{2}", 
                				mAward.mCharName, MessageModel.AWARD_DESCS[mAward.AwardTypeId], MessageModel.AWARD_UNLOCKS_NOELITE[mAward.AwardTypeId]));
            		} else {
                		descText.setText(MessageFormat.format("The Captain {0} received this Award for {1}\n\n{2}", 
                				mAward.mCharName, MessageModel.AWARD_DESCS[mAward.AwardTypeId], MessageModel.AWARD_UNLOCKS[mAward.AwardTypeId]));            			
            		}
            		container.addView(awardLayout);
            	}
            	// Sits outside the name check so that skipped rows still advance the cursor.
            	// Without it the loop would never end.
            	awards.moveToNext();
            }
            awards.close();

        
        }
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
				// Switches screens instead of stacking them: the new screen starts and this one
				// finishes.
				Intent myIntent = new Intent(v.getContext(), AwardMenu.class);
				startActivity(myIntent);
				finish();
			}
			
		});	


		Button mOptionButtonPastHistory = (Button)findViewById(R.id.ShowAwardsComplete);
		mOptionButtonPastHistory.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				KeepMusicOn = true;
				Intent myIntent = new Intent(v.getContext(), AwardHistory.class);
				startActivity(myIntent);
				finish();
				
			}
			
		});	

	}	
}
