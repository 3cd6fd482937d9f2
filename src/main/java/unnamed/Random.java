package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Random numbers for the game's 1-in-N rolls, and the image loader (Random.loader) that Boss and
 * BossBullet use for their art.
 */
public final class Random {
	public static final Random loader = new Random();
	private static java.util.Random generator = new java.util.Random();

	/**
	 * Returns 0..n-1, so nextInt(10) == 9 is a 1 in 10 roll.
	 */
	public static int nextInt(int n) {
		return generator.nextInt(n);
	}

	/**
	 * dir ends with a slash, e.g. "/pic/effect/". A missing or broken image is logged and gives
	 * null.
	 */
	public final Image load(String dir, String file) {
		try {
			return Image.createImage(dir + file);
		} catch (IOException e) {
			Log.log("Random.java load " + dir + file + " : " + e.getMessage());
			return null;
		}
	}
}
