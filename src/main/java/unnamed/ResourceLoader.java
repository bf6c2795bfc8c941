package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public class ResourceLoader {

	/**
	 * Loads a PNG from the jar; the path is given without its extension.
	 */
	public static Image loadImage(String path) {
		try {
			return Image.createImage(path + ".png");
		} catch (IOException e) {
			throw new RuntimeException("missing image " + path);
		}
	}
}
