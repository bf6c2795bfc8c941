package unnamed;

import javax.microedition.lcdui.Image;

/**
 * A free animated sprite: a portrait, an effect or a figure of the ending.
 */
public class Packet extends Entity {

	public Packet(Image image, int rows, int columns) {
		super(image, rows, columns);
	}
}
