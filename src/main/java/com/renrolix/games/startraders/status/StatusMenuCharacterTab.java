/*
 * Shows the current captain's status tab. onCreate loads the current character, and that
 * character's ship, from the database instead of taking them from intent extras. The rw_char extra
 * decides readWrite, which gates the experience button and is passed on to the officers screen and
 * the sibling tabs. go_ship and go_hold start the other tab and finish this one. Experience and
 * officers are started for a result, so a changed character can be redrawn by populateData. Other
 * screens are opened through open, and cancel or Back leaves through saveAndFinish.
 */
package com.renrolix.games.startraders.status;

import android.app.Activity;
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
import com.renrolix.games.startraders.models.ShipModel;

/**
 * Status tab for the current captain: name, level, experience, credits, health, attributes, skills
 * and officers. It leads to the ship and hold tabs and to the experience, officers, politics,
 * rumors, conflicts, contracts, score and events screens. Like its sibling tabs it is always
 * rebuilt from the database.
 */
public class StatusMenuCharacterTab extends StarTraderActivity {
	/**
	 * Only these two request codes are redrawn in onActivityResult; screens opened through open
	 * are started without one.
	 */
	private static final int ACTIVITY_EXPERIENCE = 1;
	private static final int ACTIVITY_OFFICERS = 2;

	/**
	 * Replaced whenever experience or officers returns a character, so later hand-offs pass the
	 * updated one.
	 */
	private CharacterModel mCharacterModel = null;
	/**
	 * The ship is loaded once from the character's ShipID and is only passed on to the sibling
	 * tabs; this tab does not display it.
	 */
	private ShipModel mShipModel;
	/**
	 * False unless onCreate sets it. Extras that are present but lack rw_char leave it false,
	 * which disables the experience button.
	 */
	private boolean readWrite;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();

		setContentView(R.layout.status_display_character);
		decorateBackground(R.id.view_root, R.drawable.st_ui_status);

		// missing extras are treated as read write, as in the ship and hold tabs.
		if (extras == null || extras.getBoolean("rw_char", false)) {
			readWrite = true;
		}

		// The fetches below use mStarTraderDbAdapter, so the connection is opened first.
		connectDatabase();

		Cursor cCurrentCharacter = mStarTraderDbAdapter.fetchCurrentCharacter();

		// The character row is read first because its ShipID selects the ship row; each cursor is
		// closed once its model is built.
		mCharacterModel = new CharacterModel(cCurrentCharacter);
		cCurrentCharacter.close();

		Cursor cShip = mStarTraderDbAdapter.fetchShip(mCharacterModel.ShipID);

		mShipModel = new ShipModel(cShip);
		cShip.close();

		populateData();

		bindButtons();
	}

	/**
	 * Experience and officers hand back the changed character, which is shown again here.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled screen, or a result without an intent, keeps the current character on
		// display.
		if ((requestCode == ACTIVITY_EXPERIENCE || requestCode == ACTIVITY_OFFICERS) && resultCode == RESULT_OK && data != null) {
			mCharacterModel = (CharacterModel) data.getExtras().getSerializable("character_model_extra");
			// populateData reads only the character, so it can be run again to redraw the new
			// values.
			populateData();
		}
	}

	/**
	 * Restarting this tab reloads the character from the database, since onCreate takes only
	 * rw_char from the extras and ignores the ship passed along.
	 */
	public void go_character(View v) {
		Intent i = new Intent(v.getContext(), StatusMenuCharacterTab.class);

		i.putExtra("ship_model_extra", mShipModel);
		i.putExtra("rw_char", readWrite);
		KeepMusicOn = true;

		startActivity(i);

		finish();
	}

	/**
	 * The ship and readWrite are passed on so the ship tab keeps the same mode; this tab finishes,
	 * so the tabs replace one another instead of stacking.
	 */
	public void go_ship(View v) {
		Intent i = new Intent(v.getContext(), StatusMenuShipTab.class);

		i.putExtra("ship_model_extra", mShipModel);
		i.putExtra("rw_char", readWrite);
		KeepMusicOn = true;

		startActivity(i);

		finish();
	}

	/**
	 * The same hand-off as go_ship, to the hold tab.
	 */
	public void go_hold(View v) {
		Intent i = new Intent(v.getContext(), StatusMenuHoldTab.class);

		i.putExtra("ship_model_extra", mShipModel);
		i.putExtra("rw_char", readWrite);
		KeepMusicOn = true;

		startActivity(i);

		finish();
	}

	/**
	 * Opens a screen that is handed the current character and shows this tab again when it closes.
	 */
	private void open(Class<?> screen) {
		// These screens get the character but not readWrite.
		Intent i = new Intent(this, screen);

		i.putExtra("character_model_extra", mCharacterModel);
		KeepMusicOn = true;

		// Started without a request code, so nothing they return reaches onActivityResult.
		startActivity(i);
	}

	private void bindButtons() {
		Button experience = (Button) findViewById(R.id.status_display_character_experience_button);

		// Spending experience writes to the database, so a read only status (during combat) offers
		// no spending.
		experience.setEnabled(readWrite);
		experience.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Started for a result, so the character with its spent experience comes back to
				// onActivityResult.
				Intent i = new Intent(v.getContext(), StatusMenuExperience.class);

				i.putExtra("character_model_extra", mCharacterModel);
				KeepMusicOn = true;

				startActivityForResult(i, ACTIVITY_EXPERIENCE);
			}
		});

		((Button) findViewById(R.id.status_display_ship_officers)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unlike experience, officers stays reachable in read only mode and is told the
				// mode through rw_char.
				Intent i = new Intent(v.getContext(), StatusMenuOfficers.class);

				i.putExtra("character_model_extra", mCharacterModel);
				i.putExtra("rw_char", readWrite);
				KeepMusicOn = true;

				startActivityForResult(i, ACTIVITY_OFFICERS);
			}
		});

		((Button) findViewById(R.id.status_display_character_politics_button)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Politics, rumors, conflicts, contracts, score and events all open the same way,
				// through open.
				open(StatusMenuPolitics.class);
			}
		});

		((Button) findViewById(R.id.status_display_character_rumors_button)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				open(StatusMenuRumors.class);
			}
		});

		((Button) findViewById(R.id.status_display_character_conflict_button)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				open(StatusMenuConflicts.class);
			}
		});

		((Button) findViewById(R.id.status_display_ship_contracts)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				open(StatusMenuContracts.class);
			}
		});

		((Button) findViewById(R.id.status_display_ship_score)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				open(StatusMenuScore.class);
			}
		});

		((Button) findViewById(R.id.status_display_character_events_button)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				open(StatusMenuEvents.class);
			}
		});

		((Button) findViewById(R.id.menu_cancel)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel leaves the same way as the Back key.
				saveAndFinish();
			}
		});
	}

	/**
	 * Called from onCreate and again after a returned character; it fills the text fields from
	 * mCharacterModel, string resources and the MessageModel tables.
	 */
	private void populateData() {
		((TextView) findViewById(R.id.status_display_character_name)).setText(mCharacterModel.DisplayName);
		((TextView) findViewById(R.id.status_display_turn_date)).setText(Common.CalculateCurrentDisplayDate(mCharacterModel.Turn));
		((TextView) findViewById(R.id.status_display_character_bank)).setText(Common.CalculateSpaceCurrency(mCharacterModel.Credits));
		((TextView) findViewById(R.id.status_display_character_health)).setText(Common.CalculateCondition(mCharacterModel.Health));
		((TextView) findViewById(R.id.status_display_character_level)).setText(getString(R.string.level) + mCharacterModel.CharacterLevel());
		((TextView) findViewById(R.id.status_display_character_experience)).setText(getString(R.string.xp) + mCharacterModel.Experience
				+ " [" + mCharacterModel.ExperienceTotal + "]");

		// Levels past the end of CharacterLevels get the overlord title, as on the experience screen.
		((TextView) findViewById(R.id.status_display_character_level_title)).setText(mCharacterModel.CharacterLevel() >= MessageModel.CharacterLevels.length
				? getString(R.string.hyperion_overlord) : MessageModel.CharacterLevels[mCharacterModel.CharacterLevel()]);
		((TextView) findViewById(R.id.status_display_character_gamediff)).setText(MessageModel.GAME_DIFF_TITLES[mCharacterModel.GameDifficult]);

		((TextView) findViewById(R.id.status_display_character_charisma)).setText(Integer.toString(mCharacterModel.Charisma));
		((TextView) findViewById(R.id.status_display_character_wisdom)).setText(Integer.toString(mCharacterModel.Wisdom));
		((TextView) findViewById(R.id.status_display_character_quickness)).setText(Integer.toString(mCharacterModel.Quickness));
		((TextView) findViewById(R.id.status_display_character_strength)).setText(Integer.toString(mCharacterModel.Strength));
		((TextView) findViewById(R.id.status_display_character_explorer)).setText(Integer.toString(mCharacterModel.Explorer));
		((TextView) findViewById(R.id.status_display_character_intimidate)).setText(Integer.toString(mCharacterModel.Intimidate));
		((TextView) findViewById(R.id.status_display_character_pilot)).setText(Integer.toString(mCharacterModel.Pilot));
		((TextView) findViewById(R.id.status_display_character_negotiate)).setText(Integer.toString(mCharacterModel.Negotiate));
		((TextView) findViewById(R.id.status_display_character_stealth)).setText(Integer.toString(mCharacterModel.Stealth));
		((TextView) findViewById(R.id.status_display_character_tactics)).setText(Integer.toString(mCharacterModel.Tactics));
		((TextView) findViewById(R.id.status_display_character_warrior)).setText(Integer.toString(mCharacterModel.Warrior));

		// Officer slot 0 is no officer; any other value indexes OFFICER_TITLES.
		((TextView) findViewById(R.id.status_display_character_officer1)).setText(mCharacterModel.Officer1 == 0 ? getString(R.string.no_first_off)
				: MessageModel.OFFICER_TITLES[mCharacterModel.Officer1]);
		((TextView) findViewById(R.id.status_display_character_officer2)).setText(mCharacterModel.Officer2 == 0 ? getString(R.string.no_second_off)
				: MessageModel.OFFICER_TITLES[mCharacterModel.Officer2]);
		((TextView) findViewById(R.id.status_display_character_officer3)).setText(mCharacterModel.Officer3 == 0 ? getString(R.string.no_third_off)
				: MessageModel.OFFICER_TITLES[mCharacterModel.Officer3]);

		((ImageView) findViewById(R.id.status_display_sector_flag)).setImageBitmap(mImageManager.getBitmap(this,
				Common.IconHelper.GetFlagIcon(mCharacterModel.EmpireID, getResources())));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Defaults to true and is overwritten only for other keys, so a Back press reports itself
		// handled.
		boolean result = true;

		// Repeats of a held Back key go to the superclass, so only the first press leaves.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			saveAndFinish();
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	/**
	 * When hosted inside a parent activity, the result is set on the parent, as in the ship tab.
	 */
	private void saveAndFinish() {
		// getParent is null when this tab runs on its own; when it is hosted, the result goes on
		// the parent instead.
		if (getParent() == null) {
			setResult(Activity.RESULT_OK);
		} else {
			getParent().setResult(Activity.RESULT_OK);
		}

		// No intent is returned; callers learn only RESULT_OK.
		finish();
		KeepMusicOn = true;
	}
}
