package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * An opening animation: over its frames it lets a growing part of the box be drawn.
 */
public class Transition {

	protected int frame;
	protected int frames;

	public Transition(int frames) {
		this.frames = frames;
	}

	public boolean isDone() {
		return frame >= frames;
	}

	public void update() {
		if (frame < frames) frame++;
	}

	/**
	 * Clips g to the part of the box (x, y, w, h) shown at this frame, grown from its centre.
	 */
	public void clip(Graphics g, int x, int y, int w, int h) {
		int cw = w * (frame + 1) / (frames + 1);
		int ch = h * (frame + 1) / (frames + 1);
		g.setClip(x + ((w - cw) >> 1), y + ((h - ch) >> 1), cw, ch);
	}
}
