package com.mg.smsgame.main;

import java.lang.reflect.Field;

import org.microemu.app.Headless;

import unnamed.BaseScreen;
import unnamed.Canvas;
import unnamed.Entity;
import unnamed.Level;
import unnamed.Player;
import unnamed.SceneManager;

/**
 * Starts the MIDlet in the headless emulator, as the README's start does, with a memory record
 * store; then, once its loop is stopped, drives it a frame at a time through the canvas's keys.
 */
public class Phone {

	public static final int UP = Canvas.KEY_NUM2, DOWN = Canvas.KEY_NUM8, LEFT = Canvas.KEY_NUM4, RIGHT = Canvas.KEY_NUM6,
			FIRE = Canvas.KEY_NUM5, SOFT_LEFT = Canvas.SOFT_LEFT, SOFT_RIGHT = Canvas.SOFT_RIGHT;

	public static Canvas canvas;

	/**
	 * Starts the phone and waits until the loop shows a screen; the loop keeps running.
	 */
	public static void boot() throws InterruptedException {
		boot(240, 320);
	}

	/**
	 * The same on a phone of that screen size.
	 */
	public static void boot(int width, int height) throws InterruptedException {
		Headless.main(new String[] { "--resizableDevice", "" + width, "" + height, "--rms", "memory", "--impl", "stubs.SmsNetwork",
				"--appclassloader", "system", "com.mg.smsgame.main.AntMidlet" });
		for (int i = 0; i < 200 && (SceneManager.getInstance() == null || SceneManager.getCurrentScreen() instanceof LoadingScreen
				|| SceneManager.getCurrentScreen() == null); i++) {
			Thread.sleep(50);
		}
		canvas = SceneManager.getDisplay();
	}

	/**
	 * Starts the phone, stops its loop and steps until the main menu takes keys.
	 */
	public static MainMenu start() throws InterruptedException {
		return start(240, 320);
	}

	public static MainMenu start(int width, int height) throws InterruptedException {
		boot(width, height);
		canvas.stop();
		Thread.sleep(100);
		MainMenu menu = (MainMenu) screen();
		for (int i = 0; i < 100 && menu.rightCommand == null; i++) canvas.step();
		return menu;
	}

	/**
	 * Opens the stage (counted from 0) as the level select hands it on.
	 */
	public static GameScreen play(int world, int stage) {
		LevelSelectScreen.lastWorld = world;
		LevelSelectScreen.lastStage = stage;
		SceneManager.getInstance().changeScreen(SceneManager.LEVEL_SELECT, SceneManager.GAME, null);
		step(2);
		return (GameScreen) screen();
	}

	public static BaseScreen screen() {
		return SceneManager.getCurrentScreen();
	}

	public static void step(int frames) {
		for (int i = 0; i < frames; i++) canvas.step();
	}

	/**
	 * Presses and releases the phone key, then runs two frames.
	 */
	public static void press(int keyCode) {
		canvas.keyPressed(keyCode);
		canvas.keyReleased(keyCode);
		step(2);
	}

	public static void tap(int x, int y) {
		canvas.pointerPressed(x, y);
		canvas.pointerReleased(x, y);
		step(2);
	}

	static Object field(Object owner, String name) {
		try {
			Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(owner);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	public static Level level() {
		return (Level) field(screen(), "world");
	}

	public static Player player() {
		return (Player) field(screen(), "player");
	}

	private static final int[] KEYS = { UP, DOWN, LEFT, RIGHT };

	/**
	 * Closes a guide that is open, presses the arrow for facing dir and steps until the ant
	 * stands still.
	 */
	public static void move(int dir) {
		if (canvas.activePopup != null) press(SOFT_RIGHT);
		press(KEYS[dir]);
		for (int i = 0; i < 20 && player().moving; i++) step(1);
	}

	/**
	 * Walks the ant to tile (x, y) along the shortest way over open tiles, dirt and pickups, or
	 * returns false when there is none.
	 */
	public static boolean walkTo(int x, int y) {
		Level level = level();
		int w = level.getColumns(), h = level.getRows();
		int[] from = new int[w * h];
		java.util.Arrays.fill(from, -1);
		int start = player().getTileY() * w + player().getTileX();
		from[start] = start;
		java.util.LinkedList<Integer> queue = new java.util.LinkedList<Integer>();
		queue.add(start);
		while (!queue.isEmpty()) {
			int at = queue.removeFirst();
			for (int d = 0; d < 4; d++) {
				int nx = at % w + Entity.DIR_X[d], ny = at / w + Entity.DIR_Y[d];
				if (nx < 0 || ny < 0 || nx >= w || ny >= h || from[ny * w + nx] != -1 || !open(level, nx, ny)) continue;
				from[ny * w + nx] = at;
				queue.add(ny * w + nx);
			}
		}
		if (from[y * w + x] == -1) return false;
		java.util.LinkedList<Integer> path = new java.util.LinkedList<Integer>();
		for (int at = y * w + x; at != start; at = from[at]) path.addFirst(at);
		for (int at : path) {
			int dx = at % w - player().getTileX(), dy = at / w - player().getTileY();
			move(dy < 0 ? 0 : dy > 0 ? 1 : dx < 0 ? 2 : 3);
		}
		return player().getTileX() == x && player().getTileY() == y;
	}

	private static boolean open(Level level, int x, int y) {
		int code = level.getCollisionCode(x, y), ground = level.getGroundType(x, y), object = level.getObjectCode(x, y);
		int above = level.getObjectCode(x, y - 1);
		return (code < 4 || code == 99) && ground < 13 && ground != 6 && object != 17 && object != 18 && (object < 47 || object >= 99)
				&& above != 17 && above != 18;
	}

	/**
	 * Takes the nearest diamond until the exit is open, then walks into it.
	 */
	public static void winStage() {
		Level level = level();
		while (level.getExit() == null) {
			int best = -1, bestDistance = Integer.MAX_VALUE;
			for (int y = 0; y < level.getRows(); y++) {
				for (int x = 0; x < level.getColumns(); x++) {
					int type = level.getObjectCode(x, y);
					int distance = Math.abs(x - player().getTileX()) + Math.abs(y - player().getTileY());
					if ((type == 19 || type == 20) && distance < bestDistance) {
						best = y * level.getColumns() + x;
						bestDistance = distance;
					}
				}
			}
			if (best < 0 || !walkTo(best % level.getColumns(), best / level.getColumns())) throw new AssertionError("no diamond to reach");
			step(2);
		}
		walkTo(level.getExit().getTileX(), level.getExit().getTileY());
		step(3);
	}
}
