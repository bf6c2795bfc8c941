package unnamed;

import javax.microedition.lcdui.Display;

import com.mg.smsgame.main.MGMIDlet;

/**
 * What the screens know of the phone: its screen size, input, sound and the settings they set.
 */
public class Device {

	public static int screenWidth = 240;
	public static int screenHeight = 320;
	public static int width = 240;
	public static int height = 320;

	public static boolean hasPointer;
	public static boolean soundSupported;
	public static boolean muted;

	public static boolean fullScreenMode;
	public static boolean repeatEnabled;
	public static boolean fastKeys;
	public static boolean keepScreenOn;
	public static boolean menuActive;

	/**
	 * The flag last handed to GameData.setFlag.
	 */
	public static int currentFlag;

	public static void setScreenSize(int w, int h) {
		screenWidth = width = w;
		screenHeight = height = h;
	}

	public static void vibrate() {
		Display.getDisplay(MGMIDlet.getInstance()).vibrate(200);
	}

	/**
	 * Forgets the held key, so it does not repeat.
	 */
	public static void resetKeys() {
		SceneManager.getDisplay().heldKey = 0;
	}

	/**
	 * Stops the game loop; the MIDlet ends after it.
	 */
	public static void exit() {
		SceneManager.getDisplay().stop();
	}
}
