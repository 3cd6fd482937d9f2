package unnamed;

/**
 * A set of rectangles, each x, y, width, height in screen pixels.
 */
public final class Shape {
	private int[][] rects;

	public Shape(int count) {
		rects = new int[count][4];
	}

	public final void set(int i, int x, int y, int width, int height) {
		rects[i][0] = x;
		rects[i][1] = y;
		rects[i][2] = width;
		rects[i][3] = height;
	}

	public final int x(int i) {
		return rects[i][0];
	}

	public final int y(int i) {
		return rects[i][1];
	}

	public final int width(int i) {
		return rects[i][2];
	}

	public final int height(int i) {
		return rects[i][3];
	}
}
