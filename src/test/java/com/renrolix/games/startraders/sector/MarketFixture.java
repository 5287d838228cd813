package com.renrolix.games.startraders.sector;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;

import org.robolectric.Robolectric;

import com.renrolix.games.startraders.models.Common;
import com.renrolix.games.startraders.models.RumorDockModel;
import com.renrolix.games.startraders.models.SectorDockModel;
import com.renrolix.games.startraders.models.SectorModel;
import com.renrolix.games.startraders.models.ShipCatalogStarter;

/**
 * Game state for the market, hall, rumor and officer tests, made through the program's adapter
 * and models: a captain with the starting shuttle, docked at the first empire dock whose economy
 * is rich enough for a doctor (EconRating above 3).
 */
class MarketFixture extends StarPortFixture {

	MarketFixture(int credits, int health) {
		Common.TheDice.setSeed(42);
		Common.SectorDockCache.clear();
		for (long id = 1; dock == null; id++) {
			Cursor c = db.fetchDock(id);
			SectorDockModel d = new SectorDockModel(c);
			c.close();
			SectorModel s = sector(d.SectorId);
			if (s.EmpireId != 0 && d.EconRating > 3) {
				dock = d;
				sector = s;
			}
		}
		empire = sector.EmpireId;
		this.credits = credits;
		type = 0;
		this.health = health;
		sectorId = (int) sector.Id;
		captain(ShipCatalogStarter.REBOOT_SHIP, "Shuttle");
		Common.ReadyRanks(db, charId);
		rank = rank(sector.EmpireId);
	}

	/** A dock event for this captain at this dock, read back as the dock screens receive it. */
	RumorDockModel dockRumor(int eventType) {
		db.createEvent_Dock(dock.Id, eventType, 0, 100, charId);
		Cursor c = db.fetchEvent_Dock(dock.Id, charId);
		RumorDockModel m = new RumorDockModel(c);
		c.close();
		return m;
	}

	/**
	 * Runs the trade screen the caller started, presses +1 or -1 `steps` times (negative for
	 * selling) and presses Confirm when it is enabled, hands the result back and returns the trade screen.
	 */
	static SectorMenu_Docked_Exchange_Trade trade(Activity caller, int steps) {
		Intent started = shadowOf(caller).getNextStartedActivity();
		SectorMenu_Docked_Exchange_Trade trade = Robolectric
				.buildActivity(SectorMenu_Docked_Exchange_Trade.class, started).setup().get();
		int id = steps > 0 ? com.renrolix.games.startraders.R.id.trade_add_one
				: com.renrolix.games.startraders.R.id.trade_del_one;
		for (int i = 0; i < Math.abs(steps); i++)
			trade.findViewById(id).performClick();
		android.view.View confirm = trade.findViewById(com.renrolix.games.startraders.R.id.sector_menu_docked_exchangee_trade_confirm);
		if (confirm.isEnabled())
			confirm.performClick();
		if (trade.isFinishing())
			shadowOf(caller).receiveResult(started, shadowOf(trade).getResultCode(), shadowOf(trade).getResultIntent());
		return trade;
	}
}
