package com.renrolix.games.startraders.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/**
 * GameModel.GenerateEnemyShip: which catalog each ship type draws from, the empire it flies for,
 * and the level of its captain.
 */
public class GameModelEnemyTest {

	private static final int SECTOR_EMPIRE = 2;

	private GameModel game;
	private SectorModel sector;
	private SectorModel openSpace;

	@Before
	public void setUp() {
		Common.TheDice.setSeed(1234L);
		Common.IsEliteShips = false;
		game = new GameModel(1L, 1L, 1L);
		sector = new SectorModel(1L, 1, 1, "Home", 3, 1, 1, 1, SECTOR_EMPIRE);
		openSpace = new SectorModel(2L, 1, 2, "Void", 2, 0, 0, 1, 0);
	}

	private static boolean contains(ShipModel[] catalog, ShipModel ship) {
		for (ShipModel s : catalog) {
			if (s == ship) {
				return true;
			}
		}
		return false;
	}

	/** The ship and its captain fly for the same empire, and the captain is named for it. **/
	private void assertFlag(int shipType) {
		CharacterModel captain = game.TurnCombatCaptain;
		assertEquals(shipType, captain.EnemyType);
		assertEquals(captain.EmpireID, game.TurnCombatShip.ShipEmpireId);
		assertTrue(captain.EmpireID >= 0 && captain.EmpireID <= GameModel.NUMBER_OF_EMPIRES);
		assertEquals(-1L, captain.Id);
	}

	@Test
	public void eachShipTypeDrawsFromItsCatalog() {
		ShipModel[][] catalogs = { ShipCatalogMerchant.MERCHANT_SHIPS,
				ShipCatalogSmuggler.SMUGGLER_SHIPS, ShipCatalogBounty.BOUNTY_HUNTER,
				ShipCatalogPirate.PIRATE_SHIPS, ShipCatalogMilitary.MILITARY_SHIPS };
		for (int round = 0; round < 30; round++) {
			for (int type = 0; type <= 4; type++) {
				boolean result = game.GenerateEnemyShip(type, sector, false,
						GameModel.GAME_DIFF_NORM, 4);
				// Smugglers are the one type reported as false.
				assertEquals(type != 1, result);
				assertTrue("type " + type, contains(catalogs[type], game.TurnCombatShip));
				assertFlag(type);
				assertEquals(MessageModel.EMPIRE_NAMES_LOOKUP[game.TurnCombatCaptain.EmpireID],
						game.TurnCombatCaptain.DisplayName);
			}
		}
	}

	@Test
	public void lowDiceOnlyReachTheWeakestShips() {
		// The dice are 8 - 7 (BASIC) + level: level 0 reaches only index 0, level 1 index 0 or 1.
		for (int round = 0; round < 20; round++) {
			game.GenerateEnemyShip(0, sector, false, GameModel.GAME_DIFF_BASIC, 0);
			assertSame(ShipCatalogMerchant.MERCHANT_SHIPS[0], game.TurnCombatShip);
			game.GenerateEnemyShip(3, sector, false, GameModel.GAME_DIFF_BASIC, 1);
			assertTrue(game.TurnCombatShip == ShipCatalogPirate.PIRATE_SHIPS[0]
					|| game.TurnCombatShip == ShipCatalogPirate.PIRATE_SHIPS[1]);
		}
	}

	@Test
	public void warshipsAlwaysFlyForAnEmpire() {
		for (int round = 0; round < 50; round++) {
			game.GenerateEnemyShip(4, openSpace, false, GameModel.GAME_DIFF_NORM, 3);
			assertNotEquals(0, game.TurnCombatCaptain.EmpireID);
			assertFlag(4);
		}
	}

	@Test
	public void aliensAndHulksBelongToNoEmpire() {
		for (int round = 0; round < 20; round++) {
			game.GenerateEnemyShip(5, sector, false, GameModel.GAME_DIFF_HARD, 3);
			assertTrue(contains(ShipCatalog.ALIENS, game.TurnCombatShip));
			assertEquals("Aliens", game.TurnCombatCaptain.DisplayName);
			assertFlag(5);
			assertEquals(0, game.TurnCombatCaptain.EmpireID);

			// On CHALLENGE and easier an alien draw brings a merchant, still of no empire.
			game.GenerateEnemyShip(5, sector, false, GameModel.GAME_DIFF_NORM, 3);
			assertTrue(contains(ShipCatalogMerchant.MERCHANT_SHIPS, game.TurnCombatShip));
			assertFlag(5);
			assertEquals(0, game.TurnCombatCaptain.EmpireID);

			game.GenerateEnemyShip(6, sector, false, GameModel.GAME_DIFF_NORM, 3);
			assertTrue(contains(ShipCatalog.HULKS, game.TurnCombatShip));
			assertEquals("Space Hive", game.TurnCombatCaptain.DisplayName);
			assertFlag(6);
			assertEquals(0, game.TurnCombatCaptain.EmpireID);
		}
	}

	@Test
	public void captainLevelFollowsLevelAndDifficulty() {
		for (int round = 0; round < 50; round++) {
			// Very low levels give a level 1 captain.
			CharacterModel low = game.GenerateEnemyCaptain(3, 2, GameModel.GAME_DIFF_NORM, 3);
			assertTrue(low.CharacterLevel() >= 1);
			assertTrue(low.CharacterLevel() <= 3);

			// BASIC caps level 3 at 0: the base captain comes back untouched.
			CharacterModel basic = game.GenerateEnemyCaptain(0, 3, GameModel.GAME_DIFF_BASIC, 0);
			assertEquals(0, basic.CharacterLevel());
			assertEquals(5, basic.Health);

			// NORM caps level 20 at 11; a pass of the loop adds at most 2 levels more.
			CharacterModel norm = game.GenerateEnemyCaptain(4, 20, GameModel.GAME_DIFF_NORM, 4);
			assertTrue(norm.CharacterLevel() >= 1);
			assertTrue(norm.CharacterLevel() <= 11 + 2);
			// Skills never pass their attribute by more than the last pass added.
			assertTrue(norm.Pilot <= norm.Quickness + 2);
			assertTrue(norm.Warrior <= norm.Strength + 2);

			// Outside the elite edition no captain is asked for more than level 23.
			CharacterModel huge = game.GenerateEnemyCaptain(6, 100, GameModel.GAME_DIFF_IMPOSS, 6);
			assertTrue(huge.CharacterLevel() >= 1);
			assertTrue(huge.CharacterLevel() <= 23 + 2);
		}
	}

	@Test
	public void hulkCaptainsOutrankPiratesOnHardSettings() {
		int hulk = 0;
		int pirate = 0;
		for (int round = 0; round < 40; round++) {
			game.GenerateEnemyShip(6, sector, false, GameModel.GAME_DIFF_HARD, 5);
			hulk += game.TurnCombatCaptain.CharacterLevel();
			game.GenerateEnemyShip(3, sector, false, GameModel.GAME_DIFF_HARD, 5);
			pirate += game.TurnCombatCaptain.CharacterLevel();
		}
		// Hulks ask for level squared (25), pirates for the level itself (5).
		assertTrue(hulk > pirate);
		assertFalse(pirate <= 0);
	}
}
