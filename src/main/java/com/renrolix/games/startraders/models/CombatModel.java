/*
 * Runs turn-based ship combat between the player's ship and captain and a computer-controlled
 * enemy. Each public move method handles one player move. It first has Calculate_Computer_Turn
 * pick the enemy's move from its EnemyType and the current CombatRange, then settles opposed rolls
 * through TestCombatDice and DiceTest. The outcome is applied by the inflict*Damage methods, which
 * change the shared ShipModel and CharacterModel objects in place. All state sits in public
 * fields: CombatRange starts at long range (3) and moves one step at a time as ships separate or
 * close, TurnResults holds the narration, and flags such as CombatIsOver, CharacterDefeated,
 * ComputerDefeated and the two RequiresSaveToDb fields report what happened. A ShipModel Id of -1
 * marks the enemy ship, which decides whose defeat and wound flags a hit sets.
 */
package com.renrolix.games.startraders.models;

import android.util.Log;

public class CombatModel {
    // Combat Ranges
    public static final int RANGE_ZERO = 0;
    public static final int RANGE_SHORT = 1;
    public static final int RANGE_MEDIUM = 2;
    public static final int RANGE_LONG = 3;

    // Combat Moves
    public static final int MOVE_DISTANCE = 0;
    /**
     * Move codes are stored in mComputerTurn and passed in pairs, player move first, to
     * TestCombatDice; only the pairs that method lists produce a roll, and any other pair yields
     * 0.
     */
    public static final int MOVE_CLOSE = 1;
    public static final int MOVE_RAM = 2;
    public static final int MOVE_CRIPPLE = 3;
    public static final int MOVE_DECK = 4;
    public static final int MOVE_BOARD = 5;
    public static final int MOVE_TORPS = 6;
    public static final int MOVE_GUNS = 7;
    public static final int MOVE_DISENGAGE = 8;
    public static final int MOVE_SURRENDER = 9;
    /**
     * MOVE_SKIP is never chosen by any Ready_ routine; it is only passed to TestCombatDice to
     * stand for a side that makes no movement roll while the other side shoots.
     */
    public static final int MOVE_SKIP = 99;
    /**
     * Gun modifiers indexed by CombatRange: -16 at contact, +18 short, +8 medium and -24 long.
     * CombatRange must therefore hold 0 to 3 whenever a gunnery pair is rolled.
     */
    private static final int[] ShootingRangeBonus = {-16, 18, 8, -24};
    /**
     * Torpedo modifiers by the same index: -40 at contact, -26 short, 0 medium and +16 long, so
     * torpedoes score best at long range, where guns score worst.
     */
    private static final int[] ShootingTorpBonus = {-40, -26, 0, 16};

    // Combatants: "m" is the player, "h" is the enemy
    public ShipModel mShipModel;
    /**
     * These ship objects are mutated directly by the damage methods. The inflict methods treat any
     * ShipModel whose Id is -1 as the computer's ship and any other Id as the player's, so the
     * enemy ship must carry Id -1.
     */
    public ShipModel hShipModel;
    /**
     * Characters are mutated too: Health drops on wounds, and the enemy's EnemyWasAttacked flag is
     * raised by several move handlers and AI routines, which changes the enemy's later choices.
     */
    public CharacterModel mCharacterModel;
    public CharacterModel hCharacterModel;
    // Range and turn tracking
    public int CombatRange = RANGE_LONG;
    /**
     * Field initialisers run in declaration order, so this copies RANGE_LONG (3) from the field
     * just above.
     */
    public int CombatRangePrevious = CombatRange;
    public int mComputerTurnPrevious = -1;
    public int mPlayerTurnPrevious = -1;
    // Round state
    public int CombatRound = 0;
    /**
     * Narration for the latest move. Some branches assign it outright and others append with +=,
     * so appended text follows whatever the previous move left here.
     */
    public String TurnResults = "";
    /**
     * Set when hull, engines or a captain's health reaches 0 in an inflict method, when an escape
     * roll succeeds, or when both ships disengage. The handlers carry on with their remaining
     * steps after it is set, since nothing here checks it.
     */
    public boolean CombatIsOver = false;

    /**
     * Set together with CombatIsOver when the player's ship loses its last Hull or Engines point
     * or the player's captain reaches 0 Health.
     */
    public boolean CharacterDefeated = false;
    public boolean CharacterSurrendered = false;
    /**
     * Counterpart of CharacterDefeated for the enemy ship and captain.
     */
    public boolean ComputerDefeated = false;
    /**
     * Raised when a crew hit is at least the remaining Crew, so the captain loses a Health point
     * instead of the crew; ComputerCaptainWounded is the same for the enemy. Neither is cleared in
     * this class.
     */
    public boolean PlayerCaptainWounded = false;
    public boolean ComputerCaptainWounded = false;
    /**
     * Outcome flags of the captain duel in inflictBoardingDamage: DuelOnDeck when the boarding
     * captain fails to beat the defender, DuelOnDeckPlayer when the player's captain is the one
     * wounded, DuelOnDeckComputer when the enemy's captain is.
     */
    public boolean DuelOnDeck = false;
    public boolean DuelOnDeckPlayer = false;
    public boolean DuelOnDeckComputer = false;
    /**
     * Set at the start of an inflict call according to which side is the target, before any roll,
     * so they can be true even when the hit does no damage. Gun calls set them only when the
     * attacker has guns, and torpedo calls only when the attacker has a torpedo.
     */
    public boolean ShipDamagePlayer = false;
    public boolean ShipDamageComputer = false;
    /**
     * The enemy's chosen MOVE_ code for this move. Calculate_Computer_Turn overwrites it only when
     * the EnemyType and CombatRange match a branch; otherwise the previous value, initially -1,
     * stays.
     */
    public int mComputerTurn = -1;
    public int mPlayerTurn = -1;
    /**
     * Raised whenever the player's ship or captain changes: the ship flag on any hit on the
     * player's ship or when the player fires a torpedo, the character flag on wounds or lost duels
     * of the player's captain. No code in this class lowers them.
     */
    public boolean ShipRequiresSaveToDb;
    public boolean CharacterRequiresSaveToDb;

    /**
     * Stores the four shared models exactly as given and starts at long range. The ship passed as
     * AlienShip needs Id -1 so that hits on it set the computer's flags.
     */
    public CombatModel(ShipModel PlayerShip,
                       ShipModel AlienShip, CharacterModel PlayerCharacter, CharacterModel AlienCharacter) {
        this.mShipModel = PlayerShip;
        hShipModel = AlienShip;

        mCharacterModel = PlayerCharacter;
        hCharacterModel = AlienCharacter;
        CombatRange = RANGE_LONG;
        // Replaces the field default of 0; every move handler except Range_Disengage increments it
        // at least once, so after the first move it reads 2 or more.
        CombatRound = 1;
    }

    /**
     * Dispatches on the enemy's EnemyType: 0 and 6 use merchant logic, 1 smuggler, 2 bounty
     * hunter, 3 pirate, 4 warship, 5 alien. Any other EnemyType leaves mComputerTurn unchanged.
     * Each handler calls this before it changes the range, so the choice is made against the range
     * in effect at the start of the move.
     */
    private void Calculate_Computer_Turn() {
        // Pick the enemy's move by enemy type
        if (hCharacterModel.EnemyType == 0) {
            Ready_MERCHANTS();
        } else if (hCharacterModel.EnemyType == 1) {
            Ready_SMUGGLERS();
        } else if (hCharacterModel.EnemyType == 3) {
            Ready_PIRATES();
        } else if (hCharacterModel.EnemyType == 2) {
            Ready_BOUNTY();
        } else if (hCharacterModel.EnemyType == 4) {
            Ready_WARSHIPS();
        } else if (hCharacterModel.EnemyType == 5) {
            Ready_ALIEN();
        } else if (hCharacterModel.EnemyType == 6) {
            // EnemyType 6 reuses the merchant routine, so it behaves exactly like type 0.
            Ready_MERCHANTS();
        }
    }

    /**
     * Returns the same fixed string literal on every call; it reads and changes no combat state.
     */
    public static String combatLogToken() {
        return "special_magic";
    }

    /**
     * Chooses the pirate move. Each nextInt(10) draw is fresh, so the odds of chained else-if
     * tests multiply. A non-hostile pirate hands over to smuggler logic whether or not it has been
     * attacked.
     */
    private void Ready_PIRATES() {
        // Pirates that do not want a fight behave like smugglers
        if (hCharacterModel.EnemyIsHostile == false) {
            Ready_SMUGGLERS();
        } else if (CombatRange == RANGE_ZERO) {
            // At contact the first roll boards on 6 of the 10 faces; failing that, a second roll
            // backs off on 4 of 10 (0.4 x 0.4 = 16% overall), and the remaining 24% takes a deck
            // shot if the ship has guns or boards if it has none.
            if (Common.TheDice.nextInt(10) > 3) {
                // Play to Board the contested ship
                mComputerTurn = MOVE_BOARD;
            } else if (Common.TheDice.nextInt(10) > 5) {
                // Want to get some Range
                mComputerTurn = MOVE_DISTANCE;
            } else if (hShipModel.Guns > 0) {
                // Deck shots need guns here; a gunless pirate that reaches this point boards
                // instead.
                mComputerTurn = MOVE_DECK;
            } else {
                mComputerTurn = MOVE_BOARD;
            }
        } else if (CombatRange == RANGE_SHORT) {
            // At short range a deck shot needs a roll above 5 (4 in 10) and working guns. The roll
            // is the left operand, so it is drawn even when Guns is 0. Otherwise a new roll boards
            // on 5 of 10, and everything left rams.
            if (Common.TheDice.nextInt(10) > 5
                    && hShipModel.Guns > 0) {
                mComputerTurn = MOVE_DECK;
            } else if (Common.TheDice.nextInt(10) > 4) {
                // Play to Board the contested ship
                mComputerTurn = MOVE_BOARD;
            } else {
                // Ramming game
                mComputerTurn = MOVE_RAM;
            }
        } else if (CombatRange == RANGE_MEDIUM) {
            // At medium range the pirate closes half the time. An armed pirate fires with the
            // other half; an unarmed one backs off on a fresh roll above 4 and closes otherwise.
            if (Common.TheDice.nextInt(10) > 4) {
                mComputerTurn = MOVE_CLOSE;
            } else if (hShipModel.Guns > 0) {
                mComputerTurn = MOVE_GUNS;
            } else if (Common.TheDice.nextInt(10) > 4) {
                // Want to get some Range
                mComputerTurn = MOVE_DISTANCE;
            } else
                mComputerTurn = MOVE_CLOSE;
        } else if (CombatRange == RANGE_LONG) {
            // Use a torpedo at long range
            if (hShipModel.Torpedos > 0) {
                // With torpedoes in stock it fires on 6 of 10 faces and closes on the rest; the AI
                // checks only that Torpedos is positive.
                if (Common.TheDice.nextInt(10) > 3) {
                    mComputerTurn = MOVE_TORPS;
                } else
                    mComputerTurn = MOVE_CLOSE;
            } else {
                // Close in on the player
                mComputerTurn = MOVE_CLOSE;
            }
        }
    }

    /**
     * Warship routine. It uses smuggler logic only while it is neither hostile nor attacked; once
     * either flag is true it fights at every range, and Ready_SMUGGLERS itself can raise the
     * attacked flag.
     */
    private void Ready_WARSHIPS() {
        // Warships that do not want a fight behave like smugglers
        if ((hCharacterModel.EnemyIsHostile == false) && (hCharacterModel.EnemyWasAttacked == false)) {
            Ready_SMUGGLERS();
        } else if (CombatRange == RANGE_ZERO) {
            // Contact: board 60%, else back off on a second roll above 3 (0.4 x 0.6 = 24%), else a
            // deck shot (16%). Without guns the deck shot comes to nothing, because
            // inflictGunDamage returns 0 when the attacker's Guns is 0.
            if (Common.TheDice.nextInt(10) > 3) {
                mComputerTurn = MOVE_BOARD;
            } else if (Common.TheDice.nextInt(10) > 3) {
                mComputerTurn = MOVE_DISTANCE;
            } else {
                mComputerTurn = MOVE_DECK;
            }
        } else if (CombatRange == RANGE_SHORT) {
            // Short range: a cripple shot needs a roll above 5 (40%) and guns; otherwise a fresh
            // roll above 4 boards and the rest opens range.
            if (Common.TheDice.nextInt(10) > 5
                    && hShipModel.Guns > 0) {
                mComputerTurn = MOVE_CRIPPLE;
            } else if (Common.TheDice.nextInt(10) > 4) {
                mComputerTurn = MOVE_BOARD;
            } else {
                mComputerTurn = MOVE_DISTANCE;
            }
        } else if (CombatRange == RANGE_MEDIUM) {
            // Medium range: closes on a roll above 4, half the time.
            if (Common.TheDice.nextInt(10) > 4) {
                mComputerTurn = MOVE_CLOSE;
            } else if (hShipModel.Guns > 0) {
                // An armed warship fires only on a 9, so across both rolls it closes 0.5 + 0.5 x
                // 0.9 = 95% of medium-range turns.
                if (Common.TheDice.nextInt(10) > 8) {
                    mComputerTurn = MOVE_GUNS;
                } else
                    mComputerTurn = MOVE_CLOSE;
            } else
                mComputerTurn = MOVE_CLOSE;
        } else if (CombatRange == RANGE_LONG) {
            // Use a torpedo at long range
            if (hShipModel.Torpedos > 0) {
                // Long range: torpedo on a roll above 5 (40%) when stocked, otherwise it closes.
                if (Common.TheDice.nextInt(10) > 5) {
                    mComputerTurn = MOVE_TORPS;
                } else
                    mComputerTurn = MOVE_CLOSE;
            } else {
                // Close in on the player
                mComputerTurn = MOVE_CLOSE;
            }
        }
    }

    /**
     * Alien routine. It ignores EnemyIsHostile and EnemyWasAttacked and never picks MOVE_DISTANCE;
     * at contact it boards every time.
     */
    private void Ready_ALIEN() {
        if (CombatRange == RANGE_ZERO) {
            mComputerTurn = MOVE_BOARD;
        } else if (CombatRange == RANGE_SHORT) {
            // Short range: board 50%; then a fresh roll above 5 cripples (0.5 x 0.4 = 20%), and
            // the remaining 30% takes a deck shot. Without guns either shot deals 0 in
            // inflictGunDamage.
            if (Common.TheDice.nextInt(10) > 4) {
                mComputerTurn = MOVE_BOARD;
            } else if (Common.TheDice.nextInt(10) > 5) {
                mComputerTurn = MOVE_CRIPPLE;
            } else {
                mComputerTurn = MOVE_DECK;
            }
        } else if (CombatRange == RANGE_MEDIUM) {
            if (Common.TheDice.nextInt(10) > 4) {
                mComputerTurn = MOVE_CLOSE;
            } else if (hShipModel.Guns > 0) {
                // Medium range with guns: fires only on a roll above 7 (2 in 10) of the half that
                // did not close, so it closes 0.5 + 0.5 x 0.8 = 90% of the time.
                if (Common.TheDice.nextInt(10) > 7) {
                    mComputerTurn = MOVE_GUNS;
                } else
                    mComputerTurn = MOVE_CLOSE;
            } else
                mComputerTurn = MOVE_CLOSE;
        } else if (CombatRange == RANGE_LONG) {
            // Use a torpedo at long range
            if (hShipModel.Torpedos > 0) {
                // Long range prefers torpedoes, 40% per turn while stocked; with none left it
                // fires guns on a 9 and otherwise closes.
                if (Common.TheDice.nextInt(10) > 5) {
                    mComputerTurn = MOVE_TORPS;
                } else
                    mComputerTurn = MOVE_CLOSE;
            } else if (hShipModel.Guns > 0) {
                if (Common.TheDice.nextInt(10) > 8) {
                    mComputerTurn = MOVE_GUNS;
                } else
                    mComputerTurn = MOVE_CLOSE;
            } else
                // Close in on the player
                mComputerTurn = MOVE_CLOSE;
        }
    }

    /**
     * Bounty-hunter routine. Contact ignores both flags. At short and medium range a hunter that
     * is neither hostile nor attacked acts cautiously. At long range torpedoes need
     * EnemyIsHostile, while guns accept either flag.
     */
    private void Ready_BOUNTY() {
        if (CombatRange == RANGE_ZERO) {
            // Contact: board 60%, back off 16%, and the remaining 24% cripples if armed or boards
            // if not. This is the pirate contact pattern with CRIPPLE in place of DECK.
            if (Common.TheDice.nextInt(10) > 3) {
                mComputerTurn = MOVE_BOARD;
            } else if (Common.TheDice.nextInt(10) > 5) {
                mComputerTurn = MOVE_DISTANCE;
            } else if (hShipModel.Guns > 0) {
                mComputerTurn = MOVE_CRIPPLE;
            } else {
                mComputerTurn = MOVE_BOARD;
            }
        } else if (CombatRange == RANGE_SHORT) {
            // Peaceful at short range: boards only on a 9; a fresh roll above 6 (0.9 x 0.3 = 27%)
            // takes a deck shot if armed or boards; the remaining 63% opens range.
            if ((hCharacterModel.EnemyIsHostile == false)
                    && (hCharacterModel.EnemyWasAttacked == false)) {
                if (Common.TheDice.nextInt(10) > 8) {
                    mComputerTurn = MOVE_BOARD;
                } else if (Common.TheDice.nextInt(10) > 6) {
                    if (hShipModel.Guns > 0)
                        mComputerTurn = MOVE_DECK;
                    else
                        mComputerTurn = MOVE_BOARD;
                } else
                    mComputerTurn = MOVE_DISTANCE;
            } else {
                // Hostile at short range: board 30%; a fresh roll above 5 (0.7 x 0.4 = 28%)
                // cripples if armed or retreats if not; the remaining 42% takes a deck shot.
                if (Common.TheDice.nextInt(10) > 6) {
                    mComputerTurn = MOVE_BOARD;
                } else if (Common.TheDice.nextInt(10) > 5) {
                    if (hShipModel.Guns > 0)
                        mComputerTurn = MOVE_CRIPPLE;
                    else
                        mComputerTurn = MOVE_DISTANCE;
                } else
                    mComputerTurn = MOVE_DECK;
            }
        } else if (CombatRange == RANGE_MEDIUM) {
            // Peaceful at medium range: retreats on a roll above 5 (40%) and otherwise picks
            // MOVE_GUNS (60%).
            if ((hCharacterModel.EnemyIsHostile == false)
                    && (hCharacterModel.EnemyWasAttacked == false)) {
                if (Common.TheDice.nextInt(10) > 5) {
                    mComputerTurn = MOVE_DISTANCE;
                } else {
                    mComputerTurn = MOVE_GUNS;
                }
            } else {
                // Hostile at medium range: close 30%; a fresh roll above 5 (28%) fires if armed;
                // every other outcome closes.
                if (Common.TheDice.nextInt(10) > 6) {
                    mComputerTurn = MOVE_CLOSE;
                } else if (Common.TheDice.nextInt(10) > 5) {
                    if (hShipModel.Guns > 0)
                        mComputerTurn = MOVE_GUNS;
                    else
                        mComputerTurn = MOVE_CLOSE;
                } else
                    mComputerTurn = MOVE_CLOSE;
            }
        } else if (CombatRange == RANGE_LONG) {
            // Use a torpedo at long range
            if ((hShipModel.Torpedos > 0) && (hCharacterModel.EnemyIsHostile == true)) {
                // Long range, hostile with torpedoes: torpedo 20%; a fresh roll above 7 with guns
                // fires (0.8 x 0.2 = 16%); otherwise it closes.
                if (Common.TheDice.nextInt(10) > 7) {
                    mComputerTurn = MOVE_TORPS;
                } else if ((Common.TheDice.nextInt(10) > 7)
                        && (hShipModel.Guns > 0)) {
                    mComputerTurn = MOVE_GUNS;
                } else
                    // Close in on the player
                    mComputerTurn = MOVE_CLOSE;
            } else if ((hShipModel.Guns > 0)
                    && ((hCharacterModel.EnemyIsHostile == true) || (hCharacterModel.EnemyWasAttacked == true))) {
                // Reached when the torpedo case fails and the hunter is armed and hostile or
                // attacked: it fires on a 9 and otherwise closes. An unarmed hunter, or one
                // neither hostile nor attacked, falls to MOVE_DISENGAGE below.
                if (Common.TheDice.nextInt(10) > 8) {
                    mComputerTurn = MOVE_GUNS;
                } else {
                    // Close in on the player
                    mComputerTurn = MOVE_CLOSE;
                }
            } else
                // Signal they want out
                mComputerTurn = MOVE_DISENGAGE;
        }
    }

    /**
     * Smuggler routine, also the fallback for non-hostile pirates and passive warships. It favours
     * getting away: away from contact its attacks need EnemyWasAttacked, or EnemyIsHostile for
     * long-range torpedoes.
     */
    private void Ready_SMUGGLERS() {
        if (CombatRange == RANGE_ZERO) {
            // Contact: retreat 40%; then board on a fresh roll above 5 (0.6 x 0.4 = 24%); the
            // remaining 36% cripples if armed or boards if not.
            if (Common.TheDice.nextInt(10) > 5) {
                mComputerTurn = MOVE_DISTANCE;
            } else if (Common.TheDice.nextInt(10) > 5) {
                mComputerTurn = MOVE_BOARD;
            } else if (hShipModel.Guns > 0) {
                mComputerTurn = MOVE_CRIPPLE;
            } else {
                mComputerTurn = MOVE_BOARD;
            }
        } else if (CombatRange == RANGE_SHORT) {
            // Short range fires a cripple shot only when already attacked, armed and rolling above
            // 3. The roll is the last operand, so it is drawn only when the first two hold.
            if (hCharacterModel.EnemyWasAttacked == true
                    && hShipModel.Guns > 0
                    && Common.TheDice.nextInt(10) > 3) {
                mComputerTurn = MOVE_CRIPPLE;
            } else {
                mComputerTurn = MOVE_DISTANCE;
            }
            // Runs after the choice, so a smuggler not yet attacked always retreats on its first
            // short-range turn, and every later turn sees it as attacked. A passive warship that
            // reaches here through its fallback stops being passive from the next turn, since
            // Ready_WARSHIPS tests this flag.
            hCharacterModel.EnemyWasAttacked = true;
        } else if (CombatRange == RANGE_MEDIUM) {
            // Medium range: after being attacked and with guns, fires on a roll above 4 (50%);
            // otherwise it retreats.
            if (hCharacterModel.EnemyWasAttacked == true
                    && hShipModel.Guns > 0
                    && Common.TheDice.nextInt(10) > 4) {
                mComputerTurn = MOVE_GUNS;
            } else {
                mComputerTurn = MOVE_DISTANCE;
            }
        } else if (CombatRange == RANGE_LONG) {
            // Long range: a hostile smuggler with torpedoes always fires one; an attacked one
            // fires torpedoes on 4 in 10, then guns on a 9; anything else disengages, which the
            // handlers can turn into an escape.
            if (hCharacterModel.EnemyIsHostile == true
                    && hShipModel.Torpedos > 0) {
                mComputerTurn = MOVE_TORPS;
            } else if (hCharacterModel.EnemyWasAttacked == true
                    && hShipModel.Torpedos > 0
                    && Common.TheDice.nextInt(10) > 5) {
                mComputerTurn = MOVE_TORPS;
            } else if (hCharacterModel.EnemyWasAttacked == true
                    && hShipModel.Guns > 0
                    && Common.TheDice.nextInt(10) > 8) {
                mComputerTurn = MOVE_GUNS;
            } else
                mComputerTurn = MOVE_DISENGAGE;
        }
    }

    /**
     * Merchant routine for EnemyType 0 and 6. Merchants never close, ram or board, and they shoot
     * only after EnemyWasAttacked is true.
     */
    private void Ready_MERCHANTS() {
        if (CombatRange == RANGE_ZERO) {
            // Contact itself counts as an attack: the merchant marks itself attacked and backs
            // away, which opens its guns and torpedoes at the other ranges from then on.
            hCharacterModel.EnemyWasAttacked = true;
            mComputerTurn = MOVE_DISTANCE;
        } else if (CombatRange == RANGE_SHORT) {
            // Short range: a cripple shot on a roll above 4 (50%) once attacked and armed; the
            // roll is drawn only when both conditions hold.
            if (hCharacterModel.EnemyWasAttacked == true
                    && hShipModel.Guns > 0
                    && Common.TheDice.nextInt(10) > 4) {
                mComputerTurn = MOVE_CRIPPLE;
            } else {
                mComputerTurn = MOVE_DISTANCE;
            }
        } else if (CombatRange == RANGE_MEDIUM) {
            // Medium range: guns on a roll above 6 (30%) under the same conditions.
            if (hCharacterModel.EnemyWasAttacked == true
                    && hShipModel.Guns > 0
                    && Common.TheDice.nextInt(10) > 6) {
                mComputerTurn = MOVE_GUNS;
            } else {
                mComputerTurn = MOVE_DISTANCE;
            }
        } else if (CombatRange == RANGE_LONG) {
            // Long range: torpedo on a roll above 7 (20%), then guns on a fresh roll above 6 (0.8
            // x 0.3 = 24% when both are stocked), otherwise disengage; a merchant never attacked
            // always disengages at long range.
            if (hCharacterModel.EnemyWasAttacked == true
                    && hShipModel.Torpedos > 0
                    && Common.TheDice.nextInt(10) > 7) {
                mComputerTurn = MOVE_TORPS;
            } else if (hCharacterModel.EnemyWasAttacked == true
                    && hShipModel.Guns > 0
                    && Common.TheDice.nextInt(10) > 6) {
                mComputerTurn = MOVE_GUNS;
            } else
                mComputerTurn = MOVE_DISENGAGE;
        }
    }

    /**
     * Opposed roll behind every TestCombatDice branch. Each side adds a nextInt(42) draw (0 to 41)
     * to its base, the first side also adds a difficulty die, and the first total minus the second
     * is returned. Example: bases 20 and 25, GameDifficult 2, draws 30 and 3 against 20 give 53 -
     * 45 = 8.
     */
    private int DiceTest(int PC, int NPC) {
        int res;
        // The difficulty die nextInt(GameDifficult * 2 + 1) is read from the player's character
        // whichever side is passed first. TestCombatDice passes the enemy's total first in its
        // enemy gunnery and enemy torpedo branches, so there the die adds to the enemy's total.
        PC += Common.TheDice.nextInt(42) + Common.TheDice.nextInt((mCharacterModel.GameDifficult * 2) + 1);
        NPC += Common.TheDice.nextInt(42);
        res = PC - NPC;
        Log.d("com.renrolix.games.startraders", "PC:" + PC + " NPC:" + NPC);
        return res;
    }

    /**
     * Fires a gun volley and returns the total points removed from the target. Shot, the caller's
     * roll margin, is added to a draw up to the attacker's Guns; the sum is scaled by range and
     * agility, softened by armor, then spent as a budget, gunHit, across attack runs. Each run
     * tries hull, engines, solar, guns, crew and torpedoes in that order, and the cripple and deck
     * flags shift the odds of each system. The method returns early with CombatIsOver set when
     * hull, engines or the target captain's health reach 0.
     */
    private int inflictGunDamage(int Shot, ShipModel attackerShipModel, ShipModel targetShipModel, boolean crippleShot, boolean deckShot, CharacterModel targetCharacterModel) {
        int damage = 0;
        int gunHit = 0;
        int halfDamge;
        boolean PlayerShot = true;
        // An attacker with no guns returns 0 at once, and no flag is touched.
        if (attackerShipModel.Guns > 0) {
            // Id -1 marks the computer's ship, so PlayerShot stays true only when the target is
            // the player's ship; every defeat and wound flag below follows it.
            if (targetShipModel.Id == -1) {
                PlayerShot = false;
                ShipDamageComputer = true;
            } else {
                ShipRequiresSaveToDb = true;
                ShipDamagePlayer = true;
            }
            // Draws 0 to Guns and adds the margin: Guns 12, a draw of 7 and Shot 10 give 27.
            gunHit = Common.TheDice.nextInt(attackerShipModel.Guns + 1);
            Log.d("com.renrolix.games.startraders", "Incoming GUNS vs." + ((PlayerShot) ? "PC" : "NPC") + " had shot of " + Shot + " and hits of " + gunHit);
            gunHit += Shot;

            // Integer scaling by range: 27 becomes 4 at long range and 6 at medium. At short range
            // agile targets take off 6 (agility 2) or 3 (agility 1); at contact the value is not
            // scaled.
            if (CombatRange == RANGE_LONG) {
                gunHit /= 6;
            } else if (CombatRange == RANGE_MEDIUM) {
                gunHit /= 4;
            } else if (CombatRange == RANGE_SHORT) {
                if (targetShipModel.ShipAgile == 2) {
                    gunHit -= 6;
                } else if (targetShipModel.ShipAgile == 1)
                    gunHit -= 3;
            }

            // Armor wears by a random part below half the current hit. A target that still has
            // armor afterwards halves the hit; one worn to 0 or below is set to 0 and keeps 70%.
            // gunHit is an int, so 6 becomes 3 or 4.
            if (targetShipModel.Armor > 0) {
                targetShipModel.Armor -= (0.5 * gunHit * Common.TheDice.nextDouble());
                if (targetShipModel.Armor > 0)
                    gunHit *= 0.5;
                else {
                    targetShipModel.Armor = 0;
                    gunHit *= 0.7;
                }
            }
            // halfDamge is the bound for each single hit, drawn with nextInt. The floor of 2 keeps
            // that bound positive even for a volley at or below zero, so single hits of 0 or 1
            // stay possible.
            halfDamge = gunHit / 2;
            if (halfDamge < 2)
                halfDamge = 2;
            int i = 0;
            // One run per 6 guns, plus one for cripple/deck shots
            int helper = 0;
            // Runs are Guns / 6 when that exceeds 1, otherwise 1: Guns 12 gives 2 runs, Guns 11
            // gives 1.
            if (attackerShipModel.Guns / 6 > 1) {
                helper = (int) (attackerShipModel.Guns / 6);
            } else
                helper = 1;
            // Cripple and deck shots get one extra run on top.
            if (crippleShot || deckShot) {
                helper++;
            }
            Log.d("com.renrolix.games.startraders", "Spreading Damage of " + gunHit + " at a halfDamage Rate of: " + halfDamge + " in " + helper + " attack runs");
            // Each run tries every system once. Steps are skipped once the budget is spent, though
            // the loop still counts runs. Any early return leaves the later systems and runs
            // untouched.
            while (i < helper) {
                i++;
                // Hull takes damage only while it stays above the armor, or when no armor is left
                if (gunHit > 0) {
                    // The hull is hit on a roll above 4 normally, but only on a 9 for cripple and
                    // deck shots.
                    if (Common.TheDice.nextInt(10) > ((crippleShot || deckShot) ? 8 : 4)) {

                        int tempdmg;
                        tempdmg = Common.TheDice.nextInt(halfDamge);
                        // Hull damage lands only while the hull stays above the armor value, or
                        // when no armor is left. Hull 10, Armor 8, hit 3: 7 > 8 fails and 3 is not
                        // above 8, so nothing happens. Hull 10, Armor 3, hit 8: blocked, but 8 > 3
                        // wears one armor point. A blocked hit leaves gunHit unchanged.
                        if ((targetShipModel.Hull - tempdmg > targetShipModel.Armor)
                                || (targetShipModel.Armor == 0)) {
                            targetShipModel.Hull -= tempdmg;
                            damage += tempdmg;
                            gunHit -= tempdmg;
                            Log.d("com.renrolix.games.startraders", "Hull damage: " + tempdmg);
                        } else if (tempdmg > targetShipModel.Armor) {
                            if (targetShipModel.Armor > 0)
                                targetShipModel.Armor--;
                        }

                        // Hull at 0 ends the combat and sets the defeat flag of the target's side;
                        // the damage counted so far is returned.
                        if (targetShipModel.Hull <= 0) {
                            targetShipModel.Hull = 0;
                            CombatIsOver = true;
                            if (PlayerShot) {
                                CharacterDefeated = true;
                                return damage;
                            } else {
                                ComputerDefeated = true;
                                return damage;
                            }
                        }
                    }
                }

                // Engines are hit on a roll above 5 for cripple shots and above 7 otherwise;
                // engines at 0 end the combat just as hull loss does.
                if (gunHit > 0) {
                    if (Common.TheDice.nextInt(10) > ((crippleShot) ? 5 : 7)) {

                        int tempdmg = Common.TheDice.nextInt(halfDamge);
                        targetShipModel.Engines -= tempdmg;
                        Log.d("com.renrolix.games.startraders", "Engines damage: " + tempdmg);
                        damage += tempdmg;
                        gunHit -= tempdmg;

                        if (targetShipModel.Engines <= 0) {
                            targetShipModel.Engines = 0;
                            CombatIsOver = true;
                            if (PlayerShot) {
                                CharacterDefeated = true;
                                return damage;
                            } else {
                                ComputerDefeated = true;
                                return damage;
                            }
                        }
                    }
                }
                // Solar is hit on a roll above 4 for cripple shots, above 5 otherwise, and is
                // clamped at 0; losing it never ends the fight.
                if (gunHit > 0) {
                    if (Common.TheDice.nextInt(10) > ((crippleShot) ? 4 : 5)) {
                        int tempdmg = Common.TheDice.nextInt(halfDamge);
                        targetShipModel.Solar -= tempdmg;
                        Log.d("com.renrolix.games.startraders", "Solar damage: " + tempdmg);
                        if (targetShipModel.Solar <= 0) {
                            targetShipModel.Solar = 0;
                        }
                        damage += tempdmg;
                        gunHit -= tempdmg;
                    }
                }
                // Deck shots favour guns and crew, hitting each on a roll above 3 instead of above
                // 5; guns clamp at 0.
                if (gunHit > 0) {
                    if (Common.TheDice.nextInt(10) > ((deckShot) ? 3 : 5)) {
                        int tempdmg = Common.TheDice.nextInt(halfDamge);
                        targetShipModel.Guns -= tempdmg;
                        Log.d("com.renrolix.games.startraders", "Guns damage: " + tempdmg);
                        if (targetShipModel.Guns <= 0) {
                            targetShipModel.Guns = 0;
                        }
                        gunHit -= tempdmg;
                        damage += tempdmg;
                    }
                }
                if (gunHit > 0) {
                    if (Common.TheDice.nextInt(10) > ((deckShot) ? 3 : 5)) {
                        int tempdmg = Common.TheDice.nextInt(halfDamge);
                        damage += tempdmg;
                        gunHit -= tempdmg;
                        Log.d("com.renrolix.games.startraders", "Crew damage: " + tempdmg);
                        // A crew hit at least as large as the remaining Crew wounds the captain
                        // passed in and leaves Crew unchanged; every call here passes the captain
                        // of the ship being hit.
                        if (tempdmg >= targetShipModel.Crew) {
                            // Not enough crew to absorb the hit: the captain is wounded
                            targetCharacterModel.Health--;
                            if (PlayerShot) {
                                PlayerCaptainWounded = true;
                                CharacterRequiresSaveToDb = true;
                            } else
                                ComputerCaptainWounded = true;
                            // A captain at 0 Health ends combat, with the flag chosen by
                            // PlayerShot, which comes from the target ship's Id.
                            if (targetCharacterModel.Health <= 0) {
                                targetCharacterModel.Health = 0;
                                CombatIsOver = true;
                                if (PlayerShot) {
                                    CharacterDefeated = true;
                                    return damage;
                                } else {
                                    ComputerDefeated = true;
                                    return damage;
                                }
                            }
                        } else {
                            targetShipModel.Crew -= tempdmg;
                        }
                    }
                }

                // The torpedo stock is hit on an 8 or 9 whatever the shot type, and is clamped at
                // 0.
                if (gunHit > 0) {
                    if (Common.TheDice.nextInt(10) > 7) {
                        int tempdmg = Common.TheDice.nextInt(halfDamge);
                        targetShipModel.Torpedos -= tempdmg;
                        Log.d("com.renrolix.games.startraders", "Torpedos damage: " + tempdmg);
                        if (targetShipModel.Torpedos <= 0) {
                            targetShipModel.Torpedos = 0;
                        }
                        gunHit -= tempdmg;
                        damage += tempdmg;
                    }
                }
            }
        }
        // Reached when every run finishes without a defeat, or with 0 when the attacker has no
        // guns.
        return damage;
    }

    /**
     * Resolves a boarding action and returns the points dealt. With both characters given it
     * fights one captain duel and returns -1; with either character null it runs boarding parties
     * that spend a budget, gunHit, on crew, engines, hull, solar, guns and torpedoes.
     * TemporaryPower true drops the crew-and-weapons base and skips the engine and torpedo steps.
     * The handlers call it once with both characters for the duel, then twice with nulls for the
     * two sides' parties, the defender's with TemporaryPower true.
     */
    private int inflictBoardingDamage(int Shot, ShipModel attackerShipModel, ShipModel targetShipModel, CharacterModel attackerCharacterModel, CharacterModel targetCharacterModel, boolean TemporaryPower) {
        int damage = 0;
        int gunHit = 0;
        int halfDamge;
        boolean PlayerShot = true;

        // Unlike gun damage, the side flags here are set on every call, including the duel call.
        if (targetShipModel.Id == -1) {
            PlayerShot = false;
            ShipDamageComputer = true;
        } else {
            ShipRequiresSaveToDb = true;
            ShipDamagePlayer = true;
        }
        if (TemporaryPower == false) {
            // Boarders are limited by the weapons in the hold
            if (attackerShipModel.Crew > (attackerShipModel.Engines * 2)) {
                if (attackerShipModel.Crew > attackerShipModel.Hold_Weapons) {
                    gunHit = attackerShipModel.Hold_Weapons;
                } else
                    gunHit = attackerShipModel.Crew;
            }
        }
        // Reference comparison: the bonus applies only when the attacking object is mShipModel
        // itself, for Upgrade_Board 1 to 4, at 5 per level, so level 3 adds 15.
        if ((attackerShipModel == mShipModel) && (mShipModel.Upgrade_Board > 0) && (mShipModel.Upgrade_Board < 5))
            gunHit += mShipModel.Upgrade_Board * 5;
        Log.d("com.renrolix.games.startraders", "Incoming BOARD vs." + ((PlayerShot) ? "PC" : "NPC") + " had shot of " + Shot + " and hits of " + gunHit);
        gunHit += Shot;
        // If we have Characters, we are going to do a Captain v. Captain duel
        if ((attackerCharacterModel != null) && (targetCharacterModel != null)) {
            // Captain duel. The attacker rolls 0 to 2 x Warrior and adds Hold_Weapons and
            // Strength, doubled with Upgrade_Board 11. The defender has a fixed Warrior + Strength
            // + Hold_Weapons. With Warrior 5, Strength 4 and 6 weapons on both sides, t2 is 15 and
            // only attacker rolls of 6 to 10 win. Shot plays no part here.
            int t1, t2;
            t1 = Common.TheDice.nextInt((2 * attackerCharacterModel.Warrior) + 1);
            t1 += attackerShipModel.Hold_Weapons;
            t1 += ((attackerShipModel.Upgrade_Board == 11) ? 2 : 1) * attackerCharacterModel.Strength;
            t2 = targetCharacterModel.Warrior;
            t2 += (targetShipModel.Upgrade_Board == 11 ? 2 : 1) * targetCharacterModel.Strength;
            t2 += targetShipModel.Hold_Weapons;
            // Only a winning attacker wounds anyone: the attacking captain is never hurt in the
            // duel, and a failed attempt only sets DuelOnDeck.
            if (t1 > t2) {
                Log.d("com.renrolix.games.startraders", "Captain Battle");
                targetCharacterModel.Health--;

                if (PlayerShot) {
                    CharacterRequiresSaveToDb = true;
                    DuelOnDeckPlayer = true;
                } else {
                    DuelOnDeckComputer = true;
                }
            } else {
                DuelOnDeck = true;
            }
            // -1 marks a duel rather than damage; every caller discards this return.
            damage = -1;
            // A defending captain brought to 0 Health ends the combat, and the defeat flag follows
            // the target ship's side.
            if ((targetCharacterModel != null) && (targetCharacterModel.Health <= 0)) {
                Log.d("com.renrolix.games.startraders", "Captain DEAD!");
                CombatIsOver = true;
                if (PlayerShot) {
                    CharacterDefeated = true;
                    return damage;
                } else {
                    ComputerDefeated = true;
                    return damage;
                }
            }
        }
        // Without a captain duel the boarding parties fight it out
        else {
            // Party branch. halfDamge is computed once from the starting budget, so officer
            // modifiers added later change the budget but not the size of each hit.
            halfDamge = gunHit / 2;
            if (halfDamge < 2)
                halfDamge = 2;

            int helper;
            // One boarding party per 5 crew, plus a random extra
            int i = 0;
            // Parties are Crew / 5 when that exceeds 1, otherwise 1, plus a random 0 or 1: Crew 23
            // gives 4 or 5 parties.
            if (attackerShipModel.Crew / 5 > 1)
                helper = (int) (attackerShipModel.Crew / 5);
            else
                helper = 1;
            helper += Common.TheDice.nextInt(2);

            Log.d("com.renrolix.games.startraders", "Spreading Damage of " + gunHit + " at a halfDamage Rate of: " + halfDamge + " in " + helper + " boarding parties");
            while (i < helper) {
                i++;
                // Officer Bonus - for Player or NPC
                if (attackerCharacterModel != null) {
                    // Officer modifiers sit inside the loop, so they repeat for every party: an
                    // attacker with a Templar Hydra officer and a military officer adds 4 per
                    // party, 16 over four parties.
                    if (attackerCharacterModel.hasTemplarOfficer == true) {
                        if (attackerCharacterModel.hasTemplarOfficer_Hydra == true)
                            gunHit += 3;
                        else
                            gunHit += 2;
                    }
                    if (attackerCharacterModel.hasMilOfficer == true) {
                        gunHit++;
                    }
                    if (attackerCharacterModel.hasBodyguardOfficer == true) {
                        gunHit++;
                    }
                }
                // Defender officers subtract per party in the same way. The Templar reduction
                // reads hasTemplarOfficer_Command from attackerCharacterModel, not from the
                // target.
                if (targetCharacterModel != null) {
                    if (targetCharacterModel.hasTemplarOfficer) {
                        if (attackerCharacterModel.hasTemplarOfficer_Command)
                            gunHit -= 2;
                        else
                            gunHit -= 1;
                    }
                    if (targetCharacterModel.hasMilOfficer)
                        gunHit -= 1;
                    if (targetCharacterModel.hasBodyguardOfficer)
                        gunHit -= 1;
                }
                // Vet vs.Alien Bonus
                if ((attackerCharacterModel != null)
                        && (targetCharacterModel != null)) {
                    // Veteran officers add 6 plus half the attacker's Hold_Artifacts per party
                    // against EnemyType 5, and this test needs both characters non-null.
                    if ((targetCharacterModel.EnemyType == 5)
                            && (attackerCharacterModel.hasVetOfficer)) {
                        gunHit += 6 + attackerShipModel.Hold_Artifacts / 2;
                    }
                }

                // End of Officer Bonus
                if (gunHit > 0) {
                    // While budget remains, every party strikes crew first, with a hit of 0 to
                    // halfDamge - 1.
                    int tempdmg = Common.TheDice.nextInt(halfDamge);
                    gunHit -= tempdmg;
                    damage += tempdmg;
                    // A hit at least as large as the remaining Crew wounds a captain instead and
                    // leaves Crew unchanged. The captain is picked by PlayerShot from the
                    // mCharacterModel and hCharacterModel fields, not from the parameters.
                    if (tempdmg >= targetShipModel.Crew) {
                        // Not enough crew to absorb the hit: the captain is wounded
                        if (PlayerShot) {
                            Log.d("com.renrolix.games.startraders", "Player Captain damage: ");
                            mCharacterModel.Health--;
                            PlayerCaptainWounded = true;
                            CharacterRequiresSaveToDb = true;
                        } else {
                            Log.d("com.renrolix.games.startraders", "Computer Captain damage: ");
                            hCharacterModel.Health--;
                            ComputerCaptainWounded = true;
                        }

                        // Both captains are checked, the player's first, because the wound just
                        // dealt may have brought either to 0; either one ends the combat with its
                        // side's defeat flag.
                        if (mCharacterModel.Health <= 0) {
                            mCharacterModel.Health = 0;
                            CombatIsOver = true;
                            CharacterDefeated = true;
                            gunHit -= tempdmg;
                            damage += tempdmg;
                            return damage;
                        }
                        if (hCharacterModel.Health <= 0) {
                            hCharacterModel.Health = 0;
                            CombatIsOver = true;
                            ComputerDefeated = true;
                            gunHit -= tempdmg;
                            damage += tempdmg;
                            return damage;
                        }
                    } else {
                        targetShipModel.Crew -= tempdmg;
                        Log.d("com.renrolix.games.startraders", "Crew damage: " + tempdmg);
                    }
                }

                // Engines are hit only by an attacking party (TemporaryPower false), on an 8 or 9;
                // engines at 0 end the fight.
                if ((TemporaryPower == false) && (gunHit > 0)) {
                    if (Common.TheDice.nextInt(10) > 7) {
                        int tempdmg = Common.TheDice.nextInt(halfDamge);
                        targetShipModel.Engines -= tempdmg;
                        Log.d("com.renrolix.games.startraders", "Engines damage: " + tempdmg);
                        damage += tempdmg;
                        gunHit -= tempdmg;

                        if (targetShipModel.Engines <= 0) {
                            targetShipModel.Engines = 0;
                            CombatIsOver = true;
                            if (PlayerShot) {
                                CharacterDefeated = true;
                                return damage;
                            } else {
                                ComputerDefeated = true;
                                return damage;
                            }
                        }
                    }
                }
                // Hull takes damage only while it stays above the armor, or when no armor is left
                int tempdmg = 0;
                if (gunHit > 0) {
                    // Hull and solar need a 9 and guns an 8 or 9, so boarders rarely reach them;
                    // the hull follows the same hull-above-armor rule as gunfire.
                    if (Common.TheDice.nextInt(10) > 8) {
                        tempdmg = Common.TheDice.nextInt(halfDamge);
                        if ((targetShipModel.Hull - tempdmg > targetShipModel.Armor)
                                || (targetShipModel.Armor == 0)) {
                            targetShipModel.Hull -= tempdmg;
                            damage += tempdmg;
                            gunHit -= tempdmg;
                            Log.d("com.renrolix.games.startraders", "Hull damage: " + tempdmg);
                        } else if (tempdmg > targetShipModel.Armor) {
                            if (targetShipModel.Armor > 0)
                                targetShipModel.Armor--;
                        }

                        if (targetShipModel.Hull <= 0) {
                            targetShipModel.Hull = 0;
                            CombatIsOver = true;
                            if (PlayerShot) {
                                CharacterDefeated = true;
                                return damage;
                            } else {
                                ComputerDefeated = true;
                                return damage;
                            }
                        }
                    }
                }

                if (gunHit > 0) {
                    if (Common.TheDice.nextInt(10) > 8) {
                        tempdmg = Common.TheDice.nextInt(halfDamge);
                        targetShipModel.Solar -= tempdmg;
                        Log.d("com.renrolix.games.startraders", "Solar damage: " + tempdmg);
                        if (targetShipModel.Solar <= 0) {
                            targetShipModel.Solar = 0;
                        }
                        damage += tempdmg;
                        gunHit -= tempdmg;
                    }
                }
                if (gunHit > 0) {
                    if (Common.TheDice.nextInt(10) > 7) {
                        tempdmg = Common.TheDice.nextInt(halfDamge);
                        targetShipModel.Guns -= tempdmg;
                        Log.d("com.renrolix.games.startraders", "Guns damage: " + tempdmg);
                        if (targetShipModel.Guns <= 0) {
                            targetShipModel.Guns = 0;
                        }
                        gunHit -= tempdmg;
                        damage += tempdmg;
                    }
                }

                // Torpedo stock is hit on 7, 8 or 9, again only by an attacking party, and clamps
                // at 0.
                if ((TemporaryPower == false) && (gunHit > 0)) {
                    if (Common.TheDice.nextInt(10) > 6) {
                        int tempdmg2 = Common.TheDice.nextInt(halfDamge);
                        targetShipModel.Torpedos -= tempdmg2;
                        Log.d("com.renrolix.games.startraders", "Torpedos damage: " + tempdmg2);
                        if (targetShipModel.Torpedos <= 0) {
                            targetShipModel.Torpedos = 0;
                        }
                        gunHit -= tempdmg2;
                        damage += tempdmg2;
                    }
                }
            }
        }
        // A TemporaryPower counter-attack can only reach crew, hull, solar and guns.
        return damage;
    }

    /**
     * Resolves a ram and returns the points dealt. The attacker's Hull plus Armor bounds a random
     * impact that Shot raises and armor and agility lower; runs based on the attacker's hull then
     * spend it on hull, engines, solar, guns, crew and torpedoes. targetCharacterModel must be
     * non-null, as its pilot officer is read. The handlers call it twice per landed ram, the
     * second time with half the shot and the roles swapped, so the rammer takes damage too.
     */
    private int inflictRamDamage(int Shot, ShipModel attackerShipModel, ShipModel targetShipModel, CharacterModel attackerCharacterModel, CharacterModel targetCharacterModel) {
        int damage = 0;
        int gunHit = 0;
        int halfDamge = 0;
        boolean PlayerShot = true;
        if (targetShipModel.Id == -1) {
            PlayerShot = false;
            ShipDamageComputer = true;
        } else {
            ShipRequiresSaveToDb = true;
            ShipDamagePlayer = true;
        }

        // Impact is 0 to the attacker's Hull + Armor plus Shot, floored at 0: Hull 20, Armor 4, a
        // draw of 15 and Shot 6 give 21.
        gunHit = Common.TheDice.nextInt(attackerShipModel.Hull + attackerShipModel.Armor + 1);
        Log.d("com.renrolix.games.startraders", "Incoming RAM vs." + ((PlayerShot) ? "PC" : "NPC") + " had shot of " + Shot + " and hits of " + gunHit);
        gunHit += Shot;
        if (gunHit < 0)
            gunHit = 0;
        // Armor wears as with guns, but the hit is halved whenever armor is 0 or more after the
        // wear, so the 70% case follows only a wear that drives armor below 0.
        if (targetShipModel.Armor > 0) {
            targetShipModel.Armor -= (0.5 * gunHit * Common.TheDice.nextDouble());
            if (targetShipModel.Armor >= 0)
                gunHit *= 0.5;
            else {
                targetShipModel.Armor = 0;
                gunHit *= 0.7;
            }
        }

        // Agility is subtracted after armor: 6 for agility 2 and 4 for agility 1. It can push
        // gunHit to 0 or below, and then every system step is skipped.
        if (targetShipModel.ShipAgile == 2)
            gunHit -= 6;
        else if (targetShipModel.ShipAgile == 1)
            gunHit -= 4;

        // Same floor of 2 on the single-hit bound as for guns.
        halfDamge = gunHit / 2;
        if (halfDamge < 2)
            halfDamge = 2;

        int i = 0;
        // One ramming run per 6 hull, plus a random extra
        int helper = 1;
        // Runs are Hull / 6 when that exceeds 1, otherwise 1, plus a random 0 or 1: Hull 20 gives
        // 3 or 4.
        if (attackerShipModel.Hull / 6 > 1) {
            helper = (int) (attackerShipModel.Hull / 6);
        }
        helper += Common.TheDice.nextInt(2);
        Log.d("com.renrolix.games.startraders", "Spreading Damage of " + gunHit + " at a halfDamage Rate of: " + halfDamge + " in " + helper + " ramming runs");
        // With Upgrade_Board 8 on the target, each loop test flips a coin and a true result ends
        // the ramming early; any other upgrade value never cuts the loop short.
        while ((i < helper) && ((targetShipModel.Upgrade_Board != 8) || (Common.TheDice.nextBoolean() == false))) {
            // A target with a pilot officer has an even chance each run to shave 0 to ShipAgile x
            // 10 from the remaining budget, so agility 2 can remove up to 20.
            if ((targetCharacterModel.hasPilotOfficer) && (Common.TheDice.nextBoolean()))
                gunHit -= Common.TheDice.nextInt(targetShipModel.ShipAgile * 10 + 1);
            i++;
            if (gunHit > 0) {
                // The hull is hit on a roll above 3, under the same hull-above-armor rule as
                // gunfire.
                if (Common.TheDice.nextInt(10) > 3) {
                    int tempdmg = Common.TheDice.nextInt(halfDamge);
                    if ((targetShipModel.Hull - tempdmg > targetShipModel.Armor)
                            || (targetShipModel.Armor == 0)) {
                        targetShipModel.Hull -= tempdmg;
                        damage += tempdmg;
                        gunHit -= tempdmg;
                        Log.d("com.renrolix.games.startraders", "Hull damage: " + tempdmg);
                    } else if (tempdmg > targetShipModel.Armor) {
                        if (targetShipModel.Armor > 0)
                            targetShipModel.Armor--;
                    }

                    Log.d("com.renrolix.games.startraders", "Hull damage: " + tempdmg);
                    if (targetShipModel.Hull <= 0) {
                        targetShipModel.Hull = 0;
                        CombatIsOver = true;
                        if (PlayerShot) {
                            CharacterDefeated = true;
                            return damage;
                        } else {
                            ComputerDefeated = true;
                            return damage;
                        }
                    }
                }
            }

            if (gunHit > 0) {
                // Engines are hit on a roll above 4. When they reach 0 the method returns before
                // this hit is added, so the returned total leaves it out.
                if (Common.TheDice.nextInt(10) > 4) {
                    int tempdmg = Common.TheDice.nextInt(halfDamge);
                    targetShipModel.Engines -= tempdmg;
                    Log.d("com.renrolix.games.startraders", "Engines damage: " + tempdmg);
                    if (targetShipModel.Engines <= 0) {
                        targetShipModel.Engines = 0;
                        CombatIsOver = true;
                        if (PlayerShot) {
                            CharacterDefeated = true;
                            return damage;
                        } else {
                            ComputerDefeated = true;
                            return damage;
                        }
                    }
                    damage += tempdmg;
                    gunHit -= tempdmg;
                }
            }
            // Solar is hit on an 8 or 9 and clamps at 0.
            if (gunHit > 0) {
                if (Common.TheDice.nextInt(10) > 7) {
                    int tempdmg = Common.TheDice.nextInt(halfDamge);
                    targetShipModel.Solar -= tempdmg;
                    Log.d("com.renrolix.games.startraders", "Solar damage: " + tempdmg);
                    if (targetShipModel.Solar <= 0) {
                        targetShipModel.Solar = 0;
                    }
                    damage += tempdmg;
                    gunHit -= tempdmg;
                }
            }
            // A ram reaches guns and crew most easily, each on a roll above 1, eight of the ten
            // faces.
            if (gunHit > 0) {
                if (Common.TheDice.nextInt(10) > 1) {
                    int tempdmg = Common.TheDice.nextInt(halfDamge);
                    targetShipModel.Guns -= tempdmg;
                    Log.d("com.renrolix.games.startraders", "Guns damage: " + tempdmg);
                    if (targetShipModel.Guns <= 0) {
                        targetShipModel.Guns = 0;
                    }
                    gunHit -= tempdmg;
                    damage += tempdmg;
                }
            }
            if (gunHit > 0) {
                if (Common.TheDice.nextInt(10) > 1) {
                    int tempdmg = Common.TheDice.nextInt(halfDamge);
                    // A crew hit at or above the remaining Crew wounds a captain instead. The
                    // budget and total are reduced only after the health checks, so a fatal wound
                    // returns without counting this hit.
                    if (tempdmg >= targetShipModel.Crew) {
                        if (PlayerShot == true) {
                            Log.d("com.renrolix.games.startraders", "Player Captain damage: ");
                            mCharacterModel.Health--;
                            PlayerCaptainWounded = true;
                            CharacterRequiresSaveToDb = true;
                        } else {
                            Log.d("com.renrolix.games.startraders", "Computer Captain damage: ");
                            hCharacterModel.Health--;
                            ComputerCaptainWounded = true;
                        }

                        // Both captains are checked, the player's first; either at 0 ends the
                        // combat with its side's defeat flag.
                        if (mCharacterModel.Health <= 0) {
                            mCharacterModel.Health = 0;
                            CombatIsOver = true;
                            CharacterDefeated = true;
                            return damage;
                        }
                        if (hCharacterModel.Health <= 0) {
                            hCharacterModel.Health = 0;
                            CombatIsOver = true;
                            ComputerDefeated = true;
                            return damage;
                        }
                    } else {
                        targetShipModel.Crew -= tempdmg;
                        Log.d("com.renrolix.games.startraders", "Crew damage: " + tempdmg);
                    }
                    gunHit -= tempdmg;
                    damage += tempdmg;
                }
            }
            // The torpedo stock is hit on a roll above 4 and clamps at 0.
            if (gunHit > 0) {
                if (Common.TheDice.nextInt(10) > 4) {
                    int tempdmg = Common.TheDice.nextInt(halfDamge);
                    targetShipModel.Torpedos -= tempdmg;
                    Log.d("com.renrolix.games.startraders", "Torpedos damage: " + tempdmg);
                    if (targetShipModel.Torpedos <= 0) {
                        targetShipModel.Torpedos = 0;
                    }
                    gunHit -= tempdmg;
                    damage += tempdmg;
                }
            }
        }
        return damage;
    }

    /**
     * Fires one torpedo and returns the points dealt. A fixed base is reduced by armor, agility,
     * speed and, against the player, difficulty, floored at 2, and doubled by one upgrade against
     * alien ships. That value only serves as the budget that gates each step. res, the roll
     * margin, sets the number of shockwaves, and each shockwave may hit engines, solar, crew and
     * hull with amounts sized from the target's maximums or current crew.
     */
    private int inflictTorpDamage(int res, ShipModel attackerShipModel,
                                  ShipModel targetShipModel) {
        int i = 0;
        int damage = 0;
        int damageDone = 0;
        int engineDamage = 0;
        int hullDamage = 0;
        int solarDamage = 0;
        int crewDamage = 0;

        boolean playerShot = true;
        // With no torpedoes the method returns 0 and sets no flag; the calling handler's message
        // then reports 0 damage.
        if (attackerShipModel.Torpedos > 0) {
            // The torpedo is consumed only here, and the handlers call this only after a winning
            // roll, so a missed launch keeps the torpedo.
            attackerShipModel.Torpedos--;
            // The player's own ship, any Id but -1, lost a torpedo, so it is marked for saving
            // even though it is the attacker.
            if (attackerShipModel.Id != -1)
                ShipRequiresSaveToDb = true;
            if (targetShipModel.Id == -1) {
                damage = 19;
                playerShot = false;
                ShipDamageComputer = true;
            } else {
                ShipRequiresSaveToDb = true;
                ShipDamagePlayer = true;
                // Against the player the base is 19 minus GameDifficult, and GameDifficult is
                // taken off once more below, so difficulty 2 removes 4 in total.
                damage = 19 - mCharacterModel.GameDifficult;
            }

            // The Armor > 0 guard keeps nextInt's bound positive; armor removes a draw of 0 to
            // Armor - 1 and wears by 0 or 1 per torpedo.
            if (targetShipModel.Armor > 0) {
                damage -= Common.TheDice.nextInt(targetShipModel.Armor);
                targetShipModel.Armor -= Common.TheDice.nextInt(2);
            }

            // Agility and speed each remove 2 or 3 more. Against the player with GameDifficult 2,
            // Armor 4 drawing 2, agility 1 and speed 2: 17 - 2 - 2 - 3 - 2 = 8.
            if (targetShipModel.ShipAgile == 2)
                damage -= 3;
            else if (targetShipModel.ShipAgile == 1)
                damage -= 2;
            if (targetShipModel.ShipSpeed == 2)
                damage -= 3;
            else if (targetShipModel.ShipSpeed == 1)
                damage -= 2;

            if (playerShot == true)
                damage -= mCharacterModel.GameDifficult;

            // Armor and evasion can drive the base below 2, even negative; the floor always leaves
            // a budget of 2.
            if (damage < 2)
                damage = 2;

            // Upgrade 12 doubles torpedo damage against alien ships
            if ((attackerShipModel.Upgrade_Torp == 12) && ( targetShipModel.ShipDisplayName.contains("Alien") ) ) {
                // String.contains is case-sensitive, so only display names holding the substring
                // Alien in that exact case get the doubling.
                damage = damage * 2;
            }

            // One shockwave per 3 points of the attack roll
            int helper = res / 3;
            // res 10 gives 3 shockwaves and res 2 gives 1; the minimum of 1 covers small or
            // negative margins.
            if (helper < 1)
                helper = 1;

            Log.d("com.renrolix.games.startraders", "TORPEDO Hits of: " + damage + " in " + helper + " shockwaves");
            // Each shockwave re-checks the shrinking budget, so a large early hit can silence
            // later shockwaves.
            while (i < helper) {
                i++;
                // An engine critical lands on a roll above 4, sized 0 to Engines_Maximum / 4 + 1:
                // Engines_Maximum 20 allows up to 6. Engines at 0 end the combat at once.
                if ((damage > 0) && (Common.TheDice.nextInt(10) > 4)) {
                    // Engine Critical
                    engineDamage = Common.TheDice.nextInt((int) (targetShipModel.Engines_Maximum / 4) + 2);
                    targetShipModel.Engines -= engineDamage;
                    Log.d("com.renrolix.games.startraders", "Engines damage: " + engineDamage);
                    damageDone += engineDamage;
                    damage -= engineDamage;

                    if (targetShipModel.Engines <= 0) {
                        targetShipModel.Engines = 0;
                        CombatIsOver = true;
                        if (playerShot) {
                            CharacterDefeated = true;
                        } else {
                            ComputerDefeated = true;
                        }
                        return damageDone;
                    }
                }
                // Solar is hit on a roll above 4 and only while it is positive, sized 0 to
                // Solar_Maximum / 3 + 1 and clamped at 0.
                if (damage > 0 && Common.TheDice.nextInt(10) > 4 && (targetShipModel.Solar > 0)) {
                    solarDamage = Common.TheDice.nextInt((int) (targetShipModel.Solar_Maximum / 3) + 2);
                    targetShipModel.Solar -= solarDamage;
                    Log.d("com.renrolix.games.startraders", "Solar damage: " + solarDamage);
                    if (targetShipModel.Solar <= 0)
                        targetShipModel.Solar = 0;

                    damageDone += solarDamage;
                    damage -= solarDamage;
                }
                // The crew test uses damage >= 0, so it still fires when the budget is exactly
                // spent. The size is 0 to Crew / 3 + 1 from the current crew; with 1 crew left a
                // draw of 1 wounds the captain.
                if (damage >= 0 && Common.TheDice.nextInt(10) > 3 && (targetShipModel.Crew > 0)) {
                    crewDamage = Common.TheDice.nextInt((int) (targetShipModel.Crew / 3) + 2);
                    damageDone += crewDamage;
                    damage -= crewDamage;
                    if (crewDamage >= targetShipModel.Crew) {
                        // Not enough crew to absorb the hit: the captain is wounded
                        if (playerShot) {
                            Log.d("com.renrolix.games.startraders", "Player Captain damage: ");
                            mCharacterModel.Health--;
                            PlayerCaptainWounded = true;
                            CharacterRequiresSaveToDb = true;
                        } else {
                            Log.d("com.renrolix.games.startraders", "Computer Captain damage: ");
                            hCharacterModel.Health--;
                            ComputerCaptainWounded = true;
                        }

                        // Both captains are checked, the player's first, because the wound just
                        // dealt may have brought either to 0.
                        if (mCharacterModel.Health <= 0) {
                            mCharacterModel.Health = 0;
                            CombatIsOver = true;
                            CharacterDefeated = true;
                            return damageDone;
                        }
                        if (hCharacterModel.Health <= 0) {
                            hCharacterModel.Health = 0;
                            CombatIsOver = true;
                            ComputerDefeated = true;
                            return damageDone;
                        }
                    } else {
                        targetShipModel.Crew -= crewDamage;
                        Log.d("com.renrolix.games.startraders", "Crew damage: " + crewDamage);
                    }
                }

                // The hull is hit on a roll above 5, sized 0 to Hull_Maximum / 5, so Hull_Maximum
                // 30 allows up to 6. The amount counts toward the total and the budget even when
                // the armor rule leaves Hull untouched.
                if (damage > 0 && Common.TheDice.nextInt(10) > 5) {
                    hullDamage = Common.TheDice.nextInt((int) (targetShipModel.Hull_Maximum / 5) + 1);
                    if (((targetShipModel.Hull - hullDamage) > targetShipModel.Armor) || (targetShipModel.Armor == 0)) {
                        targetShipModel.Hull -= hullDamage;
                        Log.d("com.renrolix.games.startraders", "Hull damage: " + hullDamage);
                    }

                    damageDone += hullDamage;
                    damage -= hullDamage;
                    if (targetShipModel.Hull <= 0) {
                        targetShipModel.Hull = 0;
                        CombatIsOver = true;
                        if (playerShot) {
                            CharacterDefeated = true;
                            return damageDone;
                        } else {
                            ComputerDefeated = true;
                            return damageDone;
                        }
                    }
                }
            }
        }
        // 0 when no torpedo was available or no shockwave step succeeded.
        return damageDone;
    }

    /**
     * Builds both sides' totals for a pair of moves, player move first and enemy move second, and
     * returns DiceTest's margin; the first matching pair wins, and an unmatched pair returns 0
     * without rolling. In most branches the player's total is DiceTest's first argument, so a
     * positive result favours the player. Where the enemy fires guns or torpedoes at a player who
     * moves away, closes or skips, the enemy's total is passed first.
     */
    private int TestCombatDice(int PC, int NPC) {
        int bonus = 0;
        if ((PC == MOVE_CLOSE) && (NPC == MOVE_DISTANCE)) {
            // Player pursues a retreating enemy
            bonus = (mCharacterModel.Pilot * 1) + mCharacterModel.Tactics
                    + ((CombatRange > RANGE_MEDIUM) ? mShipModel.Solar : mShipModel.Engines);
            // Above medium, that is at long range, the chase draws on Solar instead of Engines;
            // Upgrade_Solar 6 adds 8 to the player's pursuit.
            if (mShipModel.Upgrade_Solar == 6)
                bonus += 8;
            // Agility multiplies the pilot skill: Pilot 4, Tactics 3, Engines 10 and agility 1
            // give 4 + 3 + 10 + 4 = 21 at medium range.
            bonus += mShipModel.ShipAgile * mCharacterModel.Pilot;
            // The enemy evades with Stealth, Tactics, the same Solar or Engines pick, and speed
            // times Stealth.
            bonus = DiceTest((bonus), (hCharacterModel.Stealth + hCharacterModel.Tactics
                    + ((CombatRange > RANGE_MEDIUM) ? hShipModel.Solar
                    : hShipModel.Engines) + hShipModel.ShipSpeed * hCharacterModel.Stealth));
        } else if ((PC == MOVE_DISTANCE) && (NPC == MOVE_CLOSE)) {
            // Enemy pursues the retreating player
            bonus = (hCharacterModel.Pilot * 1)
                    + hCharacterModel.Tactics
                    + ((CombatRange > RANGE_MEDIUM) ? hShipModel.Solar
                    : hShipModel.Engines);
            bonus += hShipModel.ShipAgile * hCharacterModel.Pilot;
            // The player's evasion is passed first here, so a positive result means the player
            // kept the distance; Upgrade_Armor 6 adds 8 to it.
            bonus = DiceTest(
                    (mCharacterModel.Stealth + mCharacterModel.Tactics
                            + ((CombatRange > RANGE_MEDIUM) ? mShipModel.Solar
                            : mShipModel.Engines)
                            + ((mShipModel.Upgrade_Armor == 6) ? 8 : 0) + mShipModel.ShipSpeed
                            * mCharacterModel.Stealth), bonus);
        } else if ((PC == MOVE_GUNS)
                && ((NPC == MOVE_DISTANCE) || (NPC == MOVE_DISENGAGE))) {
            // Gunnery total: half the Guns, a readiness term, Pilot, Tactics, 3 and the range
            // modifier. The readiness term sums the crew ratio and a tenth of morale, halves it,
            // then multiplies by 20: a full crew with morale 10 gives 20. With Guns 12, Pilot 4
            // and Tactics 3 at short range the total is 6 + 20 + 4 + 3 + 3 + 18 = 54.
            bonus = ((mShipModel.Guns / 2) + ((mShipModel.Crew / mShipModel.Crew_Maximum) + (mShipModel.ShipMorale / 10)) / 2 * 20) + mCharacterModel.Pilot
                    + mCharacterModel.Tactics + 3 + ShootingRangeBonus[CombatRange];

            // The enemy dodges with Solar or Engines by range, Tactics, Stealth and twice its
            // Pilot, plus 8 keyed to the player's Upgrade_Solar.
            bonus = DiceTest(
                    bonus,
                    ((CombatRange > RANGE_MEDIUM)
                            ? hShipModel.Solar
                            : hShipModel.Engines)
                            + hCharacterModel.Tactics
                            + hCharacterModel.Stealth
                            + hCharacterModel.Pilot
                            * 2
                            + ((mShipModel.Upgrade_Solar == 6) ? 8 : 0));
        } else if ((NPC == MOVE_GUNS)
                && ((PC == MOVE_DISTANCE) || (PC == MOVE_DISENGAGE))) {
            // Enemy gunnery at a player moving away, with the enemy's total first. The player
            // dodges with Quickness rather than Stealth, and Upgrade_Armor 6 adds 8.
            bonus = ((hShipModel.Guns / 2) + ((hShipModel.Crew / hShipModel.Crew_Maximum) + (hShipModel.ShipMorale / 10)) / 2 * 20) + hCharacterModel.Pilot
                    + hCharacterModel.Tactics + 3 + ShootingRangeBonus[CombatRange];

            bonus = DiceTest(bonus,
                    ((CombatRange > RANGE_MEDIUM)
                            ? mShipModel.Solar
                            : mShipModel.Engines)
                            + mCharacterModel.Tactics
                            + mCharacterModel.Quickness
                            + (mCharacterModel.Pilot * 2)
                            + ((mShipModel.Upgrade_Armor == 6) ? 8 : 0));
        } else if ((PC == MOVE_GUNS) && (NPC == MOVE_CLOSE)) {
            // Shooting at a closing target swaps the +3 for -2, and the target doubles its Tactics
            // when dodging.
            bonus = ((mShipModel.Guns / 2) + ((mShipModel.Crew / mShipModel.Crew_Maximum) + (mShipModel.ShipMorale / 10)) / 2 * 20)
                    + mCharacterModel.Pilot + mCharacterModel.Tactics - 2
                    + ShootingRangeBonus[CombatRange];

            bonus = DiceTest(
                    bonus,
                    ((CombatRange > RANGE_MEDIUM)
                            ? hShipModel.Solar
                            : hShipModel.Engines)
                            + (hCharacterModel.Tactics * 2)
                            + hCharacterModel.Stealth + hCharacterModel.Pilot);
        } else if ((NPC == MOVE_GUNS) && (PC == MOVE_CLOSE)) {
            // Enemy version of the closing-target shot, with the enemy's total first.
            bonus = ((hShipModel.Guns / 2) + ((hShipModel.Crew / hShipModel.Crew_Maximum) + (hShipModel.ShipMorale / 10)) / 2 * 20)
                    + hCharacterModel.Pilot + hCharacterModel.Tactics - 2
                    + ShootingRangeBonus[CombatRange];
            bonus = DiceTest(
                    bonus,
                    ((CombatRange > RANGE_MEDIUM)
                            ? mShipModel.Solar
                            : mShipModel.Engines)
                            + (mCharacterModel.Tactics * 2)
                            + mCharacterModel.Stealth + mCharacterModel.Pilot);
        } else if ((PC == MOVE_GUNS) && (NPC == MOVE_SKIP)) {
            // Shooting at a target that makes no movement roll: no fixed modifier, but agility
            // times Pilot is added on both sides.
            bonus = ((mShipModel.Guns / 2) + ((mShipModel.Crew / mShipModel.Crew_Maximum) + (mShipModel.ShipMorale / 10)) / 2 * 20) + mCharacterModel.Pilot
                    + mCharacterModel.Tactics + ShootingRangeBonus[CombatRange]
                    + (mShipModel.ShipAgile * mCharacterModel.Pilot);

            bonus = DiceTest(bonus, ((CombatRange > RANGE_MEDIUM)
                    ? hShipModel.Solar
                    : hShipModel.Engines)
                    + hCharacterModel.Tactics
                    + hCharacterModel.Stealth
                    + hCharacterModel.Pilot
                    * 2
                    + (hShipModel.ShipAgile * hCharacterModel.Pilot));
        } else if ((NPC == MOVE_GUNS) && (PC == MOVE_SKIP)) {
            // The enemy's stationary-target shot uses Stealth where the player's version uses
            // Pilot, and its total is passed first.
            bonus = ((hShipModel.Guns / 2) + ((hShipModel.Crew / hShipModel.Crew_Maximum) + (hShipModel.ShipMorale / 10)) / 2 * 20) + hCharacterModel.Stealth
                    + hCharacterModel.Tactics + ShootingRangeBonus[CombatRange]
                    + (hShipModel.ShipAgile * hCharacterModel.Pilot);

            bonus = DiceTest(bonus, ((CombatRange > RANGE_MEDIUM)
                    ? mShipModel.Solar
                    : mShipModel.Engines)
                    + mCharacterModel.Tactics
                    + mCharacterModel.Stealth
                    + (mCharacterModel.Pilot * 2)
                    + (mShipModel.ShipAgile * mCharacterModel.Pilot));
        } else if ((PC == MOVE_TORPS)
                && ((NPC == MOVE_DISTANCE) || (NPC == MOVE_DISENGAGE))) {
            // Torpedo totals replace the gun count with the readiness term and use the torpedo
            // range table; Upgrade_Torp 1 adds 10 and speed times Stealth helps the launcher.
            bonus = ((mShipModel.Crew / mShipModel.Crew_Maximum) + (mShipModel.ShipMorale / 10)) / 2 * 20 + mCharacterModel.Pilot
                    + mCharacterModel.Tactics + 3 + ShootingTorpBonus[CombatRange];

            if (mShipModel.Upgrade_Torp == 1)
                bonus += 10;
            bonus += mShipModel.ShipSpeed * mCharacterModel.Stealth;

            bonus = DiceTest(bonus, ((CombatRange > RANGE_MEDIUM)
                    ? hShipModel.Solar
                    : hShipModel.Engines)
                    + hCharacterModel.Stealth
                    + hCharacterModel.Tactics
                    + hCharacterModel.Pilot
                    + hShipModel.ShipSpeed
                    * hCharacterModel.Stealth);
        } else if ((NPC == MOVE_TORPS)
                && ((PC == MOVE_DISTANCE) || (PC == MOVE_DISENGAGE))) {
            // Enemy torpedo at a retreating player, with the enemy's total first and no upgrade
            // bonuses.
            bonus = ((hShipModel.Crew / hShipModel.Crew_Maximum) + (hShipModel.ShipMorale / 10)) / 2 * 20 + hCharacterModel.Pilot
                    + hCharacterModel.Tactics + 3 + ShootingTorpBonus[CombatRange]
                    + hShipModel.ShipSpeed * hCharacterModel.Stealth;

            bonus = DiceTest(bonus, ((CombatRange > RANGE_MEDIUM)
                    ? mShipModel.Solar
                    : mShipModel.Engines)
                    + mCharacterModel.Stealth
                    + mCharacterModel.Tactics
                    + mCharacterModel.Pilot
                    + mShipModel.ShipSpeed
                    * mCharacterModel.Stealth);
        } else if ((PC == MOVE_TORPS) && (NPC == MOVE_CLOSE)) {
            // Torpedo at a closing target: Stealth replaces Pilot and -2 replaces +3. Upgrade_Torp
            // 1 or 3 add 10 each, and as Upgrade_Torp holds one value only one of them can apply.
            bonus = ((mShipModel.Crew / mShipModel.Crew_Maximum) + (mShipModel.ShipMorale / 10)) / 2 * 20 + mCharacterModel.Stealth
                    + mCharacterModel.Tactics - 2 + ShootingTorpBonus[CombatRange]
                    + mShipModel.ShipAgile * mCharacterModel.Pilot;
            if (mShipModel.Upgrade_Torp == 1)
                bonus += 10;
            if (mShipModel.Upgrade_Torp == 3)
                bonus += 10;
            // A closing enemy resists with Strength among its terms.
            bonus = DiceTest(
                    bonus,
                    ((CombatRange > RANGE_MEDIUM)
                            ? hShipModel.Solar
                            : hShipModel.Engines)
                            + hCharacterModel.Tactics
                            + hCharacterModel.Strength
                            + hCharacterModel.Stealth
                            + (hShipModel.ShipAgile * hCharacterModel.Pilot));
        } else if ((NPC == MOVE_TORPS) && (PC == MOVE_CLOSE)) {
            bonus = ((hShipModel.Crew / hShipModel.Crew_Maximum) + (hShipModel.ShipMorale / 10)) / 2 * 20 + hCharacterModel.Stealth
                    + hCharacterModel.Tactics - 2 + ShootingTorpBonus[CombatRange]
                    + hShipModel.ShipAgile * hCharacterModel.Pilot;

            bonus = DiceTest(bonus, ((CombatRange > RANGE_MEDIUM)
                    ? mShipModel.Solar
                    : mShipModel.Engines)
                    + mCharacterModel.Tactics
                    + mCharacterModel.Strength
                    + mCharacterModel.Stealth
                    + mShipModel.ShipAgile * mCharacterModel.Pilot);
        } else if ((PC == MOVE_TORPS) && (NPC == MOVE_SKIP)) {
            // Torpedo at a target that makes no movement roll; here only Upgrade_Torp 3 adds 10.
            bonus = ((mShipModel.Crew / mShipModel.Crew_Maximum) + (mShipModel.ShipMorale / 10)) / 2 * 20 + mCharacterModel.Pilot
                    + mCharacterModel.Tactics + ShootingTorpBonus[CombatRange];
            if (mShipModel.Upgrade_Torp == 3)
                bonus += 10;
            bonus = DiceTest(
                    bonus,
                    ((CombatRange > RANGE_MEDIUM)
                            ? hShipModel.Solar
                            : hShipModel.Engines)
                            + hCharacterModel.Stealth
                            + hCharacterModel.Tactics
                            + hCharacterModel.Pilot);
        } else if ((NPC == MOVE_TORPS) && (PC == MOVE_SKIP)) {
            bonus = ((hShipModel.Crew / hShipModel.Crew_Maximum) + (hShipModel.ShipMorale / 10)) / 2 * 20 + hCharacterModel.Pilot
                    + hCharacterModel.Tactics + ShootingTorpBonus[CombatRange];

            // The player's dodge adds 6 more Pilot with a pilot officer and 10 with Upgrade_Solar
            // 6.
            bonus = DiceTest(bonus, ((CombatRange > RANGE_MEDIUM)
                    ? mShipModel.Solar
                    : mShipModel.Engines)
                    + (mCharacterModel.Stealth + mCharacterModel.Tactics + ((mCharacterModel.hasPilotOfficer) ? mCharacterModel.Pilot + 6
                    : mCharacterModel.Pilot))
                    + ((mShipModel.Upgrade_Solar == 6) ? 10 : 0));
        } else if ((PC == MOVE_RAM) && (NPC == MOVE_DISTANCE)) {
            // Ram total: Engines, Warrior, Strength, readiness, agility times Pilot, and upgrades:
            // Upgrade_Armor 1 +10, 3 +21 or 6 +8, and Upgrade_Torp 10 +7. A military officer
            // counts Warrior a second time. Upgrade_Armor holds a single value, so at most one of
            // its terms applies.
            bonus = ((mShipModel.Engines)
                    + mCharacterModel.Warrior
                    + mCharacterModel.Strength
                    + ((mShipModel.Crew / mShipModel.Crew_Maximum) + (mShipModel.ShipMorale / 10)) / 2 * 20
                    + ((mShipModel.Upgrade_Armor == 1) ? 10 : 0)
                    + ((mShipModel.Upgrade_Armor == 3) ? 21 : 0)
                    + ((mShipModel.Upgrade_Torp == 10) ? 7 : 0)
                    + ((mShipModel.Upgrade_Armor == 6) ? 8 : 0) + ((mCharacterModel.hasMilOfficer) ? mCharacterModel.Warrior : 0)
                    + mShipModel.ShipAgile * mCharacterModel.Pilot);

            // The target escapes the ram with Pilot, Stealth, Engines, readiness and agility times
            // Pilot.
            bonus = DiceTest(
                    bonus,
                    (hCharacterModel.Pilot
                            + hCharacterModel.Stealth
                            + hShipModel.Engines
                            + ((hShipModel.Crew / hShipModel.Crew_Maximum) + (hShipModel.ShipMorale / 10)) / 2 * 20 + hShipModel.ShipAgile
                            * hCharacterModel.Pilot));
        } else if ((PC == MOVE_DISTANCE) && (NPC == MOVE_RAM)) {
            // Enemy ram against a player moving away; the player's evasion is passed first, so a
            // result below -3 means the ram lands.
            bonus = ((hShipModel.Engines) + hCharacterModel.Warrior
                    + hCharacterModel.Strength
                    + ((hShipModel.Crew / hShipModel.Crew_Maximum) + (hShipModel.ShipMorale / 10)) / 2 * 20 + hShipModel.ShipAgile
                    * hCharacterModel.Pilot);

            // The player's evasion gains from Upgrade_Armor 4, 10, 6, 1 or 3 and from
            // Upgrade_Board 8.
            bonus = DiceTest(
                    (mCharacterModel.Pilot
                            + mCharacterModel.Stealth + mShipModel.Engines
                            + ((mShipModel.Crew / mShipModel.Crew_Maximum) + (mShipModel.ShipMorale / 10)) / 2 * 20
                            + ((mShipModel.Upgrade_Armor == 4) ? 11 : 0)
                            + ((mShipModel.Upgrade_Armor == 10) ? 5 : 0)
                            + ((mShipModel.Upgrade_Armor == 6) ? 5 : 0)
                            + mShipModel.ShipAgile * mCharacterModel.Pilot
                            + ((mShipModel.Upgrade_Armor == 1) ? 8 : 0)
                            + ((mShipModel.Upgrade_Armor == 3) ? 14 : 0)
                            + ((mShipModel.Upgrade_Board == 8) ? 12 : 0)), bonus);
        } else if ((PC == MOVE_BOARD) && (NPC == MOVE_DISTANCE)) {
            // Boarding total: Warrior counts twice and Hold_Weapons three times, plus bonuses for
            // Upgrade_Board 1, 3 or 4 and Upgrade_Crew 9.
            bonus = ((mShipModel.Engines)
                    + mCharacterModel.Warrior * 2
                    + mCharacterModel.Strength
                    + mCharacterModel.Stealth
                    + ((mShipModel.Crew / mShipModel.Crew_Maximum) + (mShipModel.ShipMorale / 10)) / 2 * 20
                    + mShipModel.Hold_Weapons
                    * 3
                    + ((mShipModel.Upgrade_Board == 3) ? 20 : 0)
                    + ((mShipModel.Upgrade_Board == 1) ? 7 : 0)
                    + ((mShipModel.Upgrade_Crew == 9) ? 15 : 0)
                    + ((mShipModel.Upgrade_Board == 4) ? 8 : 0));
            // The defender resists with twice its Pilot, Tactics, Stealth, Hull and Engines, so
            // large hulls are harder to board.
            bonus = DiceTest(
                    bonus,
                    (hCharacterModel.Pilot
                            * 2 + hCharacterModel.Tactics + hCharacterModel.Stealth
                            + hShipModel.Hull + hShipModel.Engines + ((hShipModel.Crew / hShipModel.Crew_Maximum) + (hShipModel.ShipMorale / 10)) / 2 * 20));
        } else if ((PC == MOVE_DISTANCE) && (NPC == MOVE_BOARD)) {
            // The enemy's boarding adds (Upgrade_Board + 1) x 3 for any upgrade value, so a value
            // of 0 still adds 3.
            bonus = ((hShipModel.Engines) + hCharacterModel.Warrior * 2
                    + hCharacterModel.Strength
                    + hCharacterModel.Stealth
                    + ((hShipModel.Crew / hShipModel.Crew_Maximum) + (hShipModel.ShipMorale / 10)) / 2 * 20 + hShipModel.Hold_Weapons
                    * 3 + (hShipModel.Upgrade_Board + 1) * 3);
            // The player's resistance counts Upgrade_Board 4 twice, 10 and 6, so that level adds
            // 16.
            bonus = DiceTest(
                    (mCharacterModel.Pilot
                            * 2 + mCharacterModel.Tactics + mCharacterModel.Stealth
                            + mShipModel.Hull + mShipModel.Engines + ((mShipModel.Crew / mShipModel.Crew_Maximum) + (mShipModel.ShipMorale / 10)) / 2 * 20 + ((mShipModel.Upgrade_Board == 2) ? 14 : 0)
                            + ((mShipModel.Upgrade_Board == 4) ? 10 : 0) + ((mShipModel.Upgrade_Board == 6) ? 6 : 0)
                            + ((mShipModel.Upgrade_Board == 4) ? 6 : 0)
                            + ((mShipModel.Upgrade_Crew == 9) ? 12 : 0)), bonus);
        } else if ((PC == MOVE_BOARD) && (NPC == MOVE_BOARD)) {
            // Mutual boarding: both sides add Crew / 12. The player's total is passed first, so a
            // positive result means the player's party wins.
            bonus = ((hShipModel.Engines)
                    + hCharacterModel.Warrior * 2
                    + hCharacterModel.Strength
                    + hCharacterModel.Stealth
                    + ((hShipModel.Crew / hShipModel.Crew_Maximum) + (hShipModel.ShipMorale / 10)) / 2 * 20
                    + (hShipModel.Hold_Weapons * 3) + (hShipModel.Upgrade_Board + 1) * 3
                    + hShipModel.Crew / 12);

            // The player's total doubles Strength with Upgrade_Board 11 and counts Upgrade_Board 4
            // twice, 10 and 18, adding 28.
            bonus = DiceTest(
                    ((mCharacterModel.hasMilOfficer) ? mCharacterModel.Warrior : 0)
                            + ((mCharacterModel.Warrior * 2)
                            + ((mShipModel.Upgrade_Board == 11) ? 2 : 1)
                            * mCharacterModel.Strength + mCharacterModel.Stealth
                            + mShipModel.Engines
                            + ((mShipModel.Crew / mShipModel.Crew_Maximum) + (mShipModel.ShipMorale / 10)) / 2 * 20
                            + mShipModel.Hold_Weapons * 3 + mShipModel.Crew
                            / 12
                            + ((mShipModel.Upgrade_Board == 2) ? 9 : 0)
                            + ((mShipModel.Upgrade_Board == 6) ? 6 : 0)
                            + ((mShipModel.Upgrade_Board == 4) ? 10 : 0)
                            + ((mShipModel.Upgrade_Board == 4) ? 18 : 0)
                            + ((mShipModel.Upgrade_Crew == 9) ? 12 : 0)), bonus);
        }
        // 0 when no pair matched.
        return bonus;
    }

    /**
     * Resolves the player's attempt to open range against the enemy's chosen move. Range is
     * contested with the DISTANCE/CLOSE pair, where above 3 the player opens a step and below -3
     * the enemy closes one. Enemy fire is resolved separately from the range change, so the player
     * can gain range and still be hit in the same call.
     */
    public void Range_Distance() {
        Calculate_Computer_Turn();
        CombatRound++;

        // When both ships pull apart there is no roll, and the range grows by one step
        // unconditionally.
        if (mComputerTurn == MOVE_DISTANCE) {
            // DISTANCE
            TurnResults = String.format(
                    "%s both put distance between them %s",
                    mShipModel.ShipDisplayName, hShipModel.ShipDisplayName);
            CombatRange++;
        } else if (mComputerTurn == MOVE_CLOSE) {
            // CLOSE
            int res = TestCombatDice(MOVE_DISTANCE, MOVE_CLOSE);
            // A margin within plus or minus 3 leaves the range as it is: res 5 moves medium (2) to
            // long (3), res -5 moves it to short (1).
            if (res > 3) {
                TurnResults = String.format("%s gained range on %s",
                        mShipModel.ShipDisplayName, hShipModel.ShipDisplayName);
                CombatRange++;
            } else if (res < -3) {
                TurnResults = String.format("%s is closing in on %s",
                        hShipModel.ShipDisplayName, mShipModel.ShipDisplayName);
                CombatRange--;
            } else {
                TurnResults = String.format("%s fought to escape %s",
                        mShipModel.ShipDisplayName, hShipModel.ShipDisplayName);
            }
        } else if ((mComputerTurn == MOVE_GUNS)
                || (mComputerTurn == MOVE_CRIPPLE)
                || (mComputerTurn == MOVE_DECK)) {
            // res decides whether the enemy's shot lands, res2 decides the range, and each comes
            // from its own roll. In this gunnery pair the enemy's total is passed to DiceTest
            // first.
            int res = TestCombatDice(MOVE_DISTANCE, MOVE_GUNS);

            int res2 = TestCombatDice(MOVE_DISTANCE, MOVE_CLOSE);
            // Both outcomes add a second round to the counter, so this branch advances CombatRound
            // by two.
            if (res2 > 3) {
                CombatRound++;
                TurnResults = String.format("%s gained range on %s",
                        mShipModel.ShipDisplayName, hShipModel.ShipDisplayName);
                CombatRange++;
            } else {
                CombatRound++;
                TurnResults = String.format("%s maintained range with %s",
                        hShipModel.ShipDisplayName, mShipModel.ShipDisplayName);
            }

            // A negative res fires with its magnitude as the shot, so res -9 gives Shot 9; the
            // firing mode follows the enemy's choice.
            if (res < 0) {
                int gunsfired = 0;
                if (mComputerTurn == MOVE_DECK) {
                    gunsfired = inflictGunDamage((res * -1), hShipModel, mShipModel, false, true, mCharacterModel);
                    // At contact a second call aims the enemy's guns at the enemy's own ship and
                    // captain with half the shot ((res / -1) / 2, so -9 gives 4); its return
                    // replaces gunsfired in the message.
                    if (CombatRange == RANGE_ZERO)
                        gunsfired = inflictGunDamage((res / -1) / 2, hShipModel, hShipModel, false, true, hCharacterModel);
                }
                else if (mComputerTurn == MOVE_CRIPPLE) {
                    gunsfired = inflictGunDamage((res * -1), hShipModel, mShipModel, true, false, mCharacterModel);
                    if (CombatRange == RANGE_ZERO)
                        gunsfired = inflictGunDamage((res / -1) / 2, hShipModel, hShipModel, true, false, hCharacterModel);
                }
                else if (mComputerTurn == MOVE_GUNS) {
                    gunsfired = inflictGunDamage((res * -1), hShipModel, mShipModel, false, false, mCharacterModel);
                    if (CombatRange == RANGE_ZERO)
                        gunsfired = inflictGunDamage((res / -1) / 2, hShipModel, hShipModel, false, false, hCharacterModel);
                }
                // Appended to the range text set just above.
                TurnResults += String.format(" ... and %s opened fire on %s doing %d damage", hShipModel.ShipDisplayName,
                        mShipModel.ShipDisplayName, gunsfired);
            } else {
                TurnResults += String.format(" ... and %s opened fire on %s but missed", hShipModel.ShipDisplayName,
                        mShipModel.ShipDisplayName);
            }
        } else if (mComputerTurn == MOVE_TORPS) {
            // res settles the torpedo and res2 the range. Only res below -3 launches, so the enemy
            // keeps its torpedo on any other result.
            int res = TestCombatDice(MOVE_DISTANCE, MOVE_TORPS);
            int res2 = TestCombatDice(MOVE_DISTANCE, MOVE_CLOSE);
            int res3 = 0;
            if (res < -3) {
                res3 = inflictTorpDamage((res * -1), hShipModel, mShipModel);
                // These messages use +=, so they follow whatever TurnResults already held.
                TurnResults += String.format("%s sent a deadly torpedo into %s for %d damage", hShipModel.ShipDisplayName,
                        mShipModel.ShipDisplayName, res3);
            } else {
                TurnResults += String.format("%s wasted a torpedo on %s's solar wake", hShipModel.ShipDisplayName,
                        mShipModel.ShipDisplayName);
            }

            // Above 3 the player gains a step of range regardless of the torpedo's outcome.
            if (res2 > 3) {
                TurnResults += String.format(" ... and %s retreated from the missile fire %s",
                        mShipModel.ShipDisplayName, hShipModel.ShipDisplayName);
                CombatRange++;
            } else {
                TurnResults += String.format(" ... and %s maintained range with %s",
                        mShipModel.ShipDisplayName, hShipModel.ShipDisplayName);
            }
        } else if ((mComputerTurn == MOVE_RAM) && (CombatRange == RANGE_SHORT)) {
            // The AI picks RAM only at short range, the pirate case, which this branch requires.
            int res = TestCombatDice(MOVE_DISTANCE, MOVE_RAM);
            int res2 = TestCombatDice(MOVE_DISTANCE, MOVE_CLOSE);
            if (res < -3) {
                CombatRange++;
                // A landed ram pushes the ships one step apart, then the enemy rams with the full
                // margin and its own ship takes a counter-hit from the player's ship at half of
                // it: res -8 gives 8 and 4.
                int damage = inflictRamDamage((res * -1), hShipModel,
                        mShipModel, hCharacterModel, mCharacterModel);
                int damage2 = inflictRamDamage((res * -1) / 2, mShipModel,
                        hShipModel, mCharacterModel, hCharacterModel);
                TurnResults += String.format("%s rammed her prow into %s for %d damage and took %d damage herself",
                        hShipModel.ShipDisplayName, mShipModel.ShipDisplayName, damage, damage2);
            } else {
                TurnResults += String.format("%s's attemped ramming action goes wide of %s",
                        hShipModel.ShipDisplayName, mShipModel.ShipDisplayName);
                // After a missed ram, the separate range roll can still let the player open a
                // step.
                if (res2 > 3) {
                    TurnResults += String.format(" ... and %s managed to gain range %s",
                            mShipModel.ShipDisplayName, hShipModel.ShipDisplayName);
                    CombatRange++;
                } else {
                    TurnResults += String.format(" ... and %s kept pace with %s",
                            hShipModel.ShipDisplayName, mShipModel.ShipDisplayName);
                }
            }
        } else if (mComputerTurn == MOVE_BOARD) {
            // The enemy boards on a margin below -3; above 3 the player beats the attempt off and
            // gains a step of range.
            int res = TestCombatDice(MOVE_DISTANCE, MOVE_BOARD);
            if (res < -3) {
                // Boarding pulls short range into contact; from medium or long range the range
                // stays where it is.
                if (CombatRange == RANGE_SHORT)
                    CombatRange--;
                // This first call is the captain duel, with both characters given; its -1 return
                // is ignored.
                inflictBoardingDamage((res * -1),
                        hShipModel, mShipModel, hCharacterModel,
                        mCharacterModel, false);
                // If the margin is smaller than the enemy crew, the parties strike with each
                // captain's Warrior as the shot; otherwise each side uses a flat 4. The player's
                // counter-party runs with TemporaryPower true.
                if ((res * -1) < hShipModel.Crew) {
                    int boardingHits = inflictBoardingDamage(
                            hCharacterModel.Warrior, hShipModel, mShipModel,
                            null, null, false);
                    int boardedHits = inflictBoardingDamage(
                            mCharacterModel.Warrior, mShipModel, hShipModel,
                            null, null, true);
                    // Assigned rather than appended, replacing any earlier text.
                    TurnResults = String
                            .format("%s's attack party boarded %s and inflicted %d damage suffering only %d hits themselves",
                                    hShipModel.ShipDisplayName, mShipModel.ShipDisplayName,
                                    boardingHits, boardedHits);
                } else {
                    int boardingHits = inflictBoardingDamage(4, hShipModel, mShipModel, null, null,
                            false);
                    int boardedHits = inflictBoardingDamage(4, mShipModel, hShipModel, null, null,
                            true);
                    TurnResults = String
                            .format("%s's attack party boarded %s and inflicted %d damage but was interruped by a duel and suffered %d damage themselves",
                                    hShipModel.ShipDisplayName, mShipModel.ShipDisplayName,
                                    boardingHits, boardedHits);
                }
            } else if (res > 3) {
                TurnResults = String.format("%s repelled an attack team from %s and gained range",
                        mShipModel.ShipDisplayName, hShipModel.ShipDisplayName);
                CombatRange++;
            } else {
                TurnResults = String.format("%s maintained range and held off an attack team from %s",
                        mShipModel.ShipDisplayName, hShipModel.ShipDisplayName);
            }
        }
    }

    /**
     * Resolves the player's attempt to close. The enemy chooses before EnemyWasAttacked is raised,
     * so the flag shapes its choices from the next move on. Range is contested with the
     * CLOSE/DISTANCE pair, where above 3 the player closes a step. An enemy RAM or BOARD choice
     * matches no branch, so only the flag and the round counter change.
     */
    public void Range_Close() {
        Calculate_Computer_Turn();
        hCharacterModel.EnemyWasAttacked = true;
        CombatRound++;
        // When both ships close there is no roll, and the range drops one step.
        if (mComputerTurn == MOVE_CLOSE) {
            // CLOSE
            CombatRange--;
            TurnResults = String.format("%s and %s closed on each other",
                    mShipModel.ShipDisplayName, hShipModel.ShipDisplayName);
        } else if (mComputerTurn == MOVE_DISTANCE) {
            // DISTANCE
            int res = TestCombatDice(MOVE_CLOSE, MOVE_DISTANCE);
            // Above 3 the player closes a step; below -3 the enemy opens one; otherwise the range
            // holds.
            if (res > 3) {
                CombatRange--;
                TurnResults = String.format("%s closes in on a wary %s",
                        mShipModel.ShipDisplayName, hShipModel.ShipDisplayName);
            } else if (res < -3) {
                TurnResults = String.format("%s gained range on %s",
                        hShipModel.ShipDisplayName, mShipModel.ShipDisplayName);
                CombatRange++;
            } else {
                TurnResults = String.format("%s fought to close on %s",
                        mShipModel.ShipDisplayName, hShipModel.ShipDisplayName);
            }
        } else if (mComputerTurn == MOVE_DISENGAGE) {
            // A disengaging enemy is contested the same way, but winning by more than 3 ends the
            // combat instead of opening range.
            int res = TestCombatDice(MOVE_CLOSE, MOVE_DISTANCE);
            if (res > 3) {
                CombatRange--;
                TurnResults = String.format("%s closes on %s as it attempts to flee",
                        mShipModel.ShipDisplayName, hShipModel.ShipDisplayName);
            } else if (res < -3) {
                TurnResults = String.format("%s escaped %s", hShipModel.ShipDisplayName,
                        mShipModel.ShipDisplayName);
                CombatIsOver = true;
            } else {
                TurnResults = String.format("%s fought to escape %s", hShipModel.ShipDisplayName,
                        mShipModel.ShipDisplayName);
            }
        } else if ((mComputerTurn == MOVE_GUNS) || (mComputerTurn == MOVE_CRIPPLE)
                || (mComputerTurn == MOVE_DECK)) {
            // res decides enemy fire and res2 the range; as in Range_Distance, CombatRound gains a
            // second increment on either outcome.
            int res = TestCombatDice(MOVE_CLOSE, MOVE_GUNS);

            int res2 = TestCombatDice(MOVE_CLOSE, MOVE_DISTANCE);
            if (res2 > 3) {
                CombatRound++;
                TurnResults = String.format("%s closed under fire from %s",
                        mShipModel.ShipDisplayName, hShipModel.ShipDisplayName);
                CombatRange--;
            } else {
                CombatRound++;
                TurnResults = String.format("%s maintained range with %s",
                        hShipModel.ShipDisplayName, mShipModel.ShipDisplayName);
            }

            // Same fire resolution as in Range_Distance, including the half-shot call at contact
            // that aims the enemy's guns at its own ship.
            if (res < 0) {
                int gunsfired = 0;
                if (mComputerTurn == MOVE_DECK) {
                    gunsfired = inflictGunDamage((res * -1), hShipModel, mShipModel, false, true, mCharacterModel);
                    if (CombatRange == RANGE_ZERO)
                        gunsfired = inflictGunDamage((res / -1) / 2, hShipModel, hShipModel, false, true, hCharacterModel);
                }
                else if (mComputerTurn == MOVE_CRIPPLE) {
                    gunsfired = inflictGunDamage((res * -1), hShipModel, mShipModel, true, false, mCharacterModel);
                    if (CombatRange == RANGE_ZERO)
                        gunsfired = inflictGunDamage((res / -1) / 2, hShipModel, hShipModel, true, false, hCharacterModel);
                }
                else if (mComputerTurn == MOVE_GUNS) {
                    gunsfired = inflictGunDamage((res * -1), hShipModel, mShipModel, false, false, mCharacterModel);
                    if (CombatRange == RANGE_ZERO)
                        gunsfired = inflictGunDamage((res / -1) / 2, hShipModel, hShipModel, false, false, hCharacterModel);
                }
                TurnResults += String.format(" ... and %s opened fire on %s doing %d damage", hShipModel.ShipDisplayName,
                        mShipModel.ShipDisplayName, gunsfired);
            } else {
                TurnResults += String.format(" ... and %s opened fire on %s but missed", hShipModel.ShipDisplayName,
                        mShipModel.ShipDisplayName);
            }
        } else if (mComputerTurn == MOVE_TORPS) {
            // The range part reuses the DISTANCE/CLOSE contest, whose positive side is the
            // player's evasion; above 3 the range still drops a step.
            int res = TestCombatDice(MOVE_CLOSE, MOVE_TORPS);
            int res2 = TestCombatDice(MOVE_DISTANCE, MOVE_CLOSE);
            int res3 = 0;
            if (res < -3) {
                res3 = inflictTorpDamage((res * -1), hShipModel, mShipModel);
                TurnResults += String.format("%s sent a deadly torpedo into %s for %d damage", hShipModel.ShipDisplayName,
                        mShipModel.ShipDisplayName, res3);
            } else {
                TurnResults += String.format("%s wasted a torpedo on %s's solar wake", hShipModel.ShipDisplayName,
                        mShipModel.ShipDisplayName);
            }

            if (res2 > 3) {
                TurnResults += String.format(" ... and %s closed ranged past missiles from %s",
                        mShipModel.ShipDisplayName, hShipModel.ShipDisplayName);
                CombatRange--;
            } else {
                TurnResults += String.format(" ... and %s maintained range with %s",
                        hShipModel.ShipDisplayName, mShipModel.ShipDisplayName);
            }
        }
    }

    /**
     * Resolves the player's ramming attempt. EnemyWasAttacked is raised before the enemy chooses,
     * so a merchant, smuggler, warship or bounty hunter already counts as attacked this move. A
     * player ram lands when the RAM/DISTANCE contest exceeds 3: the enemy is hit with the full
     * margin and the player's ship takes half back. An enemy CLOSE or DISENGAGE choice matches no
     * branch.
     */
    public void Combat_Ram() {
        hCharacterModel.EnemyWasAttacked = true;
        Calculate_Computer_Turn();
        CombatRound++;
        if (mComputerTurn == MOVE_DISTANCE) {
            // DISTANCE
            int res = TestCombatDice(MOVE_RAM, MOVE_DISTANCE);
            int res2 = TestCombatDice(MOVE_CLOSE, MOVE_DISTANCE);
            // A landed ram pushes range out a step, and res2 below -3 can add another, so one call
            // can widen the range by two.
            if (res > 3) {
                CombatRange++;
                int damage = inflictRamDamage(res, mShipModel, hShipModel, mCharacterModel, hCharacterModel);
                int damage2 = inflictRamDamage(res / 2, hShipModel, mShipModel, hCharacterModel, mCharacterModel);
                TurnResults += String.format("%s rammed her prow into %s for %d damage taking on %d damage herself",
                        mShipModel.ShipDisplayName, hShipModel.ShipDisplayName, damage, damage2);
            } else {
                TurnResults += String.format("%s's attemped ramming action goes wide of %s",
                        mShipModel.ShipDisplayName, hShipModel.ShipDisplayName);
            }

            // res2 below -3 lets the retreating enemy gain a step whether or not the ram landed.
            if (res2 < -3) {
                TurnResults += String.format(" ... and %s gained range on %s",
                        hShipModel.ShipDisplayName, mShipModel.ShipDisplayName);
                CombatRange++;
            } else {
                TurnResults += String.format(" ... and %s fought to close on %s",
                        mShipModel.ShipDisplayName, hShipModel.ShipDisplayName);
            }
        } else if ((mComputerTurn == MOVE_GUNS) || (mComputerTurn == MOVE_CRIPPLE)
                || (mComputerTurn == MOVE_DECK)) {
            int res = TestCombatDice(MOVE_CLOSE, MOVE_GUNS);
            int res2 = TestCombatDice(MOVE_RAM, MOVE_DISTANCE);

            // Against enemy fire the ram uses res2 and leaves the range unchanged.
            if (res2 > 3) {
                // The Player takes Ramming action
                int damage = inflictRamDamage(res2, mShipModel, hShipModel, mCharacterModel, hCharacterModel);
                int damage2 = inflictRamDamage(res2 / 2, hShipModel, mShipModel, hCharacterModel, mCharacterModel);
                TurnResults += String.format("%s rammed her prow into %s for %d damage taking on %d damage herself",
                        mShipModel.ShipDisplayName, hShipModel.ShipDisplayName, damage, damage2);
            } else {
                TurnResults += String.format("%s's attemped ramming action goes wide of %s",
                        mShipModel.ShipDisplayName, hShipModel.ShipDisplayName);
            }

            // Same enemy fire resolution as the other handlers, including the half-shot call at
            // contact.
            if (res < 0) {
                int gunsfired = 0;
                if (mComputerTurn == MOVE_DECK) {
                    gunsfired = inflictGunDamage((res * -1), hShipModel, mShipModel, false, true, mCharacterModel);
                    if (CombatRange == RANGE_ZERO)
                        gunsfired = inflictGunDamage((res / -1) / 2, hShipModel, hShipModel, false, true, hCharacterModel);
                }
                else if (mComputerTurn == MOVE_CRIPPLE) {
                    gunsfired = inflictGunDamage((res * -1), hShipModel, mShipModel, true, false, mCharacterModel);
                    if (CombatRange == RANGE_ZERO)
                        gunsfired = inflictGunDamage((res / -1) / 2, hShipModel, hShipModel, true, false, hCharacterModel);
                }
                else if (mComputerTurn == MOVE_GUNS) {
                    gunsfired = inflictGunDamage((res * -1), hShipModel, mShipModel, false, false, mCharacterModel);
                    if (CombatRange == RANGE_ZERO)
                        gunsfired = inflictGunDamage((res / -1) / 2, hShipModel, hShipModel, false, false, hCharacterModel);
                }
                TurnResults += String.format(" ... and %s opened fire on %s doing %d damage", hShipModel.ShipDisplayName,
                        mShipModel.ShipDisplayName, gunsfired);
            } else {
                TurnResults += String.format(" ... and %s opened fire on %s but missed", hShipModel.ShipDisplayName,
                        mShipModel.ShipDisplayName);
            }
        } else if (mComputerTurn == MOVE_RAM) {
            // RAM
            int res = TestCombatDice(MOVE_RAM, MOVE_DISTANCE);
            int res2 = TestCombatDice(MOVE_DISTANCE, MOVE_RAM);
            // Both rams are rolled on their own contests, and both may land in one move.
            if (res > 3) {
                CombatRange++;
                int damage = inflictRamDamage(res, mShipModel, hShipModel, mCharacterModel, hCharacterModel);
                int damage2 = inflictRamDamage(res / 2, hShipModel, mShipModel, hCharacterModel, mCharacterModel);
                TurnResults += String.format("%s rammed her prow into %s for %d damage taking on %d damage herself",
                        mShipModel.ShipDisplayName, hShipModel.ShipDisplayName, damage, damage2);
            } else {
                TurnResults += String.format("%s's attemped ramming action goes wide of %s",
                        mShipModel.ShipDisplayName, hShipModel.ShipDisplayName);
            }

            // The enemy's ram lands on res2 below -3 with the full margin, and no counter-hit is
            // applied to its ship.
            if (res2 < -3) {
                int damage = inflictRamDamage((res2 * -1), hShipModel, mShipModel, hCharacterModel, mCharacterModel);
                TurnResults += String.format("... and %s rammed her prow into %s for %d damage",
                        hShipModel.ShipDisplayName, mShipModel.ShipDisplayName, damage);
            } else {
                TurnResults += String.format("... and %s's attemped ramming action goes wide of %s",
                        hShipModel.ShipDisplayName, mShipModel.ShipDisplayName);
            }
        } else if (mComputerTurn == MOVE_TORPS) {
            // TORPS
            int res = TestCombatDice(MOVE_CLOSE, MOVE_TORPS);
            int res2 = TestCombatDice(MOVE_RAM, MOVE_DISTANCE);
            // The player's ram is resolved first and may widen the range before the enemy torpedo
            // result is applied.
            if (res2 > 3) {
                CombatRange++;
                int damage = inflictRamDamage(res2, mShipModel, hShipModel, mCharacterModel, hCharacterModel);
                int damage2 = inflictRamDamage(res2 / 2, hShipModel, mShipModel, hCharacterModel, mCharacterModel);
                TurnResults += String.format("%s rammed her prow into %s for %d damage taking on %d damage herself",
                        mShipModel.ShipDisplayName, hShipModel.ShipDisplayName, damage, damage2);
            } else {
                TurnResults += String.format("%s's attemped ramming action goes wide of %s",
                        mShipModel.ShipDisplayName, hShipModel.ShipDisplayName);
            }

            if (res < -3) {
                int res3 = inflictTorpDamage((res * -1), hShipModel, mShipModel);
                TurnResults += String.format("%s sent a deadly torpedo into %s for %d damage", hShipModel.ShipDisplayName,
                        mShipModel.ShipDisplayName, res3);
            } else {
                TurnResults += String.format("%s wasted a torpedo on %s's solar wake", hShipModel.ShipDisplayName,
                        mShipModel.ShipDisplayName);
            }
        } else if (mComputerTurn == MOVE_BOARD) {
            // BOARD
            int res = TestCombatDice(MOVE_RAM, MOVE_DISTANCE);
            int res2 = TestCombatDice(MOVE_DISTANCE, MOVE_BOARD);

            // A landed player ram pre-empts the enemy's boarding completely; only a miss lets res2
            // decide the boarding.
            if (res > 3) {
                CombatRange++;
                int damage = inflictRamDamage(res, mShipModel, hShipModel, mCharacterModel, hCharacterModel);
                int damage2 = inflictRamDamage(res / 2, hShipModel, mShipModel, hCharacterModel, mCharacterModel);
                TurnResults += String.format("%s rammed her prow into %s for %d damage and took %d damage herself",
                        mShipModel.ShipDisplayName, hShipModel.ShipDisplayName, damage, damage2);
            } else {
                TurnResults += String.format("%s's attemped ramming action goes wide of %s",
                        hShipModel.ShipDisplayName, mShipModel.ShipDisplayName);
                if (res2 < -3) {
                    if (CombatRange == RANGE_SHORT)
                        CombatRange--;
                    inflictBoardingDamage((res2 * -1), hShipModel,
                            mShipModel, hCharacterModel, mCharacterModel,
                            false);
                    if ((res2 * -1) < hShipModel.Crew) {
                        int boardingHits = inflictBoardingDamage(
                                hCharacterModel.Warrior, hShipModel, mShipModel,
                                null, null, false);
                        int boardedHits = inflictBoardingDamage(
                                mCharacterModel.Warrior, mShipModel, hShipModel,
                                null, null, true);
                        // These assignments replace TurnResults, so the ram-miss text appended
                        // just above is lost.
                        TurnResults = String
                                .format("%s's attack party boarded %s and inflicted %d damage suffering only %d hits themselves",
                                        hShipModel.ShipDisplayName, mShipModel.ShipDisplayName,
                                        boardingHits, boardedHits);
                    } else {
                        int boardingHits = inflictBoardingDamage(4, hShipModel, mShipModel, null, null,
                                false);
                        int boardedHits = inflictBoardingDamage(4, mShipModel, hShipModel, null, null,
                                true);
                        TurnResults = String
                                .format("%s's attack party boarded %s and inflicted %d damage but was interruped by a duel and suffered %d damage themselves",
                                        hShipModel.ShipDisplayName, mShipModel.ShipDisplayName,
                                        boardingHits, boardedHits);
                    }
                } else {
                    TurnResults = String.format("%s replled a team of boarders from %s",
                            mShipModel.ShipDisplayName, hShipModel.ShipDisplayName);
                }
            }
        }
    }

    /**
     * Resolves the player's boarding attempt. When the player wins, short range becomes contact,
     * the captain duel runs, then the player's party strikes with the player's Warrior as the shot
     * while the enemy's counter-party uses half its Warrior; both use 4 when the margin is not
     * below the player's crew. An enemy CLOSE or DISENGAGE choice matches no branch.
     */
    public void Range_Board() {
        Calculate_Computer_Turn();
        hCharacterModel.EnemyWasAttacked = true;
        CombatRound++;
        if (mComputerTurn == MOVE_DISTANCE) {
            // DISTANCE
            int res = TestCombatDice(MOVE_BOARD, MOVE_DISTANCE);
            // Above 3 the player boards; below -3 the enemy slips a step away; otherwise the
            // attack party is held off.
            if (res > 3) {
                if (CombatRange == RANGE_SHORT)
                    CombatRange--;
                inflictBoardingDamage(res, mShipModel,
                        hShipModel, mCharacterModel, hCharacterModel,
                        false);
                // With Crew 20, a margin of 6 uses the Warrior-based parties and a margin of 25
                // falls back to a flat 4 each.
                if (res < mShipModel.Crew) {
                    int boardingHits = inflictBoardingDamage(
                            mCharacterModel.Warrior, mShipModel, hShipModel,
                            null, null, false);
                    int boardedHits = inflictBoardingDamage(
                            hCharacterModel.Warrior / 2, hShipModel, mShipModel,
                            null, null, true);
                    TurnResults = String
                            .format("%s's attack party boarded %s and inflicted %d damage taking %d damage during the battle",
                                    mShipModel.ShipDisplayName, hShipModel.ShipDisplayName,
                                    boardingHits, boardedHits);
                } else {
                    int boardingHits = inflictBoardingDamage(4, mShipModel, hShipModel, null, null,
                            false);
                    int boardedHits = inflictBoardingDamage(4, hShipModel, mShipModel, null, null,
                            true);
                    TurnResults = String
                            .format("%s's attack party boarded %s and inflicted %d damage suffering %d hits in the fighting",
                                    mShipModel.ShipDisplayName, hShipModel.ShipDisplayName, boardingHits,
                                    boardedHits);
                }
            } else if (res < -3) {
                TurnResults = String.format("%s gained range on %s", hShipModel.ShipDisplayName,
                        mShipModel.ShipDisplayName);
                CombatRange++;
            } else {
                TurnResults = String.format(
                        "%s maintained range and fought off the attack party from %s",
                        hShipModel.ShipDisplayName, mShipModel.ShipDisplayName);
            }
        } else if (mComputerTurn == MOVE_RAM) {
            // The enemy's ram is settled first; only when it misses does res2 decide the player's
            // boarding.
            int res = TestCombatDice(MOVE_DISTANCE, MOVE_RAM);
            int res2 = TestCombatDice(MOVE_BOARD, MOVE_DISTANCE);
            if (res < -3) {
                CombatRange++;
                int damage = inflictRamDamage((res * -1), hShipModel, mShipModel, hCharacterModel, mCharacterModel);
                int damage2 = inflictRamDamage((res * -1) / 2, mShipModel, hShipModel, mCharacterModel, hCharacterModel);
                TurnResults += String.format("%s rammed her prow into %s for %d damage and took %d damage herself",
                        hShipModel.ShipDisplayName, mShipModel.ShipDisplayName, damage, damage2);
            } else {
                TurnResults += String.format("%s's attemped ramming action goes wide of %s",
                        hShipModel.ShipDisplayName, mShipModel.ShipDisplayName);

                if (res2 > 3) {
                    // The PC takes Boarding actions
                    if (CombatRange == RANGE_SHORT)
                        CombatRange--;

                    // The duel call and the crew comparison here take res, the ram contest margin,
                    // not res2.
                    inflictBoardingDamage(res, mShipModel, hShipModel, mCharacterModel,
                            hCharacterModel, false);
                    if (res < mShipModel.Crew) {
                        int boardingHits = inflictBoardingDamage(mCharacterModel.Warrior, mShipModel,
                                hShipModel, null, null, false);
                        int boardedHits = inflictBoardingDamage(hCharacterModel.Warrior / 2, hShipModel,
                                mShipModel, null, null, true);
                        TurnResults = String
                                .format("%s's attack party boarded %s and inflicted %d damage taking %d damage during the battle",
                                        mShipModel.ShipDisplayName, hShipModel.ShipDisplayName, boardingHits,
                                        boardedHits);
                    } else {
                        int boardingHits = inflictBoardingDamage(4, mShipModel, hShipModel, null, null,
                                false);
                        int boardedHits = inflictBoardingDamage(4, hShipModel, mShipModel, null, null,
                                true);
                        TurnResults = String
                                .format("%s's attack party boarded %s and inflicted %d damage suffering %d hits in the fighting",
                                        mShipModel.ShipDisplayName, hShipModel.ShipDisplayName, boardingHits,
                                        boardedHits);
                    }
                } else {
                    TurnResults += String.format(" ... and %s's boarding party was repelled by %s during the ramming attack",
                            mShipModel.ShipDisplayName, hShipModel.ShipDisplayName);
                }
            }
        } else if (mComputerTurn == MOVE_BOARD) {
            // A single mutual contest decides who boards: above 3 the player, below -3 the enemy,
            // otherwise a stand-off with no damage.
            int res = TestCombatDice(MOVE_BOARD, MOVE_BOARD);
            if (res > 3) {
                // The PC takes Boarding actions
                if (CombatRange == RANGE_SHORT)
                    CombatRange--;

                inflictBoardingDamage(res, mShipModel, hShipModel, mCharacterModel,
                        hCharacterModel, false);
                if (res < mShipModel.Crew) {
                    int boardingHits = inflictBoardingDamage(mCharacterModel.Warrior, mShipModel,
                            hShipModel, null, null, false);
                    int boardedHits = inflictBoardingDamage(hCharacterModel.Warrior / 2, hShipModel,
                            mShipModel, null, null, true);
                    TurnResults = String
                            .format("%s's attack party boarded %s and inflicted %d damage taking %d damage during the battle",
                                    mShipModel.ShipDisplayName, hShipModel.ShipDisplayName, boardingHits,
                                    boardedHits);
                } else {
                    int boardingHits = inflictBoardingDamage(4, mShipModel, hShipModel, null, null,
                            false);
                    int boardedHits = inflictBoardingDamage(4, hShipModel, mShipModel, null, null,
                            true);
                    TurnResults = String
                            .format("%s's attack party boarded %s and inflicted %d damage suffering %d hits in the fighting",
                                    mShipModel.ShipDisplayName, hShipModel.ShipDisplayName, boardingHits,
                                    boardedHits);
                }
            } else if (res < -3) {
                // The NPC takes Boarding actions
                if (CombatRange == RANGE_SHORT)
                    CombatRange--;
                inflictBoardingDamage((res * -1), hShipModel, mShipModel, hCharacterModel,
                        mCharacterModel, false);
                if ((res * -1) < hShipModel.Crew) {
                    int boardingHits = inflictBoardingDamage(hCharacterModel.Warrior, hShipModel,
                            mShipModel, null, null, false);
                    int boardedHits = inflictBoardingDamage(mCharacterModel.Warrior, mShipModel,
                            hShipModel, null, null, true);
                    TurnResults = String
                            .format("%s's attack party boarded %s and inflicted %d damage suffering only %d hits themselves",
                                    hShipModel.ShipDisplayName, mShipModel.ShipDisplayName, boardingHits,
                                    boardedHits);
                } else {
                    int boardingHits = inflictBoardingDamage(4, hShipModel, mShipModel, null, null,
                            false);
                    int boardedHits = inflictBoardingDamage(4, mShipModel, hShipModel, null, null,
                            true);
                    TurnResults = String
                            .format("%s's attack party boarded %s and inflicted %d damage but was interruped by a duel and suffered %d damage themselves",
                                    hShipModel.ShipDisplayName, mShipModel.ShipDisplayName, boardingHits,
                                    boardedHits);
                }
            } else {
                TurnResults = String.format("The crews of %s and %s fought to a bloody stand-still, no winner established",
                        mShipModel.ShipDisplayName, hShipModel.ShipDisplayName);
            }
        } else if (mComputerTurn == MOVE_TORPS) {
            int res = TestCombatDice(MOVE_CLOSE, MOVE_TORPS);
            int res2 = TestCombatDice(MOVE_BOARD, MOVE_DISTANCE);

            // The torpedo and the boarding are independent, and either, both or neither may land.
            if (res < -3) {
                // The NPC takes Torpedos action
                int res3 = inflictTorpDamage((res * -1), hShipModel, mShipModel);
                TurnResults += String.format("%s sent a deadly torpedo into %s for %d damage", hShipModel.ShipDisplayName,
                        mShipModel.ShipDisplayName, res3);
            } else {
                TurnResults += String.format("%s wasted a torpedo on %s's solar wake", hShipModel.ShipDisplayName,
                        mShipModel.ShipDisplayName);
            }

            if (res2 > 3) {
                // The PC takes Boarding actions
                if (CombatRange == RANGE_SHORT)
                    CombatRange--;
                // The boarding here takes res, the torpedo contest margin, as its shot and in the
                // crew comparison.
                inflictBoardingDamage(res, mShipModel, hShipModel, mCharacterModel,
                        hCharacterModel, false);

                if (res < mShipModel.Crew) {
                    int boardingHits = inflictBoardingDamage(mCharacterModel.Warrior, mShipModel,
                            hShipModel, null, null, false);
                    int boardedHits = inflictBoardingDamage(hCharacterModel.Warrior / 2, hShipModel,
                            mShipModel, null, null, true);
                    TurnResults = String
                            .format("%s's attack party boarded %s and inflicted %d damage taking %d damage during the battle",
                                    mShipModel.ShipDisplayName, hShipModel.ShipDisplayName, boardingHits,
                                    boardedHits);
                } else {
                    int boardingHits = inflictBoardingDamage(4, mShipModel, hShipModel, null, null,
                            false);
                    int boardedHits = inflictBoardingDamage(4, hShipModel, mShipModel, null, null,
                            true);
                    TurnResults = String
                            .format("%s's attack party boarded %s and inflicted %d damage suffering %d hits in the fighting",
                                    mShipModel.ShipDisplayName, hShipModel.ShipDisplayName, boardingHits,
                                    boardedHits);
                }
            } else {
                TurnResults += String.format(" ... and %s repelled the boarding team sent by %s",
                        hShipModel.ShipDisplayName, mShipModel.ShipDisplayName);
            }
        } else if ((mComputerTurn == MOVE_GUNS) || (mComputerTurn == MOVE_CRIPPLE)
                || (mComputerTurn == MOVE_DECK)) {
            int res = TestCombatDice(MOVE_CLOSE, MOVE_GUNS);
            int res2 = TestCombatDice(MOVE_BOARD, MOVE_DISTANCE);

            // The player's boarding is settled before the enemy fire, again with res, the gunnery
            // margin, as its shot.
            if (res2 > 3) {
                // The PC takes Boarding actions
                if (CombatRange == RANGE_SHORT)
                    CombatRange--;
                inflictBoardingDamage(res, mShipModel, hShipModel, mCharacterModel,
                        hCharacterModel, false);
                if (res < mShipModel.Crew) {
                    int boardingHits = inflictBoardingDamage(mCharacterModel.Warrior, mShipModel,
                            hShipModel, null, null, false);
                    int boardedHits = inflictBoardingDamage(hCharacterModel.Warrior / 2, hShipModel,
                            mShipModel, null, null, true);
                    TurnResults = String
                            .format("%s's attack party boarded %s and inflicted %d damage taking %d damage during the battle",
                                    mShipModel.ShipDisplayName, hShipModel.ShipDisplayName, boardingHits,
                                    boardedHits);
                } else {
                    int boardingHits = inflictBoardingDamage(4, mShipModel, hShipModel, null, null,
                            false);
                    int boardedHits = inflictBoardingDamage(4, hShipModel, mShipModel, null, null,
                            true);
                    TurnResults = String
                            .format("%s's attack party boarded %s and inflicted %d damage suffering %d hits in the fighting",
                                    mShipModel.ShipDisplayName, hShipModel.ShipDisplayName, boardingHits,
                                    boardedHits);
                }
            } else {
                // Assigned with =, so the enemy fire text that follows is appended to this.
                TurnResults = String.format("%s repelled the boarding team sent by %s",
                        hShipModel.ShipDisplayName, mShipModel.ShipDisplayName);
            }

            if (res < 0) {
                int gunsfired = 0;
                if (mComputerTurn == MOVE_DECK) {
                    gunsfired = inflictGunDamage((res * -1), hShipModel, mShipModel, false, true, mCharacterModel);
                    if (CombatRange == RANGE_ZERO)
                        gunsfired = inflictGunDamage((res / -1) / 2, hShipModel, hShipModel, false, true, hCharacterModel);
                }
                else if (mComputerTurn == MOVE_CRIPPLE) {
                    gunsfired = inflictGunDamage((res * -1), hShipModel, mShipModel, true, false, mCharacterModel);
                    if (CombatRange == RANGE_ZERO)
                        gunsfired = inflictGunDamage((res / -1) / 2, hShipModel, hShipModel, true, false, hCharacterModel);
                }
                else if (mComputerTurn == MOVE_GUNS) {
                    gunsfired = inflictGunDamage((res * -1), hShipModel, mShipModel, false, false, mCharacterModel);
                    if (CombatRange == RANGE_ZERO)
                        gunsfired = inflictGunDamage((res / -1) / 2, hShipModel, hShipModel, false, false, hCharacterModel);
                }
                TurnResults += String.format(" ... and %s opened fire on %s doing %d damage", hShipModel.ShipDisplayName,
                        mShipModel.ShipDisplayName, gunsfired);
            } else {
                TurnResults += String.format(" ... and %s opened fire on %s but missed", hShipModel.ShipDisplayName,
                        mShipModel.ShipDisplayName);
            }
        }
    }

    /**
     * Resolves the player's torpedo launch. The player's torpedo lands on any positive margin, not
     * the above-3 threshold used for movement. The torpedo is only spent inside inflictTorpDamage,
     * so a miss keeps it. If the player has none, inflictTorpDamage returns 0 and the message
     * reports 0 damage.
     */
    public void Combat_Fire_Torpedos() {
        Calculate_Computer_Turn();
        hCharacterModel.EnemyWasAttacked = true;
        CombatRound++;
        if ((mComputerTurn == MOVE_DISTANCE)
                || (mComputerTurn == MOVE_DISENGAGE)) {
            int res = TestCombatDice(MOVE_TORPS, MOVE_DISTANCE);
            int res2 = TestCombatDice(MOVE_CLOSE, MOVE_DISTANCE);
            // Any positive margin hits, and res itself sets the shockwave count.
            if (res > 0) {
                int damage = inflictTorpDamage(res, mShipModel, hShipModel);
                TurnResults = String.format("%s launched a torpedo at %s doing %d damage", mShipModel.ShipDisplayName,
                        hShipModel.ShipDisplayName, damage);
                // Torpedo damage (up to 10) hampers the enemy's escape
                if (damage >= 10)
                    damage = 10;
                // Damage capped at 10 is added to the player's chase margin, so a hit makes escape
                // harder: res2 -8 with 6 damage becomes -2, no longer below -3.
                res2 += damage;
            } else {
                TurnResults = String.format("%s launched a torpedo at %s which fail to aquire target",
                        mShipModel.ShipDisplayName, hShipModel.ShipDisplayName);
            }
            // A fleeing enemy gains a step only from short range or contact, and a disengaging one
            // escapes only from long range; in every other case the range holds.
            if ((res2 < -3) && (CombatRange < RANGE_MEDIUM) && (mComputerTurn == MOVE_DISTANCE)) {
                CombatRange++;
                TurnResults += String.format(" ... and %s gained some range on %s",
                        hShipModel.ShipDisplayName, mShipModel.ShipDisplayName);
            } else if ((res2 < -3) && (CombatRange == RANGE_LONG) && (mComputerTurn == MOVE_DISENGAGE)) {
                CombatIsOver = true;
                TurnResults += String.format(" ... and %s has escaped the %s",
                        hShipModel.ShipDisplayName, mShipModel.ShipDisplayName);
            } else {
                TurnResults += String.format(" ... and %s manuevered to escape but %s held range",
                        hShipModel.ShipDisplayName, mShipModel.ShipDisplayName);
            }
        } else if (mComputerTurn == MOVE_CLOSE) {
            int res = TestCombatDice(MOVE_TORPS, MOVE_CLOSE);
            // The closing contest is rolled inline, and the enemy can close only from medium or
            // long range.
            if ((TestCombatDice(MOVE_DISTANCE, MOVE_CLOSE) < -3)
                    && (CombatRange > RANGE_SHORT)) {
                CombatRange--;
                TurnResults = String.format("%s closes distance on %s", hShipModel.ShipDisplayName,
                        mShipModel.ShipDisplayName);
            } else {
                TurnResults = String.format("%s attempted to close range on %s",
                        hShipModel.ShipDisplayName, mShipModel.ShipDisplayName);
            }
            if (res > 0) {
                int res2 = inflictTorpDamage(res, mShipModel, hShipModel);
                TurnResults += String.format(" ... and %s fire a deadly torpedo in %s doing %d damage", mShipModel.ShipDisplayName,
                        hShipModel.ShipDisplayName, res2);
            } else {
                TurnResults += String.format(" ... and %s  launched a torpedo at %s but missed",
                        mShipModel.ShipDisplayName, hShipModel.ShipDisplayName);
            }
        } else if (mComputerTurn == MOVE_RAM) {
            int res = TestCombatDice(MOVE_TORPS, MOVE_CLOSE);
            int res2 = TestCombatDice(MOVE_DISTANCE, MOVE_RAM);
            // A landed enemy ram replaces the player's torpedo for this move; only a miss lets the
            // torpedo fly.
            if (res2 < -3) {
                CombatRange++;
                int damage = inflictRamDamage((res2 * -1), hShipModel, mShipModel, hCharacterModel, mCharacterModel);
                int damage2 = inflictRamDamage((res2 * -1) / 2, mShipModel, hShipModel, mCharacterModel, hCharacterModel);
                TurnResults += String.format("%s rammed her prow into %s for %d damage and took %d damage herself",
                        hShipModel.ShipDisplayName, mShipModel.ShipDisplayName, damage, damage2);
            } else {
                TurnResults += String.format("%s's attemped ramming action goes wide of %s",
                        hShipModel.ShipDisplayName, mShipModel.ShipDisplayName);

                if (res > 0) {
                    int res3 = inflictTorpDamage(res, mShipModel, hShipModel);
                    TurnResults += String.format(" ... and %s sent a deadly torpedo into %s for %d damage", mShipModel.ShipDisplayName,
                            hShipModel.ShipDisplayName, res3);
                } else {
                    TurnResults += String.format(" ... and %s wasted a torpedo on %s's solar wake",
                            mShipModel.ShipDisplayName, hShipModel.ShipDisplayName);
                }
            }
        } else if (mComputerTurn == MOVE_BOARD) {
            int res = TestCombatDice(MOVE_DISTANCE, MOVE_BOARD);
            if (res < -3) {
                // The NPC takes Boarding actions
                if (CombatRange == RANGE_SHORT)
                    CombatRange--;
                inflictBoardingDamage((res * -1), hShipModel, mShipModel, hCharacterModel,
                        mCharacterModel, false);
                if ((res * -1) < hShipModel.Crew) {
                    int boardingHits = inflictBoardingDamage(hCharacterModel.Warrior, hShipModel,
                            mShipModel, null, null, false);
                    int boardedHits = inflictBoardingDamage(mCharacterModel.Warrior, mShipModel,
                            hShipModel, null, null, true);
                    TurnResults = String
                            .format("%s's attack party boarded %s and inflicted %d damage suffering only %d hits themselves",
                                    hShipModel.ShipDisplayName, mShipModel.ShipDisplayName, boardingHits,
                                    boardedHits);
                } else {
                    int boardingHits = inflictBoardingDamage(4, hShipModel, mShipModel, null, null,
                            false);
                    int boardedHits = inflictBoardingDamage(4, mShipModel, hShipModel, null, null,
                            true);
                    TurnResults = String
                            .format("%s's attack party boarded %s and inflicted %d damage but was interruped by a duel and suffered %d damage themselves",
                                    hShipModel.ShipDisplayName, mShipModel.ShipDisplayName, boardingHits,
                                    boardedHits);
                }
            } else {
                TurnResults = String.format("%s replled a team of boarders from %s",
                        mShipModel.ShipDisplayName, hShipModel.ShipDisplayName);
            }

            // The torpedo is launched whatever happened in the boarding, against a target treated
            // as making no movement roll.
            int res2 = TestCombatDice(MOVE_TORPS, MOVE_SKIP);
            if (res2 > 0) {
                int res3 = inflictTorpDamage(res2, mShipModel, hShipModel);
                TurnResults += String.format(" ... and %s sent a deadly torpedo into %s for %d damage",
                        mShipModel.ShipDisplayName, hShipModel.ShipDisplayName, res3);
            } else {
                TurnResults += String.format(" ... and %s wasted a torpedo on %s's solar wake",
                        mShipModel.ShipDisplayName, hShipModel.ShipDisplayName);
            }
        } else if (mComputerTurn == MOVE_TORPS) {
            // Both torpedoes are rolled against targets that make no movement roll, and both may
            // land; the enemy's is reported first.
            int res = TestCombatDice(MOVE_TORPS, MOVE_SKIP);
            int res2 = TestCombatDice(MOVE_SKIP, MOVE_TORPS);
            int res3 = 0;

            // A negative res2 fires the enemy's torpedo, with its magnitude as the shot.
            if (res2 < 0) {
                // The NPC takes Torpedos action
                res3 = inflictTorpDamage((res2 * -1), hShipModel, mShipModel);
                TurnResults = String.format("%s landed a deadly torepdo strike on %s for %d damage",
                        hShipModel.ShipDisplayName, mShipModel.ShipDisplayName, res3);
            } else {
                TurnResults = String.format("%s sent a torpedo at %s but was wide by 100km",
                        hShipModel.ShipDisplayName, mShipModel.ShipDisplayName);
            }

            if (res > 0) {
                // The Player takes Torpedos action
                res3 = inflictTorpDamage(res, mShipModel, hShipModel);
                TurnResults += String.format(" ... and %s sent a deadly torpedo into %s for %d damage",
                        mShipModel.ShipDisplayName, hShipModel.ShipDisplayName, res3);
            } else {
                TurnResults += String.format(" ... and %s wasted a torpedo on %s's solar wake",
                        mShipModel.ShipDisplayName, hShipModel.ShipDisplayName);
            }
        } else if ((mComputerTurn == MOVE_GUNS) || (mComputerTurn == MOVE_CRIPPLE)
                || (mComputerTurn == MOVE_DECK)) {
            // Against enemy gunfire in this handler there is no contact self-fire call.
            int res = TestCombatDice(MOVE_TORPS, MOVE_SKIP);
            int res2 = TestCombatDice(MOVE_SKIP, MOVE_GUNS);

            if (res2 < 0) {
                int gunsfired = 0;
                if (mComputerTurn == MOVE_DECK) {
                    gunsfired = inflictGunDamage((res2 * -1), hShipModel, mShipModel, false, true, mCharacterModel);
                }
                else if (mComputerTurn == MOVE_CRIPPLE) {
                    gunsfired = inflictGunDamage((res2 * -1), hShipModel, mShipModel, true, false, mCharacterModel);
                }
                else if (mComputerTurn == MOVE_GUNS) {
                    gunsfired = inflictGunDamage((res2 * -1), hShipModel, mShipModel, false, false, mCharacterModel);
                }
                TurnResults = String.format("%s opened fire on %s doing %d damage", hShipModel.ShipDisplayName,
                        mShipModel.ShipDisplayName, gunsfired);
            } else {
                TurnResults = String.format("%s opened fire on %s but missed", hShipModel.ShipDisplayName,
                        mShipModel.ShipDisplayName);
            }

            if (res > 0) {
                int gunsfired = inflictTorpDamage(res, mShipModel, hShipModel);
                TurnResults += String.format(" ... and %s sent a deadly torpedo into %s for %d damage", mShipModel.ShipDisplayName,
                        hShipModel.ShipDisplayName, gunsfired);
            } else {
                TurnResults += String.format(" ... and %s wasted a torpedo on %s's solar wake",
                        mShipModel.ShipDisplayName, hShipModel.ShipDisplayName);
            }
        }
    }

    /**
     * Resolves the player's gunnery. crippleShot and deckShot go straight to inflictGunDamage for
     * the player's volley, while the enemy's volley uses its own chosen mode. A player volley
     * lands on any positive margin. At contact each player volley is followed by a half-margin
     * call that aims the player's guns at the player's own ship and captain, and its result is not
     * reported.
     */
    public void Combat_Fire_Guns(boolean crippleShot, boolean deckShot) {
        Calculate_Computer_Turn();
        CombatRound++;
        hCharacterModel.EnemyWasAttacked = true;
        if ((mComputerTurn == MOVE_DISTANCE)
                || (mComputerTurn == MOVE_DISENGAGE)) {
            int r = TestCombatDice(MOVE_GUNS, MOVE_DISTANCE);
            int r2 = TestCombatDice(MOVE_CLOSE, MOVE_DISTANCE);
            // A fleeing enemy gains a step only from short range or contact; a disengaging one
            // escapes only from long range.
            if ((r2 < -3) && (CombatRange < RANGE_MEDIUM) && (mComputerTurn == MOVE_DISTANCE)) {
                CombatRange++;
                TurnResults = String.format("%s gained range on %s", hShipModel.ShipDisplayName,
                        mShipModel.ShipDisplayName);
            } else if ((r2 < -3) && (CombatRange == RANGE_LONG) && (mComputerTurn == MOVE_DISENGAGE)) {
                CombatIsOver = true;
                TurnResults = String.format("%s has escaped the %s", hShipModel.ShipDisplayName,
                        mShipModel.ShipDisplayName);
            } else {
                TurnResults = String.format("%s tried to escaped the %s", hShipModel.ShipDisplayName,
                        mShipModel.ShipDisplayName);
            }

            // The volley is applied after the range result, so it uses the range as just updated,
            // including the contact self-fire check.
            if (r > 0) {
                int gunsfired = inflictGunDamage(r, mShipModel, hShipModel, crippleShot, deckShot, hCharacterModel);
                if (CombatRange == RANGE_ZERO) {
                    inflictGunDamage(r / 2, mShipModel, mShipModel, crippleShot, deckShot, mCharacterModel);
                }
                TurnResults += String.format(" ... and %s opened fire on %s doing %d damage", mShipModel.ShipDisplayName,
                        hShipModel.ShipDisplayName, gunsfired);
            } else {
                TurnResults += String.format(" ... and %s opened fire on %s but missed", mShipModel.ShipDisplayName,
                        hShipModel.ShipDisplayName);
            }
        } else if (mComputerTurn == MOVE_CLOSE) {
            int r = TestCombatDice(MOVE_GUNS, MOVE_CLOSE);
            // The enemy closes only from medium or long range, and only on a margin below -3.
            if ((TestCombatDice(MOVE_DISTANCE, MOVE_CLOSE) < -3)
                    && (CombatRange > RANGE_SHORT)) {
                CombatRange--;
                TurnResults = String.format("%s closed range with %s", hShipModel.ShipDisplayName,
                        mShipModel.ShipDisplayName);
            } else {
                TurnResults = String.format("%s failed to close range with %s", hShipModel.ShipDisplayName,
                        mShipModel.ShipDisplayName);
            }

            if (r > 0) {
                int gunsfired = inflictGunDamage(r, mShipModel, hShipModel, crippleShot, deckShot, hCharacterModel);
                if (CombatRange == RANGE_ZERO) {
                    inflictGunDamage(r / 2, mShipModel, mShipModel, crippleShot, deckShot, mCharacterModel);
                }
                TurnResults += String.format(" ... and %s opened fire on %s doing %d damage", mShipModel.ShipDisplayName,
                        hShipModel.ShipDisplayName, gunsfired);
            } else {
                TurnResults += String.format(" ... and %s opened fire on %s but missed", mShipModel.ShipDisplayName,
                        hShipModel.ShipDisplayName);
            }
        } else if ((mComputerTurn == MOVE_GUNS) || (mComputerTurn == MOVE_CRIPPLE)
                || (mComputerTurn == MOVE_DECK)) {
            // Both sides fire at targets treated as making no movement roll; the enemy's volley is
            // applied and reported first.
            int r = TestCombatDice(MOVE_GUNS, MOVE_SKIP);
            int r2 = TestCombatDice(MOVE_SKIP, MOVE_GUNS);

            if (r2 < 0) {
                int gunsfired = 0;
                if (mComputerTurn == MOVE_DECK) {
                    gunsfired = inflictGunDamage((r2 * -1), hShipModel, mShipModel, false, true, mCharacterModel);
                }
                else if (mComputerTurn == MOVE_CRIPPLE) {
                    gunsfired = inflictGunDamage((r2 * -1), hShipModel, mShipModel, true, false, mCharacterModel);
                }
                else if (mComputerTurn == MOVE_GUNS) {
                    gunsfired = inflictGunDamage((r2 * -1), hShipModel, mShipModel, false, false, mCharacterModel);
                }
                TurnResults = String.format("%s opened fire on %s doing %d damage", hShipModel.ShipDisplayName,
                        mShipModel.ShipDisplayName, gunsfired);
            } else {
                TurnResults = String.format("%s opened fire on %s but missed", hShipModel.ShipDisplayName,
                        mShipModel.ShipDisplayName);
            }

            if (r > 0) {
                int gunsfired = inflictGunDamage(r, mShipModel, hShipModel, crippleShot, deckShot, hCharacterModel);
                TurnResults += String.format(" ... and %s opened fire on %s doing %d damage", mShipModel.ShipDisplayName,
                        hShipModel.ShipDisplayName, gunsfired);
            } else {
                TurnResults += String.format(" ... and %s opened fire on %s but missed", mShipModel.ShipDisplayName,
                        hShipModel.ShipDisplayName);
            }
        } else if (mComputerTurn == MOVE_RAM) {
            int r = TestCombatDice(MOVE_GUNS, MOVE_CLOSE);
            int r2 = TestCombatDice(MOVE_DISTANCE, MOVE_RAM);

            // A landed enemy ram replaces the player's volley for this move.
            if (r2 < -3) {
                CombatRange++;
                int damage = inflictRamDamage((r2 * -1), hShipModel, mShipModel, hCharacterModel, mCharacterModel);
                int damage2 = inflictRamDamage((r2 * -1) / 2, mShipModel, hShipModel, mCharacterModel, hCharacterModel);
                TurnResults += String.format("%s rammed her prow into %s for %d damage and took %d damage herself",
                        hShipModel.ShipDisplayName, mShipModel.ShipDisplayName, damage, damage2);
            } else {
                TurnResults += String.format("%s's attemped ramming action goes wide of %s",
                        hShipModel.ShipDisplayName, mShipModel.ShipDisplayName);
                if (r > 0) {
                    int gunsfired = inflictGunDamage(r, mShipModel, hShipModel, crippleShot, deckShot, hCharacterModel);
                    if (CombatRange == RANGE_ZERO) {
                        inflictGunDamage(r / 2, mShipModel, mShipModel, crippleShot, deckShot, mCharacterModel);
                    }
                    TurnResults += String.format(" ... and %s opened fire on %s doing %d damage", mShipModel.ShipDisplayName,
                            hShipModel.ShipDisplayName, gunsfired);
                } else {
                    TurnResults += String.format(" ... and %s opened fire on %s but missed", mShipModel.ShipDisplayName,
                            hShipModel.ShipDisplayName);
                }
            }
        } else if (mComputerTurn == MOVE_BOARD) {
            int r = TestCombatDice(MOVE_DISTANCE, MOVE_BOARD);
            if (r < -3) {
                // The NPC takes Boarding actions
                if (CombatRange == RANGE_SHORT)
                    CombatRange--;
                inflictBoardingDamage((r * -1), hShipModel, mShipModel, hCharacterModel,
                        mCharacterModel, false);
                if ((r * -1) < hShipModel.Crew) {
                    int boardingHits = inflictBoardingDamage(hCharacterModel.Warrior, hShipModel,
                            mShipModel, null, null, false);
                    int boardedHits = inflictBoardingDamage(mCharacterModel.Warrior, mShipModel,
                            hShipModel, null, null, true);
                    TurnResults = String
                            .format("%s's attack party boarded %s and inflicted %d damage suffering only %d hits themselves",
                                    hShipModel.ShipDisplayName, mShipModel.ShipDisplayName, boardingHits,
                                    boardedHits);
                } else {
                    int boardingHits = inflictBoardingDamage(4, hShipModel, mShipModel, null, null,
                            false);
                    int boardedHits = inflictBoardingDamage(4, mShipModel, hShipModel, null, null,
                            true);
                    TurnResults = String
                            .format("%s's attack party boarded %s and inflicted %d damage but was interruped by a duel and suffered %d damage themselves",
                                    hShipModel.ShipDisplayName, mShipModel.ShipDisplayName, boardingHits,
                                    boardedHits);
                }
            } else {
                TurnResults = String.format("%s replled a team of boarders from %s",
                        mShipModel.ShipDisplayName, hShipModel.ShipDisplayName);
            }

            // The player's guns fire after the boarding is settled, whatever its outcome, using a
            // fresh GUNS/CLOSE roll.
            int r2 = TestCombatDice(MOVE_GUNS, MOVE_CLOSE);
            if (r2 > 0) {
                int gunsfired = inflictGunDamage(r2, mShipModel, hShipModel, crippleShot, deckShot, hCharacterModel);
                if (CombatRange == RANGE_ZERO) {
                    inflictGunDamage(r2 / 2, mShipModel, mShipModel, crippleShot, deckShot, mCharacterModel);
                }
                TurnResults += String.format(" ... and %s opened fire on %s doing %d damage", mShipModel.ShipDisplayName,
                        hShipModel.ShipDisplayName, gunsfired);
            } else {
                TurnResults += String.format(" ... and %s opened fire on %s but missed", mShipModel.ShipDisplayName,
                        hShipModel.ShipDisplayName);
            }
        } else if (mComputerTurn == MOVE_TORPS) {
            // The enemy torpedo and the player's volley are rolled independently, and both may
            // land.
            int r = TestCombatDice(MOVE_GUNS, MOVE_SKIP);
            int r2 = TestCombatDice(MOVE_SKIP, MOVE_TORPS);

            if (r2 < 0) {
                // The NPC takes Torpedos action
                int res3 = inflictTorpDamage((r2 * -1), hShipModel, mShipModel);
                TurnResults = String.format("%s landed a deadly torepdo strike on %s for %d damage",
                        hShipModel.ShipDisplayName, mShipModel.ShipDisplayName, res3);
            } else {
                TurnResults = String.format("%s sent a torpedo at %s but was wide by 100km",
                        hShipModel.ShipDisplayName, mShipModel.ShipDisplayName);
            }

            if (r > 0) {
                // The Player takes Gunsfire action
                int res3 = inflictGunDamage(r, mShipModel, hShipModel, crippleShot, deckShot, hCharacterModel);
                if (CombatRange == RANGE_ZERO) {
                    inflictGunDamage(r / 2, mShipModel, mShipModel, crippleShot, deckShot, mCharacterModel);
                }
                TurnResults += String.format(" ... and %s sent a deadly barrage into %s for %d damage", mShipModel.ShipDisplayName,
                        hShipModel.ShipDisplayName, res3);
            } else {
                TurnResults += String.format(" ... and %s tore Gun into %s's solar wake", mShipModel.ShipDisplayName,
                        hShipModel.ShipDisplayName);
            }
        }
    }

    /**
     * Resolves the player's attempt to leave the fight. The move never raises EnemyWasAttacked and
     * never increments CombatRound before branching. Enemy choices of DISTANCE, CRIPPLE, DECK, RAM
     * or BOARD match no branch, so for them nothing changes, not even the round counter.
     */
    public void Range_Disengage() {
        Calculate_Computer_Turn();
        if (mComputerTurn == MOVE_GUNS) {
            int res = TestCombatDice(MOVE_DISTANCE, MOVE_GUNS);
            int res2 = TestCombatDice(MOVE_DISTANCE, MOVE_CLOSE);
            // Escape on a margin above 3 ends combat before the enemy shot is applied; only a
            // failed escape exposes the player to the res volley.
            if (res2 > 3) {
                CombatRound++;
                CombatIsOver = true;
                TurnResults += String.format("%s escapes under fire from %s", mShipModel.ShipDisplayName,
                        hShipModel.ShipDisplayName);
            } else {
                CombatRound++;
                TurnResults += String.format("%s keeps pace with %s as it attempts to flee",
                        hShipModel.ShipDisplayName, mShipModel.ShipDisplayName);

                if (res < 0) {
                    int gunsfired = inflictGunDamage((res * -1), hShipModel, mShipModel, false, false, mCharacterModel);
                    TurnResults += String.format(" ... and %s opened fire on %s doing %d damage", hShipModel.ShipDisplayName,
                            mShipModel.ShipDisplayName, gunsfired);
                } else {
                    TurnResults += String.format(" ... and %s opened fire on %s but missed", hShipModel.ShipDisplayName,
                            mShipModel.ShipDisplayName);
                }
            }
        } else if (mComputerTurn == MOVE_DISENGAGE) {
            // When both sides choose to disengage the fight ends with no roll.
            CombatRound++;
            TurnResults = String.format("%s and %s leave the area", mShipModel.ShipDisplayName,
                    hShipModel.ShipDisplayName);
            CombatIsOver = true;
        } else if (mComputerTurn == MOVE_CLOSE) {
            // Against a closing enemy the player escapes unless the enemy wins by more than 3, so
            // a tie still escapes.
            int res2 = TestCombatDice(MOVE_DISTANCE, MOVE_CLOSE);
            if (res2 < -3) {
                CombatRange--;
                CombatRound++;
                TurnResults += String.format("%s closes on %s as it attempts to flee",
                        hShipModel.ShipDisplayName, mShipModel.ShipDisplayName);
            } else {
                CombatRound++;
                TurnResults += String.format("%s escaped %s", mShipModel.ShipDisplayName,
                        hShipModel.ShipDisplayName);
                CombatIsOver = true;
            }
        } else if (mComputerTurn == MOVE_TORPS) {
            // The torpedo is resolved before the escape check, so it can land even when the player
            // gets away; here CombatRound advances only on escape.
            int res = TestCombatDice(MOVE_DISTANCE, MOVE_TORPS);
            int res2 = TestCombatDice(MOVE_DISTANCE, MOVE_CLOSE);
            int res3 = 0;
            if (res < -3) {
                res3 = inflictTorpDamage((res * -1), hShipModel, mShipModel);
                TurnResults += String.format("%s sent a deadly torpedo into %s for %d damage", hShipModel.ShipDisplayName,
                        mShipModel.ShipDisplayName, res3);
            } else {
                TurnResults += String.format("%s wasted a torpedo on %s's solar wake", hShipModel.ShipDisplayName,
                        mShipModel.ShipDisplayName);
            }

            if (res2 > 3) {
                CombatRound++;
                TurnResults += String.format(" ... and %s escaped %s", mShipModel.ShipDisplayName,
                        hShipModel.ShipDisplayName);
                CombatIsOver = true;
            } else {
                TurnResults += String.format(" ... and %s maintained range with %s",
                        hShipModel.ShipDisplayName, mShipModel.ShipDisplayName);
            }
        }
    }
}
