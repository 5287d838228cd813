package com.renrolix.games.startraders.sector;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.renrolix.games.startraders.StarTraderDbAdapter;
import com.renrolix.games.startraders.models.CharacterModel;
import com.renrolix.games.startraders.models.Common;
import com.renrolix.games.startraders.models.GameModel;
import com.renrolix.games.startraders.models.RankModel;
import com.renrolix.games.startraders.models.RumorDockModel;
import com.renrolix.games.startraders.models.SectorDockModel;
import com.renrolix.games.startraders.models.SectorModel;
import com.renrolix.games.startraders.models.ShipCatalogStarter;
import com.renrolix.games.startraders.models.ShipModel;

/**
 * Game state for the market, hall, rumor and officer tests, made through the program's adapter
 * and models: a captain with the starting shuttle, docked at the first empire dock whose economy
 * is rich enough for a doctor (EconRating above 3).
 */
class MarketFixture {

	final Context ctx = RuntimeEnvironment.getApplication();
	final StarTraderDbAdapter db = new StarTraderDbAdapter(ctx).open();
	final SectorModel sector;
	final SectorDockModel dock;
	final long charId;
	final long shipId;
	final RankModel rank;

	MarketFixture(int credits, int health) {
		Common.TheDice.setSeed(42);
		Common.SectorDockCache.clear();
		SectorDockModel found = null;
		SectorModel foundSector = null;
		for (long id = 1; found == null; id++) {
			Cursor c = db.fetchDock(id);
			SectorDockModel d = new SectorDockModel(c);
			c.close();
			c = db.fetchSector(d.SectorId);
			SectorModel s = new SectorModel(c);
			c.close();
			if (s.EmpireId != 0 && d.EconRating > 3) {
				found = d;
				foundSector = s;
			}
		}
		dock = found;
		sector = foundSector;
		charId = db.createCopyCharacter("Captain", sector.EmpireId, 0, credits, 0, 0, 1, 0, 3, 3, 3, 3, 3, 3, 3,
				3, 3, 3, 3, health, 0, 0, 100, (int) sector.Id, 0, 0, 0);
		shipId = GameModel.SaveShipToDatabase("Shuttle", ShipCatalogStarter.REBOOT_SHIP, db, charId);
		db.updateCharacterShip(charId, shipId);
		Common.ReadyRanks(db, charId);
		Cursor c = db.fetchCharacterRank(charId, sector.EmpireId);
		rank = new RankModel(c);
		c.close();
	}

	CharacterModel character() {
		Cursor c = db.fetchCharacter(charId);
		CharacterModel m = new CharacterModel(c);
		c.close();
		return m;
	}

	ShipModel ship() {
		Cursor c = db.fetchShip(shipId);
		ShipModel m = new ShipModel(c);
		c.close();
		return m;
	}

	/** A dock event for this captain at this dock, read back as the dock screens receive it. */
	RumorDockModel dockRumor(int type) {
		db.createEvent_Dock(dock.Id, type, 0, 100, charId);
		Cursor c = db.fetchEvent_Dock(dock.Id, charId);
		RumorDockModel m = new RumorDockModel(c);
		c.close();
		return m;
	}

	/** The extras SectorMenu_Docked passes to its exchange and hall. */
	Intent intent(Class<?> screen) {
		return new Intent(ctx, screen)
				.putExtra("dock_model_extra", dock)
				.putExtra("sector_model_extra", sector)
				.putExtra("ship_model_extra", ship())
				.putExtra("character_model_extra", character())
				.putExtra("ranks", rank);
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
