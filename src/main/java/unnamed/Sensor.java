package unnamed;

/**
 * Line of sight along a row or column of tiles.
 */
public final class Sensor {

	/**
	 * True when the tiles from (x, y) in map pixels, going the given direction (0 up, 1 down, 2
	 * left, 3 right), reach the player's tile before a wall or the map edge.
	 */
	public final boolean sense(int direction, int x, int y) {
		int size = Game.map.tileSize;
		int col = x / size;
		int row = y / size;
		int playerCol = Game.player.posX / size;
		int playerRow = Game.player.posY / size;
		while (col >= 0 && row >= 0 && col < Game.map.mapWidth && row < Game.map.mapHeight
				&& Game.map.map[col][row][4] != Game.map.wall) {
			if (col == playerCol && row == playerRow) {
				return true;
			}
			switch (direction) {
				case 0: row--; break;
				case 1: row++; break;
				case 2: col--; break;
				case 3: col++; break;
				default: return false;
			}
		}
		return false;
	}
}
