/*
 * Checks StarTraderActivity.calcRations, whose cost falls from difficulty 0 to 6 to 7, is lower
 * inside an empire, and is zero with no ship or captain. Also checks that ShipModel.useRations
 * eats hold rations that exactly meet the need.
 */
package com.renrolix.games.startraders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.renrolix.games.startraders.models.CharacterModel;
import com.renrolix.games.startraders.models.ShipCatalogStarter;
import com.renrolix.games.startraders.models.ShipModel;

@RunWith(RobolectricTestRunner.class)
public class StarTraderActivityTest {

	/**
	 * Built but not set up, so onCreate never runs; only calcRations is called on it.
	 */
	private final StarTraderActivity screen = Robolectric.buildActivity(StarTraderActivity.class).get();
	/**
	 * A serialized copy, so setting its rations cannot change the shared catalog entry.
	 */
	private final ShipModel ship = GameFixture.copy(ShipCatalogStarter.STARTING_SHIPS[0]);

	private float rations(int difficulty, int empire) {
		CharacterModel captain = new CharacterModel(4, 4, 4, 4, 3, 3, 3, 3, 3, 3, 3, 0, 0, "Vela", 0L, 0, 0, 0, 10);
		captain.GameDifficult = difficulty;
		return screen.calcRations(ship, captain, empire);
	}

	@Test
	public void rationsCostMoreOnHarderDifficultiesAndLessInsideAnEmpire() {
		assertTrue(rations(0, 0) > rations(6, 0));
		assertTrue(rations(6, 0) > rations(7, 0));
		// Inside an empire the pilot counts twice and the independent surcharges fall away.
		assertTrue(rations(6, 1) < rations(6, 0));
		assertEquals(0f, screen.calcRations(null, null, 0), 0f);
	}

	@Test
	public void rationsThatJustCoverTheNeedAreEaten() {
		// No loose rations are left, so the two in the hold exactly meet a need of 2: useRations
		// returns true and the hold drops to 0.
		ship.ShipRations = 0f;
		ship.Hold_Rations = 2;
		assertTrue(ship.useRations(2f));
		assertEquals(0, ship.Hold_Rations);
	}
}
