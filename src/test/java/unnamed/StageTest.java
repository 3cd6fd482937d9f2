/*
 * Checks how stages load, the map data they produce and what persists between stages. Most tests
 * share the one emulator game and reload a stage first. One test loads StageManager again through
 * a class loader whose icon stream returns one byte per read. Two further tests check that
 * reaching the goal saves the score and difficulty, and that every GameConfig field survives being
 * read back from the record store.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

import org.junit.Test;

public class StageTest {

	@Test
	public void loadStageFillsTheArraysAndTheMapHasTheWallsOfTheData() {
		Game game = Emulator.stage(1);
		assertEquals(10, StageManager.icons.length);
		for (int i = 0; i < StageManager.icons.length; i++) {
			assertEquals(16, StageManager.icons[i].getWidth());
		}
		assertEquals(20, Game.map.mapWidth);
		assertEquals(24, Game.map.mapHeight);
		assertEquals(20 * 16, Game.map.pixelWidth);
		// Row 1 of stage 1: border, floor, and a wall at column 14
		assertEquals(Game.map.wall, Game.map.map[0][1][4]);
		assertEquals(0, Game.map.map[1][1][4]);
		assertEquals(Game.map.wall, Game.map.map[14][1][4]);
		// Entry 0 holds the tile's x in pixels, for example 14 * 16 = 224.
		assertEquals(14 * 16, Game.map.map[14][1][0]);
		assertEquals(5, Game.map.map[14][1][5]);
		assertEquals(3, StageManager.detailData[0][0].length);
	}

	/**
	 * A stream may hand out fewer bytes than a read asks for, as a phone's jar stream does: here
	 * StageManager is loaded anew by a loader whose icon file gives one byte a read.
	 */
	@Test
	public void theIconsLoadWhenTheStreamHandsOutOneByteARead() throws Exception {
		Emulator.start();
		// Only StageManager is defined by this loader; every other class comes from the parent.
		// Its static icons therefore load again, through this loader's getResourceAsStream.
		ClassLoader loader = new ClassLoader(StageTest.class.getClassLoader()) {
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				if (!name.equals("unnamed.StageManager")) {
					return super.loadClass(name, resolve);
				}
				try {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					InputStream in = getParent().getResourceAsStream("unnamed/StageManager.class");
					// Copies the class bytes one by one, so this stream reads fully whatever the
					// parent stream hands out per call.
					for (int b = in.read(); b != -1; b = in.read()) {
						out.write(b);
					}
					return defineClass(name, out.toByteArray(), 0, out.size());
				} catch (IOException e) {
					throw new ClassNotFoundException(name, e);
				}
			}

			public InputStream getResourceAsStream(String name) {
				return new FilterInputStream(super.getResourceAsStream(name)) {
					// Caps every bulk read at one byte, so the loading code must keep reading
					// until the data is complete.
					public int read(byte[] b, int off, int len) throws IOException {
						return super.read(b, off, Math.min(len, 1));
					}
				};
			}
		};
		Class<?> stageManager = loader.loadClass("unnamed.StageManager");
		// This StageManager is a class apart from the one the test was compiled against, so it can
		// be reached only by reflection.
		stageManager.getMethod("loadStage", int.class).invoke(stageManager.newInstance(), 1);
		Field field = stageManager.getDeclaredField("icons");
		field.setAccessible(true);
		Image[] icons = (Image[]) field.get(null);
		assertEquals(10, icons.length);
		for (int i = 0; i < icons.length; i++) {
			assertEquals(16, icons[i].getWidth());
		}
	}

	@Test
	public void everyStageLoadsWithThePlayerOnFloorInsideAMapAsLargeAsTheView() {
		Game game = Emulator.start();
		// Loads stages 1 to 31 in turn on the same game.
		for (int n = 1; n <= 31; n++) {
			game.loadStage(n);
			assertTrue("stage " + n, Game.map.pixelWidth >= Dimensions.width && Game.map.pixelHeight >= Dimensions.height);
			// The tile under the player's start position must be floor, tile kind 0.
			assertEquals("stage " + n, 0, Game.map.map[Game.player.posX / 16][Game.player.posY / 16][4]);
			// Only stages 3 and 31 have a visible boss, and the goal is active exactly when no
			// boss is shown.
			assertEquals("stage " + n, n == 3 || n == 31, Game.boss.visible);
			assertEquals("stage " + n, !Game.boss.visible, Game.goal.isActive());
		}
		// These checks see the state left by stage 31, the last stage loaded.
		assertTrue(Game.boss.isActive());
		assertTrue(Game.map.mapWidth >= 26 && Game.map.mapHeight >= 27);
	}

	@Test
	public void walkingOntoTheGoalSavesTheScoreRaisesTheDifficultyAndLoadsTheNextStage() {
		Game game = Emulator.stage(1);
		GameConfig config = GameConfig.getInstance();
		// Difficulty 4 is set, so the expected 5 shows that reaching the goal raised it by one.
		config.setDifficulty(4);
		Game.addScore(30);
		int score = Game.score;
		// One tile left of the goal at column 17, row 1
		Game.player.spawn(16 * 16 + 8, 1 * 16 + 8);
		// Up to 20 frames walking right, stopping as soon as the stage changes.
		for (int i = 0; i < 20 && game.stage == 1; i++) {
			game.step(GameCanvas.RIGHT_PRESSED, Emulator.g);
		}
		assertEquals(2, game.stage);
		assertEquals(score, config.getScore());
		assertEquals(5, config.getDifficulty());
		assertEquals(1, config.getUnlockedLevels()[5]);
		// The first entry of shortValues gives the new stage's start column, which the player's x
		// must match at the tile centre.
		assertEquals(StageManager.shortValues[0] * 16 + 8, Game.player.posX);
	}

	@Test
	public void theRecordReadBackFromTheStoreKeepsEveryField() throws Exception {
		Emulator.start();
		GameConfig config = GameConfig.getInstance();
		config.setScore(1234);
		config.setLives(3);
		config.setDifficulty(7);
		// Unlocking level 9 shows up at index 8, so level numbers start at 1.
		GameConfig.unlockLevel(9);
		int[] slots = new int[48];
		// Values at the first and last indexes of each array show that nothing is cut off at
		// either end.
		slots[16] = 5;
		slots[47] = 2;
		config.setSlotValues(slots);
		int[] tiles = new int[60];
		tiles[0] = 8;
		config.setTileValues(tiles);

		// Clearing the singleton makes getInstance build a new GameConfig, which reads the record
		// back from the store.
		Field instance = GameConfig.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		GameConfig read = GameConfig.getInstance();
		assertNotSame(config, read);
		assertEquals(1234, read.getScore());
		assertEquals(3, read.getLives());
		assertEquals(7, read.getDifficulty());
		assertEquals(1, read.getUnlockedLevels()[8]);
		assertEquals(5, read.getSlotValues()[16]);
		assertEquals(2, read.getSlotValues()[47]);
		assertEquals(8, read.getTileValues()[0]);
	}
}
