package unnamed;

/**
 * Size of the game canvas in pixels. Game sets it before any BossBullet is built, because the
 * bullet paths are made from it.
 */
public final class Dimensions {
	public static int width;
	public static int height;
	public static int halfWidth;
	public static int halfHeight;

	public static void set(int w, int h) {
		width = w;
		height = h;
		halfWidth = w / 2;
		halfHeight = h / 2;
	}
}
