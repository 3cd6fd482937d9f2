package unnamed;

/**
 * Rectangle tests. Each rectangle is x, y, width, height in the same coordinates as the other.
 */
public final class Collision {

	/**
	 * True when the two rectangles share some area. Rectangles whose edges only meet do not touch.
	 */
	public static boolean isTouching(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
		return x1 < x2 + w2 && x2 < x1 + w1 && y1 < y2 + h2 && y2 < y1 + h1;
	}

	/**
	 * True when the second rectangle lies wholly inside the first.
	 */
	public static boolean isSweptInside(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
		return x2 >= x1 && y2 >= y1 && x2 + w2 <= x1 + w1 && y2 + h2 <= y1 + h1;
	}
}
