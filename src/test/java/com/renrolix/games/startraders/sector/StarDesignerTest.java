/*
 * Starts the ship designer directly under Robolectric with the star port extras plus the first
 * starting ship as ship2. One test checks that a valid design is paid for and stored in the dry
 * dock. The other checks that a short name, or rank 0, keeps the purchase button disabled and puts
 * the reason in the description text.
 */
package com.renrolix.games.startraders.sector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.TextView;

import com.renrolix.games.startraders.GameFixture;
import com.renrolix.games.startraders.R;
import com.renrolix.games.startraders.models.Common;
import com.renrolix.games.startraders.models.ShipCatalogStarter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The designer is locked from the star port in this edition (see StarPortTest); these tests start
 * it directly with the extras the star port would pass.
 */
@RunWith(RobolectricTestRunner.class)
public class StarDesignerTest {

	/**
	 * Replaced by each designer call, so after it returns, f holds the database the assertions
	 * read.
	 */
	private StarPortFixture f;

	private SectorMenu_Docked_StarDesigner designer(int credits, int rank) {
		f = new StarPortFixture(credits, 1, rank);
		f.dock.StarPortScore = 1.0f;
		Intent i = f.intent(SectorMenu_Docked_StarDesigner.class)
				.putExtra("ship2_model_extra", GameFixture.copy(ShipCatalogStarter.STARTING_SHIPS[0]));
		return Robolectric.buildActivity(SectorMenu_Docked_StarDesigner.class, i).setup().get();
	}

	private String desc(SectorMenu_Docked_StarDesigner d) {
		return ((TextView) d.findViewById(R.id.sector_menu_docked_starport_desc)).getText().toString();
	}

	@Test
	public void designIsBuiltIntoDryDock() {
		SectorMenu_Docked_StarDesigner d = designer(10000000, 1);
		((EditText) d.findViewById(R.id.hostile_display_ship_name)).setText("Long Haul");
		// One hull is added; the stored hull maximum of 13 checked below follows from it.
		d.findViewById(R.id.sector_menu_docked_designer_hull_add).performClick();
		// The quote is read before buying so it can be compared with what is actually charged.
		String quote = desc(d);
		assertTrue(d.findViewById(R.id.sector_menu_docked_shipyard_purchase_confirm).isEnabled());

		d.findViewById(R.id.sector_menu_docked_shipyard_purchase_confirm).performClick();
		// The purchase completes only after GameFixture.confirm() answers its confirmation.
		GameFixture.confirm();

		Cursor stored = f.db.fetchShipsInDryDock(f.charId, f.sector.Id);
		assertEquals(1, stored.getCount());
		assertEquals("Long Haul", stored.getString(stored.getColumnIndexOrThrow("ship_display_name")));
		assertEquals(13, stored.getInt(stored.getColumnIndexOrThrow("ship_hull_max")));
		stored.close();
		// The price charged is the drop from the 10,000,000 starting purse, and the quote must
		// contain it in space currency form.
		int paid = 10000000 - f.character().Credits;
		assertTrue(quote.contains(Common.CalculateSpaceCurrency(paid)));
		// The build moves the turn into the range 125 to 136; the test allows that span rather
		// than one value.
		assertTrue(f.character().Turn >= 125 && f.character().Turn <= 136);
	}

	@Test
	public void designIsRefusedForAShortNameOrNoRank() {
		SectorMenu_Docked_StarDesigner d = designer(10000000, 1);
		((EditText) d.findViewById(R.id.hostile_display_ship_name)).setText("ab");
		// Even with a hull added, a two-letter name keeps the purchase disabled.
		d.findViewById(R.id.sector_menu_docked_designer_hull_add).performClick();
		assertFalse(d.findViewById(R.id.sector_menu_docked_shipyard_purchase_confirm).isEnabled());
		assertTrue(desc(d).contains("Name is too short."));

		// Rank 0 disables the purchase before any change, and the description names the rank
		// requirement.
		d = designer(10000000, 0);
		assertFalse(d.findViewById(R.id.sector_menu_docked_shipyard_purchase_confirm).isEnabled());
		assertTrue(desc(d).contains("Military Base and Faction Rank"));
	}
}
