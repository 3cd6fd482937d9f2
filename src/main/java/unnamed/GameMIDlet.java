package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The start: shows the one Game canvas and runs its loop while the MIDlet is active.
 */
public final class GameMIDlet extends MIDlet {
	Game game;

	protected void startApp() {
		if (game == null) {
			game = new Game();
		}
		Display.getDisplay(this).setCurrent(game);
		game.start();
	}

	protected void pauseApp() {
		game.stop();
	}

	protected void destroyApp(boolean unconditional) {
		if (game != null) {
			game.stop();
		}
	}
}
