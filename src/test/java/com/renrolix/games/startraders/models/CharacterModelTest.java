package com.renrolix.games.startraders.models;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The captain's level follows the attribute and skill points bought with experience.
 */
public class CharacterModelTest {

	private static CharacterModel captain(int attribute, int skill) {
		return new CharacterModel(attribute, attribute, attribute, attribute,
				skill, skill, skill, skill, skill, skill, skill, 0, -1, "Test",
				-1L, 0, 0, 0, 5);
	}

	@Test
	public void everyTenPointsSpentIsALevel() {
		CharacterModel c = captain(9, 1); // 43 points
		assertEquals(1, c.CharacterLevel());
		c.Charisma += 3;
		assertEquals(1, c.CharacterLevel()); // 46 points
		c.Pilot += 1;
		assertEquals(2, c.CharacterLevel()); // 47 points
		c.Wisdom += 10;
		assertEquals(3, c.CharacterLevel()); // 57 points
		// Unspent experience does not count.
		c.Experience = 500;
		c.ExperienceTotal = 900;
		assertEquals(3, c.CharacterLevel());

		// 4 x 9 attributes and 25 skill points: the first profession's design starts at level 3.
		c = captain(9, 1);
		c.Negotiate = c.Pilot = c.Stealth = c.Explorer = c.Tactics = c.Intimidate = 4;
		assertEquals(61, c.getAttributeTotal() + c.getSkillTotal());
		assertEquals(3, c.CharacterLevel());
		assertEquals(3, c.CharacterGameLevel());
	}

	@Test
	public void lostPointsGoBelowZeroButGameLevelStaysOne() {
		// The captain GameModel.GenerateEnemyCaptain starts from is level 0.
		CharacterModel base = new CharacterModel(5, 5, 5, 3, 1, 1, 1, 1, 1, 2,
				2, 0, -1, "Merchant Novice", -1L, 0, 0, 0, 5);
		assertEquals(0, base.CharacterLevel());
		// Dice bounds use the game level, which never drops below 1.
		assertEquals(1, base.CharacterGameLevel());

		CharacterModel c = captain(3, 1); // 19 points
		assertEquals(0, c.CharacterLevel());
		c.Strength = 1;
		c.Charisma = 1;
		c.Pilot = 0;
		c.Stealth = 0;
		c.Explorer = 0;
		c.Warrior = 0;
		c.Tactics = 0;
		c.Negotiate = 0;
		c.Intimidate = 0; // 8 points
		assertEquals(-1, c.CharacterLevel());
		assertEquals(1, c.CharacterGameLevel());
	}
}
