/*
 * Drives the ending screen frame by frame through Phone and checks its closing Yes/No prompt.
 * toPrompt counts the frames from the first key press until the left soft command appears, so
 * tests can compare rope speeds by time. savedEnding clears the in-memory progress and reloads it,
 * so entry 109 is read from storage and not from memory.
 */
package com.mg.smsgame.main;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.*;

/**
 * Yes ends the MIDlet, so it runs last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class EndingTest {

	/**
	 * Opens the ending, presses the keys, and returns the frames it took to reach the prompt.
	 */
	static int toPrompt(int... keys) throws Exception {
		if (Phone.canvas == null) Phone.start();
		SceneManager.getInstance().changeScreen(5, 11, null);
		// One frame lets the screen switch finish before counting starts.
		Phone.step(1);
		int start = Phone.canvas.frames;
		for (int key : keys) Phone.press(key);
		while (Phone.screen().leftCommand == null) {
			// Fails the test after 2000 frames rather than looping forever if the prompt never
			// comes.
			assertTrue(Phone.canvas.frames - start < 2000);
			Phone.step(1);
		}
		assertEquals("No", Phone.screen().rightCommand.label);
		return Phone.canvas.frames - start;
	}

	static boolean savedEnding() {
		GameData.progressData.clear();
		GameData.load();
		return AchievementTracker.isTracked(GameData.progressData, 109);
	}

	@Test
	public void noSavesAndReturnsToTheMenu() throws Exception {
		toPrompt();
		assertFalse(savedEnding());
		Phone.press(Phone.SOFT_RIGHT);
		assertTrue(Phone.screen() instanceof MainMenu);
		assertTrue(savedEnding());
	}

	@Test
	public void theRightKeySpeedsTheRopeUpTo5AndOtherKeysSlowItTo2() throws Exception {
		// Three right presses reach the top speed, so six take the same frames; three fire presses
		// after them reach the lowest, so more change nothing.
		int r = Phone.RIGHT, f = Phone.FIRE, fast = toPrompt(r, r, r), slowed = toPrompt(r, r, r, f, f, f);
		assertTrue(fast < slowed);
		assertEquals(fast, toPrompt(r, r, r, r, r, r));
		assertEquals(slowed, toPrompt(r, r, r, f, f, f, f, f, f));
	}

	@Test
	public void yesSavesAndEndsTheMidlet() throws Exception {
		toPrompt();
		// Deletes the stored record so the later check can see only what Yes writes.
		AchievementTracker.deleteRecord(GameData.progressData);
		Field running = Canvas.class.getDeclaredField("running");
		running.setAccessible(true);
		// Phone.start stopped the loop; setting the flag back makes its clearing by Yes
		// observable.
		running.set(Phone.canvas, true);
		Phone.press(Phone.SOFT_LEFT);
		assertFalse("the loop stops", (Boolean) running.get(Phone.canvas));
		assertTrue(savedEnding());
	}
}
