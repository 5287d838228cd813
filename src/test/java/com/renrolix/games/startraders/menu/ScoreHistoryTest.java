package com.renrolix.games.startraders.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.backup.BackupManager;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.renrolix.games.startraders.MusicManager;
import com.renrolix.games.startraders.R;
import com.renrolix.games.startraders.StarTraderDbAdapter;
import com.renrolix.games.startraders.models.Common;
import com.renrolix.games.startraders.models.GameModel;
import com.renrolix.games.startraders.models.ShipCatalogStarter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScoreHistoryTest {

	final StarTraderDbAdapter db = new StarTraderDbAdapter(RuntimeEnvironment.getApplication()).open();

	@After
	public void close() {
		db.close();
		MusicManager.release();
	}

	/**
	 * A captain of this empire sailing a starting ship, made the current game with its six ranks,
	 * as the new-game and load flows leave one.
	 */
	public static long seedCaptain(StarTraderDbAdapter db, String name, int empire, int credits) {
		int sector = RuntimeEnvironment.getApplication().getResources().getIntArray(R.array.faction_homeworlds)[empire];
		long id = db.createCopyCharacter(name, empire, 0, credits, 2300, 150, 1, 1, 4, 5, 6, 7, 8, 9, 10, 11,
				12, 13, 14, 10, 0, 0, 120, sector, 0, 0, 0);
		long ship = GameModel.SaveShipToDatabase(name + " Star", ShipCatalogStarter.STARTING_SHIPS[0], db, id);
		db.updateCharacterShip(id, ship);
		db.createCurrentGame(id);
		Common.ReadyRanks(db, id);
		return id;
	}

	/** The roster's button with this id and label. */
	static Button button(ViewGroup root, int id, String label) {
		for (int i = 0; i < root.getChildCount(); i++) {
			View v = root.getChildAt(i);
			if (v instanceof Button && v.getId() == id && label.equals(((Button) v).getText().toString())) {
				return (Button) v;
			}
			if (v instanceof ViewGroup) {
				Button b = button((ViewGroup) v, id, label);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	static String text(ViewGroup root) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < root.getChildCount(); i++) {
			View v = root.getChildAt(i);
			if (v instanceof TextView) {
				s.append(((TextView) v).getText()).append('\n');
			} else if (v instanceof ViewGroup) {
				s.append(text((ViewGroup) v));
			}
		}
		return s.toString();
	}

	@Test
	public void rosterListsCaptainsAndContinuesTheLivingOne() {
		long fallen = seedCaptain(db, "Vane", 2, 50);
		db.killCharacter(fallen);
		long living = seedCaptain(db, "Ariel", 1, 12345);
		db.createCurrentGame(fallen);

		ScoreHistory roster = Robolectric.buildActivity(ScoreHistory.class,
				new Intent(RuntimeEnvironment.getApplication(), ScoreHistory.class)).setup().get();
		ViewGroup table = roster.findViewById(R.id.status_display_score_table);
		String shown = text(table);
		assertTrue(shown, shown.contains("Vane") && shown.contains("Ariel"));
		assertTrue(shown, shown.contains("12,345 in credits"));
		// The fallen captain's ship is culled; only the living one gets a Play button.
		assertEquals(0, db.count_Ships(fallen));
		assertEquals(1, db.count_Ships(living));
		assertNull(button(table, (int) fallen + 1000, "Play"));
		// This edition shows the cloud panel but not the copy panel.
		assertEquals(View.GONE, roster.findViewById(R.id.main_scores_copy).getVisibility());
		assertEquals(View.VISIBLE, roster.findViewById(R.id.main_scores_cloud).getVisibility());

		button(table, (int) fallen + 1000, "View").performClick();
		Intent view = shadowOf(roster).getNextStartedActivity();
		assertEquals(ScoreCharacter.class.getName(), view.getComponent().getClassName());
		assertEquals((int) fallen, view.getIntExtra("_id", 0));

		button(table, (int) living + 1000, "Play").performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(roster).getResultCode());
		assertTrue(roster.isFinishing());
		Cursor c = db.fetchCurrentCharacter();
		assertEquals(living, c.getLong(0));
		c.close();
		c = db.fetchAllCharacterRanks(living);
		assertEquals(6, c.getCount());
		c.close();
	}

	@Test
	public void cloudButtonAsksForABackupOnce() {
		ScoreHistory roster = Robolectric.buildActivity(ScoreHistory.class).setup().get();
		Button cloud = roster.findViewById(R.id.main_scores_cloud_button);
		cloud.performClick();
		assertFalse(cloud.isEnabled());
		assertTrue(ShadowToast.showedCustomToast("Google Backup Services ARE available.", R.id.toast_text));
		assertTrue(shadowOf(new BackupManager(roster)).isDataChanged());
	}
}
