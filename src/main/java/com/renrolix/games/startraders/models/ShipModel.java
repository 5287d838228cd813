/*
 * ShipModel holds one ship's stats, cargo counts, fractional food store and installed upgrades as
 * public mutable fields, filled either from explicit constructor arguments or from the current row
 * of a database Cursor. The cursor path reads each column by name and clamps morale to 0..10 and
 * five current values to their maximums, while the explicit constructor clamps only morale. Static
 * tables are indexed by upgrade category (rows 0..4, in the order of the
 * SOLAR_UPGRADE..BOARD_UPGRADE constants) and by slot (13 columns per row). CurrentHold turns the
 * cargo counts into used hold space, giving a 25-unit allowance per matching upgrade, and
 * useRations draws food from ShipRations and then from whole units in Hold_Rations.
 */
package com.renrolix.games.startraders.models;

import android.database.Cursor;

import com.renrolix.games.startraders.R;

import java.io.Serializable;

public class ShipModel implements Serializable {
	/**
	 * Fixes the serialized form's version, so changing it makes previously serialized instances
	 * fail to deserialize with an InvalidClassException.
	 */
	private static final long serialVersionUID = 6893859639144899501L;
	public long Id; // col in tbl
	public long ShipSectorId; // col in tbl
	public long ShipEmpireId; // col in tbl
	public String ShipDisplayName; // col in tbl

	public int Hull; // col in tbl
	public int Hull_Maximum; // col in tbl
	public int Armor; // col in tbl
	public int Armor_Maximum; // col in tbl
	public int Engines; // col in tbl
	public int Engines_Maximum; // col in tbl
	public int Solar; // col in tbl
	public int Solar_Maximum; // col in tbl
	public int Crew;// col in tbl
	public int Crew_Maximum; // col in tbl
	public int Hold_Maximum; // col in tbl
	public int Torpedos; // col in tbl
	public int Torpedos_Maximum; // col in tbl
	public int Guns; // col in tbl
	public int Guns_Maximum; // col in tbl
	public int Hold_Records; // col in tbl
	public int Hold_Electronics; // col in tbl
	public int Hold_Weapons; // col in tbl
	public int Hold_Artifacts; // col in tbl
	public int Hold_Chemicals; // col in tbl
	public int Hold_Vodka; // col in tbl
	public int Hold_Clothing; // col in tbl
	public int Hold_Plants; // col in tbl
	public int Hold_Rations; // col in tbl
	public int Hold_Lux_Rations;// col in tbl
	public int Hold_Spice; // col in tbl
	public int Hold_Crystals; // col in tbl
	public int Hold_Metals; // col in tbl
	/**
	 * Fractional food store. useRations draws on it before breaking whole units out of
	 * Hold_Rations, and it can hold a leftover part of a unit such as 0.8.
	 */
	public float ShipRations; // col in tbl
	public int ShipTypeId; // col in tbl
	/**
	 * Only LoadCursor sets this, so a ship built with the explicit constructor keeps 0.
	 */
	public int ShipStatus; // col in tbl
	public int ShipMorale; // col in tbl
	/**
	 * Only the explicit constructor sets this; LoadCursor never reads a cost column, so a
	 * cursor-loaded ship keeps 0 or whatever value it held before.
	 */
	public int ShipCost = 0;
	public int ShipSpeed = 0; // col in tbl
	public boolean DirtyFlag = false;
	public int ShipAgile = 0; // col in tbl
	/**
	 * Each Upgrade_ field holds the slot number of the installed upgrade in its category, compared
	 * against the matching *_UPGRADE_* constants below. The default 0 matches no constant, so
	 * CurrentHold gives no allowance for it.
	 */
	public int Upgrade_Solar = 0; // col in tbl
	public int Upgrade_Torp = 0; // col in tbl
	public int Upgrade_Armor = 0; // col in tbl
	public int Upgrade_Crew = 0; // col in tbl
	public int Upgrade_Board = 0; // col in tbl

	/**
	 * Values stored in ShipSpeed.
	 */
	public static final int SPEED_SLOW = 0;
	public static final int SPEED_MEDIUM = 1;
	public static final int SPEED_FAST = 2;

	/**
	 * Values stored in ShipAgile.
	 */
	public static final int AGILE_SLOW = 0;
	public static final int AGILE_MEDIUM = 1;
	public static final int AGILE_FAST = 2;

	/**
	 * Category indexes. Each one is the row used in UPGRADEINDEX, UPGRADEINDEX_DESC and the four
	 * static tables, so the rows of those tables must stay in this order.
	 */
	public static final int SOLAR_UPGRADE = 0;
	public static final int TORP_UPGRADE = 1;
	public static final int ARMOR_UPGRADE = 2;
	public static final int CREW_UPGRADE = 3;
	public static final int BOARD_UPGRADE = 4;

	/**
	 * Solar-category slot numbers 1 to 12. Each table row below has 13 entries, so these numbers
	 * fit as column indexes with column 0 left over; the price multiplier in column 0 is 0 in
	 * every row.
	 */
	public static final int SOLAR_UPGRADE_MAINSAIL = 1;
	public static final int SOLAR_UPGRADE_PROWSAIL = 2;
	public static final int SOLAR_UPGRADE_HEADSAIL = 3;
	public static final int SOLAR_UPGRADE_NANOSAIL = 4;
	public static final int SOLAR_UPGRADE_CARGOPOD = 5;
	public static final int SOLAR_UPGRADE_REACTOR = 6;
	public static final int SOLAR_UPGRADE_GUNS = 7;
	public static final int SOLAR_UPGRADE_SMUGGLER_COMP = 8;
	public static final int SOLAR_UPGRADE_SMUGGLER_HOLD = 9;
	public static final int SOLAR_UPGRADE_RECYCLE_PLANT = 10;
	public static final int SOLAR_UPGRADE_FUEL_SCOOP = 11;
	public static final int SOLAR_UPGRADE_NULL_FIELD = 12;

	/**
	 * Torpedo-category slot numbers, compared against Upgrade_Torp.
	 */
	public static final int TORP_UPGRADE_PROW_LANCE = 1;
	public static final int TORP_UPGRADE_TORP_POD = 2;
	public static final int TORP_UPGRADE_BOW_LAND = 3;
	public static final int TORP_UPGRADE_ARES_MISSILE = 4;
	public static final int TORP_UPGRADE_CARGOPOD = 5;
	public static final int TORP_UPGRADE_TACTICAL_ARRAY = 6;
	public static final int TORP_UPGRADE_TRACKER_ARRAY = 7;
	public static final int TORP_UPGRADE_HYPERION_ARMOR = 8;
	public static final int TORP_UPGRADE_SOLAR_PROBE = 9;
	public static final int TORP_UPGRADE_TORP_PROW = 10;
	public static final int TORP_UPGRADE_TITAN_GUNS = 11;
	public static final int TORP_UPGRADE_XENO_TORPS = 12;

	/**
	 * Armor-category slot numbers, compared against Upgrade_Armor; CurrentHold gives a Records
	 * allowance for DATABANK.
	 */
	public static final int ARMOR_UPGRADE_PROW = 1;
	public static final int ARMOR_UPGRADE_REFIT = 2;
	public static final int ARMOR_UPGRADE_BATTLE_PROW = 3;
	public static final int ARMOR_UPGRADE_DREADNOUGHT = 4;
	public static final int ARMOR_UPGRADE_CARGOPOD = 5;
	public static final int ARMOR_UPGRADE_REACTOR = 6;
	public static final int ARMOR_UPGRADE_GUNS = 7;
	public static final int ARMOR_UPGRADE_DATABANK = 8;
	public static final int ARMOR_UPGRADE_BIG_CARGO = 9;
	public static final int ARMOR_UPGRADE_REACTOR_STRUCT = 10;
	public static final int ARMOR_UPGRADE_PROW_STRUCT = 11;
	public static final int ARMOR_UPGRADE_BATTLE_HULL = 12;

	/**
	 * Crew-category slot numbers, compared against Upgrade_Crew; CurrentHold gives a Rations
	 * allowance for WATERTANK.
	 */
	public static final int CREW_UPGRADE_QUARTERS = 1;
	public static final int CREW_UPGRADE_PODS = 2;
	public static final int CREW_UPGRADE_MILITARY = 3;
	public static final int CREW_UPGRADE_BATTLE = 4;
	public static final int CREW_UPGRADE_CARGOPOD = 5;
	public static final int CREW_UPGRADE_WATERTANK = 6;
	public static final int CREW_UPGRADE_EXOCRAWLER = 7;
	public static final int CREW_UPGRADE_ADVANCED_BRIDGE = 8;
	public static final int CREW_UPGRADE_MERCS = 9;
	public static final int CREW_UPGRADE_BC_RETRO = 10;
	public static final int CREW_UPGRADE_HYPERION_GUNS = 11;
	public static final int CREW_UPGRADE_MEDI_BAY = 12;

	/**
	 * Boarding-category slot numbers, compared against Upgrade_Board; CurrentHold gives allowances
	 * for WEAPON_CAB and ARTIFACT_CAB.
	 */
	public static final int BOARD_UPGRADE_CUTTERS = 1;
	public static final int BOARD_UPGRADE_SONICS = 2;
	public static final int BOARD_UPGRADE_SHUTTLES = 3;
	public static final int BOARD_UPGRADE_LEVIANTHIAN = 4;
	public static final int BOARD_UPGRADE_CARGOPOD = 5;
	public static final int BOARD_UPGRADE_HEAVY_BULKHEADS = 6;
	public static final int BOARD_UPGRADE_ESCAPE_SHUTTLE = 7;
	public static final int BOARD_UPGRADE_RAM_EVASION = 8;
	public static final int BOARD_UPGRADE_WEAPON_CAB = 9;
	public static final int BOARD_UPGRADE_ARTIFACT_CAB = 10;
	public static final int BOARD_UPGRADE_EXO_SUIT = 11;
	public static final int BOARD_UPGRADE_XENO_SUITS = 12;

	/**
	 * Copies the arguments into fields. The empire id comes before the sector id here, which is
	 * the reverse of the field order, so check call sites when adding parameters. Current values
	 * are not clamped to their maximums as they are in LoadCursor. ShipRations, ShipStatus and
	 * every Upgrade_ field keep their defaults.
	 */
	public ShipModel(long id, long shipEmpireId, long shipSectorId,
			String shipDisplayName, int hull, int hullMaximum, int armor,
			int armorMaximum, int engines, int enginesMaximum, int solar,
			int solarMaximum, int crew, int crewMaximum, int holdMaximum,
			int torpedos, int torpedosMaximum, int guns, int gunsMaximum,
			int holdRecords, int holdElectronics, int holdWeapons,
			int holdArtifacts, int holdChemicals, int holdVodka,
			int holdClothing, int holdPlants, int holdRations,
			int holdLuxRations, int holdSpice, int holdCrystals,
			int holdMetals, int shipTypeId, int Morale, int shipCost,
			int speed, int agile) {
		Id = id;
		ShipSectorId = shipSectorId;
		ShipEmpireId = shipEmpireId;
		ShipDisplayName = shipDisplayName;
		Hull = hull;
		Hull_Maximum = hullMaximum;
		Armor = armor;
		Armor_Maximum = armorMaximum;
		Engines = engines;
		Engines_Maximum = enginesMaximum;
		Solar = solar;
		Solar_Maximum = solarMaximum;
		Crew = crew;
		Crew_Maximum = crewMaximum;
		Hold_Maximum = holdMaximum;
		Torpedos = torpedos;
		Torpedos_Maximum = torpedosMaximum;
		Guns = guns;
		Guns_Maximum = gunsMaximum;
		Hold_Records = holdRecords;
		Hold_Electronics = holdElectronics;
		Hold_Weapons = holdWeapons;
		Hold_Artifacts = holdArtifacts;
		Hold_Chemicals = holdChemicals;
		Hold_Vodka = holdVodka;
		Hold_Clothing = holdClothing;
		Hold_Plants = holdPlants;
		Hold_Rations = holdRations;
		Hold_Lux_Rations = holdLuxRations;
		Hold_Spice = holdSpice;
		Hold_Crystals = holdCrystals;
		Hold_Metals = holdMetals;
		ShipMorale = Morale;
		ShipTypeId = shipTypeId;
		ShipCost = shipCost;
		// Clamps morale after it is assigned, so for example 14 becomes 10 and -3 becomes 0.
		if (ShipMorale < 0) {
			ShipMorale = 0;
		}
		if (ShipMorale > 10) {
			ShipMorale = 10;
		}
		ShipSpeed = speed;
		ShipAgile = agile;
	}

	/**
	 * The cursor must already be on a valid row, for example after moveToFirst; LoadCursor does
	 * not move it.
	 */
	public ShipModel(Cursor cShipCursor) {
		LoadCursor(cShipCursor);
	}

	/**
	 * Overwrites every column-backed field from the cursor's current row. Columns are looked up by
	 * name with getColumnIndexOrThrow, so a query that leaves out any of these columns throws
	 * IllegalArgumentException partway through and leaves the object half-filled. ShipCost and
	 * DirtyFlag are not touched, so a reused object keeps their old values.
	 */
	public void LoadCursor(Cursor cShipCursor) {
		Id = cShipCursor.getLong(cShipCursor
				.getColumnIndexOrThrow("_id"));
		ShipSectorId = cShipCursor.getLong(cShipCursor
				.getColumnIndexOrThrow("ship_sector_id"));
		ShipEmpireId = cShipCursor.getLong(cShipCursor
				.getColumnIndexOrThrow("ship_empire_id"));
		ShipDisplayName = cShipCursor.getString(cShipCursor
				.getColumnIndexOrThrow("ship_display_name"));
		Hull = cShipCursor.getInt(cShipCursor
				.getColumnIndexOrThrow("ship_hull_current"));
		Hull_Maximum = cShipCursor.getInt(cShipCursor
				.getColumnIndexOrThrow("ship_hull_max"));
		Armor = cShipCursor.getInt(cShipCursor
				.getColumnIndexOrThrow("ship_armor_current"));
		Armor_Maximum = cShipCursor.getInt(cShipCursor
				.getColumnIndexOrThrow("ship_armor_max"));
		Engines = cShipCursor.getInt(cShipCursor
				.getColumnIndexOrThrow("ship_engines_current"));
		Engines_Maximum = cShipCursor.getInt(cShipCursor
				.getColumnIndexOrThrow("ship_engines_max"));
		Solar = cShipCursor.getInt(cShipCursor
				.getColumnIndexOrThrow("ship_solar_current"));
		Solar_Maximum = cShipCursor.getInt(cShipCursor
				.getColumnIndexOrThrow("ship_solar_max"));
		Crew = cShipCursor.getInt(cShipCursor
				.getColumnIndexOrThrow("ship_crew_current"));
		Crew_Maximum = cShipCursor.getInt(cShipCursor
				.getColumnIndexOrThrow("ship_crew_max"));
		Hold_Maximum = cShipCursor.getInt(cShipCursor
				.getColumnIndexOrThrow("ship_hold_max"));
		Torpedos = cShipCursor.getInt(cShipCursor
				.getColumnIndexOrThrow("ship_torpedo_current"));
		Torpedos_Maximum = cShipCursor.getInt(cShipCursor
				.getColumnIndexOrThrow("ship_torpedo_max"));
		Guns = cShipCursor.getInt(cShipCursor
				.getColumnIndexOrThrow("ship_guns_current"));
		Guns_Maximum = cShipCursor.getInt(cShipCursor
				.getColumnIndexOrThrow("ship_guns_max"));
		Hold_Records = cShipCursor.getInt(cShipCursor
				.getColumnIndexOrThrow("records_hold"));
		Hold_Electronics = cShipCursor.getInt(cShipCursor
				.getColumnIndexOrThrow("electronics_hold"));
		Hold_Weapons = cShipCursor.getInt(cShipCursor
				.getColumnIndexOrThrow("weapons_hold"));
		Hold_Artifacts = cShipCursor.getInt(cShipCursor
				.getColumnIndexOrThrow("artifacts_hold"));
		Hold_Chemicals = cShipCursor.getInt(cShipCursor
				.getColumnIndexOrThrow("chemicals_hold"));
		Hold_Vodka = cShipCursor.getInt(cShipCursor
				.getColumnIndexOrThrow("vodka_hold"));
		Hold_Clothing = cShipCursor.getInt(cShipCursor
				.getColumnIndexOrThrow("clothing_hold"));
		Hold_Plants = cShipCursor.getInt(cShipCursor
				.getColumnIndexOrThrow("plants_hold"));
		Hold_Rations = cShipCursor.getInt(cShipCursor
				.getColumnIndexOrThrow("rations_hold"));
		Hold_Lux_Rations = cShipCursor.getInt(cShipCursor
				.getColumnIndexOrThrow("lux_rations_hold"));
		Hold_Spice = cShipCursor.getInt(cShipCursor
				.getColumnIndexOrThrow("spice_hold"));
		Hold_Crystals = cShipCursor.getInt(cShipCursor
				.getColumnIndexOrThrow("crystals_hold"));
		Hold_Metals = cShipCursor.getInt(cShipCursor
				.getColumnIndexOrThrow("metals_hold"));
		ShipTypeId = cShipCursor.getInt(cShipCursor
				.getColumnIndexOrThrow("ship_type_id"));
		ShipMorale = cShipCursor.getInt(cShipCursor
				.getColumnIndexOrThrow("ship_morale"));
		// Same 0..10 morale clamp as the explicit constructor.
		if (ShipMorale < 0) {
			ShipMorale = 0;
		}
		if (ShipMorale > 10) {
			ShipMorale = 10;
		}
		// Caps current values at their maximums, e.g. Solar 12 with Solar_Maximum 10 becomes 10.
		// Only these five pairs are capped; Crew and Torpedos keep the values read.
		if (Solar > Solar_Maximum) {
			Solar = Solar_Maximum;
		}
		if (Armor > Armor_Maximum) {
			Armor = Armor_Maximum;
		}
		if (Hull > Hull_Maximum) {
			Hull = Hull_Maximum;
		}
		if (Guns > Guns_Maximum) {
			Guns = Guns_Maximum;
		}
		if (Engines > Engines_Maximum) {
			Engines = Engines_Maximum;
		}
		ShipRations = cShipCursor.getFloat(cShipCursor
				.getColumnIndexOrThrow("ship_rations"));
		ShipStatus = cShipCursor.getInt(cShipCursor
				.getColumnIndexOrThrow("ship_status"));
		ShipSpeed = cShipCursor.getInt(cShipCursor
				.getColumnIndexOrThrow("ship_speed"));
		ShipAgile = cShipCursor.getInt(cShipCursor
				.getColumnIndexOrThrow("ship_agile"));
		// The short column names map by letter to categories: up_a to armor, up_b to boarding,
		// up_c to crew, up_s to solar, up_t to torpedo.
		Upgrade_Armor = cShipCursor.getInt(cShipCursor
				.getColumnIndexOrThrow("up_a"));
		Upgrade_Board = cShipCursor.getInt(cShipCursor
				.getColumnIndexOrThrow("up_b"));
		Upgrade_Crew = cShipCursor.getInt(cShipCursor
				.getColumnIndexOrThrow("up_c"));
		Upgrade_Solar = cShipCursor.getInt(cShipCursor
				.getColumnIndexOrThrow("up_s"));
		Upgrade_Torp = cShipCursor.getInt(cShipCursor
				.getColumnIndexOrThrow("up_t"));
	}

	/**
	 * Drawable resource ids for ship images. Several ids repeat, such as smuggler at positions 0
	 * and 3, so different positions can share one image.
	 */
	public static final int ShipIcons[] = { R.drawable.smuggler,
			R.drawable.smuggler_with_vent, R.drawable.ship_porker,
			R.drawable.smuggler, R.drawable.cruiser, R.drawable.barge,
			R.drawable.merchant, R.drawable.frigate, R.drawable.destroyer,
			R.drawable.carrier, R.drawable.battleship, R.drawable.barge,
			R.drawable.broadsword_class, R.drawable.longbow_class,
			R.drawable.smuggler_with_vent, R.drawable.smuggler_with_vent,
			R.drawable.ship_slug_little, R.drawable.destroyer,
			R.drawable.cruiser, R.drawable.dagger_class, R.drawable.aliens,
			R.drawable.narv_cruiser, R.drawable.narv_warship,
			R.drawable.trooper, R.drawable.ship_hawkwing,
			R.drawable.tick_class, R.drawable.ship_slug_little,
			R.drawable.smugglers_carrier, R.drawable.ship_porker_big,
			R.drawable.ship_corvette, R.drawable.ship_zipper_hlift,
			R.drawable.ships_zipper, R.drawable.ships_zipper_sting,
			R.drawable.constrictor_class, R.drawable.ship_spear,
			R.drawable.ship_flounder, R.drawable.ship_riptide,
			R.drawable.ship_cutter, R.drawable.ship_admiral,
			R.drawable.ship_harbringer, R.drawable.ship_dragon,
			R.drawable.ship_dragoon, R.drawable.ship_longsail,
			R.drawable.ship_shredder, R.drawable.ship_lifter,
			R.drawable.ship_turbine_core, R.drawable.ship_naval,
			R.drawable.ship_razor_wing, R.drawable.ship_hieroglyph,
			R.drawable.ship_escapeshuttle, R.drawable.ship_basalt,
			R.drawable.ship_ironclad, R.drawable.ship_corsair,
			R.drawable.ship_skimmer, R.drawable.ship_guardian,
			R.drawable.ship_sloop, R.drawable.ship_ridgeback,
			R.drawable.ship_bladeliner, R.drawable.ship_longwing_liner,
			R.drawable.ship_lancewing, R.drawable.ship_vollin_liner,
			R.drawable.ship_linerigger, R.drawable.ship_outrigger,
			R.drawable.ship_flatiron, R.drawable.ship_mastiron,
			R.drawable.ship_smiteiron, R.drawable.ship_pao_core,
			R.drawable.ship_pao_vector, R.drawable.ship_lance_vector,
			R.drawable.ship_vraes_defender, R.drawable.ship_vraes_lancer,
			R.drawable.ship_pagurus_liner, R.drawable.ship_pagurus_vector,
			R.drawable.ship_trawler, R.drawable.ship_rembrant,
			R.drawable.ship_alien_terrox, R.drawable.ship_wolfcruiser,
			R.drawable.ship_strikefighter, R.drawable.ship_alien_blue };

	/**
	 * One string array per category, taken from MessageModel, in the same row order as the
	 * category constants.
	 */
	public static final String[][] UPGRADEINDEX = {
			MessageModel.SOLAR_UPGRADES, MessageModel.TORP_UPGRADES,
			MessageModel.ARMOR_UPGRADES, MessageModel.CREW_UPGRADES,
			MessageModel.BOARD_UPGRADES };
	/**
	 * Description arrays in the same category order as UPGRADEINDEX.
	 */
	public static final String[][] UPGRADEINDEX_DESC = {
			MessageModel.SOLAR_UPGRADES_DESC, MessageModel.TORP_UPGRADES_DESC,
			MessageModel.ARMOR_UPGRADES_DESC, MessageModel.CREW_UPGRADES_DESC,
			MessageModel.BOARD_UPGRADES_DESC };
	/**
	 * This and the next three tables are final with no initializer, so the static block below must
	 * assign each one exactly once when the class loads.
	 */
	public static final boolean[][] UPGRADE_ELITE_ONLY;

	public static final int[][] UPGRADE_UNLOCK_REQ;

	public static final int[][] UPGRADE_PRICE_MULT;

	public static final boolean[][] UPGRADE_CAN_REMOVE;

	static {
		// Per category and slot flags. True appears only in columns 6 and 8 to 11, e.g. solar
		// slots 8, 9 and 10.
		UPGRADE_ELITE_ONLY = new boolean[][] {
				new boolean[] { false, false, false, false, false, false,
						false, false, true, true, true, false, false },
				new boolean[] { false, false, false, false, false, false,
						true, true, true, true, false, true, false },
				new boolean[] { false, false, false, false, false, false,
						true, false, true, true, false, false, false },
				new boolean[] { false, false, false, false, false, false,
						true, false, true, true, true, true, false },
				new boolean[] { false, false, false, false, false, false,
						false, false, true, true, true, false, false } };

		// Per category and slot numbers. Every row has -1 in columns 0 to 4 and 8 to 9 and a value
		// in columns 10 to 12; the values other than -1 are all distinct across the table and lie
		// between 0 and 39, e.g. torpedo column 5 holds 15.
		UPGRADE_UNLOCK_REQ = new int[][] {
				new int[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 25, 30, 35 },
				new int[] { -1, -1, -1, -1, -1, 15, 13, 7, -1, -1, 26, 31, 36 },
				new int[] { -1, -1, -1, -1, -1, -1, 1, 21, -1, -1, 27, 32, 37 },
				new int[] { -1, -1, -1, -1, -1, -1, 0, 24, -1, -1, 28, 33, 38 },
				new int[] { -1, -1, -1, -1, -1, -1, -1, 22, -1, -1, 29, 34, 39 } };

		// Columns 0 to 7 equal their column index in every row, so they differ only in the later
		// columns; for example the armor row's column 12 is 10.
		UPGRADE_PRICE_MULT = new int[][] {
				new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 7, 7, 8, 8, 7 },
				new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 7, 6, 7, 6 },
				new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 8, 6, 6, 10 },
				new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 8, 9, 5 },
				new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 6, 7, 10, 8 } };

		// Per category and slot flags. The armor row is false in every column, and the boarding
		// row has the most true entries.
		UPGRADE_CAN_REMOVE = new boolean[][] {
				new boolean[] { false, false, false, false, false, false,
						false, false, false, true, true, true, true },
				new boolean[] { false, false, false, false, false, false,
						true, true, false, false, false, false, false },
				new boolean[] { false, false, false, false, false, false,
						false, false, false, false, false, false, false },
				new boolean[] { false, false, false, false, false, false,
						false, true, true, false, false, false, false },
				new boolean[] { false, true, true, true, true, false,
						false, true, true, false, false, true, true } };
	}

	/**
	 * Returns the hold space used by all thirteen cargo counts. Five goods tied to an upgrade have
	 * their first 25 units left out of the sum. The result is not checked against Hold_Maximum
	 * here; callers compare it.
	 */
	public int CurrentHold() {
		int tRations = Hold_Rations;
		int tWeapons = Hold_Weapons;
		int tElectronics = Hold_Electronics;
		int tRecords = Hold_Records;
		int tArtifacts = Hold_Artifacts;
		// If the ship has a watertank, 25 Rations take no hold space
		if (Upgrade_Crew == ShipModel.CREW_UPGRADE_WATERTANK) {
			// With a water tank, 30 Rations count as 5 and 10 count as 0. Zero or negative amounts
			// are left as they are.
			if (Hold_Rations >= 25) {
				tRations = Hold_Rations - 25;
			} else if (Hold_Rations > 0) {
				tRations = 0;
			}
		} // end if(Watertank)
		// If the ship has a weapon cabinet, 25 Weapons take no hold space
		if (Upgrade_Board == ShipModel.BOARD_UPGRADE_WEAPON_CAB) {
			// Upgrade_Board holds one slot number, so at most one of the weapon and artifact
			// allowances can apply at a time.
			if (tWeapons >= 25) {
				tWeapons = Hold_Weapons - 25;
			} else if (tWeapons > 0) {
				tWeapons = 0;
			}
		} // end if(Weapon Hold)
		// If the ship has an artifact cabinet, 25 Artifacts take no hold space
		if (Upgrade_Board == ShipModel.BOARD_UPGRADE_ARTIFACT_CAB) {
			if (tArtifacts >= 25) {
				tArtifacts = Hold_Artifacts - 25;
			} else if (tArtifacts > 0) {
				tArtifacts = 0;
			}
		} // end if(Artifacts)
		// If the ship has a smuggler compartment, 25 Electronics take no
		// hold space
		if (Upgrade_Solar == ShipModel.SOLAR_UPGRADE_SMUGGLER_COMP) {
			// With the smuggler compartment, for example 40 Electronics count as 15.
			if (tElectronics >= 25) {
				tElectronics = Hold_Electronics - 25;
			} else if (tElectronics > 0) {
				tElectronics = 0;
			}
		} // end if(Electronics)
		// If the ship has a databank, 25 Records take no hold space
		if (Upgrade_Armor == ShipModel.ARMOR_UPGRADE_DATABANK) {
			if (tRecords >= 25) {
				tRecords = Hold_Records - 25;
			} else if (tRecords > 0) {
				tRecords = 0;
			}
		} // end if(Databank)
		// Goods with no upgrade allowance are added at their raw counts.
		int DefaultUsed = tRecords + tArtifacts + tWeapons + tRations
				+ tElectronics + Hold_Chemicals + Hold_Clothing
				+ Hold_Crystals + Hold_Lux_Rations + Hold_Metals + Hold_Plants
				+ Hold_Spice + Hold_Vodka;
		return DefaultUsed;
	}

	/**
	 * Use fractional rations from the resource supply.
	 * 
	 * @param needed
	 *            float amount of food needed to eat. 1 = a whole trade unit.
	 * @return boolean if the fractional number is available, we take it in the
	 *         fraction and return true. Otherwise we return false.
	 */
	public boolean useRations(float needed) {
		// Returns false and changes nothing when ShipRations plus Hold_Rations is below needed.
		boolean result = false;
		// The simplest case: the fractional store alone covers the need, so no whole units leave
		// the hold.
		if (ShipRations >= needed) { // have more or equal, just use it
			ShipRations = ShipRations - needed;
			result = true;
		} else if (ShipRations + Hold_Rations >= needed) {
			if (ShipRations + Hold_Rations >= needed) {
				// Takes the whole part of needed out of the hold first; the (int) cast truncates
				// the double result.
				Hold_Rations = (int) (Hold_Rations - Math.floor(needed));
				result = true;
				// The remainder under one unit, e.g. 0.5 when needed is 2.5.
				float fraction = (float) (needed - Math.floor(needed));
				// When the fraction fits in ShipRations, or no hold units are left to break, it
				// comes out of ShipRations, held at a floor of 0.
				if (fraction <= ShipRations || Hold_Rations == 0) {
					ShipRations = Math.max(0f, ShipRations - fraction);
				} else if (fraction < ShipRations + 1) {
					Hold_Rations = Hold_Rations - 1;
					ShipRations = ShipRations - fraction;
					ShipRations = ShipRations + 1;
				}
			}
		}
		return result;
	}

	/**
	 * Prints every field, including the non-column ShipCost and DirtyFlag, in name order rather
	 * than declaration order; a null ShipDisplayName prints as "null".
	 */
	@Override
	public String toString() {
		return "ShipModel [Armor=" + Armor + ", Armor_Maximum="
				+ Armor_Maximum + ", Crew=" + Crew + ", Crew_Maximum="
				+ Crew_Maximum + ", DirtyFlag=" + DirtyFlag + ", Engines="
				+ Engines + ", Engines_Maximum=" + Engines_Maximum + ", Guns="
				+ Guns + ", Guns_Maximum=" + Guns_Maximum + ", Hold_Artifacts="
				+ Hold_Artifacts + ", Hold_Chemicals=" + Hold_Chemicals
				+ ", Hold_Clothing=" + Hold_Clothing + ", Hold_Crystals="
				+ Hold_Crystals + ", Hold_Electronics=" + Hold_Electronics
				+ ", Hold_Lux_Rations=" + Hold_Lux_Rations + ", Hold_Maximum="
				+ Hold_Maximum + ", Hold_Metals=" + Hold_Metals
				+ ", Hold_Plants=" + Hold_Plants + ", Hold_Rations="
				+ Hold_Rations + ", Hold_Records=" + Hold_Records
				+ ", Hold_Spice=" + Hold_Spice + ", Hold_Vodka=" + Hold_Vodka
				+ ", Hold_Weapons=" + Hold_Weapons + ", Hull=" + Hull
				+ ", Hull_Maximum=" + Hull_Maximum + ", Id=" + Id
				+ ", ShipAgile=" + ShipAgile + ", ShipCost=" + ShipCost
				+ ", ShipDisplayName=" + ShipDisplayName + ", ShipEmpireId="
				+ ShipEmpireId + ", ShipMorale=" + ShipMorale
				+ ", ShipRations=" + ShipRations + ", ShipSectorId="
				+ ShipSectorId + ", ShipSpeed=" + ShipSpeed + ", ShipStatus="
				+ ShipStatus + ", ShipTypeId=" + ShipTypeId + ", Solar="
				+ Solar + ", Solar_Maximum=" + Solar_Maximum + ", Torpedos="
				+ Torpedos + ", Torpedos_Maximum=" + Torpedos_Maximum
				+ ", Upgrade_Armor=" + Upgrade_Armor + ", Upgrade_Board="
				+ Upgrade_Board + ", Upgrade_Crew=" + Upgrade_Crew
				+ ", Upgrade_Solar=" + Upgrade_Solar + ", Upgrade_Torp="
				+ Upgrade_Torp + "]";
	}
}
