/*
 * Checks the list of other games. It has one row per entry of the static games array, a row tap
 * opens the matching entry of urls with ACTION_VIEW, and Close finishes. Both arrays are read at
 * the same index, so they must stay the same length and order.
 */
package com.renrolix.games.startraders.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrolix.games.startraders.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MoreGamesTest {

	/** One row per game, kept once across resumes; a tap opens that game's store link. */
	@Test
	public void listsGamesAndOpensLink() {
		ActivityController<MoreGames> c = Robolectric.buildActivity(MoreGames.class,
				new Intent(RuntimeEnvironment.getApplication(), MoreGames.class)).setup();
		// Paused and resumed before counting, so rows added again on resume would show up as extra
		// children.
		c.pause().resume();
		MoreGames a = c.get();
		ViewGroup list = (ViewGroup) a.findViewById(R.id.ste_more_games_wrapper);
		assertEquals(MoreGames.games.length, list.getChildCount());

		// Row 4's title and link are both taken from index 4 of the two arrays.
		ViewGroup row = (ViewGroup) list.getChildAt(4);
		assertEquals(MoreGames.games[4], ((TextView) row.findViewById(R.id.more_games_title)).getText().toString());
		row.findViewById(R.id.more_games_widget).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, next.getAction());
		assertEquals(MoreGames.urls[4], next.getData().toString());

		a.findViewById(R.id.more_games_close).performClick();
		assertTrue(a.isFinishing());
	}
}
