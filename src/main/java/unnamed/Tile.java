package unnamed;

import javax.microedition.lcdui.Image;

/**
 * A trap: every two seconds its spikes come up for two seconds and hurt what touches them.
 */
public class Tile extends Entity {

	public Tile(Image image, int tx, int ty) {
		super(image, 1, 2);
		type = 21;
		damage = 10;
		setTile(tx, ty);
		setPosition(tx * TILE, ty * TILE);
		animating = false;
	}

	public void update() {
		timer++;
		frame = isActive() ? 1 : 0;
	}

	public boolean isActive() {
		return timer / (2 * LevelSettings.speed) % 2 == 1;
	}
}
