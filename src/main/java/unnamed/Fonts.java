package unnamed;

import javax.microedition.lcdui.Font;

/**
 * The fonts of the menus: plain entries and the selected one.
 */
public class Fonts {

	public static TextRenderer normalFont = new TextRenderer(Font.SIZE_MEDIUM, Font.STYLE_PLAIN, 0x204000);
	public static TextRenderer highlightFont = new TextRenderer(Font.SIZE_MEDIUM, Font.STYLE_BOLD, 0x800000);
}
