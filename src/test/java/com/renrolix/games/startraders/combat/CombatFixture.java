package com.renrolix.games.startraders.combat;

import android.content.Intent;

import com.renrolix.games.startraders.GameFixture;
import com.renrolix.games.startraders.models.CharacterModel;
import com.renrolix.games.startraders.models.GameModel;
import com.renrolix.games.startraders.models.MessageModel;
import com.renrolix.games.startraders.models.SectorModel;
import com.renrolix.games.startraders.models.ShipModel;

/**
 * A captain of empire 1 in its homeworld sector with a well armed ship, and an enemy as the map's
 * encounter hands it to CombatMenu, all made through the program's adapter and models.
 */
class CombatFixture extends GameFixture {

	final SectorModel sector;
	ShipModel enemyShip;
	CharacterModel enemy;

	/** Difficulty 2, so death, destruction and execution end the captain. */
	CombatFixture(int health, int hull, int turn, int artifacts, int spice) {
		sector = sector(sectorId);
		universeCounts();
		GameModel.readyLands(db);
		credits = 10000;
		difficulty = 2;
		this.health = health;
		this.turn = turn;
		captain(new ShipModel(0, 1, sectorId, "Lancer", hull, 30, 5, 5, 10, 10, 10, 10, 20, 20, 100,
				4, 4, 20, 20, 0, 0, 0, artifacts, 0, 0, 0, 0, 10, 0, spice, 0, 0, 0, 8, 1000, 1, 1), "Lancer");
	}

	/** An unarmed enemy with one point of engines left; its ship carries 12 spice. */
	CombatFixture enemy(int enemyType, int empireId, boolean hostile) {
		enemyShip = new ShipModel(-1, empireId, sector.Id, "Scow", 10, 10, 0, 0, 1, 10, 1, 10, 1, 10, 50,
				0, 0, 0, 5, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 12, 0, 0, 0, 1, 500, 0, 0);
		enemy = new CharacterModel(1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0, -1,
				MessageModel.EMPIRE_NAMES_LOOKUP[empireId], -1L, empireId, 0, enemyType, 3);
		enemy.EnemyIsHostile = hostile;
		return this;
	}

	/** The captain's standing with an empire, as a patrol of it reads it. */
	CombatFixture ranked(int empireId, int rep, int rank) {
		db.createCharacterRank(charId, empireId, rep, rank, 0, 0);
		return this;
	}

	/** The extras the sector map (CellMap) and SectorMenu pass when an encounter starts. */
	Intent encounter() {
		return new Intent(ctx, CombatMenu.class)
				.putExtra("character_sector_id", sector.Id)
				.putExtra("character_model_extra", character())
				.putExtra("ship_model_extra", ship())
				.putExtra("character2_model_extra", enemy)
				.putExtra("ship2_model_extra", enemyShip)
				.putExtra("sector_model_extra", sector);
	}
}
