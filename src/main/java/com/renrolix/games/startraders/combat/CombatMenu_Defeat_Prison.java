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
import com.renrolix.games.startraders.models.ShipModel;
import com.renrolix.games.startraders.models.Toaster;

/**
 * Shown when a patrol, smuggler or bounty hunter arrests the captain after a defeat. The ship is
 * searched and its contraband (artifacts, weapons, electronics) confiscated, the captain serves a
 * sentence of 10 turns, 5 more when the captors were attacked, and the idle crew loses one morale
 * point; the prison tally of the score card goes up by one. CombatMenu skips its own five-turn
 * penalty for this screen (request 1), since the sentence already costs time. The player leaves
 * with result 3.
 */
public class CombatMenu_Defeat_Prison extends StarTraderActivity {

	private CharacterModel mCharacterModel;
	private ShipModel mShipModel;
	private ShipModel mHostileShip = null;
	private CharacterModel mHosileCharacter = null;
	private int mSentence = 0;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final Bundle extras = getIntent().getExtras();
		mShipModel = (ShipModel)extras.getSerializable("ship_model_extra");
		mHostileShip = (ShipModel)extras.getSerializable("ship2_model_extra");
		mCharacterModel = (CharacterModel)extras.getSerializable("character_model_extra");
		mHosileCharacter = (CharacterModel)extras.getSerializable("character2_model_extra");

		setContentView(R.layout.combat_menu_defeat_prison);
		decorateBackground(R.id.view_root, R.drawable.st_ui_starfield);

		connectDatabase();
		imprisonCaptain();
		populateData();
		bindButtons();
		disconnectDatabase();
	}

	private void bindButtons() {
		Button done_btn = (Button) findViewById(R.id.btn_game_over);
		done_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(3);
				KeepMusicOn = true;
				finish();
			}
		});
	}

	private void imprisonCaptain() {
		//The ship is searched and the contraband is seized
		String seized = CombatMenu_Defeat_Searched.confiscateContraband(mStarTraderDbAdapter, mShipModel);

		//The sentence: longer when we fired on our captors
		mSentence = 10;
		if (mHosileCharacter.EnemyWasAttacked) {
			mSentence += 5;
		}
		mCharacterModel.Turn += mSentence;
		mStarTraderDbAdapter.updateCharacterTurn(mCharacterModel.Id, mCharacterModel.Turn);

		//The crew waits idle for its Captain
		mShipModel.ShipMorale--;
		mStarTraderDbAdapter.updateShip_Morale(mShipModel.Id, mShipModel.ShipMorale);

		mStarTraderDbAdapter.updateScore_Prison(mCharacterModel.Id);

		mStarTraderDbAdapter.createLogEntry(mCharacterModel.Id, mCharacterModel.Turn, String.format("I was arrested by the %s and served %d weeks in a cell before I was allowed back aboard the %s.%s",
				mHosileCharacter.DisplayName, mSentence, mShipModel.ShipDisplayName, (seized.length() > 0) ? "  Our contraband was confiscated." : ""));

		if (seized.length() > 0) {
			Toaster.ShowOperationToast(this, seized, R.drawable.wanted);
		}
	}

	private void populateData() {
		//Images
		((ImageView)findViewById(R.id.character_flag)).setImageBitmap(mImageManager.getBitmap(this, Common.IconHelper.GetFlagIcon((int)mHostileShip.ShipEmpireId, getResources())));

		//Border (Dashboard), dated after the sentence
		((TextView)findViewById(R.id.sector_menu_docked_display_name)).setText(mHostileShip.ShipDisplayName + "\n" + Common.CalculateCurrentDisplayDate(mCharacterModel.Turn));

		((TextView)findViewById(R.id.combat_menu_defeat_desc2)).setText(String.format("The Captain was arrested by %s, tried before a military tribunal and sentenced to %d weeks in a prison cell.\n\nThe ship was searched from bow to stern and any contraband aboard was confiscated.  The Crew waited idle in orbit and is demoralized.", mHosileCharacter.DisplayName, mSentence));
	}

	@Override
	public boolean onKeyDown(int KeyCode, KeyEvent event) {
		switch(KeyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (event.getRepeatCount() == 0) {
					setResult(3);
					KeepMusicOn = true;
					finish();
					return true;
				}
				break;
		}

		return super.onKeyDown(KeyCode, event);
	}
}
