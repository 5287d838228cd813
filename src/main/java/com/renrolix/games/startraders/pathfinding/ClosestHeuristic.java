package com.renrolix.games.startraders.pathfinding;

import com.renrolix.games.startraders.ICellSpriteMap;

/**
 * Estimates the remaining cost as the number of moves left when diagonal moves are allowed (the
 * larger of the two axis distances). Every move costs at least 1, so the estimate never exceeds
 * the real cost and A* still finds the cheapest path.
 */
public class ClosestHeuristic implements AStarHeuristic {
	public float getCost(ICellSpriteMap map, Mover mover, int x, int y,
			int tx, int ty) {
		return Math.max(Math.abs(tx - x), Math.abs(ty - y));
	}
}
