/*
 * Checks that the hold tab shows the ship's goods from the database in a grid, each cell with its
 * amount over its resource name, and the hold total from ShipModel.CurrentHold. The tab's buttons
 * open the map, rumors and conflicts with the captain, and tapping a resource icon starts a screen
 * with that resource's index in "res". The Ship tab replaces this tab and finishes it.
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
import com.renrolix.games.startraders.models.MessageModel;
import com.renrolix.games.startraders.models.ShipModel;
import com.renrolix.games.startraders.zoommap.ZoomScrollMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatusMenuHoldTabTest {

	/** The hold's goods from the database, and the map, rumors, conflicts and resource report. */
	@Test
	public void showsHoldAndOpensItsScreens() {
		StatusFixture f = new StatusFixture();
		// 12 rations are stored so the first cell has a known amount.
		f.db.updateShip_Rations(f.shipId, 12);
		Intent i = new Intent(f.ctx, StatusMenuHoldTab.class).putExtra("rw_char", true);
		StatusMenuHoldTab a = Robolectric.buildActivity(StatusMenuHoldTab.class, i).setup().get();
		ShipModel ship = f.ship();
		// The first grid cell is resource 0, the rations.
		ViewGroup rations = (ViewGroup) ((ViewGroup) a.findViewById(R.id.GridView01)).getChildAt(0);
		assertEquals("12 \n" + MessageModel.ResourceNames[0], GameFixture.text(rations, R.id.icon_text));
		assertEquals(Integer.toString(ship.CurrentHold()), GameFixture.text(a.findViewById(R.id.view_root), R.id.status_display_ship_hold));

		// ids and screens are parallel: ids[k] must start screens[k].
		int[] ids = { R.id.status_display_hold_map, R.id.status_display_character_rumors_button, R.id.status_display_character_conflict_button };
		Class<?>[] screens = { ZoomScrollMap.class, StatusMenuRumors.class, StatusMenuConflicts.class };
		for (int k = 0; k < ids.length; k++) {
			a.findViewById(ids[k]).performClick();
			Intent next = shadowOf(a).getNextStartedActivity();
			assertEquals(screens[k].getName(), next.getComponent().getClassName());
			assertEquals(f.charId, ((CharacterModel) next.getSerializableExtra("character_model_extra")).Id);
		}
		rations.findViewById(R.id.icon_image).performClick();
		// The rations icon passes index 0 as "res"; the default −1 would show it was missing.
		assertEquals(0, shadowOf(a).getNextStartedActivity().getIntExtra("res", -1));

		StatusFixture.button(a.findViewById(R.id.view_root), "Ship").performClick();
		assertEquals(StatusMenuShipTab.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}
}
