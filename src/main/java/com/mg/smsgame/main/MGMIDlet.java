package com.mg.smsgame.main;

import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet base: the running instance and a clean way out.
 */
public abstract class MGMIDlet extends MIDlet {

	private static MGMIDlet instance;

	protected MGMIDlet() {
		instance = this;
	}

	public static MGMIDlet getInstance() {
		return instance;
	}

	/**
	 * Ends the MIDlet.
	 */
	public void quit() {
		destroyApp(true);
		notifyDestroyed();
	}

	protected abstract void destroyApp(boolean unconditional);
}
