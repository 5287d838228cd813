/*
 * Two tests of how shortage rumors reach the resource report. The first adds a dock event in the
 * captain's sector, makes it known, and opens the report for resource 0. It expects the rumor to
 * be listed and the trade section hidden, and clicking the rumor must plot a course and close the
 * report. The second fills the static dock cache with every dock, then generates rumor deltas
 * until a dock event exists, and expects exactly one cache entry to be dropped.
 */
package com.renrolix.games.startraders.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import com.renrolix.games.startraders.GameFixture;
import com.renrolix.games.startraders.R;
import com.renrolix.games.startraders.StarTraderDbAdapter;
import com.renrolix.games.startraders.models.CharacterModel;
import com.renrolix.games.startraders.models.Common;
import com.renrolix.games.startraders.models.GameModel;
import com.renrolix.games.startraders.models.MessageModel;
import com.renrolix.games.startraders.models.SectorDockModel;
import com.renrolix.games.startraders.models.SectorModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatusMenuResourceReportTest {

	/** A resource's report lists the known shortage rumors for it; plotting one sets the course. */
	@Test
	public void listsKnownRumorAndPlotsIt() {
		StatusFixture f = new StatusFixture();
		// The cache is static and shared between tests, so clearing it keeps prices loaded by
		// another test out of this report.
		Common.SectorDockCache.clear();
		SectorDockModel dock = new SectorDockModel(f.db.fetchDockBySectorId(f.sectorId));
		f.db.createEvent_Dock(dock.Id, 0, 0, 55, f.charId);
		// Only rumors the captain knows are listed, so the new event must be marked known before
		// the report opens.
		f.db.updateEvent_Dock_ToKnown(f.charId, dock.Id);

		// The res extra picks resource index 0, whose name the title must show.
		Intent i = new Intent(f.ctx, StatusMenuResourceReport.class).putExtra("res", 0);
		StatusMenuResourceReport a = Robolectric.buildActivity(StatusMenuResourceReport.class, i).setup().get();
		assertEquals(MessageModel.ResourceNames[0], GameFixture.text(a.findViewById(R.id.view_root), R.id.resource_title));
		assertEquals(View.VISIBLE, a.findViewById(R.id.resource_rumors_title).getVisibility());
		// No dock prices known yet.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.resource_trade_title).getVisibility());

		// The rumor table's first row holds a group, and child 2 of that group is the plot
		// control.
		ViewGroup rumor = (ViewGroup) ((ViewGroup) ((ViewGroup) a.findViewById(R.id.status_display_rumors_table)).getChildAt(0)).getChildAt(0);
		rumor.getChildAt(2).performClick();
		SectorModel sector = f.sector(f.sectorId);
		assertEquals(sector.xCo - 1, Common.DestinationX);
		assertEquals(sector.yCo - 1, Common.DestinationY);
		// Plotting a rumor closes the report.
		assertTrue(a.isFinishing());
	}

	/** A new dock event drops that dock's cached prices, so the report stops quoting them. */
	@Test
	public void aNewDockEventDropsThatDocksCachedPrices() {
		StatusFixture f = new StatusFixture();
		f.universeCounts();
		Common.SectorDockCache.clear();
		// Dock ids run from 1 to NUMBER_OF_DOCKS inclusive, so the cache starts with
		// NUMBER_OF_DOCKS entries; each cursor is closed once its model is built.
		for (long id = 1; id <= StarTraderDbAdapter.NUMBER_OF_DOCKS; id++) {
			Cursor c = f.db.fetchDock(id);
			Common.SectorDockCache.put(id, new SectorDockModel(c));
			c.close();
		}
		CharacterModel captain = f.character();
		SectorModel sector = f.sector(f.sectorId);
		// GenerateRumorDeltas uses chance, so it is called again until the captain has at least
		// one dock event.
		while (f.db.count_Event_Dock(f.charId) == 0)
			GameModel.GenerateRumorDeltas(f.db, captain, sector);
		// Exactly one entry is gone: the dock the new event touched.
		assertEquals(StarTraderDbAdapter.NUMBER_OF_DOCKS - 1, Common.SectorDockCache.size());
	}
}
