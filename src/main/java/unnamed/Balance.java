package unnamed;

/**
 * Per enemy type values, indexed by type - 1 (types 1 to 6).
 */
public final class Balance {
	// Pixels an enemy shot moves per frame
	public static final int[] shotSpeed = {3, 3, 4, 4, 5, 5};
	// Health on activation; a player shot takes Player's shotKind (25) off
	public static final int[] maxLife = {25, 25, 50, 50, 75, 100};
}
