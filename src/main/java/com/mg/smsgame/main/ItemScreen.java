/*
 * Shows the inventory list on its own, outside a stage, and turns its Buy command into a consent
 * dialog and then a purchase SMS; Back returns to the menu.
 */
package com.mg.smsgame.main;

import javax.microedition.lcdui.Graphics;

import unnamed.AlertDialog;
import unnamed.BaseScreen;
import unnamed.IconCommand;
import unnamed.SceneManager;
import unnamed.SmsSender;

/**
 * The items screen outside a stage: the inventory's list with buying, and back to the menu.
 */
public class ItemScreen extends BaseScreen implements SelectionListener {

	/**
	 * No player is given, so the overlay never offers Use here, only buying.
	 */
	private ItemOverlay overlay = new ItemOverlay(this, this, null);

	public ItemScreen() {
		setListener(this);
		overlay.open();
		AntMidlet.playMusic("menu", -1, 0);
	}

	public void drawContent(Graphics g) {
		overlay.paint(g);
	}

	public void update() {
		overlay.update();
	}

	public void handleKey(int key) {
		overlay.keyPressed(key);
	}

	public void handlePointer(int x, int y) {
		overlay.pointerPressed(x, y);
	}

	public void commandAction(int source, int id) {
		switch (id) {
		case 11:
			// Yes on the dialog sends 12 back to this screen; Close sends 6.
			AlertDialog consent = SceneManager.createDialog("Note", "You agree not purchase this\nitem? References in price: http://\nfree.portal.example", "Yes", 12, "Close", 6, 1);
			consent.setLeftCommand(new IconCommand(12, 1));
			consent.setRightCommand(new IconCommand(6, 0));
			consent.setListener(this);
			SceneManager.getDisplay().showPopup(consent);
			break;
		case 12:
			// The callback adds the overlay's selected item once the SMS went out.
			SmsSender.send("SQL", 0, new PurchaseCallback(overlay));
			break;
		case 15:
			SceneManager.getInstance().changeScreen(SceneManager.ITEMS, SceneManager.MENU, null);
			break;
		}
	}
}
