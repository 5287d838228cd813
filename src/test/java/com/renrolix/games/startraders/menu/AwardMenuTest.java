/*
 * Checks the award catalogue screen. It has one row per award type, marked unlocked once any
 * captain earned that award at a difficulty at or beyond its threshold. The test also checks which
 * store panels are shown and the link to the full history. Captains and awards are seeded with the
 * same helper the history tests use.
 */
package com.renrolix.games.startraders.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrolix.games.startraders.MusicManager;
import com.renrolix.games.startraders.R;
import com.renrolix.games.startraders.StarTraderDbAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AwardMenuTest {

	/**
	 * A new adapter is opened for each test method and closed in close().
	 */
	final StarTraderDbAdapter db = new StarTraderDbAdapter(RuntimeEnvironment.getApplication()).open();

	@After
	public void close() {
		db.close();
		MusicManager.release();
	}

	/**
	 * The row index is the award type: the list holds one row per type in type order, so Most
	 * Wanted (type 2) is row 2.
	 */
	private static String title(ViewGroup list, int type) {
		return ((TextView) list.getChildAt(type).findViewById(R.id.award_title)).getText().toString();
	}

	@Test
	public void awardsUnlockByTheHardestDifficultyTheyWereEarnedAt() {
		long vane = ScoreHistoryTest.seedCaptain(db, "Vane", 2, 0);
		long ariel = ScoreHistoryTest.seedCaptain(db, "Ariel", 1, 0);
		// Most Wanted (2) unlocks at difficulty 2 or harder: earned at 3, then at 2.
		db.createNewCharacterAward(vane, 3, "Vane", "", 2);
		db.createNewCharacterAward(ariel, 2, "Ariel", "", 2);
		// Old Spacer (4) needs 4 or harder: earned only at 5.
		db.createNewCharacterAward(ariel, 5, "Ariel", "", 4);
		// Type 5, earned at difficulty 6, is checked below as still locked.
		db.createNewCharacterAward(ariel, 6, "Ariel", "", 5);

		AwardMenu menu = Robolectric.buildActivity(AwardMenu.class).setup().get();
		ViewGroup list = menu.findViewById(R.id.awards_list_container);
		// 53 rows although only four awards were earned: the list holds every award type, earned
		// or not.
		assertEquals(53, list.getChildCount());
		assertEquals("[Unlocked]: Most Wanted", title(list, 2));
		// A lower number is the harder difficulty, so Old Spacer earned only at 5 stays locked,
		// while Most Wanted earned at 3 and 2 is unlocked.
		assertEquals("Old Spacer", title(list, 4));
		assertEquals("Quick Commission", title(list, 5));
		// Long Hauler was never earned here, so its description is the generic one, not a named
		// captain's.
		assertEquals("Long Hauler", title(list, 0));
		assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.award_desc)).getText().toString()
				.startsWith("The Captain receives this Award for "));
		// This edition offers the upgrade panel only.
		assertEquals(View.VISIBLE, menu.findViewById(R.id.store_container0).getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.store_container1).getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.store_container2).getVisibility());

		// The history button starts AwardHistory and closes the menu.
		menu.findViewById(R.id.ShowAwardsComplete).performClick();
		assertEquals(AwardHistory.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		assertTrue(menu.isFinishing());
	}
}
