/*
 * Keeps the whole game in one SQLite database reached through a single adapter instance. open
 * builds a DatabaseHelper; on first use its onCreate runs every CREATE TABLE and then
 * seedUniverse, and each later instance method reads or writes through the one SQLiteDatabase that
 * open stored. Reads go through query, which binds every argument as text and positions the
 * cursor. Counts go through count, most single-column writes through updateColumn, and score
 * counters through addToScore. Tables are linked only by id columns, with no foreign keys, so
 * deleteCharacter and cull_Ships do any clean-up by hand. open must come before any other instance
 * method, and close clears the handle so isOpen reports false.
 */
package com.renrolix.games.startraders;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renrolix.games.startraders.models.MessageModel;

/**
 * The game's SQLite database: the universe (sectors, sector types, empires, docks, lands), the
 * current game, the captains with their ships, ranks, scores, log, contracts, conflicts, rumor
 * events and stashes, and the awards.
 * 
 * Every fetch method returns a Cursor already moved to its first row; an empty result reports
 * isAfterLast. The universe is seeded once, in onCreate, from the map_size, faction_homeworlds and
 * start_sectors resource arrays.
 */
public class StarTraderDbAdapter {

	/**
	 * Set by ScrollMap from count_Sectors, count_SectorsDocks and fetchLands. Sector ids run from 1
	 * to NUMBER_OF_SECTORS and dock ids from 1 to NUMBER_OF_DOCKS.
	 */
	public static int NUMBER_OF_SECTORS = 0;
	public static int NUMBER_OF_DOCKS = 0;
	public static int NUMBER_OF_LANDS = 0;

	private static final String DATABASE_NAME = "startraders";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade, which drops every table, awards
	 * included, and seeds a fresh universe.
	 */
	private static final int DATABASE_VERSION = 1;

	/** character_status of a living captain; killCharacter sets STATUS_DEAD. */
	public static final int STATUS_ALIVE = 1;
	/**
	 * Equals the 0 that fetchCurrentGameStatus returns when there is no current game, so that
	 * cursor reads the same for a dead captain and for no captain at all.
	 */
	public static final int STATUS_DEAD = 0;

	/** ship_status of the ship a captain sails, and of a ship left in a dry dock. */
	public static final int SHIP_STATUS_ACTIVE = 1;
	/**
	 * count_ShipsInDock and both fetchShipsInDryDock overloads filter on this value.
	 * updateShip_Status writes whatever status it is given, so other values can also appear in the
	 * table.
	 */
	public static final int SHIP_STATUS_DRY_DOCK = 4;

	/**
	 * Fixed column order, so callers can read by index: _id is 0, character_credits 7,
	 * character_health 11, character_turn 12 and character_officer3 28, for 29 columns in all.
	 */
	private static final String CHARACTER_COLUMNS = "_id, character_display_name, character_empire_id, "
			+ "character_ship_id, character_sector_id, character_type_id, character_status, "
			+ "character_credits, character_experience, character_experience_total, "
			+ "character_game_difficult, character_health, character_turn, character_clan_criminal, "
			+ "character_syndicate_criminal, character_charisma, character_quickness, character_wisdom, "
			+ "character_strength, character_negotiate, character_explorer, character_intimidate, "
			+ "character_pilot, character_warrior, character_tactics, character_stealth, "
			+ "character_officer1, character_officer2, character_officer3";

	/**
	 * Inner join, so a sector whose sector_type_id has no sector_types row drops out of every
	 * sector query. The three allow_ flags come from the type row, not the sector. The trailing
	 * space lets WHERE or ORDER BY be appended directly.
	 */
	private static final String SECTOR_SELECT = "SELECT s._id AS _id, s.x_coord AS x_coord, s.y_coord AS y_coord, "
			+ "s.sector_type_id AS sector_type_id, s.empire_id AS empire_id, s.display_name AS display_name, "
			+ "t.allow_move AS allow_move, t.allow_landing AS allow_landing, t.allow_dock AS allow_dock "
			+ "FROM sectors s JOIN sector_types t ON t._id = s.sector_type_id ";

	/**
	 * Inner join on empires, so a rank whose empire_id has no empires row is never returned. The
	 * trailing space lets callers append their WHERE clause directly.
	 */
	private static final String RANK_SELECT = "SELECT r._id AS _id, r.character_id AS character_id, "
			+ "r.empire_id AS empire_id, e.empire_type AS empire_type, e.empire_display_name AS empire_display_name, "
			+ "r.rep AS rep, r.rank AS rank, r.permit AS permit, r.edict AS edict "
			+ "FROM ranks r JOIN empires e ON e._id = r.empire_id ";

	/**
	 * Sectors are joined inner and empires left. A contract whose sector is missing vanishes,
	 * while one with an unknown empire still returns, with null empire_type and
	 * empire_display_name. hostile_empire_id is the owner of the target sector, which can differ
	 * from the contract's own empire_id.
	 */
	private static final String CONTRACT_SELECT = "SELECT c._id AS _id, c.character_id AS character_id, "
			+ "c.sector_id AS sector_id, c.empire_id AS empire_id, c.contract_type AS contract_type, "
			+ "c.action AS action, c.removes_id AS removes_id, c.payment AS payment, c.last_turn AS last_turn, "
			+ "s.x_coord AS x_coord, s.y_coord AS y_coord, s.display_name AS display_name, "
			+ "s.empire_id AS hostile_empire_id, e.empire_type AS empire_type, "
			+ "e.empire_display_name AS empire_display_name "
			+ "FROM contracts c JOIN sectors s ON s._id = c.sector_id "
			+ "LEFT JOIN empires e ON e._id = c.empire_id ";

	/**
	 * Shared by fetchDock and fetchDockBySectorId so both cursors have the same column indexes:
	 * _id 0, dock_sector_id 1, dock_display_name 2.
	 */
	private static final String DOCK_COLUMNS = "_id, dock_sector_id, dock_display_name, prince_display_name, "
			+ "spice_hall_display_name, dock_exchange_display_name, spice_hall_rating, prince_rating, "
			+ "dock_exchange_rating, dock_economy_rating, dock_security_rating, dock_economy_type";

	/**
	 * This select order puts land_display_name at index 1 and land_sector_id at 2, the reverse of
	 * the table's own order. Read land cursors by this list, not by the CREATE TABLE.
	 */
	private static final String LAND_COLUMNS = "_id, land_display_name, land_sector_id, richness, danger, "
			+ "explorer_rating, gather_rating, cache_rating";

	/**
	 * onCreate runs these in array order. No table declares a foreign key: a row belongs to a
	 * captain only through its character_id style column, so any delete that should cascade must
	 * be written out, as deleteCharacter does.
	 */
	private static final String[] TABLE_CREATE = {
			"CREATE TABLE empires (_id INTEGER PRIMARY KEY, empire_display_name TEXT NOT NULL, "
					+ "empire_type INTEGER NOT NULL);",
			"CREATE TABLE sector_types (_id INTEGER PRIMARY KEY, sector_type_display_name TEXT NOT NULL, "
					+ "allow_move INTEGER NOT NULL, allow_landing INTEGER NOT NULL, allow_dock INTEGER NOT NULL);",
			"CREATE TABLE sector_type_ships (_id INTEGER PRIMARY KEY AUTOINCREMENT, sector_type_id INTEGER NOT NULL, "
					+ "merchants REAL, smugglers REAL, pirate REAL, bounty REAL, warship REAL, alien REAL, hulk REAL);",
			"CREATE TABLE sectors (_id INTEGER PRIMARY KEY, x_coord INTEGER NOT NULL, y_coord INTEGER NOT NULL, "
					+ "sector_type_id INTEGER NOT NULL, empire_id INTEGER NOT NULL, display_name TEXT NOT NULL);",
			"CREATE TABLE docks (_id INTEGER PRIMARY KEY AUTOINCREMENT, dock_sector_id INTEGER NOT NULL, "
					+ "dock_display_name TEXT, prince_display_name TEXT, spice_hall_display_name TEXT, "
					+ "dock_exchange_display_name TEXT, spice_hall_rating INTEGER, prince_rating INTEGER, "
					+ "dock_exchange_rating INTEGER, dock_economy_rating INTEGER, dock_security_rating INTEGER, "
					+ "dock_economy_type INTEGER);",
			"CREATE TABLE lands (_id INTEGER PRIMARY KEY AUTOINCREMENT, land_sector_id INTEGER NOT NULL, "
					+ "land_display_name TEXT, richness INTEGER, danger INTEGER, explorer_rating INTEGER, "
					+ "gather_rating INTEGER, cache_rating INTEGER);",
			"CREATE TABLE current_game (_id INTEGER PRIMARY KEY AUTOINCREMENT, current_character_id INTEGER NOT NULL);",
			"CREATE TABLE characters (_id INTEGER PRIMARY KEY AUTOINCREMENT, character_display_name TEXT, "
					+ "character_empire_id INTEGER DEFAULT 0, character_ship_id INTEGER DEFAULT 0, "
					+ "character_sector_id INTEGER DEFAULT 1, character_type_id INTEGER DEFAULT 0, "
					+ "character_status INTEGER DEFAULT 1, character_credits INTEGER DEFAULT 0, "
					+ "character_experience INTEGER DEFAULT 0, character_experience_total INTEGER DEFAULT 0, "
					+ "character_game_difficult INTEGER DEFAULT 0, character_health INTEGER DEFAULT 0, "
					+ "character_turn INTEGER DEFAULT 1, character_clan_criminal INTEGER DEFAULT 0, "
					+ "character_syndicate_criminal INTEGER DEFAULT 0, character_charisma INTEGER DEFAULT 0, "
					+ "character_quickness INTEGER DEFAULT 0, character_wisdom INTEGER DEFAULT 0, "
					+ "character_strength INTEGER DEFAULT 0, character_negotiate INTEGER DEFAULT 0, "
					+ "character_explorer INTEGER DEFAULT 0, character_intimidate INTEGER DEFAULT 0, "
					+ "character_pilot INTEGER DEFAULT 0, character_warrior INTEGER DEFAULT 0, "
					+ "character_tactics INTEGER DEFAULT 0, character_stealth INTEGER DEFAULT 0, "
					+ "character_officer1 INTEGER DEFAULT 0, character_officer2 INTEGER DEFAULT 0, "
					+ "character_officer3 INTEGER DEFAULT 0);",
			"CREATE TABLE ships (_id INTEGER PRIMARY KEY AUTOINCREMENT, ship_character_id INTEGER, "
					+ "ship_sector_id INTEGER, ship_empire_id INTEGER, ship_display_name TEXT, "
					+ "ship_hull_current INTEGER, ship_hull_max INTEGER, ship_armor_current INTEGER, ship_armor_max INTEGER, "
					+ "ship_engines_current INTEGER, ship_engines_max INTEGER, ship_solar_current INTEGER, ship_solar_max INTEGER, "
					+ "ship_guns_current INTEGER, ship_guns_max INTEGER, ship_torpedo_current INTEGER, ship_torpedo_max INTEGER, "
					+ "ship_crew_current INTEGER, ship_crew_max INTEGER, ship_hold_max INTEGER, "
					+ "records_hold INTEGER DEFAULT 0, electronics_hold INTEGER DEFAULT 0, weapons_hold INTEGER DEFAULT 0, "
					+ "artifacts_hold INTEGER DEFAULT 0, chemicals_hold INTEGER DEFAULT 0, vodka_hold INTEGER DEFAULT 0, "
					+ "clothing_hold INTEGER DEFAULT 0, plants_hold INTEGER DEFAULT 0, rations_hold INTEGER DEFAULT 0, "
					+ "lux_rations_hold INTEGER DEFAULT 0, spice_hold INTEGER DEFAULT 0, crystals_hold INTEGER DEFAULT 0, "
					+ "metals_hold INTEGER DEFAULT 0, ship_rations REAL DEFAULT 0, ship_type_id INTEGER DEFAULT 0, "
					+ "ship_status INTEGER DEFAULT 1, ship_morale INTEGER DEFAULT 0, ship_speed INTEGER DEFAULT 0, "
					+ "ship_agile INTEGER DEFAULT 0, up_a INTEGER DEFAULT 0, up_b INTEGER DEFAULT 0, "
					+ "up_c INTEGER DEFAULT 0, up_s INTEGER DEFAULT 0, up_t INTEGER DEFAULT 0);",
			"CREATE TABLE ranks (_id INTEGER PRIMARY KEY AUTOINCREMENT, character_id INTEGER NOT NULL, "
					+ "empire_id INTEGER NOT NULL, rep INTEGER DEFAULT 0, rank INTEGER DEFAULT 0, "
					+ "permit INTEGER DEFAULT 0, edict INTEGER DEFAULT 0);",
			"CREATE TABLE scores (_id INTEGER PRIMARY KEY AUTOINCREMENT, character_id INTEGER NOT NULL, "
					+ "battles_fought INTEGER DEFAULT 0, battles_won INTEGER DEFAULT 0, battles_lost INTEGER DEFAULT 0, "
					+ "jobs_take INTEGER DEFAULT 0, jobs_rej INTEGER DEFAULT 0, jobs_fail INTEGER DEFAULT 0, "
					+ "jobs_won INTEGER DEFAULT 0, jobs_expr INTEGER DEFAULT 0, ships INTEGER DEFAULT 0, "
					+ "ship_cost INTEGER DEFAULT 0, mutes INTEGER DEFAULT 0, loots INTEGER DEFAULT 0, "
					+ "prison INTEGER DEFAULT 0, searched INTEGER DEFAULT 0, destroy INTEGER DEFAULT 0, "
					+ "cargo_victory INTEGER DEFAULT 0, crew_enslave INTEGER DEFAULT 0, "
					+ "lands_explored INTEGER DEFAULT 0, lands_harvested INTEGER DEFAULT 0);",
			"CREATE TABLE log (_id INTEGER PRIMARY KEY AUTOINCREMENT, Entry TEXT, Turn INTEGER, "
					+ "character_id INTEGER NOT NULL);",
			"CREATE TABLE awards (_id INTEGER PRIMARY KEY AUTOINCREMENT, award_character_id INTEGER, "
					+ "award_game_difficult INTEGER, award_char_name TEXT, award_desc TEXT, award_type_id INTEGER);",
			"CREATE TABLE contracts (_id INTEGER PRIMARY KEY AUTOINCREMENT, character_id INTEGER NOT NULL, "
					+ "sector_id INTEGER, empire_id INTEGER, contract_type INTEGER, action INTEGER, "
					+ "removes_id INTEGER, payment INTEGER, last_turn INTEGER);",
			"CREATE TABLE conflicts (_id INTEGER PRIMARY KEY AUTOINCREMENT, character_id INTEGER NOT NULL, "
					+ "empire_id INTEGER, empire_id2 INTEGER, conflict_type INTEGER, turn_started INTEGER);",
			"CREATE TABLE events_dock (_id INTEGER PRIMARY KEY AUTOINCREMENT, dock_id INTEGER, "
					+ "character_id INTEGER NOT NULL, event_type INTEGER, resource INTEGER, turn_started INTEGER, "
					+ "character_knows INTEGER DEFAULT 0);",
			"CREATE TABLE events_land (_id INTEGER PRIMARY KEY AUTOINCREMENT, land_id INTEGER, "
					+ "character_id INTEGER NOT NULL, event_type INTEGER, resource INTEGER, turn_started INTEGER, "
					+ "character_knows INTEGER DEFAULT 0);",
			"CREATE TABLE events_sector (_id INTEGER PRIMARY KEY AUTOINCREMENT, sector_id INTEGER, "
					+ "character_id INTEGER NOT NULL, event_type INTEGER, resource INTEGER, turn_started INTEGER, "
					+ "character_knows INTEGER DEFAULT 0);",
			"CREATE TABLE stash (_id INTEGER PRIMARY KEY AUTOINCREMENT, character_id INTEGER NOT NULL, "
					+ "land_id INTEGER, turn INTEGER, records_hold INTEGER DEFAULT 0, electronics_hold INTEGER DEFAULT 0, "
					+ "weapons_hold INTEGER DEFAULT 0, artifacts_hold INTEGER DEFAULT 0, chemicals_hold INTEGER DEFAULT 0, "
					+ "vodka_hold INTEGER DEFAULT 0, clothing_hold INTEGER DEFAULT 0, plants_hold INTEGER DEFAULT 0, "
					+ "rations_hold INTEGER DEFAULT 0, lux_rations_hold INTEGER DEFAULT 0, spice_hold INTEGER DEFAULT 0, "
					+ "crystals_hold INTEGER DEFAULT 0, metals_hold INTEGER DEFAULT 0);" };

	/**
	 * onUpgrade drops exactly these names before calling onCreate. A table added to TABLE_CREATE
	 * must also be listed here; otherwise its CREATE TABLE fails on the rebuild because the table
	 * still exists.
	 */
	private static final String[] TABLES = { "empires", "sector_types", "sector_type_ships", "sectors",
			"docks", "lands", "current_game", "characters", "ships", "ranks", "scores", "log", "awards",
			"contracts", "conflicts", "events_dock", "events_land", "events_sector", "stash" };

	/**
	 * Empire 0 holds the unclaimed sectors. Empires 1 to 3 are syndicates (type 1) and 4 to 6
	 * clans (type 0), matching GameModel.syndicateList and clanList. The names are
	 * MessageModel.EMPIRE_NAMES_LOOKUP.
	 */
	private static final int[] EMPIRE_TYPES = { 2, 1, 1, 1, 0, 0, 0 };

	/**
	 * Sector types 1 to 6 (Common.SectorTypeList): name, allow_move, allow_landing, allow_dock. A
	 * flag of 1 allows.
	 */
	private static final String[] SECTOR_TYPE_NAMES = { "", "Star", "Space", "Civilized", "Fringe",
			"Feral", "Dead" };
	/**
	 * Row 0 is empty so a sector type id indexes its row directly. Index 0 is allow_move, 1
	 * allow_landing, 2 allow_dock. seedUniverse reads index 2 to place docks and index 1 to place
	 * lands. Civilized and Fringe sectors get both, Feral and Dead get only a land, and Star and
	 * Space get neither.
	 */
	private static final int[][] SECTOR_TYPE_FLAGS = { {}, { 0, 0, 0 }, { 1, 0, 0 }, { 1, 1, 1 },
			{ 1, 1, 1 }, { 1, 1, 0 }, { 1, 1, 0 } };

	/**
	 * Encounter thresholds out of 1000 for sector types 1 to 6: merchants, smugglers, pirate,
	 * bounty, warship, alien, hulk. GameModel finds a ship when its roll reaches the threshold, so
	 * a higher value is a rarer ship.
	 */
	private static final double[][] SECTOR_TYPE_SHIPS = { {},
			{ 950, 950, 950, 950, 950, 950, 950 },
			{ 700, 750, 800, 850, 900, 950, 960 },
			{ 500, 800, 900, 850, 600, 990, 990 },
			{ 600, 650, 700, 750, 800, 970, 980 },
			{ 800, 700, 650, 750, 900, 900, 950 },
			{ 900, 800, 750, 850, 950, 800, 850 } };

	/**
	 * Both stay null until open runs. Every instance method except open, close and isOpen goes
	 * through mDb and throws NullPointerException on a null handle.
	 */
	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;
	private final Context mCtx;

	/**
	 * Opens the database file and builds it on first use. It keeps its own Context because
	 * onCreate, which receives only the database, needs the resources for seeding.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {

		private final Context mHelperCtx;

		DatabaseHelper(Context context) {
			// A null CursorFactory gives the default cursor type.
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
			mHelperCtx = context;
		}

		/**
		 * SQLiteOpenHelper calls this only when the database file does not yet exist, so the
		 * universe is seeded once. The tables must exist before seedUniverse inserts into them,
		 * hence the order.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			for (String sql : TABLE_CREATE) {
				db.execSQL(sql);
			}
			seedUniverse(db, mHelperCtx.getResources());
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// IF EXISTS lets each drop succeed even for a table the old file never had.
			for (String table : TABLES) {
				db.execSQL("DROP TABLE IF EXISTS " + table);
			}
			// Rebuilding reseeds the map and loses every captain, ship, score and award.
			onCreate(db);
		}
	}

	/**
	 * Seeds empires, sector types, their encounter rates, and a map_size x map_size grid of
	 * sectors numbered row by row from 1 (id = row * size + column + 1, y_coord = row + 1, x_coord
	 * = column + 1), with a dock on every sector whose type allows docking and a land on every
	 * sector whose type allows landing. Dock and land ids run from 1 in sector order.
	 */
	static void seedUniverse(SQLiteDatabase db, Resources res) {
		// Only the first element of map_size is read, and the map is square: a size of 10 gives
		// 100 sectors.
		int size = res.getIntArray(R.array.map_size)[0];
		// Indexed by empire id: element e is the sector id of empire e's homeworld. Element 0 is
		// never read as a homeworld, and a value below 1 leaves that empire with no territory.
		int[] homeworlds = res.getIntArray(R.array.faction_homeworlds);
		// Sector ids that become civilized Haven sectors, unless the same id is also a homeworld.
		int[] startSectors = res.getIntArray(R.array.start_sectors);

		// One ContentValues is reused for every insert and cleared before each row, so no column
		// from an earlier row or table is carried into the next insert.
		ContentValues values = new ContentValues();
		// EMPIRE_TYPES is indexed with the same e, so it needs at least as many entries as the
		// names lookup. Otherwise this loop throws ArrayIndexOutOfBoundsException.
		for (int e = 0; e < MessageModel.EMPIRE_NAMES_LOOKUP.length; e++) {
			values.clear();
			// _id is set explicitly so empire ids equal the lookup indexes, with the unclaimed
			// empire at 0.
			values.put("_id", e);
			values.put("empire_display_name", MessageModel.EMPIRE_NAMES_LOOKUP[e]);
			values.put("empire_type", EMPIRE_TYPES[e]);
			db.insert("empires", null, values);
		}

		// Starts at 1 to skip the empty placeholder at index 0 of all three type arrays.
		for (int t = 1; t < SECTOR_TYPE_NAMES.length; t++) {
			values.clear();
			values.put("_id", t);
			values.put("sector_type_display_name", SECTOR_TYPE_NAMES[t]);
			values.put("allow_move", SECTOR_TYPE_FLAGS[t][0]);
			values.put("allow_landing", SECTOR_TYPE_FLAGS[t][1]);
			values.put("allow_dock", SECTOR_TYPE_FLAGS[t][2]);
			db.insert("sector_types", null, values);

			// sector_type_ships has an autoincrement _id, so its row is tied to the type only
			// through sector_type_id, which is how fetchSectorTypeShips finds it.
			values.clear();
			values.put("sector_type_id", t);
			values.put("merchants", SECTOR_TYPE_SHIPS[t][0]);
			values.put("smugglers", SECTOR_TYPE_SHIPS[t][1]);
			values.put("pirate", SECTOR_TYPE_SHIPS[t][2]);
			values.put("bounty", SECTOR_TYPE_SHIPS[t][3]);
			values.put("warship", SECTOR_TYPE_SHIPS[t][4]);
			values.put("alien", SECTOR_TYPE_SHIPS[t][5]);
			values.put("hulk", SECTOR_TYPE_SHIPS[t][6]);
			db.insert("sector_type_ships", null, values);
		}

		// Running counts of the docks and lands made so far. They feed the rating formulas and
		// rise only when a dock or land is created.
		long dock = 0;
		long land = 0;
		for (int row = 0; row < size; row++) {
			for (int column = 0; column < size; column++) {
				// Row-major numbering. With size 10, row 2 and column 4 give 2 * 10 + 4 + 1 = 25,
				// shown at x 5, y 3.
				long id = row * size + column + 1;
				// Stays 0, the unclaimed empire, unless some homeworld is within reach.
				int empire = 0;
				int best = 4; // an empire claims the sectors within 3 steps of its homeworld
				boolean home = false;
				// Starts at 1 because index 0 of the homeworld array belongs to the unclaimed
				// empire.
				for (int e = 1; e < homeworlds.length; e++) {
					if (homeworlds[e] < 1) {
						continue;
					}
					// Turns the homeworld's sector id back into a grid position. With size 10,
					// sector 23 gives row 22 / 10 = 2 and column 22 % 10 = 2.
					int hRow = (homeworlds[e] - 1) / size;
					int hColumn = (homeworlds[e] - 1) % size;
					// Chebyshev distance, so a diagonal step counts as one. From a homeworld at
					// row 2, column 2, the sector at row 5, column 4 is max(3, 2) = 3 away and
					// claimed; row 6 is 4 away and not.
					int distance = Math.max(Math.abs(hRow - row), Math.abs(hColumn - column));
					// Strict comparison, so a strictly nearer homeworld replaces the earlier
					// choice. When two homeworlds are equally near, the lower empire id keeps the
					// sector.
					if (distance < best) {
						best = distance;
						empire = e;
					}
					// Only marks the sector as a capital; the owner was already chosen by distance
					// above.
					if (homeworlds[e] == id) {
						home = true;
					}
				}
				// Scans the whole start list even after a match, so a duplicate entry changes
				// nothing.
				boolean start = false;
				for (int s : startSectors) {
					if (s == id) {
						start = true;
					}
				}

				int type;
				String name;
				// Precedence is homeworld, then start sector, then star, then the pattern. A
				// homeworld also listed in start_sectors is still named as a capital, and a start
				// sector on the star lattice is still civilized.
				if (home) {
					type = 3;
					// Uses the owner found above, which for a homeworld is its own empire because
					// its distance is 0.
					name = MessageModel.EMPIRE_NAMES_LOOKUP[empire] + " Prime";
				} else if (start) {
					type = 3;
					name = "Haven " + id;
				} else if (row % 6 == 3 && column % 6 == 3) {
					// Stars sit on a lattice every 6 rows and columns, starting at row 3, column 3
					// and then 9, 15 and so on. Their type allows neither moving, landing nor
					// docking.
					type = 1;
					name = "Star " + id;
				} else {
					// A fixed arithmetic pattern with no randomness, so every install gets the
					// same map. Row 0, column 0 gives 0 (Space). Row 1, column 1 gives (7 + 11 +
					// 1) % 12 = 7 (Civilized). Row 0, column 1 gives 11 (Dead).
					int v = (row * 7 + column * 11 + row * column) % 12;
					// Of the twelve values, 0 to 5 give Space, 6 and 7 Civilized, 8 and 9 Fringe,
					// 10 Feral and 11 Dead.
					if (v < 6) {
						type = 2;
					} else if (v < 8) {
						type = 3;
					} else if (v < 10) {
						type = 4;
					} else if (v < 11) {
						type = 5;
					} else {
						type = 6;
					}
					// Generic sectors are named by type and id, such as Space 1 or Dead 2.
					name = SECTOR_TYPE_NAMES[type] + " " + id;
				}

				values.clear();
				// _id is written explicitly so it equals the row-major number used when matching
				// homeworlds and start sectors.
				values.put("_id", id);
				values.put("x_coord", column + 1);
				values.put("y_coord", row + 1);
				values.put("sector_type_id", type);
				values.put("empire_id", empire);
				values.put("display_name", name);
				db.insert("sectors", null, values);

				// Uses the type's allow_dock flag, so docks exist exactly where fetchSectorType
				// reports docking as allowed.
				if (SECTOR_TYPE_FLAGS[type][2] == 1) {
					// Incremented before the insert, so the first dock uses 1 in the formulas
					// below.
					dock++;
					values.clear();
					values.put("dock_sector_id", id);
					values.put("dock_display_name", name + " Port");
					values.put("prince_display_name", "Prince of " + name);
					values.put("spice_hall_display_name", name + " Spice Hall");
					values.put("dock_exchange_display_name", name + " Exchange");
					// Each rating is 1 plus a remainder mod 10, so it lies in 1 to 10. The first
					// dock gets spice hall 4, prince 8, exchange 10, economy 6 and security 1 + (3
					// + 5) % 10 = 9.
					values.put("spice_hall_rating", 1 + (dock * 3) % 10);
					values.put("prince_rating", 1 + (dock * 7) % 10);
					values.put("dock_exchange_rating", 1 + (dock * 9) % 10);
					values.put("dock_economy_rating", 1 + (dock + 4) % 10);
					values.put("dock_security_rating", 1 + (dock * 3 + 5) % 10);
					// Economy type cycles through 1 to 7: the first dock gets 2, and the seventh
					// gets 1 + 7 % 7 = 1.
					values.put("dock_economy_type", 1 + dock % 7);
					db.insert("docks", null, values);
				}
				// Uses allow_landing, which also covers the Feral and Dead sectors that have no
				// dock.
				if (SECTOR_TYPE_FLAGS[type][1] == 1) {
					land++;
					values.clear();
					values.put("land_sector_id", id);
					values.put("land_display_name", name + " Wilds");
					// The dock formulas applied to the land counter, each in 1 to 10. The first
					// land gets richness 4, danger 8, explorer 10, gather 6 and cache 9.
					values.put("richness", 1 + (land * 3) % 10);
					values.put("danger", 1 + (land * 7) % 10);
					values.put("explorer_rating", 1 + (land * 9) % 10);
					values.put("gather_rating", 1 + (land + 4) % 10);
					values.put("cache_rating", 1 + (land * 3 + 5) % 10);
					db.insert("lands", null, values);
				}
			}
		}
	}

	/**
	 * Only stores the Context; nothing touches the database until open.
	 */
	public StarTraderDbAdapter(Context ctx) {
		this.mCtx = ctx;
	}

	/**
	 * getWritableDatabase creates and seeds the file on first use, and throws an SQLException
	 * subclass if the database cannot be opened. Returning this lets a caller write new
	 * StarTraderDbAdapter(ctx).open().
	 */
	public StarTraderDbAdapter open() throws SQLException {
		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	/**
	 * The null check lets close be called before open without error. Clearing mDb makes isOpen
	 * report false afterwards.
	 */
	public void close() {
		if (mDbHelper != null) {
			mDbHelper.close();
		}
		mDb = null;
	}

	public boolean isOpen() {
		// Checks the handle's own state as well as null, so it also reports false for a database
		// closed through another path.
		return mDb != null && mDb.isOpen();
	}

	// ---- helpers

	private static String[] args(Object... values) {
		// Every value becomes text through String.valueOf, so a null turns into the string null.
		// Numbers still match because comparing an INTEGER column with a bound text value applies
		// the column's numeric affinity: the text 5 equals the stored 5.
		String[] out = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			out[i] = String.valueOf(values[i]);
		}
		return out;
	}

	private Cursor first(Cursor c) {
		if (c != null) {
			// The boolean from moveToFirst is dropped; callers see an empty result through the
			// cursor's position.
			c.moveToFirst();
		}
		return c;
	}

	private Cursor query(String sql, Object... values) {
		// Caller values reach the SQL only through ? placeholders, and each one is bound via args
		// rather than joined into the text.
		return first(mDb.rawQuery(sql, args(values)));
	}

	private long count(String sql, Object... values) {
		// longForQuery returns column 0 of the first row. A COUNT(*) query always yields one row,
		// so an empty table gives 0.
		return DatabaseUtils.longForQuery(mDb, sql, args(values));
	}

	/**
	 * Writes one column of the row whose _id is rowId and reports whether any row changed, so an
	 * unknown id gives false.
	 */
	private boolean updateColumn(String table, long rowId, String column, Object value) {
		ContentValues values = new ContentValues();
		// Float is tested first so it keeps its fraction in REAL columns; a String goes in as
		// text.
		if (value instanceof Float) {
			values.put(column, (Float) value);
		} else if (value instanceof String) {
			values.put(column, (String) value);
		} else {
			// Every other Number is stored through longValue, so Integer and Long pass unchanged
			// while a Double loses its fraction (2.7 becomes 2). A Boolean or null fails the cast.
			values.put(column, ((Number) value).longValue());
		}
		return mDb.update(table, values, "_id = ?", args(rowId)) > 0;
	}

	private void addToScore(long characterId, String column, int amount) {
		// The column name is joined into the SQL text, and every caller in this class passes one
		// of the fixed scores column names. The amount and id are bound. A captain with no scores
		// row is left unchanged, with no error.
		mDb.execSQL("UPDATE scores SET " + column + " = " + column + " + ? WHERE character_id = ?",
				new Object[] { amount, characterId });
	}

	// ---- current game

	/**
	 * Makes the captain the current game; there is one current game row at a time.
	 */
	public long createCurrentGame(long characterId) {
		// Deleting every row first keeps at most one current game. AUTOINCREMENT still gives the
		// new row a higher _id than any before it.
		mDb.delete("current_game", null, null);
		ContentValues values = new ContentValues();
		values.put("current_character_id", characterId);
		// Returns the new row id, or -1 when the insert fails.
		return mDb.insert("current_game", null, values);
	}

	/** Columns _id (0) and current_character_id (1). */
	public Cursor fetchCurrentGame() {
		// Ordering by _id descending with LIMIT 1 picks the newest row even if more than one
		// exists.
		return query("SELECT _id, current_character_id FROM current_game ORDER BY _id DESC LIMIT 1");
	}

	/** One row, column 0: the current captain's character_status, 0 when there is none. */
	public Cursor fetchCurrentGameStatus() {
		// The join drops a current_game row whose captain no longer exists. MAX over no rows is
		// NULL, which IFNULL turns into 0; a living captain yields 1.
		return query("SELECT IFNULL(MAX(c.character_status), 0) AS character_status FROM current_game g "
				+ "JOIN characters c ON c._id = g.current_character_id");
	}

	// ---- characters

	/**
	 * Creates a captain (status alive) with an empty score row and returns its id. ScoreHistory
	 * uses it to copy a captain; ship id 0 is linked later by updateCharacterShip.
	 */
	public long createCopyCharacter(String displayName, int empireId, long shipId, int credits,
			int experienceTotal, int experience, int gameDifficult, int characterTypeId, int charisma,
			int quickness, int wisdom, int strength, int negotiate, int explorer, int intimidate,
			int pilot, int warrior, int tactics, int stealth, int health, int clanCriminal,
			int syndicateCriminal, int turn, int sectorId, int officer1, int officer2, int officer3) {
		// character_status is forced to STATUS_ALIVE whatever state the copied captain was in.
		ContentValues values = new ContentValues();
		values.put("character_display_name", displayName);
		values.put("character_empire_id", empireId);
		values.put("character_ship_id", shipId);
		values.put("character_sector_id", sectorId);
		values.put("character_type_id", characterTypeId);
		values.put("character_status", STATUS_ALIVE);
		values.put("character_credits", credits);
		values.put("character_experience", experience);
		values.put("character_experience_total", experienceTotal);
		values.put("character_game_difficult", gameDifficult);
		values.put("character_health", health);
		values.put("character_turn", turn);
		values.put("character_clan_criminal", clanCriminal);
		values.put("character_syndicate_criminal", syndicateCriminal);
		values.put("character_charisma", charisma);
		values.put("character_quickness", quickness);
		values.put("character_wisdom", wisdom);
		values.put("character_strength", strength);
		values.put("character_negotiate", negotiate);
		values.put("character_explorer", explorer);
		values.put("character_intimidate", intimidate);
		values.put("character_pilot", pilot);
		values.put("character_warrior", warrior);
		values.put("character_tactics", tactics);
		values.put("character_stealth", stealth);
		values.put("character_officer1", officer1);
		values.put("character_officer2", officer2);
		values.put("character_officer3", officer3);
		// The score row is inserted right after the character so that addToScore has a row to
		// update. Each counter starts at its column default of 0.
		long id = mDb.insert("characters", null, values);
		ContentValues score = new ContentValues();
		score.put("character_id", id);
		mDb.insert("scores", null, score);
		return id;
	}

	public Cursor fetchCharacter(long characterId) {
		// Column indexes follow CHARACTER_COLUMNS; an unknown id gives an empty cursor.
		return query("SELECT " + CHARACTER_COLUMNS + " FROM characters WHERE _id = ?", characterId);
	}

	public Cursor fetchCurrentCharacter() {
		// The subquery takes the newest current_game row. With no current game it yields NULL,
		// which matches no _id, so the cursor is empty.
		return query("SELECT " + CHARACTER_COLUMNS + " FROM characters WHERE _id = "
				+ "(SELECT current_character_id FROM current_game ORDER BY _id DESC LIMIT 1)");
	}

	public Cursor fetchAllCharacters() {
		// Returns dead and living captains alike, oldest first.
		return query("SELECT " + CHARACTER_COLUMNS + " FROM characters ORDER BY _id");
	}

	/** The living captains: _id and display_name, for the load spinner. */
	public Cursor fetchCharacterList() {
		// The alias lets adapters bind the column as display_name. Dead captains, status 0, are
		// left out.
		return query("SELECT _id, character_display_name AS display_name FROM characters "
				+ "WHERE character_status = ? ORDER BY _id", STATUS_ALIVE);
	}

	public boolean killCharacter(long characterId) {
		// Only the status changes. The captain's ships remain until cull_Ships removes ships whose
		// owner is not alive.
		return updateColumn("characters", characterId, "character_status", STATUS_DEAD);
	}

	/** Deletes the captain and its own rows; awards stay (they unlock across games). */
	public boolean deleteCharacter(long characterId) {
		// The id is converted to text once and reused for each delete.
		String[] id = args(characterId);
		for (String table : new String[] { "ranks", "scores", "log", "contracts", "conflicts",
				"events_dock", "events_land", "events_sector", "stash" }) {
			// Each of these tables keys its owner by character_id. Ships and awards use other
			// owner columns and are not touched here, and current_game keeps pointing at the
			// deleted id.
			mDb.delete(table, "character_id = ?", id);
		}
		// The result reflects only the characters row: true when a captain with this id existed.
		return mDb.delete("characters", "_id = ?", id) > 0;
	}

	public boolean updateCharacterCredits(long characterId, int credits) {
		return updateColumn("characters", characterId, "character_credits", credits);
	}

	public boolean updateCharacterShip(long characterId, long shipId) {
		return updateColumn("characters", characterId, "character_ship_id", shipId);
	}

	public boolean updateCharacterTurn(long characterId, int turn) {
		return updateColumn("characters", characterId, "character_turn", turn);
	}

	public boolean updateCharacterSectorAndTurn(long characterId, long sectorId, int turn) {
		ContentValues values = new ContentValues();
		values.put("character_sector_id", sectorId);
		values.put("character_turn", turn);
		// Both columns change in one UPDATE, so the sector and the turn are written together.
		return mDb.update("characters", values, "_id = ?", args(characterId)) > 0;
	}

	/** One more experience point to spend, and one more in the total. */
	public void updateCharacter_AddCharacterXp(long characterId) {
		// Increments inside SQL, so no read is needed first and both counters rise by exactly 1 in
		// the same statement.
		mDb.execSQL("UPDATE characters SET character_experience = character_experience + 1, "
				+ "character_experience_total = character_experience_total + 1 WHERE _id = ?",
				new Object[] { characterId });
	}

	public void updateCharacter_RemoveCharacterHealth(long characterId) {
		// There is no floor at zero: a health of 0 becomes -1.
		mDb.execSQL("UPDATE characters SET character_health = character_health - 1 WHERE _id = ?",
				new Object[] { characterId });
	}

	public boolean updateCharacter_UpdateHealth(long characterId, int health) {
		return updateColumn("characters", characterId, "character_health", health);
	}

	public boolean updateCharacter_Criminal_Clan(long characterId, int value) {
		return updateColumn("characters", characterId, "character_clan_criminal", value);
	}

	public boolean updateCharacter_Criminal_Syndicate(long characterId, int value) {
		return updateColumn("characters", characterId, "character_syndicate_criminal", value);
	}

	/**
	 * All three officer slots are written at once; pass the current values for any slot that
	 * should stay.
	 */
	public boolean updateCharacter_Officers(long characterId, int officer1, int officer2, int officer3) {
		ContentValues values = new ContentValues();
		values.put("character_officer1", officer1);
		values.put("character_officer2", officer2);
		values.put("character_officer3", officer3);
		return mDb.update("characters", values, "_id = ?", args(characterId)) > 0;
	}

	public boolean updateCharacter_Experience(long characterId, int value) {
		return updateColumn("characters", characterId, "character_experience", value);
	}

	/**
	 * Each stat setter stores the value given as the new total, not a change to add.
	 */
	public boolean updateCharacter_Charisma(long characterId, int value) {
		return updateColumn("characters", characterId, "character_charisma", value);
	}

	public boolean updateCharacter_Quickness(long characterId, int value) {
		return updateColumn("characters", characterId, "character_quickness", value);
	}

	public boolean updateCharacter_Wisdom(long characterId, int value) {
		return updateColumn("characters", characterId, "character_wisdom", value);
	}

	public boolean updateCharacter_Strength(long characterId, int value) {
		return updateColumn("characters", characterId, "character_strength", value);
	}

	public boolean updateCharacter_Negotiate(long characterId, int value) {
		return updateColumn("characters", characterId, "character_negotiate", value);
	}

	public boolean updateCharacter_Explorer(long characterId, int value) {
		return updateColumn("characters", characterId, "character_explorer", value);
	}

	public boolean updateCharacter_Intimidate(long characterId, int value) {
		return updateColumn("characters", characterId, "character_intimidate", value);
	}

	public boolean updateCharacter_Pilot(long characterId, int value) {
		return updateColumn("characters", characterId, "character_pilot", value);
	}

	public boolean updateCharacter_Warrior(long characterId, int value) {
		return updateColumn("characters", characterId, "character_warrior", value);
	}

	public boolean updateCharacter_Tactics(long characterId, int value) {
		return updateColumn("characters", characterId, "character_tactics", value);
	}

	public boolean updateCharacter_Stealth(long characterId, int value) {
		return updateColumn("characters", characterId, "character_stealth", value);
	}

	// ---- ranks

	public long createCharacterRank(long characterId, int empireId, int rep, int rank, int permit,
			int edict) {
		ContentValues values = new ContentValues();
		values.put("character_id", characterId);
		values.put("empire_id", empireId);
		values.put("rep", rep);
		values.put("rank", rank);
		values.put("permit", permit);
		values.put("edict", edict);
		// Nothing enforces one row per captain and empire, so calling this twice for the same pair
		// leaves two rows.
		return mDb.insert("ranks", null, values);
	}

	public Cursor fetchCharacterRank(long characterId, long empireId) {
		// Returns a row only when the empire also exists in empires, because RANK_SELECT joins it.
		return query(RANK_SELECT + "WHERE r.character_id = ? AND r.empire_id = ?", characterId, empireId);
	}

	public Cursor fetchAllCharacterRanks(long characterId) {
		// Ordered by empire id, so the cursor visits the empires in a fixed order.
		return query(RANK_SELECT + "WHERE r.character_id = ? ORDER BY r.empire_id", characterId);
	}

	/** The captain's ranks with empires of one empire_type: 0 clans, 1 syndicates. */
	public Cursor fetchAllCharacterRanksByType(long characterId, int empireType) {
		// Empire 0 has type 2, so neither type 0 nor type 1 ever returns a rank held with the
		// unclaimed empire.
		return query(RANK_SELECT + "WHERE r.character_id = ? AND e.empire_type = ? ORDER BY r.empire_id",
				characterId, empireType);
	}

	public boolean updateCharacterRank(long rankId, int rep, int rank, int permit, int edict) {
		ContentValues values = new ContentValues();
		values.put("rep", rep);
		values.put("rank", rank);
		values.put("permit", permit);
		values.put("edict", edict);
		// Keyed by the rank row's own _id, not by captain and empire; read that id from
		// fetchCharacterRank first.
		return mDb.update("ranks", values, "_id = ?", args(rankId)) > 0;
	}

	// ---- ships

	/** Saves a ship for the captain (status active) and returns its id. */
	public long createNewShip(String displayName, long empireId, long sectorId, int hull,
			int hullMax, int armor, int armorMax, int engines, int enginesMax, int solar,
			int solarMax, int guns, int gunsMax, int torpedos, int torpedosMax, int crewMax,
			int holdMax, int crew, int artifacts, int chemicals, int clothing, int crystals,
			int electronics, int luxRations, int metals, int plants, int rations, int records,
			int spice, int vodka, int weapons, int morale, int shipTypeId, int speed, int agile,
			int upArmor, int upBoard, int upCrew, int upSolar, int upTorp, long characterId) {
		ContentValues values = new ContentValues();
		values.put("ship_character_id", characterId);
		values.put("ship_sector_id", sectorId);
		values.put("ship_empire_id", empireId);
		values.put("ship_display_name", displayName);
		values.put("ship_hull_current", hull);
		values.put("ship_hull_max", hullMax);
		values.put("ship_armor_current", armor);
		values.put("ship_armor_max", armorMax);
		values.put("ship_engines_current", engines);
		values.put("ship_engines_max", enginesMax);
		values.put("ship_solar_current", solar);
		values.put("ship_solar_max", solarMax);
		values.put("ship_guns_current", guns);
		values.put("ship_guns_max", gunsMax);
		values.put("ship_torpedo_current", torpedos);
		values.put("ship_torpedo_max", torpedosMax);
		values.put("ship_crew_current", crew);
		values.put("ship_crew_max", crewMax);
		values.put("ship_hold_max", holdMax);
		values.put("artifacts_hold", artifacts);
		values.put("chemicals_hold", chemicals);
		values.put("clothing_hold", clothing);
		values.put("crystals_hold", crystals);
		values.put("electronics_hold", electronics);
		values.put("lux_rations_hold", luxRations);
		values.put("metals_hold", metals);
		values.put("plants_hold", plants);
		values.put("rations_hold", rations);
		values.put("records_hold", records);
		values.put("spice_hold", spice);
		values.put("vodka_hold", vodka);
		values.put("weapons_hold", weapons);
		values.put("ship_morale", morale);
		values.put("ship_type_id", shipTypeId);
		values.put("ship_speed", speed);
		values.put("ship_agile", agile);
		values.put("up_a", upArmor);
		values.put("up_b", upBoard);
		values.put("up_c", upCrew);
		values.put("up_s", upSolar);
		values.put("up_t", upTorp);
		values.put("ship_status", SHIP_STATUS_ACTIVE);
		// ship_rations is not set here and starts at its default of 0. ship_status is forced to
		// active whatever the ship's source.
		return mDb.insert("ships", null, values);
	}

	public Cursor fetchShip(long shipId) {
		// SELECT * returns the columns in CREATE TABLE order, so callers reading by index depend
		// on that order.
		return query("SELECT * FROM ships WHERE _id = ?", shipId);
	}

	public boolean deleteShip(long shipId) {
		return mDb.delete("ships", "_id = ?", args(shipId)) > 0;
	}

	/** Removes the ships of captains that are dead or deleted. */
	public int cull_Ships() {
		// NOT IN against the living captains removes the ships of dead and deleted captains alike.
		// A ship whose ship_character_id is NULL makes the test NULL and is kept. Returns the
		// number removed.
		return mDb.delete("ships", "ship_character_id NOT IN (SELECT _id FROM characters WHERE character_status = ?)",
				args(STATUS_ALIVE));
	}

	/** Every ship the captain owns, the one sailed and those in dry docks. */
	public long count_Ships(long characterId) {
		// Counts every status: a captain with one sailed ship and two in dry dock gets 3.
		return count("SELECT COUNT(*) FROM ships WHERE ship_character_id = ?", characterId);
	}

	public long count_ShipsInDock(long characterId, long sectorId) {
		// Counts only dry-docked ships at this sector, never the sailed one.
		return count("SELECT COUNT(*) FROM ships WHERE ship_character_id = ? AND ship_sector_id = ? AND ship_status = ?",
				characterId, sectorId, SHIP_STATUS_DRY_DOCK);
	}

	public Cursor fetchShipsInDryDock(long characterId) {
		// The captain's dry-docked ships at every sector, oldest first.
		return query("SELECT * FROM ships WHERE ship_character_id = ? AND ship_status = ? ORDER BY _id",
				characterId, SHIP_STATUS_DRY_DOCK);
	}

	public Cursor fetchShipsInDryDock(long characterId, long sectorId) {
		return query("SELECT * FROM ships WHERE ship_character_id = ? AND ship_sector_id = ? AND ship_status = ? ORDER BY _id",
				characterId, sectorId, SHIP_STATUS_DRY_DOCK);
	}

	/** Status 4 leaves the ship in the dry dock of the sector, status 1 sails it. */
	public boolean updateShip_Status(long shipId, int status, long sectorId, long characterId) {
		ContentValues values = new ContentValues();
		values.put("ship_status", status);
		values.put("ship_sector_id", sectorId);
		values.put("ship_character_id", characterId);
		// Owner and sector are written with the status in one update, so moving a ship between
		// docks or giving it to another captain takes a single call.
		return mDb.update("ships", values, "_id = ?", args(shipId)) > 0;
	}

	public boolean updateShip_Name(long shipId, String name) {
		return updateColumn("ships", shipId, "ship_display_name", name);
	}

	public boolean updateShip_Combat(long shipId, int hull, int armor, int engines, int solar,
			int crew, int guns, int torpedos) {
		ContentValues values = new ContentValues();
		values.put("ship_hull_current", hull);
		values.put("ship_armor_current", armor);
		values.put("ship_engines_current", engines);
		values.put("ship_solar_current", solar);
		values.put("ship_crew_current", crew);
		values.put("ship_guns_current", guns);
		values.put("ship_torpedo_current", torpedos);
		// Writes only current values and leaves the maxima untouched; nothing here compares a
		// current value with its maximum.
		return mDb.update("ships", values, "_id = ?", args(shipId)) > 0;
	}

	/**
	 * Current and maximum crew are written together in one update.
	 */
	public boolean updateShip_Crew(long shipId, int crew, int crewMax) {
		ContentValues values = new ContentValues();
		values.put("ship_crew_current", crew);
		values.put("ship_crew_max", crewMax);
		return mDb.update("ships", values, "_id = ?", args(shipId)) > 0;
	}

	public boolean updateShip_Moveset(long shipId, int morale, float shipRations, int rations,
			int luxRations, int crew) {
		ContentValues values = new ContentValues();
		values.put("ship_morale", morale);
		// The float goes into the REAL column and keeps its fraction, unlike the integer hold
		// counts.
		values.put("ship_rations", shipRations);
		values.put("rations_hold", rations);
		values.put("lux_rations_hold", luxRations);
		values.put("ship_crew_current", crew);
		return mDb.update("ships", values, "_id = ?", args(shipId)) > 0;
	}

	/**
	 * Writes the ration pool and the rations hold in one update; both values are new totals, not
	 * changes.
	 */
	public boolean updateShip_UnpackRations(long shipId, float shipRations, int rations) {
		ContentValues values = new ContentValues();
		values.put("ship_rations", shipRations);
		values.put("rations_hold", rations);
		return mDb.update("ships", values, "_id = ?", args(shipId)) > 0;
	}

	/**
	 * Like the stat setters, each ship setter stores the new value rather than a change.
	 */
	public boolean updateShip_Morale(long shipId, int value) {
		return updateColumn("ships", shipId, "ship_morale", value);
	}

	public boolean updateShip_Torp(long shipId, int value) {
		return updateColumn("ships", shipId, "ship_torpedo_current", value);
	}

	public boolean updateShip_Records(long shipId, int value) {
		return updateColumn("ships", shipId, "records_hold", value);
	}

	public boolean updateShip_Electronics(long shipId, int value) {
		return updateColumn("ships", shipId, "electronics_hold", value);
	}

	public boolean updateShip_Weapons(long shipId, int value) {
		return updateColumn("ships", shipId, "weapons_hold", value);
	}

	public boolean updateShip_Artifacts(long shipId, int value) {
		return updateColumn("ships", shipId, "artifacts_hold", value);
	}

	public boolean updateShip_Chemicals(long shipId, int value) {
		return updateColumn("ships", shipId, "chemicals_hold", value);
	}

	public boolean updateShip_Vodka(long shipId, int value) {
		return updateColumn("ships", shipId, "vodka_hold", value);
	}

	public boolean updateShip_Clothing(long shipId, int value) {
		return updateColumn("ships", shipId, "clothing_hold", value);
	}

	public boolean updateShip_Plants(long shipId, int value) {
		return updateColumn("ships", shipId, "plants_hold", value);
	}

	public boolean updateShip_Rations(long shipId, int value) {
		return updateColumn("ships", shipId, "rations_hold", value);
	}

	public boolean updateShip_Lux_Rations(long shipId, int value) {
		return updateColumn("ships", shipId, "lux_rations_hold", value);
	}

	public boolean updateShip_Spice(long shipId, int value) {
		return updateColumn("ships", shipId, "spice_hold", value);
	}

	public boolean updateShip_Crystals(long shipId, int value) {
		return updateColumn("ships", shipId, "crystals_hold", value);
	}

	public boolean updateShip_Metals(long shipId, int value) {
		return updateColumn("ships", shipId, "metals_hold", value);
	}

	/**
	 * The _Max setters change capacity only. A current value above a lowered maximum stays as it
	 * is.
	 */
	public boolean updateShip_Max_Armor(long shipId, int value) {
		return updateColumn("ships", shipId, "ship_armor_max", value);
	}

	public boolean updateShip_Max_Cargo(long shipId, int value) {
		return updateColumn("ships", shipId, "ship_hold_max", value);
	}

	public boolean updateShip_Max_Crew(long shipId, int value) {
		return updateColumn("ships", shipId, "ship_crew_max", value);
	}

	public boolean updateShip_Max_Engine(long shipId, int value) {
		return updateColumn("ships", shipId, "ship_engines_max", value);
	}

	public boolean updateShip_Max_Guns(long shipId, int value) {
		return updateColumn("ships", shipId, "ship_guns_max", value);
	}

	public boolean updateShip_Max_Hull(long shipId, int value) {
		return updateColumn("ships", shipId, "ship_hull_max", value);
	}

	public boolean updateShip_Max_Solar(long shipId, int value) {
		return updateColumn("ships", shipId, "ship_solar_max", value);
	}

	public boolean updateShip_Max_Torp(long shipId, int value) {
		return updateColumn("ships", shipId, "ship_torpedo_max", value);
	}

	/**
	 * The single-letter up_ columns are filled by createNewShip as a from upArmor, b from upBoard,
	 * c from upCrew, s from upSolar and t from upTorp.
	 */
	public boolean updateShip_Up_Armor(long shipId, int value) {
		return updateColumn("ships", shipId, "up_a", value);
	}

	public boolean updateShip_Up_Board(long shipId, int value) {
		return updateColumn("ships", shipId, "up_b", value);
	}

	public boolean updateShip_Up_Crew(long shipId, int value) {
		return updateColumn("ships", shipId, "up_c", value);
	}

	public boolean updateShip_Up_Solar(long shipId, int value) {
		return updateColumn("ships", shipId, "up_s", value);
	}

	public boolean updateShip_Up_Torp(long shipId, int value) {
		return updateColumn("ships", shipId, "up_t", value);
	}

	// ---- scores

	public Cursor fetchScore(long characterId) {
		// createCopyCharacter makes one row per captain, and the cursor starts on it.
		return query("SELECT * FROM scores WHERE character_id = ?", characterId);
	}

	/** Replaces the captain's score row with the copied values. */
	public long createCopyCharacterScore(long characterId, int battlesFought, int battlesWon,
			int battlesLost, int jobsTake, int jobsRej, int jobsFail, int jobsWon, int jobsExpr,
			int ships, int mutes, int loots, int prison, int searched, int destroy, int cargoVictory,
			int crewEnslave, int landsExplored, int landsHarvested, int shipCost) {
		// Deleting first makes the copy replace the zeroed row createCopyCharacter made, rather
		// than sit beside it.
		mDb.delete("scores", "character_id = ?", args(characterId));
		ContentValues values = new ContentValues();
		values.put("character_id", characterId);
		values.put("battles_fought", battlesFought);
		values.put("battles_won", battlesWon);
		values.put("battles_lost", battlesLost);
		values.put("jobs_take", jobsTake);
		values.put("jobs_rej", jobsRej);
		values.put("jobs_fail", jobsFail);
		values.put("jobs_won", jobsWon);
		values.put("jobs_expr", jobsExpr);
		values.put("ships", ships);
		values.put("mutes", mutes);
		values.put("loots", loots);
		values.put("prison", prison);
		values.put("searched", searched);
		values.put("destroy", destroy);
		values.put("cargo_victory", cargoVictory);
		values.put("crew_enslave", crewEnslave);
		values.put("lands_explored", landsExplored);
		values.put("lands_harvested", landsHarvested);
		values.put("ship_cost", shipCost);
		// Returns the new score row's id; the old row's id no longer exists.
		return mDb.insert("scores", null, values);
	}

	/** A battle that ended with neither side beaten (escape or surrender). */
	public void updateScore_Battle(long characterId) {
		// Counts the fight but neither a win nor a loss, so battles_fought can exceed battles_won
		// plus battles_lost.
		addToScore(characterId, "battles_fought", 1);
	}

	public void updateScore_Battle(long characterId, boolean won) {
		addToScore(characterId, "battles_fought", 1);
		// Two separate updates: fought rises first, then exactly one of won or lost.
		addToScore(characterId, won ? "battles_won" : "battles_lost", 1);
	}

	public void updateScore_JobTake(long characterId) {
		addToScore(characterId, "jobs_take", 1);
	}

	public void updateScore_JobReject(long characterId) {
		addToScore(characterId, "jobs_rej", 1);
	}

	public void updateScore_JobLost(long characterId) {
		addToScore(characterId, "jobs_fail", 1);
	}

	public void updateScore_JobWin(long characterId) {
		addToScore(characterId, "jobs_won", 1);
	}

	public void updateScore_JobExpire(long characterId) {
		addToScore(characterId, "jobs_expr", 1);
	}

	public void updateScore_Ships(long characterId) {
		addToScore(characterId, "ships", 1);
	}

	public void updateScore_ShipCost(long characterId, int cost) {
		// Adds the cost to the running total; a negative cost lowers it.
		addToScore(characterId, "ship_cost", cost);
	}

	public void updateScore_Mutiny(long characterId) {
		addToScore(characterId, "mutes", 1);
	}

	public void updateScore_Looted(long characterId) {
		addToScore(characterId, "loots", 1);
	}

	public void updateScore_Prison(long characterId) {
		addToScore(characterId, "prison", 1);
	}

	public void updateScore_Searched(long characterId) {
		addToScore(characterId, "searched", 1);
	}

	public void updateScore_Destroyer(long characterId) {
		addToScore(characterId, "destroy", 1);
	}

	public void updateScore_Pirate(long characterId) {
		addToScore(characterId, "cargo_victory", 1);
	}

	public void updateScore_Slaver(long characterId) {
		addToScore(characterId, "crew_enslave", 1);
	}

	public void updateScore_Explorer(long characterId) {
		addToScore(characterId, "lands_explored", 1);
	}

	public void updateScore_Harvester(long characterId) {
		addToScore(characterId, "lands_harvested", 1);
	}

	// ---- log

	public long createLogEntry(long characterId, int turn, String entry) {
		ContentValues values = new ContentValues();
		values.put("character_id", characterId);
		values.put("Turn", turn);
		values.put("Entry", entry);
		// Turn is stored with each entry so that fetchLog can sort by game turn before insertion
		// order.
		return mDb.insert("log", null, values);
	}

	/** Columns _id (0), Entry (1), Turn (2); newest first. */
	public Cursor fetchLog(long characterId) {
		// Sorted by Turn descending, then _id descending, so within one turn the latest entry
		// comes first.
		return query("SELECT _id, Entry, Turn FROM log WHERE character_id = ? ORDER BY Turn DESC, _id DESC",
				characterId);
	}

	public int deleteLog(long characterId) {
		// Returns how many entries were removed.
		return mDb.delete("log", "character_id = ?", args(characterId));
	}

	// ---- awards

	public long createNewCharacterAward(long characterId, int gameDifficult, String characterName,
			String description, int awardTypeId) {
		ContentValues values = new ContentValues();
		values.put("award_character_id", characterId);
		values.put("award_game_difficult", gameDifficult);
		values.put("award_char_name", characterName);
		values.put("award_desc", description);
		values.put("award_type_id", awardTypeId);
		// The captain's name is stored on the award itself, so it stays available after the
		// characters row is gone.
		return mDb.insert("awards", null, values);
	}

	public Cursor fetchAllAwards() {
		// Grouped by award type, then in order of creation.
		return query("SELECT * FROM awards ORDER BY award_type_id, _id");
	}

	public Cursor fetchAwardsByCharacter(long characterId) {
		return query("SELECT * FROM awards WHERE award_character_id = ? ORDER BY _id", characterId);
	}

	/**
	 * The captain's awards of this type earned at this difficulty or a harder one (a lower
	 * difficulty value is harder).
	 */
	public Cursor fetchAwardsCheck(int gameDifficult, long characterId, int awardTypeId) {
		// Difficulty 2 matches awards earned at 2, 1 or 0. The difficulty comes first among the
		// parameters but is bound last, matching its place in the SQL.
		return query("SELECT * FROM awards WHERE award_character_id = ? AND award_type_id = ? "
				+ "AND award_game_difficult <= ?", characterId, awardTypeId, gameDifficult);
	}

	/**
	 * Awards of this type, by any captain, earned at this difficulty or a harder one (a lower
	 * difficulty value is harder).
	 */
	public int countAwardTypeHarderThan(long gameDifficult, int awardTypeId) {
		// Counts across all captains, deleted ones included, since awards are never removed here.
		return (int) count("SELECT COUNT(*) FROM awards WHERE award_type_id = ? AND award_game_difficult <= ?",
				awardTypeId, gameDifficult);
	}

	// ---- universe

	public Cursor fetchAllSectorData() {
		// Ordered by id, which is row-major, so the cursor walks the map row by row from x 1, y 1.
		return query(SECTOR_SELECT + "ORDER BY s._id");
	}

	public Cursor fetchSector(long sectorId) {
		return query(SECTOR_SELECT + "WHERE s._id = ?", sectorId);
	}

	public Cursor fetchSectorsByType(long sectorTypeId) {
		// With the seeded types, type 1 returns the star lattice.
		return query(SECTOR_SELECT + "WHERE s.sector_type_id = ? ORDER BY s._id", sectorTypeId);
	}

	public Cursor fetchSectorsByNotType(long sectorTypeId) {
		// Type 1 gives every sector that is not a star, including the plain Space sectors.
		return query(SECTOR_SELECT + "WHERE s.sector_type_id != ? ORDER BY s._id", sectorTypeId);
	}

	public Cursor fetchSectorsByNotEmpire(long empireId) {
		// Includes the unclaimed sectors of empire 0 unless 0 itself is passed.
		return query(SECTOR_SELECT + "WHERE s.empire_id != ? ORDER BY s._id", empireId);
	}

	/** The empire's civilized and fringe worlds (types 3 and 4, the ones with ports). */
	public Cursor fetchSectorsByEmpireAndTypes(long empireId) {
		// The type list is written into the SQL rather than bound.
		return query(SECTOR_SELECT + "WHERE s.empire_id = ? AND s.sector_type_id IN (3, 4) ORDER BY s._id",
				empireId);
	}

	public long count_Sectors() {
		// Equals map_size squared after seeding, since no method here adds or removes sectors.
		return count("SELECT COUNT(*) FROM sectors");
	}

	/** The number of docks; dock ids run from 1 to this count. */
	public long count_SectorsDocks() {
		return count("SELECT COUNT(*) FROM docks");
	}

	/** Columns _id, sector_type_display_name, allow_move, allow_landing, allow_dock. */
	public Cursor fetchSectorType(long sectorTypeId) {
		// Type 0 has no row, so asking for it returns an empty cursor.
		return query("SELECT * FROM sector_types WHERE _id = ?", sectorTypeId);
	}

	public Cursor fetchSectorTypeShips(long sectorTypeId) {
		// One row per seeded type, holding that type's thresholds from SECTOR_TYPE_SHIPS.
		return query("SELECT * FROM sector_type_ships WHERE sector_type_id = ?", sectorTypeId);
	}

	public Cursor fetchEmpire(long empireId) {
		return query("SELECT * FROM empires WHERE _id = ?", empireId);
	}

	public Cursor fetchDock(long dockId) {
		return query("SELECT " + DOCK_COLUMNS + " FROM docks WHERE _id = ?", dockId);
	}

	public Cursor fetchDockBySectorId(long sectorId) {
		// Seeding makes at most one dock per sector, so the first row is that dock. Sectors whose
		// type disallows docking return an empty cursor.
		return query("SELECT " + DOCK_COLUMNS + " FROM docks WHERE dock_sector_id = ?", sectorId);
	}

	/** Column 0: the empire_id of the dock's sector. */
	public Cursor fetchDockEmpireId(long dockId) {
		// Joins through the dock's sector, so the dock belongs to whichever empire owns that
		// sector.
		return query("SELECT s.empire_id AS empire_id FROM docks d JOIN sectors s ON s._id = d.dock_sector_id "
				+ "WHERE d._id = ?", dockId);
	}

	public Cursor fetchLand(long landId) {
		return query("SELECT " + LAND_COLUMNS + " FROM lands WHERE _id = ?", landId);
	}

	public Cursor fetchLandBySectorId(long sectorId) {
		// Seeding makes at most one land per sector; Star and Space sectors have none.
		return query("SELECT " + LAND_COLUMNS + " FROM lands WHERE land_sector_id = ?", sectorId);
	}

	/** Every land, column 0 the land id. */
	public Cursor fetchLands() {
		return query("SELECT " + LAND_COLUMNS + " FROM lands ORDER BY _id");
	}

	// ---- contracts

	public long createContract(long characterId, long empireId, int contractType, int action,
			int payment, int removes, int sectorId, int lastTurn) {
		// The parameters come in a different order from the table's columns, but each value is put
		// by name, so only the caller's argument order matters.
		ContentValues values = new ContentValues();
		values.put("character_id", characterId);
		values.put("empire_id", empireId);
		values.put("contract_type", contractType);
		values.put("action", action);
		values.put("payment", payment);
		values.put("removes_id", removes);
		values.put("sector_id", sectorId);
		values.put("last_turn", lastTurn);
		return mDb.insert("contracts", null, values);
	}

	public Cursor fetchAllCharacterContracts(long characterId) {
		// Oldest first. Each row carries the target sector's coordinates and name through
		// CONTRACT_SELECT.
		return query(CONTRACT_SELECT + "WHERE c.character_id = ? ORDER BY c._id", characterId);
	}

	/** The captain's contracts whose target is this sector. */
	public Cursor fetchCharacterContracts(long characterId, long sectorId) {
		return query(CONTRACT_SELECT + "WHERE c.character_id = ? AND c.sector_id = ? ORDER BY c._id",
				characterId, sectorId);
	}

	/** The captain's trade contracts (action 7) whose target is this sector. */
	public Cursor fetchTradeCharacterContracts(long characterId, long sectorId) {
		// The action code 7 is written into the SQL rather than bound.
		return query(CONTRACT_SELECT + "WHERE c.character_id = ? AND c.sector_id = ? AND c.action = 7 ORDER BY c._id",
				characterId, sectorId);
	}

	/** The captain's contracts whose last turn is before this turn. */
	public Cursor fetchExpiredContracts(long characterId, int turn) {
		// A contract with last_turn 10 is still current on turn 10 and first returned here on turn
		// 11.
		return query(CONTRACT_SELECT + "WHERE c.character_id = ? AND c.last_turn < ? ORDER BY c._id",
				characterId, turn);
	}

	public long count_CharacterContracts(long characterId) {
		return count("SELECT COUNT(*) FROM contracts WHERE character_id = ?", characterId);
	}

	public boolean updateContractRemoves(long contractId, int removes) {
		// Rewrites removes_id in place; the contract row itself stays.
		return updateColumn("contracts", contractId, "removes_id", removes);
	}

	public boolean deleteContract(long contractId) {
		return mDb.delete("contracts", "_id = ?", args(contractId)) > 0;
	}

	// ---- conflicts

	public long createConflict(int empireId1, int empireId2, int conflictType, int turnStarted,
			long characterId) {
		ContentValues values = new ContentValues();
		values.put("character_id", characterId);
		values.put("empire_id", empireId1);
		values.put("empire_id2", empireId2);
		values.put("conflict_type", conflictType);
		values.put("turn_started", turnStarted);
		// Conflicts are stored per captain, so two captains' games never share a conflict row.
		return mDb.insert("conflicts", null, values);
	}

	public long count_Conflicts(long characterId) {
		return count("SELECT COUNT(*) FROM conflicts WHERE character_id = ?", characterId);
	}

	public long count_Conflicts(long characterId, int conflictType) {
		return count("SELECT COUNT(*) FROM conflicts WHERE character_id = ? AND conflict_type = ?",
				characterId, conflictType);
	}

	/** Removes the captain's conflicts that started before this turn. */
	public int cull_Conflict(long characterId, int turn) {
		// A conflict started on turn 5 survives a cull at turn 5 and is removed at turn 6. Returns
		// the number removed.
		return mDb.delete("conflicts", "character_id = ? AND turn_started < ?", args(characterId, turn));
	}

	public int cull_ConflictBetweenEmpires(long characterId, int empireId1, int empireId2) {
		// Bound as (a, b, b, a) so both stored orders match: culling empires 2 and 5 removes rows
		// saved as 2,5 and as 5,2.
		return mDb.delete("conflicts", "character_id = ? AND ((empire_id = ? AND empire_id2 = ?) "
				+ "OR (empire_id = ? AND empire_id2 = ?))",
				args(characterId, empireId1, empireId2, empireId2, empireId1));
	}

	/** The conflicts the empire takes part in, with both empire names as name1 and name2. */
	public Cursor fetchConflictsByEmpire(long characterId, long empireId) {
		// Both empires are joined inner, so a conflict naming an empire that is not in empires is
		// left out.
		return query("SELECT c._id AS _id, c.character_id AS character_id, c.empire_id AS empire_id, "
				+ "c.empire_id2 AS empire_id2, c.conflict_type AS conflict_type, c.turn_started AS turn_started, "
				+ "e1.empire_display_name AS name1, e2.empire_display_name AS name2 "
				+ "FROM conflicts c JOIN empires e1 ON e1._id = c.empire_id JOIN empires e2 ON e2._id = c.empire_id2 "
				+ "WHERE c.character_id = ? AND (c.empire_id = ? OR c.empire_id2 = ?) ORDER BY c._id",
				characterId, empireId, empireId);
	}

	/** The empires (_id, empire_display_name, empire_type) in a conflict of this type with the empire. */
	public Cursor fetchEmpiresByConflictType(long empireId, int conflictType, long characterId) {
		// Each half finds the partner from one side of the pair. UNION merges them and drops
		// duplicates, so an empire in two conflicts of the type appears once. The captain and type
		// are bound twice because each half has its own placeholders.
		return query("SELECT * FROM empires WHERE _id IN "
				+ "(SELECT empire_id2 FROM conflicts WHERE character_id = ? AND conflict_type = ? AND empire_id = ? "
				+ "UNION SELECT empire_id FROM conflicts WHERE character_id = ? AND conflict_type = ? AND empire_id2 = ?) "
				+ "ORDER BY _id",
				characterId, conflictType, empireId, characterId, conflictType, empireId);
	}

	// ---- rumor events

	public long createEvent_Dock(long dockId, int eventType, int resource, int turnStarted, long characterId) {
		// The three create methods share createEvent and differ only in the table and the column
		// that names the place.
		return createEvent("events_dock", "dock_id", dockId, eventType, resource, turnStarted, characterId);
	}

	public long createEvent_Land(long landId, int eventType, int resource, int turnStarted, long characterId) {
		return createEvent("events_land", "land_id", landId, eventType, resource, turnStarted, characterId);
	}

	public long createEvent_Sector(long sectorId, int eventType, int resource, int turnStarted, long characterId) {
		return createEvent("events_sector", "sector_id", sectorId, eventType, resource, turnStarted, characterId);
	}

	private long createEvent(String table, String placeColumn, long placeId, int eventType,
			int resource, int turnStarted, long characterId) {
		ContentValues values = new ContentValues();
		values.put(placeColumn, placeId);
		values.put("character_id", characterId);
		values.put("event_type", eventType);
		values.put("resource", resource);
		values.put("turn_started", turnStarted);
		// character_knows starts at 0, so a new event stays unknown until markKnown runs for its
		// place.
		values.put("character_knows", 0);
		return mDb.insert(table, null, values);
	}

	public Cursor fetchEvent_Dock(long eventId) {
		return query("SELECT * FROM events_dock WHERE _id = ?", eventId);
	}

	/** The newest event at the dock for the captain. */
	public Cursor fetchEvent_Dock(long dockId, long characterId) {
		// Newest turn first, then newest row within a turn, so the cursor starts on the latest
		// event.
		return query("SELECT * FROM events_dock WHERE dock_id = ? AND character_id = ? "
				+ "ORDER BY turn_started DESC, _id DESC", dockId, characterId);
	}

	public Cursor fetchEvent_Land(long landId, long characterId) {
		return query("SELECT * FROM events_land WHERE land_id = ? AND character_id = ? "
				+ "ORDER BY turn_started DESC, _id DESC", landId, characterId);
	}

	public Cursor fetchEvent_Sector(long sectorId, long characterId) {
		return query("SELECT * FROM events_sector WHERE sector_id = ? AND character_id = ? "
				+ "ORDER BY turn_started DESC, _id DESC", sectorId, characterId);
	}

	/** The captain's events that the captain knows (1) or does not know yet (0). */
	public Cursor fetchEvents_Known_Dock(long characterId, int knows) {
		// knows is compared with the stored 0 or 1; any other value returns nothing.
		return query("SELECT * FROM events_dock WHERE character_id = ? AND character_knows = ? "
				+ "ORDER BY turn_started DESC, _id DESC", characterId, knows);
	}

	public Cursor fetchEvents_Known_Dock_ByResource(long characterId, int knows, int resource) {
		return query("SELECT * FROM events_dock WHERE character_id = ? AND character_knows = ? AND resource = ? "
				+ "ORDER BY turn_started DESC, _id DESC", characterId, knows, resource);
	}

	public Cursor fetchEvents_Known_Land(long characterId, int knows) {
		return query("SELECT * FROM events_land WHERE character_id = ? AND character_knows = ? "
				+ "ORDER BY turn_started DESC, _id DESC", characterId, knows);
	}

	public Cursor fetchEvents_Known_Sector(long characterId, int knows) {
		return query("SELECT * FROM events_sector WHERE character_id = ? AND character_knows = ? "
				+ "ORDER BY turn_started DESC, _id DESC", characterId, knows);
	}

	public int updateEvent_Dock_ToKnown(long characterId, long dockId) {
		return markKnown("events_dock", "dock_id", characterId, dockId);
	}

	public int updateEvent_Land_ToKnown(long characterId, long landId) {
		return markKnown("events_land", "land_id", characterId, landId);
	}

	public int updateEvent_Sector_ToKnown(long characterId, long sectorId) {
		return markKnown("events_sector", "sector_id", characterId, sectorId);
	}

	private int markKnown(String table, String placeColumn, long characterId, long placeId) {
		ContentValues values = new ContentValues();
		values.put("character_knows", 1);
		// Marks every event at that place for the captain, old or new, and returns how many rows
		// changed: 0 when there are none.
		return mDb.update(table, values, "character_id = ? AND " + placeColumn + " = ?",
				args(characterId, placeId));
	}

	public boolean deleteEvent_Dock(long eventId) {
		// Removes one event by its own id; the cull methods remove by turn instead.
		return mDb.delete("events_dock", "_id = ?", args(eventId)) > 0;
	}

	public long count_Event_Dock(long characterId) {
		return count("SELECT COUNT(*) FROM events_dock WHERE character_id = ?", characterId);
	}

	public long count_Event_Land(long characterId) {
		return count("SELECT COUNT(*) FROM events_land WHERE character_id = ?", characterId);
	}

	public long count_Event_Sector(long characterId) {
		return count("SELECT COUNT(*) FROM events_sector WHERE character_id = ?", characterId);
	}

	/** Removes the captain's events that started before this turn. */
	public int cull_Event_Dock(long characterId, int turn) {
		// An event started on turn 5 is kept by a cull at turn 5 and dropped by one at turn 6.
		// Returns the number removed.
		return mDb.delete("events_dock", "character_id = ? AND turn_started < ?", args(characterId, turn));
	}

	public int cull_Event_Land(long characterId, int turn) {
		return mDb.delete("events_land", "character_id = ? AND turn_started < ?", args(characterId, turn));
	}

	public int cull_Event_Sector(long characterId, int turn) {
		return mDb.delete("events_sector", "character_id = ? AND turn_started < ?", args(characterId, turn));
	}

	// ---- stash

	public long createStash(long landId, long characterId, int turn, int artifacts, int chemicals,
			int clothing, int crystals, int electronics, int luxRations, int metals, int plants,
			int rations, int records, int spice, int vodka, int weapons) {
		ContentValues values = new ContentValues();
		values.put("land_id", landId);
		values.put("character_id", characterId);
		values.put("turn", turn);
		values.put("artifacts_hold", artifacts);
		values.put("chemicals_hold", chemicals);
		values.put("clothing_hold", clothing);
		values.put("crystals_hold", crystals);
		values.put("electronics_hold", electronics);
		values.put("lux_rations_hold", luxRations);
		values.put("metals_hold", metals);
		values.put("plants_hold", plants);
		values.put("rations_hold", rations);
		values.put("records_hold", records);
		values.put("spice_hold", spice);
		values.put("vodka_hold", vodka);
		values.put("weapons_hold", weapons);
		// Each call adds a new row, even when the captain already has a stash at this land, so a
		// land can hold several stashes.
		return mDb.insert("stash", null, values);
	}

	public Cursor fetchStash(long characterId) {
		return query("SELECT * FROM stash WHERE character_id = ? ORDER BY _id", characterId);
	}

	public Cursor fetchStash(long characterId, long landId) {
		// No ORDER BY, so when one land has several stashes the cursor starts on whichever row
		// SQLite returns first.
		return query("SELECT * FROM stash WHERE character_id = ? AND land_id = ?", characterId, landId);
	}

	public int deleteStash(long landId, long characterId) {
		// Removes every stash the captain has at the land and returns the count.
		return mDb.delete("stash", "land_id = ? AND character_id = ?", args(landId, characterId));
	}

	public boolean updateStash_Records(long stashId, int value) {
		// Keyed by the stash row's own _id from fetchStash, not by land. Each setter stores the
		// new amount.
		return updateColumn("stash", stashId, "records_hold", value);
	}

	public boolean updateStash_Electronics(long stashId, int value) {
		return updateColumn("stash", stashId, "electronics_hold", value);
	}

	public boolean updateStash_Weapons(long stashId, int value) {
		return updateColumn("stash", stashId, "weapons_hold", value);
	}

	public boolean updateStash_Artifacts(long stashId, int value) {
		return updateColumn("stash", stashId, "artifacts_hold", value);
	}

	public boolean updateStash_Chemicals(long stashId, int value) {
		return updateColumn("stash", stashId, "chemicals_hold", value);
	}

	public boolean updateStash_Vodka(long stashId, int value) {
		return updateColumn("stash", stashId, "vodka_hold", value);
	}

	public boolean updateStash_Clothing(long stashId, int value) {
		return updateColumn("stash", stashId, "clothing_hold", value);
	}

	public boolean updateStash_Plants(long stashId, int value) {
		return updateColumn("stash", stashId, "plants_hold", value);
	}

	public boolean updateStash_Rations(long stashId, int value) {
		return updateColumn("stash", stashId, "rations_hold", value);
	}

	public boolean updateStash_Lux_Rations(long stashId, int value) {
		return updateColumn("stash", stashId, "lux_rations_hold", value);
	}

	public boolean updateStash_Spice(long stashId, int value) {
		return updateColumn("stash", stashId, "spice_hold", value);
	}

	public boolean updateStash_Crystals(long stashId, int value) {
		return updateColumn("stash", stashId, "crystals_hold", value);
	}

	public boolean updateStash_Metals(long stashId, int value) {
		return updateColumn("stash", stashId, "metals_hold", value);
	}
}
