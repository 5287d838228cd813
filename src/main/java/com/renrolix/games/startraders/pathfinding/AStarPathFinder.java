package com.renrolix.games.startraders.pathfinding;

import com.renrolix.games.startraders.ICellSpriteMap;

import java.util.PriorityQueue;

/**
 * An A* search over an ICellSpriteMap. A step goes to one of the 4 (or, with diagonal movement,
 * 8) neighbouring tiles that the map does not report blocked for the mover, and costs what the
 * map's getCost says for it. Every tile the search takes up is reported to the map through
 * pathFinderVisited.
 */
public class AStarPathFinder implements PathFinder {
	private ICellSpriteMap map;
	/** The most steps a path may take; longer paths are not searched. **/
	private int maxSearchDistance;
	private boolean allowDiagMovement;
	private AStarHeuristic heuristic;

	/**
	 * Uses the ClosestHeuristic.
	 */
	public AStarPathFinder(ICellSpriteMap map, int maxSearchDistance,
			boolean allowDiagMovement) {
		this(map, maxSearchDistance, allowDiagMovement, new ClosestHeuristic());
	}

	public AStarPathFinder(ICellSpriteMap map, int maxSearchDistance,
			boolean allowDiagMovement, AStarHeuristic heuristic) {
		this.map = map;
		this.maxSearchDistance = maxSearchDistance;
		this.allowDiagMovement = allowDiagMovement;
		this.heuristic = heuristic;
	}

	/**
	 * @return The cheapest path from (sx, sy) to (tx, ty), both included, or null when the target
	 *         is blocked or cannot be reached within maxSearchDistance steps.
	 */
	public PathSteps findPath(Mover mover, int sx, int sy, int tx, int ty) {
		int width = map.getMapWidth();
		int height = map.getMapHeight();

		if (tx < 0 || ty < 0 || tx >= width || ty >= height
				|| map.blocked(mover, tx, ty)) {
			return null;
		}

		Node[][] nodes = new Node[width][height];
		PriorityQueue<Entry> open = new PriorityQueue<Entry>();
		int order = 0;

		Node start = new Node(sx, sy);
		start.cost = 0;
		start.depth = 0;
		start.heuristic = heuristic.getCost(map, mover, sx, sy, tx, ty);
		nodes[sx][sy] = start;
		open.add(new Entry(start, order++));

		while (!open.isEmpty()) {
			Entry entry = open.poll();
			Node current = entry.node;
			// A node queued again on a cheaper way in leaves its older entries behind.
			if (current.closed || entry.cost != current.cost) {
				continue;
			}
			current.closed = true;
			map.pathFinderVisited(current.x, current.y);

			if (current.x == tx && current.y == ty) {
				PathSteps path = new PathSteps();
				for (Node n = current; n != null; n = n.parent) {
					path.prependStep(n.x, n.y);
				}
				return path;
			}

			if (current.depth >= maxSearchDistance) {
				continue;
			}

			for (int dx = -1; dx <= 1; dx++) {
				for (int dy = -1; dy <= 1; dy++) {
					if (dx == 0 && dy == 0) {
						continue;
					}
					if (!allowDiagMovement && dx != 0 && dy != 0) {
						continue;
					}
					int nx = current.x + dx;
					int ny = current.y + dy;
					if (nx < 0 || ny < 0 || nx >= width || ny >= height
							|| map.blocked(mover, nx, ny)) {
						continue;
					}

					float nextCost = current.cost
							+ map.getCost(mover, current.x, current.y, nx, ny);
					Node neighbour = nodes[nx][ny];
					if (neighbour == null) {
						neighbour = new Node(nx, ny);
						neighbour.heuristic = heuristic.getCost(map, mover, nx,
								ny, tx, ty);
						nodes[nx][ny] = neighbour;
					} else if (neighbour.closed || nextCost >= neighbour.cost) {
						continue;
					}
					neighbour.cost = nextCost;
					neighbour.depth = current.depth + 1;
					neighbour.parent = current;
					open.add(new Entry(neighbour, order++));
				}
			}
		}

		return null;
	}

	/**
	 * A tile reached by the search.
	 */
	private static class Node {
		int x;
		int y;
		float cost = Float.MAX_VALUE;
		float heuristic;
		int depth;
		boolean closed = false;
		Node parent;

		Node(int x, int y) {
			this.x = x;
			this.y = y;
		}
	}

	/**
	 * A node queued with the cost it had then. Ordered by estimated total cost, then by the
	 * smaller estimate to the target, then first queued first.
	 */
	private static class Entry implements Comparable<Entry> {
		Node node;
		float cost;
		int order;

		Entry(Node node, int order) {
			this.node = node;
			this.cost = node.cost;
			this.order = order;
		}

		public int compareTo(Entry other) {
			int c = Float.compare(cost + node.heuristic, other.cost
					+ other.node.heuristic);
			if (c == 0) {
				c = Float.compare(node.heuristic, other.node.heuristic);
			}
			if (c == 0) {
				c = order - other.order;
			}
			return c;
		}
	}
}
