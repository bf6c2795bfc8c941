package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A spark of fire flying from (x, y) to (tx, ty) in the given number of updates.
 */
public class Particle {

	private int x, y, tx, ty;
	private int steps, step;

	public Particle(int x, int y, int tx, int ty, int steps) {
		this.x = x;
		this.y = y;
		this.tx = tx;
		this.ty = ty;
		this.steps = steps;
	}

	/**
	 * False once it has arrived.
	 */
	public boolean update() {
		return ++step < steps;
	}

	public void paint(Graphics g, int ox, int oy) {
		g.setColor(0xFF8000);
		g.fillRect(x + (tx - x) * step / steps + ox, y + (ty - y) * step / steps + oy, 3, 3);
	}
}
