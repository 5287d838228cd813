package com.renrolix.games.startraders.models;

/**
 * Merchant ships, weakest first. GameModel.GenerateEnemyShip draws an index below its dice, and a
 * merchant captain gains a level for every 18 units of hold.
 * Every reader gets the same ShipModel objects, not copies.
 */
public final class ShipCatalogMerchant {

    // Stats after the name: hull, armor, engines, solar and crew as value pairs, then hold,
    // torpedoes and guns as value pairs, the thirteen holds, ship type (icon), morale, cost,
    // speed and agility.
    public static final ShipModel[] MERCHANT_SHIPS = {
            new ShipModel(-1L, -1L, -1L, "Coaster Barge", 8, 8, 1, 1, 10, 10, 10, 10, 12, 12, 40, 0, 0, 4, 4, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 5, 10, 40000, 0, 0),
            new ShipModel(-1L, -1L, -1L, "Trade Hauler", 10, 10, 2, 2, 12, 12, 12, 12, 16, 16, 60, 0, 0, 6, 6, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 6, 10, 65000, 0, 1),
            new ShipModel(-1L, -1L, -1L, "Bulk Lifter", 12, 12, 3, 3, 12, 12, 14, 14, 20, 20, 90, 2, 2, 8, 8, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 44, 10, 90000, 0, 0),
            new ShipModel(-1L, -1L, -1L, "Long Liner", 14, 14, 4, 4, 16, 16, 16, 16, 24, 24, 120, 2, 2, 10, 10, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 58, 10, 130000, 1, 1),
            new ShipModel(-1L, -1L, -1L, "Deep Trawler", 16, 16, 5, 5, 16, 16, 18, 18, 28, 28, 150, 4, 4, 12, 12, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 73, 10, 170000, 1, 0),
            new ShipModel(-1L, -1L, -1L, "Grand Freighter", 20, 20, 8, 8, 20, 20, 20, 20, 36, 36, 200, 4, 4, 16, 16, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 11, 10, 250000, 0, 0),
    };
}
