package com.renrolix.games.startraders.views;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import com.renrolix.games.startraders.GameFixture;
import com.renrolix.games.startraders.R;
import com.renrolix.games.startraders.ScrollMap;
import com.renrolix.games.startraders.models.Common;
import com.renrolix.games.startraders.models.ShipCatalogStarter;

/**
 * The current captain of the sector map tests, made through the program's own adapter and
 * models, and the sector map opened as MainMenu opens it. The map's thread is stopped once the
 * map is up, and the tests run its step (CellMap.onUpdate) themselves.
 */
public class MapFixture extends GameFixture {

	public ActivityController<ScrollMap> controller;
	public ScrollMap activity;
	public CellMap map;

	/**
	 * A captain of empire 1 (attributes 4, skills 3: level 1) on turn {@code turn} in sector
	 * {@code sectorId}, 50 Water-Fuel aboard, made the current game.
	 */
	public MapFixture(int sectorId, int turn) {
		Common.DestinationX = -1;
		Common.DestinationY = -1;
		Common.DestDir = "";
		name = "Vance";
		credits = 1000;
		attributes = new int[] { 4, 4, 4, 4 };
		this.turn = turn;
		this.sectorId = sectorId;
		sailing = true;
		captain(ShipCatalogStarter.STARTING_SHIPS[0], "Lark");
		db.updateShip_Moveset(shipId, 10, 0f, 50, 5, ship().Crew);
		play();
	}

	/** Opens the sector map and waits for it to take touches; its thread is then stopped. */
	public ScrollMap open() {
		controller = Robolectric.buildActivity(ScrollMap.class, new Intent(ctx, ScrollMap.class)).setup();
		activity = controller.get();
		map = (CellMap) ((FrameLayout) activity.findViewById(R.id.scroll_map)).getChildAt(0);
		map.mMapThread._run = false;
		try {
			map.mMapThread.join(2000);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		idle();
		return activity;
	}

	/** Runs the main looper past the map's delayed unpause (ScrollMap posts it 47 ms after resume). */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
	}

	/** A finger put down at (x, y) and moved to (tx, ty) before it is lifted. */
	public static void touch(CellMap map, float x, float y, float tx, float ty) {
		long t = SystemClock.uptimeMillis();
		map.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		if (x != tx || y != ty) {
			map.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, tx, ty, 0));
			map.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, tx, ty, 0));
		}
		map.onTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, tx, ty, 0));
	}

	/** Drags the map to its top left corner, then taps the cell at this row and column. */
	public void tap(int row, int column) {
		touch(map, 0, 0, 5000, 5000);
		float x = (column + 0.5f) * CellMap.mCellSize;
		float y = (row + 0.5f) * CellMap.mCellSize;
		touch(map, x, y, x, y);
	}

	/** Runs map steps until the ship has gone through its queued route (bounded). */
	public void fly() {
		for (int i = 0; i < 10000 && (!map.mMoveQueue.isEmpty() || map.isShipInAnimatedMovement); i++) {
			map.mLastTime = 0;
			map.onUpdate();
		}
		idle();
	}
}
