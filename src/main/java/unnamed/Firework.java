package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A rocket that rises until burst is called, then throws eight sparks of its colour out to its
 * spread, given in tenths of a pixel, and fades.
 */
public class Firework extends Entity {

	private static final int BURST = 20;

	private int delay;
	private int spread;
	private int colour;
	private int rise = 2;
	private int burstY;
	private boolean burst;
	private int age;

	public Firework(Image image, int delay, int spread, int colour) {
		super(image, 1, 4);
		this.delay = delay;
		this.spread = spread;
		this.colour = colour;
	}

	/**
	 * Mode 0 rises 2 pixels an update, mode 2 rises 4.
	 */
	public void setMode(int mode) {
		rise = 2 + mode;
	}

	public void setBurstY(int y) {
		burstY = y;
	}

	public int getBurstY() {
		return burstY;
	}

	public void burst() {
		burst = true;
	}

	public boolean isDone() {
		return burst && age >= BURST;
	}

	public void update() {
		if (delay > 0) delay--;
		else if (burst) age++;
		else y -= rise;
	}

	public void paint(Graphics g) {
		int size = frameHeight;
		if (!burst) {
			g.drawRegion(image, colour * frameWidth, 0, frameWidth, size, 0, x, y, Graphics.HCENTER | Graphics.VCENTER);
			return;
		}
		int r = spread * age / (10 * BURST);
		for (int i = 0; i < 8; i++) {
			int dx = i % 4 == 0 ? 0 : i < 4 ? r : -r;
			int dy = i % 4 == 2 ? 0 : i < 2 || i > 6 ? -r : r;
			g.drawRegion(image, colour * frameWidth, 0, frameWidth, size, 0, x + dx * (i % 2 == 1 ? 7 : 10) / 10, y + dy * (i % 2 == 1 ? 7 : 10) / 10, Graphics.HCENTER | Graphics.VCENTER);
		}
	}
}
