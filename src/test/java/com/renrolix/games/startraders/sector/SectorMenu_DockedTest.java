package com.renrolix.games.startraders.sector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.renrolix.games.startraders.R;
import com.renrolix.games.startraders.models.SectorDockModel;

@RunWith(RobolectricTestRunner.class)
public class SectorMenu_DockedTest {

	/**
	 * The port hub sends the captain's models on to the exchange, hall, palace and star port, and
	 * leaving hands RESULT_OK back to the sector menu.
	 */
	@Test
	public void hubOpensPortScreensAndLeaves() {
		StarPortFixture f = new StarPortFixture(500, 1, 0);
		Intent in = f.intent(SectorMenu_Docked.class);
		in.removeExtra("ranks");
		SectorMenu_Docked a = Robolectric.buildActivity(SectorMenu_Docked.class, in).setup().get();

		int[] buttons = { R.id.sector_menu_docked_exchange, R.id.sector_menu_docked_hall,
				R.id.sector_menu_docked_prince, R.id.sector_menu_docked_shipyard };
		Class<?>[] screens = { SectorMenu_Docked_Exchange.class, SectorMenu_Docked_Hall.class,
				SectorMenu_Docked_Prince.class, SectorMenu_Docked_StarPort.class };
		for (int i = 0; i < buttons.length; i++) {
			a.findViewById(buttons[i]).performClick();
			Intent next = shadowOf(a).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			assertEquals(f.dock.Id, ((SectorDockModel) next.getSerializableExtra("dock_model_extra")).Id);
			assertNotNull(next.getSerializableExtra("ranks"));
		}

		assertFalse(a.isFinishing());
		a.findViewById(R.id.sector_menu_cancel).performClick();
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
	}
}
