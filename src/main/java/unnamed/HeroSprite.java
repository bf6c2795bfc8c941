package unnamed;

import javax.microedition.lcdui.Image;

/**
 * The hero of the ending: it waits (action 0), hops when the rope reaches it (action 1, for a
 * second) and then cheers (action 2, three seconds) before it stops animating.
 */
public class HeroSprite extends Packet {

	private int baseY;

	public HeroSprite(Image image, int rows, int columns) {
		super(image, rows, columns);
	}

	public void setPosition(int x, int y) {
		super.setPosition(x, y);
		baseY = y;
	}

	public void update() {
		if (!animating) return;
		timer++;
		if (action == 1) {
			y = baseY - (timer / 3 % 2) * 4;
			if (timer > LevelSettings.speed) setAction((byte) 2);
		} else if (action == 2) {
			y = baseY - (timer / 5 % 2) * 8;
			if (timer > 3 * LevelSettings.speed) {
				y = baseY;
				animating = false;
			}
		}
	}
}
