/*
 * Checks the record of every award earned and the per-captain award screen it links to. Awards are
 * written straight into the database through the adapter. They are then read back as the rows each
 * activity builds in its list container, compared by title and description text.
 */
package com.renrolix.games.startraders.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
public class AwardHistoryTest {

	/**
	 * JUnit builds a new instance for each test method, so each test opens its own adapter, and
	 * close() shuts it afterwards.
	 */
	final StarTraderDbAdapter db = new StarTraderDbAdapter(RuntimeEnvironment.getApplication()).open();

	@After
	public void close() {
		db.close();
		// MusicManager is used through static calls, so it is released after every test as well.
		MusicManager.release();
	}

	/**
	 * Returns the text of the view with this id inside the i-th row of the list.
	 */
	private static String row(ViewGroup list, int i, int id) {
		return ((TextView) list.getChildAt(i).findViewById(id)).getText().toString();
	}

	@Test
	public void historyListsEveryAwardAndTheCaptainsOwnOnlyTheirs() {
		long vane = ScoreHistoryTest.seedCaptain(db, "Vane", 2, 0);
		long ariel = ScoreHistoryTest.seedCaptain(db, "Ariel", 1, 0);
		db.createNewCharacterAward(vane, 3, "Vane", "", 2);
		db.createNewCharacterAward(ariel, 2, "Ariel", "", 0);
		// A row kept under Ariel's id but another captain's name is not Ariel's.
		db.createNewCharacterAward(ariel, 4, "Morgan", "", 1);

		// As the prince's records open it.
		AwardHistory history = Robolectric.buildActivity(AwardHistory.class,
				new Intent(RuntimeEnvironment.getApplication(), AwardHistory.class)).setup().get();
		ViewGroup list = history.findViewById(R.id.awards_list_container);
		// All three stored awards are listed, including the one filed under Ariel's id with
		// another name. In this data the rows come out in award-type order 0, 1, 2, not in
		// insertion order 2, 0, 1.
		assertEquals(3, list.getChildCount());
		assertEquals("Long Hauler: Crazy", row(list, 0, R.id.award_title));
		assertEquals("Faction Hero: Difficult", row(list, 1, R.id.award_title));
		assertEquals("Most Wanted: Hard", row(list, 2, R.id.award_title));
		// The description names the captain stored with the award, not a generic captain.
		assertTrue(row(list, 2, R.id.award_desc).startsWith("The Captain Vane received this Award for "));

		history.findViewById(R.id.ShowAwardsCharacter).performClick();
		Intent next = shadowOf(history).getNextStartedActivity();
		assertEquals(AwardCharacter.class.getName(), next.getComponent().getClassName());
		// Opened without extras, it shows the current captain's awards (Ariel, made last).
		AwardCharacter own = Robolectric.buildActivity(AwardCharacter.class, next).setup().get();
		list = own.findViewById(R.id.awards_list_container);
		// One row: of the two awards kept under Ariel's id, only the one carrying her name is
		// shown.
		assertEquals(1, list.getChildCount());
		assertEquals("Long Hauler: Crazy", row(list, 0, R.id.award_title));
	}
}
