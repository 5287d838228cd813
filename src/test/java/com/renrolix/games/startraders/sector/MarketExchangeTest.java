/*
 * Drives the docked exchange and its per-good trade screen on MarketFixture game state: buying and
 * selling rations, the limits set by credits and hold space, and the link from a good's picture to
 * its resource report. exchange() builds the exchange from the fixture's intent. offer() peeks at
 * the TradeModel on the trade screen the exchange just started, without consuming it, so
 * MarketFixture.trade can still take that intent afterwards. Outcomes are checked in the database,
 * on the exchange's labels and in its result intent.
 */
package com.renrolix.games.startraders.sector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.renrolix.games.startraders.GameFixture;
import com.renrolix.games.startraders.R;
import com.renrolix.games.startraders.models.CharacterModel;
import com.renrolix.games.startraders.models.Common;
import com.renrolix.games.startraders.models.ShipModel;
import com.renrolix.games.startraders.models.TradeModel;
import com.renrolix.games.startraders.status.StatusMenuResourceReport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MarketExchangeTest {

	private static SectorMenu_Docked_Exchange exchange(MarketFixture f) {
		return Robolectric.buildActivity(SectorMenu_Docked_Exchange.class, f.intent(SectorMenu_Docked_Exchange.class))
				.setup().get();
	}

	private static TradeModel offer(Activity caller) {
		return (TradeModel) shadowOf(caller).peekNextStartedActivity().getSerializableExtra("trade_model_extra");
	}

	@Test
	public void rationsAreBoughtAndSoldAtTheDockPricesAndSaved() {
		// 100000 credits is plenty for two rations; 10 is the fixture's health argument.
		MarketFixture f = new MarketFixture(100000, 10);
		int hold = f.ship().Hold_Rations;
		SectorMenu_Docked_Exchange ex = exchange(f);

		ex.findViewById(R.id.exchange_trade_rations).performClick();
		TradeModel buy = offer(ex);
		assertEquals(SectorMenu_Docked_Exchange_Trade.class.getName(),
				shadowOf(ex).peekNextStartedActivity().getComponent().getClassName());
		// The exchange's buy label is the offer's unit cost run through CalculateSpaceCurrency.
		assertEquals(GameFixture.text(ex, R.id.exchange_trade_buy_rations), Common.CalculateSpaceCurrency(buy.CostPerUnitForCharacterToBuy));
		assertEquals(hold, buy.ResourceInHold);
		// At least two units must be in the dock for the two-unit buy below.
		assertTrue(buy.ResourceInDock >= 2);
		SectorMenu_Docked_Exchange_Trade trade = MarketFixture.trade(ex, 2);
		// This dock is the only one priced so far, so no other average is shown beside its prices.
		assertEquals("Buy: ", GameFixture.text(trade, R.id.sector_menu_docked_exchangee_trade_buy_label));
		assertEquals("  Sell: ", GameFixture.text(trade, R.id.sector_menu_docked_exchangee_trade_sell_label));
		// Buying two units lowers credits by twice the unit cost, and the trade takes one turn,
		// 100 to 101.
		assertEquals(100000 - 2 * buy.CostPerUnitForCharacterToBuy, f.character().Credits);
		assertEquals(hold + 2, f.ship().Hold_Rations);
		assertEquals(101, f.character().Turn);
		// The exchange relabels its hold and dock counts from the trade result, with the dock down
		// by 2.
		assertEquals(Integer.toString(hold + 2), GameFixture.text(ex, R.id.exchange_trade_hold_rations));
		assertEquals(Integer.toString(buy.ResourceInDock - 2), GameFixture.text(ex, R.id.exchange_trade_dock_rations));

		ex.findViewById(R.id.exchange_trade_rations).performClick();
		TradeModel sell = offer(ex);
		MarketFixture.trade(ex, -1);
		// Selling uses the second offer's sell price, which need not equal the buy cost.
		int credits = 100000 - 2 * buy.CostPerUnitForCharacterToBuy + sell.PricePerUnitForCharacterToSell;
		assertEquals(credits, f.character().Credits);
		assertEquals(hold + 1, f.ship().Hold_Rations);

		ex.findViewById(R.id.sector_menu_cancel).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(ex).getResultCode());
		Intent result = shadowOf(ex).getResultIntent();
		assertEquals(credits, ((CharacterModel) result.getSerializableExtra("character_model_extra")).Credits);
		assertEquals(hold + 1, ((ShipModel) result.getSerializableExtra("ship_model_extra")).Hold_Rations);
	}

	@Test
	public void tooFewCreditsOrAFullHoldAllowOnlySelling() {
		// 10 credits cannot pay for a unit, so +1 leaves Confirm disabled, the screen open and the
		// hold count unchanged.
		MarketFixture f = new MarketFixture(10, 10);
		SectorMenu_Docked_Exchange ex = exchange(f);
		ex.findViewById(R.id.exchange_trade_rations).performClick();
		int hold = offer(ex).ResourceInHold;
		SectorMenu_Docked_Exchange_Trade trade = MarketFixture.trade(ex, 1);
		assertFalse(trade.isFinishing());
		assertEquals(Integer.toString(hold), GameFixture.text(trade, R.id.sector_menu_docked_exchange_trade_hold));
		assertFalse(trade.findViewById(R.id.sector_menu_docked_exchangee_trade_confirm).isEnabled());

		f.db.updateCharacterCredits(f.charId, 100000);
		ShipModel ship = f.ship();
		// Metals equal to Hold_Maximum minus CurrentHold fill the hold exactly, so the offer
		// reports no empty units.
		f.db.updateShip_Metals(f.shipId, ship.Hold_Maximum - ship.CurrentHold());
		// A new exchange is built so it reads the raised credits and the full hold.
		ex = exchange(f);
		ex.findViewById(R.id.exchange_trade_rations).performClick();
		assertEquals(0, offer(ex).HoldEmptyUnits);
		trade = MarketFixture.trade(ex, 1);
		assertFalse(trade.isFinishing());
		// The display drops to hold - 1 after a single -1, so the earlier +1 did not count against
		// the full hold, and a sale is still allowed.
		trade.findViewById(R.id.trade_del_one).performClick();
		assertTrue(trade.findViewById(R.id.sector_menu_docked_exchangee_trade_confirm).isEnabled());
		assertEquals(Integer.toString(hold - 1), GameFixture.text(trade, R.id.sector_menu_docked_exchange_trade_hold));
	}

	@Test
	public void theGoodsPictureOpensItsResourceReport() {
		MarketFixture f = new MarketFixture(1000, 10);
		SectorMenu_Docked_Exchange ex = exchange(f);
		ex.findViewById(R.id.exchange_trade_spice).performClick();
		SectorMenu_Docked_Exchange_Trade trade = Robolectric
				.buildActivity(SectorMenu_Docked_Exchange_Trade.class, shadowOf(ex).getNextStartedActivity()).setup().get();
		trade.findViewById(R.id.resource_img).performClick();
		Intent report = shadowOf(trade).getNextStartedActivity();
		assertEquals(StatusMenuResourceReport.class.getName(), report.getComponent().getClassName());
		// The trade screen started from the spice button hands res 10 to the report.
		assertEquals(10, report.getIntExtra("res", -1));
	}
}
