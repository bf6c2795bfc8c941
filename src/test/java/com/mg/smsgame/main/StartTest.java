/*
 * Boots the MIDlet through the Phone helper and checks that the first screen shown is the main
 * menu.
 */
package com.mg.smsgame.main;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.SceneManager;

public class StartTest {

	@Test
	public void theMidletShowsTheMainMenu() throws Exception {
		Phone.boot();
		assertTrue(SceneManager.getCurrentScreen() instanceof MainMenu);
	}
}
