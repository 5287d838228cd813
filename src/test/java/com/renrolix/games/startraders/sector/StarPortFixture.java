package com.renrolix.games.startraders.sector;

import android.content.Intent;
import android.database.Cursor;

import com.renrolix.games.startraders.GameFixture;
import com.renrolix.games.startraders.models.RankModel;
import com.renrolix.games.startraders.models.SectorDockModel;
import com.renrolix.games.startraders.models.SectorModel;
import com.renrolix.games.startraders.models.ShipCatalogStarter;

/**
 * Game state for the star port tests, made through the program's own adapter and models: a
 * captain of empire 1 docked at that empire's homeworld, sailing a starting ship.
 */
class StarPortFixture extends GameFixture {

	SectorModel sector;
	SectorDockModel dock;
	RankModel rank;

	StarPortFixture(int credits, int characterType, int rankLevel) {
		sector = sector(sectorId);
		Cursor c = db.fetchDockBySectorId(sectorId);
		dock = new SectorDockModel(c);
		c.close();
		this.credits = credits;
		type = characterType;
		sailing = true;
		captain(ShipCatalogStarter.STARTING_SHIPS[0], "Starter");
		db.createCharacterRank(charId, 1, 0, rankLevel, 0, 0);
		rank = rank(1);
	}

	/** For MarketFixture, which docks its own captain elsewhere. */
	StarPortFixture() {
	}

	/** The extras the docked screens pass each other. */
	Intent intent(Class<?> screen) {
		return new Intent(ctx, screen)
				.putExtra("dock_model_extra", dock)
				.putExtra("sector_model_extra", sector)
				.putExtra("ship_model_extra", ship())
				.putExtra("character_model_extra", character())
				.putExtra("ranks", rank);
	}
}
