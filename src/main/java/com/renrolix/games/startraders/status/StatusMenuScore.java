/*
 * Shows one captain's score sheet. It gives the name with the captain's turn as a date, then a
 * summary of level, difficulty, experience, credits, ships with their cost, mutinies, lootings,
 * prison stays and searches. After that come blocks for battles, victories, contracts and lands.
 * The captain comes from the intent or is the current one in the database, and a single score
 * record fetched by that captain's id supplies every tally. Unlike the other status screens there
 * is no cycle button; cancel and the back key are the only exits, and both set KeepMusicOn.
 */
package com.renrolix.games.startraders.status;

import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renrolix.games.startraders.R;
import com.renrolix.games.startraders.StarTraderActivity;
import com.renrolix.games.startraders.models.CharacterModel;
import com.renrolix.games.startraders.models.Common;
import com.renrolix.games.startraders.models.MessageModel;
import com.renrolix.games.startraders.models.ScoreModel;

/**
 * A captain's score: the captain's standing and the tallies kept for battles, victories,
 * contracts and lands.
 */
public class StatusMenuScore extends StarTraderActivity {
	private CharacterModel mCharacterModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.status_display_score);
		decorateBackground(R.id.view_root, R.drawable.st_ui_status);

		Bundle extras = getIntent().getExtras();
		// The score history passes a stored captain; the map and the records hall pass none, and
		// the current captain is shown.
		mCharacterModel = extras != null ? (CharacterModel) extras.getSerializable("character_model_extra") : null;

		// Precedes the fallback lookup and the score fetch, both of which go through
		// mStarTraderDbAdapter.
		connectDatabase();
		if (mCharacterModel == null) {
			Cursor c = mStarTraderDbAdapter.fetchCurrentCharacter();
			mCharacterModel = new CharacterModel(c);
			c.close();
		}

		// Fetched by the resolved captain's id, so a stored captain passed in shows its own
		// tallies, not the current captain's.
		Cursor c = mStarTraderDbAdapter.fetchScore(mCharacterModel.Id);
		ScoreModel mScore = new ScoreModel(c);
		// The ScoreModel is built from the cursor before it is closed here; the text setup below
		// reads only the model.
		c.close();

		((Button) findViewById(R.id.menu_cancel)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				KeepMusicOn = true;
			}
		});

		((TextView) findViewById(R.id.status_display_character_name)).setText(mCharacterModel.DisplayName + "\n"
				+ Common.CalculateCurrentDisplayDate(mCharacterModel.Turn));

		// Levels past the end of CharacterLevels get the overlord title.
		((TextView) findViewById(R.id.score_cap_desc)).setText(String.format(
				"Level %1$d %2$s\nDifficulty: %3$s\nExperience: %4$d\nCredits: %5$s\nShips: %6$d (%7$s)\nMutinies: %8$d\nLooted: %9$d\nPrison: %10$d\nSearched: %11$d",
				mCharacterModel.CharacterLevel(),
				mCharacterModel.CharacterLevel() >= MessageModel.CharacterLevels.length ? getString(R.string.hyperion_overlord)
						: MessageModel.CharacterLevels[mCharacterModel.CharacterLevel()],
				MessageModel.GAME_DIFF_TITLES[mCharacterModel.GameDifficult], mCharacterModel.ExperienceTotal,
				Common.CalculateSpaceCurrency(mCharacterModel.Credits), mScore.score_ship, Common.CalculateSpaceCurrency(mScore.score_ship_cost),
				mScore.score_mute, mScore.score_loot, mScore.score_pris, mScore.score_srch));
		((TextView) findViewById(R.id.score_bat_desc)).setText(String.format("Fought: %1$d\nWon: %2$d\nLost: %3$d",
				mScore.score_b, mScore.score_bw, mScore.score_bl));
		((TextView) findViewById(R.id.score_vic_desc)).setText(String.format("Destroyed: %1$d\nCargo Taken: %2$d\nCrew Enslaved: %3$d",
				mScore.score_dest, mScore.score_crgo, mScore.score_crew));
		((TextView) findViewById(R.id.score_job_desc)).setText(String.format("Accepted: %1$d\nRejected: %2$d\nWon: %3$d\nFailed: %4$d\nExpired: %5$d",
				mScore.score_acc, mScore.score_rej, mScore.score_won, mScore.score_fal, mScore.score_exp));
		((TextView) findViewById(R.id.score_land_desc)).setText(String.format("Explored: %1$d\nHarvested: %2$d",
				mScore.score_expl, mScore.score_harv));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a back press closes the screen; repeats of a held key go to the
		// default handler.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			KeepMusicOn = true;
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
