/*
 * Checks that saved progress survives a restart of the game. Each test writes state through
 * GameData and StageProgress, rebuilds the main menu with restart, then presses keys through Phone
 * and reads the progress back. restart(true) passes every Record in records to
 * AchievementTracker.deleteRecord; restart(false) calls clear on each one instead.
 */
package com.mg.smsgame.main;

import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.*;

public class ProgressTest {

	static Record[] records = { GameData.progressData, GameData.optionsData, GameData.trophyGroupA, GameData.trophyGroupB };

	/**
	 * The MIDlet starts again on the same record store (or an empty one): a fresh main menu.
	 */
	static void restart(boolean wipe) throws Exception {
		// Phone.start runs only while no canvas exists, so every test after the first reuses the
		// running phone.
		if (Phone.canvas == null) Phone.start();
		for (Record r : records) if (wipe) AchievementTracker.deleteRecord(r); else r.clear();
		SceneManager.getInstance().changeScreen(5, -100003, null);
		Phone.step(2);
	}

	static void assertStage(int world, int stage) {
		StageProgress p = (StageProgress) Phone.field(Phone.screen(), "progress");
		// Packing world and stage as world*10+stage gives one readable number, e.g. 12 for world 1
		// stage 2; this holds only while stages stay below 10.
		assertEquals(world * 10 + stage, p.getWorld() * 10 + p.getStage());
	}

	@Test
	public void aWonStageIsContinuedAfterARestart() throws Exception {
		restart(true);
		Phone.press(Phone.FIRE);
		Phone.winStage();
		int diamonds = GameData.getDiamonds();
		assertTrue(diamonds > 0);
		restart(false);
		assertEquals(diamonds, GameData.getDiamonds());
		Phone.press(Phone.FIRE);
		assertStage(0, 1);
		SceneManager.getInstance().changeScreen(5, 6, null);
		Phone.step(40);
		assertNotNull(Phone.screen().leftCommand);
		Phone.press(Phone.RIGHT);
		assertNull(Phone.screen().leftCommand);
	}

	@Test
	public void aStageStartedFromTheLevelSelectIsContinuedThere() throws Exception {
		restart(true);
		new StageProgress(0, 1).save();
		GameData.saveState();
		MainMenu.registerActions();
		SceneManager.getInstance().changeScreen(-100003, 6, null);
		Phone.step(40);
		Phone.press(Phone.SOFT_LEFT);
		assertStage(0, 1);
		restart(false);
		Phone.press(Phone.FIRE);
		assertTrue("Continue opens the level select", Phone.screen() instanceof LevelSelectScreen);
	}

	@Test
	public void newGameWipesTheProgress() throws Exception {
		restart(true);
		new StageProgress(1, 3).save();
		GameData.addDiamonds(40);
		GameData.saveState();
		restart(false);
		Phone.press(Phone.LEFT);
		Phone.press(Phone.FIRE);
		Phone.press(Phone.SOFT_LEFT);
		assertStage(0, 0);
		restart(false);
		LevelProgress p = new LevelProgress();
		// Five values that should each be zero are summed to test them all at once, which works
		// only while none of them can be negative.
		assertEquals(0, p.getUnlockedWorld() + p.getUnlockedStage() + p.getCurrentWorld() + p.getCurrentStage() + GameData.getDiamonds());
	}

	@Test
	public void savedStagesAndBonusesFollowTheRules() throws Exception {
		restart(true);
		StageProgress p = new StageProgress(2, 4);
		p.bonusFlags[2][4] = 0;
		p.save();
		new StageProgress(0, 3).save();
		GameData.saveState();
		restart(false);
		p = new StageProgress();
		// The later save of (0,3) is the one that loads, as number 4, while the unlocked pair
		// stays at world 2 stage 4 (24), so a lower save does not lower the unlock.
		assertEquals(4, p.getStageNumber());
		LevelProgress l = new LevelProgress();
		assertEquals(24, l.getUnlockedWorld() * 10 + l.getUnlockedStage());
		assertEquals(0, p.bonusFlags[2][4]);
		assertEquals(1, p.bonusFlags[2][3]);
		p = new StageProgress(0, 9);
		// The asserted 11 fits world*10+stage+1 for world 1 stage 0, the same rule that gives 4
		// for (0,3), so nextStage from stage 9 goes on into the next world.
		p.nextStage();
		assertEquals(11, p.getStageNumber());
		assertTrue(p.isLastStage(9, 3));
		assertFalse(p.isLastStage(9, 2) || p.isLastStage(8, 3));
	}
}
