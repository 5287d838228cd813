/*
 * Exercises the landing site and each screen it starts (explore, gather, hide, stash, repairs,
 * search and the death screen) under Robolectric, against game state built by a StarPortFixture.
 * Each test builds the landing site with landed(). open() presses one of its buttons, checks that
 * the started intent names the expected screen and carries this land, then builds that screen from
 * the same intent. Outcomes are checked in two places: in the database as the fixture reads it
 * back, and in the result codes and intents each screen hands back.
 */
package com.renrolix.games.startraders.sector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import com.renrolix.games.startraders.GameFixture;
import com.renrolix.games.startraders.R;
import com.renrolix.games.startraders.combat.CombatMenu_Defeat_Death;
import com.renrolix.games.startraders.models.CharacterModel;
import com.renrolix.games.startraders.models.Common;
import com.renrolix.games.startraders.models.GameModel;
import com.renrolix.games.startraders.models.MessageModel;
import com.renrolix.games.startraders.models.SectorLandModel;
import com.renrolix.games.startraders.models.SectorModel;
import com.renrolix.games.startraders.models.ShipModel;
import com.renrolix.games.startraders.models.StashModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The landing site and its screens, opened as SectorMenu opens them after a landing. */
@RunWith(RobolectricTestRunner.class)
public class LandedTest {

	/**
	 * Fields initialise in order: the fixture, then the land read from its database, then that
	 * land's sector. JUnit builds a new instance for every test, so each test starts from a fresh
	 * fixture.
	 */
	private final StarPortFixture f = new StarPortFixture(1000, 1, 0);
	private final SectorLandModel land = safestLand();
	private final SectorModel sector = f.sector(land.SectorId);

	/**
	 * Runs after the field initialisers, so the land and sector are already chosen when the counts
	 * are made.
	 */
	@Before
	public void universeCounts() {
		// ScrollMap counts the universe before any landing
		f.universeCounts();
	}

	/**
	 * Reads the first land before calling moveToNext, so it relies on fetchLands returning a
	 * cursor already on its first row, with at least one land. It keeps the lowest Danger, and
	 * because the test is strictly less-than, a tie keeps the earlier row: dangers 2, 0, 0 give
	 * the first 0.
	 */
	private SectorLandModel safestLand() {
		Cursor c = f.db.fetchLands();
		SectorLandModel best = new SectorLandModel(c);
		while (c.moveToNext()) {
			SectorLandModel l = new SectorLandModel(c);
			if (l.Danger < best.Danger)
				best = l;
		}
		c.close();
		return best;
	}

	/** SectorMenu_Landed as SectorMenu starts it. */
	private SectorMenu_Landed landed() {
		// Everything is read at call time. A test that calls landed() twice, as the hide and
		// search tests do, gets a second site built from the database as it stands then. A new
		// current-game record is requested on each call.
		Intent i = new Intent(f.ctx, SectorMenu_Landed.class)
				.putExtra("sector_model_extra", GameFixture.copy(sector))
				.putExtra("land_model_extra", GameFixture.copy(land))
				.putExtra("character_model_extra", f.character())
				.putExtra("ship_model_extra", f.ship(f.shipId))
				.putExtra("game_model_extra", new GameModel(f.db.createCurrentGame(f.charId)));
		return Robolectric.buildActivity(SectorMenu_Landed.class, i).setup().get();
	}

	/** Presses a landing action and opens the screen it starts. */
	@SuppressWarnings("unchecked")
	private <T extends Activity> T open(SectorMenu_Landed l, int button, Class<T> screen) {
		l.findViewById(button).performClick();
		// getNextStartedActivity removes the intent from the shadow's queue, so each call sees the
		// next screen started.
		Intent next = shadowOf(l).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		// Every landing action must pass the land on under the key dock_model_extra, not
		// land_model_extra.
		assertEquals(land.Id, ((SectorLandModel) next.getSerializableExtra("dock_model_extra")).Id);
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	private StashModel stash() {
		Cursor c = f.db.fetchStash(f.charId, land.Id);
		// An empty cursor reports isAfterLast, which is how a land with no stash for this captain
		// yields null.
		StashModel s = c.isAfterLast() ? null : new StashModel(c);
		c.close();
		return s;
	}

	@Test
	public void theLandShowsItsDangerAndLeavingReturnsOk() {
		SectorMenu_Landed l = landed();
		// The description is matched by indexing DANGER_LEVELS with the land's Danger, so that
		// value must be a valid index.
		assertTrue(GameFixture.text(l, R.id.land_desc).contains(MessageModel.DANGER_LEVELS[land.Danger]));
		// With the fixture's ship the repair action is hidden; the repairs test sets combat values
		// and materials that make it visible.
		assertEquals(View.INVISIBLE, l.findViewById(R.id.sector_menu_landed_repair).getVisibility());
		l.findViewById(R.id.sector_menu_cancel).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(l).getResultCode());
		assertTrue(l.isFinishing());
		// Leaving records this land in SectorLandCache under its sector's id.
		assertEquals(land.Id, Common.SectorLandCache.get(sector.Id).Id);
	}

	@Test
	public void anExplorationsFindIsLootedIntoTheHoldAndSaved() {
		SectorMenu_Landed_Explore e = open(landed(), R.id.sector_menu_landed_explore, SectorMenu_Landed_Explore.class);
		ShipModel before = f.ship(f.shipId);
		// Seeding after the screen opens and just before the press fixes the roll that follows;
		// with seed 7 the exploration finds something.
		Common.TheDice.setSeed(7);
		e.findViewById(R.id.sector_landed_explore_button).performClick();
		assertEquals(1, f.score().score_expl);
		// Turn 100, plus the 15-turn cost, less 3 for Tactics as the repairs test spells out,
		// gives 112.
		assertEquals(100 + 15 - 3, f.character().Turn);
		assertTrue(GameFixture.text(e, R.id.sector_landed_explore_desc).contains("We recovered"));
		assertEquals(View.VISIBLE, e.findViewById(R.id.sector_landed_stash_loot_button).getVisibility());

		e.findViewById(R.id.sector_landed_stash_loot_button).performClick();
		ShipModel after = f.ship(f.shipId);
		// Only weapons, artifacts and electronics are summed, and the hold grows by exactly that
		// sum, so all the loot from this seed falls in those three.
		int found = after.Hold_Weapons + after.Hold_Artifacts + after.Hold_Electronics
				- before.Hold_Weapons - before.Hold_Artifacts - before.Hold_Electronics;
		assertTrue(found > 0);
		assertEquals(before.CurrentHold() + found, after.CurrentHold());

		e.findViewById(R.id.sector_menu_cancel).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(e).getResultCode());
		Intent back = shadowOf(e).getResultIntent();
		// One exploration lowers the land's Richness by one, and the updated land and ship travel
		// back in the result intent.
		assertEquals(land.Richness - 1, ((SectorLandModel) back.getSerializableExtra("land_model_extra")).Richness);
		assertEquals(after.Hold_Artifacts, ((ShipModel) back.getSerializableExtra("ship_model_extra")).Hold_Artifacts);
	}

	@Test
	public void aHarvestIsLootedIntoTheHoldAndSaved() {
		SectorMenu_Landed_Gather g = open(landed(), R.id.sector_menu_landed_gather, SectorMenu_Landed_Gather.class);
		ShipModel before = f.ship(f.shipId);
		// Same seed and turn cost as exploring; here the test only requires the hold to grow, not
		// which goods were found.
		Common.TheDice.setSeed(7);
		g.findViewById(R.id.sector_landed_gather_button).performClick();
		assertEquals(1, f.score().score_harv);
		assertEquals(100 + 15 - 3, f.character().Turn);
		assertEquals(View.VISIBLE, g.findViewById(R.id.sector_landed_stash_loot_button).getVisibility());

		g.findViewById(R.id.sector_landed_stash_loot_button).performClick();
		assertTrue(f.ship(f.shipId).CurrentHold() > before.CurrentHold());
	}

	@Test
	public void hidingMakesOneStashPerLandAndOpensIt() {
		SectorMenu_Landed_Hide h = open(landed(), R.id.sector_menu_landed_hide, SectorMenu_Landed_Hide.class);
		h.findViewById(R.id.sector_landed_hide_button).performClick();
		// Pressing hide writes a stash row for this captain and land, then starts the stash screen
		// with that row.
		StashModel made = stash();
		assertNotNull(made);
		Intent toStash = shadowOf(h).getNextStartedActivity();
		assertEquals(SectorMenu_Landed_Stash.class.getName(), toStash.getComponent().getClassName());
		assertEquals(made.Id, ((StashModel) toStash.getSerializableExtra("stash_model")).Id);
		// The entry read is the row the cursor sits on when fetchLog returns it, and it must name
		// the land.
		Cursor log = f.db.fetchLog(f.charId);
		assertTrue(log.getString(log.getColumnIndexOrThrow("Entry")).contains(land.DisplayName));
		log.close();

		// Hands the hide screen the stash screen's OK result, after which the hide screen finishes
		// with OK too.
		shadowOf(h).receiveResult(toStash, Activity.RESULT_OK, new Intent()
				.putExtra("ship_model_extra", f.ship(f.shipId)).putExtra("character_model_extra", f.character())
				.putExtra("stash_model", made));
		assertEquals(Activity.RESULT_OK, shadowOf(h).getResultCode());
		assertTrue(h.isFinishing());

		SectorMenu_Landed_Hide again = open(landed(), R.id.sector_menu_landed_hide, SectorMenu_Landed_Hide.class);
		again.findViewById(R.id.sector_landed_hide_button).performClick();
		// A second hide at the same land fails: the button is disabled, the refusal text is shown
		// and the stash id is unchanged, so each land holds one stash.
		assertFalse(again.findViewById(R.id.sector_landed_hide_button).isEnabled());
		assertEquals(again.getString(R.string.you_were_unable_to_locate_a_suitable_hiding_spot_for_the_treasure),
				GameFixture.text(again, R.id.sector_landed_hide_desc));
		assertEquals(made.Id, stash().Id);
	}

	@Test
	public void goodsAreStashedAndTakenBackFreeOfCharge() {
		f.db.updateShip_Crystals(f.shipId, 4);
		// Creates a stash at this land whose crystals start at zero, since depositing 4 leaves
		// exactly 4.
		f.db.createStash(land.Id, f.charId, 100, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
		Intent i = new Intent(f.ctx, SectorMenu_Landed_Stash.class).putExtra("sector_model_extra", sector)
				.putExtra("ship_model_extra", f.ship(f.shipId)).putExtra("character_model_extra", f.character())
				.putExtra("stash_model", stash());
		SectorMenu_Landed_Stash s = Robolectric.buildActivity(SectorMenu_Landed_Stash.class, i).setup().get();

		s.findViewById(R.id.exchange_trade_crystal).performClick();
		// Negative steps press -1 four times, moving all 4 crystals from the hold into the stash
		// through the reused exchange trade screen.
		MarketFixture.trade(s, -4);
		assertEquals(0, f.ship(f.shipId).Hold_Crystals);
		assertEquals(4, stash().Hold_Crystals);
		assertEquals("4", GameFixture.text(s, R.id.exchange_trade_dock_crystal));

		s.findViewById(R.id.exchange_trade_crystal).performClick();
		MarketFixture.trade(s, 3);
		assertEquals(3, f.ship(f.shipId).Hold_Crystals);
		assertEquals(1, stash().Hold_Crystals);
		// Credits stay at the 1000 the fixture started with after both moves.
		assertEquals(1000, f.character().Credits);

		s.findViewById(R.id.sector_menu_cancel).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
		assertEquals(1, ((StashModel) shadowOf(s).getResultIntent().getSerializableExtra("stash_model")).Hold_Crystals);
	}

	@Test
	public void repairsUseACrystalForTheSailsAndMetalForTheEngines() {
		// These combat values, with 5 crystals and 2 metals on board, make repairs available.
		f.db.updateShip_Combat(f.shipId, 12, 5, 3, 3, 35, 18, 6);
		f.db.updateShip_Crystals(f.shipId, 5);
		f.db.updateShip_Metals(f.shipId, 2);
		SectorMenu_Landed l = landed();
		assertEquals(View.VISIBLE, l.findViewById(R.id.sector_menu_landed_repair).getVisibility());
		SectorMenu_Landed_Repairs r = open(l, R.id.sector_menu_landed_repair, SectorMenu_Landed_Repairs.class);

		r.findViewById(R.id.sector_landed_repairs_button).performClick();
		ShipModel ship = f.ship(f.shipId);
		// One press brings Solar and Engines to 5 or 6 while Hull stays 12. It spends one crystal
		// (5 to 4) and one metal (2 to 1).
		assertTrue(ship.Solar == 5 || ship.Solar == 6);
		assertTrue(ship.Engines == 5 || ship.Engines == 6);
		assertEquals(12, ship.Hull);
		assertEquals(4, ship.Hold_Crystals);
		assertEquals(1, ship.Hold_Metals);
		// 15 - Tactics 3, plus 10 engine x 5 and 11 sail x 2 weeks, halved with metal on hand
		assertEquals(100 + (12 + 50 + 22 + 1) / 2, f.character().Turn);
		// A visit allows a single repair; the button is disabled afterwards.
		assertFalse(r.findViewById(R.id.sector_landed_repairs_button).isEnabled());
	}

	@Test
	public void searchFindsTheHiddenStashOrNothing() {
		SectorMenu_Landed_Search none = open(landed(), R.id.sector_menu_landed_search, SectorMenu_Landed_Search.class);
		none.findViewById(R.id.sector_landed_search_button).performClick();
		// With no stash at this land the search fails, disables its button and starts nothing.
		assertFalse(none.findViewById(R.id.sector_landed_search_button).isEnabled());
		assertEquals(null, shadowOf(none).getNextStartedActivity());

		// The 3 given here comes back as Hold_Spice on the stash the search finds.
		long id = f.db.createStash(land.Id, f.charId, 90, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 3, 0, 0);
		SectorMenu_Landed_Search s = open(landed(), R.id.sector_menu_landed_search, SectorMenu_Landed_Search.class);
		s.findViewById(R.id.sector_landed_search_button).performClick();
		Intent toStash = shadowOf(s).getNextStartedActivity();
		assertEquals(SectorMenu_Landed_Stash.class.getName(), toStash.getComponent().getClassName());
		StashModel found = (StashModel) toStash.getSerializableExtra("stash_model");
		assertEquals(id, found.Id);
		assertEquals(3, found.Hold_Spice);

		ShipModel ship = f.ship(f.shipId);
		// Models the captain taking the 3 spice, so the search screen's result must forward the
		// ship the stash screen returned.
		ship.Hold_Spice += 3;
		shadowOf(s).receiveResult(toStash, Activity.RESULT_OK, new Intent().putExtra("ship_model_extra", ship)
				.putExtra("character_model_extra", f.character()).putExtra("stash_model", found));
		assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
		assertEquals(ship.Hold_Spice, ((ShipModel) shadowOf(s).getResultIntent().getSerializableExtra("ship_model_extra")).Hold_Spice);
		assertEquals(land.Id, ((SectorLandModel) shadowOf(s).getResultIntent().getSerializableExtra("land_model_extra")).Id);
	}

	@Test
	public void aCaptainWhoDiesOnTheSurfaceGoesToTheDeathScreen() {
		SectorMenu_Landed l = landed();
		l.findViewById(R.id.sector_menu_landed_explore).performClick();
		Intent explore = shadowOf(l).getNextStartedActivity();
		// Result code 999 from the explore screen makes the landing site start the death screen
		// with this captain and ship, while the site itself stays open.
		shadowOf(l).receiveResult(explore, 999, null);
		Intent death = shadowOf(l).getNextStartedActivity();
		assertEquals(CombatMenu_Defeat_Death.class.getName(), death.getComponent().getClassName());
		assertEquals(f.charId, ((CharacterModel) death.getSerializableExtra("character_model_extra")).Id);
		assertEquals(f.shipId, ((ShipModel) death.getSerializableExtra("ship_model_extra")).Id);
		assertFalse(l.isFinishing());

		shadowOf(l).receiveResult(death, Activity.RESULT_OK, null);
		// Once the death screen returns, the landing site finishes and passes 999 on as its own
		// result code.
		assertEquals(999, shadowOf(l).getResultCode());
		assertTrue(l.isFinishing());
	}
}
