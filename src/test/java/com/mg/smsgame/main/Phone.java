package com.mg.smsgame.main;

import org.microemu.app.Headless;

import unnamed.BaseScreen;
import unnamed.Canvas;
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
		Headless.main(new String[] { "--resizableDevice", "240", "320", "--rms", "memory", "--impl", "stubs.SmsNetwork",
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
		boot();
		canvas.stop();
		Thread.sleep(100);
		MainMenu menu = (MainMenu) screen();
		for (int i = 0; i < 100 && menu.rightCommand == null; i++) canvas.step();
		return menu;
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
}
