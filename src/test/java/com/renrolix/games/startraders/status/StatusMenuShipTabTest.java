/*
 * Opens the ship tab with only the rw_char flag, so the ship must come from the database. It
 * checks the ship's name and date line and its maximum hull. It then clicks the upgrades, options,
 * log, first resource icon and Character tab controls one by one, and checks the activity each
 * starts and the extras it carries. Changing tabs must finish this screen.
 */
package com.renrolix.games.startraders.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.renrolix.games.startraders.GameFixture;
import com.renrolix.games.startraders.R;
import com.renrolix.games.startraders.menu.GameOptions;
import com.renrolix.games.startraders.models.CharacterModel;
import com.renrolix.games.startraders.models.Common;
import com.renrolix.games.startraders.models.ShipModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatusMenuShipTabTest {

	/** The captain's ship from the database, and the upgrades, options, log, resource and tab buttons. */
	@Test
	public void showsShipAndOpensItsScreens() {
		StatusFixture f = new StatusFixture();
		// No ship or captain extra is passed; rw_char is the only input.
		Intent i = new Intent(f.ctx, StatusMenuShipTab.class).putExtra("rw_char", true);
		StatusMenuShipTab a = Robolectric.buildActivity(StatusMenuShipTab.class, i).setup().get();
		ShipModel ship = f.ship();
		// The name line is the ship's name, a newline, then the date
		// Common.CalculateCurrentDisplayDate returns for 60.
		assertEquals("Lark\n" + Common.CalculateCurrentDisplayDate(60), GameFixture.text(a.findViewById(R.id.view_root), R.id.status_display_ship_name));
		assertEquals(Integer.toString(ship.Hull_Maximum), GameFixture.text(a.findViewById(R.id.view_root), R.id.status_display_ship_max_hull));

		a.findViewById(R.id.status_display_ship_upgrades).performClick();
		// getNextStartedActivity takes the oldest intent not yet read, so each click is checked
		// right after it happens.
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(StatusMenuUpgrades.class.getName(), next.getComponent().getClassName());
		assertEquals(f.shipId, ((ShipModel) next.getSerializableExtra("ship_model_extra")).Id);
		a.findViewById(R.id.status_display_hold_options).performClick();
		// The options screen is checked only by its class.
		assertEquals(GameOptions.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.status_display_ship_log).performClick();
		next = shadowOf(a).getNextStartedActivity();
		assertEquals(StatusMenuLog.class.getName(), next.getComponent().getClassName());
		// The log gets the captain, not the ship.
		assertEquals(f.charId, ((CharacterModel) next.getSerializableExtra("character_model_extra")).Id);
		// The first ship resource icon (guns, index 13) opens its report.
		((ViewGroup) ((ViewGroup) a.findViewById(R.id.GridView04)).getChildAt(0)).findViewById(R.id.icon_image).performClick();
		next = shadowOf(a).getNextStartedActivity();
		assertEquals(StatusMenuResourceReport.class.getName(), next.getComponent().getClassName());
		// -1 is only the default used if the extra were missing.
		assertEquals(13, next.getIntExtra("res", -1));

		// The tab button is found by its label, not by an id.
		StatusFixture.button(a.findViewById(R.id.view_root), "Character").performClick();
		next = shadowOf(a).getNextStartedActivity();
		assertEquals(StatusMenuCharacterTab.class.getName(), next.getComponent().getClassName());
		// The rw_char flag is passed on to the character tab.
		assertTrue(next.getBooleanExtra("rw_char", false));
		assertTrue(a.isFinishing());
	}
}
