/*
 * An axis-aligned pixel box with half-open edges.
 */
package unnamed;

/**
 * An axis-aligned box in pixels.
 */
public class Rectangle {

	public int x, y, width, height;

	public Rectangle(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public boolean contains(int px, int py) {
		// A box (0, 0, 10, 10) contains (9, 9) but not (10, 0).
		return px >= x && py >= y && px < x + width && py < y + height;
	}

	public boolean intersects(Rectangle r) {
		// Two boxes that only share an edge do not intersect.
		return r.x < x + width && x < r.x + r.width && r.y < y + height && y < r.y + r.height;
	}
}
