/*
 * Robolectric tests for the star port screen, each built on a StarPortFixture whose dock is made a
 * star port by fixture() with a chosen repair stock. A test launches SectorMenu_Docked_StarPort
 * from the fixture's intent, clicks its buttons and reads the intents it starts. For the hull
 * repair, the trade screen's answer is fed back with receiveResult, and then the database, the
 * captain and the extras returned on cancel are checked. The designer test follows the design
 * button to Upgrade_Offer and on to the store intent, checking that the offer screen finishes.
 */
package com.renrolix.games.startraders.sector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.renrolix.games.startraders.R;
import com.renrolix.games.startraders.models.SectorDockModel;
import com.renrolix.games.startraders.models.ShipModel;
import com.renrolix.games.startraders.models.TradeModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StarPortTest {

	/**
	 * Every test starts with a captain holding 10000 credits; only the repair stock changes.
	 * StarPortRepairs is the count the hull test expects to drop by one per repair bought, so
	 * fixture(2) leaves 1 afterwards and fixture(0) offers none.
	 */
	private StarPortFixture fixture(int repairs) {
		StarPortFixture f = new StarPortFixture(10000, 1, 1);
		// The port's offers are rolled once per dock model; the star port's own roll then keeps them.
		f.dock.CreateStarport(0, 1, 0, 3, 1, false, 1, 1);
		f.dock.StarPortRepairs = repairs;
		f.dock.StarPortScore = 1.0f;
		return f;
	}

	@Test
	public void hullRepairIsBoughtSavedAndUsesARepair() {
		StarPortFixture f = fixture(2);
		ShipModel ship = f.ship(f.shipId);
		// Hull is set 5 below Hull_Maximum, so the damage to repair is exactly 5 units.
		f.db.updateShip_Combat(f.shipId, ship.Hull_Maximum - 5, ship.Armor, ship.Engines, ship.Solar, ship.Crew,
				ship.Guns, ship.Torpedos);
		SectorMenu_Docked_StarPort port = Robolectric
				.buildActivity(SectorMenu_Docked_StarPort.class, f.intent(SectorMenu_Docked_StarPort.class)).setup().get();

		port.findViewById(R.id.sector_menu_docked_shipyard_repair_hull).performClick();
		// The repair click hands the purchase to the trade screen; getNextStartedActivity returns
		// that launch intent.
		Intent trade = shadowOf(port).getNextStartedActivity();
		assertEquals(SectorMenu_Docked_Exchange_Trade.class.getName(), trade.getComponent().getClassName());
		TradeModel offer = (TradeModel) trade.getSerializableExtra("trade_model_extra");
		// The offer is the damage as stock, 5 units, at 500 credits a unit.
		assertEquals(5, offer.ResourceInDock);
		assertEquals(500, offer.CostPerUnitForCharacterToBuy);

		// This stands in for the trade screen buying all 5 units: 5 × 500 = 2500 credits, leaving
		// 10000 − 2500 = 7500.
		offer.ResourceInHold = 5;
		offer.CharacterCredits = 10000 - 5 * 500;
		// The port applies the repair only when this RESULT_OK answer arrives, writing the hull
		// and credits to the database.
		shadowOf(port).receiveResult(trade, Activity.RESULT_OK, new Intent().putExtra("trade_model_extra", offer));
		assertEquals(ship.Hull_Maximum, f.ship(f.shipId).Hull);
		assertEquals(7500, f.character().Credits);
		// The turn is only checked to be at least 100, so the exact time a repair takes is not
		// pinned here.
		assertTrue(f.character().Turn >= 100);

		port.findViewById(R.id.sector_menu_cancel).performClick();
		Intent result = shadowOf(port).getResultIntent();
		// Cancel hands back the dock with its stock reduced from 2 to 1, and the ship at full
		// hull.
		assertEquals(1, ((SectorDockModel) result.getSerializableExtra("dock_model_extra")).StarPortRepairs);
		assertEquals(ship.Hull_Maximum, ((ShipModel) result.getSerializableExtra("ship_model_extra")).Hull);
	}

	@Test
	public void repairsNeedDamageAndStock() {
		// With a stock of 0 and no damage, both conditions that open a repair fail.
		StarPortFixture f = fixture(0);
		SectorMenu_Docked_StarPort port = Robolectric
				.buildActivity(SectorMenu_Docked_StarPort.class, f.intent(SectorMenu_Docked_StarPort.class)).setup().get();
		// An undamaged ship at a port without repairs: every repair stays shut.
		assertTrue(!port.findViewById(R.id.sector_menu_docked_shipyard_repair_hull).isEnabled());
		assertTrue(!port.findViewById(R.id.sector_menu_docked_shipyard_repair_engine).isEnabled());
		assertTrue(!port.findViewById(R.id.sector_menu_docked_shipyard_repair_solar).isEnabled());
	}

	@Test
	public void designerStaysLockedAndTheUpgradeOfferOpensTheStore() {
		StarPortFixture f = fixture(1);
		SectorMenu_Docked_StarPort port = Robolectric
				.buildActivity(SectorMenu_Docked_StarPort.class, f.intent(SectorMenu_Docked_StarPort.class)).setup().get();

		// The design button opens Upgrade_Offer instead of a designer screen.
		port.findViewById(R.id.sector_menu_docked_shipyard_design).performClick();
		Intent next = shadowOf(port).getNextStartedActivity();
		assertEquals(Upgrade_Offer.class.getName(), next.getComponent().getClassName());

		Upgrade_Offer offer = Robolectric.buildActivity(Upgrade_Offer.class, next).setup().get();
		offer.findViewById(R.id.upgrade_offer_upgrade).performClick();
		Intent store = shadowOf(offer).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertTrue(store.getData().toString().startsWith("market://details"));
		assertTrue(offer.isFinishing());
	}
}
