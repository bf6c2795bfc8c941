package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The line of a fired gun: the hook's line (mode 0) or the laser's beam (mode 1), drawn from the
 * player to where it ends or to its target. Phase 0 while it is only drawn, 1 once started on a
 * target, 2 when finished; it is shown for a few updates.
 */
public class DragAction {

	private static final int LIFE = 10;

	private Image sprite;
	private int startX, startY, endX, endY;
	private Entity target;
	private byte direction;
	private byte mode;
	private int phase;
	private boolean finished;
	private int life;

	public DragAction(Image sprite) {
		this.sprite = sprite;
	}

	public void setPath(int x1, int y1, int x2, int y2) {
		setStart(x1, y1);
		endX = x2;
		endY = y2;
	}

	public void setStart(int x, int y) {
		startX = x;
		startY = y;
	}

	public void setTarget(Entity target) {
		this.target = target;
	}

	public Entity getTarget() {
		return target;
	}

	public void setDirection(byte direction) {
		this.direction = direction;
	}

	public void setMode(byte mode) {
		this.mode = mode;
	}

	public void start() {
		phase = 1;
	}

	public int getPhase() {
		return phase;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
		if (finished) phase = 2;
	}

	/**
	 * False once it has been shown long enough.
	 */
	public boolean update() {
		return ++life < LIFE || phase == 1 && !finished;
	}

	public void paint(Graphics g, int ox, int oy) {
		int x = target != null ? target.getX() : endX;
		int y = target != null ? target.getY() : endY;
		int steps = Math.max(Math.abs(x - startX), Math.abs(y - startY)) / Entity.TILE;
		int size = sprite.getHeight();
		int frame = mode == 1 ? life % Math.max(1, sprite.getWidth() / size) : direction >> 1;
		for (int i = 1; i <= steps; i++) {
			int px = startX + Entity.DIR_X[direction] * i * Entity.TILE;
			int py = startY + Entity.DIR_Y[direction] * i * Entity.TILE;
			SpriteDrawer.draw(g, sprite, frame * size, 0, size, size, px + ox, py + oy, Graphics.TOP | Graphics.LEFT);
		}
	}
}
