/*
 * Checks the captain detail screen opened from the score roster. It must show the stored captain's
 * stats and open the score and log screens with that captain as an extra. Deleting after
 * confirmation must remove the character row, its log entries and its docks file. A captain, a log
 * entry and an empty docks file are seeded first so that each removal can be seen.
 */
package com.renrolix.games.startraders.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.renrolix.games.startraders.GameFixture;
import com.renrolix.games.startraders.LocalPersistence;
import com.renrolix.games.startraders.MusicManager;
import com.renrolix.games.startraders.R;
import com.renrolix.games.startraders.StarTraderDbAdapter;
import com.renrolix.games.startraders.models.CharacterModel;
import com.renrolix.games.startraders.status.StatusMenuLog;
import com.renrolix.games.startraders.status.StatusMenuScore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ScoreCharacterTest {

	final Context ctx = RuntimeEnvironment.getApplication();
	/**
	 * A new adapter is opened for each test method and closed in close().
	 */
	final StarTraderDbAdapter db = new StarTraderDbAdapter(ctx).open();

	@After
	public void close() {
		db.close();
		MusicManager.release();
	}

	@Test
	public void captainDetailOpensScoreAndLogAndDeletesWithItsDocks() {
		long id = ScoreHistoryTest.seedCaptain(db, "Ariel", 1, 500);
		// Gives the delete a log row to remove, checked at the end.
		db.createLogEntry(id, 120, "Left port");
		LocalPersistence.writeObjectToFile(ctx, new ArrayList<String>(), "docks_" + id);
		// The file is confirmed to exist first, so the final check shows it was deleted rather
		// than never written.
		assertTrue(ctx.getFileStreamPath("docks_" + id).exists());

		// As the roster's View button opens it.
		ScoreCharacter detail = Robolectric.buildActivity(ScoreCharacter.class,
				new Intent(ctx, ScoreCharacter.class).putExtra("_id", (int) id)).setup().get();
		assertEquals("Ariel", GameFixture.text(detail, R.id.status_display_character_name));
		assertEquals("120", GameFixture.text(detail, R.id.status_display_turn));
		assertEquals("4", GameFixture.text(detail, R.id.status_display_character_charisma));
		assertEquals("14", GameFixture.text(detail, R.id.status_display_character_stealth));
		// The experience label reads "XP current [next]", here 150 and 2300.
		assertEquals("XP 150 [2300]", GameFixture.text(detail, R.id.status_display_character_experience));

		detail.findViewById(R.id.main_scores_view_score_button).performClick();
		Intent score = shadowOf(detail).getNextStartedActivity();
		assertEquals(StatusMenuScore.class.getName(), score.getComponent().getClassName());
		// The score screen gets the whole captain model, with the same id that opened the detail
		// screen.
		assertEquals(id, ((CharacterModel) score.getSerializableExtra("character_model_extra")).Id);
		detail.findViewById(R.id.main_scores_view_log_button).performClick();
		Intent log = shadowOf(detail).getNextStartedActivity();
		assertEquals(StatusMenuLog.class.getName(), log.getComponent().getClassName());
		assertEquals("Ariel", ((CharacterModel) log.getSerializableExtra("character_model_extra")).DisplayName);

		detail.findViewById(R.id.main_scores_delete_button).performClick();
		// The screen is checked as finishing only after GameFixture.confirm() has run.
		GameFixture.confirm();
		assertTrue(detail.isFinishing());
		Cursor c = db.fetchCharacter(id);
		assertEquals(0, c.getCount());
		c.close();
		c = db.fetchLog(id);
		assertEquals(0, c.getCount());
		c.close();
		// The docks file in app storage is removed too, not only the database rows.
		assertFalse(ctx.getFileStreamPath("docks_" + id).exists());
	}
}
