package com.mg.smsgame.main;

import org.junit.Test;
import unnamed.*;

public class ScratchTest {
	static void show(String s) {
		BaseScreen sc = Phone.screen();
		System.out.println("### " + s + ": " + sc.getClass().getSimpleName() + " popup=" + Phone.canvas.activePopup + " music=" + SoundManager.getInstance().track);
	}
	@Test
	public void play() throws Exception {
		MainMenu m = Phone.start();
		Device.soundSupported = true;
		show("menu");
		Phone.press(Phone.FIRE); Phone.step(3);
		show("after new game");
		Phone.move(1); Phone.move(1); Phone.move(3); Phone.move(3); Phone.move(3); Phone.move(1); Phone.move(1); Phone.move(3);
		Phone.winStage();
		show("won");
		Phone.step(3);
		show("won2");
		System.out.println(new LevelProgress().getUnlockedStage() + " cur " + new LevelProgress().getCurrentStage());
		Phone.step(30);
		Phone.press(Phone.RIGHT); show("cursor right"); 
		Phone.press(Phone.SOFT_LEFT); Phone.step(3); show("start stage");
		Phone.press(Phone.SOFT_RIGHT); show("back?");
		Phone.press(Phone.SOFT_LEFT); Phone.step(3); show("menu again");
		for (int i=0;i<60;i++) Phone.step(1);
		show("menu");
		Phone.press(Phone.FIRE); Phone.step(3); show("continue");
	}
}
