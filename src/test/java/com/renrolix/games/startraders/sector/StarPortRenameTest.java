/*
 * Opens the rename screen through the military base and checks that a new name is saved, costs one
 * turn, is logged, and comes back in the result ship model. It also checks that an unchanged,
 * starting or blank name leaves the ship's name and the turn as they were.
 */
package com.renrolix.games.startraders.sector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;

import com.renrolix.games.startraders.R;
import com.renrolix.games.startraders.models.ShipModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StarPortRenameTest {

	/** Opens the rename screen the way the military base does. */
	private SectorMenu_Docked_StarPort_Rename rename(StarPortFixture f) {
		SectorMenu_Docked_StarPort_Mil base = Robolectric
				.buildActivity(SectorMenu_Docked_StarPort_Mil.class, f.intent(SectorMenu_Docked_StarPort_Mil.class)).setup().get();
		// The rename intent is the one the base starts, so it carries the base's extras.
		base.findViewById(R.id.sector_menu_docked_shipyard_military_rename).performClick();
		Intent next = shadowOf(base).getNextStartedActivity();
		return Robolectric.buildActivity(SectorMenu_Docked_StarPort_Rename.class, next).setup().get();
	}

	@Test
	public void newNameIsSavedAndLogged() {
		StarPortFixture f = new StarPortFixture(100, 1, 1);
		SectorMenu_Docked_StarPort_Rename screen = rename(f);
		((EditText) screen.findViewById(R.id.sector_menu_new_ship_name)).setText("Morning Star");
		screen.findViewById(R.id.sector_menu_confirm_rename).performClick();

		assertEquals("Morning Star", f.ship(f.shipId).ShipDisplayName);
		// 100 to 101: a rename takes one turn.
		assertEquals(101, f.character().Turn);
		Cursor log = f.db.fetchLog(f.charId);
		// Only that the log is not empty is checked.
		assertTrue(log.getCount() > 0);
		log.close();
		ShipModel returned = (ShipModel) shadowOf(screen).getResultIntent().getSerializableExtra("ship_model_extra");
		assertEquals("Morning Star", returned.ShipDisplayName);
	}

	@Test
	public void unchangedOrStartingNameIsRefused() {
		StarPortFixture f = new StarPortFixture(100, 1, 1);
		SectorMenu_Docked_StarPort_Rename screen = rename(f);
		// Confirming without editing the field counts as an unchanged name.
		screen.findViewById(R.id.sector_menu_confirm_rename).performClick();

		// Each attempt opens a new screen from a new base over the same fixture database.
		screen = rename(f);
		((EditText) screen.findViewById(R.id.sector_menu_new_ship_name))
				.setText(screen.getString(R.string.starting_ship_name));
		screen.findViewById(R.id.sector_menu_confirm_rename).performClick();

		screen = rename(f);
		((EditText) screen.findViewById(R.id.sector_menu_new_ship_name)).setText("   ");
		screen.findViewById(R.id.sector_menu_confirm_rename).performClick();

		// None of the three attempts changed the name or the turn, and the last screen still
		// finishes.
		assertEquals("Starter", f.ship(f.shipId).ShipDisplayName);
		assertEquals(100, f.character().Turn);
		assertTrue(screen.isFinishing());
	}
}
