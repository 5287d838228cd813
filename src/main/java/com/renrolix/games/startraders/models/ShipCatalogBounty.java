package com.renrolix.games.startraders.models;

/**
 * Bounty hunter ships, weakest first. GameModel.GenerateEnemyShip draws an index below its dice,
 * and a bounty hunter captain gains a level for every 15 points of hull.
 * Every reader gets the same ShipModel objects, not copies.
 */
public final class ShipCatalogBounty {

    // Stats after the name: hull, armor, engines, solar and crew as value pairs, then hold,
    // torpedoes and guns as value pairs, the thirteen holds, ship type (icon), morale, cost,
    // speed and agility.
    public static final ShipModel[] BOUNTY_HUNTER = {
            new ShipModel(-1L, -1L, -1L, "Hunter Spear", 10, 10, 4, 4, 16, 16, 14, 14, 18, 18, 20, 4, 4, 12, 12, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 34, 10, 80000, 2, 1),
            new ShipModel(-1L, -1L, -1L, "Hawkwing", 12, 12, 5, 5, 18, 18, 16, 16, 20, 20, 25, 4, 4, 14, 14, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 24, 10, 110000, 2, 2),
            new ShipModel(-1L, -1L, -1L, "Longbow", 15, 15, 7, 7, 18, 18, 18, 18, 24, 24, 30, 8, 8, 16, 16, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 13, 10, 150000, 1, 2),
            new ShipModel(-1L, -1L, -1L, "Broadsword", 18, 18, 9, 9, 20, 20, 18, 18, 28, 28, 30, 8, 8, 20, 20, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 12, 10, 200000, 1, 1),
            new ShipModel(-1L, -1L, -1L, "Constrictor", 22, 22, 11, 11, 22, 22, 20, 20, 32, 32, 35, 10, 10, 24, 24, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 33, 10, 260000, 1, 1),
            new ShipModel(-1L, -1L, -1L, "Wolf Cruiser", 28, 28, 14, 14, 24, 24, 22, 22, 38, 38, 40, 12, 12, 28, 28, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 76, 10, 340000, 1, 1),
    };
}
