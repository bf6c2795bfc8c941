package com.mg.smsgame.main;

import unnamed.SceneManager;

/**
 * Hears how the purchase SMS went: when it went out, the selected item is given; either way a
 * note says so.
 */
public class PurchaseCallback implements SelectionListener {

	private ItemOverlay overlay;

	public PurchaseCallback(GameScreen screen) {
		this(GameScreen.getOverlay(screen));
	}

	public PurchaseCallback(ItemOverlay overlay) {
		this.overlay = overlay;
	}

	public void commandAction(int service, int sent) {
		String text;
		if (sent == 1) {
			GameData.addItem(overlay.selected);
			text = "You have bought 1 item.";
		} else {
			text = "The purchase failed. Nothing\nwas charged.";
		}
		SceneManager.getDisplay().showPopup(SceneManager.createDialog("Note", text, "OK", 22, "Close", 22, 1));
	}
}
