package com.mg.smsgame.main;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Player;

import unnamed.Canvas;
import unnamed.Device;
import unnamed.MusicPlayer;
import unnamed.SceneManager;
import unnamed.SoundManager;

/**
 * The game's MIDlet: it puts the canvas on the display, starts its loop and asks for the main
 * menu, which the loading screen covers while it is built.
 */
public class AntMidlet extends MGMIDlet {

	private Canvas canvas;

	protected void startApp() {
		if (canvas == null) {
			Player test = SoundManager.createPlayer("menu");
			Device.soundSupported = test != null;
			if (test != null) test.close();
			canvas = new Canvas();
			Display.getDisplay(this).setCurrent(canvas);
			canvas.sceneManager.changeScreen(0, SceneManager.MENU, null);
			canvas.start();
		} else {
			GameScreen.paused = false;
			if (SceneManager.getCurrentScreen() != null) SceneManager.getCurrentScreen().startMusic();
		}
	}

	protected void pauseApp() {
		GameScreen.paused = true;
		if (SceneManager.getCurrentScreen() != null) SceneManager.getCurrentScreen().stopMusic();
	}

	protected void destroyApp(boolean unconditional) {
		if (canvas != null) canvas.stop();
		MusicPlayer.getInstance().stopAll();
		SoundManager.getInstance().stop();
	}

	/**
	 * Plays the track of that name as the background music; see SoundManager.play.
	 */
	public static void playMusic(String name, int loops, int startTime) {
		SoundManager.getInstance().play(name, loops, startTime);
	}
}
