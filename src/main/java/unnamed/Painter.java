package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Image drawing for the boss and the bullets. x, y are screen pixels.
 */
public final class Painter {

	public static void draw(Graphics g, Image img, int x, int y, int anchor) {
		g.drawImage(img, x, y, anchor);
	}

	/**
	 * transform is one of the Sprite.TRANS_ values of javax.microedition.lcdui.game.Sprite, e.g. 5
	 * turns the image by 90 degrees.
	 */
	public static void draw(Graphics g, Image img, int x, int y, int anchor, int transform) {
		g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), transform, x, y, anchor);
	}

	/**
	 * Draws frame number frame of a strip of w by h frames laid side by side, centred on x, y. The
	 * clip is set to the frame and put back to the whole screen afterwards.
	 */
	public static void draw(Graphics g, Image img, int x, int y, int frame, int w, int h) {
		g.setClip(x - w / 2, y - h / 2, w, h);
		g.drawImage(img, x - w / 2 - frame * w, y - h / 2, Graphics.TOP | Graphics.LEFT);
		g.setClip(0, 0, Dimensions.width, Dimensions.height);
	}
}
