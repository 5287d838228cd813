/*
 * Runs new-game setup as a chain of two child screens. The confirm button checks the trimmed name
 * and starts the character designer. That designer's result is kept in mCharacterModel and at once
 * launches the ship designer, whose ship is priced against STARTING_FUNDS. saveNewGame then writes
 * the character first, because the ship row needs its id, links the ship back to it, and adds the
 * current game and ranks. The name field and both spinners are read only at save time, not when
 * confirm is pressed.
 */
package com.renrolix.games.startraders.menu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.renrolix.games.startraders.R;
import com.renrolix.games.startraders.StarTraderActivity;
import com.renrolix.games.startraders.models.CharacterModel;
import com.renrolix.games.startraders.models.Common;
import com.renrolix.games.startraders.models.GameModel;
import com.renrolix.games.startraders.models.MessageModel;
import com.renrolix.games.startraders.models.ShipModel;
import com.renrolix.games.startraders.models.Toaster;

/**
 * A new game: the captain's name, faction and difficulty, then the character designer and the
 * ship designer, each for its result. The captain, ship, ranks and current game are saved and
 * RESULT_OK goes back to MainMenu.
 */
public class NewCharacter extends StarTraderActivity {

	private static final int ACTIVITY_CHAR_DESIGNER = 1;
	private static final int ACTIVITY_STAR_DESIGNER = 2;
	/** The ship designer's budget: what the ship does not cost is the captain's first credits. */
	private static final int STARTING_FUNDS = 118000;
	private static final int FULL_HEALTH = 10;
	/** The sector map welcomes a captain on turn 1 (CellMap). */
	private static final int FIRST_TURN = 1;

	/**
	 * Null until the character designer returns a result; a ship result that arrives while it is
	 * still null is ignored.
	 */
	private CharacterModel mCharacterModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_character);
		decorateBackground(R.id.view_root, R.drawable.st_ui_status);

		Spinner empires = (Spinner) findViewById(R.id.new_character_select_empire_spinner);
		// Spinner positions follow EMPIRE_NAMES_LOOKUP, so the selected position is the empire id
		// that saveNewGame stores and also uses to pick the homeworld.
		ArrayAdapter<String> empireAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, MessageModel.EMPIRE_NAMES_LOOKUP);
		empireAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		empires.setAdapter(empireAdapter);

		Spinner difficulty = (Spinner) findViewById(R.id.new_character_select_difficulty_spinner);
		ArrayAdapter<CharSequence> difficultyAdapter = ArrayAdapter.createFromResource(this, R.array.difficulty_array, android.R.layout.simple_spinner_item);
		difficultyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		difficulty.setAdapter(difficultyAdapter);
		// The difficulty position is saved as the game difficulty itself, so the preselected
		// position is the GAME_DIFF_NORM value.
		difficulty.setSelection(GameModel.GAME_DIFF_NORM);

		((Button) findViewById(R.id.confirm_new_character_create)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The name is trimmed first: "  Al " counts as two letters and is refused.
				if (getDisplayName().length() < 3) {
					Toaster.ShowErrorToast(NewCharacter.this, "The Captain's name needs at least three letters.", R.drawable.hazard);
					return;
				}
				// No model is handed over, so the designer starts from its own defaults.
				Intent myIntent = new Intent(NewCharacter.this, NewCharacter_CharDesigner.class);
				myIntent.putExtra("character_model_extra", (CharacterModel) null);
				KeepMusicOn = true;
				startActivityForResult(myIntent, ACTIVITY_CHAR_DESIGNER);
			}
		});
	}

	private String getDisplayName() {
		return ((EditText) findViewById(R.id.new_character_display_name_edittext)).getText().toString().trim();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled designer, or one with no data, leaves the player on this screen, where
		// confirm starts the chain again.
		if (resultCode != RESULT_OK || data == null)
			return;

		if (requestCode == ACTIVITY_CHAR_DESIGNER) {
			mCharacterModel = (CharacterModel) data.getSerializableExtra("character_model_extra");
			KeepMusicOn = true;
			startActivityForResult(new Intent(this, NewCharacter_StarDesigner.class), ACTIVITY_STAR_DESIGNER);
		} else if (requestCode == ACTIVITY_STAR_DESIGNER && mCharacterModel != null) {
			ShipModel ship = (ShipModel) data.getSerializableExtra("ship_model_extra");
			// The designer hands back its design on Cancel and Back too; one over budget is not bought.
			if (ship.ShipCost > STARTING_FUNDS) {
				Toaster.ShowErrorToast(this, "The Captain does not have enough Credits for this ship.", R.drawable.hazard);
				return;
			}
			saveNewGame(ship);
			setResult(RESULT_OK);
			KeepMusicOn = true;
			finish();
		}
	}

	private void saveNewGame(ShipModel ship) {
		int empire = ((Spinner) findViewById(R.id.new_character_select_empire_spinner)).getSelectedItemPosition();
		int difficulty = ((Spinner) findViewById(R.id.new_character_select_difficulty_spinner)).getSelectedItemPosition();
		// faction_homeworlds needs an entry for every empire position, or this lookup runs past
		// the array.
		int sector = getResources().getIntArray(R.array.faction_homeworlds)[empire];
		CharacterModel c = mCharacterModel;

		connectDatabase();
		// Starting credits are what the ship left of the budget, e.g. 118000 - 95000 = 23000; the
		// cost check above keeps this at 0 or more.
		long char_id = mStarTraderDbAdapter.createCopyCharacter(getDisplayName(), empire, 0L,
				STARTING_FUNDS - ship.ShipCost, c.ExperienceTotal, c.Experience, difficulty, c.CharacterTypeId,
				c.Charisma, c.Quickness, c.Wisdom, c.Strength, c.Negotiate, c.Explorer, c.Intimidate,
				c.Pilot, c.Warrior, c.Tactics, c.Stealth, FULL_HEALTH, 0, 0, FIRST_TURN, sector,
				c.Officer1, c.Officer2, c.Officer3);

		// Set before saving, so the stored ship starts in the homeworld sector under the captain's
		// empire.
		ship.ShipEmpireId = empire;
		ship.ShipSectorId = sector;
		long ship_id = GameModel.SaveShipToDatabase(ship.ShipDisplayName, ship, mStarTraderDbAdapter, char_id);
		// The ship id exists only once its row is written, so the character is linked to it in a
		// second step.
		mStarTraderDbAdapter.updateCharacterShip(char_id, ship_id);
		mStarTraderDbAdapter.createCurrentGame(char_id);
		Common.ReadyRanks(mStarTraderDbAdapter, char_id);
	}
}
