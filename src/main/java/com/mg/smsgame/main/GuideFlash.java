package com.mg.smsgame.main;

import unnamed.ButtonCommand;

/**
 * The one-time guide to a gun: GameData.tutorialTexts[index]. It closes itself.
 */
public class GuideFlash extends DialogFlash {

	public GuideFlash(int index) {
		super(null, 0x9cd871, "Guide", GameData.tutorialTexts[index][0] + "\n" + GameData.tutorialTexts[index][1], 1);
		setRightCommand(new ButtonCommand("Close", 6));
		closeOnCommand = true;
	}
}
