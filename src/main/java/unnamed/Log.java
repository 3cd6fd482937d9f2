package unnamed;

/**
 * Debug output. Every line goes to standard output, which the emulator shows in its console.
 */
public final class Log {

	public static void log(String text) {
		System.out.println(text);
	}
}
