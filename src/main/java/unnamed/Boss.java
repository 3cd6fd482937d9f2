/*
 * Drives one boss. spawn places it at a fixed start with full HP, render is called each frame to
 * move it, check contacts, fire, draw and advance its death, and takeDamage lowers HP and starts
 * the death sequence at zero. Attacks depend on HP thresholds: below 60% the side volleys stop and
 * damage sprites appear, below 30% the flame sequence stops, and below 5% the missile and
 * crater-timed volleys stop. Volleys are paced by wall-clock intervals and use the shared
 * Game.bossBullets pool, while six owned Bullet objects carry the direct shots. Images are static
 * and loaded once for all instances.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Boss {

    private boolean active;
    public int hp, timer; // タイマー
    /**
     * Refreshed near the end of each visible render call, so the next frame's one-step-ahead
     * collision probe uses the previous frame's box.
     */
    public int[] bounds = new int[4]; // 攻撃判定範囲(0x,1y,2幅,3高さ)
    /**
     * Thresholds in render follow from this: maxHp / 20 is 175, maxHp * 3 / 10 is 1050 and maxHp *
     * 6 / 10 is 2100.
     */
    public int maxHp = 3500; // 基本HP
    private int x, y;

    private int moveSpeed = 1;
    /**
     * render only moves the boss for 0 and 1; values 2 and 3 would shift only the collision probe.
     */
    private int moveDir;  // 移動方向 (0=上, 1=下, 2=左, 3=右)
    private boolean moving; // 移動状態
    /**
     * Distance travelled down from the spawn point, kept between 0 and moveRange by the reversal
     * checks in render.
     */
    private int moveProgress = 0;
    private int moveRange = 200;
    private String bossDir = "/pic/spx/agg/boss/"; // ボス画像フォルダ
    private String effectDir = "/pic/effect/";     // エフェクト画像フォルダ
    private String frameFile0 = "aggboss2_0.png";
    private String frameFile1 = "aggboss2_1.png";
    private String frameFile2 = "aggboss2_2.png";
    private String frameFile3 = "aggboss2_3.png";
    private String craterFile = "crater_tank.png";
    private static Image bodyImage;
    private static Image turretImage;
    private static Image flameImage;
    private static Image sideImage;
    private static Image craterImage;
    private int bodyWidth = 110;
    private int bodyHeight = 145;
    private int frameIndex=0;
    /**
     * Each entry is shown for one render call, so the turret frame changes every two calls.
     */
    private short[] frameSeq = {0, 0, 1, 1};
    private int effectWidth = 58;
    private int effectHeight = 57;

    /**
     * In milliseconds; it limits how often contact with the player deals damage.
     */
    private int shotCooldown = 5000;
    private long lastShotTime;
    private long nowShotTime;
    private int craterInterval = 15000;
    private long lastCrater;
    private long nowCrater;
    private int missileInterval = 13000;
    private long lastMissile;
    private long nowMissile;
    private int sideInterval = 10000;
    private long lastSide;
    private long nowSide;

    private boolean dying = false;
    private int deathTimer = 0;
    /**
     * Counted in visible render calls, not milliseconds.
     */
    private int deathDuration = 70;

    private int[] hitBox = new int[4];
    /**
     * Each row gives the lift of one flame for each step. The left row peaks in the first half and
     * the right row in the second, and a gun pair fires at the step where the value jumps from 1
     * to 3.
     */
    private short[][] flamePattern = new short[][]{
        {0, 1, 3, 5, 4, 3, 2, 1, 0, 0, 0, 0, 0, 0, 0, 0},
        {0, 0, 0, 0, 0, 0, 0, 0, 1, 3, 5, 4, 3, 2, 1, 0},
    };
    /**
     * -1 means no flame sequence is running; otherwise it indexes both rows of flamePattern.
     */
    private int flameIndex = -1;
    private Bullet[] sideGuns = new Bullet[6];
    public boolean visible = false;
    private int gunSpeed = 4;

    public Boss() {
        active = false;
        x = 0;
        y = 0;
        // The images are static, so only the first Boss built loads them and later instances reuse
        // them.
        if (bodyImage == null) {
            bodyImage = Random.loader.load(bossDir, frameFile0);
        }
        if (turretImage == null) {
            turretImage = Random.loader.load(bossDir, frameFile1);
        }
        if (flameImage == null) {
            flameImage = Random.loader.load(bossDir, frameFile2);
        }
        if (sideImage == null) {
            sideImage = Random.loader.load(bossDir, frameFile3);
        }
        if (craterImage == null) {
            craterImage = Random.loader.load(effectDir, craterFile);
        }
        // render uses slots 0 to 3 as the flame-timed pairs and slots 4 and 5 as the missile pair.
        sideGuns[0] = new Bullet(6, false);
        sideGuns[1] = new Bullet(6, false);
        sideGuns[2] = new Bullet(6, false);
        sideGuns[3] = new Bullet(6, false);
        sideGuns[4] = new Bullet(9, false);
        sideGuns[5] = new Bullet(9, false);
    }

    public final void spawn(int school, int pos) {
        // Does nothing while the boss is active. Otherwise it resets to the fixed start (315,126),
        // heading down with full HP. The attack timers are not reset.
        if (!active) {
            moveDir = 1;
            x = 315;
            y = 126;
            active = true;
            hp = maxHp; // HP 設定
            moveProgress = 0;
            timer = 0;
            dying = false;
        }
    }

    public final void render(Graphics g) {
        if (!active) {
            return;
        }
        // Until other code sets visible, nothing is drawn, moved or fired, and the side guns are
        // not updated either.
        if (visible) {
                if (!dying) {
                    // 移動と衝突判定
                    moving = true;  // 移動可能
                    // The probe tests one pixel beyond the real step. With moveSpeed 1 and moveDir
                    // 1, the probe is bounds shifted 2 down.
                    int speed = moveSpeed + 1;  // 一歩先の位置で判定する
                    int width = bounds[2];  // 幅
                    int height = bounds[3];  // 高さ	
                    int px = bounds[0];  // x座標
                    int py = bounds[1];  // y座標
                    // 移動方向に応じて位置を更新
                    if (moveDir == 0) {
                        py -= speed; // 上
                    }
                    if (moveDir == 1) {
                        py += speed; // 下
                    }
                    if (moveDir == 2) {
                        px -= speed; // 左
                    }
                    if (moveDir == 3) {
                        px += speed; // 右
                    }
                    // 敵との衝突チェック
                    for (int i = 0; i < Game.enemies.length; i++) {
                        // Any active enemy overlapping the probe stops the boss for this frame and
                        // has its sprite hitFlag set to 0.
                        if (Game.enemies[i].isActive() && Collision.isTouching(px, py, width, height,
                                Game.enemies[i].sprite.x() + Game.map.offsetX(), Game.enemies[i].sprite.y() + Game.map.offsetY(), Game.enemies[i].sprite.size, Game.enemies[i].sprite.size)) {
                            // 敵との衝突時の処理
                            Game.enemies[i].sprite.hitFlag = 0;
                            moving = false;  // 移動停止
                        }
                    }
                    // プレイヤーとの衝突
                    if (Game.player.isAlive() && Collision.isTouching(px, py, width, height,
                            Game.player.collide.x(0) + Game.map.offsetX(), Game.player.collide.y(0) + Game.map.offsetY(), Game.player.collide.width(0), Game.player.collide.height(0))) {
                        // Touching the player also stops movement. Damage of 10 is dealt at most
                        // once per shotCooldown; because lastShotTime starts at 0, the first
                        // contact deals damage at once.
                        moving = false;
                        nowShotTime = System.currentTimeMillis();
                        if (nowShotTime - lastShotTime >= shotCooldown) {
                            lastShotTime = nowShotTime;
                            Game.player.takeDamage(10);
                        }
                    }
                    if (moving) {
                        // 決められた方向に移動
                        if (moveDir == 0) {
                            y -= moveSpeed;
                            moveProgress -= moveSpeed;
                        }
                        if (moveDir == 1) {
                            y += moveSpeed;
                            moveProgress += moveSpeed;
                        }
                        // Unobstructed, the boss moves down 200 steps from y 126 to 326, turns up,
                        // returns to 126 and turns down again.
                        if (moveProgress <= 0) {
                            moveDir = 1; // 方向反転
                        }
                        if (moveProgress >= moveRange) {
                            moveDir = 0; // 方向反転
                        }
                    }
                    // hitBox reaches Dimensions.height down from the body top, so a player
                    // anywhere in that column can start a flame sequence. A new one starts only
                    // when none is running and Random.nextInt(20) returns 0.
                    if (Game.player.isAlive() && Collision.isTouching(hitBox[0], hitBox[1], hitBox[2], hitBox[3],
                            Game.player.collide.x(0) + Game.map.offsetX(), Game.player.collide.y(0) + Game.map.offsetY(), Game.player.collide.width(0), Game.player.collide.height(0))) {
                        if (flameIndex == -1) {
                            if (Random.nextInt(20) == 0) {
                                flameIndex = 0;
                            }
                        }
                    }
                }
                // Screen position is the world position minus the map offset; world x and y are
                // used for firing and for bounds.
                int sx = x - Game.map.offsetX();
                int sy = y - Game.map.offsetY();
                Painter.draw(g, bodyImage, sx, sy, 3); // ベース描画
                if (!dying) {
                    Painter.draw(g, turretImage, sx, sy, frameSeq[frameIndex], bodyWidth, bodyHeight);
                } else {
                    Painter.draw(g, turretImage, sx, sy, 2, bodyWidth, bodyHeight);
                }
                // Below 175 HP, crater damage sprites replace the missile and crater-timed
                // volleys. A dying boss has at most 0 HP, so it stops these attacks as well.
                if (hp < maxHp / 20) {
                    Painter.draw(g, craterImage, sx - 10, sy + 40, 2, effectWidth, effectHeight);
                    Painter.draw(g, craterImage, sx + 10, sy + 40, 2, effectWidth, effectHeight);
                    Painter.draw(g, craterImage, sx - 33, sy + 50, 0, effectWidth, effectHeight);
                    Painter.draw(g, craterImage, sx + 33, sy + 50, 0, effectWidth, effectHeight);
                } else {
                    nowMissile = System.currentTimeMillis();
                    // A missile pair leaves every 13000 ms while the player is alive, from just
                    // left and right of centre.
                    if (nowMissile - lastMissile >= missileInterval) {
                        lastMissile = nowMissile;
                        if (Game.player.isAlive()) {
                            sideGuns[4].launch(1, x - 5, y + 35,gunSpeed);
                            sideGuns[5].launch(1, x + 5, y + 35,gunSpeed);
                        }
                    }
                    nowCrater = System.currentTimeMillis();
                    // Every 15000 ms this fires up to two fans of 9 pooled bullets. The right
                    // point uses path types 0, 4, ..., 32 and the left point 3, 7, ..., 35. Each
                    // loop stops after nine launches or when no inactive bullet is left, so the
                    // second fan can be shorter.
                    if (nowCrater - lastCrater >= craterInterval) {
                        lastCrater = nowCrater;
                        if (Game.player.isAlive()) {
                            int n = 0;
                            for (int i = 0; i < Game.bossBullets.length; i++) {
                                if (!Game.bossBullets[i].isActive()) {
                                    Game.bossBullets[i].launch(n,2, x + 33,  y + 50);
                                    n += 4;
                                    if (n >= 36) {
                                        break;
                                    }
                                }
                            }
                            n = 3;
                            for (int i = 0; i < Game.bossBullets.length; i++) {
                                if (!Game.bossBullets[i].isActive()) {
                                    Game.bossBullets[i].launch(n,2, x - 33,  y + 50);
                                    n += 4;
                                    if (n >= 36) {
                                        break;
                                    }
                                }
                            }

                        }
                    }
                }
                // Below 2100 HP, damage sprites replace the three side pieces and their volley.
                if (hp < maxHp * 6 / 10) {
                    Painter.draw(g, craterImage, sx, sy + 10, 3, effectWidth, effectHeight);
                    Painter.draw(g, craterImage, sx - 40, sy - 15, 0, effectWidth, effectHeight);
                    Painter.draw(g, craterImage, sx + 35, sy - 15, 0, effectWidth, effectHeight);
                } else {
                    Painter.draw(g, sideImage, sx, sy + 15, 3, 0);
                    Painter.draw(g, sideImage, sx - 53, sy - 23, 3, 5);
                    Painter.draw(g, sideImage, sx + 53, sy - 23, 3, 6);
                    nowSide = System.currentTimeMillis();
                    // Every 10000 ms, the centre fires path types 0, 2, ..., 34 (18 bullets), the
                    // right piece fires 1, 5, ..., 33 (9 bullets) and the left piece fires 2, 6,
                    // ..., 34 (9 bullets), all limited by free pool slots.
                    if (nowSide - lastSide >= sideInterval) {
                        lastSide = nowSide;
                        if (Game.player.isAlive()) {
                            int n = 0;
                            for (int i = 0; i < Game.bossBullets.length; i++) {
                                if (!Game.bossBullets[i].isActive()) {
                                    Game.bossBullets[i].launch(n,1, x,  y + 15);
                                    n += 2;
                                    if (n >= 36) {
                                        break;
                                    }
                                }
                            }
                            n = 1;
                            for (int i = 0; i < Game.bossBullets.length; i++) {
                                if (!Game.bossBullets[i].isActive()) {
                                    Game.bossBullets[i].launch(n,1, x + 53,  y - 23);
                                    n += 4;
                                    if (n >= 36) {
                                        break;
                                    }
                                }
                            }
                            n = 2;
                            for (int i = 0; i < Game.bossBullets.length; i++) {
                                if (!Game.bossBullets[i].isActive()) {
                                    Game.bossBullets[i].launch(n,1, x - 53,  y - 23);
                                    n += 4;
                                    if (n >= 36) {
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                // Below 1050 HP, the flames and their guns are replaced by crater sprites.
                if (hp < maxHp * 3 / 10) {
                    Painter.draw(g, craterImage, sx - 20, sy - 45, 2, effectWidth, effectHeight);
                    Painter.draw(g, craterImage, sx + 20, sy - 45, 3, effectWidth, effectHeight);
                } else {
                    if (flameIndex >= 0) {
                        Painter.draw(g, flameImage, sx - 20, sy - 30 - flamePattern[0][flameIndex], 3);
                        Painter.draw(g, flameImage, sx + 20, sy - 30 - flamePattern[1][flameIndex], 3);
                        // flameIndex - 1 is read only when the value is 3, which never happens at
                        // index 0. The left pair therefore fires at step 2, the right pair at step
                        // 9, and only if both guns of the pair are idle.
                        if (flamePattern[0][flameIndex] == 3 && flamePattern[0][flameIndex - 1] == 1) {
                            if (!sideGuns[0].isActive() && !sideGuns[1].isActive()) {
                                sideGuns[0].launch(1, x - 30, y,gunSpeed);
                                sideGuns[1].launch(1, x - 10, y,gunSpeed);
                            }
                        }
                        if (flamePattern[1][flameIndex] == 3 && flamePattern[1][flameIndex - 1] == 1) {
                            if (!sideGuns[2].isActive() && !sideGuns[3].isActive()) {
                                sideGuns[2].launch(1, x + 10, y,gunSpeed);
                                sideGuns[3].launch(1, x + 30, y,gunSpeed);
                            }
                        }
                        flameIndex++;
                        // A full sequence lasts 16 render calls, after which a new one can be
                        // triggered.
                        if (flameIndex >= flamePattern[0].length) {
                            flameIndex = -1;
                        }
                    } else {
                        Painter.draw(g, flameImage, sx - 20, sy - 30, 3);
                        Painter.draw(g, flameImage, sx + 20, sy - 30, 3);
                    }
                }
                // bounds and hitBox are centred on (x, y) and rebuilt after drawing, so this
                // frame's movement was checked against last frame's values.
                bounds[0] = x - bodyWidth / 2;
                bounds[1] = y - bodyHeight / 2;
                bounds[2] = bodyWidth;
                bounds[3] = bodyHeight;
                hitBox[0] = x - bodyWidth / 2;
                hitBox[1] = y - bodyHeight / 2;
                hitBox[2] = bodyWidth;
                hitBox[3] = Dimensions.height;
                // アニメーション進める
                frameIndex++;
                if (frameIndex >= frameSeq.length) {
                    frameIndex = 0;
                }
                // While dying, each visible call adds an explosion at a random point inside the
                // body. After 70 calls the boss goes inactive and deathTimer resets for a later
                // spawn.
                if (dying) {
                    Game.addExplosion(Random.nextInt(2) + 1);
                    Game.spawnExplosion((x - bodyWidth / 2) + Random.nextInt(bodyWidth),
                            (y - bodyHeight / 2) + Random.nextInt(bodyHeight) );
                    deathTimer++;
                    if (deathTimer >= deathDuration) {
                        deathTimer = 0;
                        active = false;
                    }
                }
            // The side guns keep being drawn during the death sequence. Once active is false, the
            // early return stops updating them.
            for (int i = 0; i < sideGuns.length; i++) {
                sideGuns[i].render(g);
            }
        }
    }

    public final void takeDamage(int dmg) {
        // There is no active check, and HP may go below zero. Every call that leaves HP at or
        // below 0 sets dying again.
        hp -= dmg;
        if (hp <= 0) {
            dying = true; // ボス死亡開始
        }
    }

    public final boolean isActive() {
        return active;
    }
}
