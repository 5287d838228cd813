package com.renrolix.games.startraders.models;

/**
 * Smuggler ships, weakest first: fast and agile, with small holds. GameModel.GenerateEnemyShip
 * draws an index below its dice.
 * Every reader gets the same ShipModel objects, not copies.
 */
public final class ShipCatalogSmuggler {

    // Stats after the name: hull, armor, engines, solar and crew as value pairs, then hold,
    // torpedoes and guns as value pairs, the thirteen holds, ship type (icon), morale, cost,
    // speed and agility.
    public static final ShipModel[] SMUGGLER_SHIPS = {
            new ShipModel(-1L, -1L, -1L, "Skimmer", 6, 6, 1, 1, 14, 14, 14, 14, 10, 10, 25, 0, 0, 6, 6, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 53, 10, 45000, 2, 2),
            new ShipModel(-1L, -1L, -1L, "Vented Runner", 8, 8, 2, 2, 16, 16, 16, 16, 14, 14, 35, 2, 2, 8, 8, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 1, 10, 70000, 2, 2),
            new ShipModel(-1L, -1L, -1L, "Shadow Sloop", 10, 10, 3, 3, 18, 18, 16, 16, 16, 16, 45, 2, 2, 10, 10, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 55, 10, 95000, 2, 1),
            new ShipModel(-1L, -1L, -1L, "Night Courier", 12, 12, 4, 4, 20, 20, 18, 18, 20, 20, 55, 4, 4, 12, 12, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 0, 10, 125000, 2, 2),
            new ShipModel(-1L, -1L, -1L, "Blockade Runner", 14, 14, 5, 5, 22, 22, 20, 20, 24, 24, 65, 4, 4, 14, 14, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 14, 10, 160000, 2, 2),
            new ShipModel(-1L, -1L, -1L, "Smugglers' Carrier", 18, 18, 7, 7, 20, 20, 22, 22, 30, 30, 90, 6, 6, 18, 18, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 27, 10, 220000, 1, 1),
    };
}
