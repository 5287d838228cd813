/*
 * Drives the score roster screen under Robolectric against a database adapter that each test
 * instance opens for itself. seedCaptain builds a playable captain through GameFixture, the roster
 * activity is started over those rows, and the recursive button helper finds per-captain buttons
 * inside the score table. The first test covers listing, ship culling, panel visibility, the View
 * launch and the Play result; the second covers the cloud button. After each test the adapter is
 * closed and the music manager released.
 */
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

import com.renrolix.games.startraders.GameFixture;
import com.renrolix.games.startraders.MusicManager;
import com.renrolix.games.startraders.R;
import com.renrolix.games.startraders.StarTraderDbAdapter;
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

	/**
	 * Opened in the field initializer, so each test method runs on a new instance with its own
	 * open adapter, which close() then shuts.
	 */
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
		// Every field is set before captain() and play() run; charId is read only after play() has
		// made this captain the current game.
		GameFixture g = new GameFixture(db);
		g.name = name;
		g.empire = empire;
		g.credits = credits;
		g.experienceTotal = 2300;
		g.experience = 150;
		g.attributes = new int[] { 4, 5, 6, 7 };
		g.skills = new int[] { 8, 9, 10, 11, 12, 13, 14 };
		g.turn = 120;
		// The captain starts docked at its own empire's homeworld sector.
		g.sectorId = GameFixture.homeworld(empire);
		g.captain(ShipCatalogStarter.STARTING_SHIPS[0], name + " Star");
		g.play();
		return g.charId;
	}

	/** The roster's button with this id and label. */
	static Button button(ViewGroup root, int id, String label) {
		// Matches on both id and label because a captain's View and Play buttons share the id
		// captainId + 1000, as the test looks both up with the same id.
		for (int i = 0; i < root.getChildCount(); i++) {
			View v = root.getChildAt(i);
			if (v instanceof Button && v.getId() == id && label.equals(((Button) v).getText().toString())) {
				return (Button) v;
			}
			// Searches nested groups depth-first, so the first match in child order wins; null
			// comes back only when no descendant matches.
			if (v instanceof ViewGroup) {
				Button b = button((ViewGroup) v, id, label);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	@Test
	public void rosterListsCaptainsAndContinuesTheLivingOne() {
		// Vane is killed before Ariel exists, then made the current game again after seeding
		// Ariel, so the later Play click has to switch the current game to Ariel.
		long fallen = seedCaptain(db, "Vane", 2, 50);
		db.killCharacter(fallen);
		long living = seedCaptain(db, "Ariel", 1, 12345);
		db.createCurrentGame(fallen);

		ScoreHistory roster = Robolectric.buildActivity(ScoreHistory.class,
				new Intent(RuntimeEnvironment.getApplication(), ScoreHistory.class)).setup().get();
		ViewGroup table = roster.findViewById(R.id.status_display_score_table);
		String shown = GameFixture.allText(table);
		assertTrue(shown, shown.contains("Vane") && shown.contains("Ariel"));
		// Ariel's 12345 credits are shown grouped with a comma.
		assertTrue(shown, shown.contains("12,345 in credits"));
		// The fallen captain's ship is culled; only the living one gets a Play button.
		assertEquals(0, db.count_Ships(fallen));
		assertEquals(1, db.count_Ships(living));
		// The id is the captain id cast to int plus 1000; a dead captain gets a View button but no
		// Play button.
		assertNull(button(table, (int) fallen + 1000, "Play"));
		// This edition shows the cloud panel but not the copy panel.
		assertEquals(View.GONE, roster.findViewById(R.id.main_scores_copy).getVisibility());
		assertEquals(View.VISIBLE, roster.findViewById(R.id.main_scores_cloud).getVisibility());

		// View opens ScoreCharacter and passes the captain id as an int extra, not a long.
		button(table, (int) fallen + 1000, "View").performClick();
		Intent view = shadowOf(roster).getNextStartedActivity();
		assertEquals(ScoreCharacter.class.getName(), view.getComponent().getClassName());
		assertEquals((int) fallen, view.getIntExtra("_id", 0));

		// Play returns RESULT_OK, finishes the roster and makes the living captain the current
		// character.
		button(table, (int) living + 1000, "Play").performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(roster).getResultCode());
		assertTrue(roster.isFinishing());
		Cursor c = db.fetchCurrentCharacter();
		assertEquals(living, c.getLong(0));
		c.close();
		c = db.fetchAllCharacterRanks(living);
		// The six rank rows that seedCaptain leaves are still there after the switch.
		assertEquals(6, c.getCount());
		c.close();
	}

	@Test
	public void cloudButtonAsksForABackupOnce() {
		// Built without an intent; the cloud panel does not need one.
		ScoreHistory roster = Robolectric.buildActivity(ScoreHistory.class).setup().get();
		Button cloud = roster.findViewById(R.id.main_scores_cloud_button);
		cloud.performClick();
		// The button disables itself after one click, and that is what limits the backup request
		// to a single one.
		assertFalse(cloud.isEnabled());
		assertTrue(ShadowToast.showedCustomToast("Google Backup Services ARE available.", R.id.toast_text));
		// The shadowed BackupManager records the data-changed request that the click made.
		assertTrue(shadowOf(new BackupManager(roster)).isDataChanged());
	}
}
