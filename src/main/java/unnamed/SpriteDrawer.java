package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SpriteDrawer {

	/**
	 * Draws the part (sx, sy, w, h) of the image at (x, y).
	 */
	public static void draw(Graphics g, Image image, int sx, int sy, int w, int h, int x, int y, int anchor) {
		g.drawRegion(image, sx, sy, w, h, 0, x, y, anchor);
	}
}
