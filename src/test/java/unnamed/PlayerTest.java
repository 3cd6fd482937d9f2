package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.game.GameCanvas;

import org.junit.Test;

public class PlayerTest {

	@Test
	public void aPlayerWalkingIntoAWallStopsAtIt() {
		Game game = Emulator.stage(1);
		// Stage 1 starts at column 3; the border wall ends at x 16 and the tank is 12 wide
		Emulator.frames(40, GameCanvas.LEFT_PRESSED);
		assertEquals(16 + 6, Game.player.posX);
		assertEquals(21 * 16 + 8, Game.player.posY);
		assertEquals(16, Game.player.collide.x(0) + Game.map.offsetX());
	}

	@Test
	public void anEnemyOnABarrierArmTurnsToTheBarrierAndFires() {
		Game game = Emulator.stage(1);
		for (int i = 1; i < Game.enemies.length; i++) {
			Game.enemies[i].setActive(false);
		}
		// Open column 8 of stage 1: enemy on the upper arm, the player below the barrier
		Enemy enemy = Game.enemies[0];
		enemy.setPosition(8 * 16 + 8, 12 * 16 + 8);
		Game.player.spawn(8 * 16 + 8, 18 * 16 + 8);
		enemy.disabled = false;
		enemy.update();
		Game.barrier.activate(8 * 16 + 8, 15 * 16 + 8);
		boolean fired = false;
		for (int i = 0; i < 500 && !fired; i++) {
			Game.barrier.update(Emulator.g);
			for (int j = 0; j < enemy.bullet.length; j++) {
				fired |= enemy.bullet[j].isActive();
			}
		}
		assertTrue(fired);
		// Facing the barrier, the shot goes down and meets the player
		for (int i = 0; i < 100 && Game.player.health == 20; i++) {
			for (int j = 0; j < enemy.bullet.length; j++) {
				enemy.bullet[j].render(Emulator.g);
			}
		}
		assertEquals(20 - 1, Game.player.health);
		Game.barrier.deactivate(true);
	}
}
