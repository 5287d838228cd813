/*
 * Exercises the dry dock screen for a captain who has a second ship stored at this port. The tests
 * sell it, swap it with the sailing ship, and move rations between the two holds through the cargo
 * and trade screens. Each test builds fresh state through dryDock. It then asserts on rows read
 * back through the fixture and on the result intent the screen sets for its caller.
 */
package com.renrolix.games.startraders.sector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.renrolix.games.startraders.GameFixture;
import com.renrolix.games.startraders.R;
import com.renrolix.games.startraders.models.CharacterModel;
import com.renrolix.games.startraders.models.Common;
import com.renrolix.games.startraders.models.ShipCatalogStarter;
import com.renrolix.games.startraders.models.ShipModel;
import com.renrolix.games.startraders.models.TradeModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StarPortDryDockTest {

	private StarPortFixture f;
	/**
	 * Id of the ship dryDock stores in the port, read back after the screen acts.
	 */
	private long storedId;

	/** A captain with a second ship stored in this port's dry dock, opened as the military base does. */
	private SectorMenu_Docked_StarPort_DryDock dryDock() {
		return dryDock(0);
	}

	private SectorMenu_Docked_StarPort_DryDock dryDock(int captainRations) {
		f = new StarPortFixture(5000, 1, 1);
		f.dock.StarPortScore = 1.3f;
		storedId = f.saveShip(ShipCatalogStarter.STARTING_SHIPS[2], "Stored");
		// This status update, with the sector and captain, is what puts storedId among the
		// captain's ships in this dock, which count_ShipsInDock counts below.
		f.db.updateShip_Status(storedId, 4, f.sector.Id, f.charId);
		// The sailing ship's rations come from the argument (0 by default, 10 in the cargo test)
		// and the stored ship starts empty, so a transfer begins at 10 in hold and 0 in dock.
		f.db.updateShip_Rations(f.shipId, captainRations);
		f.db.updateShip_Rations(storedId, 0);
		Intent i = f.intent(SectorMenu_Docked_StarPort_DryDock.class).putExtra("ship2_model_extra", f.ship(storedId));
		return Robolectric.buildActivity(SectorMenu_Docked_StarPort_DryDock.class, i).setup().get();
	}

	/** The sale pays the price the dock quotes. */
	@Test
	public void storedShipIsSold() {
		SectorMenu_Docked_StarPort_DryDock dock = dryDock();
		String quote = ((TextView) dock.findViewById(R.id.sector_menu_docked_starport_desc)).getText().toString();

		dock.findViewById(R.id.sector_menu_docked_shipyard_sell_confirm).performClick();
		GameFixture.confirm();

		// The sale removes the stored ship, so f.ship returns null for it.
		assertNull(f.ship(storedId));
		CharacterModel captain = f.character();
		int price = captain.Credits - 5000;
		// The price is the scrap sale value times the 1.3 score set above, truncated to int; for
		// example, a scrap value of 1000 would pay 1300.
		assertEquals((int) (dock.makeScrapCostSaleShip() * 1.3f), price);
		assertTrue(quote, quote.endsWith(" for " + Common.CalculateSpaceCurrency(price) + "."));
		// From the starting turn of 100, the sale adds 3 and then 16 turns.
		assertEquals(100 + 3 + 16, captain.Turn);
		// The result intent's character already holds the new credits for the caller.
		assertEquals(5000 + price, ((CharacterModel) shadowOf(dock).getResultIntent()
				.getSerializableExtra("character_model_extra")).Credits);
	}

	@Test
	public void storedShipIsSwappedWithTheSailingShip() {
		SectorMenu_Docked_StarPort_DryDock dock = dryDock();

		dock.findViewById(R.id.sector_menu_docked_shipyard_exchange_confirm).performClick();
		GameFixture.confirm();

		// After the swap the stored ship is the captain's ship, one ship remains docked here, and
		// the result's ship model is the stored one.
		assertEquals(storedId, f.character().ShipID);
		assertEquals(1, f.db.count_ShipsInDock(f.charId, f.sector.Id));
		ShipModel sailing = (ShipModel) shadowOf(dock).getResultIntent().getSerializableExtra("ship_model_extra");
		assertEquals(storedId, sailing.Id);
	}

	@Test
	public void cargoMovedToTheStoredShipIsSavedInBothHolds() {
		SectorMenu_Docked_StarPort_DryDock dock = dryDock(10);

		dock.findViewById(R.id.sector_menu_docked_shipyard_exchange_cargo).performClick();
		Intent cargoIntent = shadowOf(dock).getNextStartedActivity();
		assertEquals(SectorMenu_Docked_StarTrader_Cargo.class.getName(), cargoIntent.getComponent().getClassName());

		SectorMenu_Docked_StarTrader_Cargo cargo = Robolectric
				.buildActivity(SectorMenu_Docked_StarTrader_Cargo.class, cargoIntent).setup().get();
		cargo.findViewById(R.id.exchange_trade_rations).performClick();
		Intent trade = shadowOf(cargo).getNextStartedActivity();
		TradeModel move = (TradeModel) trade.getSerializableExtra("trade_model_extra");
		// Hold is the sailing ship's 10 rations and dock is the stored ship's 0.
		assertEquals(10, move.ResourceInHold);
		assertEquals(0, move.ResourceInDock);

		// Six rations go across; the exchange costs nothing.
		move.ResourceInHold = 4;
		move.ResourceInDock = 6;
		shadowOf(cargo).receiveResult(trade, Activity.RESULT_OK, new Intent().putExtra("trade_model_extra", move));
		assertEquals(4, f.ship(f.shipId).Hold_Rations);
		assertEquals(6, f.ship(storedId).Hold_Rations);
		assertEquals(5000, f.character().Credits);

		cargo.findViewById(R.id.combat_menu_button_abort).performClick();
		// Passing the aborted cargo screen's result to the dock makes it redraw the stored ship's
		// hold from the saved load.
		shadowOf(dock).receiveResult(cargoIntent, Activity.RESULT_OK, shadowOf(cargo).getResultIntent());
		assertEquals(Integer.toString(f.ship(storedId).CurrentHold()),
				((TextView) dock.findViewById(R.id.hostile_display_ship_hold)).getText().toString());
	}
}
