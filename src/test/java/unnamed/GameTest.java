/*
 * Loads stage 1 in the emulator, checks the screen, the player's start tile and which enemies are
 * active, then runs the real loop and waits for an enemy to move.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;

import org.junit.Test;

public class GameTest {

	@Test
	public void startShowsStageOneAndTheLoopMovesTheEnemies() throws Exception {
		Game game = Emulator.stage(1);
		assertSame(game, Display.getDisplay(Emulator.midlet).getCurrent());
		assertEquals(1, game.stage);
		assertEquals(240, Dimensions.width);
		assertEquals(320, Dimensions.height);
		assertEquals(3 * 16 + 8, Game.player.posX);
		assertEquals(21 * 16 + 8, Game.player.posY);
		int[] start = new int[3];
		for (int i = 0; i < 3; i++) {
			assertTrue(Game.enemies[i].isActive());
			// Packs x and y into one number, for example 200 * 10000 + 184, so a single comparison
			// detects movement on either axis.
			start[i] = Game.enemies[i].posX * 10000 + Game.enemies[i].posY;
		}
		assertFalse(Game.enemies[3].isActive());

		Emulator.midlet.startApp();
		boolean moved = false;
		for (int t = 0; t < 100 && !moved; t++) {
			Thread.sleep(50);
			for (int i = 0; i < 3; i++) {
				moved |= Game.enemies[i].posX * 10000 + Game.enemies[i].posY != start[i];
			}
		}
		// Pausing stops the loop again, so later tests can step the world by hand.
		Emulator.midlet.pauseApp();
		assertTrue(moved);
	}
}
