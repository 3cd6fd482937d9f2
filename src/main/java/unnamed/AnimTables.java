package unnamed;

/**
 * Frame sequences of the boss bullet effects. Each entry is a frame number of the matching image
 * strip: aggbullet_sta_1.png for startFrames, aggbullet_end_1.png for endFrames.
 */
public final class AnimTables {
	public static final short[] startFrames = {0, 1, 2, 3};
	public static final short[] trailFrames = {0, 1};
	public static final short[] endFrames = {0, 1, 2, 3, 4};
}
