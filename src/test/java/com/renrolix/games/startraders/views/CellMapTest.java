package com.renrolix.games.startraders.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.renrolix.games.startraders.models.CharacterModel;
import com.renrolix.games.startraders.models.ShipModel;

@RunWith(RobolectricTestRunner.class)
public class CellMapTest {

	/**
	 * Tapping a sector three steps away plots a path round the star between and flies it: each
	 * step costs a turn and Water-Fuel, and the captain ends in the tapped sector.
	 */
	@Test
	public void tapFliesPathAcrossSectors() {
		// Sector 81 is row 3, column 8; the star at row 3, column 9 blocks the straight way.
		MapFixture f = new MapFixture(81, 1, 3);
		f.open();
		ShipModel before = f.ship();

		f.tap(3, 11);
		assertEquals(3, f.map.mMoveQueue.size());
		f.fly();

		CharacterModel c = f.character();
		assertEquals(3 * 24 + 11 + 1, c.CharacterSectorId);
		assertEquals(4, c.Turn);
		ShipModel after = f.ship();
		assertTrue(after.Hold_Rations + after.ShipRations < before.Hold_Rations + before.ShipRations);
		assertEquals(f.map.mCellGrid[3][11], f.map.mCellWithShip);
	}
}
