/*
 * Plays stages as a fresh user through the Phone test driver: before each test, newUser deletes
 * the progress record and one trophy record and then starts the phone. The helpers read private
 * fields by reflection, total the item counts, reread the progress record from storage and assert
 * the ant's tile. Tests move the ant, step frames and press keys, then check the level grid, the
 * game state, the popups and what reached the record store.
 */
package com.mg.smsgame.main;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;

import unnamed.AchievementTracker;
import unnamed.AlertDialog;
import unnamed.Canvas;
import unnamed.ChoiceMenu;
import unnamed.Level;
import unnamed.LevelProgress;
import unnamed.Record;

public class StageTest {

	@Before
	public void newUser() throws Exception {
		AchievementTracker.deleteRecord(GameData.progressData);
		AchievementTracker.deleteRecord(GameData.trophyGroupB);
		Phone.start();
	}

	/**
	 * getDeclaredField finds only fields declared on c itself, not inherited ones, so c must be
	 * the declaring class; setAccessible lets private fields be read.
	 */
	static Object get(Class c, Object owner, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	static int items() {
		int n = 0;
		// Sums the count of every one of the ITEM_KINDS kinds, so a test can see a gain of one
		// without knowing which item it was.
		for (int i = 0; i < GameData.ITEM_KINDS; i++) n += GameData.getItemCount(i);
		return n;
	}

	static int saved(int key) {
		// A new Record filled by readRecord shows what is in storage, apart from the
		// GameData.progressData object.
		Record r = new Record("progress");
		AchievementTracker.readRecord(r);
		return r.get(key);
	}

	static void at(int x, int y) {
		// x is checked before y, so a failure message shows which coordinate was wrong.
		assertEquals(x, Phone.player().getTileX());
		assertEquals(y, Phone.player().getTileY());
	}

	@Test
	public void aNewUserWinsWorldOneStageOne() {
		Phone.play(0, 0);
		Level level = Phone.level();
		Phone.move(1);
		at(1, 2);
		assertEquals(0, level.getGroundType(1, 2));
		Phone.walkTo(2, 3);
		Phone.move(3);
		at(2, 3);
		assertEquals(17, level.getObjectCode(4, 3));
		assertEquals(0, level.getObjectCode(3, 3));
		assertTrue(Phone.walkTo(4, 5));
		assertEquals(0, level.getObjectCode(4, 5));
		Phone.move(1);
		at(4, 6);
		assertNull(level.getExit());
		Phone.winStage();
		assertTrue(Phone.screen() instanceof LevelSelectScreen);
		assertEquals(1, new LevelProgress().getUnlockedStage());
		// Both the LevelProgress view and the stored record are checked, so the win has to be
		// saved and not only shown.
		assertEquals(1, saved(GameData.UNLOCKED_STAGE));
	}

	@Test
	public void aRewardStageOffersItsItemOnAWin() {
		// Counted before play because the win adds the item before the dialog is answered: one
		// more after the first win and another after the second, whichever soft key is pressed.
		int before = items();
		Phone.play(0, 3);
		Phone.winStage();
		assertTrue(Phone.canvas.activePopup instanceof AlertDialog);
		assertEquals(before + 1, items());
		Phone.press(Phone.SOFT_RIGHT);
		assertTrue(Phone.screen() instanceof LevelSelectScreen);
		Phone.play(0, 3);
		Phone.winStage();
		Phone.press(Phone.SOFT_LEFT);
		assertTrue(Phone.screen() instanceof ItemScreen);
		assertEquals(before + 2, items());
	}

	@Test
	public void timeOutKillsTheAntAndPlayAgainRestarts() {
		GameScreen game = Phone.play(0, 0);
		// Steps one frame at a time for at most 2000 frames; the bound keeps the loop from
		// hanging, and the assert after it fails if state 1 never came.
		for (int i = 0; i < 2000 && game.state != 1; i++) Phone.step(1);
		assertEquals(1, game.state);
		assertEquals(4, game.leftCommand.id);
		assertEquals("Play again", game.leftCommand.label);
		Phone.press(Phone.SOFT_LEFT);
		// The screen must be a new GameScreen in state 0, not the old object reused.
		assertNotSame(game, Phone.screen());
		assertEquals(0, ((GameScreen) Phone.screen()).state);
	}

	/**
	 * Each call starts a new play of stage (0,0), opens the menu with the left soft key, presses
	 * DOWN entry times from the first entry and then selects it.
	 */
	static GameScreen pause(int entry) {
		GameScreen game = Phone.play(0, 0);
		Phone.press(Phone.SOFT_LEFT);
		assertTrue(Phone.canvas.activePopup instanceof ChoiceMenu);
		for (int i = 0; i < entry; i++) Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		return game;
	}

	@Test
	public void eachEntryOfThePauseMenu() throws Exception {
		assertNotNull(GameScreen.getOverlay(pause(0)));
		GameScreen game = pause(1);
		assertNotSame(game, Phone.screen());
		assertTrue(Phone.screen() instanceof GameScreen);
		assertEquals(3, pause(2).state);
		game = pause(3);
		assertNull(Phone.canvas.activePopup);
		assertSame(game, Phone.screen());
		assertEquals(0, game.state);
		pause(4);
		// The destroyed field of the MIDlet class is read by reflection to see that the last entry
		// ended the MIDlet.
		assertTrue((Boolean) get(javax.microedition.midlet.MIDlet.class, MGMIDlet.getInstance(), "destroyed"));
	}

	@Test
	public void aTappedPauseEntryIsReportedOnce() {
		Phone.play(0, 0);
		Phone.press(Phone.SOFT_LEFT);
		ChoiceMenu menu = (ChoiceMenu) Phone.canvas.activePopup;
		final int[] reported = new int[1];
		// The replacing listener counts every report, so a tap that was reported twice would show
		// 2.
		menu.setListener(new SelectionListener() {
			public void commandAction(int button, int id) {
				reported[0]++;
			}
		});
		Phone.tap(menu.x + menu.width / 2, menu.y + 20);
		// Five more frames let any later report arrive before the count is checked.
		Phone.step(5);
		assertEquals(1, reported[0]);
	}

	@Test
	public void theRightSoftKeyAsksBeforeLeaving() {
		GameScreen game = Phone.play(0, 1);
		Phone.press(Phone.SOFT_RIGHT);
		assertNotNull(Phone.canvas.activePopup);
		Phone.press(Phone.SOFT_RIGHT);
		assertNull(Phone.canvas.activePopup);
		assertSame(game, Phone.screen());
		Phone.press(Phone.SOFT_RIGHT);
		Phone.press(Phone.SOFT_LEFT);
		assertTrue(Phone.screen() instanceof MainMenu);
		// Leaving through the confirm saves the current stage, here index 1 from play(0, 1).
		assertEquals(1, saved(GameData.CURRENT_STAGE));
	}

	@Test
	public void zeroOpensAMapViewThatKeysAndTapsPan() {
		GameScreen game = Phone.play(0, 3);// 1-4 is 13 columns wide
		Phone.press(Canvas.KEY_NUM0);
		assertEquals(3, game.state);
		int x = Phone.level().getSession().getOffsetX();
		Phone.press(Phone.RIGHT);
		// One RIGHT press lowers the offset by 24, and a single tap at (20,160) is expected to
		// bring it back to the starting value.
		assertEquals(x - 24, Phone.level().getSession().getOffsetX());
		Phone.tap(20, 160);
		assertEquals(x, Phone.level().getSession().getOffsetX());
		Phone.press(Canvas.KEY_NUM0);
		assertEquals(0, game.state);
	}

	@Test
	public void tapsAroundTheAntMoveItAndATapOnItIsFire() {
		Phone.play(0, 3);// 1-4: the ant at (1,1) over a laser slot, the map drawn 40 px down
		Phone.tap(60, 76);
		// Nine frames after each tap let the move finish before the next tap or check.
		Phone.step(9);
		at(2, 1);
		Phone.tap(60, 100);
		Phone.step(9);
		at(2, 2);
		Phone.tap(60, 70);
		Phone.step(9);
		Phone.tap(30, 76);
		Phone.step(9);
		at(1, 1);
		Phone.tap(36, 100);
		Phone.press(Phone.SOFT_RIGHT);
		Phone.tap(36, 76);
		assertTrue(Phone.player().isAiming());
	}

	/**
	 * Walks a fixed route on stage (0,0) to stand at (4,4) with object 17 right above at (4,3),
	 * and returns that level.
	 */
	static Level underTheBoulder() {
		Phone.play(0, 0);
		Phone.walkTo(2, 3);
		Phone.move(3);
		Phone.walkTo(4, 5);
		Phone.move(0);
		at(4, 4);
		assertEquals(17, Phone.level().getObjectCode(4, 3));
		return Phone.level();
	}

	@Test
	public void anUnsupportedBoulderFallsAndKillsTheAntItFallsOn() {
		Level level = underTheBoulder();
		Phone.move(2);
		Phone.step(20);
		assertEquals(17, level.getObjectCode(4, 5));
		assertEquals(0, ((GameScreen) Phone.screen()).state);
		// underTheBoulder starts a new play, so the first fall leaves no trace on the second case.
		underTheBoulder();
		Phone.move(1);
		Phone.step(40);
		assertEquals(1, ((GameScreen) Phone.screen()).state);
	}

	@Test
	public void theDoorNeedsItsKey() {
		Phone.play(0, 0);
		Phone.walkTo(4, 5);
		Phone.player().reset();// drops the key just taken
		Phone.move(1);
		// The ant is still at (4,5): without the key, the move is refused.
		at(4, 5);
	}

	@Test
	public void fireBurnsUnderDirtOrWallAndDeadlyGroundKills() throws Exception {
		// 1-1 has neither, and deadly ground can't be walked into: the ground is set by hand
		GameScreen game = Phone.play(0, 0);
		// Reflection returns the level's own ground array, so writes into it change the running
		// level.
		byte[][] ground = (byte[][]) get(Level.class, Phone.level(), "ground");
		ground[4][4] = 6;
		Phone.walkTo(4, 3);
		Phone.move(1);
		// After 100 frames state is still 0, so the first change alone does not end the game; the
		// second one must.
		Phone.step(100);
		assertEquals(0, game.state);
		ground[3][4] = 1;
		Phone.step(100);
		assertEquals(1, game.state);
		game = Phone.play(0, 0);
		((byte[][]) get(Level.class, Phone.level(), "ground"))[1][1] = 16;
		Phone.step(40);
		assertEquals(1, game.state);
	}

	@Test
	public void aHintShowsOnce() {
		Phone.play(0, 0);
		Phone.walkTo(7, 1);
		Phone.move(3);
		Phone.step(1);
		assertTrue(Phone.canvas.activePopup instanceof DialogFlash);
		Phone.press(Phone.SOFT_RIGHT);
		assertNull(Phone.canvas.activePopup);
		// Moving away and back onto (8,1) must not show the hint again.
		Phone.move(2);
		Phone.move(3);
		at(8, 1);
		assertNull(Phone.canvas.activePopup);
	}

	// every diamond of 1-1, the last three away from the exit, which opens at the fifteenth
	static final int[] DIAMONDS = { 1, 4, 4, 1, 6, 1, 7, 3, 7, 4, 7, 7, 6, 8, 7, 9, 6, 10, 7, 11, 5, 9, 3, 10, 1, 11, 2, 9, 3, 8, 3, 7, 1, 7, 5, 7 };

	/**
	 * Walks to each (x,y) pair of DIAMONDS, read two values at a time, whose object code is still
	 * 19, skips the ones already gone, and returns how much the private score field rose.
	 * assertSame makes sure the stage did not end along the way.
	 */
	static int takeEveryDiamond() throws Exception {
		GameScreen game = Phone.play(0, 0);
		int score = (Integer) get(GameScreen.class, game, "score");
		for (int i = 0; i < DIAMONDS.length; i += 2) if (Phone.level().getObjectCode(DIAMONDS[i], DIAMONDS[i + 1]) == 19) Phone.walkTo(DIAMONDS[i], DIAMONDS[i + 1]);
		assertSame(game, Phone.screen());
		return (Integer) get(GameScreen.class, game, "score") - score;
	}

	@Test
	public void takingEveryDiamondGivesTheBonusOnce() throws Exception {
		// Each call starts a new play, so only the saved BONUS_TAKEN flag can keep the second run
		// from giving the bonus again.
		assertEquals(1, takeEveryDiamond());
		assertNotNull(Phone.level().findObject(24));
		assertEquals(1, saved(GameData.BONUS_TAKEN));
		assertEquals(0, takeEveryDiamond());
		assertNull(Phone.level().findObject(24));
	}
}
