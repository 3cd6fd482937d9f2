package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An enemy's look and walking values. x() and y() are the top-left corner on the screen. speed is
 * step / divisionLevel; step grows by speedIncrease each walking update up to step_Cap.
 */
public final class Sprite {
	public int size = 16;
	public int type;
	public int bulletIndex;
	public int health;
	public int speed;
	public int step;
	public int step_Cap;
	/**
	 * divisionLevel is above speedIncrease, so a step set from a distance times divisionLevel plus
	 * one increase still gives that distance as speed, and think() lands on tile centres.
	 */
	public int speedIncrease = 1;
	public int divisionLevel = 4;
	public int hitFlag;
	private int x, y;
	private int animation = -1;
	private int frame;
	private int frameCount = 4;
	private static Image image;

	public Sprite() {
		if (image == null) {
			image = Random.loader.load("/pic/spx/", "enemy.png");
		}
	}

	// Top walking value, in steps
	public final void setSpeed(int speed) {
		step_Cap = speed;
	}

	public final int movement() {
		return speed;
	}

	// (cx, cy) is the centre on the screen
	public final void setPosition(int cx, int cy) {
		x = cx - size / 2;
		y = cy - size / 2;
	}

	public final int x() {
		return x;
	}

	public final int y() {
		return y;
	}

	// A new animation code starts again from frame 0
	public final void setAnimation(int code) {
		if (code != animation) {
			animation = code;
			frame = 0;
		}
	}

	public final void advance() {
		frame++;
		if (frame >= frameCount) {
			frame = 0;
		}
	}

	public final int frame() {
		return frame;
	}

	public final int frameCount() {
		return frameCount;
	}

	public final void draw(Graphics g) {
		Painter.draw(g, image, x + size / 2, y + size / 2, frame, size, size);
	}
}
