package unnamed;

/**
 * Breadth-first search over the floor tiles of Game.map. plan() measures each tile's distance
 * from the goal; nextStep() then walks one tile downhill.
 */
public final class PathFinder {
	private int[][] distance;

	public final void clear() {
		distance = null;
	}

	/**
	 * Spreads from the goal tile until the start tile is reached or no tile is left. Tiles that
	 * were not reached keep -1.
	 */
	public final void plan(int goalCol, int goalRow, int startCol, int startRow) {
		int width = Game.map.mapWidth;
		int height = Game.map.mapHeight;
		distance = new int[width][height];
		for (int col = 0; col < width; col++) {
			for (int row = 0; row < height; row++) {
				distance[col][row] = -1;
			}
		}
		if (!isFloor(goalCol, goalRow)) {
			return;
		}
		int[] queue = new int[width * height];
		int head = 0;
		int tail = 0;
		distance[goalCol][goalRow] = 0;
		queue[tail++] = goalRow * width + goalCol;
		while (head < tail) {
			int col = queue[head] % width;
			int row = queue[head++] / width;
			if (col == startCol && row == startRow) {
				return;
			}
			for (int d = 0; d < 4; d++) {
				int c = col + (d == 2 ? -1 : d == 3 ? 1 : 0);
				int r = row + (d == 0 ? -1 : d == 1 ? 1 : 0);
				if (isFloor(c, r) && distance[c][r] == -1) {
					distance[c][r] = distance[col][row] + 1;
					queue[tail++] = r * width + c;
				}
			}
		}
	}

	/**
	 * {col, row} of the neighbour one step nearer the goal, or {-1, -1} when there is none.
	 */
	public final int[] nextStep(int col, int row) {
		int[] step = {-1, -1};
		if (distance == null || !isFloor(col, row) || distance[col][row] <= 0) {
			return step;
		}
		for (int d = 0; d < 4; d++) {
			int c = col + (d == 2 ? -1 : d == 3 ? 1 : 0);
			int r = row + (d == 0 ? -1 : d == 1 ? 1 : 0);
			if (isFloor(c, r) && distance[c][r] == distance[col][row] - 1) {
				step[0] = c;
				step[1] = r;
				return step;
			}
		}
		return step;
	}

	private boolean isFloor(int col, int row) {
		return col >= 0 && row >= 0 && col < Game.map.mapWidth && row < Game.map.mapHeight
				&& Game.map.map[col][row][4] != Game.map.wall;
	}
}
