package com.renrolix.games.startraders.zoommap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renrolix.games.startraders.GameFixture;
import com.renrolix.games.startraders.R;
import com.renrolix.games.startraders.StarTraderDbAdapter;
import com.renrolix.games.startraders.models.Common;
import com.renrolix.games.startraders.models.SectorModel;
import com.renrolix.games.startraders.models.ShipModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ZoomScrollMapTest {

	private static final int SIZE = 24;

	@Before
	public void clearDestination() {
		Common.DestinationX = -1;
		Common.DestinationY = -1;
	}

	/** A current captain with a ship, in the sector with this id. */
	private void seedCaptain(int sectorId) {
		GameFixture g = new GameFixture();
		g.name = "Vance";
		g.credits = 500;
		g.attributes = new int[] { 1, 1, 1, 1 };
		g.skills = new int[] { 1, 1, 1, 1, 1, 1, 1 };
		g.turn = 1;
		g.sectorId = sectorId;
		g.captain(new ShipModel(0, 1, sectorId, "Lark", 10, 10, 5, 5, 5, 5, 5, 5, 10, 20, 40, 0, 0, 2, 2,
				0, 0, 0, 0, 0, 0, 0, 0, 10, 0, 0, 0, 0, 1, 5, 0, 1, 1), "Lark");
		g.db.createCurrentGame(g.charId);
		g.db.close();
	}

	private ZoomScrollMap open() {
		// The sector map opens it without extras.
		return Robolectric.buildActivity(ZoomScrollMap.class,
				new Intent(RuntimeEnvironment.getApplication(), ZoomScrollMap.class)).setup().get();
	}

	private void tap(ZoomCellMap map, int row, int column) {
		float x = column * ZoomCellMap.mCellSize + 2;
		float y = row * ZoomCellMap.mCellSize + 2;
		long t = SystemClock.uptimeMillis();
		map.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		map.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** The navigator lists an empire's ports by distance and plots a course to the chosen one. */
	@Test
	public void navigatorPlotsCourse() {
		seedCaptain(1);
		ZoomScrollMap a = open();
		FrameLayout frame = (FrameLayout) a.findViewById(R.id.scroll_map);
		ZoomCellMap map = (ZoomCellMap) frame.getChildAt(0);
		// Every sector of the database is on the grid, row by row; the captain's ship is in sector 1.
		assertEquals(SIZE * SIZE, map.mCellGrid[SIZE - 1][SIZE - 1].mSectorModel.Id);
		assertEquals(2 * SIZE + 4, map.mCellGrid[2][3].mSectorModel.Id);
		assertTrue(map.mCellGrid[0][0].SectorActive);

		a.findViewById(R.id.zoom_map_navigator).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		AlertDialog ports = ShadowAlertDialog.getLatestAlertDialog();

		StarTraderDbAdapter db = new StarTraderDbAdapter(a).open();
		Cursor c = db.fetchSectorsByEmpireAndTypes(1);
		SectorModel first = new SectorModel(c);
		assertEquals(c.getCount(), ports.getListView().getAdapter().getCount());
		c.close();
		db.close();
		int au = (int) Math.sqrt((first.xCo - 1) * (first.xCo - 1) + (first.yCo - 1) * (first.yCo - 1));
		assertEquals(au + "AU to " + first.DisplayName, ports.getListView().getAdapter().getItem(0).toString());

		shadowOf(ports).clickOnItem(0);
		// DestinationX is the row (y_coord - 1), DestinationY the column (x_coord - 1).
		assertEquals(first.xCo - 1, Common.DestinationX);
		assertEquals(first.yCo - 1, Common.DestinationY);
		assertEquals(a.getString(R.string.course_plotted),
				((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString());
	}

	/** Tapping open space offers a waypoint there; a star is only named; legend and centre work. */
	@Test
	public void tapSetsWaypoint() {
		seedCaptain(1);
		ZoomScrollMap a = open();
		ZoomCellMap map = (ZoomCellMap) ((FrameLayout) a.findViewById(R.id.scroll_map)).getChildAt(0);

		tap(map, 2, 3);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(map.mCellGrid[2][3].mSectorModel.DisplayName, shadowOf(d).getTitle().toString());
		GameFixture.confirm();
		assertEquals(2, Common.DestinationX);
		assertEquals(3, Common.DestinationY);

		// Row 3, column 3 is a star (type 1), where no ship may move.
		tap(map, 3, 3);
		assertSame(d, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("A Star called " + map.mCellGrid[3][3].mSectorModel.DisplayName,
				((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString());

		// The legend opens over the map and its OK closes it; centring keeps the map in place.
		a.findViewById(R.id.zoom_map_legend).performClick();
		Dialog legend = ShadowDialog.getLatestDialog();
		assertTrue(legend.isShowing());
		legend.findViewById(R.id.dialogButtonOK).performClick();
		assertFalse(legend.isShowing());
		a.findViewById(R.id.zoom_map_center).performClick();

		a.findViewById(R.id.zoom_map_star_map).performClick();
		assertTrue(a.isFinishing());
	}

	/** Without a current game the navigator closes at once with RESULT_CANCELED. */
	@Test
	public void noGameCancels() {
		ZoomScrollMap a = Robolectric.buildActivity(ZoomScrollMap.class,
				new Intent(RuntimeEnvironment.getApplication(), ZoomScrollMap.class)).create().get();
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
	}
}
