package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * The player's tank. posX/posY is its centre in map pixels; collide.x(0)/y(0) is its top-left
 * corner on the screen. After a hit it is invulnerable for invulnerableTime ms.
 */
public final class Player extends Actor {
	public int posX;
	public int posY;
	public Shape collide = new Shape(1);
	public boolean invulnerable = false;
	// Enemies destroyed, one count per enemy type
	public int[] kills = new int[Balance.maxLife.length];
	public int health;
	private int maxHealth = 20;
	private boolean active = false;
	private int size = 12;
	private int speed = 2;
	private int facing = 0;
	private long hitTime;
	private int invulnerableTime = 1000;
	private Bullet[] shots = new Bullet[3];
	// Damage of one shot
	private int shotKind = 25;
	private int shotSpeed = 6;
	// Frames to wait between shots
	private int reloadTime = 6;
	private int reload = 0;

	public Player() {
		for (int i = 0; i < shots.length; i++) {
			shots[i] = new Bullet(shotKind, true);
		}
	}

	// Puts the player in play at (x, y) in map pixels with full health
	public final void spawn(int x, int y) {
		posX = x;
		posY = y;
		health = maxHealth;
		invulnerable = false;
		active = true;
		updateShape();
	}

	public final boolean isActive() {
		return active;
	}

	public final boolean isAlive() {
		return health > 0;
	}

	// Ignored while invulnerable
	public final void takeDamage(int n) {
		if (!invulnerable && isAlive()) {
			health -= n;
			invulnerable = true;
			hitTime = System.currentTimeMillis();
		}
	}

	/**
	 * One frame of input and touching. Returns true when the player reached the goal.
	 */
	public final boolean update(int keys) {
		if (invulnerable && System.currentTimeMillis() - hitTime >= invulnerableTime) {
			invulnerable = false;
		}
		if ((keys & GameCanvas.UP_PRESSED) != 0) {
			facing = 0;
			move(0, -speed);
		} else if ((keys & GameCanvas.DOWN_PRESSED) != 0) {
			facing = 1;
			move(0, speed);
		} else if ((keys & GameCanvas.LEFT_PRESSED) != 0) {
			facing = 2;
			move(-speed, 0);
		} else if ((keys & GameCanvas.RIGHT_PRESSED) != 0) {
			facing = 3;
			move(speed, 0);
		}
		updateShape();

		if (reload > 0) {
			reload--;
		} else if ((keys & GameCanvas.FIRE_PRESSED) != 0) {
			for (int i = 0; i < shots.length; i++) {
				if (!shots[i].isActive()) {
					shots[i].launch(facing, posX, posY, shotSpeed);
					reload = reloadTime;
					break;
				}
			}
		}

		for (int i = 0; i < Game.item.length; i++) {
			if (touches(Game.item[i])) {
				Game.item[i].setActive(false);
				Game.addScore(10);
			}
		}
		if (touches(Game.key)) {
			Game.key.setActive(false);
			for (int i = 0; i < Game.door.length; i++) {
				Game.door[i].isBlocking = false;
			}
		}
		if (touchesAny(Game.traps) || touchesAny(Game.turrets) || touchesAny(Game.hazard)) {
			takeDamage(1);
		}
		return touches(Game.goal);
	}

	private boolean touchesAny(Prop[] props) {
		for (int i = 0; i < props.length; i++) {
			if (touches(props[i])) {
				return true;
			}
		}
		return false;
	}

	private boolean touches(Prop prop) {
		return prop.isActive() && Collision.isTouching(posX - size / 2, posY - size / 2, size, size,
				prop.collide[0], prop.collide[1], prop.collide[2], prop.collide[3]);
	}

	// Walls, closed doors and the map edge stop the move
	private void move(int dx, int dy) {
		int x = posX + dx - size / 2;
		int y = posY + dy - size / 2;
		if (!Collision.isSweptInside(0, 0, Game.map.pixelWidth, Game.map.pixelHeight, x, y, size, size)) {
			return;
		}
		for (int col = x / Game.map.tileSize; col <= (x + size - 1) / Game.map.tileSize; col++) {
			for (int row = y / Game.map.tileSize; row <= (y + size - 1) / Game.map.tileSize; row++) {
				if (Game.map.map[col][row][4] == Game.map.wall) {
					return;
				}
			}
		}
		for (int i = 0; i < Game.door.length; i++) {
			Door door = Game.door[i];
			if (door.isAccessable() && door.isBlocking && Collision.isTouching(x, y, size, size,
					door.collide[0], door.collide[1], door.collide[2], door.collide[3])) {
				return;
			}
		}
		posX += dx;
		posY += dy;
	}

	private void updateShape() {
		collide.set(0, posX - size / 2 - Game.map.offsetX(), posY - size / 2 - Game.map.offsetY(), size, size);
	}

	// Shots first, then the tank, which blinks while invulnerable
	public final void paint(Graphics g) {
		for (int i = 0; i < shots.length; i++) {
			shots[i].render(g);
		}
		if (!invulnerable || (System.currentTimeMillis() / 100) % 2 == 0) {
			g.setColor(0x40C0FF);
			g.fillRect(collide.x(0), collide.y(0), size, size);
			g.setColor(0xFFFFFF);
			g.drawRect(collide.x(0), collide.y(0), size - 1, size - 1);
		}
	}
}
