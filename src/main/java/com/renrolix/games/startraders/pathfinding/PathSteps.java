package com.renrolix.games.startraders.pathfinding;

import java.util.ArrayList;

/**
 * A path found by a PathFinder: the steps from the start cell (step 0) to the target cell (the
 * last step), in tile map coordinates.
 */
public class PathSteps {
	private ArrayList<Step> steps = new ArrayList<Step>();

	public PathSteps() {
	}

	/**
	 * @return The number of steps, counting the start cell.
	 */
	public int getLength() {
		return steps.size();
	}

	public Step getStep(int index) {
		return steps.get(index);
	}

	/**
	 * Adds a step at the end of the path.
	 */
	public void appendStep(int x, int y) {
		steps.add(new Step(x, y));
	}

	/**
	 * Adds a step at the start of the path; the finder builds the path from the target back.
	 */
	public void prependStep(int x, int y) {
		steps.add(0, new Step(x, y));
	}

	/**
	 * One cell of the path.
	 */
	public class Step {
		private int x;
		private int y;

		public Step(int x, int y) {
			this.x = x;
			this.y = y;
		}

		public int getX() {
			return x;
		}

		public int getY() {
			return y;
		}
	}
}
