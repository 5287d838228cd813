package com.renrolix.games.startraders.pathfinding;

/**
 * An object that can be moved around a map by the pathfinder
 */
public interface Mover {
}
