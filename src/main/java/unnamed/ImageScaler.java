/*
 * Scales an image to a new size by nearest-neighbour sampling: it reads the ARGB pixels, takes
 * each target pixel from the proportional source position, and builds a new image that keeps
 * alpha.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class ImageScaler {

	/**
	 * Nearest-neighbour scaling that keeps the alpha channel.
	 */
	public static Image scale(Image image, int width, int height) {
		int w = image.getWidth();
		int h = image.getHeight();
		if (width < 1) width = 1;
		if (height < 1) height = 1;
		int[] source = new int[w * h];
		image.getRGB(source, 0, w, 0, 0, w, h);
		int[] target = new int[width * height];
		for (int y = 0; y < height; y++) {
			// For example, scaling h 48 to height 24 maps y 0, 1, 2 to source rows 0, 2, 4.
			int row = (y * h / height) * w;
			for (int x = 0; x < width; x++) {
				target[x + y * width] = source[row + x * w / width];
			}
		}
		return Image.createRGBImage(target, width, height, true);
	}
}
