/*
 * Creates two sector events and marks only the first as known to the captain. It then opens the
 * rumors screen with no extras, as the map does, and expects one row naming that sector. Clicking
 * the row plots a course there, and the back control starts the conflicts screen carrying the same
 * captain.
 */
package com.renrolix.games.startraders.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.renrolix.games.startraders.GameFixture;
import com.renrolix.games.startraders.R;
import com.renrolix.games.startraders.models.CharacterModel;
import com.renrolix.games.startraders.models.Common;
import com.renrolix.games.startraders.models.SectorModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatusMenuRumorsTest {

	/** From the map (no extras): only the rumors the captain knows, each plotting a course. */
	@Test
	public void listsKnownRumorsAndPlotsOne() {
		StatusFixture f = new StatusFixture();
		f.db.createEvent_Sector(f.sectorId, 1, 0, 59, f.charId);
		f.db.updateEvent_Sector_ToKnown(f.charId, f.sectorId);
		// This event at the next sector stays unknown and must not be listed, so the table has one
		// row, not two.
		f.db.createEvent_Sector(f.sectorId + 1, 2, 0, 59, f.charId);

		// With no extras the screen still finds the captain by itself, as the captain id checked
		// on the back intent shows.
		StatusMenuRumors a = Robolectric.buildActivity(StatusMenuRumors.class, new Intent(f.ctx, StatusMenuRumors.class)).setup().get();
		ViewGroup table = (ViewGroup) a.findViewById(R.id.status_display_rumors_table);
		assertEquals(1, table.getChildCount());
		SectorModel sector = f.sector(f.sectorId);
		assertTrue(GameFixture.allText(table).contains(sector.DisplayName));

		((ViewGroup) table.getChildAt(0)).getChildAt(1).performClick();
		// Sector coordinates less one, so xCo 3 gives DestinationX 2.
		assertEquals(sector.xCo - 1, Common.DestinationX);
		assertEquals(sector.yCo - 1, Common.DestinationY);

		a.findViewById(R.id.menu_cyle_back).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(StatusMenuConflicts.class.getName(), next.getComponent().getClassName());
		assertEquals(f.charId, ((CharacterModel) next.getSerializableExtra("character_model_extra")).Id);
	}
}
