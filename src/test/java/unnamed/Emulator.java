package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real GameMIDlet once per test run in a headless MicroEmulator, then stops its loop
 * so that a test alone drives the world through Game.step.
 */
final class Emulator {
	static GameMIDlet midlet;
	static Game game;
	static Graphics g;

	static synchronized Game start() {
		if (game == null) {
			System.setProperty("java.awt.headless", "true");
			Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
					"--device", "org/microemu/device/large/device.xml", "unnamed.GameMIDlet"});
			midlet = (GameMIDlet) MIDletBridge.getCurrentMIDlet();
			midlet.pauseApp();
			game = midlet.game;
			g = Image.createImage(Dimensions.width, Dimensions.height).getGraphics();
		}
		return game;
	}

	/**
	 * Loads stage n with a new Boss, as Game builds it, so that no boss, boss timer or boss
	 * bounds of an earlier test carries over.
	 */
	static Game stage(int n) {
		start();
		Game.boss = new Boss();
		game.loadStage(n);
		return game;
	}

	// n frames with the given keys held
	static void frames(int n, int keys) {
		for (int i = 0; i < n; i++) {
			game.step(keys, g);
		}
	}
}
