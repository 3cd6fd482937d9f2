package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A door blocks the player while closed. Doors open when the player takes the stage's key. While
 * a placed door is closed, enemies neither move nor attack.
 */
public final class Door extends Prop {
	public boolean isBlocking = true;

	// True for a door placed on this stage
	public final boolean isAccessable() {
		return isActive();
	}

	public final void paint(Graphics g) {
		if (isBlocking) {
			super.paint(g);
		}
	}
}
