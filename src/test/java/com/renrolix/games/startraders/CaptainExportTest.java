/*
 * Robolectric test of copying a captain. It seeds a fallen captain and a living one, and gives the
 * living one log entries, a won battle and a raised rank. It then runs the roster's copy button
 * through CaptainExport and back, and checks the imported copy's fields, ship, score, rank and
 * log.
 */
package com.renrolix.games.startraders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.Button;

import com.renrolix.games.startraders.menu.ScoreHistory;
import com.renrolix.games.startraders.menu.ScoreHistoryTest;
import com.renrolix.games.startraders.models.CharacterModel;
import com.renrolix.games.startraders.models.RankModel;
import com.renrolix.games.startraders.models.ScoreModel;
import com.renrolix.games.startraders.models.ShipModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CaptainExportTest {

	final Context ctx = RuntimeEnvironment.getApplication();
	/**
	 * Each test instance opens its own adapter on the application context, and close releases it
	 * after the test.
	 */
	final StarTraderDbAdapter db = new StarTraderDbAdapter(ctx).open();

	@After
	public void close() {
		db.close();
		MusicManager.release();
	}

	@Test
	public void captainIsCopiedOutAndImportedByTheRoster() {
		long fallen = ScoreHistoryTest.seedCaptain(db, "Vane", 2, 50);
		// The killed captain must get no export button, which is checked below through its id plus
		// 1000.
		db.killCharacter(fallen);
		long id = ScoreHistoryTest.seedCaptain(db, "Ariel", 1, 12345);
		db.createLogEntry(id, 100, "Left port");
		db.createLogEntry(id, 110, "Won a battle");
		db.updateScore_Battle(id, true);
		Cursor c = db.fetchCharacterRank(id, 1);
		// The Rep of 20 set here is what the copy's rank must carry.
		db.updateCharacterRank(new RankModel(c).Id, 20, 2, 1, 0);
		c.close();

		// The roster's copy button asks for a captain by this action and class (request 99). Its
		// panel stays hidden in this edition; the handler is the one that panel runs.
		ScoreHistory roster = Robolectric.buildActivity(ScoreHistory.class).setup().get();
		roster.findViewById(R.id.main_scores_copy_button).performClick();
		ShadowActivity.IntentForResult ask = shadowOf(roster).getNextStartedActivityForResult();
		assertEquals(99, ask.requestCode);
		assertEquals(ctx.getString(R.string.com_renrolix_games_startraders_get_captain), ask.intent.getAction());

		CaptainExport export = Robolectric.buildActivity(CaptainExport.class, ask.intent).setup().get();
		assertEquals(4, ((android.view.ViewGroup) export.findViewById(R.id.dynamic_score_layout)).getChildCount());
		// Buttons take the captain's id plus 1000, so there is none for the fallen captain, while
		// the living captain's button is clicked.
		assertNull(export.findViewById((int) fallen + 1000));
		((Button) export.findViewById((int) id + 1000)).performClick();
		assertTrue(export.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(export).getResultCode());
		Intent result = shadowOf(export).getResultIntent();
		// The two log entries created above travel in logarray.
		assertEquals(2, result.getIntArrayExtra("logarray").length);

		// Feeds the export's result to the roster as if it were returned for request 99, which
		// triggers the import.
		shadowOf(roster).receiveResult(ask.intent, Activity.RESULT_OK, result);

		c = db.fetchAllCharacters();
		// Three rows: the fallen captain, the source captain and the copy, which is taken as the
		// last row.
		assertEquals(3, c.getCount());
		c.moveToLast();
		CharacterModel copy = new CharacterModel(c);
		c.close();
		assertEquals("Ariel", copy.DisplayName);
		assertEquals(12345, copy.Credits);
		assertEquals(2300, copy.ExperienceTotal);
		assertEquals(ctx.getResources().getIntArray(R.array.faction_homeworlds)[1], copy.CharacterSectorId);
		c = db.fetchShip(copy.ShipID);
		assertEquals("Ariel Star", new ShipModel(c).ShipDisplayName);
		c.close();
		c = db.fetchScore(copy.Id);
		// A score_bw of 1 comes from updateScore_Battle(id, true) above.
		assertEquals(1, new ScoreModel(c).score_bw);
		c.close();
		c = db.fetchCharacterRank(copy.Id, 1);
		assertEquals(20, new RankModel(c).Rep);
		c.close();
		c = db.fetchLog(copy.Id);
		// The two copied entries plus one new entry naming the captain and the ship.
		assertEquals(3, c.getCount());
		assertTrue(c.getString(1), c.getString(1).startsWith("Captain Ariel of the Ariel Star copied to"));
		c.close();
	}
}
