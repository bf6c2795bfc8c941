/*
 * Draws a guide box: a dark two-pixel border, a fill of the given colour, then an optional centred
 * picture, the title and the wrapped text.
 */
package com.mg.smsgame.main;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.AlertDialog;
import unnamed.Device;
import unnamed.TextRenderer;

/**
 * A guide box in the given colour: an optional picture, a title and the text.
 */
public class DialogFlash extends AlertDialog {

	private Image image;
	private int colour;

	public DialogFlash(Image image, int colour, String title, String text, int type) {
		super(title, text, type);
		this.image = image;
		this.colour = colour;
		// A picture adds its height plus a 4-pixel gap and re-centres the box: a 40-pixel picture
		// on a 100-high box, screen 320, gives height 144 and y 88.
		if (image != null) {
			height += image.getHeight() + 4;
			y = originY = (Device.screenHeight - height) >> 1;
		}
	}

	public void drawContent(Graphics g) {
		g.setColor(0x204000);
		g.fillRect(x, y, width, height);
		g.setColor(colour);
		g.fillRect(x + 2, y + 2, width - 4, height - 4);
		int lineY = y + 8;
		if (image != null) {
			g.drawImage(image, x + (width >> 1), lineY, Graphics.HCENTER | Graphics.TOP);
			lineY += image.getHeight() + 4;
		}
		TextRenderer.titleFont.drawString(g, title, x + (width >> 1), lineY, Graphics.HCENTER);
		lineY += TextRenderer.titleFont.getLineHeight();
		TextRenderer.drawLines(g, TextRenderer.textFont, lines, x, lineY, width, height, Graphics.HCENTER);
	}
}
