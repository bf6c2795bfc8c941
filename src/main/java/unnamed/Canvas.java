package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The one canvas on the phone's display. Its loop updates the current screen and the open popup
 * LevelSettings.speed times a second; the keys and taps it gets are queued and handed on in that
 * loop, turned into the framework's codes: 95 fire, 96 right, 97 left, 98 down, 99 up, and 100 +
 * the character for the other keypad keys. It paints the soft keys and fires them.
 */
public class Canvas extends javax.microedition.lcdui.Canvas implements Runnable {

	public static final int SOFT_LEFT = -6;
	public static final int SOFT_RIGHT = -7;
	private static final int KEY = 0, RELEASE = 1, POINTER = 2, POINTER_UP = 3;

	/**
	 * The id of the last command fired.
	 */
	public static int lastCommand;

	public SceneManager sceneManager;
	public AlertDialog activePopup;
	/**
	 * The key held down, sent again every frame to screens that repeat keys.
	 */
	public int heldKey;
	public int frames;

	private Vector events = new Vector();
	private boolean running;
	private int pressX, pressY;
	private Image softKeyIcons = ResourceLoader.loadImage("/images/softkeys");

	public Canvas() {
		setFullScreenMode(true);
		Device.setScreenSize(getWidth(), getHeight());
		Device.hasPointer = hasPointerEvents();
		sceneManager = new SceneManager(this);
	}

	public void start() {
		running = true;
		new Thread(this).start();
	}

	public void stop() {
		running = false;
	}

	public void run() {
		while (running) {
			long start = System.currentTimeMillis();
			step();
			repaint();
			serviceRepaints();
			long wait = 1000 / LevelSettings.speed - (System.currentTimeMillis() - start);
			try {
				Thread.sleep(wait > 1 ? wait : 1);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/**
	 * One frame: the queued input, a pending screen change, then the screen's and popup's update.
	 */
	public void step() {
		while (!events.isEmpty()) {
			int[] event = (int[]) events.elementAt(0);
			events.removeElementAt(0);
			handle(event[0], event[1], event[2]);
		}
		sceneManager.update();
		BaseScreen screen = sceneManager.current;
		if (screen == null) return;
		if (heldKey != 0 && activePopup == null && screen.handleKeyRepeat && Device.repeatEnabled && screen.inputEnabled) {
			screen.keyPressed(heldKey);
		}
		screen.update();
		if (activePopup != null) activePopup.tick();
		frames++;
	}

	public void showPopup(AlertDialog dialog) {
		showPopup(dialog, false);
	}

	/**
	 * Shows the dialog over the screen; with repaint set it is painted at once.
	 */
	public void showPopup(AlertDialog dialog, boolean repaint) {
		activePopup = dialog;
		heldKey = 0;
		if (repaint) repaint();
	}

	public void closePopup(boolean repaint) {
		activePopup = null;
		if (repaint) repaint();
	}

	protected void paint(Graphics g) {
		try {
			int w = getWidth(), h = getHeight();
			BaseScreen screen = sceneManager.current;
			if (screen != null) screen.paint(g);
			g.setClip(0, 0, w, h);
			AlertDialog popup = activePopup;
			if (popup != null) {
				popup.paint(g);
				g.setClip(0, 0, w, h);
				paintSoftKeys(g, popup.leftCommand, popup.centerCommand, popup.rightCommand);
			} else if (screen != null) {
				paintSoftKeys(g, screen.leftCommand, screen.centerCommand, screen.rightCommand);
			}
		} catch (RuntimeException e) {
			// the loop changed what was being painted; the next frame paints it again
		}
	}

	private void paintSoftKeys(Graphics g, Command left, Command center, Command right) {
		int h = getHeight();
		paintSoftKey(g, left, 2, h - 2, Graphics.LEFT | Graphics.BOTTOM);
		paintSoftKey(g, center, getWidth() >> 1, h - 2, Graphics.HCENTER | Graphics.BOTTOM);
		paintSoftKey(g, right, getWidth() - 2, h - 2, Graphics.RIGHT | Graphics.BOTTOM);
	}

	private void paintSoftKey(Graphics g, Command command, int x, int y, int anchor) {
		if (command == null) return;
		if (command.icon >= 0) {
			int size = softKeyIcons.getHeight();
			SpriteDrawer.draw(g, softKeyIcons, command.icon * size, 0, size, size, x, y, anchor);
		} else if (command.label.length() > 0) {
			TextRenderer.smallFont.drawString(g, command.label, x, y, anchor);
		}
	}

	public void keyPressed(int keyCode) {
		events.addElement(new int[] { KEY, keyCode, 0 });
	}

	public void keyReleased(int keyCode) {
		events.addElement(new int[] { RELEASE, keyCode, 0 });
	}

	public void pointerPressed(int x, int y) {
		events.addElement(new int[] { POINTER, x, y });
	}

	public void pointerReleased(int x, int y) {
		events.addElement(new int[] { POINTER_UP, x, y });
	}

	protected void hideNotify() {
		if (sceneManager.current != null) sceneManager.current.stopMusic();
	}

	protected void showNotify() {
		if (sceneManager.current != null) sceneManager.current.startMusic();
	}

	/**
	 * The framework code of a phone key: 0 for a key it has no code for.
	 */
	public int toCode(int keyCode) {
		switch (keyCode) {
		case SOFT_LEFT:
		case SOFT_RIGHT:
			return keyCode;
		case KEY_NUM2:
			return 99;
		case KEY_NUM8:
			return 98;
		case KEY_NUM4:
			return 97;
		case KEY_NUM6:
			return 96;
		case KEY_NUM5:
			return 95;
		}
		if (keyCode > 0) return 100 + keyCode;
		switch (getGameAction(keyCode)) {
		case UP:
			return 99;
		case DOWN:
			return 98;
		case LEFT:
			return 97;
		case RIGHT:
			return 96;
		case FIRE:
			return 95;
		}
		return 0;
	}

	private void handle(int type, int a, int b) {
		BaseScreen screen = sceneManager.current;
		if (screen == null || !screen.inputEnabled) return;
		AlertDialog popup = activePopup;
		switch (type) {
		case KEY:
			int code = toCode(a);
			if (code == SOFT_LEFT || code == SOFT_RIGHT) {
				fireSoftKey(code == SOFT_LEFT ? 0 : 1);
			} else if (code != 0) {
				if (popup != null) {
					popup.keyPressed(code);
				} else {
					heldKey = code;
					screen.keyPressed(code);
				}
			}
			break;
		case RELEASE:
			code = toCode(a);
			if (code == heldKey) heldKey = 0;
			if (popup == null) screen.keyReleased(code);
			break;
		case POINTER:
			pressX = a;
			pressY = b;
			int bar = getHeight() - softKeyIcons.getHeight() - 4;
			if (b >= bar && a < 60 || b >= bar && a > getWidth() - 60 || b >= bar && Math.abs(a - (getWidth() >> 1)) < 30) {
				if (fireSoftKey(a < 60 ? 0 : a > getWidth() - 60 ? 1 : 2)) break;
			}
			if (popup != null) popup.handlePointerPressed(a, b);
			else screen.pointerPressed(a, b);
			break;
		case POINTER_UP:
			if (popup == null) screen.handleDrag(a - pressX, b - pressY);
			break;
		}
	}

	/**
	 * Fires the popup's or else the screen's soft key: 0 left, 1 right, 2 centre. False when
	 * there is none.
	 */
	private boolean fireSoftKey(int position) {
		AlertDialog popup = activePopup;
		if (popup != null) {
			Command c = position == 0 ? popup.leftCommand : position == 1 ? popup.rightCommand : popup.centerCommand;
			popup.fire(c, position);
			return c != null;
		}
		BaseScreen screen = sceneManager.current;
		Command c = position == 0 ? screen.leftCommand : position == 1 ? screen.rightCommand : screen.centerCommand;
		if (c == null || screen.listener == null) return false;
		lastCommand = c.id;
		heldKey = 0;
		screen.listener.commandAction(position, c.id);
		return true;
	}
}
