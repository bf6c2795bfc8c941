/*
 * Shows a popup titled "Note" with wrapped text and an optional animated portrait over a given
 * background image. The constructor fits the dialog to the background when the image is shorter,
 * centers it, and fills it with a default text that setText can replace. Drawing stacks the title,
 * portrait and text downward from the top with fixed gaps. Any command closes the popup, unless
 * another listener is set.
 */
package com.mg.smsgame.main;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.AlertDialog;
import unnamed.Device;
import unnamed.Entity;
import unnamed.SceneManager;
import unnamed.TextRenderer;

/**
 * Dialog box showing note text and an optional portrait image.
 */
public class NoteDialog extends AlertDialog implements SelectionListener {

	String[] wrappedLines;
	Entity portrait;
	Image background;
	
	public NoteDialog(Image background) {
		super(1);
		setListener(this);
		this.background = background;
		setText("Kill the evil grasshoppers\nHopper and collect enough\ndiamonds to open the door to\nrescue the princess");
		// fit the dialog to the background image when the image is shorter
		if (height > background.getHeight()) {
			width = background.getWidth();
			height = background.getHeight();
		}
		// Shift binds more loosely than minus, so this centers the dialog: (screen size - dialog
		// size) >> 1.
		originX = Device.screenWidth - width >> 1;
		originY = Device.screenHeight - height >> 1;
	}
	
	public void setPortrait(Entity entity) {
		portrait = entity;		
	}
	
	public void setText(String s) {
		// Wraps using the dialog's current width minus 10 pixels, which leaves a margin for the
		// text.
		wrappedLines = TextRenderer.wrapText(s, width - 10, TextRenderer.textFont);
	}
	
	public void drawContent(Graphics g) {
		if (background != null) g.drawImage(background, originX, originY, 0);
		// The title sits 10 pixels below the top, and each following block starts 7 pixels after
		// the previous one ends.
		int yOffset = originY + 10;
		TextRenderer.titleFont.drawString(g, "Note", originX + (width >> 1), yOffset, Graphics.HCENTER);
		yOffset += (TextRenderer.titleFont.getLineHeight() + 7);
		if (portrait != null) {
			portrait.paint(g, ((width - portrait.getWidth()) >> 1) + originX, yOffset);
			yOffset += (portrait.getHeight() + 7);
		}
		if (wrappedLines != null) {
			int offset = 0;
			for (int i = 0; i < wrappedLines.length; i++) {
				// Lines are centered on the screen's middle, which is also the dialog's middle
				// because the dialog is centered horizontally.
				TextRenderer.textFont.drawString(g, wrappedLines[i], Device.screenWidth >> 1, yOffset + offset, Graphics.HCENTER);
				offset += TextRenderer.textFont.getLineHeight();
			}
		}		
	}

	protected void animate() {
		if (portrait != null) portrait.nextFrame();		
	}

	/**
	 * The button ID is ignored, so any command simply closes the popup.
	 */
	public void commandAction(int menuID, int buttonID) {
		SceneManager.getDisplay().closePopup(false);		
	}
}
