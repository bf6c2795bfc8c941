package unnamed;

public class LevelSettings {

	/**
	 * Game updates per second: the canvas loop's rate and the length of one timer second.
	 */
	public static int speed = 30;
}
