/*
 * Tests which track SoundManager plays on each screen and how MusicPlayer chooses between effects.
 * Before each test the phone starts, music stops and sound is marked supported so results don't
 * hang on the emulator's device. show switches screen, runs one frame and returns the track name.
 */
package com.mg.smsgame.main;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

import unnamed.AchievementTracker;
import unnamed.Device;
import unnamed.MusicPlayer;
import unnamed.SceneManager;
import unnamed.SoundEffect;
import unnamed.SoundManager;

public class MusicTest {

	MusicPlayer effects = MusicPlayer.getInstance();

	@Before
	public void soundOn() throws Exception {
		Phone.start();
		SoundManager.getInstance().stop();
		Device.soundSupported = true;
	}

	static String show(int screen) {
		SceneManager.getInstance().changeScreen(0, screen, null);
		Phone.step(1);
		return track();
	}

	static String track() {
		return SoundManager.getInstance().track;
	}

	@Test
	public void eachScreenPlaysItsTrack() {
		// The level select keeps the menu track; stages play their world's track, and stage 9 of
		// world 3 plays the boss track.
		assertEquals("menu", show(SceneManager.MENU));
		assertEquals("menu", show(SceneManager.LEVEL_SELECT));
		Phone.play(2, 3);
		assertEquals("stage2", track());
		Phone.play(3, 8);
		assertEquals("stage3", track());
		Phone.play(3, 9);
		assertEquals("boss", track());
		assertEquals("ending", show(SceneManager.ENDING));
	}

	@Test
	public void fromTheMenuToGameOverAndBackTheTrackFollows() {
		GameData.progressData.set(GameData.UNLOCKED_STAGE, 1);
		AchievementTracker.saveRecord(GameData.progressData);
		assertEquals("menu", show(SceneManager.MENU));
		Phone.press(Phone.FIRE);
		assertTrue(Phone.screen() instanceof LevelSelectScreen);
		assertEquals("menu", track());
		Phone.press(Phone.SOFT_LEFT);
		GameScreen game = (GameScreen) Phone.screen();
		assertEquals("stage0", track());
		// With no input the game reaches state 1 within 3000 frames, and no track plays in that
		// state.
		for (int i = 0; i < 3000 && game.state != 1; i++) Phone.step(1);
		assertEquals(1, game.state);
		assertNull(track());
		// The left soft key restarts the stage with its track; the right then left soft keys
		// return to the menu track.
		Phone.press(Phone.SOFT_LEFT);
		assertNotSame(game, Phone.screen());
		assertEquals("stage0", track());
		Phone.press(Phone.SOFT_RIGHT);
		Phone.press(Phone.SOFT_LEFT);
		assertTrue(Phone.screen() instanceof MainMenu);
		assertEquals("menu", track());
	}

	@Test
	public void aHigherEffectIsNotCutByALowerOne() throws Exception {
		Phone.play(0, 0);
		// Effect 0 replaces effect 1, but effect 1 can't replace 0 while it plays; once it ends,
		// within about five seconds, effect 1 plays again as the same object.
		effects.playSound(1);
		SoundEffect item = effects.playing;
		effects.playSound(0);
		SoundEffect lose = effects.playing;
		assertNotNull(item);
		assertNotSame(item, lose);
		effects.playSound(1);
		assertSame(lose, effects.playing);
		for (int i = 0; i < 100 && effects.playing != null; i++) {
			Thread.sleep(50);
			effects.update();
		}
		effects.playSound(1);
		assertSame(item, effects.playing);
	}

	@Test
	public void aPhoneWithoutSoundPlaysNothing() {
		// Without sound support neither a track nor an effect starts.
		Device.soundSupported = false;
		assertNull(show(SceneManager.MENU));
		Phone.play(3, 9);
		effects.playSound(0);
		assertNull(track());
		assertNull(effects.playing);
	}
}
