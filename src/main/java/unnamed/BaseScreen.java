package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A screen shown on the Canvas: it is updated and painted every frame, takes the keys and taps,
 * and sends its soft keys to its listener.
 */
public class BaseScreen extends SoftKeys {

	public int width = Device.screenWidth;
	public int height = Device.screenHeight;
	public int originX, originY;
	public boolean fullScreen;
	public boolean clearBackground = true;
	/**
	 * A held key is sent again every frame while this is set.
	 */
	public boolean handleKeyRepeat;

	protected Canvas canvas;
	protected int mode;
	public boolean inputEnabled = true;

	/**
	 * The canvas the screen is shown on; null for the phone's one.
	 */
	public void setCanvas(Canvas canvas) {
		this.canvas = canvas != null ? canvas : SceneManager.getDisplay();
	}

	public void setFullScreen(boolean fullScreen) {
		this.fullScreen = fullScreen;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setInputEnabled(boolean enabled) {
		inputEnabled = enabled;
	}

	public void paint(Graphics g) {
		if (clearBackground) {
			g.setColor(0);
			g.fillRect(0, 0, width, height);
		}
		drawContent(g);
	}

	public void drawContent(Graphics g) {
	}

	public void update() {
	}

	public void keyPressed(int key) {
		handleKey(key);
	}

	public void handleKey(int key) {
	}

	public void keyReleased(int key) {
	}

	public void pointerPressed(int x, int y) {
		handlePointer(x, y);
	}

	public void handlePointer(int x, int y) {
	}

	/**
	 * Called when a tap ends, with how far it moved.
	 */
	public void handleDrag(int dx, int dy) {
	}

	/**
	 * The MIDlet is paused: stop or pause the screen's sounds.
	 */
	public void stopMusic() {
	}

	public void startMusic() {
	}

	/**
	 * The screen is left.
	 */
	public void onHide() {
	}
}
