/*
 * Drives stage 1 through the emulator with a single enemy left, checking its path-finding round a
 * wall, its line of sight and the scoring of a kill. Each test reloads the stage through
 * onlyEnemy, so no enemy, score or item state carries over between tests.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.game.GameCanvas;

import org.junit.Test;

public class EnemyTest {

	// Stage 1 with only enemy 0 left, placed at the centre of the tile
	private static Enemy onlyEnemy(int col, int row) {
		Emulator.stage(1);
		for (int i = 1; i < Game.enemies.length; i++) {
			Game.enemies[i].setActive(false);
		}
		Enemy enemy = Game.enemies[0];
		enemy.setPosition(col * 16 + 8, row * 16 + 8);
		return enemy;
	}

	@Test
	public void aChasingEnemyFindsItsWayRoundAWallToThePlayer() throws Exception {
		// Wall at columns 10-14 of row 12; the enemy above it, the player below
		Enemy enemy = onlyEnemy(12, 11);
		enemy.setMode(1);
		Game.player.spawn(12 * 16 + 8, 14 * 16 + 8);
		// High health keeps enemy fire from ending the chase before the enemy reaches the player.
		Game.player.health = 10000;
		long end = System.currentTimeMillis() + 30000;
		boolean near = false;
		// The loop is bounded by 30 seconds of wall-clock time rather than a frame count.
		while (!near && System.currentTimeMillis() < end) {
			Emulator.frames(1, 0);
			Thread.sleep(2);
			// Within one column of column 12 and at row 13 or lower means the enemy got past the
			// wall row.
			near = Math.abs(enemy.posX / 16 - 12) <= 1 && enemy.posY / 16 >= 13;
		}
		assertTrue(near);
	}

	@Test
	public void aWallBetweenTheEnemyAndThePlayerHidesThePlayer() {
		onlyEnemy(8, 12);
		Sensor sensor = new Sensor();
		Game.player.spawn(17 * 16 + 8, 12 * 16 + 8);
		// On row 12 the wall lies between the enemy and the player; one row lower the line is
		// open.
		assertFalse(sensor.sense(3, 8 * 16 + 8, 12 * 16 + 8));
		Game.player.spawn(17 * 16 + 8, 13 * 16 + 8);
		assertTrue(sensor.sense(3, 8 * 16 + 8, 13 * 16 + 8));
		// With 2 rather than 3 as the first argument, the same open line no longer senses the
		// player.
		assertFalse(sensor.sense(2, 8 * 16 + 8, 13 * 16 + 8));
	}

	@Test
	public void anEnemyShotDownByThePlayerScoresCountsTheKillAndDrops() {
		// Two tiles apart, so the first shot lands before the enemy can walk out of its way
		Enemy enemy = onlyEnemy(8, 17);
		Game.player.spawn(8 * 16 + 8, 19 * 16 + 8);
		Game.player.health = 10000;
		int score = Game.score;
		int items = activeItems();
		int type = enemy.sprite.type;
		// Kills are counted per sprite type, with type 1 at index 0.
		int kills = Game.player.kills[type - 1];
		// One frame with UP held turns the player toward the enemy two rows above, so the shots
		// that follow go up.
		Emulator.frames(1, GameCanvas.UP_PRESSED);
		for (int i = 0; i < 200 && enemy.isActive(); i++) {
			Emulator.frames(1, GameCanvas.FIRE_PRESSED);
		}
		assertFalse(enemy.isActive());
		assertEquals(score + 80, Game.score);
		assertEquals(kills + 1, Game.player.kills[type - 1]);
		assertTrue(activeItems() > items);
	}

	/**
	 * Counts the active item slots; a count higher than before the kill shows that a drop
	 * appeared.
	 */
	private static int activeItems() {
		int n = 0;
		for (int i = 0; i < Game.item.length; i++) {
			n += Game.item[i].isActive() ? 1 : 0;
		}
		return n;
	}
}
