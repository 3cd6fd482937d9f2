package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A placed object of a stage: trap, turret, hazard, item, key or goal. collide is its rectangle
 * {x, y, w, h} in map pixels. It is drawn as a filled square in its stage palette colour.
 */
public class Prop {
	public int[] collide = new int[4];
	private boolean active = false;
	private int colour;

	/**
	 * Activates the prop as one tile centred on (x, y) in map pixels; rgb is {r, g, b}.
	 */
	public final void place(int x, int y, int[] rgb) {
		int size = Game.map.tileSize;
		collide[0] = x - size / 2;
		collide[1] = y - size / 2;
		collide[2] = size;
		collide[3] = size;
		colour = (rgb[0] << 16) | (rgb[1] << 8) | rgb[2];
		active = true;
	}

	public final boolean isActive() {
		return active;
	}

	public final void setActive(boolean active) {
		this.active = active;
	}

	public void paint(Graphics g) {
		if (active) {
			g.setColor(colour);
			g.fillRect(collide[0] - Game.map.offsetX(), collide[1] - Game.map.offsetY(), collide[2], collide[3]);
		}
	}
}
