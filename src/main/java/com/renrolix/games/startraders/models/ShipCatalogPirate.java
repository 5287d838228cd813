package com.renrolix.games.startraders.models;

/**
 * Pirate ships, weakest first: heavy crews and guns for boarding. GameModel.GenerateEnemyShip
 * draws an index below its dice.
 * Every reader gets the same ShipModel objects, not copies.
 */
public final class ShipCatalogPirate {

    // Stats after the name: hull, armor, engines, solar and crew as value pairs, then hold,
    // torpedoes and guns as value pairs, the thirteen holds, ship type (icon), morale, cost,
    // speed and agility.
    public static final ShipModel[] PIRATE_SHIPS = {
            new ShipModel(-1L, -1L, -1L, "Raider Tick", 8, 8, 2, 2, 14, 14, 12, 12, 16, 16, 20, 2, 2, 10, 10, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 25, 10, 50000, 2, 2),
            new ShipModel(-1L, -1L, -1L, "Reaver Cutter", 10, 10, 3, 3, 15, 15, 14, 14, 20, 20, 30, 2, 2, 12, 12, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 37, 10, 75000, 2, 1),
            new ShipModel(-1L, -1L, -1L, "Black Dagger", 12, 12, 4, 4, 16, 16, 15, 15, 24, 24, 35, 4, 4, 14, 14, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 19, 10, 100000, 1, 2),
            new ShipModel(-1L, -1L, -1L, "Corsair", 15, 15, 6, 6, 18, 18, 16, 16, 30, 30, 45, 6, 6, 18, 18, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 52, 10, 140000, 1, 1),
            new ShipModel(-1L, -1L, -1L, "Razor Wing", 18, 18, 8, 8, 20, 20, 18, 18, 34, 34, 50, 8, 8, 22, 22, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 47, 10, 190000, 2, 2),
            new ShipModel(-1L, -1L, -1L, "Hull Shredder", 24, 24, 10, 10, 22, 22, 20, 20, 40, 40, 60, 10, 10, 26, 26, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 43, 10, 260000, 1, 1),
    };
}
