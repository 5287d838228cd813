package com.renrolix.games.startraders.models;

/**
 * Warships, weakest first. GameModel.GenerateEnemyShip draws an index below its dice, and a
 * military captain gains a level for every 12 points of hull.
 * Every reader gets the same ShipModel objects, not copies.
 */
public final class ShipCatalogMilitary {

    // Stats after the name: hull, armor, engines, solar and crew as value pairs, then hold,
    // torpedoes and guns as value pairs, the thirteen holds, ship type (icon), morale, cost,
    // speed and agility.
    public static final ShipModel[] MILITARY_SHIPS = {
            new ShipModel(-1L, -1L, -1L, "Patrol Corvette", 12, 12, 5, 5, 14, 14, 14, 14, 24, 24, 20, 4, 4, 14, 14, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 29, 10, 90000, 1, 1),
            new ShipModel(-1L, -1L, -1L, "Frigate", 16, 16, 8, 8, 16, 16, 16, 16, 30, 30, 25, 6, 6, 18, 18, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 7, 10, 140000, 1, 1),
            new ShipModel(-1L, -1L, -1L, "Destroyer", 20, 20, 10, 10, 18, 18, 18, 18, 36, 36, 30, 8, 8, 22, 22, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 8, 10, 200000, 1, 2),
            new ShipModel(-1L, -1L, -1L, "Heavy Cruiser", 26, 26, 14, 14, 20, 20, 20, 20, 45, 45, 35, 10, 10, 26, 26, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 4, 10, 280000, 1, 1),
            new ShipModel(-1L, -1L, -1L, "Fleet Carrier", 30, 30, 16, 16, 20, 20, 22, 22, 60, 60, 50, 14, 14, 24, 24, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 9, 10, 360000, 0, 0),
            new ShipModel(-1L, -1L, -1L, "Battleship", 40, 40, 20, 20, 22, 22, 24, 24, 70, 70, 40, 16, 16, 34, 34, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 10, 10, 500000, 0, 0),
    };
}
