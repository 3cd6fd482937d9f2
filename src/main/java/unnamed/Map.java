package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The tile map of the loaded stage. map[col][row] holds {x, y, w, h, type, icon} in map pixels;
 * type is wall for a solid tile and 0 for floor, and icon indexes StageManager.icons.
 */
public final class Map {
	public int tileSize = 16;
	// Tiles on each side of the window that Enemy keeps around itself
	public int screenCap = 5;
	public short wall = 1;
	/**
	 * Tile codes from this one up are walls; the code is also the icon.
	 */
	private int firstWall = 4;
	public int mapWidth;
	public int mapHeight;
	public int pixelWidth;
	public int pixelHeight;
	public short[][][] map;

	/**
	 * rows[row][col] is a tile code, as in StageManager.tileData[0].
	 */
	public Map(short[][] rows) {
		mapHeight = rows.length;
		mapWidth = rows[0].length;
		pixelWidth = mapWidth * tileSize;
		pixelHeight = mapHeight * tileSize;
		map = new short[mapWidth][mapHeight][6];
		for (int col = 0; col < mapWidth; col++) {
			for (int row = 0; row < mapHeight; row++) {
				map[col][row][0] = (short) (col * tileSize);
				map[col][row][1] = (short) (row * tileSize);
				map[col][row][2] = (short) tileSize;
				map[col][row][3] = (short) tileSize;
				map[col][row][4] = rows[row][col] >= firstWall ? wall : 0;
				map[col][row][5] = rows[row][col];
			}
		}
	}

	/**
	 * Left edge of the view in map pixels: the view is centred on the player and kept inside the
	 * map.
	 */
	public final int offsetX() {
		return clamp(Game.player.posX - Dimensions.halfWidth, pixelWidth - Dimensions.width);
	}

	public final int offsetY() {
		return clamp(Game.player.posY - Dimensions.halfHeight, pixelHeight - Dimensions.height);
	}

	private int clamp(int value, int max) {
		if (value > max) {
			value = max;
		}
		if (value < 0) {
			value = 0;
		}
		return value;
	}

	// Draws the tiles that lie in the view
	public final void paint(Graphics g) {
		int ox = offsetX();
		int oy = offsetY();
		int lastCol = Math.min(mapWidth - 1, (ox + Dimensions.width) / tileSize);
		int lastRow = Math.min(mapHeight - 1, (oy + Dimensions.height) / tileSize);
		for (int col = ox / tileSize; col <= lastCol; col++) {
			for (int row = oy / tileSize; row <= lastRow; row++) {
				g.drawImage(StageManager.icons[map[col][row][5]], map[col][row][0] - ox, map[col][row][1] - oy, Graphics.TOP | Graphics.LEFT);
			}
		}
	}
}
