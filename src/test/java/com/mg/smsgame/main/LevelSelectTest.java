/*
 * Tests the level select. open writes saved progress, switches to the screen and runs 40 frames
 * for its slide-in. Fields are read through reflection. tap and drag turn a stage index or a
 * horizontal swipe into pointer events at screen coordinates.
 */
package com.mg.smsgame.main;

import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.*;

public class LevelSelectTest {

	/**
	 * Saved progress at that world and stage (0-based), then the level select after its slide-in.
	 */
	static void open(int world, int stage) throws Exception {
		if (Phone.canvas == null) Phone.start();
		// Even keys get the world and odd keys the stage, so keys 0 to 3 hold two world/stage
		// pairs.
		for (int key = 0; key < 4; key++) GameData.progressData.set(key, key % 2 == 0 ? world : stage);
		GameData.saveState();
		SceneManager.getInstance().changeScreen(-100003, 6, null);
		Phone.step(40);
	}

	static int get(String field) {
		return (Integer) Phone.field(Phone.screen(), field);
	}

	static void assertStage(int world, int stage) {
		StageProgress p = (StageProgress) Phone.field(Phone.screen(), "progress");
		// Compares world and stage as one number, e.g. world 1 stage 2 is 12, so a failure shows
		// both.
		assertEquals(world * 10 + stage, p.getWorld() * 10 + p.getStage());
	}

	/** A tap on the centre of stage i's button. */
	static void tap(int i) {
		// Buttons stand three to a row, 50 px apart from x 65 and 45 px apart from y 120; stage 5
		// is tapped at (165, 165).
		Phone.tap(65 + i % 3 * 50, 120 + i / 3 * 45);
	}

	static void drag(int dx) {
		// The drag is centred on x 120: dx 100 presses at 70 and releases at 170, then 40 frames
		// let the slide end.
		Phone.canvas.pointerPressed(120 - dx / 2, 40);
		Phone.canvas.pointerReleased(120 + dx / 2, 40);
		Phone.step(40);
	}

	@Test
	public void keysMoveTheCursorAndOnlyAnOpenStageCanBeSelected() throws Exception {
		open(1, 3);
		// Right from stage 3 of world 1 reaches stage 4, past the saved one, so there is no start
		// command.
		Phone.press(Phone.RIGHT);
		assertEquals(4, get("selectedStage"));
		assertNull(Phone.screen().leftCommand);
		// Up moves a row of three back, from 4 to 1.
		Phone.press(Phone.UP);
		assertEquals(1, get("selectedStage"));
		assertNotNull(Phone.screen().leftCommand);
		// The second left steps from stage 0 back to stage 9 of world 0, after its slide.
		Phone.press(Phone.LEFT);
		Phone.press(Phone.LEFT);
		Phone.step(40);
		assertEquals(9, get("selectedWorld") * 10 + get("selectedStage"));
		Phone.press(Phone.SOFT_LEFT);
		assertStage(0, 9);
	}

	@Test
	public void aTapOnALockedStageOnlyMovesTheCursorAndASecondTapStartsAnOpenOne() throws Exception {
		open(1, 3);
		// Two taps on locked stage 5 only select it; two on open stage 2 start it.
		tap(5);
		tap(5);
		assertEquals(5, get("selectedStage"));
		assertNull(Phone.screen().leftCommand);
		tap(2);
		assertEquals(2, get("selectedStage"));
		tap(2);
		assertStage(1, 2);
	}

	@Test
	public void worldsChangeByKeysArrowsAndDragsOnlyUpToTheUnlockedOne() throws Exception {
		open(1, 3);
		// World 1 is the last unlocked, so neither the pound key nor a forward drag passes it.
		Phone.press(Canvas.KEY_POUND);
		drag(100);
		assertEquals(1, get("selectedWorld"));
		Phone.press(Canvas.KEY_STAR);
		Phone.step(40);
		Phone.press(Canvas.KEY_STAR);
		Phone.step(40);
		assertEquals(0, get("selectedWorld"));
		Phone.press(Canvas.KEY_POUND);
		Phone.step(40);
		assertEquals(1, get("selectedWorld"));
		// A tap at the left edge goes back a world.
		Phone.tap(13, 165);
		Phone.step(40);
		assertEquals(0, get("selectedWorld"));
		// A 60 px drag is too short to change the world, while 100 px moves forward and -100 px
		// back.
		drag(60);
		assertEquals(0, get("selectedWorld"));
		drag(100);
		assertEquals(1, get("selectedWorld"));
		drag(-100);
		assertEquals(0, get("selectedWorld"));
	}

	@Test
	public void theBossAndSoldiersStagesShowTheirNoteBeforeTheGame() throws Exception {
		// Stage 9 of world 3 and stage 2 of world 2 each show a note over the level select before
		// starting.
		open(3, 9);
		Phone.press(Phone.SOFT_LEFT);
		Phone.step(5);
		assertTrue(((NoteDialog) Phone.canvas.activePopup).wrappedLines[0].contains("grasshoppers"));
		assertTrue(Phone.screen() instanceof LevelSelectScreen);
		// After the right soft key closes the note, the screen's progress must hold the chosen
		// stage.
		Phone.press(Phone.SOFT_RIGHT);
		assertStage(3, 9);
		open(2, 2);
		Phone.press(Phone.SOFT_LEFT);
		assertTrue(((NoteDialog) Phone.canvas.activePopup).wrappedLines[0].contains("soldiers"));
		Phone.press(Phone.SOFT_RIGHT);
		assertStage(2, 2);
	}

	@Test
	public void backAsksBeforeReturningToTheMenu() throws Exception {
		open(1, 3);
		// Back opens a prompt; the right soft key dismisses it and the screen stays, while the
		// left one goes to the menu.
		Phone.press(Phone.SOFT_RIGHT);
		assertNotNull(Phone.canvas.activePopup);
		Phone.press(Phone.SOFT_RIGHT);
		assertNull(Phone.canvas.activePopup);
		assertTrue(Phone.screen() instanceof LevelSelectScreen);
		Phone.press(Phone.SOFT_RIGHT);
		Phone.press(Phone.SOFT_LEFT);
		assertTrue(Phone.screen() instanceof MainMenu);
	}
}
