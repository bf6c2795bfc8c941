package unnamed;

import javax.microedition.lcdui.Image;

/**
 * The rope of the ending, swinging through its frames while it slides to the hero.
 */
public class RopeSprite extends Entity {

	public RopeSprite(Image image, int rows, int columns) {
		super(image, rows, columns);
	}
}
