package com.renrolix.games.startraders;

import com.renrolix.games.startraders.pathfinding.Mover;

/**
 * The interface implemented by a class that contains creatures (sprites)
 * in a 2D tile based space. This is essentially the view of the map provided
 * to the path finder and search algorithms.
 *
 */
public interface ICellSpriteMap {
	/**
	 * Get the width of the tile map.
	 *
	 * @return The width of the tile map.
	 */
	public int getMapWidth();
	/**
	 * Get the height of the tile map.
	 *
	 * @return The height of the tile map.
	 */
	public int getMapHeight();

	/**
	 * Check if a given location is blocked.
	 *
	 * @param x The x coordinate of the tile to check for blocking. Note that this
	 * is the x coordinate of the tile map and not in pixel space.
	 * @param y The y coordinate of the tile to check for blocking. Note that this
	 * is the y coordinate of the tile map and not in pixel space.
	 * @return True if the location is blocked.
	 */
	public boolean blocked(int x, int y);

	/**
	 * The cost of moving through the given tile. This can be used to make certain
	 * areas more desirable. A simple and valid implementation of this method would
	 * be to return 1 in all cases.
	 *
	 * @param mover The entity that is being moved
	 * @param sx The x coordinate of the tile whose cost is being determined
	 * @param sy The y coordinate of the tile whose cost is being determined
	 * @return The cost of passing through the given tile
	 */
	public abstract float getCost(Mover mover, int sx, int sy, int tx, int ty);

	/**
	 * Mover-aware form of blocked, so one tile can stop one mover and let another pass; x and y
	 * are tile-map coordinates. getCost likewise takes both the source (sx, sy) and target (tx,
	 * ty) tile, so a cost can depend on the step taken, not only on the tile entered.
	 */
	public boolean blocked(Mover mover, int x, int y);

	/**
	 * Clear the current visited state so a new analysis can start. This should
	 * be called between any unique path finding attempts.
	 */
	public void clearVisited();
	/**
	 * Get the PathFinder visited state for the specified tile
	 *
	 * @param x The x coordinate of the tile being queried (in tile map space)
	 * @param y The y coordinate of the tile being queried (in tile map space)
	 * @return True if the tile is marked for the path finder
	 */
	public boolean hasPathFinderVisited(int x, int y);

	/**
	 * Notification that the PathFinder has visited a given tile during a
	 * path finding operation.
	 *
	 * @param x The x coordinate of the tile being marked (in tile map space)
	 * @param y The y coordinate of the tile being marked (in tile map space)
	 */
	public void pathFinderVisited(int x, int y);
}
