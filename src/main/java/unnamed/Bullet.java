package unnamed;

import javax.microedition.lcdui.Image;

/**
 * A thrown bomb (type 36): it rolls along its facing while the way is free and explodes over 3x3
 * tiles when its lifetime ends or it runs into a monster.
 */
public class Bullet extends Entity {

	public boolean fromPlayer;
	public int power;
	private int lifetime;
	private int originX, originY;

	public Bullet(Image image, int rows, int columns) {
		super(image, rows, columns);
	}

	public void setOrigin(int tx, int ty) {
		originX = tx;
		originY = ty;
	}

	public void setLifetime(int lifetime) {
		this.lifetime = lifetime;
	}

	public void update() {
		super.update();
		if (removed) return;
		if (--lifetime <= 0) {
			explode();
			return;
		}
		if (moving || state != 1) return;
		int nx = tileX + DIR_X[facing], ny = tileY + DIR_Y[facing];
		if (level.getLayerCode(nx, ny) != 0) {
			explode();
		} else if (!level.isSolid(nx, ny) && level.getObjectCode(nx, ny) == 0) {
			level.setObjectCode(tileX, tileY, (byte) 0);
			setActionDir((byte) 1, facing);
			level.setObjectCode(tileX, tileY, (byte) type);
		}
	}

	protected void endStep() {
		state = 1;
	}

	private void explode() {
		removed = true;
		level.setObjectCode(tileX, tileY, (byte) 0);
		level.explode(tileX, tileY, power, fromPlayer);
	}
}
