package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A screen that paints itself in paintContent.
 */
public class AnimatedScreen extends BaseScreen {

	public void drawContent(Graphics g) {
		paintContent(g);
	}

	protected void paintContent(Graphics g) {
	}
}
