package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A straight shot in one of four directions (0 up, 1 down, 2 left, 3 right). kind is also the
 * damage a hit deals. A friendly shot hurts enemies and the boss, any other the player. x, y is
 * the centre in map pixels.
 */
public final class Bullet {
	/**
	 * Pixels per frame once launched. Before the first launch it holds 30, which Enemy reads as
	 * the degrees per paint of its attack arc.
	 */
	public int speed = 30;
	private int kind;
	private boolean friendly;
	private boolean active = false;
	private int direction;
	private int x, y;
	private int size = 4;

	public Bullet(int kind, boolean friendly) {
		this.kind = kind;
		this.friendly = friendly;
	}

	public final boolean isActive() {
		return active;
	}

	// Ignored while in flight
	public final void launch(int direction, int x, int y, int speed) {
		if (!active) {
			active = true;
			this.direction = direction;
			this.x = x;
			this.y = y;
			this.speed = speed;
		}
	}

	/**
	 * Moves, then ends at a wall, the map edge or the first thing it hits; otherwise draws.
	 */
	public final void render(Graphics g) {
		if (!active) {
			return;
		}
		switch (direction) {
			case 0: y -= speed; break;
			case 1: y += speed; break;
			case 2: x -= speed; break;
			case 3: x += speed; break;
		}
		if (x < 0 || y < 0 || x >= Game.map.pixelWidth || y >= Game.map.pixelHeight
				|| Game.map.map[x / Game.map.tileSize][y / Game.map.tileSize][4] == Game.map.wall) {
			active = false;
			return;
		}
		int left = x - size / 2;
		int top = y - size / 2;
		if (friendly) {
			for (int i = 0; i < Game.enemies.length; i++) {
				Enemy enemy = Game.enemies[i];
				if (enemy.isActive() && !enemy.disabled && Collision.isTouching(left, top, size, size,
						enemy.sprite.x() + Game.map.offsetX(), enemy.sprite.y() + Game.map.offsetY(), enemy.sprite.size, enemy.sprite.size)) {
					enemy.damage(kind);
					active = false;
					return;
				}
			}
			if (Game.boss.isActive() && Game.boss.visible && Collision.isTouching(left, top, size, size,
					Game.boss.bounds[0], Game.boss.bounds[1], Game.boss.bounds[2], Game.boss.bounds[3])) {
				Game.boss.takeDamage(kind);
				active = false;
				return;
			}
		} else if (Game.player.isAlive() && !Game.player.invulnerable && Collision.isTouching(left, top, size, size,
				Game.player.collide.x(0) + Game.map.offsetX(), Game.player.collide.y(0) + Game.map.offsetY(), Game.player.collide.width(0), Game.player.collide.height(0))) {
			Game.player.takeDamage(kind);
			active = false;
			return;
		}
		g.setColor(friendly ? 0xFFFFFF : 0xFF4040);
		g.fillRect(left - Game.map.offsetX(), top - Game.map.offsetY(), size, size);
	}
}
