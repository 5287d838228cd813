/*
 * Sets an armor upgrade on a ship model held only in memory and passes that model as the intent
 * extra. The armor description must then contain the matching upgrade text.
 */
package com.renrolix.games.startraders.status;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.renrolix.games.startraders.GameFixture;
import com.renrolix.games.startraders.R;
import com.renrolix.games.startraders.models.ShipModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatusMenuUpgradesTest {

	/** The ship tab hands over the ship; an installed upgrade is described, an empty slot keeps its text. */
	@Test
	public void describesInstalledUpgrades() {
		StatusFixture f = new StatusFixture();
		ShipModel ship = f.ship();
		// The change is never written to the database, so this check passes only if the screen
		// reads the ship from the extra.
		ship.Upgrade_Armor = 1;
		Intent i = new Intent(f.ctx, StatusMenuUpgrades.class).putExtra("ship_model_extra", ship);
		StatusMenuUpgrades a = Robolectric.buildActivity(StatusMenuUpgrades.class, i).setup().get();
		String armor = GameFixture.text(a.findViewById(R.id.view_root), R.id.armor_upgrade_desc);
		// For armor upgrade 1, the description must contain the text at UPGRADEINDEX[2][1].
		assertEquals(true, armor.contains(ShipModel.UPGRADEINDEX[2][1]));
		assertEquals("", GameFixture.text(a.findViewById(R.id.view_root), R.id.solar_upgrade_desc));
	}
}
