/*
 * Drives stage 3 through the Emulator helper and checks the boss from both sides. The first test
 * empties the boss bullet pool, has one boss render launch a full 36-bullet volley, then
 * relaunches bullet 0 along path 0 until it costs the player one health. The second test shoots
 * the boss with player fire until hp runs out, then steps empty frames until the stage moves on to
 * 4.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.game.GameCanvas;

import org.junit.Test;

public class BossTest {

	private static int activeBullets() {
		int n = 0;
		for (int i = 0; i < Game.bossBullets.length; i++) {
			n += Game.bossBullets[i].isActive() ? 1 : 0;
		}
		return n;
	}

	@Test
	public void aSideVolleySendsBossBulletsAlongTheirPathsAndOneThatMeetsThePlayerHurts() {
		Game game = Emulator.stage(3);
		// Renders until every bullet is idle, at most 400 passes, so the next boss render starts
		// from an empty pool.
		for (int i = 0; i < 400 && activeBullets() > 0; i++) {
			for (int j = 0; j < Game.bossBullets.length; j++) {
				Game.bossBullets[j].render(Emulator.g);
			}
		}
		// Path 0 from the centre gun at (315, 141) runs to (315 + 120, 141 + 720): on it, 180 down
		Game.player.spawn(315 + 30, 141 + 180);
		assertEquals(0, activeBullets());
		Game.boss.render(Emulator.g);
		assertEquals(36, activeBullets());
		BossBullet bullet = Game.bossBullets[0];
		for (int tries = 0; tries < 60 && Game.player.health == 20; tries++) {
			for (int i = 0; i < 400 && activeBullets() > 0; i++) {
				for (int j = 0; j < Game.bossBullets.length; j++) {
					Game.bossBullets[j].render(Emulator.g);
				}
			}
			bullet.launch(0, 1, 315, 141);
		}
		assertEquals(20 - 1, Game.player.health);
	}

	@Test
	public void aBossShotDownPlaysItsDeathSequenceGoesInactiveAndClearsTheStage() {
		Game game = Emulator.stage(3);
		Game.boss.hp = 30;
		// Below the boss in its lane, facing up
		Game.player.spawn(315, 126 + 72 + 90);
		// Enough health that enemy shots cannot kill the player, since a death reloads stage 3 and
		// the wait loop below would never end.
		Game.player.health = 10000;
		// Sets facing to 0 (up), so the later FIRE-only steps shoot up the lane toward the boss.
		game.step(GameCanvas.UP_PRESSED, Emulator.g);
		int frames = 0;
		while (Game.boss.hp > 0 && frames < 200) {
			game.step(GameCanvas.FIRE_PRESSED, Emulator.g);
			frames++;
		}
		assertTrue(Game.boss.hp <= 0);
		assertTrue(Game.boss.isActive());
		frames = 0;
		while (game.stage == 3 && frames < 200) {
			game.step(0, Emulator.g);
			frames++;
		}
		assertFalse(Game.boss.isActive());
		assertEquals(4, game.stage);
		// The death sequence is 70 renders; the first came in the frame of the last hit
		assertEquals(70 - 1, frames);
	}
}
