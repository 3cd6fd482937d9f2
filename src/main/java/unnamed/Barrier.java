/*
 * Keeps a plus-shaped wall around a centre point. activate fixes the centre once. Each update call
 * then rebuilds four arm rectangles, draws the centre square and the arms shifted by the map
 * offset, and tests every active enemy against each arm. An enemy touching arm j is told to take
 * direction j, with a one-in-ten chance per arm per call. deactivate only clears the active flag,
 * so a later activate can place the wall somewhere new.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Barrier {
private boolean active = false;      // 有効フラグ
    private int centerX, centerY;        // 壁の中心座標
    /**
     * This is read when the object is constructed, so Game.map must exist before a Barrier is
     * created.
     */
    private int size = Game.map.tileSize;              // 正方形の一辺の長さ
    private int armLength = size * 4;     // 各腕の長さ
    /**
     * Rows are 0 up, 1 down, 2 left and 3 right, and the row index j is also the value passed to
     * setDirection on a hit.
     */
    private int[][] hitRects = new int[4][4]; // 当たり判定用の矩形 [腕][x, y, width, height]

    public Barrier() {
    }
        // 初期化メソッド
    public final void activate(int centerX, int centerY) {
        // Calls made while already active are ignored, so the centre stays put until deactivate
        // clears the flag.
        if (!active) {
            active = true;
            this.centerX = centerX;
            this.centerY = centerY;
        }
    }
    // ゲームループで呼び出すメソッド
    public final void update(Graphics g) {
        if (!active) return;

        // 上の腕
        hitRects[0][0] = centerX - size / 2;
        // With size 16 and armLength 64 around centre (100,100), the up arm spans y 28 to 92 and
        // ends where the centre square begins at 92.
        hitRects[0][1] = centerY - size / 2 - armLength;
        hitRects[0][2] = size;
        hitRects[0][3] = armLength;

        // 下の腕
        hitRects[1][0] = centerX - size / 2;
        hitRects[1][1] = centerY + size / 2;
        hitRects[1][2] = size;
        hitRects[1][3] = armLength;

        // 左の腕
        hitRects[2][0] = centerX - size / 2 - armLength;
        hitRects[2][1] = centerY - size / 2;
        hitRects[2][2] = armLength;
        hitRects[2][3] = size;

        // 右の腕
        hitRects[3][0] = centerX + size / 2;
        hitRects[3][1] = centerY - size / 2;
        hitRects[3][2] = armLength;
        hitRects[3][3] = size;

        // Draw the centre and the four arms on the screen
        g.setColor(0x00B0B0);
        g.fillRect(centerX - size / 2 - Game.map.offsetX(), centerY - size / 2 - Game.map.offsetY(), size, size);
        for (int j = 0; j < hitRects.length; j++) {
            g.fillRect(hitRects[j][0] - Game.map.offsetX(), hitRects[j][1] - Game.map.offsetY(), hitRects[j][2], hitRects[j][3]);
        }

        // 当たり判定
        for (int i = 0; i < Game.enemies.length; i++) {
            if (Game.enemies[i].isActive()) { // 敵が生きている場合のみ
                for (int j = 0; j < hitRects.length; j++) { // 各腕について
                    // The enemy sprite position has the map offset added before it is compared
                    // with the arm rectangles, which stay unshifted.
                    if (Collision.isTouching(
                        hitRects[j][0], hitRects[j][1], hitRects[j][2], hitRects[j][3],
                        Game.enemies[i].sprite.x() + Game.map.offsetX(), Game.enemies[i].sprite.y() + Game.map.offsetY(),
                        Game.enemies[i].sprite.size, Game.enemies[i].sprite.size
                    )) {
                        // 当たった場合、腕の番号を敵に通知する
                        if (Random.nextInt(10) == 9) {  // 1/10の確率
                            Game.enemies[i].setDirection(j);
                        }
                    }
                }
            }
        }
    }

    // 壁を非表示にするメソッド
    public  final void deactivate(boolean clear) {
        active = false;

    }
}
