package unnamed;

/**
 * The data of one stage, filled by init():
 * shortValues {player column, player row, 1 for a boss stage else 0};
 * tileData[0][row][col] tile codes: 0-3 floor, 4-9 wall (the code is also the icon);
 * detailData[0] {enemies {col, row, type 1-6, mode 0 basic 1 chase 2 hunt, bullet kind}, traps,
 * turrets, hazards, items, doors, key, goal}, each entry starting {col, row};
 * paletteData {r, g, b} of traps, turrets, hazards, items, key, goal and doors.
 */
public abstract class StageData {
	protected short[] shortValues;
	protected short[][][] tileData;
	protected short[][][][] detailData;
	protected int[][] paletteData;

	public abstract void init();

	public final short[] getShortValues() {
		return shortValues;
	}

	public final short[][][] getTileData() {
		return tileData;
	}

	public final short[][][][] getDetailData() {
		return detailData;
	}

	public final int[][] getPaletteData() {
		return paletteData;
	}
}
