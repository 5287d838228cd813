/*
 * Tests AStarPathFinder on GridMap, an in-memory ICellSpriteMap built from strings. Each test
 * builds a finder from a map, a search distance limit and a diagonal flag, then calls findPath
 * from (0, 0). The returned PathSteps holds the start as step 0, so a path of n moves has n + 1
 * steps. assertConnected checks that every step is a free cell one king's move from the step
 * before. The finder writes cells into the visited array through pathFinderVisited, and the tests
 * read them back.
 */
package com.renrolix.games.startraders.pathfinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.renrolix.games.startraders.ICellSpriteMap;

import org.junit.Test;

/**
 * A* over a small grid map, the way CellMap uses it.
 */
public class AStarPathFinderTest {

	/** A grid map: '#' blocked, '2' costs 2 to enter, anything else costs 1. Rows are y. **/
	private static class GridMap implements ICellSpriteMap {
		final String[] rows;
		final boolean[][] visited;

		GridMap(String... rows) {
			this.rows = rows;
			// Indexed [x][y], column first. The width comes from row 0, so every row must be the
			// same length or charAt throws on a shorter one.
			visited = new boolean[getMapWidth()][getMapHeight()];
		}

		public int getMapWidth() {
			return rows[0].length();
		}

		public int getMapHeight() {
			return rows.length;
		}

		public boolean blocked(int x, int y) {
			// Rows are indexed by y and characters by x, so cell (x, y) is rows[y].charAt(x).
			return rows[y].charAt(x) == '#';
		}

		public boolean blocked(Mover mover, int x, int y) {
			return blocked(x, y);
		}

		public float getCost(Mover mover, int sx, int sy, int tx, int ty) {
			// Only the target cell sets the cost: entering a '2' costs 2 and any other cell costs
			// 1, whatever the source or mover.
			return rows[ty].charAt(tx) == '2' ? 2 : 1;
		}

		public void clearVisited() {
			// Clears every column so one search's marks do not leak into the next.
			for (boolean[] column : visited) {
				java.util.Arrays.fill(column, false);
			}
		}

		public boolean hasPathFinderVisited(int x, int y) {
			return visited[x][y];
		}

		public void pathFinderVisited(int x, int y) {
			visited[x][y] = true;
		}
	}

	/**
	 * The grid ignores the mover, so an empty anonymous Mover is enough.
	 */
	private static final Mover MOVER = new Mover() {
	};

	/** Every step is a move to a free neighbour. **/
	private static void assertConnected(GridMap map, PathSteps path) {
		for (int i = 0; i < path.getLength(); i++) {
			PathSteps.Step s = path.getStep(i);
			assertFalse(map.blocked(s.getX(), s.getY()));
			if (i > 0) {
				PathSteps.Step p = path.getStep(i - 1);
				int dx = Math.abs(s.getX() - p.getX());
				int dy = Math.abs(s.getY() - p.getY());
				// dx + dy > 0 rejects a repeated cell; dx and dy of at most 1 allow diagonal
				// moves.
				assertTrue(dx <= 1 && dy <= 1 && dx + dy > 0);
			}
		}
	}

	@Test
	public void findsShortestPathAroundAWall() {
		GridMap map = new GridMap(
				"..#..",
				"..#..",
				"..#..",
				"..#..",
				".....");
		// A distance limit of 62 leaves every path in these small grids in reach; true enables
		// diagonals.
		PathSteps path = new AStarPathFinder(map, 62, true).findPath(MOVER, 0, 0, 4, 0);
		assertNotNull(path);
		assertConnected(map, path);
		assertEquals(0, path.getStep(0).getX());
		assertEquals(0, path.getStep(0).getY());
		assertEquals(4, path.getStep(path.getLength() - 1).getX());
		assertEquals(0, path.getStep(path.getLength() - 1).getY());
		// 4 moves down to the gap at (2, 4) and 4 back up: 8 moves, 9 steps with the start.
		assertEquals(9, path.getLength());
		assertEquals(2, path.getStep(4).getX());
		assertEquals(4, path.getStep(4).getY());
		// The gap cell at (2, 4) was marked during the search through pathFinderVisited.
		assertTrue(map.hasPathFinderVisited(2, 4));
	}

	@Test
	public void withoutDiagonalsTakesOnlyStraightMoves() {
		GridMap map = new GridMap(
				"..#..",
				"..#..",
				".....");
		// false forbids diagonals, so each move must change exactly one coordinate.
		PathSteps path = new AStarPathFinder(map, 62, false).findPath(MOVER, 0, 0, 4, 0);
		assertNotNull(path);
		for (int i = 1; i < path.getLength(); i++) {
			int dx = Math.abs(path.getStep(i).getX() - path.getStep(i - 1).getX());
			int dy = Math.abs(path.getStep(i).getY() - path.getStep(i - 1).getY());
			assertEquals(1, dx + dy);
		}
		// 2 down, 4 across, 2 up.
		assertEquals(9, path.getLength());
	}

	@Test
	public void prefersCheaperCellsOnEqualLength() {
		// Straight across costs 2 per middle cell; the row below is as short and costs 1.
		GridMap map = new GridMap(
				".222.",
				".....");
		PathSteps path = new AStarPathFinder(map, 62, true).findPath(MOVER, 0, 0, 4, 0);
		assertNotNull(path);
		// Both routes take 4 moves. Straight across costs 2 + 2 + 2 + 1 = 7, while stepping
		// diagonally down to row 1 and back up costs 1 + 1 + 1 + 1 = 4, so only cost decides.
		assertEquals(5, path.getLength());
		for (int i = 1; i < 4; i++) {
			assertEquals(1, path.getStep(i).getY());
		}
	}

	@Test
	public void noPathToBlockedOrWalledOffTarget() {
		GridMap map = new GridMap(
				"..#..",
				"..#..",
				"..#.#");
		AStarPathFinder finder = new AStarPathFinder(map, 62, true);
		// Column 2 is a wall in all three rows, so (4, 0) is sealed off; (2, 1) is itself blocked.
		assertNull(finder.findPath(MOVER, 0, 0, 4, 0));
		assertNull(finder.findPath(MOVER, 0, 0, 2, 1));
	}

	@Test
	public void pathLongerThanSearchDistanceIsNotFound() {
		GridMap map = new GridMap("......");
		// Reaching (5, 0) takes 5 moves: a limit of 3 returns null, and a limit of 5 returns 6
		// steps counting the start.
		assertNull(new AStarPathFinder(map, 3, true).findPath(MOVER, 0, 0, 5, 0));
		assertEquals(6, new AStarPathFinder(map, 5, true).findPath(MOVER, 0, 0, 5, 0).getLength());
	}
}
