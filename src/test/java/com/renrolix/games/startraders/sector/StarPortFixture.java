package com.renrolix.games.startraders.sector;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import com.renrolix.games.startraders.R;
import com.renrolix.games.startraders.StarTraderDbAdapter;
import com.renrolix.games.startraders.models.CharacterModel;
import com.renrolix.games.startraders.models.GameModel;
import com.renrolix.games.startraders.models.RankModel;
import com.renrolix.games.startraders.models.SectorDockModel;
import com.renrolix.games.startraders.models.SectorModel;
import com.renrolix.games.startraders.models.ShipCatalogStarter;
import com.renrolix.games.startraders.models.ShipModel;

/**
 * Game state for the star port tests, made through the program's own adapter and models: a
 * captain of empire 1 docked at that empire's homeworld, sailing a starting ship.
 */
class StarPortFixture {

	final Context ctx = RuntimeEnvironment.getApplication();
	final StarTraderDbAdapter db = new StarTraderDbAdapter(ctx).open();
	final SectorModel sector;
	final SectorDockModel dock;
	final long charId;
	final long shipId;
	final RankModel rank;

	StarPortFixture(int credits, int characterType, int rankLevel) {
		long sectorId = ctx.getResources().getIntArray(R.array.faction_homeworlds)[1];
		Cursor c = db.fetchSector(sectorId);
		sector = new SectorModel(c);
		c.close();
		c = db.fetchDockBySectorId(sectorId);
		dock = new SectorDockModel(c);
		c.close();
		charId = db.createCopyCharacter("Captain", 1, 0, credits, 0, 0, 1, characterType, 3, 3, 3, 3, 3, 3, 3, 3,
				3, 3, 3, 10, 0, 0, 100, (int) sectorId, 0, 0, 0);
		shipId = saveShip(ShipCatalogStarter.STARTING_SHIPS[0], "Starter");
		db.updateCharacterShip(charId, shipId);
		db.createCharacterRank(charId, 1, 0, rankLevel, 0, 0);
		c = db.fetchCharacterRank(charId, 1);
		rank = new RankModel(c);
		c.close();
	}

	/** Saves a copy of a catalog ship as the captain's, sailing (status 1) in this sector. */
	long saveShip(ShipModel model, String name) {
		long id = GameModel.SaveShipToDatabase(name, model, db, charId);
		db.updateShip_Status(id, 1, sector.Id, charId);
		return id;
	}

	CharacterModel character() {
		Cursor c = db.fetchCharacter(charId);
		CharacterModel m = new CharacterModel(c);
		c.close();
		return m;
	}

	ShipModel ship(long id) {
		Cursor c = db.fetchShip(id);
		ShipModel m = c.getCount() > 0 ? new ShipModel(c) : null;
		c.close();
		return m;
	}

	/** Presses the positive button of the dialog on screen and lets its handler run. */
	static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A copy of a catalog model, as an Intent extra arrives on a device, so screens never edit the catalog. */
	@SuppressWarnings("unchecked")
	static <T extends Serializable> T copy(T model) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(model);
			out.close();
			return (T) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** The extras the star port and its screens pass each other. */
	Intent intent(Class<?> screen) {
		return new Intent(ctx, screen)
				.putExtra("dock_model_extra", dock)
				.putExtra("sector_model_extra", sector)
				.putExtra("ship_model_extra", ship(shipId))
				.putExtra("character_model_extra", character())
				.putExtra("ranks", rank);
	}
}
