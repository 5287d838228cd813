package com.renrolix.games.startraders.status;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.renrolix.games.startraders.GameFixture;
import com.renrolix.games.startraders.models.CharacterModel;
import com.renrolix.games.startraders.models.ShipCatalogStarter;

/**
 * The current captain of the status tests, made through the program's own adapter and models: a
 * captain of empire 1 at its homeworld with a starting ship, as the current game.
 */
class StatusFixture extends GameFixture {

	/** Attributes 4 and skills 3 (level 1), 10 experience of 40, wanted by the great houses, officer 1 a first mate. */
	StatusFixture() {
		name = "Vance";
		credits = 1234;
		experienceTotal = 40;
		experience = 10;
		attributes = new int[] { 4, 4, 4, 4 };
		clanCriminal = 1;
		turn = 60;
		officer1 = CharacterModel.OFFICER_MATE;
		sailing = true;
		captain(ShipCatalogStarter.STARTING_SHIPS[0], "Lark");
		db.createCurrentGame(charId);
	}

	/** The button with this label, for the tab buttons a layout binds by android:onClick. */
	static Button button(View view, String label) {
		if (view instanceof Button && label.contentEquals(((Button) view).getText())) {
			return (Button) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				Button b = button(((ViewGroup) view).getChildAt(i), label);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}
}
