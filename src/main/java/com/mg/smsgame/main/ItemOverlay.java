package com.mg.smsgame.main;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.BaseScreen;
import unnamed.ButtonCommand;
import unnamed.Device;
import unnamed.Menu;
import unnamed.Player;
import unnamed.ResourceLoader;
import unnamed.TextRenderer;

/**
 * The inventory: the five items of GameData.itemHints with how many are owned. Its soft keys send
 * the host's listener 13 (use the selected item, when one is owned and there is a player to use
 * it on), 11 (buy one) and 15 (back).
 */
public class ItemOverlay extends Menu {

	/**
	 * useItem(USE) spends the selected item; the other commands that close the overlay spend none.
	 */
	public static final int USE = 3;
	private static final int ROW = 30, TOP = 30;

	private BaseScreen host;
	private Player player;
	private Image icons = ResourceLoader.loadImage("/images/items");
	private int frame;

	public ItemOverlay(GameScreen screen, Player player) {
		this(screen, screen, player);
	}

	public ItemOverlay(BaseScreen host, SelectionListener listener, Player player) {
		super(GameData.itemHints);
		setWrap(true);
		setListener(listener);
		this.host = host;
		this.player = player;
	}

	public void open() {
		host.setCenterCommand(new ButtonCommand("Buy", 11));
		host.setRightCommand(new ButtonCommand("Back", 15));
		select(selected);
	}

	protected void select(int index) {
		super.select(index);
		boolean usable = player != null && GameData.getItemCount(selected) > 0;
		host.setLeftCommand(usable ? new ButtonCommand("Use", 13) : null);
	}

	public void update() {
		frame++;
	}

	/**
	 * Fire uses the selected item when it can, else buys one.
	 */
	public void keyPressed(int key) {
		if (key != 95) super.keyPressed(key);
		else if (host.leftCommand != null) listener.commandAction(0, 13);
		else listener.commandAction(2, 11);
	}

	/**
	 * A tap selects a row; a tap on the selected row acts as fire.
	 */
	public void pointerPressed(int x, int y) {
		int row = (y - TOP) / ROW;
		if (y < TOP || row >= GameData.itemHints.length) return;
		if (row == selected) keyPressed(95);
		else select(row);
	}

	/**
	 * With USE spends one of the selected item and gives its effect: a bomb in hand, speed, 30
	 * seconds, full health, or the key that opens every door.
	 */
	public void useItem(int command) {
		if (command != USE || player == null || !GameData.spendItem(selected)) return;
		switch (selected) {
		case 0:
			player.setHeldItem(37);
			break;
		case 1:
			player.startEffect(Player.SPEED_EFFECT, 300);
			break;
		case 2:
			listener.commandAction(0, 10);
			break;
		case 3:
			player.heal();
			break;
		case 4:
			player.addKey(1);
			break;
		}
	}

	public void paint(Graphics g) {
		g.setColor(0x204000);
		g.fillRect(0, 0, Device.screenWidth, Device.screenHeight);
		TextRenderer.titleFont.drawString(g, "Items", Device.screenWidth >> 1, 6, Graphics.HCENTER);
		int size = icons.getHeight();
		for (int i = 0; i < GameData.itemHints.length; i++) {
			int y = TOP + i * ROW;
			if (i == selected && frame / 8 % 2 == 0) {
				g.setColor(0x73CE00);
				g.fillRect(4, y, Device.screenWidth - 8, ROW - 2);
			}
			g.drawRegion(icons, i * size, 0, size, size, 0, 10, y + 2, Graphics.TOP | Graphics.LEFT);
			TextRenderer.textFont.drawString(g, "x " + GameData.getItemCount(i), 20 + size, y + 6, Graphics.TOP | Graphics.LEFT);
		}
		String[] hint = TextRenderer.wrapText(GameData.itemHints[selected], Device.screenWidth - 10, TextRenderer.textFont);
		TextRenderer.drawLines(g, TextRenderer.textFont, hint, 0, TOP + 5 * ROW + 6, Device.screenWidth, Device.screenHeight, Graphics.HCENTER);
	}
}
