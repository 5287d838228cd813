package com.renrolix.games.startraders.status;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.renrolix.games.startraders.R;
import com.renrolix.games.startraders.StarTraderDbAdapter;
import com.renrolix.games.startraders.models.CharacterModel;
import com.renrolix.games.startraders.models.GameModel;
import com.renrolix.games.startraders.models.ShipCatalogStarter;

/**
 * The current captain of the status tests, made through the program's own adapter and models: a
 * captain of empire 1 at its homeworld with a starting ship, as the current game.
 */
class StatusFixture {

	final Context ctx = RuntimeEnvironment.getApplication();
	final StarTraderDbAdapter db = new StarTraderDbAdapter(ctx).open();
	final long sectorId;
	final long charId;
	final long shipId;

	/** Attributes 4 and skills 3 (level 1), 10 experience, officer 1 a first mate. */
	StatusFixture() {
		sectorId = ctx.getResources().getIntArray(R.array.faction_homeworlds)[1];
		charId = db.createCopyCharacter("Vance", 1, 0, 1234, 40, 10, 1, 1, 4, 4, 4, 4, 3, 3, 3, 3, 3, 3, 3, 10, 1, 0,
				60, (int) sectorId, CharacterModel.OFFICER_MATE, 0, 0);
		shipId = GameModel.SaveShipToDatabase("Lark", ShipCatalogStarter.STARTING_SHIPS[0], db, charId);
		db.updateShip_Status(shipId, 1, sectorId, charId);
		db.updateCharacterShip(charId, shipId);
		db.createCurrentGame(charId);
	}

	CharacterModel character() {
		Cursor c = db.fetchCharacter(charId);
		CharacterModel m = new CharacterModel(c);
		c.close();
		return m;
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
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

	/** All text shown in the view tree, joined by newlines. */
	static String allText(View view) {
		StringBuilder sb = new StringBuilder();
		if (view instanceof TextView) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				sb.append(allText(((ViewGroup) view).getChildAt(i)));
			}
		}
		return sb.toString();
	}
}
