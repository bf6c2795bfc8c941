/*
 * Tests the main menu. Each test clears progress and both trophy groups and starts a fresh phone.
 * menu saves progress with stage 1 unlocked when asked, which gives a saved game, then reopens the
 * menu. intro clears the static intro flag so the intro plays again, and get reads private fields
 * of other classes.
 */
package com.mg.smsgame.main;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;

import unnamed.AchievementTracker;
import unnamed.AlertDialog;
import unnamed.Canvas;
import unnamed.SceneManager;
import unnamed.StageProgress;

public class MenuTest {

	MainMenu menu;

	@Before
	public void freshPhone() throws Exception {
		GameData.progressData.clear();
		GameData.trophyGroupA.clear();
		GameData.trophyGroupB.clear();
		menu = Phone.start();
	}

	/** The menu shown anew, over a saved game when saved. */
	static MainMenu menu(boolean saved) {
		if (saved) {
			// Unlocking stage 1 is enough for a saved game to exist.
			GameData.progressData.set(GameData.UNLOCKED_STAGE, 1);
			AchievementTracker.saveRecord(GameData.progressData);
		}
		SceneManager.getInstance().changeScreen(0, SceneManager.MENU, null);
		Phone.step(1);
		return (MainMenu) Phone.screen();
	}

	static Object get(Class c, Object owner, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	void info() {
		Phone.press(Phone.LEFT);
		Phone.press(Phone.FIRE);
	}

	void intro() throws Exception {
		Field f = MainMenu.class.getDeclaredField("introFinished");
		f.setAccessible(true);
		// The flag is static, so the owner given is null.
		f.set(null, false);
		menu = menu(false);
	}

	@Test
	public void theIntroTakesNoKeyBeforeExitAppears() throws Exception {
		intro();
		// Fire during the intro is ignored; up to 100 frames are stepped until Exit appears, after
		// which fire starts the game.
		Phone.press(Phone.FIRE);
		assertSame(menu, Phone.screen());
		for (int i = 0; i < 100 && menu.rightCommand == null; i++) Phone.step(1);
		assertEquals("Exit", menu.rightCommand.label);
		Phone.press(Phone.FIRE);
		assertTrue(Phone.screen() instanceof GameScreen);
	}

	@Test
	public void newGameStartsTheFirstStage() throws Exception {
		assertEquals(0, menu.currentMenu);
		Phone.press(Phone.FIRE);
		StageProgress p = (StageProgress) Phone.field(Phone.screen(), "progress");
		assertEquals("0/0", p.getWorld() + "/" + p.getStage());
	}

	@Test
	public void newGameOverASavedGameAsksFirst() {
		menu = menu(true);
		// With a saved game the cursor starts on entry 1, and left moves it to new game.
		assertEquals(1, menu.currentMenu);
		Phone.press(Phone.LEFT);
		Phone.press(Phone.FIRE);
		assertNotNull(Phone.canvas.activePopup);
		// Declining keeps the save; confirming starts the game and removes it.
		Phone.press(Phone.SOFT_RIGHT);
		assertNull(Phone.canvas.activePopup);
		assertSame(menu, Phone.screen());
		assertTrue(GameData.hasSavedGame());
		Phone.press(Phone.FIRE);
		Phone.press(Phone.SOFT_LEFT);
		assertTrue(Phone.screen() instanceof GameScreen);
		assertFalse(GameData.hasSavedGame());
	}

	@Test
	public void continueGoesToTheLevelSelectOrIntoTheGame() {
		menu(true);
		Phone.press(Phone.FIRE);
		assertTrue(Phone.screen() instanceof LevelSelectScreen);
		// With record 102 in the second trophy group, continue goes straight into the game instead
		// of the level select; the save from the first call remains.
		AchievementTracker.writeRecord(GameData.trophyGroupB, 102);
		menu(false);
		Phone.press(Phone.FIRE);
		assertTrue(Phone.screen() instanceof GameScreen);
	}

	@Test
	public void aTapSelectsItemsAndASecondOpensThem() {
		// The first tap on the items entry only selects it; the second opens the items screen.
		Phone.tap(185, 259);
		assertSame(menu, Phone.screen());
		Phone.tap(185, 259);
		assertTrue(Phone.screen() instanceof ItemScreen);
	}

	@Test
	public void infoOpensItsListAndBackLeavesIt() {
		info();
		// Info is submenu 2; back returns to submenu 0, whose right command is Exit again.
		assertEquals(2, menu.currentMenu);
		Phone.press(Phone.SOFT_RIGHT);
		assertEquals(0, menu.currentMenu);
		assertEquals("Exit", menu.rightCommand.label);
	}

	@Test
	public void aboutShowsTheCredits() throws Exception {
		info();
		// Two rights from info's first entry reach the credits popup, whose first line is
		// credits[0][0].
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.FIRE);
		String[] lines = (String[]) get(AlertDialog.class, Phone.canvas.activePopup, "lines");
		assertEquals(GameData.credits[0][0], lines[0]);
	}

	@Test
	public void chatOlaShowsAnAdThatASoftKeyCloses() {
		info();
		Phone.press(Phone.RIGHT);
		// One right reaches the ad entry, which opens a popup that the right soft key closes.
		Phone.press(Phone.FIRE);
		assertNotNull(Phone.canvas.activePopup);
		Phone.press(Phone.SOFT_RIGHT);
		assertNull(Phone.canvas.activePopup);
		assertSame(menu, Phone.screen());
	}

	@Test
	public void otherGamesStaysInTheMenu() {
		info();
		Phone.press(Phone.LEFT);
		Phone.press(Phone.FIRE);
		assertSame(menu, Phone.screen());
		assertEquals(2, menu.currentMenu);
	}

	@Test
	public void exitEndsTheMidlet() throws Exception {
		Phone.press(Phone.SOFT_RIGHT);
		// Exit sets the MIDlet's private destroyed flag and tracks record 117 in the first trophy
		// group.
		assertTrue((Boolean) get(javax.microedition.midlet.MIDlet.class, MGMIDlet.getInstance(), "destroyed"));
		assertTrue(AchievementTracker.isTracked(GameData.trophyGroupA, 117));
	}

	@Test
	public void infosLastEntryEndsTheMidlet() throws Exception {
		info();
		Phone.press(Phone.LEFT);
		Phone.press(Phone.LEFT);
		Phone.press(Phone.FIRE);
		assertTrue((Boolean) get(javax.microedition.midlet.MIDlet.class, MGMIDlet.getInstance(), "destroyed"));
	}

	@Test
	public void aKeyOrTapWithNoMeaningChangesNothing() {
		// None of these keys or a corner tap has a meaning on the menu; fire afterwards still
		// starts the game, so the cursor stayed on new game.
		Phone.press(Phone.DOWN);
		Phone.press(Canvas.KEY_NUM0);
		Phone.press(Canvas.KEY_POUND);
		Phone.tap(10, 10);
		assertSame(menu, Phone.screen());
		assertNull(Phone.canvas.activePopup);
		Phone.press(Phone.FIRE);
		assertTrue(Phone.screen() instanceof GameScreen);
	}

	@Test
	public void aNarrowPhoneMovesThroughThePlainList() throws Exception {
		// On a 176×220 screen the menu is a plain list: up, up, down then fire lands on info,
		// submenu 2.
		menu = Phone.start(176, 220);
		Phone.press(Phone.UP);
		Phone.press(Phone.UP);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		assertEquals(2, menu.currentMenu);
	}
}
