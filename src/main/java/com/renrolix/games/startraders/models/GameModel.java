/*
 * Resolves one game turn for a starship captain: each Attempt method first rolls either
 * GenerateShipDamage or GenerateRumorDeltas, then pits the captain's and ship's stats against a
 * level-scaled roll and returns one of the TURN_ codes. Encounters go through callSelectShip and
 * selectShip, which use the per-sector-type odds cached by ReadyChances, into GenerateEnemyShip
 * and GenerateEnemyCaptain. Those store the enemy in TurnCombatShip and TurnCombatCaptain, where
 * the Attempt methods inspect it to decide whether combat is really required. Landed turns put
 * loot in TurnStashModelResult, and all narrative text builds up in the static TurnResultsMessage.
 * Persistent changes such as crew, morale, health, XP, log entries, rumors and conflicts are
 * written through StarTraderDbAdapter as they happen.
 */
package com.renrolix.games.startraders.models;

import android.database.Cursor;

import com.renrolix.games.startraders.R;
import com.renrolix.games.startraders.StarTraderActivity;
import com.renrolix.games.startraders.StarTraderDbAdapter;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Implements Serializable, which covers the instance fields such as the cached odds and the last
 * encounter, but not the static fields like TurnResultsMessage, landList or the empire lists.
 */
public class GameModel implements Serializable {
	private static final long serialVersionUID = -6277119883457807713L;
	/**
	 * Upper bound on stored conflicts per character; once the count passes it, GenerateRumorDeltas
	 * culls old conflicts instead of creating a new one.
	 */
	private static final int MAX_CONFLICT_COUNT = 7;
	/**
	 * Rumor limits per character used by GenerateRumorDeltas: when the stored count of land, dock
	 * or sector events exceeds the matching number, that roll culls old events rather than adding
	 * one.
	 */
	public static int NUMBER_OF_LAND_RUMORS = 5;
	public static int NUMBER_OF_DOCK_RUMORS = 8;
	public static int NUMBER_OF_SECTOR_RUMORS = 4;
	public static long serialVersionUIO = -6277119883457807713L;

	public static long serialVersionVIO = 6277119883457807713L;
	/**
	 * Turn result codes returned by the Attempt methods; callers compare against these, so the
	 * values must stay distinct from each other and from the internal sentinel below.
	 */
	public static final int NO_TURN_RESULT = 0;
	/**
	 * End the turn.
	 */
	public static final int TURN_CONSUMED = 1;
	/**
	 * End the turn - Combat Ship Encountered.
	 */
	public static final int TURN_COMBAT_REQUIRED = 2;
	/**
	 * End the turn - complete without combat.
	 */
	public static final int TURN_MOVE_SHIP = 3;

	/**
	 * End the turn - player successfully landed the SHip on a planet
	 */
	public static final int TURN_LAND_SHIP = 4;
	/**
	 * End the turn - player successfully docked the ship.
	 */
	public static final int TURN_DOCK_SHIP = 5;
	public static final int TURN_CONTRACT = 6;
	/**
	 * Mutiny.
	 */
	public static final int TURN_MUTINY = 7;

	/**
	 * Returned by the blockade, inspect and landed repair turns when the action completed without
	 * an encounter.
	 */
	public static final int TURN_SUCCESS = 8;
	public static final int TURN_ERROR = -1;
	/**
	 * Internal sentinel from selectShip meaning no ship was generated; every Attempt method here
	 * replaces it with a public code before returning.
	 */
	private static final int TURN_REPLACE_RESULT = -99;
	public static final int RESULT_DEAD = 999;
	/**
	 * Shared by all instances and the static methods. Some steps assign it outright (vacuum
	 * damage, new conflicts, the no-ship and blockade results), which discards earlier text, while
	 * others append; nothing here resets it apart from those assignments.
	 */
	public static String TurnResultsMessage = "";
	public static int MaximumCaptainLevel = 20;
	/**
	 * The maximum ship index.
	 */
	public static int MaximumShipIndex = 20;
	/**
	 * Empire ids are rolled as nextInt(NUMBER_OF_EMPIRES) + 1, so with 6 they run from 1 to 6; 0
	 * is what alien and hulk ships are given, and EMPIRE_NAMES_LOOKUP is indexed by these values.
	 */
	public static int NUMBER_OF_EMPIRES = 6;
	public static final float SUPPLY_USAGE_VALUE = 45;

	public static final float LUX_SUPPLY_USAGE_VALUE = 60;
	/**
	 * Empire ids split into two groups; conflict generation draws clan-versus-clan or
	 * syndicate-versus-clan pairs from these lists.
	 */
	public static ArrayList<Integer> syndicateList = new ArrayList<Integer>(Arrays.asList(1, 2, 3));
	public static ArrayList<Integer> clanList = new ArrayList<Integer>(Arrays.asList(4, 5, 6));
	/**
	 * Land ids filled lazily from the database by readyLands; being static, it is loaded once and
	 * then shared by every instance.
	 */
	public static ArrayList<Integer> landList = new ArrayList<Integer>();

	/**
	 * Difficulty runs from 0 to 7, and lower values make enemies stronger: GenerateEnemyCaptain
	 * gives them a larger level multiplier and GenerateEnemyShip a larger catalog roll, while the
	 * Attempt methods add GameDifficult * 2 to the captain's side.
	 */
	public static final int GAME_DIFF_IMPOSS = 0;
	public static final int GAME_DIFF_INSANE = 1;
	public static final int GAME_DIFF_CRAZY = 2;
	public static final int GAME_DIFF_HARD = 3;
	public static final int GAME_DIFF_DIFFICULT = 4;
	public static final int GAME_DIFF_CHALLENGE = 5;
	public static final int GAME_DIFF_NORM = 6;
	public static final int GAME_DIFF_BASIC = 7;
	/**
	 * The last enemy from selectShip, written by GenerateEnemyShip. The Attempt methods read
	 * TurnCombatCaptain right after an encounter, so its contents only belong to this turn once
	 * callSelectShip has returned TURN_COMBAT_REQUIRED.
	 */
	public ShipModel TurnCombatShip = null;
	public CharacterModel TurnCombatCaptain = null;
	/**
	 * Loot from the landed explore and gather turns; it is replaced by a new StashModel only when
	 * a find is possible, and otherwise keeps whatever an earlier turn left.
	 */
	public StashModel TurnStashModelResult = null;
	/**
	 * Encounter thresholds compared against rolls bounded by 1001 in selectShip. They hold -1
	 * until ReadyChances loads them, so ReadyChances must run before any ship is selected.
	 */
	private double MERCHANT_CHANCE = -1;
	private double SMUGGLER_CHANCE = -1;
	private double PIRATE_CHANCE = -1;
	private double BOUNTY_CHANCE = -1;
	private double WARSHIP_CHANCE = -1;
	private double ALIEN_CHANCE = -1;
	private double HULK_CHANCE = -1;
	/**
	 * Sector type whose chances are currently loaded; it starts at -1 so that the first
	 * ReadyChances call queries the database.
	 */
	private int mSectorTypeReady = -1;
	public long GameId;
	public long CurrentCharacterId;
	public long CurrentSectorId;

	public GameModel(long gameid) {
		GameId = gameid;
	}

	public GameModel(long character_id2, long character_sector_id) {
		CurrentCharacterId = character_id2;
		CurrentSectorId = character_sector_id;
	}

	public GameModel(long game_id, long character_id2, long character_sector_id) {
		GameId = game_id;
		CurrentCharacterId = character_id2;
		CurrentSectorId = character_sector_id;
	}

	/**
	 * Reads the game id from column 0 and the character id from column 1 of the cursor's current
	 * row, so the cursor must already be positioned on a row.
	 */
	public GameModel(Cursor c, long character_sector_id) {
		GameId = c.getLong(0);
		CurrentCharacterId = c.getLong(1);
		CurrentSectorId = character_sector_id;
	}

	/**
	 * Loads the ship encounter chances for the sector type, unless they are already loaded for it.
	 * 
	 * @param toSector
	 */
	public void ReadyChances(StarTraderDbAdapter mStarTraderDbAdapter, SectorModel toSector) {
		// Loads only when the sector type changes, so moving between sectors of one type reuses
		// the cached odds. The cursor row must carry all seven rate columns, or
		// getColumnIndexOrThrow fails.
		if (toSector.SectorTypeId != mSectorTypeReady) {
			Cursor rates = mStarTraderDbAdapter.fetchSectorTypeShips(toSector.SectorTypeId);
			MERCHANT_CHANCE = rates.getDouble(rates.getColumnIndexOrThrow("merchants"));
			SMUGGLER_CHANCE = rates.getDouble(rates.getColumnIndexOrThrow("smugglers"));
			PIRATE_CHANCE = rates.getDouble(rates.getColumnIndexOrThrow("pirate"));
			BOUNTY_CHANCE = rates.getDouble(rates.getColumnIndexOrThrow("bounty"));
			WARSHIP_CHANCE = rates.getDouble(rates.getColumnIndexOrThrow("warship"));
			ALIEN_CHANCE = rates.getDouble(rates.getColumnIndexOrThrow("alien"));
			HULK_CHANCE = rates.getDouble(rates.getColumnIndexOrThrow("hulk"));
			// The chances are kept before the cursor is closed and the sector type is recorded.
			rates.close();
			mSectorTypeReady = toSector.SectorTypeId;
		}
	}

	/**
	 * Attempt to Search a sector for ships.
	 * 
	 * @param toSector
	 *            The sector searched.
	 * @param mShip
	 *            The ship.
	 * @param mChar
	 *            The character.
	 * @param mRumor
	 *            The rumor for the sector.
	 * 
	 * @return TURN_MUTINY, TURN_COMBAT_REQUIRED if combat is required, or TURN_CONSUMED if no ships were found.
	 */
	public int AttemptSearchTurn(StarTraderDbAdapter mStarTraderDbAdapter, final SectorModel toSector,
			final ShipModel mShip, final CharacterModel mChar, RumorSectorModel mRumor) {

		// The hazard roll comes first, so its damage and XP apply even when the crew then
		// mutinies.
		GenerateShipDamage(mStarTraderDbAdapter, mShip, mChar, toSector);

		int result;

		// A morale of exactly 0 ends the turn in mutiny before any search roll.
		if (mShip.ShipMorale == 0) {
			result = GameModel.TURN_MUTINY;
		} else {
			// The captain must strictly beat a roll bounded by level * 5 to find a ship. Example:
			// Solar 4, Tactics 3 and Wisdom 5 give 12; difficulty 6 adds 12 and
			// hasBodyguardOfficer adds 5, for a bound of 29.
			int ship_value = (mShip.Solar + mChar.Tactics + mChar.Wisdom);
			int captain_value = (mChar.GameDifficult * 2) + ship_value
					+ (mChar.hasBodyguardOfficer ? 5 : 0);

			if (Common.TheDice.nextInt(captain_value) > Common.TheDice
					.nextInt((mChar.CharacterGameLevel() * 5))) {

				// Odds are loaded only after a won search roll, because only then is selectShip
				// reached.
				ReadyChances(mStarTraderDbAdapter, toSector);

				// When the rumor has no type (-1), it is set to type 3, which callSelectShip maps
				// to doubled alien rolls. This happens for sector type 6 with hasVetOfficer, or
				// for sector types 6 and 2 with Upgrade_Solar 12, and it writes into the caller's
				// rumor object.
				if (toSector.SectorTypeId == 6 && mChar.hasVetOfficer && mRumor.Type == -1) {
					mRumor.Type = 3;
				}

				if ((toSector.SectorTypeId == 6 || toSector.SectorTypeId == 2) && mShip.Upgrade_Solar == 12
						&& mRumor.Type == -1) {
					mRumor.Type = 3;
				}

				// Returns TURN_COMBAT_REQUIRED with TurnCombatShip and TurnCombatCaptain filled,
				// or the no-ship sentinel handled just below.
				result = callSelectShip(toSector, mChar, mRumor);

				if (result == TURN_REPLACE_RESULT) {
					TurnResultsMessage = "No ships were found.";
					result = TURN_CONSUMED;
				}
			} else {

				TurnResultsMessage = "No ships were found.";

				result = TURN_CONSUMED;
			}
		}

		return result;
	}

	/**
	 * Attempt to Blockade a sector.
	 * 
	 * @param mSector
	 *            The sector.
	 * @param mChar
	 *            The character.
	 * @param mShip
	 *            The ship.
	 * @param mRumor
	 *            The Rumor for the sector.
	 * 
	 * @return TURN_MUTINY, TURN_COMBAT_REQUIRED if combat is required, TURN_CONSUMED if no ships were found or
	 *         TURN_SUCCESS if the blockade held.
	 */
	public int AttemptBlockadeTurn(StarTraderDbAdapter mStarTraderDbAdapter, final SectorModel mSector, final CharacterModel mChar,
			final ShipModel mShip, RumorSectorModel mRumor) {
		GenerateShipDamage(mStarTraderDbAdapter, mShip, mChar, mSector);

		int result;

		if (mShip.ShipMorale == 0) {
			result = GameModel.TURN_MUTINY;
		} else {
			// Beating a roll bounded by level * 10 brings a ship to challenge the blockade; losing
			// it means the blockade holds. Example: Solar 4, Tactics 3, Warrior 5, Intimidate 2
			// and difficulty 4 give 22. Three weapons in the hold add 6 and hasMilOfficer adds 5,
			// for 33.
			int shipBlockadeValue = mShip.Solar + mChar.Tactics + mChar.Warrior
					+ mChar.Intimidate + (mChar.GameDifficult * 2);
			int captainBlockadeValue = (mShip.Hold_Weapons * 2) + shipBlockadeValue + (mChar.hasMilOfficer ? 5 : 0);

			ReadyChances(mStarTraderDbAdapter, mSector);

			if (Common.TheDice.nextInt(captainBlockadeValue) > Common.TheDice
					.nextInt((mChar.CharacterGameLevel() * 10))) {
				result = callSelectShip(mSector, mChar, mRumor);

				if (result == TURN_REPLACE_RESULT) {
					TurnResultsMessage = "No ships were found.";
					result = TURN_CONSUMED;
				} else {
					// Captains whose EnemyType is neither 0 nor 1 are marked hostile; types 0 and
					// 1 keep the hostility they were generated with.
					if (TurnCombatCaptain.EnemyType != 0 && TurnCombatCaptain.EnemyType != 1) {
						TurnCombatCaptain.EnemyIsHostile = true;
					}
				}
			} else {
				// This assignment replaces any hazard text GenerateShipDamage wrote earlier in the
				// turn.
				TurnResultsMessage = "Sector has been blockaded for 1 week.";
				result = TURN_SUCCESS;
			}
		}

		return result;
	}

	/**
	 * Select an encounter ship, weighted by the rumor for the sector.
	 * 
	 * @param toSector
	 * @param mChar
	 * @param mRumor
	 * @return TURN_COMBAT_REQUIRED if a ship was generated, otherwise TURN_REPLACE_RESULT.
	 */
	protected int callSelectShip(final SectorModel toSector, final CharacterModel mChar, RumorSectorModel mRumor) {
		int result;
		// Maps the rumor type to selectShip's doubling flags (merchants, warships, pirates,
		// aliens, cargo). Type 4 doubles merchants, 1 pirates, 7 all four encounter kinds but not
		// cargo, 3 aliens, 6 merchants and pirates, and 5 merchants with extra cargo. Any other
		// type, including -1, leaves the odds unchanged.
		if (mRumor.Type == 4) {
			result = selectShip(toSector, true, false, false, false, false, mChar);
		} else if (mRumor.Type == 1) {
			result = selectShip(toSector, false, false, true, false, false, mChar);
		} else if (mRumor.Type == 7) {
			result = selectShip(toSector, true, true, true, true, false, mChar);
		} else if (mRumor.Type == 3) {
			result = selectShip(toSector, false, false, false, true, false, mChar);
		} else if (mRumor.Type == 6) {
			result = selectShip(toSector, true, false, true, false, false, mChar);
		} else if (mRumor.Type == 5) {
			result = selectShip(toSector, true, false, false, false, true, mChar);
		} else {
			result = selectShip(toSector, false, false, false, false, false, mChar);
		}
		return result;
	}

	/**
	 * Attempt to Inspect in a sector.
	 * 
	 * @param mSector
	 *            The sector.
	 * @param mChar
	 *            The character.
	 * @param mShip
	 *            The ship.
	 * @param mRumor
	 *            The Rumor for the sector.
	 * 
	 * @return TURN_MUTINY, TURN_COMBAT_REQUIRED if combat is required, TURN_CONSUMED if the surveillance failed or
	 *         TURN_SUCCESS if it succeeded.
	 */
	public int AttemptInspectTurn(StarTraderDbAdapter mStarTraderDbAdapter, final SectorModel mSector, final CharacterModel mChar,
			final ShipModel mShip, RumorSectorModel mRumor) {

		GenerateShipDamage(mStarTraderDbAdapter, mShip, mChar, mSector);

		int result;

		if (mShip.ShipMorale == 0) {
			result = GameModel.TURN_MUTINY;
		} else {
			// Inspection adds Engines and Pilot to the stealth and intimidation skills and rolls
			// against level * 8. Electronics in the hold count double and hasSpyOfficer adds 5. As
			// with the blockade, out-rolling the bound produces a ship, and losing it means the
			// surveillance worked.
			int shipInspectValue = mShip.Engines + mChar.Intimidate + mChar.Tactics
					+ mChar.Stealth + mChar.Pilot + (mChar.GameDifficult * 2);

			int captainInspectValue = (mShip.Hold_Electronics * 2) + shipInspectValue + (mChar.hasSpyOfficer ? 5 : 0);

			ReadyChances(mStarTraderDbAdapter, mSector);

			if (Common.TheDice.nextInt(captainInspectValue) > Common.TheDice
					.nextInt((mChar.CharacterGameLevel() * 8))) {
				result = callSelectShip(mSector, mChar, mRumor);

				// Winning the roll but finding no ship still consumes the turn, with a failure
				// message.
				if (result == TURN_REPLACE_RESULT) {
					TurnResultsMessage = "Surveillance unsuccessful.";
					result = TURN_CONSUMED;
				} else {
					// Same hostility rule as the blockade.
					if (TurnCombatCaptain.EnemyType != 0 && TurnCombatCaptain.EnemyType != 1) {
						TurnCombatCaptain.EnemyIsHostile = true;
					}
				}
			} else {
				TurnResultsMessage = "Success!  Surveillance created Records in Ship's Hold.";
				result = TURN_SUCCESS;
			}
		}
		return result;
	}

	/**
	 * Land a ship in a sector.
	 * 
	 * @param toSector
	 * @param mShip
	 * @return TURN_MUTINY, TURN_COMBAT_REQUIRED if combat is required, otherwise TURN_LAND_SHIP.
	 */
	public int AttemptLandTurn(StarTraderDbAdapter mStarTraderDbAdapter, final SectorModel toSector, final ShipModel mShip,
			final CharacterModel mChar) {

		// Landing rolls world rumors rather than ship hazards.
		GenerateRumorDeltas(mStarTraderDbAdapter, mChar, toSector);

		int result = -1;

		if (mShip.ShipMorale == 0) {
			result = GameModel.TURN_MUTINY;
		} else {
			// Pilot, Stealth and Explorer make up the captain's side. When its roll beats level *
			// 8, selectShip runs with doubled alien odds; otherwise the ship lands untouched.
			int ship_value = (mShip.Solar + mChar.Pilot + mChar.Stealth + mChar.Explorer);
			int captain_value = (mChar.GameDifficult * 2) + ship_value
					+ (mChar.hasTemplarOfficer ? 5 : 0);

			ReadyChances(mStarTraderDbAdapter, toSector);

			if (Common.TheDice.nextInt(captain_value) > Common.TheDice.nextInt((mChar.CharacterGameLevel() * 8))) {
				result = selectShip(toSector, false, false, false, true, false, mChar);
				if (result == TURN_REPLACE_RESULT) {
					result = TURN_LAND_SHIP;
				} else if (mChar.SyndicateCriminal == 1 || mChar.ClanCriminal == 1 || TurnCombatCaptain.EnemyType != 2) {
					if (mShip.CurrentHold() - mShip.Hold_Rations < 6 && TurnCombatCaptain.EnemyType == 3) {
						result = TURN_LAND_SHIP;
					}
				} else {
					result = TURN_LAND_SHIP;
				}

			} else {
				result = TURN_LAND_SHIP;
			}
		}

		return result;
	}

	/**
	 * Attempt to Dock in a sector.
	 * 
	 * @param toSector
	 *            The destination sector.
	 * @param mShip
	 *            The ship.
	 * @param mChar
	 *            The character.
	 * @param mRumor
	 *            The rumor.
	 * @param mDockModel
	 *            The dock.
	 * @param mRankModel
	 *            The rank at the destination.
	 * 
	 * @return TURN_MUTINY, TURN_COMBAT_REQUIRED if combat is required, otherwise TURN_DOCK_SHIP.
	 */
	public int AttemptDockTurn(StarTraderDbAdapter mStarTraderDbAdapter, final SectorModel toSector, final ShipModel mShip,
			final CharacterModel mChar, RumorSectorModel mRumor, SectorDockModel mDockModel, RankModel mRankModel) {

		// Like landing, docking rolls world rumors rather than ship hazards.
		GenerateRumorDeltas(mStarTraderDbAdapter, mChar, toSector);

		int result = -1;

		if (mShip.ShipMorale == 0) {
			result = GameModel.TURN_MUTINY;
		} else {
			// Docking runs opposite to searching: an encounter happens when the captain's roll is
			// lower than the dock roll, so higher skills make trouble less likely. hasPilotOfficer
			// adds 9 and hasSpyOfficer adds 4.
			int ship_value = (mShip.Engines + mChar.Pilot + mChar.Stealth
					+ mChar.Intimidate + mChar.Negotiate);
			int captain_value = (mChar.GameDifficult * 2) + ship_value
					+ (mChar.hasPilotOfficer ? 9 : 0)
					+ (mChar.hasSpyOfficer ? 4 : 0);

			ReadyChances(mStarTraderDbAdapter, toSector);

			boolean doublWar = false;
			boolean doublePirates = false;

			// The dock side grows with level, SecurityRating and cargo. Example: level 3, security
			// 2 and CurrentHold() 10 give 24 + 10 + 10 = 44. A Rep of -6 adds 6 for a total of 50
			// and doubles warship and pirate odds.
			int dock_value = ((mChar.CharacterGameLevel() * 8) + mDockModel.SecurityRating * 5)
					+ mShip.CurrentHold();

			if (mRankModel.Rep < 0) {
				dock_value += Math.abs(mRankModel.Rep);
				doublePirates = true;
				doublWar = true;
			}

			// Rumor types 7 and 2 double warships and type 1 doubles pirates; these only add to
			// any flags a negative Rep already set.
			if (mRumor.Type == 7) {
				doublWar = true;
			} else if (mRumor.Type == 2) {
				doublWar = true;
			}

			if (mRumor.Type == 1) {
				doublePirates = true;
			}

			if (Common.TheDice.nextInt(captain_value) < Common.TheDice.nextInt(dock_value)) {
				result = selectShip(toSector, false, doublWar, doublePirates, false, false, mChar);

				if (result == TURN_REPLACE_RESULT) {
					result = TURN_DOCK_SHIP;
				} else {

					// A positive Rep lets a non-criminal captain ignore an EnemyType 2 ship.
					// Otherwise an EnemyType 3 ship is ignored only with a positive Rep and fewer
					// than 6 units of non-ration cargo. A Rep of 0 never dismisses an encounter,
					// and every other case keeps TURN_COMBAT_REQUIRED.
					if (mRankModel.Rep > 0 && mChar.SyndicateCriminal != 1 && mChar.ClanCriminal != 1
							&& TurnCombatCaptain.EnemyType == 2) {
						result = TURN_DOCK_SHIP;
					} else {
						if (mShip.CurrentHold() - mShip.Hold_Rations < 6 && TurnCombatCaptain.EnemyType == 3 && mRankModel.Rep > 0) {
							result = TURN_DOCK_SHIP;
						}
					}
				}
			} else {
				result = TURN_DOCK_SHIP;
			}
		}

		return result;
	}

	/**
	 * Explore while landed on a planet.
	 * 
	 * @param toSector
	 *            The sector landed in.
	 * @param mShip
	 *            The ship.
	 * @param mChar
	 *            The Captain.
	 * @param mRumorModel
	 *            The rumor can be null
	 * @param CrewPartySize
	 *            The size of the Landing Party.
	 * @return TURN_CONSUMED.
	 */
	public int AttemptLandedExploreTurn(StarTraderActivity ctx, StarTraderDbAdapter mStarTraderDbAdapter, final SectorModel toSector,
			final ShipModel mShip, final CharacterModel mChar, SectorLandModel mSectorLandModel,
			RumorLandModel mRumorModel, int CrewPartySize) {
		GenerateRumorDeltas(mStarTraderDbAdapter, mChar, toSector);

		boolean wounded = false;

		// Strength counts double with Upgrade_Board 11. Example: Strength 6, Explorer 4, Stealth
		// 3, Tactics 2 and ExplorerRating 5 contribute 6 + 8 + 3 + 2 + 10 = 29, before the
		// crew-and-morale term and difficulty * 5 are added.
		int ship_value = ((mShip.Upgrade_Board == 11 ? 2 : 1) * mChar.Strength) + (mChar.Explorer * 2) + mChar.Stealth + mChar.Tactics + (mSectorLandModel.ExplorerRating * 2)
				+ ((((mShip.Crew / mShip.Crew_Maximum) + (mShip.ShipMorale / 10)) / 2) * 20) + (mChar.GameDifficult * 5);
		// Crew / 12 adds a point per full dozen crew, hasSmugOfficer adds Explorer again, and each
		// carried Record adds one.
		int captain_value = ((mShip.Crew / 12) + ship_value)
				+ (mChar.hasSmugOfficer ? mChar.Explorer : 0)
				+ mShip.Hold_Records;

		// The planet's side is Danger * 9 plus level * 5; for example, Danger 3 at level 4 gives
		// 27 + 20 = 47.
		int land_modifier = (mSectorLandModel.Danger * 9) + (mChar.CharacterGameLevel() * 5);

		// Rumor type 5 raises the planet's side by a roll bounded by Danger * 2 + 1. Type 6 raises
		// it by one bounded by Danger * 4 + 1, unless Upgrade_Board is 12. The + 1 keeps each
		// bound positive when Danger is 0.
		if (mRumorModel != null) {
			if (mRumorModel.Type == 5) {

				land_modifier += Common.TheDice.nextInt((mSectorLandModel.Danger * 2) + 1);
			}

			if (mRumorModel.Type == 6 && mShip.Upgrade_Board != 12) {

				land_modifier += Common.TheDice.nextInt((mSectorLandModel.Danger * 4) + 1);
			}
		}

		// Both bounds carry + 1, so a zero value still makes a valid roll.
		int land_result = Common.TheDice.nextInt(land_modifier + 1);
		int pc_result = Common.TheDice.nextInt(captain_value + 1);

		// On a type 6 rumor the alien ambush happens whatever the rolls below. hasVetOfficer and
		// Upgrade_Board 12 each give an independent coin flip to escape it.
		if (mRumorModel != null && mRumorModel.Type == 6) {
			boolean escapeHatch = false;

			if (mChar.hasVetOfficer && Common.TheDice.nextBoolean() == true) {
				escapeHatch = true;
			}

			if (mShip.Upgrade_Board == 12 && Common.TheDice.nextBoolean() == true) {
				escapeHatch = true;
			}

			if (!escapeHatch) {

				// Nightmare
				TurnResultsMessage = TurnResultsMessage
						+ "\n\nThe final few days were unspeakable -- a horror I will never forget.  The expedition was set upon by Aliens and those of us that survived will never speak of the things we saw!";

				mStarTraderDbAdapter.createLogEntry(
						mChar.Id,
						mChar.Turn,
						MessageFormat.format(
								"On the surface of {0} we encountered the Alien horrors ... I have seen unspeakable things, things I will not write here.",
								mSectorLandModel.DisplayName));
				// Both the database row and the in-memory model lose a point of Health, so the
				// toast and later checks this turn see the lowered value.
				mStarTraderDbAdapter.updateCharacter_RemoveCharacterHealth(mChar.Id);
				mChar.Health -= 1;

				Toaster.ShowExtremeCombatToast(ctx,
						MessageFormat.format("The Captain has been wounded by the Alien.  Health: {0}", mChar.Health),
						R.drawable.heart);

				// Setting wounded stops the small-party and low-difficulty wound checks later in
				// this method from hurting the captain again.
				wounded = true;
			} else {
				TurnResultsMessage = TurnResultsMessage
						+ "\n\nThe final few days were unspeakable -- a horror I will never forget.  The expedition was set upon by Aliens and if not for the Templars with us few would have survived.";

			}
		}

		// The captain won, so the margin of victory becomes the loot score.
		if (land_result < pc_result) {
			int score = pc_result - land_result;

			// Rumor type 2 doubles the score and, on a coin flip, raises morale by one and saves
			// it; type 3 cuts the score to a quarter. A land with no Richness then fixes the score
			// at 2 regardless.
			if (mRumorModel != null && mRumorModel.Type == 2) {
				if (Common.TheDice.nextBoolean() == true) {
					mShip.ShipMorale++;

					mStarTraderDbAdapter.updateShip_Morale(mShip.Id, mShip.ShipMorale);
				}

				score = score * 2;
			}

			if (mRumorModel != null && mRumorModel.Type == 3) {
				score = (int) (score * .25);

			}

			if (mSectorLandModel.Richness <= 0) {
				score = 2;
			}

			// Loot cannot exceed the landing party. Example: a margin of 10 under rumor type 2
			// doubles to 20, and a party of 8 caps it at 8.
			if (score > CrewPartySize) {
				score = CrewPartySize;
			}

			// A roll of 7 on nextInt(20) grants the captain XP.
			if (Common.TheDice.nextInt(20) == 7) {
				mStarTraderDbAdapter.updateCharacter_AddCharacterXp(mChar.Id);
			}

			TurnStashModelResult = new StashModel();

			// The floor of 1 keeps the first loot roll's bound positive after quartering or
			// capping.
			if (score < 1) {
				score = 1;
			}

			// The score is shared out in order: artifacts roll from it, weapons from what is left,
			// and electronics from the remainder. Example: a score of 6 with an artifact roll of 2
			// leaves 4; a weapon roll of 3 leaves 1, and electronics roll against 1. Each roll is
			// below the amount left, so the three together stay under the starting score.
			int art = Common.TheDice.nextInt(score > 0 ? score : 2);
			score = score - art;
			int wep = Common.TheDice.nextInt(score > 0 ? score : 2);
			score = score - wep;
			int elt = Common.TheDice.nextInt(score > 0 ? score : 2);

			if (wep > 0) {
				TurnResultsMessage = TurnResultsMessage
						+ String.format("We recovered %d Weapons %s.", wep,
								MessageModel.LandedPlaces[Common.TheDice.nextInt(MessageModel.LandedPlaces.length)]);
				TurnStashModelResult.Hold_Weapons = wep;
			}

			if (art > 0) {
				TurnResultsMessage = TurnResultsMessage
						+ String.format("\n\nWe recovered %d Artifacts %s.", art,
								MessageModel.LandedPlaces[Common.TheDice.nextInt(MessageModel.LandedPlaces.length)]);
				TurnStashModelResult.Hold_Artifacts = art;
			}

			if (elt > 0) {
				TurnResultsMessage = TurnResultsMessage
						+ String.format("\n\nWe recovered %d Electronics %s.", elt,
								MessageModel.LandedPlaces[Common.TheDice.nextInt(MessageModel.LandedPlaces.length)]);
				TurnStashModelResult.Hold_Electronics = elt;
			}

			// Danger above 20 grants award 24 once. The check cursor shows whether this captain
			// already holds it at this difficulty, and it is closed in either case.
			if (mSectorLandModel.Danger > 20) {
				int awardId = 24;

				Cursor c = mStarTraderDbAdapter.fetchAwardsCheck(mChar.GameDifficult, mChar.Id, awardId);

				if (c.getCount() == 0) {
					mStarTraderDbAdapter.createNewCharacterAward(mChar.Id,
							mChar.GameDifficult, mChar.DisplayName,
							MessageModel.AWARD_DESCS[awardId], awardId);

					Toaster.ShowAwardToast(
							ctx,
							MessageFormat
									.format("The Captain {0} received this Award for {1}\n\n{2}",
											mChar.DisplayName, MessageModel.AWARD_DESCS[awardId],
											MessageModel.AWARD_UNLOCKS[awardId]),
							AwardModel.AWARD_ICONS[awardId]);
				}

				c.close();
			}

		} else if (land_result >= pc_result) {

			// On a loss, a narrow miss within Explorer * 2 (plus Explorer again with
			// hasSmugOfficer) still yields up to Explorer each of weapons, artifacts and
			// electronics.
			if (land_result <= pc_result + (mChar.Explorer * 2) + (mChar.hasSmugOfficer ? mChar.Explorer : 0)) {

				TurnStashModelResult = new StashModel();

				int wep = Common.TheDice.nextInt(mChar.Explorer + 1);
				int art = Common.TheDice.nextInt(mChar.Explorer + 1);
				int elt = Common.TheDice.nextInt(mChar.Explorer + 1);

				if (wep > 0) {
					TurnResultsMessage = TurnResultsMessage
							+ String.format("We recovered %d Weapons %s.", wep,
									MessageModel.LandedPlaces[Common.TheDice.nextInt(MessageModel.LandedPlaces.length)]);
					TurnStashModelResult.Hold_Weapons = wep;
				}

				if (art > 0) {
					TurnResultsMessage = TurnResultsMessage
							+ String.format("\n\nWe recovered %d Artifacts %s.", art,
									MessageModel.LandedPlaces[Common.TheDice.nextInt(MessageModel.LandedPlaces.length)]);
					TurnStashModelResult.Hold_Artifacts = art;
				}

				if (elt > 0) {
					TurnResultsMessage = TurnResultsMessage
							+ String.format("\n\nWe recovered %d Electronics %s.", elt,
									MessageModel.LandedPlaces[Common.TheDice.nextInt(MessageModel.LandedPlaces.length)]);
					TurnStashModelResult.Hold_Electronics = elt;
				}
			}

			// Crew losses scale with how badly the captain lost, capped at the party size. A
			// margin of 0 uses bound 1, which allows no deaths. Example: losing by 15 with a party
			// of 10 rolls against 10.
			int death_max = land_result - pc_result;

			// The nested conditional first caps the bound at CrewPartySize, and only then replaces
			// a non-positive margin with 1.
			int crew_death = Common.TheDice.nextInt(death_max > CrewPartySize ? CrewPartySize : death_max <= 0 ? 1
					: death_max);

			// On a roll above 5 of 10, Upgrade_Crew 7 halves deaths and saves 7 more, so 20
			// becomes 3. Upgrade_Crew 12 saves a flat 7 instead, and hasSmugOfficer halves the
			// losses and saves 3. The officer can stack with either upgrade; each step clamps at 0
			// and its toast reports the lives it saved.
			if (mShip.Upgrade_Crew == 7 && Common.TheDice.nextInt(10) > 5) {
				int og_death = crew_death;

				crew_death = (crew_death / 2) - 7;

				if (crew_death < 0) {
					crew_death = 0;
				}

				Toaster.ShowOperationToast(ctx,
						ctx.getString(R.string.crew_saved_by_exo_tank, (og_death - crew_death)), R.drawable.hazard);
			}

			if (mShip.Upgrade_Crew == 12 && Common.TheDice.nextInt(10) > 5) {
				int og_death = crew_death;

				crew_death = (crew_death) - 7;

				if (crew_death < 0) {
					crew_death = 0;
				}

				Toaster.ShowOperationToast(ctx,
						ctx.getString(R.string.crew_saved_by_medibay, (og_death - crew_death)), R.drawable.hazard);
			}

			if (mChar.hasSmugOfficer && Common.TheDice.nextInt(10) > 5) {
				int og_death = crew_death;

				crew_death = (crew_death / 2) - 3;

				if (crew_death < 0) {
					crew_death = 0;
				}

				Toaster.ShowOperationToast(ctx,
						ctx.getString(R.string.crew_saved_by_smuggler_officer, (og_death - crew_death)),
						R.drawable.cards);
			}

			if (crew_death < 0) {
				crew_death = 0;
			}

			// Deaths come out of the whole crew, while survivors is measured against the landing
			// party only.
			mShip.Crew -= crew_death;

			int survivors = CrewPartySize - crew_death;

			// A crew that would fall to 0 or below is reset to 4, so the ship keeps a crew; the
			// saved value then goes to the database.
			mShip.Crew = mShip.Crew > 0 ? mShip.Crew : 4;

			mStarTraderDbAdapter.updateShip_Crew(mShip.Id, mShip.Crew, mShip.Crew_Maximum);

			TurnResultsMessage = TurnResultsMessage
					+ String.format("\n\nThe exploration was very dangerous -- there were some unfortunate incidents.\n\nAfter several days of searching %d crew members were " + MessageModel.LandedBad[Common.TheDice.nextInt(6)], crew_death);

			// Compares a Strength roll plus Explorer with a roll bounded by Danger * 2, so both
			// Strength and Danger must be positive. This check does not look at wounded, so a
			// captain hurt in the alien ambush can be wounded again here.
			if (Common.TheDice.nextInt(mChar.Strength) + mChar.Explorer < Common.TheDice
					.nextInt(mSectorLandModel.Danger * 2)) {
				wounded = true;

				String hurtString = MessageFormat
						.format("\n\nThis place ... the danger is so great here. My training certainly did not prepare me for what we have encountered.  During what appeared to be a routine operation I {0}  My wounds, while extremely painful, will probably not prove fatal.",
								MessageModel.WOUNDED[Common.TheDice.nextInt(MessageModel.WOUNDED.length)]);

				// Nightmare
				TurnResultsMessage = TurnResultsMessage + hurtString;

				mStarTraderDbAdapter.createLogEntry(
						mChar.Id,
						mChar.Turn,
						MessageFormat
								.format("We landed on {0} and undertook an ill-fated expedition to the surface.  {1}",
										mSectorLandModel.DisplayName, hurtString));

				mStarTraderDbAdapter.updateCharacter_RemoveCharacterHealth(mChar.Id);
				mChar.Health -= 1;

				Toaster.ShowExtremeCombatToast(ctx,
						MessageFormat.format("The Captain has been wounded.  Health: {0}", mChar.Health),
						R.drawable.heart);
			}

			// A party left with no more than Explorer + 1 survivors wounds the captain.
			// CharacterTypeId 6 or Upgrade_Crew 7 can prevent this by winning a roll above 5 of
			// 10. Example: with Explorer 3, a party of 8 that loses 4 leaves 4 survivors, which
			// triggers the check.
			if (!wounded && survivors <= mChar.Explorer + 1) {
				boolean skip_wounds = false;

				if (mChar.CharacterTypeId == 6 && Common.TheDice.nextInt(10) > 5) {
					skip_wounds = true;
					Toaster.ShowOperationToast(ctx,
							ctx.getString(R.string.explorer_special_ability, Common.TheDice.nextInt(3) + 1),
							R.drawable.cards);
				}

				if (!skip_wounds && mShip.Upgrade_Crew == 7 && Common.TheDice.nextInt(10) > 5) {
					skip_wounds = true;

					Toaster.ShowOperationToast(ctx,
							ctx.getString(R.string.saved_by_exo_tank, Common.TheDice.nextInt(3) + 1), R.drawable.hazard);
				}

				if (!skip_wounds) {
					wounded = true;

					mStarTraderDbAdapter.updateCharacter_RemoveCharacterHealth(mChar.Id);
					mChar.Health -= 1;

					Toaster.ShowExtremeCombatToast(ctx,
							MessageFormat.format("The Captain has been wounded.  Health: {0}", mChar.Health),
							R.drawable.heart);

					String hurtString = MessageFormat
							.format("\n\nWhile we were on the surface many of us were injured.  The exploration team was too small!  I {0}  My wounds, however, have not proven fatal.",
									MessageModel.WOUNDED[Common.TheDice.nextInt(MessageModel.WOUNDED.length)]);

					// Nightmare
					TurnResultsMessage = TurnResultsMessage + hurtString;

					mStarTraderDbAdapter.createLogEntry(
							mChar.Id,
							mChar.Turn,
							MessageFormat
									.format("We landed on {0} and undertook an ill-fated expedition to the surface.  {1}",
											mSectorLandModel.DisplayName, hurtString));
				}
			}
		}

		// Difficulties below GAME_DIFF_NORM get one more wound check after either outcome, unless
		// the captain is already marked wounded.
		if (!wounded && mChar.GameDifficult < GameModel.GAME_DIFF_NORM
				&& Common.TheDice.nextInt(mChar.Strength) + mChar.Explorer < Common.TheDice
						.nextInt(mSectorLandModel.Danger * 2)) {
			String hurtString = MessageFormat
					.format("\n\nThis place ... the danger is so great here. My training certainly did not prepare me for what we have encountered.  During what appeared to be a routine operation I {0}  My wounds, while extremely painful, will probably not prove fatal.",
							MessageModel.WOUNDED[Common.TheDice.nextInt(MessageModel.WOUNDED.length)]);

			// Nightmare
			TurnResultsMessage = TurnResultsMessage + hurtString;

			mStarTraderDbAdapter.createLogEntry(
					mChar.Id,
					mChar.Turn,
					MessageFormat
							.format("We landed on {0} and undertook an ill-fated expedition to the surface.  {1}",
									mSectorLandModel.DisplayName, hurtString));

			mStarTraderDbAdapter.updateCharacter_RemoveCharacterHealth(mChar.Id);
			mChar.Health -= 1;

			Toaster.ShowExtremeCombatToast(ctx,
					MessageFormat.format("The Captain has been wounded.  Health: {0}", mChar.Health),
					R.drawable.heart);
		}

		// The turn is spent whatever happened; the outcome is carried by TurnStashModelResult,
		// TurnResultsMessage and the database writes.
		return TURN_CONSUMED;
	}

	/**
	 * Gather resources while landed on a planet.
	 * 
	 * @param toSector
	 *            The sector landed in.
	 * @param mShip
	 *            The ship.
	 * @param mChar
	 *            The Captain.
	 * @param mRumorModel
	 *            The rumor can be null
	 * @param CrewPartySize
	 *            The size of the Landing Party.
	 * @return TURN_CONSUMED.
	 */
	public int AttemptLandedGatherTurn(StarTraderActivity ctx, StarTraderDbAdapter mStarTraderDbAdapter, final SectorModel toSector,
			final ShipModel mShip, final CharacterModel mChar, SectorLandModel mSectorLandModel,
			RumorLandModel mRumorModel, int CrewPartySize) {
		GenerateRumorDeltas(mStarTraderDbAdapter, mChar, toSector);

		boolean wounded = false;

		// Same shape as the explore roll, with Tactics, Warrior and GatherRating in place of
		// Stealth and ExplorerRating.
		int ship_value = ((mShip.Upgrade_Board == 11 ? 2 : 1) * mChar.Strength) + (mChar.Tactics) + (mChar.Explorer * 2) + (mChar.Warrior) + (mSectorLandModel.GatherRating * 2)
				+ ((((mShip.Crew / mShip.Crew_Maximum) + (mShip.ShipMorale / 10)) / 2) * 20) + (mChar.GameDifficult * 5);
		int captain_value = ((mShip.Crew / 12) + ship_value)
				+ (mChar.hasSmugOfficer ? mChar.Explorer : 0) + mShip.Hold_Records;

		// Gathering weighs Danger at 15 per point against 9 when exploring, and level at 4 instead
		// of 5. Example: Danger 3 at level 4 gives 45 + 16 = 61.
		int land_modifier = (mSectorLandModel.Danger * 15) + (mChar.CharacterGameLevel() * 4);

		// Rumor types 5 and 6 add Danger-scaled rolls as in exploring. These bounds carry no + 1,
		// so Danger must be positive for those rumors.
		if (mRumorModel != null && mRumorModel.Type == 5) {

			land_modifier += Common.TheDice.nextInt((mSectorLandModel.Danger * 2));
		}

		if (mRumorModel != null && mRumorModel.Type == 6 && mShip.Upgrade_Board != 12) {

			land_modifier += Common.TheDice.nextInt((mSectorLandModel.Danger * 4));
		}

		// Unlike exploring, land_modifier and captain_value are used directly as bounds, so both
		// must be positive.
		int land_result = Common.TheDice.nextInt(land_modifier);
		int pc_result = Common.TheDice.nextInt(captain_value);

		// Rumor type 5 brings a separate toxic-land check, independent of the gather roll, using a
		// roll bounded by Danger * 5. Failing it wounds the captain and sets wounded, while
		// passing only writes a log entry.
		if (mRumorModel != null && mRumorModel.Type == 5) {
			if (Common.TheDice.nextInt(mChar.Strength) + mChar.Explorer < Common.TheDice
					.nextInt(mSectorLandModel.Danger * 5)) {
				// Nightmare
				TurnResultsMessage = TurnResultsMessage
						+ "\n\nThe final few days were horrific -- a terror I will never forget.  It was as if the land suddenly decided to attack, turning the power of its toxic landscape against us like some evil weapon!";

				mStarTraderDbAdapter
						.createLogEntry(
								mChar.Id,
								mChar.Turn,
								MessageFormat
										.format("\n\nThe final few days were horrific -- a terror I will never forget.  It was as if the land suddenly decided to attack, turning the power of its toxic landscape against us like some evil weapon!",
												mSectorLandModel.DisplayName));

				mStarTraderDbAdapter.updateCharacter_RemoveCharacterHealth(mChar.Id);
				wounded = true;
				mChar.Health -= 1;
				Toaster.ShowExtremeCombatToast(ctx,
						MessageFormat.format("The Captain has been poisoned by Toxic Lands.  Health: {0}", mChar.Health),
						R.drawable.heart);
			} else {
				// The doubled apostrophe is MessageFormat's escape for a single quote in the
				// logged text.
				mStarTraderDbAdapter
						.createLogEntry(
								mChar.Id,
								mChar.Turn,
								MessageFormat
										.format("\n\nThe final few days were horrific -- a terror I will never forget.  It was as if the land suddenly decided to attack, turning the power of its toxic landscape against us like some evil weapon!  However, as an experience Explorer I was ready and the planet''s attack was turned back.",
												mSectorLandModel.DisplayName));
			}
		}

		if (land_result < pc_result) {
			int score = pc_result - land_result;

			// Rumor type 0 doubles the score and, on a coin flip, raises and saves morale. The
			// toast wording depends on CharacterTypeId 2 or 1, which also decide the extra loot at
			// the end.
			if (mRumorModel != null && mRumorModel.Type == 0) {
				score = score * 2;

				if (Common.TheDice.nextBoolean() == true) {
					if (mChar.CharacterTypeId == 2) {
						Toaster.ShowOperationToast(ctx, "Smuggler and Morale Bonus for Rumor.", R.drawable.cards);
					} else if (mChar.CharacterTypeId == 1) {
						Toaster.ShowOperationToast(ctx, "Merchant and Morale Bonus for Rumor.", R.drawable.cards);
					} else {
						Toaster.ShowOperationToast(ctx, "Morale Bonus for Rumor.", R.drawable.cards);
					}

					mShip.ShipMorale++;

					mStarTraderDbAdapter.updateShip_Morale(mShip.Id, mShip.ShipMorale);
				}
			}

			// Rumor type 1 cuts the score to a quarter.
			if (mRumorModel != null && mRumorModel.Type == 1) {
				score = (int) (score * .25);

			}

			if (mSectorLandModel.Richness <= 0) {
				score = 2;
			}

			TurnStashModelResult = new StashModel();

			// Here a score under 1 becomes 2 rather than 1. Because the party-size cap comes after
			// it, a party of 1 still limits the score to 1.
			if (score < 1) {
				score = 2;
			}

			if (score > CrewPartySize) {
				score = CrewPartySize;
			}

			if (Common.TheDice.nextInt(20) == 7) {
				mStarTraderDbAdapter.updateCharacter_AddCharacterXp(mChar.Id);
			}

			// Each resource rolls against the full score rather than sharing it, and some have
			// offsets: chemicals minus 2, crystals minus 1, spice minus 3, and records against
			// score / 2 + 1. Only positive amounts are reported and stored. Example: with a score
			// of 8, a chemicals roll of 5 yields 3 cartons.
			int chm = Common.TheDice.nextInt(score);
			chm -= 2;

			if (chm > 0) {
				TurnResultsMessage = TurnResultsMessage
						+ String.format("\n\nWe were able to extract %d cartons of Chemicals %s.", chm,
								MessageModel.LandedPlaces[Common.TheDice.nextInt(MessageModel.LandedPlaces.length)]);
				TurnStashModelResult.Hold_Chemicals = chm;
			}

			int cry = Common.TheDice.nextInt(score);
			cry -= 1;
			if (cry > 0) {
				TurnResultsMessage = TurnResultsMessage
						+ String.format("\n\nWe were able to find %d Crystals %s.", cry,
								MessageModel.LandedPlaces[Common.TheDice.nextInt(MessageModel.LandedPlaces.length)]);
				TurnStashModelResult.Hold_Crystals = cry;
			}

			int mtl = Common.TheDice.nextInt(score);
			if (mtl > 0) {
				TurnResultsMessage = TurnResultsMessage
						+ String.format("\n\nWe were able to recover %d ingots of Metal %s.", mtl,
								MessageModel.LandedPlaces[Common.TheDice.nextInt(MessageModel.LandedPlaces.length)]);
				TurnStashModelResult.Hold_Metals = mtl;
			}

			int spc = Common.TheDice.nextInt(score);
			spc -= 3;
			if (spc > 0) {
				TurnResultsMessage = TurnResultsMessage
						+ String.format("\n\nWe were able to mine %d units of refined Spice %s.", spc,
								MessageModel.LandedPlaces[Common.TheDice.nextInt(MessageModel.LandedPlaces.length)]);
				TurnStashModelResult.Hold_Spice = spc;
			}

			int rec = Common.TheDice.nextInt((score / 2) + 1);
			if (rec > 0) {
				TurnResultsMessage = TurnResultsMessage
						+ String
								.format("\n\nWe were able to fill %d scrolls of valuable Records %s.", rec,
										MessageModel.LandedPlaces[Common.TheDice.nextInt(MessageModel.LandedPlaces.length)]);
				TurnStashModelResult.Hold_Records = rec;
			}

			int rat = Common.TheDice.nextInt(score);

			if (rat > 0) {
				TurnResultsMessage = TurnResultsMessage
						+ String.format("\n\nWe discovered %d barrels of Water %s.", rat,
								MessageModel.LandedPlaces[Common.TheDice.nextInt(MessageModel.LandedPlaces.length)]);
				TurnStashModelResult.Hold_Rations = rat;
			}

			// The rumor type 0 bonus adds artifacts for CharacterTypeId 2 or electronics for
			// CharacterTypeId 1, each rolled against score / 2 + 1.
			if (mRumorModel != null && mRumorModel.Type == 0
					&& mChar.CharacterTypeId == 2) {
				int art = Common.TheDice.nextInt((score / 2) + 1);

				if (art > 0) {
					TurnResultsMessage = TurnResultsMessage
							+ String.format("\n\nWe recovered %d Artifacts %s.", art,
									MessageModel.LandedPlaces[Common.TheDice.nextInt(MessageModel.LandedPlaces.length)]);
					TurnStashModelResult.Hold_Artifacts = art;
				}
			} else if (mRumorModel != null && mRumorModel.Type == 0
					&& mChar.CharacterTypeId == 1) {
				int ele = Common.TheDice.nextInt((score / 2) + 1);

				if (ele > 0) {
					TurnResultsMessage = TurnResultsMessage
							+ String.format("\n\nWe recovered %d Electronics %s.", ele,
									MessageModel.LandedPlaces[Common.TheDice.nextInt(MessageModel.LandedPlaces.length)]);
					TurnStashModelResult.Hold_Electronics = ele;
				}
			}

		} else if (land_result >= pc_result) {
			// A narrow loss within Explorer * 2 still salvages up to 3 metal and 3 water, rolled
			// against a fixed score of 4.
			if (land_result <= pc_result + (mChar.Explorer * 2)) {
				TurnStashModelResult = new StashModel();

				int score = 4;

				int mtl = Common.TheDice.nextInt(score);
				if (mtl > 0) {
					TurnResultsMessage = TurnResultsMessage
							+ String.format("\n\nWe were able to recover %d ingots of Metal %s.", mtl,
									MessageModel.LandedPlaces[Common.TheDice.nextInt(MessageModel.LandedPlaces.length)]);
					TurnStashModelResult.Hold_Metals = mtl;
				}

				int rat = Common.TheDice.nextInt(score);

				if (rat > 0) {
					TurnResultsMessage = TurnResultsMessage
							+ String.format("\n\nWe recovered %d barrels of Water %s.", rat,
									MessageModel.LandedPlaces[Common.TheDice.nextInt(MessageModel.LandedPlaces.length)]);
					TurnStashModelResult.Hold_Rations = rat;
				}
			}

			int death_max = land_result - pc_result;

			// Crew losses follow the explore rules, except that there is no Upgrade_Crew 12
			// saving.
			int crew_death = Common.TheDice.nextInt(death_max > CrewPartySize ? CrewPartySize : death_max <= 0 ? 1
					: death_max);

			if (mShip.Upgrade_Crew == 7 && Common.TheDice.nextInt(10) > 5) {
				int og_death = crew_death;

				crew_death = (crew_death / 2) - 7;

				if (crew_death < 0) {
					crew_death = 0;
				}

				Toaster.ShowOperationToast(ctx,
						ctx.getString(R.string.crew_saved_by_exo_tank, (og_death - crew_death)), R.drawable.hazard);
			}

			if (mChar.hasSmugOfficer && Common.TheDice.nextInt(10) > 5) {
				int og_death = crew_death;

				crew_death = (crew_death / 2) - 3;

				if (crew_death < 0) {
					crew_death = 0;
				}

				Toaster.ShowOperationToast(ctx,
						ctx.getString(R.string.crew_saved_by_smuggler_officer, (og_death - crew_death)),
						R.drawable.cards);
			}

			mShip.Crew -= crew_death;

			int survivors = CrewPartySize - crew_death;

			// As when exploring, a crew at 0 or below is reset to 4 before it is saved.
			mShip.Crew = mShip.Crew > 0 ? mShip.Crew : 4;

			mStarTraderDbAdapter.updateShip_Crew(mShip.Id, mShip.Crew, mShip.Crew_Maximum);

			TurnResultsMessage = TurnResultsMessage
					+ String.format("\n\nThe resource gathering was extremely dangerous -- there were some unfortunate incidents.\n\nAfter several days of harvesting, %d crew members were %s.",
							crew_death, MessageModel.LandedBad[Common.TheDice.nextInt(6)]);

			// These rumor texts only add narrative here; they change no stats.
			if (mRumorModel != null && mRumorModel.Type == 5) {
				// Nightmare
				TurnResultsMessage = TurnResultsMessage
						+ "\n\nThe final few days were horrific -- a terror I will never forget.  It was as if the land suddenly decided to attack, turning the power of its toxic landscape against us like some evil weapon!";
			}

			if (mRumorModel != null && mRumorModel.Type == 6) {

				TurnResultsMessage = TurnResultsMessage
						+ "\n\nThe final few days were unspeakable -- a horror I will never forget.  The expedition was set upon by Aliens and those of us that survived will never speak of the things we saw.";
			}

			// Too small a surviving party wounds the captain with no saving roll; only a captain
			// already poisoned by the toxic check this turn is spared.
			if (!wounded && survivors <= mChar.Explorer + 1) {
				mStarTraderDbAdapter.updateCharacter_RemoveCharacterHealth(mChar.Id);
				mChar.Health -= 1;

				String hurtString = MessageFormat
						.format("\n\nDuring the final hours of the harvesting we were short on Crew and I was injured -- unfortunately I {0}  My wounds, however, have not proven fatal.",
								MessageModel.WOUNDED[Common.TheDice.nextInt(MessageModel.WOUNDED.length)]);

				// Nightmare
				TurnResultsMessage = TurnResultsMessage + hurtString;

				mStarTraderDbAdapter.createLogEntry(
						mChar.Id,
						mChar.Turn,
						MessageFormat
								.format("We landed in {0} and undertook an ill-fated mission to harvest there.  {1}",
										mSectorLandModel.DisplayName, hurtString));

				Toaster.ShowExtremeCombatToast(ctx,
						MessageFormat.format("The Captain has been wounded.  Health: {0}", mChar.Health),
						R.drawable.heart);
			}
		}

		return TURN_CONSUMED;
	}

	/**
	 * Repair Ship
	 * 
	 * @param toSector
	 *            The landed sector.
	 * @param mShip
	 *            The ship.
	 * @param mChar
	 *            The captain.
	 * @param mRumorModel
	 * 
	 * @return TURN_SUCCESS.
	 */
	public int AttemptLandedRepairTurn(StarTraderActivity ctx, StarTraderDbAdapter mStarTraderDbAdapter,
			final SectorModel toSector, final ShipModel mShip, final CharacterModel mChar, SectorLandModel mSectorLandModel,
			RumorLandModel mRumorModel) {
		GenerateRumorDeltas(mStarTraderDbAdapter, mChar, toSector);
		int RESULT_CODE = TURN_SUCCESS;

		// A type 6 rumor wounds the captain unless Upgrade_Board is 11; the repairs succeed either
		// way.
		if (mRumorModel != null && mRumorModel.Type == 6
				&& mShip.Upgrade_Board != 11) {

			// Nightmare
			TurnResultsMessage = TurnResultsMessage
					+ "\n\nThe final few days were unspeakable -- a horror I will never forget.  The expedition was set upon by Aliens and those of us that survived will never speak of the things we saw!";

			mStarTraderDbAdapter
					.createLogEntry(
							mChar.Id,
							mChar.Turn,
							MessageFormat
									.format("On the surface of {0} we encountered the Alien horrors ... I have seen unspeakable things, things I will not write here.",
											mSectorLandModel.DisplayName));
			mStarTraderDbAdapter.updateCharacter_RemoveCharacterHealth(mChar.Id);
			mChar.Health -= 1;

			Toaster.ShowExtremeCombatToast(ctx, ctx.getString(R.string.the_captain_was_wounded),
					R.drawable.heart);

			// A second rumor roll follows the ambush, so a repair turn with an ambush can also
			// spawn another world event.
			GenerateRumorDeltas(mStarTraderDbAdapter, mChar, toSector);
		}

		// The result is always TURN_SUCCESS; this method changes no ship values.
		TurnResultsMessage = TurnResultsMessage + ctx.getString(R.string.the_repairs_were_successful);

		return RESULT_CODE;
	}

	/**
	 * Attempt to Move to a new Sector.
	 * 
	 * @param toSector
	 *            The destination sector.
	 * @param mShip
	 *            The ship.
	 * @param mChar
	 *            The character.
	 * @param mRumor
	 *            The rumor for the sector.
	 * 
	 * @return TURN_MUTINY, TURN_COMBAT_REQUIRED if combat is required, otherwise TURN_MOVE_SHIP.
	 */
	public int AttemptMoveTurn(StarTraderDbAdapter mStarTraderDbAdapter, final SectorModel toSector,
			final ShipModel mShip, final CharacterModel mChar, RumorSectorModel mRumor) {

		int result = TURN_MOVE_SHIP;

		// Hazards are rolled before the mutiny check, as in the search turn.
		GenerateShipDamage(mStarTraderDbAdapter, mShip, mChar, toSector);

		if (mShip.ShipMorale == 0) {
			result = GameModel.TURN_MUTINY;
		} else if (mChar.Turn < 10) {
			result = TURN_MOVE_SHIP;
		} else {

			int ship_value = (mShip.Solar + mChar.Stealth + mChar.Tactics);
			// Upgrade_Torp 6 adds both terms, 30 in all, and hasMateOfficer adds 6. Example: Solar
			// 4, Stealth 3, Tactics 2, difficulty 5 and Upgrade_Torp 6 give 9 + 10 + 30 = 49.
			int captain_value = (mChar.GameDifficult * 2) + ship_value
					+ (mChar.hasMateOfficer ? 6 : 0)
					+ (mShip.Upgrade_Torp == 6 ? 12 : 0)
					+ (mShip.Upgrade_Torp == 6 ? 18 : 0)
					;

			// Every two units of CurrentHold() add one to the passing side. Example: level 5 with
			// 20 held gives 35 + 10 = 45, and an encounter happens when the captain's roll is
			// below the passing roll.
			int passing_value = (mChar.CharacterGameLevel() * 7) + (mShip.CurrentHold() / 2);

			if (Common.TheDice.nextInt(captain_value) < Common.TheDice.nextInt(passing_value)) {

				ReadyChances(mStarTraderDbAdapter, toSector);

				result = callSelectShip(toSector, mChar, mRumor);

				// The encounter is skipped for a non-criminal captain meeting an EnemyType 2 ship
				// with a nonzero EmpireID, or for an EnemyType 3 ship when CurrentHold() is under
				// 7. Otherwise TURN_COMBAT_REQUIRED stands.
				if (result == TURN_REPLACE_RESULT) {
					result = TURN_MOVE_SHIP;
				} else if (TurnCombatCaptain.EnemyType == 2 && TurnCombatCaptain.EmpireID != 0
						&& (mChar.SyndicateCriminal != 1 && mChar.ClanCriminal != 1)) {
					result = TURN_MOVE_SHIP;
				} else if (mShip.CurrentHold() < 7 && TurnCombatCaptain.EnemyType == 3) {
					result = TURN_MOVE_SHIP;
				}
			} else {
				result = TURN_MOVE_SHIP;
			}
		}

		return result;
	}

	/**
	 * Picks at most one enemy type and generates it, returning TURN_COMBAT_REQUIRED or the
	 * sentinel. Each doubling flag multiplies that type's roll, which makes its threshold easier
	 * to reach.
	 */
	private int selectShip(final SectorModel toSector, boolean doubleMerchants, boolean doubleWarships,
			boolean doublePirates, boolean doubleAliens, boolean doubleCargo, CharacterModel mCharacterModel) {

		// The starting case decides which types get a chance. A start of 0 tries hulk, alien,
		// smuggler, pirate, bounty, warship, the second warship check and then merchant in turn.
		// Starts of 8 to 10 try merchants only, and 7 has no case, so it goes straight to the
		// sentinel.
		int sTypeSel = Common.TheDice.nextInt(11);
		// One roll serves both the hulk and alien checks, so doubleAliens doubles the hulk check
		// too; every later type rolls afresh.
		int roll = Common.TheDice.nextInt(1001) * (doubleAliens ? 2 : 1);
		int result;
		// A failed roll falls through to the next ship type.
		switch (sTypeSel) {
			// A type passes when the roll reaches its threshold, so a higher chance value makes
			// that type rarer. Example: a HULK_CHANCE of 990 needs a roll of 990 or more, or a raw
			// 495 with doubleAliens.
			case 0:
				if (roll >= HULK_CHANCE) {
					GenerateEnemyShip(6, toSector, false,
							mCharacterModel.GameDifficult, mCharacterModel.CharacterLevel());

					result = TURN_COMBAT_REQUIRED;
					break;
				}
			case 1:
				if (roll >= ALIEN_CHANCE) {
					GenerateEnemyShip(5, toSector, false,
							mCharacterModel.GameDifficult, mCharacterModel.CharacterLevel());

					result = TURN_COMBAT_REQUIRED;
					break;
				}
			case 2:
				// Smugglers, pirates and merchants receive doubleCargo; the other types ignore it.
				if (Common.TheDice.nextInt(1001) >= SMUGGLER_CHANCE) {
					GenerateEnemyShip(1, toSector, doubleCargo,
							mCharacterModel.GameDifficult, mCharacterModel.CharacterLevel());

					result = TURN_COMBAT_REQUIRED;
					break;
				}
			case 3:
				if (Common.TheDice.nextInt(1001) * (doublePirates ? 2 : 1) >= PIRATE_CHANCE) {
					GenerateEnemyShip(3, toSector, doubleCargo,
							mCharacterModel.GameDifficult, mCharacterModel.CharacterLevel());

					result = TURN_COMBAT_REQUIRED;
					break;
				}
			case 4:
				if (Common.TheDice.nextInt(1001) >= BOUNTY_CHANCE) {
					GenerateEnemyShip(2, toSector, false,
							mCharacterModel.GameDifficult, mCharacterModel.CharacterLevel());

					result = TURN_COMBAT_REQUIRED;
					break;
				}
			case 5:
				if (Common.TheDice.nextInt(1001) * (doubleWarships ? 2 : 1) >= WARSHIP_CHANCE) {
					GenerateEnemyShip(4, toSector, false,
							mCharacterModel.GameDifficult, mCharacterModel.CharacterLevel());

					result = TURN_COMBAT_REQUIRED;
					break;
				}
			// A second warship check applies only in sector type 3, with the warship roll tripled
			// instead of doubled.
			case 6:
				if (toSector.SectorTypeId == 3
						&& Common.TheDice.nextInt(1001) * (doubleWarships ? 3 : 1) >= WARSHIP_CHANCE) {
					GenerateEnemyShip(4, toSector, false,
							mCharacterModel.GameDifficult,
							mCharacterModel.CharacterLevel());

					result = TURN_COMBAT_REQUIRED;
					break;
				}
			case 8:
			case 9:
			case 10:
				if (Common.TheDice.nextInt(1001) * (doubleMerchants ? 2 : 1) >= MERCHANT_CHANCE) {
					GenerateEnemyShip(0, toSector, doubleCargo,
							mCharacterModel.GameDifficult, mCharacterModel.CharacterLevel());

					result = TURN_COMBAT_REQUIRED;
					break;
				}
			// Reached by a start of 7, or when every check from the starting case fails.
			default:
				result = TURN_REPLACE_RESULT;
		}
		return result;
	}

	/**
	 * Does this ship captain check the morale of his crew?
	 * 
	 * @param crew
	 *            The crew available.
	 * @param morale
	 *            The ship's morale
	 * @param charisma
	 *            The captain's charisma
	 * @param wisdom
	 *            The captain's wisdom
	 */
	public boolean CheckMorale(int crew, int morale, int charisma, int wisdom,
			int negotiation, int intimidation, int max_crew) {
		// The crew is taken to quit unless both tests below pass.
		boolean quitShip = true;

		// Morale of 3 or more passes this gate outright. Otherwise a Charisma roll of 10 or less
		// is needed, which always passes with Charisma 11 or less and becomes less likely as
		// Charisma rises.
		if (morale >= 3
				|| Common.TheDice.nextInt(charisma) <= 10) {
			float underStaffed = (crew / max_crew);

			// Staying needs crew plus morale minus intimidation to exceed underStaffed times the
			// sum of charisma, wisdom, negotiation, triple intimidation and a roll bounded by 20.
			if (crew + morale - intimidation > underStaffed
					* (int) (charisma
							+ wisdom + negotiation + (intimidation * 3) + Common.TheDice.nextInt(20))) {
				quitShip = false;
			}
		}

		return quitShip;
	}

	/**
	 * Rolls how many of the crew die.
	 * 
	 * @param crew
	 * @return The number of dead crew, 0 for a crew of 4 or less.
	 */
	public int CheckDead(int crew) {
		int deadCrew = 0;
		if (crew > 4) {
			// Up to a fifth of the crew can die; for example, 23 crew roll against 23 / 5 + 1 = 5.
			deadCrew = Common.TheDice.nextInt((crew / 5) + 1);
		}
		return deadCrew;
	}

	/**
	 * Generate an enemy captain scaled to the level and game difficulty.
	 * 
	 * @param max_level
	 *            The level the captain is scaled to.
	 * @param gameDiff
	 * @return
	 */

	public CharacterModel GenerateEnemyCaptain(int sector_type, int max_level, int gameDiff, int EnemyType) {

		// Every enemy captain starts from the same base character and is grown until its level
		// reaches the target; sector_type is passed into the constructor.
		CharacterModel cM = new CharacterModel(5, 5, 5, 3, 1, 1, 1, 1, 1, 2,
				2, 0, -1, "Merchant Novice", -1L, 0, 0, sector_type, 5);

		float multiplier = 0;

		// Lower difficulty values allow stronger captains relative to max_level. A value outside 0
		// to 7 leaves the multiplier at 0, which caps the target at 0.
		switch (gameDiff) {
			case 0:
				multiplier = 2.25f; // 0 IMPOSS
				break;
			case 1:
				multiplier = 1.75f; // 1 INSANE
				break;
			case 2:
				multiplier = 1.5f; // 2 CRAZY
				break;
			case 3:
				multiplier = 1.15f; // 3 HARD
				break;
			case 4:
				multiplier = 1;// 4 DIFFICULT
				break;
			case 5:
				multiplier = 0.75f; // 5 CHALLENGE
				break;
			case 6:
				multiplier = 0.55f; // 6 NORM
				break;
			case 7:
				multiplier = 0.3f; // 7 BASIC
				break;
		}

		// The target is rolled up to twice max_level, so max_level must be positive, and is then
		// capped at floor(max_level * multiplier). Example: max_level 10 at GAME_DIFF_NORM caps at
		// floor(5.5) = 5. At GAME_DIFF_IMPOSS the cap of 22 never limits a roll of at most 20.
		int targetLevel = Common.TheDice.nextInt(max_level * 2) + 1;

		if (targetLevel > max_level * multiplier) {
			targetLevel = (int) Math.floor(max_level * multiplier);
		}

		// A max_level of 2 or less gives a level 1 captain on every setting except
		// GAME_DIFF_IMPOSS.
		if (max_level <= 2 && gameDiff != GAME_DIFF_IMPOSS) {
			targetLevel = 1;
		}

		// Without Common.IsEliteShips the target stops at 23.
		if (!Common.IsEliteShips && targetLevel > 23) {
			targetLevel = 23;
		}

		// Health only grows while it is below both Strength and 18 - gameDiff, which is 12 at
		// GAME_DIFF_NORM.
		int max_health = (18 - gameDiff);

		// Each pass raises the four base attributes by a roll bounded by 3. A skill grows only
		// while it trails the attribute it is compared with, so skills lag behind attributes. The
		// loop runs until CharacterLevel() reaches the target, so it depends on that value rising
		// with these stats.
		while (cM.CharacterLevel() < targetLevel) {
			if (cM.Quickness > cM.Pilot) {
				cM.Pilot += Common.TheDice.nextInt(3);
			}

			if (cM.Quickness > cM.Stealth) {
				cM.Stealth += Common.TheDice.nextInt(3);
			}

			if (cM.Wisdom > cM.Explorer) {
				cM.Explorer += Common.TheDice.nextInt(3);
			}

			if (cM.Strength > cM.Warrior) {
				cM.Warrior += Common.TheDice.nextInt(3);
			}

			if (cM.Charisma > cM.Intimidate) {
				cM.Intimidate += Common.TheDice.nextInt(3);
			}

			if (cM.Charisma > cM.Negotiate) {
				cM.Negotiate += Common.TheDice.nextInt(3);
			}

			if (cM.Wisdom > cM.Tactics) {
				cM.Tactics += Common.TheDice.nextInt(3);
			}

			cM.Quickness += Common.TheDice.nextInt(3);
			cM.Strength += Common.TheDice.nextInt(3);
			cM.Wisdom += Common.TheDice.nextInt(3);
			cM.Charisma += Common.TheDice.nextInt(3);
			if (cM.Health < cM.Strength && cM.Health < max_health) {
				cM.Health += Common.TheDice.nextInt(2);
			}
		}
		return cM;
	}

	/**
	 * Generate the enemy ship and captain for the ship type and level.
	 * 
	 * @param shipType
	 *            type of ship.
	 * @param toSector
	 *            the sector.
	 * @param doubleCargo
	 * @param gameDiff
	 * @param level
	 * @return
	 */
	public boolean GenerateEnemyShip(int shipType, SectorModel toSector, boolean doubleCargo, int gameDiff,
			int level) {
		boolean result = true;

		// The catalog index bound grows with level and shrinks on easier settings. It is capped at
		// 17 unless elite ships are on, then clamped to each catalog's length. Example: level 5 at
		// difficulty 6 gives 8 - 6 + 5 = 7, so one of the first 7 entries.
		int nextShipDice = 8 - gameDiff + level;

		if (!Common.IsEliteShips && nextShipDice > 17) {
			nextShipDice = 17;
		}

		int nextEmpire = 0;

		// A roll of 1 to 3 keeps the sector's own EmpireId; any other roll picks a random empire
		// from 1 to NUMBER_OF_EMPIRES.
		if ((Common.TheDice.nextInt(NUMBER_OF_EMPIRES) + 1 < 4)) {
			nextEmpire = toSector.EmpireId;
		} else {
			nextEmpire = Common.TheDice.nextInt(NUMBER_OF_EMPIRES) + 1;
		}

		// Warships always get a nonzero empire, while aliens and hulks always get 0.
		if (shipType == 4 && nextEmpire == 0) {
			nextEmpire = Common.TheDice.nextInt(NUMBER_OF_EMPIRES) + 1;
		}

		if (shipType == 6 || shipType == 5) {
			nextEmpire = 0;
		}

		// Each branch stores the chosen catalog ship and a generated captain in TurnCombatShip and
		// TurnCombatCaptain, then sets the empire on both.
		if (shipType == 1) {
			TurnCombatShip = ShipCatalogSmuggler.SMUGGLER_SHIPS[Common.TheDice
					.nextInt(nextShipDice > ShipCatalogSmuggler.SMUGGLER_SHIPS.length ? ShipCatalogSmuggler.SMUGGLER_SHIPS.length
							: nextShipDice)];

			TurnCombatCaptain = GenerateEnemyCaptain(shipType, level, gameDiff, shipType);

			ShipCatalog.AddCargo_Smugglers(TurnCombatShip);

			// doubleCargo adds a second batch of cargo to the same ship.
			if (doubleCargo) { ShipCatalog.AddCargo_Smugglers(TurnCombatShip); }

			TurnCombatShip.ShipEmpireId = nextEmpire;
			TurnCombatCaptain.EmpireID = nextEmpire;
			TurnCombatCaptain.DisplayName = MessageModel.EMPIRE_NAMES_LOOKUP[nextEmpire];

			result = false;
		} else if (shipType == 3) {
			TurnCombatShip = ShipCatalogPirate.PIRATE_SHIPS[Common.TheDice
					.nextInt(nextShipDice > ShipCatalogPirate.PIRATE_SHIPS.length ? ShipCatalogPirate.PIRATE_SHIPS.length
							: nextShipDice)];

			TurnCombatCaptain = GenerateEnemyCaptain(shipType, level, gameDiff, shipType);

			if (doubleCargo) { ShipCatalog.AddCargo_Pirates(TurnCombatShip); }

			ShipCatalog.AddCargo_Pirates(TurnCombatShip);

			TurnCombatShip.ShipEmpireId = nextEmpire;
			TurnCombatCaptain.DisplayName = MessageModel.EMPIRE_NAMES_LOOKUP[nextEmpire];
			TurnCombatCaptain.EmpireID = nextEmpire;
		} else if (shipType == 0) {
			TurnCombatShip = ShipCatalogMerchant.MERCHANT_SHIPS[Common.TheDice
					.nextInt(nextShipDice > ShipCatalogMerchant.MERCHANT_SHIPS.length ? ShipCatalogMerchant.MERCHANT_SHIPS.length
							: nextShipDice)];

			// Merchant captains get an extra level per 18 units of Hold_Maximum, so 90 adds 5.
			TurnCombatCaptain = GenerateEnemyCaptain(shipType, (TurnCombatShip.Hold_Maximum / 18) + level, gameDiff,
					shipType);

			if (doubleCargo) { ShipCatalog.AddCargo_Merchants(TurnCombatShip); }

			ShipCatalog.AddCargo_Merchants(TurnCombatShip);

			TurnCombatShip.ShipEmpireId = nextEmpire;
			TurnCombatCaptain.DisplayName = MessageModel.EMPIRE_NAMES_LOOKUP[nextEmpire];
			TurnCombatCaptain.EmpireID = nextEmpire;
		} else if (shipType == 4) {
			TurnCombatShip = ShipCatalogMilitary.MILITARY_SHIPS[Common.TheDice
					.nextInt(nextShipDice > ShipCatalogMilitary.MILITARY_SHIPS.length ? ShipCatalogMilitary.MILITARY_SHIPS.length
							: nextShipDice)];

			// Military captains gain a level per 12 Hull; the bounty branch below uses one per 15.
			TurnCombatCaptain = GenerateEnemyCaptain(shipType, (TurnCombatShip.Hull / 12) + level, gameDiff, shipType);

			ShipCatalog.AddCargo_Mil(TurnCombatShip);

			TurnCombatShip.ShipEmpireId = nextEmpire;
			TurnCombatCaptain.DisplayName = MessageModel.EMPIRE_NAMES_LOOKUP[nextEmpire];
			TurnCombatCaptain.EmpireID = nextEmpire;
		} else if (shipType == 5) {
			// On GAME_DIFF_CHALLENGE and easier settings, the alien roll yields a merchant ship
			// instead, with its captain still generated as shipType 5.
			if (gameDiff >= GameModel.GAME_DIFF_CHALLENGE) {
				TurnCombatShip = ShipCatalogMerchant.MERCHANT_SHIPS[Common.TheDice
						.nextInt(nextShipDice > ShipCatalogMerchant.MERCHANT_SHIPS.length ? ShipCatalogMerchant.MERCHANT_SHIPS.length
								: nextShipDice)];

				TurnCombatCaptain = GenerateEnemyCaptain(shipType, (TurnCombatShip.Hold_Maximum / 18) + level,
						gameDiff, shipType);

				ShipCatalog.AddCargo_Merchants(TurnCombatShip);

				TurnCombatShip.ShipEmpireId = nextEmpire;
				TurnCombatCaptain.DisplayName = MessageModel.EMPIRE_NAMES_LOOKUP[nextEmpire];
				TurnCombatCaptain.EmpireID = nextEmpire;
			} else {
				// Real aliens get a captain scaled to twice the level and the fixed name "Aliens".
				TurnCombatShip = ShipCatalog.ALIENS[Common.TheDice
						.nextInt(nextShipDice > ShipCatalog.ALIENS.length ? ShipCatalog.ALIENS.length : nextShipDice)];

				TurnCombatCaptain = GenerateEnemyCaptain(shipType, level * 2,
						gameDiff, shipType);

				TurnCombatShip.ShipEmpireId = nextEmpire;
				TurnCombatCaptain.DisplayName = "Aliens";
				TurnCombatCaptain.EmpireID = nextEmpire;
			}
		} else if (shipType == 6) {
			TurnCombatShip = ShipCatalog.HULKS[Common.TheDice
					.nextInt(nextShipDice > ShipCatalog.HULKS.length ? ShipCatalog.HULKS.length : nextShipDice)];

			// Hulk captains are scaled to level squared, so level 4 asks for 16 before the
			// difficulty cap in GenerateEnemyCaptain.
			TurnCombatCaptain = GenerateEnemyCaptain(shipType, level * level, gameDiff, shipType);

			ShipCatalog.AddCargo_Mil(TurnCombatShip);

			TurnCombatShip.ShipEmpireId = nextEmpire;
			TurnCombatCaptain.DisplayName = "Space Hive";
			TurnCombatCaptain.EmpireID = nextEmpire;
		} else if (shipType == 2) {
			TurnCombatShip = ShipCatalogBounty.BOUNTY_HUNTER[Common.TheDice
					.nextInt(nextShipDice > ShipCatalogBounty.BOUNTY_HUNTER.length ? ShipCatalogBounty.BOUNTY_HUNTER.length
							: nextShipDice)];

			TurnCombatCaptain = GenerateEnemyCaptain(shipType, level + (TurnCombatShip.Hull / 15), gameDiff, shipType);

			ShipCatalog.AddCargo_Mil(TurnCombatShip);

			TurnCombatShip.ShipEmpireId = nextEmpire;
			TurnCombatCaptain.DisplayName = MessageModel.EMPIRE_NAMES_LOOKUP[nextEmpire];
			TurnCombatCaptain.EmpireID = nextEmpire;
		} else {
			result = false;
		}

		return result;
	}

	/*
	 * Resolve any ship damage from a space hazard.
	 */
	public static void GenerateShipDamage(StarTraderDbAdapter mStarTraderDbAdapter, ShipModel mShipModel, CharacterModel mCharacterModel,
			SectorModel mSectorModel) {
		// Only rolls of 7, 9 and 10 have an effect; every other roll leaves the ship and captain
		// alone.
		int dice = Common.TheDice.nextInt(15);

		switch (dice) {
			// Vacuum damage needs Solar above 2 and a sector whose EmpireId is 0; sectors with any
			// other EmpireId pass untouched.
			case 9:
				if (mShipModel.Solar > 2) {
					if (mSectorModel.EmpireId != 0) {
					} else {
						// A bonus XP roll comes before the damage is worked out.
						if (Common.TheDice.nextInt(4) == 0) {
							mStarTraderDbAdapter.updateCharacter_AddCharacterXp(mCharacterModel.Id);
						}

						int damage = Common.TheDice.nextInt(3);

						// If Hull is lower than a roll bounded by Pilot, 2 comes off the damage,
						// so Pilot must be positive. Damage therefore reaches Solar only when it
						// is not reduced and the roll is 1 or 2.
						if (mShipModel.Hull < Common.TheDice.nextInt(mCharacterModel.Pilot)) {
							damage -= 2;
						}

						if (damage > 0) {
							mShipModel.Solar -= damage;

							// A crew of more than 3 loses up to 2 crew, with Upgrade_Crew 12
							// turning a loss of 1 into 0. A smaller crew instead grants XP and,
							// with Engines above 3, costs up to 2 Engines.
							if (mShipModel.Crew > 3) {
								int nextInt = Common.TheDice.nextInt(3);

								if (mShipModel.Upgrade_Crew == 12 && nextInt == 1) {
									nextInt = 0;
								}

								mShipModel.Crew -= nextInt;
							} else {
								mStarTraderDbAdapter.updateCharacter_AddCharacterXp(mCharacterModel.Id);
								if (mShipModel.Engines > 3) {
									int nextInt = Common.TheDice.nextInt((3));

									mShipModel.Engines -= nextInt;
								}
							}

							// All combat stats are written together, so the in-memory values must
							// be current for every field.
							mStarTraderDbAdapter.updateShip_Combat(mShipModel.Id, mShipModel.Hull, mShipModel.Armor,
									mShipModel.Engines, mShipModel.Solar,
									mShipModel.Crew, mShipModel.Guns,
									mShipModel.Torpedos);

							// This assignment discards any earlier message text.
							TurnResultsMessage = "The hazards of space vacuum Kills Crew, Damages Ship";
						}
					}
				}
				break;
			case 10:
				if (mShipModel.Solar > 2) {
					boolean up = false;
					boolean up2 = false;

					// Solar loses a point when a roll bounded by Hull + Solar, plus Hull, is still
					// under Pilot. It loses another in EmpireId 0 sectors while Solar stays above
					// 2.
					if (Common.TheDice.nextInt(mShipModel.Hull + mShipModel.Solar) + mShipModel.Hull < mCharacterModel.Pilot) {
						mShipModel.Solar -= 1;
						up = true;
					}

					if (mShipModel.Solar > 2 && mSectorModel.EmpireId == 0) {
						mShipModel.Solar -= 1;
						up = true;
					}

					// hasMechOfficer restores a point whenever Solar is under Solar_Maximum, even
					// when nothing was lost this turn.
					if ((mShipModel.Solar < mShipModel.Solar_Maximum) && mCharacterModel.hasMechOfficer) {
						mShipModel.Solar += 1;
						up2 = true;
					}

					if (up) {
						mStarTraderDbAdapter.updateShip_Combat(mShipModel.Id, mShipModel.Hull, mShipModel.Armor,
								mShipModel.Engines, mShipModel.Solar,
								mShipModel.Crew, mShipModel.Guns,
								mShipModel.Torpedos);

						TurnResultsMessage = TurnResultsMessage + "Solar Space Hazards Damage Sail";
					}

					// The officer's message gets a paragraph break only when damage text comes
					// before it.
					if (up2) {
						if (up) {
							TurnResultsMessage = TurnResultsMessage
									+ "\n\nMy Mechanic Officer repaired damage to the ship.";
						} else {
							TurnResultsMessage = TurnResultsMessage
									+ "My Mechanic Officer repaired damage to the ship.";
						}
					}
				}

				break;
			// A roll of 7 gives XP that shrinks with the game turn: two before turn 100, one
			// before turn 520, one before turn 1800 only in EmpireId 0 sectors, and none after
			// that.
			case 7:
				if (mCharacterModel.Turn < 100) {
					mStarTraderDbAdapter.updateCharacter_AddCharacterXp(mCharacterModel.Id);
					mStarTraderDbAdapter.updateCharacter_AddCharacterXp(mCharacterModel.Id);
				} else if (mCharacterModel.Turn < 520) {
					mStarTraderDbAdapter.updateCharacter_AddCharacterXp(mCharacterModel.Id);
				} else if (mCharacterModel.Turn < 1800 && mSectorModel.EmpireId == 0) {
					mStarTraderDbAdapter.updateCharacter_AddCharacterXp(mCharacterModel.Id);
				} else {
					int turn = mCharacterModel.Turn;
				}
				break;
		}
	}

	/**
	 * Random Event Rumors
	 * Could occur in-between turns
	 * 
	 * @return 0 when there was no event, 1 for a sector, dock or land event, 2 for a conflict event
	 */
	public static int GenerateRumorDeltas(StarTraderDbAdapter mStarTraderDbAdapter, CharacterModel mCharacterModel,
			SectorModel mSectorModel) {
		// Rolls of 0 and 1 give a sector event, 2 to 4 a dock event, 5 and 6 a land event, and 9
		// to 12 a conflict; 7, 8, 13 and 14 do nothing. When a category is over its limit, the
		// roll culls old entries instead and the method returns 0.
		int dice = Common.TheDice.nextInt(15);

		long event_count = 0;

		switch (dice) {
			case 0:
			case 1:
				// sector event
				event_count = mStarTraderDbAdapter.count_Event_Sector(mCharacterModel.Id);

				// Culling passes Turn - 150 as the cut-off for this character's sector events.
				if (event_count > GameModel.NUMBER_OF_SECTOR_RUMORS) {
					mStarTraderDbAdapter.cull_Event_Sector(mCharacterModel.Id, mCharacterModel.Turn - 150);
				} else {
					// Sector ids start at 1. A target with SectorTypeId 1 gets no event, and the
					// method returns 0.
					int sector_id = Common.TheDice.nextInt(StarTraderDbAdapter.NUMBER_OF_SECTORS) + 1;

					Cursor d = mStarTraderDbAdapter.fetchSector(sector_id);
					
					SectorModel mTargetSectorModel = new SectorModel(d);

					d.close();

					if (mTargetSectorModel.SectorTypeId != 1) {
						mStarTraderDbAdapter.createEvent_Sector(sector_id, Common.TheDice.nextInt(8),
								Common.TheDice.nextInt(13), mCharacterModel.Turn, mCharacterModel.Id);
						return 1;
					}
				}
				break;
			case 2:
			case 3:
			case 4:
				// dock event
				event_count = mStarTraderDbAdapter.count_Event_Dock(mCharacterModel.Id);

				// Over the limit, only rolls above 0 on nextInt(2) cull old dock events.
				if (event_count > GameModel.NUMBER_OF_DOCK_RUMORS) {
					if (Common.TheDice.nextInt(2) > 0) {
						mStarTraderDbAdapter.cull_Event_Dock(mCharacterModel.Id, mCharacterModel.Turn - 180);
					}
				} else {

					// The roll covers 0 to NUMBER_OF_DOCKS and 0 is folded into 1, so dock 1 is
					// picked twice as often as the others.
					int dockId = Common.TheDice.nextInt(StarTraderDbAdapter.NUMBER_OF_DOCKS + 1);

					if (dockId == 0) {
						dockId = 1;
					}

					mStarTraderDbAdapter.createEvent_Dock(dockId, Common.TheDice.nextInt(17),
							Common.TheDice.nextInt(13), mCharacterModel.Turn, mCharacterModel.Id);

					// The cached dock entry is dropped so that its next read picks up the new
					// event.
					Common.SectorDockCache.remove(Long.valueOf(dockId));

					return 1;
				}
				break;
			case 5:
			case 6:
				// land event
				event_count = mStarTraderDbAdapter.count_Event_Land(mCharacterModel.Id);

				if (event_count > GameModel.NUMBER_OF_LAND_RUMORS) {
					mStarTraderDbAdapter.cull_Event_Land(mCharacterModel.Id, mCharacterModel.Turn - 180);
				} else {
					// landList must be loaded first, because the event is attached to a land id
					// taken from it.
					readyLands(mStarTraderDbAdapter);

					// The index is rolled against NUMBER_OF_LANDS and checked against landList's
					// size before use; an index past the end returns 0 without an event.
					int landid = Common.TheDice.nextInt(StarTraderDbAdapter.NUMBER_OF_LANDS);

					if (landid < landList.size()) {

						int event_type = Common.TheDice.nextInt(8);
						mStarTraderDbAdapter.createEvent_Land(landList.get(landid), event_type,
								Common.TheDice.nextInt(13), mCharacterModel.Turn, mCharacterModel.Id);

						if (event_type == 4) {

							// Event type 4 may delete this captain's stash on that land. The roll
							// bound is 25, or 12 for CharacterTypeId 6 and 8 for CharacterTypeId
							// 2, and the stash survives only if the roll is below CacheRating.
							// Example: CacheRating 10 loses the stash on 2 of 12 values but on 15
							// of 25.
							int badDice = 25;

							if (mCharacterModel.CharacterTypeId == 6) {
								badDice = 12;

							}
							if (mCharacterModel.CharacterTypeId == 2) {
								badDice = 8;
							}

							Cursor cDock = mStarTraderDbAdapter.fetchLand(landList.get(landid));
							SectorLandModel mLandModel = new SectorLandModel(cDock);
							cDock.close();

							if (mLandModel != null) {
								if (Common.TheDice.nextInt(badDice) >= mLandModel.CacheRating) {
									mStarTraderDbAdapter.deleteStash(landList.get(landid), mCharacterModel.Id);
								}
							}
						}

						return 1;
					}
				}
				break;
			case 9:
			case 10:
			case 11:
			case 12:
				// new conflict

				int emp1, emp2;

				// Two counts are taken: all conflicts, for the limit check, and conflicts of kind
				// 1, for the follow-up rule further down.
				event_count = mStarTraderDbAdapter.count_Conflicts(mCharacterModel.Id);

				long conflict_count = mStarTraderDbAdapter.count_Conflicts(mCharacterModel.Id, 1);

				if (event_count > MAX_CONFLICT_COUNT) {
					mStarTraderDbAdapter.cull_Conflict(mCharacterModel.Id, mCharacterModel.Turn - 360);
				} else {
					// Conflict kinds 5 and 6 take the first branch and 0 to 4 the second. In each,
					// a roll above 10 on nextInt(20) draws the pair from the empire lists, and
					// otherwise any two empires are drawn.
					int nextConflict = Common.TheDice.nextInt(7);

					if (nextConflict >= 5) {
						if (Common.TheDice.nextInt(20) > 10) {
							emp1 = clanList.get(Common.TheDice.nextInt(clanList.size())).intValue();

							emp2 = clanList.get(Common.TheDice.nextInt(clanList.size())).intValue();

							// Rolling the same empire twice abandons the event and returns 0 with
							// nothing written; the same rule applies in each branch below.
							if (emp1 == emp2)
								return 0;

							// Any existing conflict between the pair is culled before the new one
							// is stored.
							mStarTraderDbAdapter
									.cull_ConflictBetweenEmpires(mCharacterModel.Id, emp1, emp2);

							mStarTraderDbAdapter.createConflict(emp1, emp2, nextConflict,
									mCharacterModel.Turn, mCharacterModel.Id);
						} else {
							emp1 = Common.TheDice.nextInt(NUMBER_OF_EMPIRES) + 1;

							emp2 = Common.TheDice.nextInt(NUMBER_OF_EMPIRES) + 1;

							if (emp1 == emp2)
								return 0;

							mStarTraderDbAdapter
									.cull_ConflictBetweenEmpires(mCharacterModel.Id, emp1, emp2);

							mStarTraderDbAdapter.createConflict(emp1, emp2, nextConflict,
									mCharacterModel.Turn, mCharacterModel.Id);

							// Conflicts between random empires also add a dock event back-dated by
							// 90 turns, of type 1 here and type 0 in the other branch, after
							// dropping that dock's cache entry.
							int dockId = Common.TheDice.nextInt(StarTraderDbAdapter.NUMBER_OF_DOCKS + 1);

							if (dockId == 0) {
								dockId = 1;
							}

							Common.SectorDockCache.remove(Long.valueOf(dockId));

							mStarTraderDbAdapter.createEvent_Dock(dockId, 1, Common.TheDice.nextInt(13),
									mCharacterModel.Turn - 90, mCharacterModel.Id);
						}

						// The message assignment replaces any earlier text, and the return value
						// of 2 marks that a conflict was announced.
						TurnResultsMessage = MessageFormat.format(
								"A new {0} has been established between {1} and {2}.",
								MessageModel.CONFLICT_TYPE_NAMES[nextConflict],
								MessageModel.EMPIRE_NAMES_LOOKUP[emp1],
								MessageModel.EMPIRE_NAMES_LOOKUP[emp2]);

						return 2;
					} else {
						if (Common.TheDice.nextInt(20) > 10) {
							emp1 = syndicateList.get(Common.TheDice.nextInt(syndicateList.size())).intValue();
							emp2 = clanList.get(Common.TheDice.nextInt(clanList.size())).intValue();

							if (emp1 == emp2)
								return 0;

							mStarTraderDbAdapter
									.cull_ConflictBetweenEmpires(mCharacterModel.Id, emp1, emp2);

							mStarTraderDbAdapter.createConflict(emp1, emp2, nextConflict,
									mCharacterModel.Turn, mCharacterModel.Id);

							// A kind 4 syndicate-clan conflict also creates a kind 1 conflict
							// back-dated by 160 turns, while fewer than 3 kind 1 conflicts exist.
							if (nextConflict == 4
									&& conflict_count < 3) {
								mStarTraderDbAdapter
										.createConflict(emp1, emp2, 1,
												mCharacterModel.Turn - 160, mCharacterModel.Id);
							}
						} else {
							emp1 = Common.TheDice.nextInt(NUMBER_OF_EMPIRES) + 1;

							emp2 = Common.TheDice.nextInt(NUMBER_OF_EMPIRES) + 1;

							if (emp1 == emp2)
								return 0;

							mStarTraderDbAdapter
									.cull_ConflictBetweenEmpires(mCharacterModel.Id, emp1, emp2);

							mStarTraderDbAdapter.createConflict(emp1, emp2, nextConflict,
									mCharacterModel.Turn, mCharacterModel.Id);

							int dockId = Common.TheDice.nextInt(StarTraderDbAdapter.NUMBER_OF_DOCKS + 1);

							if (dockId == 0) {
								dockId = 1;
							}

							Common.SectorDockCache.remove(Long.valueOf(dockId));

							mStarTraderDbAdapter.createEvent_Dock(dockId, 0, Common.TheDice.nextInt(13),
									mCharacterModel.Turn - 90, mCharacterModel.Id);
						}

						TurnResultsMessage = MessageFormat.format(
								"Hostility between {1} and {2} has triggered a {0}.",
								MessageModel.CONFLICT_TYPE_NAMES[nextConflict],
								MessageModel.EMPIRE_NAMES_LOOKUP[emp1],
								MessageModel.EMPIRE_NAMES_LOOKUP[emp2]);

						return 2;
					}
				}

				break;
		}

		return 0;
	}

	/**
	 * Fills landList once; later calls find the list non-empty and return at once.
	 */
	public static void readyLands(StarTraderDbAdapter mStarTraderDbAdapter) {
		if (landList.isEmpty()) {
			landList.clear();
			Cursor lands = mStarTraderDbAdapter.fetchLands();

			// Also overwrites the adapter's NUMBER_OF_LANDS with the row count, which
			// GenerateRumorDeltas uses as its roll bound.
			StarTraderDbAdapter.NUMBER_OF_LANDS = lands.getCount();

			// Column 0 of each row is taken as the land id, reading from the cursor's current
			// position until it passes the last row.
			while (!lands.isAfterLast()) {
				landList.add(lands.getInt(0));
				lands.moveToNext();
			}

			lands.close();
		}
	}

	/**
	 * Save ship and cargo model.
	 * 
	 * @param decodeString
	 * @param ship
	 * @param cStarTraderDbAdapter
	 * @param character_id
	 * @return
	 */
	public static final long SaveShipToDatabase(String decodeString,
			ShipModel ship,
			StarTraderDbAdapter cStarTraderDbAdapter, long character_id) {

		// Opens the adapter if it is closed, so it may be passed in either state.
		if (!cStarTraderDbAdapter.isOpen()) {
			cStarTraderDbAdapter.open();
		}

		// Passes decodeString first, then every ship stat, cargo slot and upgrade, with the
		// character id last; the method returns whatever createNewShip returns.
		return cStarTraderDbAdapter.createNewShip(
				decodeString,
				ship.ShipEmpireId,
				ship.ShipSectorId,
				ship.Hull,
				ship.Hull_Maximum,
				ship.Armor,
				ship.Armor_Maximum,
				ship.Engines,
				ship.Engines_Maximum,
				ship.Solar,
				ship.Solar_Maximum,
				ship.Guns,
				ship.Guns_Maximum,
				ship.Torpedos,
				ship.Torpedos_Maximum,
				ship.Crew_Maximum,
				ship.Hold_Maximum,
				ship.Crew,
				ship.Hold_Artifacts,
				ship.Hold_Chemicals,
				ship.Hold_Clothing,
				ship.Hold_Crystals,
				ship.Hold_Electronics,
				ship.Hold_Lux_Rations,
				ship.Hold_Metals,
				ship.Hold_Plants,
				ship.Hold_Rations,
				ship.Hold_Records,
				ship.Hold_Spice,
				ship.Hold_Vodka,
				ship.Hold_Weapons,
				ship.ShipMorale,
				ship.ShipTypeId,
				ship.ShipSpeed,
				ship.ShipAgile,
				ship.Upgrade_Armor,
				ship.Upgrade_Board,
				ship.Upgrade_Crew,
				ship.Upgrade_Solar,
				ship.Upgrade_Torp,
				character_id
				);
	}
}
