/*
 * Tests that follow an upgrade from the star port's upgrade button through the upgrade menu to the
 * fitting screen, and check the fitting screen's refusals. The first test opens one solar option
 * on the port, picks it from the menu, confirms, and checks the database, the credits and the ship
 * the menu passes back. The refusal tests skip the menu and build the fitting screen's intent with
 * upgradeIntent, changing the ship's row in the database before launch so the screen reads the new
 * values.
 */
package com.renrolix.games.startraders.sector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.renrolix.games.startraders.GameFixture;
import com.renrolix.games.startraders.R;
import com.renrolix.games.startraders.models.ShipModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StarTraderUpgradeTest {

	/**
	 * Builds the same intent the menu starts: an upgrade class and an option within it. Class 0 is
	 * solar, as the menu's solar list shows below.
	 */
	private Intent upgradeIntent(StarPortFixture f, int upgradeClass, int option) {
		return f.intent(SectorMenu_Docked_StarTrader_Upgrade.class)
				.putExtra("SHIP_UPGRADE_CLASS", upgradeClass)
				.putExtra("SHIP_UPGRADE_OPTION", option);
	}

	@Test
	public void solarUpgradeChosenFromThePortIsFittedAndSaved() {
		StarPortFixture f = new StarPortFixture(200000, 1, 1);
		// The dock is turned into a star port, then its upgrade list is set so that only solar
		// option 2 ([0][2]) is on offer.
		f.dock.CreateStarport(0, 1, 0, 3, 1, false, 1, 1);
		f.dock.StarPortUpgrades = 3;
		f.dock.StarPortUpgradesList[0][2] = true;
		SectorMenu_Docked_StarPort port = Robolectric
				.buildActivity(SectorMenu_Docked_StarPort.class, f.intent(SectorMenu_Docked_StarPort.class)).setup().get();
		port.findViewById(R.id.sector_menu_docked_shipyard_upgrade).performClick();
		Intent menuIntent = shadowOf(port).getNextStartedActivity();

		SectorMenu_Docked_StarTrader_Upgrade_Menu menu = Robolectric
				.buildActivity(SectorMenu_Docked_StarTrader_Upgrade_Menu.class, menuIntent).setup().get();
		// Option 2 of the solar list carries id 1002; its button is open because the port offers it.
		menu.findViewById(R.id.up_solar).findViewById(1002).performClick();
		// The menu passes class 0 and option 2 on to the fitting screen.
		Intent upIntent = shadowOf(menu).getNextStartedActivity();
		assertEquals(0, upIntent.getIntExtra("SHIP_UPGRADE_CLASS", -1));
		assertEquals(2, upIntent.getIntExtra("SHIP_UPGRADE_OPTION", -1));

		// Solar_Maximum is read before fitting so the +3 from option 2 can be checked.
		int solarMax = f.ship(f.shipId).Solar_Maximum;
		SectorMenu_Docked_StarTrader_Upgrade up = Robolectric
				.buildActivity(SectorMenu_Docked_StarTrader_Upgrade.class, upIntent).setup().get();
		// upcost is read before confirming, since the credit check below subtracts it.
		int cost = up.upcost;
		up.findViewById(R.id.sector_menu_docked_shipyard_upgrade_confirm).performClick();
		GameFixture.confirm();

		ShipModel saved = f.ship(f.shipId);
		// Option 2 adds 3 to Solar_Maximum and records 2 in Upgrade_Solar.
		assertEquals(solarMax + 3, saved.Solar_Maximum);
		assertEquals(2, saved.Upgrade_Solar);
		// Exactly upcost is taken from the 200000 credits.
		assertEquals(200000 - cost, f.character().Credits);

		// Back in the menu, the returned ship shows the upgrade installed.
		up.findViewById(R.id.sector_menu_cancel).performClick();
		// The fitting screen's result intent is delivered to the menu as if that screen had
		// returned OK.
		shadowOf(menu).receiveResult(upIntent, android.app.Activity.RESULT_OK, shadowOf(up).getResultIntent());
		menu.findViewById(R.id.sector_menu_cancel).performClick();
		// The menu passes on the ship it received, not the one it started with.
		ShipModel returned = (ShipModel) shadowOf(menu).getResultIntent().getSerializableExtra("ship_model_extra");
		assertEquals(2, returned.Upgrade_Solar);
	}

	@Test
	public void upgradeIsRefusedWithoutCredits() {
		// With 0 credits and a positive upcost, the upgrade cannot be paid for.
		StarPortFixture f = new StarPortFixture(0, 1, 1);
		SectorMenu_Docked_StarTrader_Upgrade up = Robolectric
				.buildActivity(SectorMenu_Docked_StarTrader_Upgrade.class, upgradeIntent(f, 0, 2)).setup().get();
		assertTrue(up.upcost > 0);
		assertFalse(up.findViewById(R.id.sector_menu_docked_shipyard_upgrade_confirm).isEnabled());
	}

	@Test
	public void upgradeIsRefusedWhenTheShipIsAlreadyAtItsLimit() {
		StarPortFixture f = new StarPortFixture(10000000, 1, 1);
		// The torpedo rack that sets 16 torpedoes is refused once the ship carries 16.
		ShipModel ship = f.ship(f.shipId);
		// Maximum torpedoes is set to 20 and the current load to 16, matching what the rack would
		// set.
		f.db.updateShip_Max_Torp(f.shipId, 20);
		f.db.updateShip_Combat(f.shipId, ship.Hull, ship.Armor, ship.Engines, ship.Solar, ship.Crew, ship.Guns, 16);
		SectorMenu_Docked_StarTrader_Upgrade up = Robolectric
				.buildActivity(SectorMenu_Docked_StarTrader_Upgrade.class, upgradeIntent(f, 1, 4)).setup().get();
		assertFalse(up.findViewById(R.id.sector_menu_docked_shipyard_upgrade_confirm).isEnabled());
		// The refusal reason is added to the description text shown in
		// sector_menu_docked_starport_desc.
		assertTrue(((TextView) up.findViewById(R.id.sector_menu_docked_starport_desc)).getText().toString()
				.contains(up.getString(R.string.ship_configurations_make_installing_this_impossible)));

		// A solar upgrade that cannot be removed blocks any other in its slot.
		f.db.updateShip_Up_Solar(f.shipId, 2);
		// With Upgrade_Solar at 2, option 4 of the same class is refused, this time with the
		// message about existing upgrades.
		up = Robolectric.buildActivity(SectorMenu_Docked_StarTrader_Upgrade.class, upgradeIntent(f, 0, 4)).setup().get();
		assertFalse(up.findViewById(R.id.sector_menu_docked_shipyard_upgrade_confirm).isEnabled());
		assertTrue(((TextView) up.findViewById(R.id.sector_menu_docked_starport_desc)).getText().toString()
				.contains(up.getString(R.string.existing_installed_upgrades_make_installing_this_impossible)));
	}
}
