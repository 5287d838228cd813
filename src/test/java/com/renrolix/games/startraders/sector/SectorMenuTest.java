package com.renrolix.games.startraders.sector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import com.renrolix.games.startraders.R;
import com.renrolix.games.startraders.models.Common;
import com.renrolix.games.startraders.models.MessageModel;
import com.renrolix.games.startraders.models.SectorModel;
import com.renrolix.games.startraders.models.ShipModel;
import com.renrolix.games.startraders.status.StatusMenuCharacterTab;
import com.renrolix.games.startraders.views.MapFixture;

@RunWith(RobolectricTestRunner.class)
public class SectorMenuTest {

	/** The sector menu the map's button opens for this mode, with the dice set to this seed. */
	private SectorMenu open(MapFixture f, int button, long seed) {
		f.open().findViewById(button).performClick();
		Intent i = shadowOf(f.activity).getNextStartedActivity();
		Common.TheDice.setSeed(seed);
		return Robolectric.buildActivity(SectorMenu.class, i).setup().get();
	}

	/**
	 * Dock from the map: a turn and Water-Fuel are spent and the port opens; a finished port visit
	 * closes the sector menu back to the map.
	 */
	@Test
	public void dockOpensPortThenReturnsToMap() {
		MapFixture f = new MapFixture(81, 1);
		ShipModel before = f.ship();
		SectorMenu m = open(f, R.id.scroll_map_dock, 4);

		IntentForResult port = shadowOf(m).getNextStartedActivityForResult();
		assertEquals(SectorMenu_Docked.class.getName(), port.intent.getComponent().getClassName());
		assertNotNull(port.intent.getSerializableExtra("dock_model_extra"));
		assertEquals(2, f.character().Turn);
		ShipModel after = f.ship();
		assertTrue(after.Hold_Rations + after.ShipRations < before.Hold_Rations + before.ShipRations);

		shadowOf(m).receiveResult(port.intent, Activity.RESULT_OK, new Intent());
		assertTrue(m.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(m).getResultCode());
	}

	/**
	 * The sector menu tells of the sector's event; land from the map opens the surface with its
	 * land; the status button opens the bridge.
	 */
	@Test
	public void landOpensSurface() {
		MapFixture f = new MapFixture(81, 1);
		f.db.createEvent_Sector(81, 1, 0, 1, f.charId);
		SectorMenu m = open(f, R.id.scroll_map_land, 4);

		String name = ((SectorModel) m.getIntent().getSerializableExtra("sector_model_extra")).DisplayName;
		assertTrue(((TextView) m.findViewById(R.id.textView1)).getText().toString()
				.contains(String.format(MessageModel.SECTOR_RUMOR_EVENT_DESCS[1], name)));

		Intent landed = shadowOf(m).getNextStartedActivity();
		assertEquals(SectorMenu_Landed.class.getName(), landed.getComponent().getClassName());
		assertNotNull(landed.getSerializableExtra("land_model_extra"));
		assertEquals(2, f.character().Turn);

		m.findViewById(R.id.sector_menu_status).performClick();
		Intent status = shadowOf(m).getNextStartedActivity();
		assertEquals(StatusMenuCharacterTab.class.getName(), status.getComponent().getClassName());
		assertTrue(status.getBooleanExtra("rw_char", false));
	}
}
