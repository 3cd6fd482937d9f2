package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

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
		assertEquals(14 * 16, Game.map.map[14][1][0]);
		assertEquals(5, Game.map.map[14][1][5]);
		assertEquals(3, StageManager.detailData[0][0].length);
	}

	@Test
	public void everyStageLoadsWithThePlayerOnFloorInsideAMapAsLargeAsTheView() {
		Game game = Emulator.start();
		for (int n = 1; n <= 31; n++) {
			game.loadStage(n);
			assertTrue("stage " + n, Game.map.pixelWidth >= Dimensions.width && Game.map.pixelHeight >= Dimensions.height);
			assertEquals("stage " + n, 0, Game.map.map[Game.player.posX / 16][Game.player.posY / 16][4]);
			assertEquals("stage " + n, n == 3 || n == 31, Game.boss.visible);
			assertEquals("stage " + n, !Game.boss.visible, Game.goal.isActive());
		}
		assertTrue(Game.boss.isActive());
		assertTrue(Game.map.mapWidth >= 26 && Game.map.mapHeight >= 27);
	}

	@Test
	public void walkingOntoTheGoalSavesTheScoreRaisesTheDifficultyAndLoadsTheNextStage() {
		Game game = Emulator.stage(1);
		GameConfig config = GameConfig.getInstance();
		config.setDifficulty(4);
		Game.addScore(30);
		int score = Game.score;
		// One tile left of the goal at column 17, row 1
		Game.player.spawn(16 * 16 + 8, 1 * 16 + 8);
		for (int i = 0; i < 20 && game.stage == 1; i++) {
			game.step(GameCanvas.RIGHT_PRESSED, Emulator.g);
		}
		assertEquals(2, game.stage);
		assertEquals(score, config.getScore());
		assertEquals(5, config.getDifficulty());
		assertEquals(1, config.getUnlockedLevels()[5]);
		assertEquals(StageManager.shortValues[0] * 16 + 8, Game.player.posX);
	}

	@Test
	public void theRecordReadBackFromTheStoreKeepsEveryField() throws Exception {
		Emulator.start();
		GameConfig config = GameConfig.getInstance();
		config.setScore(1234);
		config.setLives(3);
		config.setDifficulty(7);
		GameConfig.unlockLevel(9);
		int[] slots = new int[48];
		slots[16] = 5;
		slots[47] = 2;
		config.setSlotValues(slots);
		int[] tiles = new int[60];
		tiles[0] = 8;
		config.setTileValues(tiles);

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
