/*
 * Estimates a float cost from cell (x, y) to target (tx, ty) for a mover.
 */
package com.renrolix.games.startraders.pathfinding;

import com.renrolix.games.startraders.ICellSpriteMap;

public interface AStarHeuristic {
	public float getCost(ICellSpriteMap map, Mover mover, int x, int y,
			int tx, int ty);

}
