/*
 * Moves one pooled boss bullet along one of 36 precomputed straight paths from its launch point,
 * with a start effect at the launch spot and an end effect where it stops. The first constructor
 * builds the shared paths with Bresenham's line method, aiming at endpoints derived from the
 * screen size and two fixed-point offset tables. pathSteps sets how many path points are skipped
 * per frame. launch arms an idle bullet. render, called once per frame, runs state 1 (moving,
 * drawing, player hit test) and then state 2 (end animation), and clears active when done.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BossBullet {

    private String imageDir = "/pic/bullet/agg/"; // 弾画像フォルダ
    private boolean active = false;           // 発射中フラグ
    private int x, y;                         // 弾の座標
    private int startX, startY;               // 開始座標
    private int originX, originY;             // 軌道の原点座標
    private int type;                         // 軌道(方向)番号
    /**
     * render moves from 1 to 2 when the path ends or the player is hit; launch sets it back to 1.
     */
    private int state;                        // 状態値（1=軌道移動, 2=終了エフェクト）
    private short[] frames = {0, 0, 1, 1};    // アニメーションフレーム
    private int frameIndex = 0;               // アニメーション用のフレームインデックス
    private static Image bulletImage;         // 弾画像
    private static Image startImage;          // 開始エフェクト画像
    private static Image endImage;            // 終了エフェクト画像
    private String bulletFile = "bossbullet.png";  // 弾画像ファイル
    private int size = 8;                     // 弾のサイズ
    /**
     * The constructor sets all three flags to 1.
     */
    private int animated = 0;                 // 移動有効フラグ
    private int showStart = 0;                // 開始エフェクト表示フラグ
    private int showEnd = 0;                  // 終了エフェクト表示フラグ
    private int damage = 0;                  // ダメージ量
    /**
     * Divides a path's point count to give the points skipped per frame. With integer division, a
     * path of 660 points gives 3.
     */
    private int speed = 0;                   // 軌道を進むフレーム数
    private short[] hitRect = new short[4]; // 弾の当たり判定範囲
    private int startFrame = 0;                // 開始エフェクトフレーム
    private int trailFrame = 0;                // 軌跡エフェクトフレーム
    private int endFrame = 0;                  // 終了エフェクトフレーム
    /**
     * Indexed by type 0 to 35. Each entry is a list of (x, y) points relative to (0,0), and the
     * launch point is added when drawing.
     */
    private static short[][][] paths = new short[36][][]; // 軌道データ配列
    private static short[] pathSteps = new short[36];  // 軌道ステップ配列
    private int pathIndex = 0;                 // 軌道インデックス
    private int shotType;                      // ショットタイプ
    /**
     * An offset entry equal to this scale adds the full width + height to the endpoint coordinate.
     */
    private int travelScale = 1000000; // オフセット値の固定小数点スケール
    // 各方向のオフセット（travelScale 倍の値）
    private int[] xOffsets = {0, -544021, 912945, -988031, 745113, -262374, -304810, 773890, -993888, 893996,
            -506365, -18594, 580611, -930105, 980239, -714876, 219425, 346649, -801152, 997799, -873297, 467718,
            88398, -616064, 945445, -970528, 683239, -176045, -387809, 826845, -999755, 850887, -428155, -132381,
            650310, -958932}; // X座標のオフセット配列
    private int[] yOffsets = {1000000, -839071, 408082, 154251, -666938, 964966, -952412, 633319, -110387, -448073,
            862318, -999020, 814180, -367291, -197813, 699250, -975629, 937994, -598460, 66306, 487187, -883877,
            996085, -787695, 325781, 240988, -730194, 984381, -921739, 562428, -22096, -525347, 903705, -991198,
            759668, -283633}; // Y座標のオフセット配列

    public BossBullet() {
        animated = 1;
        showStart = 1;
        showEnd = 1;
        damage = 1;
        speed = 220;
        if (bulletImage == null) {
            bulletImage = Random.loader.load(imageDir, bulletFile);
        }
        if (startImage == null) {
            startImage = Random.loader.load(imageDir, "aggbullet_sta_1.png");
        }
        if (endImage == null) {
            endImage = Random.loader.load(imageDir, "aggbullet_end_1.png");
        }
        buildPaths();
    }

    private void buildPaths() {
        // The paths[0] null check runs the build only once per class load, so later bullets share
        // the arrays.
        if (paths[0] == null) {
            for (int pathNumber = 0; pathNumber < paths.length; pathNumber++) {
                // 原点から各方向の終点までの直線軌道を作る
                paths[pathNumber] = calculateLinePath(
                        0, 0,
                        Dimensions.width / 2 + ((Dimensions.width + Dimensions.height) * xOffsets[pathNumber]) / travelScale,
                        Dimensions.height / 2 + ((Dimensions.width + Dimensions.height) * yOffsets[pathNumber]) / travelScale
                );
                // The count is stored as a short after integer division by speed.
                pathSteps[pathNumber] = (short) (paths[pathNumber].length / speed);
            }
        }
    }

    // (x0, y0) から (x1, y1) までの点列を Bresenham 法で求める
    private short[][] calculateLinePath(int x0, int y0, int x1, int y1) {
        // Steps along the longer axis one unit per point, adds the shorter-axis delta to e and
        // moves the shorter coordinate when e passes half the long length. Lines running backward
        // are swapped so the loop always increments, and their points are written from the end so
        // the array still runs from (x0,y0) to (x1,y1). The result has the long delta plus 1
        // points. The loop fills all but one slot, and the final block fills the other. For (0,0)
        // to (4,2) the points are (0,0) (1,0) (2,1) (3,1) (4,2).
        int x, y, dx, dy, sx, sy, e, i, step;
        boolean swapped;
        short[][] points;

        swapped = false;
        sx = x0;
        sy = y0;
        dx = x1 - x0;
        dy = y1 - y0;
        if (Math.abs(dy) < Math.abs(dx)) {
            if (dx < 0) {
                // 始点と終点を入れ替えて逆順に格納する
                swapped = true;
                sx = x1;
                sy = y1;
                x1 = x0;
                y1 = y0;
                dx = -dx;
                dy = -dy;
            }
            if (dy < 0) {
                step = -1;
            } else {
                step = 1;
            }
            e = 0;
            x = sx;
            dy = Math.abs(dy);
            y = sy;
            // A zero-length line yields one point, filled only by the final block.
            points = new short[dx + 1][2];
            for (i = 0; i < dx; i++) {
                if (swapped) {
                    points[dx - i][0] = (short) (x);
                    points[dx - i][1] = (short) (y);
                } else {
                    points[i][0] = (short) (x);
                    points[i][1] = (short) (y);
                }
                x++;
                e += dy;
                if (e > (dx >> 1)) {
                    e -= dx;
                    y += step;
                }
            }
        } else {
            if (dy < 0) {
                // 始点と終点を入れ替えて逆順に格納する
                swapped = true;
                sx = x1;
                sy = y1;
                x1 = x0;
                y1 = y0;
                dx = -dx;
                dy = -dy;
            }
            if (dx < 0) {
                step = -1;
            } else {
                step = 1;
            }
            e = 0;
            y = sy;
            dx = Math.abs(dx);
            x = sx;
            points = new short[dy + 1][2];
            for (i = 0; i < dy; i++) {
                if (swapped) {
                    points[dy - i][0] = (short) x;
                    points[dy - i][1] = (short) y;
                } else {
                    points[i][0] = (short) x;
                    points[i][1] = (short) y;
                }
                y++;
                e += dx;
                if (e > (dy >> 1)) {
                    e -= dy;
                    x += step;
                }
            }
        }
        if (swapped) {
            points[0][0] = (short) x1;
            points[0][1] = (short) y1;
        } else {
            points[points.length - 1][0] = (short) x1;
            points[points.length - 1][1] = (short) y1;
        }
        return points;
    }

    public final void launch(int type, int shotType, int startX, int startY) {
        // Calls made while active are ignored, so pool callers first check isActive and then
        // launch a free slot.
        if (!active) {
            active = true;
            this.shotType = shotType;

            this.type = type;
            this.state = 1;
            // The origin anchors the path, and startX and startY anchor the start effect; both are
            // the launch point.
            this.originX = startX;
            this.originY = startY;
            this.startX = startX;
            this.startY = startY;
            this.hitRect[0] = 0;
            this.hitRect[1] = 0;
            this.hitRect[2] = 0;
            this.hitRect[3] = 0;
            this.startFrame = 0;
            this.trailFrame = 0;
            this.endFrame = 0;
            this.pathIndex = 0;
        }
    }

    public final void render(Graphics g) {
        try {
            if (!active) {
                return;
            }

            switch (state) {
                case 1: // 軌道型の動き

                    if (animated == 0) {
                        state = 2;
                    } else {
                        // The index advances before it is read, so the first point drawn is
                        // pathSteps[type], not 0. Once past the end, the bullet keeps its last x
                        // and y, so the end effect plays there.
                        pathIndex += pathSteps[type];
                        if (paths[type].length > pathIndex) {
                            x = originX + paths[type][pathIndex][0];
                            y = originY + paths[type][pathIndex][1];
                        } else {
                            state = 2;
                        }
                        // Types 0 and 1 draw a fixed frame, and type 2 cycles through frames. Any
                        // other value draws nothing but still moves and hit-tests.
                        switch (shotType) {
                            case 0:
                                Painter.draw(g, bulletImage, x - Game.map.offsetX(), y - Game.map.offsetY(), 0, size, size);
                                break;
                            case 1:
                                Painter.draw(g, bulletImage, x - Game.map.offsetX(), y - Game.map.offsetY(), 1, size, size);
                                break;
                            case 2:
                                Painter.draw(g, bulletImage, x - Game.map.offsetX(), y - Game.map.offsetY(), frames[frameIndex], size, size);
                                frameIndex++;
                                if (frameIndex >= frames.length) {
                                    frameIndex = 0;
                                }
                                break;
                        }
                        // The hit rectangle is the 8-pixel square centred on the bullet's world
                        // position.
                        hitRect[0] = (short) (x - size / 2);
                        hitRect[1] = (short) (y - size / 2);
                        hitRect[2] = (short) size;
                        hitRect[3] = (short) size;
                        trailFrame++;
                        if (trailFrame >= AnimTables.trailFrames.length) {
                            trailFrame = 0;
                        }

                        // Skipped while the player is invulnerable. A hit always ends the bullet,
                        // but only deals damage when Random.nextInt(5) returns 0.
                        if (Game.player.isAlive() && !Game.player.invulnerable && Collision.isTouching(hitRect[0], hitRect[1], hitRect[2], hitRect[3],
                                Game.player.collide.x(0) + Game.map.offsetX(), Game.player.collide.y(0) + Game.map.offsetY(), Game.player.collide.width(0), Game.player.collide.height(0))) {
                            state = 2;
                            if (Random.nextInt(5) == 0) {
                                Game.player.takeDamage(damage);
                            }
                        }
                    }
                    // The start effect is drawn in both states, so it finishes even if the bullet
                    // ends early.
                    drawStartEffect(g);
                    break;

                case 2: // 終了エフェクト
                    drawStartEffect(g);
                    if (showEnd == 0) {
                        active = false;
                    } else {
                        // End frames are 42x42. Setting the clip to the full screen afterwards
                        // leaves an unclipped Graphics for whatever is drawn next.
                        Painter.draw(g, endImage, x - Game.map.offsetX(), y - Game.map.offsetY(), AnimTables.endFrames[endFrame], 42, 42);
                        g.setClip(0, 0, Dimensions.width, Dimensions.height);
                        endFrame++;
                        // After the last end frame, the bullet becomes inactive and can be
                        // launched again.
                        if (endFrame >= AnimTables.endFrames.length) {
                            active = false;
                            endFrame = 0;
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            Log.log("Bullet.java paint() : " + e.getMessage());
        }
    }

    private void drawStartEffect(Graphics g) {
        if (showStart == 0) {
            state = 1;
        } else {
            // -1 marks the start effect as finished so it is not redrawn; launch resets it to 0.
            if (startFrame != -1) {
                Painter.draw(g, startImage, startX - Game.map.offsetX(), startY - Game.map.offsetY(), AnimTables.startFrames[startFrame], 30, 30);
                g.setClip(0, 0, Dimensions.width, Dimensions.height);
                startFrame++;
                if (startFrame >= AnimTables.startFrames.length) {
                    startFrame = -1;
                }
            }
        }
    }

    public final boolean isActive() {
        return active;
    }
}
