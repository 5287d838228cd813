package com.renrolix.games.startraders.models;

import android.database.Cursor;

import com.renrolix.games.startraders.R;
import com.renrolix.games.startraders.pathfinding.Mover;

import java.io.Serializable;

/**
 * A captain: the player's character (one row of the characters table) or an enemy captain built
 * by GameModel.GenerateEnemyCaptain. CellMap hands it to the path finder as the Mover.
 */
public class CharacterModel implements Serializable, Mover {
	/**
	 * Keep this fixed. Changing it makes instances serialized under the old value fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 3315749208616473771L;

	public long Id; // col in tbl
	public String DisplayName; // col in tbl
	public int EmpireID; // col in tbl
	public int ShipID; // col in tbl
	public long CharacterSectorId; // col in tbl
	public int CharacterTypeId; // col in tbl
	public int CharacterStatus; // col in tbl
	public int Credits; // col in tbl
	public int Experience; // col in tbl
	public int ExperienceTotal; // col in tbl
	public int GameDifficult; // col in tbl
	public int Health; // col in tbl
	public int Turn; // col in tbl
	public int ClanCriminal; // col in tbl
	public int SyndicateCriminal; // col in tbl

	// Attributes
	public int Charisma; // col in tbl
	public int Quickness; // col in tbl
	public int Wisdom; // col in tbl
	public int Strength; // col in tbl

	// Skills
	public int Negotiate; // col in tbl
	public int Explorer; // col in tbl
	public int Intimidate; // col in tbl
	public int Pilot; // col in tbl
	public int Warrior; // col in tbl
	public int Tactics; // col in tbl
	public int Stealth; // col in tbl

	/**
	 * Officer type in each of the three slots, 0 for an empty slot. The type is the index into
	 * OFFICER_IMAGES, MessageModel.OFFICER_TITLES and MessageModel.OFFICER_DESCS.
	 */
	public int Officer1 = 0; // col in tbl
	public int Officer2 = 0; // col in tbl
	public int Officer3 = 0; // col in tbl

	/**
	 * These are not table columns. The enemy type is the ship type GameModel generated the
	 * captain for (0 merchant, 1 smuggler, 2 bounty hunter, 3 pirate, 4 military, 5 alien, 6
	 * hulk).
	 */
	public int EnemyType = 0;
	public boolean EnemyIsHostile = false;
	public boolean EnemyWasAttacked = false;
	/**
	 * Set by CellMap when another screen may change the row; LoadCursor leaves it set, as
	 * ShipModel does.
	 */
	public boolean DirtyFlag = false;

	/**
	 * Officer type numbers, as stored in Officer1 to Officer3.
	 */
	public static final int OFFICER_NONE = 0;
	public static final int OFFICER_MATE = 1;
	public static final int OFFICER_MECH = 2;
	public static final int OFFICER_MIL = 3;
	public static final int OFFICER_POLI = 4;
	public static final int OFFICER_SMUG = 5;
	public static final int OFFICER_SPY = 6;
	public static final int OFFICER_VET = 7;
	public static final int OFFICER_PILOT = 8;
	public static final int OFFICER_TEMPLAR = 9;
	public static final int OFFICER_BODYGUARD = 10;
	public static final int OFFICER_TRADE = 11;
	public static final int OFFICER_TEMPLAR_COMMAND = 12;
	public static final int OFFICER_TEMPLAR_HYDRA = 13;

	/**
	 * Portrait of each officer type, indexed by the numbers above.
	 */
	public static final int[] OFFICER_IMAGES = { R.drawable.officer_none,
			R.drawable.officer_mate, R.drawable.officer_mech,
			R.drawable.officer_military, R.drawable.officer_political,
			R.drawable.officer_smugger, R.drawable.officer_spy,
			R.drawable.officer_hardened_vet, R.drawable.officer_pilot,
			R.drawable.officer_templar, R.drawable.officer_bounty,
			R.drawable.officer_trader, R.drawable.officer_templar_red,
			R.drawable.officer_templar_flamer };

	/**
	 * Derived from Officer1 to Officer3 by SetOfficers; not table columns. Every templar type sets
	 * hasTemplarOfficer, and the command and hydra templars also set their own flag.
	 */
	public boolean hasMateOfficer = false;
	public boolean hasMechOfficer = false;
	public boolean hasMilOfficer = false;
	public boolean hasPoliOfficer = false;
	public boolean hasSmugOfficer = false;
	public boolean hasSpyOfficer = false;
	public boolean hasVetOfficer = false;
	public boolean hasPilotOfficer = false;
	public boolean hasTemplarOfficer = false;
	public boolean hasTemplarOfficer_Command = false;
	public boolean hasTemplarOfficer_Hydra = false;
	public boolean hasBodyguardOfficer = false;
	public boolean hasTradeOfficer = false;
	/**
	 * True while at least one of the three officer slots is empty.
	 */
	public boolean hasOfficerSpace = true;

	/**
	 * A captain that is not (yet) a table row: the designer's starting character or an enemy
	 * captain. Officers start empty; Turn, Credits, GameDifficult and the other fields not given
	 * stay at 0.
	 */
	public CharacterModel(int charisma, int quickness, int wisdom,
			int strength, int negotiate, int explorer, int intimidate,
			int pilot, int warrior, int tactics, int stealth, int experience,
			int shipID, String displayName, long id, int empireID,
			int characterTypeId, int enemyType, int health) {
		Charisma = charisma;
		Quickness = quickness;
		Wisdom = wisdom;
		Strength = strength;
		Negotiate = negotiate;
		Explorer = explorer;
		Intimidate = intimidate;
		Pilot = pilot;
		Warrior = warrior;
		Tactics = tactics;
		Stealth = stealth;
		Experience = experience;
		ShipID = shipID;
		DisplayName = displayName;
		Id = id;
		EmpireID = empireID;
		CharacterTypeId = characterTypeId;
		EnemyType = enemyType;
		Health = health;
		SetOfficers();
	}

	public CharacterModel(Cursor cCharacterCursor) {
		LoadCursor(cCharacterCursor);
	}

	/**
	 * Reads the row the cursor is currently positioned on. The caller must move it to a valid row
	 * first. getColumnIndexOrThrow throws IllegalArgumentException if the query did not select any
	 * one of these columns, so the projection must include all of them.
	 */
	public void LoadCursor(Cursor cCharacterCursor) {
		Id = cCharacterCursor.getLong(cCharacterCursor
				.getColumnIndexOrThrow("_id"));
		DisplayName = cCharacterCursor.getString(cCharacterCursor
				.getColumnIndexOrThrow("character_display_name"));
		EmpireID = cCharacterCursor.getInt(cCharacterCursor
				.getColumnIndexOrThrow("character_empire_id"));
		ShipID = cCharacterCursor.getInt(cCharacterCursor
				.getColumnIndexOrThrow("character_ship_id"));
		CharacterSectorId = cCharacterCursor.getLong(cCharacterCursor
				.getColumnIndexOrThrow("character_sector_id"));
		CharacterTypeId = cCharacterCursor.getInt(cCharacterCursor
				.getColumnIndexOrThrow("character_type_id"));
		CharacterStatus = cCharacterCursor.getInt(cCharacterCursor
				.getColumnIndexOrThrow("character_status"));
		Credits = cCharacterCursor.getInt(cCharacterCursor
				.getColumnIndexOrThrow("character_credits"));
		Experience = cCharacterCursor.getInt(cCharacterCursor
				.getColumnIndexOrThrow("character_experience"));
		ExperienceTotal = cCharacterCursor.getInt(cCharacterCursor
				.getColumnIndexOrThrow("character_experience_total"));
		GameDifficult = cCharacterCursor.getInt(cCharacterCursor
				.getColumnIndexOrThrow("character_game_difficult"));
		Health = cCharacterCursor.getInt(cCharacterCursor
				.getColumnIndexOrThrow("character_health"));
		Turn = cCharacterCursor.getInt(cCharacterCursor
				.getColumnIndexOrThrow("character_turn"));
		ClanCriminal = cCharacterCursor.getInt(cCharacterCursor
				.getColumnIndexOrThrow("character_clan_criminal"));
		SyndicateCriminal = cCharacterCursor.getInt(cCharacterCursor
				.getColumnIndexOrThrow("character_syndicate_criminal"));
		Charisma = cCharacterCursor.getInt(cCharacterCursor
				.getColumnIndexOrThrow("character_charisma"));
		Quickness = cCharacterCursor.getInt(cCharacterCursor
				.getColumnIndexOrThrow("character_quickness"));
		Wisdom = cCharacterCursor.getInt(cCharacterCursor
				.getColumnIndexOrThrow("character_wisdom"));
		Strength = cCharacterCursor.getInt(cCharacterCursor
				.getColumnIndexOrThrow("character_strength"));
		Negotiate = cCharacterCursor.getInt(cCharacterCursor
				.getColumnIndexOrThrow("character_negotiate"));
		Explorer = cCharacterCursor.getInt(cCharacterCursor
				.getColumnIndexOrThrow("character_explorer"));
		Intimidate = cCharacterCursor.getInt(cCharacterCursor
				.getColumnIndexOrThrow("character_intimidate"));
		Pilot = cCharacterCursor.getInt(cCharacterCursor
				.getColumnIndexOrThrow("character_pilot"));
		Warrior = cCharacterCursor.getInt(cCharacterCursor
				.getColumnIndexOrThrow("character_warrior"));
		Tactics = cCharacterCursor.getInt(cCharacterCursor
				.getColumnIndexOrThrow("character_tactics"));
		Stealth = cCharacterCursor.getInt(cCharacterCursor
				.getColumnIndexOrThrow("character_stealth"));
		Officer1 = cCharacterCursor.getInt(cCharacterCursor
				.getColumnIndexOrThrow("character_officer1"));
		Officer2 = cCharacterCursor.getInt(cCharacterCursor
				.getColumnIndexOrThrow("character_officer2"));
		Officer3 = cCharacterCursor.getInt(cCharacterCursor
				.getColumnIndexOrThrow("character_officer3"));
		SetOfficers();
	}

	/**
	 * Sets the has*Officer flags and hasOfficerSpace from the three officer slots.
	 */
	private void SetOfficers() {
		hasMateOfficer = hasOfficer(OFFICER_MATE);
		hasMechOfficer = hasOfficer(OFFICER_MECH);
		hasMilOfficer = hasOfficer(OFFICER_MIL);
		hasPoliOfficer = hasOfficer(OFFICER_POLI);
		hasSmugOfficer = hasOfficer(OFFICER_SMUG);
		hasSpyOfficer = hasOfficer(OFFICER_SPY);
		hasVetOfficer = hasOfficer(OFFICER_VET);
		hasPilotOfficer = hasOfficer(OFFICER_PILOT);
		hasBodyguardOfficer = hasOfficer(OFFICER_BODYGUARD);
		hasTradeOfficer = hasOfficer(OFFICER_TRADE);
		hasTemplarOfficer_Command = hasOfficer(OFFICER_TEMPLAR_COMMAND);
		hasTemplarOfficer_Hydra = hasOfficer(OFFICER_TEMPLAR_HYDRA);
		hasTemplarOfficer = hasOfficer(OFFICER_TEMPLAR)
				|| hasTemplarOfficer_Command || hasTemplarOfficer_Hydra;
		hasOfficerSpace = (Officer1 == 0 || Officer2 == 0 || Officer3 == 0);
	}

	private boolean hasOfficer(int type) {
		return Officer1 == type || Officer2 == type || Officer3 == type;
	}

	/**
	 * Charisma + Quickness + Wisdom + Strength.
	 */
	public int getAttributeTotal() {
		return Charisma + Quickness + Wisdom + Strength;
	}

	/**
	 * The sum of the seven skills.
	 */
	public int getSkillTotal() {
		return Negotiate + Explorer + Intimidate + Pilot + Warrior + Tactics
				+ Stealth;
	}

	/**
	 * The total of attributes and skills of the base captain GameModel.GenerateEnemyCaptain starts
	 * from: level 0.
	 */
	private static final int BASE_POINTS = 27;
	/** Attribute and skill points per level. **/
	private static final int POINTS_PER_LEVEL = 10;

	/**
	 * The captain's level: every 10 attribute and skill points above the 27 of GameModel's base
	 * enemy captain is a level. Experience raises it only once spent on attributes and skills
	 * (StatusMenuExperience), which is also how GenerateEnemyCaptain levels its captains. A new
	 * captain from the designer (57 to 61 points) is level 3; lost points can take it below 0.
	 */
	public int CharacterLevel() {
		return (getAttributeTotal() + getSkillTotal() - BASE_POINTS)
				/ POINTS_PER_LEVEL;
	}

	/**
	 * The level the game scales its encounters and rolls to: CharacterLevel, but at least 1, as
	 * the callers use it as a dice bound.
	 */
	public int CharacterGameLevel() {
		int level = CharacterLevel();
		if (level < 1) {
			level = 1;
		}
		return level;
	}
}
