/*
 * Prepares the data for one stage. It drops the previous stage's arrays and fills the static tile,
 * detail, palette and short-value arrays from the stage data class chosen by number. It then loads
 * a set of images from a bundled resource and derives index tables shaped like the tile and detail
 * arrays. All results live in static fields, so every StageManager instance, and any code reading
 * the public fields, sees the most recently loaded stage. The order inside loadStage matters,
 * because selectStage must fill tileData and detailData before buildIndexTables reads their
 * shapes.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class StageManager {
	/**
	 * Images decoded from the bundled resource in stream order, replaced on each loadStage call.
	 */
	protected static Image[] icons;
	/**
	 * Built by buildIndexTables with the same outer and inner lengths as detailData.
	 */
	private static byte[][][] detailIndexes;
	/**
	 * Built by buildIndexTables with the same outer and inner lengths as tileData.
	 */
	private static byte[][][] tileIndexes;
	/**
	 * These four are filled by selectStage from the chosen stage class and reset to null at the
	 * start of each load.
	 */
	public static short[] shortValues;
	public static short[][][] tileData;
	public static short[][][][] detailData;
	public static int[][] paletteData;

	/**
	 * Expects mapindex from 1 to 31. Nulling the old arrays before System.gc lets the previous
	 * stage's data be collected before the new stage is allocated, which lowers peak memory.
	 */
	public final void loadStage(final int mapindex) {
		icons = null;
		detailIndexes = null;
		tileIndexes = null;

		shortValues = null;
		tileData = null;
		detailData = null;
		paletteData = null;

		System.gc();

		// Must run before buildIndexTables, which dereferences detailData and tileData.
		selectStage(mapindex);

		InputStream is = null;
		try {
			is = getClass().getResourceAsStream("/icons/bf.map");
			// Stream layout is an int image count, then for each image an int byte length followed
			// by that many encoded image bytes.
			DataInputStream dis = new DataInputStream(is);
			// icons was set to null above and selectStage does not touch it, so the array is sized
			// from the stream's count here.
			if (icons == null) {
				icons = new Image[dis.readInt()];
			}
			for (int i = 0; i < icons.length; i++) {
				byte[] b = new byte[dis.readInt()];
				dis.readFully(b, 0, b.length);
				// A failing image decode or short read ends the loop through the IOException
				// catch, leaving later entries null.
				icons[i] = Image.createImage(b, 0, b.length);
			}
		} catch (IOException e) {
			Log.log("StageManager.java loadStage /icons/bf.map : " + e);
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// When mapindex is outside 1 to 31, selectStage assigns nothing, detailData is still null,
		// and this call throws NullPointerException.
		buildIndexTables();

		System.gc();
	}

	// fills each index table entry with 0..n-1, shaped like detailData/tileData
	private static final void buildIndexTables() {
		// One byte row per innermost detailData row, with entry k holding k.
		detailIndexes = new byte[detailData.length][][];
		for (int i = 0; i < detailData.length; i++) {
			detailIndexes[i] = new byte[detailData[i].length][];
			for (int j = 0; j < detailData[i].length; j++) {
				detailIndexes[i][j] = new byte[detailData[i][j].length];
				for (int k = 0; k < detailIndexes[i][j].length; k++) {
					// The byte cast wraps past 127, so k = 128 is stored as -128 and k = 255 as
					// -1.
					detailIndexes[i][j][k] = (byte) k;
				}
			}
		}

		// Same construction for tileData, with the same wrap for rows longer than 128 entries.
		tileIndexes = new byte[tileData.length][][];
		for (int i = 0; i < tileData.length; i++) {
			tileIndexes[i] = new byte[tileData[i].length][];
			for (int j = 0; j < tileData[i].length; j++) {
				tileIndexes[i][j] = new byte[tileData[i][j].length];
				for (int k = 0; k < tileIndexes[i][j].length; k++) {
					tileIndexes[i][j][k] = (byte) k;
				}
			}
		}
	}

	/**
	 * Maps stage numbers 1 to 31 to StageData1 through StageData31. Any other number matches no
	 * case and leaves the four fields null.
	 */
	private static void selectStage(int i) {
		try {
			switch (i) {
			case 1:
				// init runs before the getters. The fields are assigned one at a time, so an
				// exception partway leaves earlier fields set and later ones null.
				StageData1 sd1 = new StageData1();
				sd1.init();
				shortValues = sd1.getShortValues();
				tileData = sd1.getTileData();
				detailData = sd1.getDetailData();
				paletteData = sd1.getPaletteData();
				// Each case returns at once, so control never falls into the next stage's case.
				return;
			// Cases 2 through 31 repeat the case 1 pattern and differ only in which stage class
			// they construct.
			case 2:
				StageData2 sd2 = new StageData2();
				sd2.init();
				shortValues = sd2.getShortValues();
				tileData = sd2.getTileData();
				detailData = sd2.getDetailData();
				paletteData = sd2.getPaletteData();
				return;
			case 3:
				StageData3 sd3 = new StageData3();
				sd3.init();
				shortValues = sd3.getShortValues();
				tileData = sd3.getTileData();
				detailData = sd3.getDetailData();
				paletteData = sd3.getPaletteData();
				return;
			case 4:
				StageData4 sd4 = new StageData4();
				sd4.init();
				shortValues = sd4.getShortValues();
				tileData = sd4.getTileData();
				detailData = sd4.getDetailData();
				paletteData = sd4.getPaletteData();
				return;
			case 5:
				StageData5 sd5 = new StageData5();
				sd5.init();
				shortValues = sd5.getShortValues();
				tileData = sd5.getTileData();
				detailData = sd5.getDetailData();
				paletteData = sd5.getPaletteData();
				return;
			case 6:
				StageData6 sd6 = new StageData6();
				sd6.init();
				shortValues = sd6.getShortValues();
				tileData = sd6.getTileData();
				detailData = sd6.getDetailData();
				paletteData = sd6.getPaletteData();
				return;
			case 7:
				StageData7 sd7 = new StageData7();
				sd7.init();
				shortValues = sd7.getShortValues();
				tileData = sd7.getTileData();
				detailData = sd7.getDetailData();
				paletteData = sd7.getPaletteData();
				return;
			case 8:
				StageData8 sd8 = new StageData8();
				sd8.init();
				shortValues = sd8.getShortValues();
				tileData = sd8.getTileData();
				detailData = sd8.getDetailData();
				paletteData = sd8.getPaletteData();
				return;
			case 9:
				StageData9 sd9 = new StageData9();
				sd9.init();
				shortValues = sd9.getShortValues();
				tileData = sd9.getTileData();
				detailData = sd9.getDetailData();
				paletteData = sd9.getPaletteData();
				return;
			case 10:
				StageData10 sd10 = new StageData10();
				sd10.init();
				shortValues = sd10.getShortValues();
				tileData = sd10.getTileData();
				detailData = sd10.getDetailData();
				paletteData = sd10.getPaletteData();
				return;
			case 11:
				StageData11 sd11 = new StageData11();
				sd11.init();
				shortValues = sd11.getShortValues();
				tileData = sd11.getTileData();
				detailData = sd11.getDetailData();
				paletteData = sd11.getPaletteData();
				return;
			case 12:
				StageData12 sd12 = new StageData12();
				sd12.init();
				shortValues = sd12.getShortValues();
				tileData = sd12.getTileData();
				detailData = sd12.getDetailData();
				paletteData = sd12.getPaletteData();
				return;
			case 13:
				StageData13 sd13 = new StageData13();
				sd13.init();
				shortValues = sd13.getShortValues();
				tileData = sd13.getTileData();
				detailData = sd13.getDetailData();
				paletteData = sd13.getPaletteData();
				return;
			case 14:
				StageData14 sd14 = new StageData14();
				sd14.init();
				shortValues = sd14.getShortValues();
				tileData = sd14.getTileData();
				detailData = sd14.getDetailData();
				paletteData = sd14.getPaletteData();
				return;
			case 15:
				StageData15 sd15 = new StageData15();
				sd15.init();
				shortValues = sd15.getShortValues();
				tileData = sd15.getTileData();
				detailData = sd15.getDetailData();
				paletteData = sd15.getPaletteData();
				return;
			case 16:
				StageData16 sd16 = new StageData16();
				sd16.init();
				shortValues = sd16.getShortValues();
				tileData = sd16.getTileData();
				detailData = sd16.getDetailData();
				paletteData = sd16.getPaletteData();
				return;
			case 17:
				StageData17 sd17 = new StageData17();
				sd17.init();
				shortValues = sd17.getShortValues();
				tileData = sd17.getTileData();
				detailData = sd17.getDetailData();
				paletteData = sd17.getPaletteData();
				return;
			case 18:
				StageData18 sd18 = new StageData18();
				sd18.init();
				shortValues = sd18.getShortValues();
				tileData = sd18.getTileData();
				detailData = sd18.getDetailData();
				paletteData = sd18.getPaletteData();
				return;
			case 19:
				StageData19 sd19 = new StageData19();
				sd19.init();
				shortValues = sd19.getShortValues();
				tileData = sd19.getTileData();
				detailData = sd19.getDetailData();
				paletteData = sd19.getPaletteData();
				return;
			case 20:
				StageData20 sd20 = new StageData20();
				sd20.init();
				shortValues = sd20.getShortValues();
				tileData = sd20.getTileData();
				detailData = sd20.getDetailData();
				paletteData = sd20.getPaletteData();
				return;
			case 21:
				StageData21 sd21 = new StageData21();
				sd21.init();
				shortValues = sd21.getShortValues();
				tileData = sd21.getTileData();
				detailData = sd21.getDetailData();
				paletteData = sd21.getPaletteData();
				return;
			case 22:
				StageData22 sd22 = new StageData22();
				sd22.init();
				shortValues = sd22.getShortValues();
				tileData = sd22.getTileData();
				detailData = sd22.getDetailData();
				paletteData = sd22.getPaletteData();
				return;
			case 23:
				StageData23 sd23 = new StageData23();
				sd23.init();
				shortValues = sd23.getShortValues();
				tileData = sd23.getTileData();
				detailData = sd23.getDetailData();
				paletteData = sd23.getPaletteData();
				return;
			case 24:
				StageData24 sd24 = new StageData24();
				sd24.init();
				shortValues = sd24.getShortValues();
				tileData = sd24.getTileData();
				detailData = sd24.getDetailData();
				paletteData = sd24.getPaletteData();
				return;
			case 25:
				StageData25 sd25 = new StageData25();
				sd25.init();
				shortValues = sd25.getShortValues();
				tileData = sd25.getTileData();
				detailData = sd25.getDetailData();
				paletteData = sd25.getPaletteData();
				return;
			case 26:
				StageData26 sd26 = new StageData26();
				sd26.init();
				shortValues = sd26.getShortValues();
				tileData = sd26.getTileData();
				detailData = sd26.getDetailData();
				paletteData = sd26.getPaletteData();
				return;
			case 27:
				StageData27 sd27 = new StageData27();
				sd27.init();
				shortValues = sd27.getShortValues();
				tileData = sd27.getTileData();
				detailData = sd27.getDetailData();
				paletteData = sd27.getPaletteData();
				return;
			case 28:
				StageData28 sd28 = new StageData28();
				sd28.init();
				shortValues = sd28.getShortValues();
				tileData = sd28.getTileData();
				detailData = sd28.getDetailData();
				paletteData = sd28.getPaletteData();
				return;
			case 29:
				StageData29 sd29 = new StageData29();
				sd29.init();
				shortValues = sd29.getShortValues();
				tileData = sd29.getTileData();
				detailData = sd29.getDetailData();
				paletteData = sd29.getPaletteData();
				return;
			case 30:
				StageData30 sd30 = new StageData30();
				sd30.init();
				shortValues = sd30.getShortValues();
				tileData = sd30.getTileData();
				detailData = sd30.getDetailData();
				paletteData = sd30.getPaletteData();
				return;
			// Highest stage number handled; buildIndexTables in loadStage depends on one of these
			// cases filling the arrays.
			case 31:
				StageData31 sd31 = new StageData31();
				sd31.init();
				shortValues = sd31.getShortValues();
				tileData = sd31.getTileData();
				detailData = sd31.getDetailData();
				paletteData = sd31.getPaletteData();
				return;
			}
		} catch (Exception e) {
			// Exceptions are only logged, so loadStage continues with whatever fields were
			// assigned before the failure.
			Log.log(e.getMessage());
		}
	}
}
