/*
 * Tests for buying a ship at the star port, either outright into dry dock or by trading in the
 * current ship, and for the cases where buying is refused. trader() places a copy of the second
 * starting ship in the dock's catalog and passes that same copy as the offered ship, so a purchase
 * can be seen to remove it from the catalog returned in the dock extra. Credits are set per test
 * so the expected balance after the deal is easy to compute.
 */
package com.renrolix.games.startraders.sector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.renrolix.games.startraders.GameFixture;
import com.renrolix.games.startraders.R;
import com.renrolix.games.startraders.models.CharacterModel;
import com.renrolix.games.startraders.models.SectorDockModel;
import com.renrolix.games.startraders.models.ShipCatalogStarter;
import com.renrolix.games.startraders.models.ShipModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StarTraderTest {

	/**
	 * A shared static model that is never handed to an activity directly; trader() copies it each
	 * time.
	 */
	private static final ShipModel OFFER = ShipCatalogStarter.STARTING_SHIPS[1];

	private SectorMenu_Docked_StarTrader trader(StarPortFixture f) {
		f.dock.StarPortScore = 1.0f;
		// The copy keeps changes the activity makes to the offered ship out of the shared OFFER.
		ShipModel offer = GameFixture.copy(OFFER);
		f.dock.StarPortShipCatalog.add(offer);
		Intent i = f.intent(SectorMenu_Docked_StarTrader.class).putExtra("ship2_model_extra", offer);
		return Robolectric.buildActivity(SectorMenu_Docked_StarTrader.class, i).setup().get();
	}

	@Test
	public void shipBoughtOutrightGoesToDryDock() {
		// The credits are the cost plus 1000, so exactly 1000 must remain after buying outright.
		StarPortFixture f = new StarPortFixture(OFFER.ShipCost + 1000, 1, 1);
		SectorMenu_Docked_StarTrader trader = trader(f);

		trader.findViewById(R.id.sector_menu_docked_shipyard_purchase_confirm).performClick();
		// The purchase is only checked after GameFixture.confirm has run.
		GameFixture.confirm();

		// The bought ship goes to dry dock in this sector while the captain keeps the old ShipID.
		assertEquals(1, f.db.count_ShipsInDock(f.charId, f.sector.Id));
		CharacterModel captain = f.character();
		assertEquals(1000, captain.Credits);
		assertEquals(f.shipId, captain.ShipID);
		// The turn must be exactly 100 + 3 + 16 = 119 after the purchase.
		assertEquals(100 + 3 + 16, captain.Turn);
		Intent result = shadowOf(trader).getResultIntent();
		// The offered ship is removed from the star port's catalog in the dock handed back.
		assertTrue(((SectorDockModel) result.getSerializableExtra("dock_model_extra")).StarPortShipCatalog.isEmpty());
		assertEquals(f.shipId, ((ShipModel) result.getSerializableExtra("ship_model_extra")).Id);
	}

	@Test
	public void tradeInScrapsTheOldShipAndSailsTheNewOne() {
		// The credits equal the cost exactly, so the trade-in only works because the scrap value
		// of the old ship lowers the price.
		StarPortFixture f = new StarPortFixture(OFFER.ShipCost, 1, 1);
		SectorMenu_Docked_StarTrader trader = trader(f);
		// The deal cost is taken before clicking. ShipCost − dealCost equals makeScrapCost, so the
		// captain should end holding exactly the scrap value.
		int dealCost = OFFER.ShipCost - trader.makeScrapCost();

		trader.findViewById(R.id.sector_menu_docked_shipyard_trade_confirm).performClick();
		GameFixture.confirm();

		CharacterModel captain = f.character();
		assertNotEquals(f.shipId, captain.ShipID);
		// The old ship's row is deleted, so f.ship returns null for its id.
		assertEquals(null, f.ship(f.shipId));
		assertEquals(OFFER.ShipDisplayName, f.ship(captain.ShipID).ShipDisplayName);
		// The expected balance is OFFER.ShipCost − dealCost, which is the scrap value of the old
		// ship.
		assertEquals(OFFER.ShipCost - dealCost, captain.Credits);
		ShipModel returned = (ShipModel) shadowOf(trader).getResultIntent().getSerializableExtra("ship_model_extra");
		assertEquals(captain.ShipID, returned.Id);
	}

	@Test
	public void purchaseIsRefusedForTooFewCreditsNoRankOrAFullFleet() {
		// 10 credits is too few for any ship, so confirm stays disabled.
		StarPortFixture poor = new StarPortFixture(10, 1, 1);
		SectorMenu_Docked_StarTrader trader = trader(poor);
		assertFalse(trader.findViewById(R.id.sector_menu_docked_shipyard_purchase_confirm).isEnabled());

		StarPortFixture fleet = new StarPortFixture(OFFER.ShipCost * 2, 1, 1);
		// Three saved spares fill the fleet. The credits are twice the cost, so only the fleet
		// size can block the purchase.
		for (int i = 0; i < 3; i++)
			fleet.saveShip(OFFER, "Spare " + i);
		trader = trader(fleet);
		assertFalse(trader.findViewById(R.id.sector_menu_docked_shipyard_purchase_confirm).isEnabled());

		// Without rank in an empire's sector the dry dock purchase is not even offered.
		StarPortFixture noRank = new StarPortFixture(OFFER.ShipCost * 2, 1, 0);
		trader = trader(noRank);
		// Here the button is GONE, not just disabled.
		assertEquals(View.GONE, trader.findViewById(R.id.sector_menu_docked_shipyard_purchase_confirm).getVisibility());
	}
}
