package unnamed;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import com.mg.smsgame.main.GameData;
import com.mg.smsgame.main.MGMIDlet;
import com.mg.smsgame.main.SelectionListener;

/**
 * A menu screen. Its menus are rows of itemCodes, each code naming an entry of itemLabels; the
 * subclass builds them in setupMenu and acts on an entry in onItemAction. Its one soft key
 * (command 1) ends the MIDlet from a main list, or goes back from the Info list.
 */
public class GameCanvas extends BaseScreen implements SelectionListener {

	public static final int INFO_MENU = 2;
	public static final String PORTAL = "http://game.portal.example";

	public boolean autoRepaint;
	public int canvasWidth = Device.screenWidth;
	public int canvasHeight = Device.screenHeight;
	public int currentMenu;
	public boolean hasSavedGame;
	public String[] itemLabels;
	public int[][] itemCodes;
	protected Menu menu;

	public GameCanvas(boolean fullScreen, int mode) {
		setFullScreen(fullScreen);
		setMode(mode);
		setupMenu();
	}

	protected void setupMenu() {
	}

	protected void enterMenu(int menuId) {
		currentMenu = menuId;
		String[] labels = new String[itemCodes[menuId].length];
		for (int i = 0; i < labels.length; i++) labels[i] = itemLabels[itemCodes[menuId][i]];
		menu = createSubMenu(labels, 0xFFFFFF);
		if (rightCommand != null) setRightCommand(new ButtonCommand(menuId == INFO_MENU ? "Back" : "Exit", 1));
	}

	public Menu createSubMenu(String[] commands, int textColor) {
		Menu list = new Menu(commands);
		list.setListener(this);
		return list;
	}

	public void onItemAction(String label, int index) {
	}

	/**
	 * The selection moved to entry index.
	 */
	public void selectItem(int index) {
	}

	public void handleKey(int key) {
		if (menu != null) menu.keyPressed(key);
	}

	public void commandAction(int source, int id) {
		if (source == Menu.ITEM) {
			onItemAction(menu.items[id], id);
		} else if (id == 1) {
			if (currentMenu == INFO_MENU) {
				enterMenu(hasSavedGame ? 1 : 0);
			} else {
				commandAction(source, 12);
				MGMIDlet.getInstance().quit();
			}
		}
	}

	/**
	 * The items screen.
	 */
	public void showItems() {
		SceneManager.getInstance().changeScreen(SceneManager.MENU, SceneManager.ITEMS, null);
	}

	/**
	 * Asks for a friend's number and sends the game's message to it by SMS. An empty number is
	 * refused before anything is sent.
	 */
	public void showGiveGame() {
		final Display display = Display.getDisplay(MGMIDlet.getInstance());
		final TextBox box = new TextBox("Friend's number", "", 20, TextField.PHONENUMBER);
		final javax.microedition.lcdui.Command send = new javax.microedition.lcdui.Command("Send", javax.microedition.lcdui.Command.OK, 1);
		box.addCommand(send);
		box.addCommand(new javax.microedition.lcdui.Command("Back", javax.microedition.lcdui.Command.BACK, 1));
		box.setCommandListener(new CommandListener() {
			public void commandAction(javax.microedition.lcdui.Command c, Displayable d) {
				String number = box.getString().trim();
				if (c == send && number.length() == 0) {
					display.setCurrent(new Alert("Note", "Enter your friend's number.", null, AlertType.WARNING), box);
					return;
				}
				if (c == send) {
					SmsSender.send(number, GameData.credits[0][0] + ": get it at " + GameData.credits[1][1]);
				}
				display.setCurrent(SceneManager.getDisplay());
			}
		});
		display.setCurrent(box);
	}

	/**
	 * Shows the image, or the advertisement when it is null, until a key closes it.
	 */
	public void showImage(Image image) {
		showPopup(new Popup(null, "", image != null ? image : ResourceLoader.loadImage("/images/ad")));
	}

	/**
	 * Opens the game portal in the phone's browser.
	 */
	public void showOtherGames() {
		try {
			MGMIDlet.getInstance().platformRequest(PORTAL);
		} catch (ConnectionNotFoundException e) {
			Logger.log("portal: " + e);
		}
	}

	/**
	 * Each row of credits is a heading and its entries.
	 */
	public void showCredits(String[][] credits, Image background) {
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < credits.length; i++) {
			for (int j = 0; j < credits[i].length; j++) {
				text.append(i + j > 0 ? "\n" : "").append(credits[i][j]);
			}
		}
		showPopup(new Popup("About", text.toString(), background));
	}

	private void showPopup(Popup popup) {
		popup.setRightCommand(new ButtonCommand("Close", 13));
		popup.closeOnCommand = true;
		SceneManager.getDisplay().showPopup(popup);
	}

	/**
	 * A dialog of text over a picture.
	 */
	static class Popup extends AlertDialog {

		private Image image;

		Popup(String title, String text, Image image) {
			super(title, text, 1);
			this.image = image;
			if (image != null) height = Math.max(height, image.getHeight() + 16);
			y = originY = (Device.screenHeight - height) >> 1;
		}

		public void drawContent(Graphics g) {
			super.drawContent(g);
			if (image != null) g.drawImage(image, x + (width >> 1), y + (height >> 1), Graphics.HCENTER | Graphics.VCENTER);
		}
	}
}
