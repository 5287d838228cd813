package com.renrolix.games.startraders.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.renrolix.games.startraders.combat.CombatMenu;
import com.renrolix.games.startraders.models.CharacterModel;
import com.renrolix.games.startraders.models.Common;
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
		// Before turn 10 no ship is met.
		MapFixture f = new MapFixture(81, 1);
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

	/**
	 * From turn 10 a step may meet a ship: the route stops and CombatMenu opens with both sides;
	 * a won fight hands back a free move and the route is flown on to the tapped sector.
	 */
	@Test
	public void encounterOpensCombatThenRouteResumes() {
		MapFixture f = new MapFixture(81, 20);
		f.open();
		// With this seed the first step passes and the second meets a ship.
		Common.TheDice.setSeed(14);
		f.tap(3, 11);
		f.fly();

		Intent combat = shadowOf(f.activity).getNextStartedActivityForResult().intent;
		assertEquals(CombatMenu.class.getName(), combat.getComponent().getClassName());
		assertNotNull(combat.getSerializableExtra("character2_model_extra"));
		assertNotNull(combat.getSerializableExtra("ship2_model_extra"));
		CharacterModel c = f.character();
		assertEquals(2 * 24 + 9 + 1, c.CharacterSectorId);
		assertEquals(22, c.Turn);
		assertTrue(f.map.mMoveQueue.isEmpty());

		f.controller.pause();
		shadowOf(f.activity).receiveResult(combat, 3, null);
		f.controller.resume();
		MapFixture.idle();
		// With this seed the rest of the route meets no ship.
		Common.TheDice.setSeed(1);
		f.fly();
		c = f.character();
		assertEquals(3 * 24 + 11 + 1, c.CharacterSectorId);
		assertEquals(24, c.Turn);
	}

	/**
	 * Once the surface is there, the map's own thread steps the ship along a tapped route (waited
	 * for with a time limit). Robolectric's surface gives the thread no canvas, so the test draws
	 * the map itself, with the sector images the surface loaded.
	 */
	@Test
	public void mapThreadFliesAndDraws() throws InterruptedException {
		MapFixture f = new MapFixture(81, 5);
		f.open();
		// The stopped thread is replaced by a new one when the surface is created again.
		f.map.surfaceCreated(f.map.getHolder());
		f.map.surfaceChanged(f.map.getHolder(), 0, 800, 600);
		f.map.unpauseSurfaceView();
		f.tap(3, 11);
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end && f.map.mCellWithShip != f.map.mCellGrid[3][11]) {
			Thread.sleep(20);
		}
		f.map.mMapThread._run = false;
		f.map.mMapThread.join(2000);
		assertEquals(f.map.mCellGrid[3][11], f.map.mCellWithShip);
		assertEquals(3 * 24 + 11 + 1, f.character().CharacterSectorId);
		f.map.onDraw(new Canvas(Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888)));
	}
}
