package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A phone font with its colour.
 */
public class TextRenderer {

	public static TextRenderer smallFont = new TextRenderer(Font.SIZE_SMALL, Font.STYLE_PLAIN, 0xFFFFFF);
	public static TextRenderer textFont = new TextRenderer(Font.SIZE_SMALL, Font.STYLE_PLAIN, 0xFFFFFF);
	public static TextRenderer titleFont = new TextRenderer(Font.SIZE_MEDIUM, Font.STYLE_BOLD, 0xFFFF80);
	public static TextRenderer largeFont = new TextRenderer(Font.SIZE_LARGE, Font.STYLE_BOLD, 0xFFFFFF);

	private Font font;
	private int color;

	public TextRenderer(int size, int style, int color) {
		font = Font.getFont(Font.FACE_PROPORTIONAL, style, size);
		this.color = color;
	}

	/**
	 * An anchor without a vertical or horizontal part is taken as TOP or LEFT.
	 */
	public void drawString(Graphics g, String s, int x, int y, int anchor) {
		if ((anchor & (Graphics.TOP | Graphics.BOTTOM | Graphics.BASELINE)) == 0) anchor |= Graphics.TOP;
		if ((anchor & (Graphics.LEFT | Graphics.RIGHT | Graphics.HCENTER)) == 0) anchor |= Graphics.LEFT;
		g.setFont(font);
		g.setColor(color);
		g.drawString(s, x, y, anchor);
	}

	public int stringWidth(String s) {
		return font.stringWidth(s);
	}

	public int getHeight() {
		return font.getHeight();
	}

	public int getLineHeight() {
		return font.getHeight() + 2;
	}

	public static String[] wrap(String text, int width) {
		return wrapText(text, width, textFont);
	}

	/**
	 * Splits the text at its line breaks, then at spaces where a line is wider than width.
	 */
	public static String[] wrapText(String text, int width, TextRenderer font) {
		Vector lines = new Vector();
		int start = 0;
		while (start <= text.length()) {
			int end = text.indexOf('\n', start);
			if (end < 0) end = text.length();
			String line = text.substring(start, end);
			while (font.stringWidth(line) > width && line.indexOf(' ') > 0) {
				int cut = line.lastIndexOf(' ');
				while (cut > 0 && font.stringWidth(line.substring(0, cut)) > width) {
					cut = line.lastIndexOf(' ', cut - 1);
				}
				if (cut <= 0) break;
				lines.addElement(line.substring(0, cut));
				line = line.substring(cut + 1);
			}
			lines.addElement(line);
			start = end + 1;
		}
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}

	/**
	 * Draws the lines one under another in the box (x, y, w, h); anchor 1 centres them.
	 */
	public static void drawLines(Graphics g, TextRenderer font, String[] lines, int x, int y, int w, int h, int anchor) {
		if (lines == null) return;
		int lineX = (anchor & Graphics.HCENTER) != 0 ? x + (w >> 1) : x;
		for (int i = 0; i < lines.length && i * font.getLineHeight() < h; i++) {
			font.drawString(g, lines[i], lineX, y + i * font.getLineHeight(), anchor);
		}
	}
}
