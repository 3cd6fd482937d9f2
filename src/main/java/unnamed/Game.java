package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * The game canvas and its loop. The world lives in the static fields below, which every class
 * reads. Positions are map pixels unless a name says screen.
 */
public final class Game extends GameCanvas implements Runnable {
	public static Map map;
	public static Player player;
	public static Enemy[] enemies;
	public static Boss boss;
	// A full side volley takes 36 idle bullets
	public static BossBullet[] bossBullets;
	public static Prop[] traps;
	public static Prop[] turrets;
	public static Prop[] hazard;
	// Stage items first; coins and drops take the idle entries
	public static Prop[] item;
	public static Prop key;
	public static Prop goal;
	public static Door[] door;
	public static Barrier barrier;
	static int score = 0;
	// Short animations, each {x, y, frames left, kind}: kind 0 explosion, 1 spark
	private static int[][] effects = new int[24][4];

	int stage;
	private boolean barrierOn = false;
	private boolean barrierKey = false;
	private int lastCol, lastRow;
	private boolean running = false;
	private Thread thread;
	private int frameTime = 40;

	public Game() {
		super(false);
		setFullScreenMode(true);
		Dimensions.set(getWidth(), getHeight());
		player = new Player();
		enemies = new Enemy[12];
		for (int i = 0; i < enemies.length; i++) {
			enemies[i] = new Enemy();
		}
		boss = new Boss();
		bossBullets = new BossBullet[36];
		for (int i = 0; i < bossBullets.length; i++) {
			bossBullets[i] = new BossBullet();
		}
		item = new Prop[24];
		for (int i = 0; i < item.length; i++) {
			item[i] = new Prop();
		}
		key = new Prop();
		goal = new Prop();
		loadStage(1);
		// Barrier reads Game.map when it is built
		barrier = new Barrier();
	}

	/**
	 * Builds stage n from StageManager's data: shortValues {player column, player row, 1 for a
	 * boss stage}; detailData[0] {enemies {col, row, type, mode, bullet kind}, traps, turrets,
	 * hazards, items, doors, key, goal}, each entry starting {col, row}; paletteData colours of
	 * traps, turrets, hazards, items, key, goal and doors.
	 */
	public final void loadStage(int n) {
		stage = n;
		new StageManager().loadStage(n);
		map = new Map(StageManager.tileData[0]);
		short[] settings = StageManager.shortValues;
		short[][][] detail = StageManager.detailData[0];
		int[][] palette = StageManager.paletteData;
		player.spawn(centre(settings[0]), centre(settings[1]));
		lastCol = settings[0];
		lastRow = settings[1];

		traps = place(new Prop[detail[1].length], detail[1], palette[0]);
		turrets = place(new Prop[detail[2].length], detail[2], palette[1]);
		hazard = place(new Prop[detail[3].length], detail[3], palette[2]);
		for (int i = 0; i < item.length; i++) {
			item[i].setActive(false);
		}
		place(item, detail[4], palette[3]);
		key.setActive(false);
		place(new Prop[] {key}, detail[6], palette[4]);
		goal.setActive(false);
		place(new Prop[] {goal}, detail[7], palette[5]);
		door = new Door[detail[5].length];
		for (int i = 0; i < door.length; i++) {
			door[i] = new Door();
		}
		place(door, detail[5], palette[6]);

		int speed = GameConfig.getInstance().getDifficulty();
		for (int i = 0; i < enemies.length; i++) {
			Enemy enemy = enemies[i];
			if (i < detail[0].length) {
				short[] entry = detail[0][i];
				enemy.sprite.type = entry[2];
				enemy.sprite.bulletIndex = entry[4];
				enemy.reset(speed);
				enemy.setMode(entry[3]);
				enemy.setPosition(centre(entry[0]), centre(entry[1]));
				enemy.setActive(true);
				enemy.setTarget(lastCol, lastRow);
			} else {
				// Drops the shots of an enemy from an earlier stage
				enemy.reset(speed);
			}
		}

		boss.visible = settings[2] == 1;
		if (boss.visible) {
			boss.spawn(0, 0);
		}
		if (barrier != null) {
			barrier.deactivate(true);
			barrierOn = false;
		}
		for (int i = 0; i < effects.length; i++) {
			effects[i][2] = 0;
		}
	}

	// Places the first entries.length props at their tiles
	private Prop[] place(Prop[] props, short[][] entries, int[] rgb) {
		for (int i = 0; i < entries.length; i++) {
			if (props[i] == null) {
				props[i] = new Prop();
			}
			props[i].place(centre(entries[i][0]), centre(entries[i][1]), rgb);
		}
		return props;
	}

	// Centre of a tile column or row in map pixels
	private static int centre(int tile) {
		return tile * map.tileSize + map.tileSize / 2;
	}

	/**
	 * The goal or the end of the boss's death sequence clears a stage: difficulty up, score saved,
	 * next stage (after 31 comes 1).
	 */
	public final void clearStage() {
		GameConfig.getInstance().advanceDifficulty();
		GameConfig.getInstance().setScore(score);
		loadStage(stage % 31 + 1);
	}

	/**
	 * One frame: input, update, then drawing, which also moves shots, the boss and its bullets.
	 */
	public final void step(int keys, Graphics g) {
		if (barrierKey) {
			barrierKey = false;
			if (barrierOn) {
				barrier.deactivate(true);
			} else {
				barrier.activate(player.posX, player.posY);
			}
			barrierOn = !barrierOn;
		}
		boolean atGoal = player.update(keys);
		int col = player.posX / map.tileSize;
		int row = player.posY / map.tileSize;
		if (col != lastCol || row != lastRow) {
			lastCol = col;
			lastRow = row;
			for (int i = 0; i < enemies.length; i++) {
				if (enemies[i].isActive()) {
					enemies[i].retarget(col, row);
				}
			}
		}
		int ox = map.offsetX();
		int oy = map.offsetY();
		for (int i = 0; i < enemies.length; i++) {
			Enemy enemy = enemies[i];
			if (enemy.disabled && enemy.posX >= ox && enemy.posX < ox + Dimensions.width
					&& enemy.posY >= oy && enemy.posY < oy + Dimensions.height) {
				enemy.disabled = false;
			}
			enemy.update();
		}

		g.setColor(0);
		g.fillRect(0, 0, Dimensions.width, Dimensions.height);
		map.paint(g);
		paint(g, traps);
		paint(g, turrets);
		paint(g, hazard);
		paint(g, item);
		paint(g, door);
		key.paint(g);
		goal.paint(g);
		barrier.update(g);
		for (int i = 0; i < enemies.length; i++) {
			enemies[i].paint(g);
			for (int j = 0; j < enemies[i].bullet.length; j++) {
				enemies[i].bullet[j].render(g);
			}
		}
		player.paint(g);
		boss.render(g);
		for (int i = 0; i < bossBullets.length; i++) {
			bossBullets[i].render(g);
		}
		for (int i = 0; i < effects.length; i++) {
			if (effects[i][2] > 0) {
				int r = effects[i][3] == 0 ? 20 - effects[i][2] * 2 : 3;
				g.setColor(effects[i][3] == 0 ? 0xFF8000 : 0xFFFF40);
				g.fillArc(effects[i][0] - ox - r, effects[i][1] - oy - r, r * 2, r * 2, 0, 360);
				effects[i][2]--;
			}
		}
		g.setColor(0xFFFFFF);
		g.drawString("STAGE " + stage + "  SCORE " + score + "  HP " + player.health, 2, 2, Graphics.TOP | Graphics.LEFT);

		if (atGoal || (boss.visible && !boss.isActive())) {
			clearStage();
		} else if (!player.isAlive()) {
			GameConfig.getInstance().setScore(score);
			loadStage(stage);
		}
	}

	private void paint(Graphics g, Prop[] props) {
		for (int i = 0; i < props.length; i++) {
			props[i].paint(g);
		}
	}

	public final void run() {
		Graphics g = getGraphics();
		while (running) {
			step(getKeyStates(), g);
			flushGraphics();
			try {
				Thread.sleep(frameTime);
			} catch (InterruptedException e) {
			}
		}
	}

	public final void start() {
		if (thread == null) {
			running = true;
			thread = new Thread(this);
			thread.start();
		}
	}

	// Returns once the loop has ended
	public final void stop() {
		running = false;
		if (thread != null) {
			try {
				thread.join();
			} catch (InterruptedException e) {
			}
			thread = null;
		}
	}

	// 0 puts the barrier down at the player, or takes it away
	protected final void keyPressed(int keyCode) {
		if (keyCode == KEY_NUM0) {
			barrierKey = true;
		}
	}

	public static void addScore(int n) {
		score += n;
	}

	// A coin item at (x, y), if an item entry is idle
	public static void spawnCoin(int x, int y) {
		for (int i = 0; i < item.length; i++) {
			if (!item[i].isActive()) {
				item[i].place(x, y, StageManager.paletteData[3]);
				return;
			}
		}
	}

	// n items on random floor tiles
	public static void spawnDrop(int n) {
		for (int k = 0; k < n; k++) {
			int col, row;
			do {
				col = Random.nextInt(map.mapWidth);
				row = Random.nextInt(map.mapHeight);
			} while (map.map[col][row][4] == map.wall);
			spawnCoin(centre(col), centre(row));
		}
	}

	public static void spawnExplosion(int x, int y) {
		addEffect(x, y, 0);
	}

	public static void spawnSpark(int x, int y) {
		addEffect(x, y, 1);
	}

	// n explosions at random points of the view
	public static void addExplosion(int n) {
		for (int k = 0; k < n; k++) {
			spawnExplosion(map.offsetX() + Random.nextInt(Dimensions.width), map.offsetY() + Random.nextInt(Dimensions.height));
		}
	}

	private static void addEffect(int x, int y, int kind) {
		for (int i = 0; i < effects.length; i++) {
			if (effects[i][2] == 0) {
				effects[i][0] = x;
				effects[i][1] = y;
				effects[i][2] = kind == 0 ? 8 : 4;
				effects[i][3] = kind;
				return;
			}
		}
	}
}
