/*
 * ShipCatalog holds two fixed tables of ship rows and four routines that fill a given ship's cargo
 * hold with random amounts of goods. Each routine first computes one draw bound, Quantity, from
 * the ship's free hold space. It then walks its goods in a fixed order and sets each one from a
 * Common.TheDice draw, but only while a check against Hold_Maximum still passes. State is shared
 * through the ShipModel passed in and the shared dice. AddCargo_Merchants may hand off to
 * AddCargo_Smugglers, which may call itself again.
 */
package com.renrolix.games.startraders.models;

/**
 * All members are static, so callers use the tables and routines through the class name.
 */
public final class ShipCatalog {

    // ALIENS
    //
    public static final ShipModel[] ALIENS = {
            new ShipModel(-1L, -1L, -1L, "Knife Alien",         8,   8,   1,  1,  12, 12, 12,  12,  50,   50,   2,   0,   0,   12, 12, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 20, 10, 37503,   1, 1),
            new ShipModel(-1L, -1L, -1L, "Zorga Alien",         12,  12,  50, 50, 18, 18, 18,  18,  100,  100,  2,   0,   0,   40, 40, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 75, 10, 1432379, 1, 1),
            new ShipModel(-1L, -1L, -1L, "Red Zorga Alien",     24,  24,  50, 50, 28, 28, 28,  28,  100,  100,  2,   0,   0,   40, 40, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 20, 10, 493067,  1, 1),
            new ShipModel(-1L, -1L, -1L, "Krangg Alien",        20,  20,  3,  3,  35, 35, 35,  35,  100,  100,  8,   0,   0,   12, 12, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 20, 10, 70166,   1, 1),
            new ShipModel(-1L, -1L, -1L, "Xrangg Alien",        20,  20,  10, 10, 40, 40, 40,  40,  80,   80,   8,   0,   0,   19, 19, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 75, 10, 148626,  2, 2),
            new ShipModel(-1L, -1L, -1L, "Terrox Alien",        20,  20,  40, 40, 40, 40, 50,  50,  500,  500,  300, 0,   0,   40, 40, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 75, 10, 5127716, 2, 2),
            new ShipModel(-1L, -1L, -1L, "Jyeetax Alien",       20,  20,  20, 20, 50, 50, 50,  50,  100,  100,  100, 0,   0,   40, 40, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 55, 10, 445891,  2, 2),
            new ShipModel(-1L, -1L, -1L, "Xebolits Alien",      24,  24,  18, 18, 50, 50, 50,  50,  100,  100,  100, 3,   3,   30, 30, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 55, 10, 351762,  2, 2),
            new ShipModel(-1L, -1L, -1L, "Zenga Alien",         25,  25,  5,  5,  10, 10, 10,  10,  200,  200,  2,   0,   0,   18, 18, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 20, 10, 100688,  0, 0),
            new ShipModel(-1L, -1L, -1L, "Xytox Alien",         81,  81,  40, 40, 40, 40, 40,  40,  160,  160,  100, 18,  18,  40, 40, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 78, 10, 288073,  0, 0),
            new ShipModel(-1L, -1L, -1L, "Bolllish Alien",      25,  25,  25, 25, 35, 35, 35,  35,  200,  200,  8,   0,   0,   10, 10, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 20, 10, 223887,  1, 1),
            new ShipModel(-1L, -1L, -1L, "Vicessita Alien",     30,  30,  20, 20, 90, 90, 34,  34,  150,  150,  300, 4,   4,   28, 28, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 55, 10, 681367,  1, 2),
            new ShipModel(-1L, -1L, -1L, "Vicessita Carrier",   29,  29,  21, 21, 50, 50, 80,  80,  200,  200,  200, 6,   6,   26, 26, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 55, 10, 571200,  2, 1),
            new ShipModel(-1L, -1L, -1L, "Nyktos Alien",        32,  32,  18, 18, 36, 36, 36,  36,  144,  144,  99,  22,  22,  33, 33, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 20, 10, 341755,  1, 1),
            new ShipModel(-1L, -1L, -1L, "Narvidian Hunter",    33,  33,  66, 66, 77, 77, 77,  77,  111,  111,  20,  33,  33,  33, 33, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 21, 10, 999416,  2, 2),
            new ShipModel(-1L, -1L, -1L, "Narvidian Harvester", 60,  60,  30, 30, 60, 60, 80,  80,  250,  250,  400, 10,  10,  20, 20, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 22, 10, 545115,  1, 0),
            new ShipModel(-1L, -1L, -1L, "Ajannik Alien",       70,  70,  35, 35, 70, 70, 90,  90,  300,  300,  500, 12,  12,  30, 30, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 78, 10, 708448,  1, 0),
            new ShipModel(-1L, -1L, -1L, "Sidtax Alien",        80,  80,  40, 40, 90, 90, 100, 100, 500,  500,  600, 14,  14,  40, 40, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 20, 10, 1115367, 1, 1),
            new ShipModel(-1L, -1L, -1L, "Sidtax Carrier",      20,  20,  20, 20, 70, 70, 60,  60,  190,  190,  200, 16,  16,  38, 38, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 55, 10, 1076971, 2, 2),
            new ShipModel(-1L, -1L, -1L, "Narvidian Hive",      40,  40,  70, 70, 80, 80, 100, 100, 1000, 1000, 20,  20,  20,  25, 25, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 22, 10, 3252717, 2, 2),
            new ShipModel(-1L, -1L, -1L, "Narvidian Predator",  44,  44,  52, 52, 56, 56, 49,  49,  52,   52,   49,  55,  55,  48, 48, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 21, 10, 705648,  1, 1),
            new ShipModel(-1L, -1L, -1L, "Narvidian Stalker",   23,  23,  51, 51, 44, 44, 55,  55,  52,   52,   42,  55,  55,  44, 44, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 21, 10, 1481788, 2, 1),
            new ShipModel(-1L, -1L, -1L, "Narvidian Carrier",   50,  50,  60, 60, 50, 50, 100, 100, 50,   50,   50,  100, 100, 25, 25, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 22, 10, 1233377, 2, 0),
            new ShipModel(-1L, -1L, -1L, "Jyeeta Alien",        44,  44,  82, 82, 50, 50, 50,  50,  220,  220,  10,  12,  12,  55, 55, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 20, 10, 847394,  1, 1),
            new ShipModel(-1L, -1L, -1L, "Heela Alien",         100, 100, 50, 50, 50, 50, 50,  50,  500,  500,  10,  0,   0,   10, 10, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 75, 10, 237065,  0, 0),
    };
    /**
     * Every row in both tables passes -1L for its first three constructor arguments and 2 and 10
     * in the same later positions. Final fixes only the array reference, so the entries themselves
     * can still be replaced.
     */
    public static final ShipModel[] HULKS = {
            new ShipModel(-1L, -1L, -1L, "Colony Space Hive",     33, 33, 1,  1,  30, 30, 30, 30, 100, 100, 325,  0,  0,  0,  0,  0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 23, 10, 152382,   0, 0),
            new ShipModel(-1L, -1L, -1L, "Mysterious Space-Hive", 20, 20, 16, 16, 16, 16, 16, 16, 60,  60,  430,  3,  3,  15, 15, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 23, 10, 1627104,  0, 0),
            new ShipModel(-1L, -1L, -1L, "Damaged Space Hive",    20, 20, 8,  8,  50, 50, 30, 30, 80,  80,  500,  0,  0,  20, 20, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 23, 10, 1294890,  1, 2),
            new ShipModel(-1L, -1L, -1L, "Derelict Space Hive",   25, 25, 12, 12, 30, 30, 50, 50, 80,  80,  400,  0,  0,  15, 15, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 23, 10, 719253,   2, 1),
            new ShipModel(-1L, -1L, -1L, "Collapsed Space Hive",  30, 30, 15, 15, 50, 50, 50, 50, 50,  50,  400,  10, 10, 10, 10, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 23, 10, 574721,   1, 1),
            new ShipModel(-1L, -1L, -1L, "Infested Space Hive",   20, 20, 14, 14, 50, 50, 38, 38, 80,  80,  420,  2,  2,  24, 24, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 23, 10, 1125695,  1, 2),
            new ShipModel(-1L, -1L, -1L, "Farfallen Space-Hive",  25, 25, 0,  0,  30, 30, 30, 30, 13,  13,  500,  0,  0,  0,  0,  0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 23, 10, 606945,   1, 1),
            new ShipModel(-1L, -1L, -1L, "Exile Space-Hive",      25, 25, 12, 12, 30, 30, 30, 30, 84,  84,  600,  0,  0,  0,  0,  0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 23, 10, 1351089,  1, 1),
            new ShipModel(-1L, -1L, -1L, "Templar Space-Hive",    25, 25, 80, 80, 40, 40, 40, 40, 80,  80,  700,  0,  0,  50, 50, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 23, 10, 10060725, 1, 1),
            new ShipModel(-1L, -1L, -1L, "Righteous Space-Hive",  25, 25, 0,  0,  40, 40, 40, 40, 13,  13,  800,  0,  0,  0,  0,  0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 23, 10, 1831341,  1, 1),
            new ShipModel(-1L, -1L, -1L, "Vast Space Hive",       25, 25, 12, 12, 30, 30, 50, 50, 80,  80,  400,  0,  0,  15, 15, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 23, 10, 719253,   2, 1),
            new ShipModel(-1L, -1L, -1L, "Collapsed Hive",        25, 25, 15, 15, 50, 50, 50, 50, 75,  75,  200,  1,  1,  16, 16, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 23, 10, 401700,   2, 2),
            new ShipModel(-1L, -1L, -1L, " Corrupt Hive",         25, 25, 20, 20, 30, 30, 50, 50, 80,  80,  300,  2,  2,  18, 18, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 23, 10, 667928,   2, 1),
            new ShipModel(-1L, -1L, -1L, "Xeno Infested Hive",    50, 50, 25, 25, 55, 55, 55, 55, 400, 400, 400,  4,  4,  20, 20, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 23, 10, 778623,   1, 1),
            new ShipModel(-1L, -1L, -1L, "Hulk Space Hive",       25, 25, 0,  0,  30, 30, 30, 30, 13,  13,  500,  0,  0,  0,  0,  0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 23, 10, 606945,   1, 1),
            new ShipModel(-1L, -1L, -1L, "Drifting Space Hive",   25, 25, 12, 12, 30, 30, 30, 30, 84,  84,  600,  0,  0,  25, 25, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 23, 10, 1717789,  1, 1),
            new ShipModel(-1L, -1L, -1L, "Tennath Space-Hive",    25, 25, 25, 25, 40, 40, 40, 40, 50,  50,  900,  3,  3,  25, 25, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 23, 10, 5055292,  1, 1),
            new ShipModel(-1L, -1L, -1L, "Zendu Space-Hive",      30, 30, 15, 15, 50, 50, 50, 50, 13,  13,  1000, 0,  0,  0,  0,  0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 23, 10, 3785532,  1, 1),
    };


    /**
     * Assigns, rather than adds to, rations, chemicals, clothing, crystals, luxury rations,
     * metals, plants and vodka, in that order, then sometimes runs the smuggler pass on the same
     * ship.
     */
    public static final void AddCargo_Merchants(ShipModel ship) {
        // Quantity is worked out once from the free space before any good is set and is not
        // recomputed afterwards. For example, with Hold_Maximum 100 and CurrentHold() 20, it is 80
        // / 8 + 1 = 11. The + 1 keeps the bound at least 1 for a ship with no free space.
        int Quantity = (ship.Hold_Maximum - ship.CurrentHold()) / 8 + 1;

        // The guard is evaluated again before each good. If a draw raises CurrentHold() to the
        // maximum, every good after it is left at its existing value.
        if ((ship.Hold_Maximum > ship.CurrentHold())) {
            // The draw replaces whatever value the field held before, so calling the routine twice
            // does not stack cargo.
            ship.Hold_Rations = Common.TheDice.nextInt(Quantity);
        }
        if ((ship.Hold_Maximum > ship.CurrentHold())) {
            ship.Hold_Chemicals = Common.TheDice.nextInt(Quantity);
        }
        if ((ship.Hold_Maximum > ship.CurrentHold())) {
            ship.Hold_Clothing = Common.TheDice.nextInt(Quantity);
        }
        if ((ship.Hold_Maximum > ship.CurrentHold())) {
            ship.Hold_Crystals = Common.TheDice.nextInt(Quantity);
        }
        if ((ship.Hold_Maximum > ship.CurrentHold())) {
            ship.Hold_Lux_Rations = Common.TheDice.nextInt(Quantity);
        }
        if ((ship.Hold_Maximum > ship.CurrentHold())) {
            ship.Hold_Metals = Common.TheDice.nextInt(Quantity);
        }
        if ((ship.Hold_Maximum > ship.CurrentHold())) {
            ship.Hold_Plants = Common.TheDice.nextInt(Quantity);
        }
        if ((ship.Hold_Maximum > ship.CurrentHold())) {
            ship.Hold_Vodka = Common.TheDice.nextInt(Quantity);
        }

        // Some merchants also carry smuggled goods
        if ((Common.TheDice.nextInt(10) > 7)) {
            // The smuggler pass recomputes its own Quantity from the hold as it now stands. It can
            // overwrite the rations and luxury rations set above, and it adds goods this routine
            // never sets, such as spice and artifacts.
            AddCargo_Smugglers(ship);
        }
    }
    /**
     * Fills weapons, rations, luxury rations, metals, vodka and electronics in that order, with no
     * chance of a follow-up pass.
     */
    public static final void AddCargo_Mil(ShipModel ship) {
        // The divisor is 6, so a ship gets a larger bound than a merchant would. With 60 free
        // units, 60 / 6 + 1 = 11.
        int Quantity = (ship.Hold_Maximum - ship.CurrentHold()) / 6 + 1;

        // Weapons come first, so they are the good drawn while the hold has the most room. Later
        // goods are skipped once CurrentHold() reaches Hold_Maximum.
        if ((ship.Hold_Maximum > ship.CurrentHold())) {
            ship.Hold_Weapons = Common.TheDice.nextInt(Quantity);
        }
        if ((ship.Hold_Maximum > ship.CurrentHold())) {
            ship.Hold_Rations = Common.TheDice.nextInt(Quantity);
        }
        if ((ship.Hold_Maximum > ship.CurrentHold())) {
            ship.Hold_Lux_Rations = Common.TheDice.nextInt(Quantity);
        }
        if ((ship.Hold_Maximum > ship.CurrentHold())) {
            ship.Hold_Metals = Common.TheDice.nextInt(Quantity);
        }
        if ((ship.Hold_Maximum > ship.CurrentHold())) {
            ship.Hold_Vodka = Common.TheDice.nextInt(Quantity);
        }
        if ((ship.Hold_Maximum > ship.CurrentHold())) {
            ship.Hold_Electronics = Common.TheDice.nextInt(Quantity);
        }
    }
    /**
     * Pirate cargo covers weapons, rations, chemicals, luxury rations, clothing, electronics,
     * spice and vodka. Every guard except the one for rations also demands room beyond one full
     * Quantity.
     */
    public static final void AddCargo_Pirates(ShipModel ship) {
        // The divisor is 9, giving the smallest bound of the four routines. For example, 90 free
        // units give 90 / 9 + 1 = 11.
        int Quantity = (ship.Hold_Maximum - ship.CurrentHold()) / 9 + 1;

        // The check needs more than Quantity units of room. With Hold_Maximum 100 and
        // CurrentHold() 91, Quantity is 2 and 100 > 93 passes. With CurrentHold() 99, Quantity is
        // 1 and 100 > 100 fails, so weapons are skipped.
        if ((ship.Hold_Maximum > ship.CurrentHold() + Quantity)) {
            ship.Hold_Weapons = Common.TheDice.nextInt(Quantity);
        }
        // This guard leaves out Quantity, so in the CurrentHold() 99 case above rations are still
        // drawn even though weapons were not.
        if ((ship.Hold_Maximum > ship.CurrentHold())) {
            ship.Hold_Rations = Common.TheDice.nextInt(Quantity);
        }
        if ((ship.Hold_Maximum > ship.CurrentHold() + Quantity)) {
            ship.Hold_Chemicals = Common.TheDice.nextInt(Quantity);
        }
        if ((ship.Hold_Maximum > ship.CurrentHold() + Quantity)) {
            ship.Hold_Lux_Rations = Common.TheDice.nextInt(Quantity);
        }
        if ((ship.Hold_Maximum > ship.CurrentHold() + Quantity)) {
            ship.Hold_Clothing = Common.TheDice.nextInt(Quantity);
        }
        if ((ship.Hold_Maximum > ship.CurrentHold() + Quantity)) {
            ship.Hold_Electronics = Common.TheDice.nextInt(Quantity);
        }
        if ((ship.Hold_Maximum > ship.CurrentHold() + Quantity)) {
            ship.Hold_Spice = Common.TheDice.nextInt(Quantity);
        }
        if ((ship.Hold_Maximum > ship.CurrentHold() + Quantity)) {
            ship.Hold_Vodka = Common.TheDice.nextInt(Quantity);
        }
    }
    /**
     * Sets rations, spice, artifacts, electronics, records, weapons and luxury rations, then may
     * repeat itself. Each repeat overwrites these same fields with fresh draws rather than adding
     * to them.
     */
    public static final void AddCargo_Smugglers(ShipModel ship) {
        // The divisor is 7. For example, 70 free units give 70 / 7 + 1 = 11. On a repeat call this
        // is recomputed from whatever the previous round left in the hold.
        int Quantity = (ship.Hold_Maximum - ship.CurrentHold()) / 7 + 1;

        if ((ship.Hold_Maximum > ship.CurrentHold())) {
            ship.Hold_Rations = Common.TheDice.nextInt(Quantity);
        }
        // From spice onward each good needs more than Quantity units of room, the same stricter
        // test used for most pirate goods. Rations, above, only need the hold to be under its
        // maximum.
        if ((ship.Hold_Maximum > ship.CurrentHold() + Quantity)) {
            ship.Hold_Spice = Common.TheDice.nextInt(Quantity);
        }
        if ((ship.Hold_Maximum > ship.CurrentHold() + Quantity)) {
            ship.Hold_Artifacts = Common.TheDice.nextInt(Quantity);
        }
        if ((ship.Hold_Maximum > ship.CurrentHold() + Quantity)) {
            ship.Hold_Electronics = Common.TheDice.nextInt(Quantity);
        }
        if ((ship.Hold_Maximum > ship.CurrentHold() + Quantity)) {
            ship.Hold_Records = Common.TheDice.nextInt(Quantity);
        }
        if ((ship.Hold_Maximum > ship.CurrentHold() + Quantity)) {
            ship.Hold_Weapons = Common.TheDice.nextInt(Quantity);
        }
        if ((ship.Hold_Maximum > ship.CurrentHold() + Quantity)) {
            ship.Hold_Lux_Rations = Common.TheDice.nextInt(Quantity);
        }
        // The same 8-or-9 test used in AddCargo_Merchants decides whether another round follows.
        // Each round stops further rounds with the same chance, so long chains become less and
        // less likely.
        if ((Common.TheDice.nextInt(10) > 7)) {
            // The recursive call runs on the same ship. A merchant that reaches this routine can
            // therefore pass through several smuggler rounds before control returns.
            AddCargo_Smugglers(ship);
        }
    }
}
