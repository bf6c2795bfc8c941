package unnamed;

import javax.microedition.lcdui.Graphics;

import com.mg.smsgame.main.SelectionListener;

/**
 * A popup over the current screen. While it is shown it takes the keys, taps and soft keys, and
 * its commands go to its command listener, or to its listener when it has none.
 */
public class AlertDialog extends SoftKeys {

	public int x, y, width, height;
	public int originX, originY;
	protected SelectionListener commandListener;
	protected String title;
	protected String[] lines;
	protected int type;
	/**
	 * A plain dialog closes itself before its listener hears the command.
	 */
	public boolean closeOnCommand;

	public AlertDialog(int type) {
		this.type = type;
		width = Device.screenWidth - 20;
		height = Device.screenHeight * 2 / 3;
		x = originX = (Device.screenWidth - width) >> 1;
		y = originY = (Device.screenHeight - height) >> 1;
	}

	/**
	 * A box of the title and the text wrapped to the screen, centred on it.
	 */
	public AlertDialog(String title, String text, int type) {
		this(type);
		this.title = title;
		lines = TextRenderer.wrapText(text, width - 16, TextRenderer.textFont);
		height = 20 + TextRenderer.titleFont.getLineHeight() + lines.length * TextRenderer.textFont.getLineHeight();
		y = originY = (Device.screenHeight - height) >> 1;
	}

	public void setCommandListener(SelectionListener listener) {
		commandListener = listener;
	}

	/**
	 * Sends the command's id to the listener.
	 */
	public void fire(Command command, int source) {
		if (command == null) return;
		Canvas.lastCommand = command.id;
		SelectionListener target = commandListener != null ? commandListener : listener;
		if (closeOnCommand) SceneManager.getDisplay().closePopup(false);
		if (target != null) target.commandAction(source, command.id);
	}

	/**
	 * Runs once a frame while the dialog is shown.
	 */
	protected void tick() {
		if (transition != null) transition.update();
		animate();
	}

	protected void animate() {
	}

	public void paint(Graphics g) {
		if (transition != null && !transition.isDone()) transition.clip(g, originX, originY, width, height);
		drawContent(g);
	}

	public void drawContent(Graphics g) {
		g.setColor(0x7131);
		g.fillRect(x, y, width, height);
		g.setColor(0xCEFF8C);
		g.fillRect(x + 2, y + 2, width - 4, height - 4);
		g.setColor(0x306000);
		g.fillRect(x + 4, y + 4, width - 8, height - 8);
		int lineY = y + 8;
		if (title != null) {
			TextRenderer.titleFont.drawString(g, title, x + (width >> 1), lineY, Graphics.HCENTER);
			lineY += TextRenderer.titleFont.getLineHeight();
		}
		TextRenderer.drawLines(g, TextRenderer.textFont, lines, x, lineY, width, height, Graphics.HCENTER);
	}

	public void keyPressed(int key) {
		handleKey(key);
	}

	/**
	 * Fire (95) sends the centre command, else the left one, else the right one.
	 */
	public void handleKey(int key) {
		if (key == 95) {
			fire(centerCommand != null ? centerCommand : leftCommand != null ? leftCommand : rightCommand, 2);
		}
	}

	public void handlePointerPressed(int px, int py) {
	}
}
