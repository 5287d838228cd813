/*
 * Records one won battle and one accepted job for the captain, then opens the score screen with
 * the captain as an extra and checks the name and tally texts.
 */
package com.renrolix.games.startraders.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.renrolix.games.startraders.GameFixture;
import com.renrolix.games.startraders.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatusMenuScoreTest {

	/** The score history passes a captain; its tallies come from the score row. */
	@Test
	public void showsTheCaptainsTallies() {
		StatusFixture f = new StatusFixture();
		// true records a win, so the tallies read Fought 1, Won 1, Lost 0.
		f.db.updateScore_Battle(f.charId, true);
		f.db.updateScore_JobTake(f.charId);
		Intent i = new Intent(f.ctx, StatusMenuScore.class).putExtra("character_model_extra", f.character());
		StatusMenuScore a = Robolectric.buildActivity(StatusMenuScore.class, i).setup().get();
		assertTrue(GameFixture.text(a.findViewById(R.id.view_root), R.id.status_display_character_name).startsWith("Vance"));
		// Compared exactly, newlines included, so any change to the label wording or order breaks
		// this check.
		assertEquals("Fought: 1\nWon: 1\nLost: 0", GameFixture.text(a.findViewById(R.id.view_root), R.id.score_bat_desc));
		assertTrue(GameFixture.text(a.findViewById(R.id.view_root), R.id.score_job_desc).startsWith("Accepted: 1\n"));
		assertTrue(GameFixture.text(a.findViewById(R.id.view_root), R.id.score_cap_desc).contains("Experience: 40"));
	}
}
