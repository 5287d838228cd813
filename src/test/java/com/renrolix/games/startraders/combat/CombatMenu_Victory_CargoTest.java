/*
 * Checks the looting flow after a won fight. The cargo screen starts the trade screen, the trade
 * screen's result comes back into the cargo screen, and the cargo screen's exit hands both ships
 * back. Robolectric does not chain activities by itself, so the test builds each screen from the
 * intent the previous one started and delivers results by hand. State therefore moves between
 * screens only through intent extras.
 */
package com.renrolix.games.startraders.combat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.SeekBar;

import com.renrolix.games.startraders.R;
import com.renrolix.games.startraders.models.ShipModel;
import com.renrolix.games.startraders.models.TradeModel;
import com.renrolix.games.startraders.sector.SectorMenu_Docked_Exchange_Trade;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CombatMenu_Victory_CargoTest {

	/** Takes the beaten ship's whole spice hold through the trade screen, free of charge. */
	@Test
	public void takingSpiceMovesItIntoOurHoldForFree() {
		CombatFixture f = new CombatFixture(10, 30, 10, 0, 3).enemy(3, 0, true);
		Intent loot = new Intent(f.ctx, CombatMenu_Victory_Cargo.class)
				.putExtra("ship_model_extra", f.ship())
				.putExtra("ship2_model_extra", f.enemyShip)
				.putExtra("character_model_extra", f.character());
		Activity cargo = Robolectric.buildActivity(CombatMenu_Victory_Cargo.class, loot).setup().get();
		cargo.findViewById(R.id.exchange_trade_spice).performClick();

		// The cargo screen does not move the spice itself: it starts the trade screen. That exact
		// intent is used to build the trade activity, so the trade screen sees only what the cargo
		// screen sent.
		Intent tradeIntent = shadowOf(cargo).getNextStartedActivity();
		assertEquals(SectorMenu_Docked_Exchange_Trade.class.getName(), tradeIntent.getComponent().getClassName());
		Activity trade = Robolectric.buildActivity(SectorMenu_Docked_Exchange_Trade.class, tradeIntent).setup().get();
		SeekBar bar = trade.findViewById(R.id.sector_menu_docked_exchange_trade_seek);
		// The bar's maximum is the amount on offer, 15 units here, so setting it to the maximum
		// takes the whole hold.
		assertEquals(15, bar.getMax());
		bar.setProgress(bar.getMax());
		// setProgress does not fire the touch-end callback, so the listener's onStopTrackingTouch
		// is called by hand, as lifting a finger would.
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		trade.findViewById(R.id.sector_menu_docked_exchangee_trade_confirm).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(trade).getResultCode());

		// The trade screen's result must be delivered to the cargo screen by hand. After that our
		// hold has 15 spice and credits stand at 10000, so the loot cost nothing.
		shadowOf(cargo).receiveResult(tradeIntent, Activity.RESULT_OK, shadowOf(trade).getResultIntent());
		assertEquals(15, f.ship().Hold_Spice);
		assertEquals(10000, f.character().Credits);

		// Leaving through abort returns both ships as extras: the enemy's hold is 0 and ours 15,
		// so the move stuck on both sides.
		cargo.findViewById(R.id.combat_menu_button_abort).performClick();
		Intent back = shadowOf(cargo).getResultIntent();
		assertEquals(0, ((ShipModel) back.getSerializableExtra("ship2_model_extra")).Hold_Spice);
		assertEquals(15, ((ShipModel) back.getSerializableExtra("ship_model_extra")).Hold_Spice);
	}
}
