package com.renrolix.games.startraders.pathfinding;

/**
 * A description of a thing that can find paths within a tile based map
 */
public interface PathFinder {
	/**
	 * Find a path from the given source location to the
	 * given target location. 
	 * 
	 * @return The path found from source to target
	 */
	public PathSteps findPath(Mover mover, int sx, int sy, int tx, int ty);
}
