/*
 * Exercises StarTraderDbAdapter on a database opened before each test and closed after it.
 * newCaptain seeds a character, his ship, the current game and one rank row per empire 1 to 6. The
 * first three tests read those rows back through the model classes and check that each column
 * lands in its field. The last test checks the seeded sector grid, docks, lands and homeworlds
 * against the app's resource arrays.
 */
package com.renrolix.games.startraders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import com.renrolix.games.startraders.models.CharacterModel;
import com.renrolix.games.startraders.models.RankModel;
import com.renrolix.games.startraders.models.ScoreModel;
import com.renrolix.games.startraders.models.SectorModel;
import com.renrolix.games.startraders.models.ShipModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StarTraderDbAdapterTest {

	private Context ctx;
	private StarTraderDbAdapter db;

	@Before
	public void openDatabase() {
		ctx = RuntimeEnvironment.getApplication();
		db = new StarTraderDbAdapter(ctx).open();
	}

	@After
	public void closeDatabase() {
		db.close();
	}

	/** A captain of empire 4 at sector 81 with a ship, made the current game. */
	private long newCaptain(String name) {
		// In GameFixture.captain's argument order this is empire 4, credits 500, difficulty 3,
		// attributes 3, skills 2, health 5, turn 1 and sector 81.
		long charId = db.createCopyCharacter(name, 4, 0L, 500, 0, 2, 3, 1, 3, 3, 3, 3, 2, 2, 2, 2,
				2, 2, 2, 5, 0, 0, 1, 81, 0, 0, 0);
		// Only the crew of 15 and the 8 hold rations are checked later; the last argument makes
		// the ship the captain's.
		long shipId = db.createNewShip("Lark", 4, 81, 10, 12, 5, 6, 4, 4, 3, 3, 2, 2, 1, 1, 20, 30,
				15, 0, 0, 0, 0, 0, 0, 0, 0, 8, 0, 0, 0, 0, 7, 2, 1, 1, 0, 0, 0, 0, 0, charId);
		// Links the ship to the character, so the ShipID read back from fetchCurrentCharacter
		// finds this ship.
		db.updateCharacterShip(charId, shipId);
		db.createCurrentGame(charId);
		// Six rank rows, one per empire; awardAndRankQueriesFilterAsNamed counts on all six
		// existing.
		for (int empire = 1; empire <= 6; empire++) {
			db.createCharacterRank(charId, empire, 0, 0, 0, 0);
		}
		return charId;
	}

	@Test
	public void newCaptainWithShipAndCurrentGameReadsBack() {
		long charId = newCaptain("Ada");

		Cursor game = db.fetchCurrentGame();
		// No cursor here is moved to its first row, so these reads rely on the fetch methods
		// handing it back already on that row.
		assertEquals(charId, game.getLong(game.getColumnIndexOrThrow("current_character_id")));
		game.close();

		Cursor status = db.fetchCurrentGameStatus();
		// A living current game reads 1 here; after killCharacter the same query reads 0.
		assertEquals(1, status.getInt(0));
		status.close();

		Cursor c = db.fetchCurrentCharacter();
		CharacterModel captain = new CharacterModel(c);
		c.close();
		assertEquals("Ada", captain.DisplayName);
		assertEquals(81L, captain.CharacterSectorId);
		assertEquals(500, captain.Credits);

		Cursor s = db.fetchShip(captain.ShipID);
		ShipModel ship = new ShipModel(s);
		s.close();
		assertEquals("Lark", ship.ShipDisplayName);
		assertEquals(15, ship.Crew);
		assertEquals(8, ship.Hold_Rations);

		Cursor list = db.fetchCharacterList();
		assertEquals(1, list.getCount());
		assertEquals("Ada", list.getString(list.getColumnIndexOrThrow("display_name")));
		list.close();

		Cursor score = db.fetchScore(charId);
		// A new captain's score row starts at zero.
		assertEquals(0, new ScoreModel(score).score_b);
		score.close();

		db.createLogEntry(charId, 3, "Set sail.");
		Cursor log = db.fetchLog(charId);
		// Column 1 holds the entry's text and column 2 the number it was logged with.
		assertEquals("Set sail.", log.getString(1));
		assertEquals(3, log.getInt(2));
		log.close();

		db.killCharacter(charId);
		Cursor dead = db.fetchCurrentGameStatus();
		assertEquals(0, dead.getInt(0));
		dead.close();
	}

	@Test
	public void cargoUpgradesAndDryDockPersist() {
		long charId = newCaptain("Bo");
		Cursor c = db.fetchCharacter(charId);
		long shipId = new CharacterModel(c).ShipID;
		c.close();

		db.updateShip_Spice(shipId, 6);
		db.updateShip_Max_Solar(shipId, 9);
		db.updateShip_Up_Solar(shipId, 2);
		// Of these values, 1.5 lands in ShipRations, 4 in Hold_Rations and 14 in Crew.
		db.updateShip_Moveset(shipId, 5, 1.5f, 4, 1, 14);

		Cursor s = db.fetchShip(shipId);
		ShipModel ship = new ShipModel(s);
		s.close();
		assertEquals(6, ship.Hold_Spice);
		assertEquals(9, ship.Solar_Maximum);
		assertEquals(2, ship.Upgrade_Solar);
		assertEquals(1.5f, ship.ShipRations, 0.001f);
		assertEquals(4, ship.Hold_Rations);
		assertEquals(14, ship.Crew);

		// Status 4 in sector 81 is what count_ShipsInDock and fetchShipsInDryDock pick up for this
		// captain.
		db.updateShip_Status(shipId, 4, 81, charId);
		assertEquals(1, db.count_ShipsInDock(charId, 81));
		Cursor docked = db.fetchShipsInDryDock(charId);
		assertEquals(shipId, new ShipModel(docked).Id);
		docked.close();
	}

	@Test
	public void awardAndRankQueriesFilterAsNamed() {
		long charId = newCaptain("Cy");
		db.createNewCharacterAward(charId, 5, "Cy", "desc", 6);
		// Worked example: a type 5 award is not counted against 4 but a type 2 award is, and
		// neither at difficulty 6 counts against 7.
		assertEquals(0, db.countAwardTypeHarderThan(4, 6));
		db.createNewCharacterAward(charId, 2, "Cy", "desc", 6);
		assertEquals(1, db.countAwardTypeHarderThan(4, 6));
		assertEquals(0, db.countAwardTypeHarderThan(4, 7));

		Cursor check = db.fetchAwardsCheck(3, charId, 6);
		assertEquals(1, check.getCount());
		check.close();

		Cursor clans = db.fetchAllCharacterRanksByType(charId, 0);
		// Three of the six ranks are type 0, and all of them belong to empires 4 and up.
		assertEquals(3, clans.getCount());
		while (!clans.isAfterLast()) {
			assertTrue(new RankModel(clans).EmpireId >= 4);
			clans.moveToNext();
		}
		clans.close();

		Cursor rank = db.fetchCharacterRank(charId, 2);
		RankModel r = new RankModel(rank);
		rank.close();
		assertEquals(1, r.EmpireType);
		// The row is addressed by its own Id, and the first value sets Rep to 7.
		db.updateCharacterRank(r.Id, 7, 2, 1, 0);
		rank = db.fetchCharacterRank(charId, 2);
		assertEquals(7, new RankModel(rank).Rep);
		rank.close();
	}

	@Test
	public void seededGridHasEverySectorWithDocksAndLands() {
		// The first map_size entry is the grid's side, so the grid holds size times size sectors.
		int size = ctx.getResources().getIntArray(R.array.map_size)[0];
		assertEquals(size * size, db.count_Sectors());

		Cursor all = db.fetchAllSectorData();
		assertEquals(size * size, all.getCount());
		// Ids run row by row from 1: with a side of 10, id 11 would sit at x 1, y 2.
		for (int id = 1; !all.isAfterLast(); id++) {
			assertEquals(id, all.getInt(all.getColumnIndexOrThrow("_id")));
			assertEquals((id - 1) / size + 1, all.getInt(all.getColumnIndexOrThrow("y_coord")));
			assertEquals((id - 1) % size + 1, all.getInt(all.getColumnIndexOrThrow("x_coord")));
			all.moveToNext();
		}
		all.close();

		long docks = db.count_SectorsDocks();
		assertTrue(docks > 0);
		// Walks the dock ids 1 up to the count, and each dock's sector must allow docking.
		for (long dockId = 1; dockId <= docks; dockId++) {
			Cursor d = db.fetchDock(dockId);
			Cursor s = db.fetchSector(d.getLong(d.getColumnIndexOrThrow("dock_sector_id")));
			assertEquals(1, s.getInt(s.getColumnIndexOrThrow("allow_dock")));
			d.close();
			s.close();
		}
		Cursor lands = db.fetchLands();
		assertTrue(lands.getCount() > 0);
		lands.close();

		int[] homeworlds = ctx.getResources().getIntArray(R.array.faction_homeworlds);
		// Starts at 1 because each empire's homeworld sits at its own index, as
		// GameFixture.homeworld reads it.
		for (int empire = 1; empire < homeworlds.length; empire++) {
			Cursor s = db.fetchSector(homeworlds[empire]);
			SectorModel home = new SectorModel(s);
			s.close();
			assertEquals(empire, home.EmpireId);
			Cursor dock = db.fetchDockBySectorId(home.Id);
			assertFalse(dock.isAfterLast());
			dock.close();
		}
	}
}
