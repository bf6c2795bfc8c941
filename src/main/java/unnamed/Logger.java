package unnamed;

/**
 * Writes to the emulator's console.
 */
public class Logger {

	public static void log(String message) {
		System.out.println(message);
	}
}
