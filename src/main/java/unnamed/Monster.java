package unnamed;

import javax.microedition.lcdui.Image;

/**
 * A creature that walks its way and turns right where it can't go on. It hurts the player on
 * contact. Action 2 (or the beam's 100) freezes it for good (state 2); kill takes it off the level.
 */
public class Monster extends Entity {

	public Monster(Image image, int tx, int ty) {
		super(image, 1, 2);
		type = Level.MONSTER;
		damage = 10;
		speed = baseStep = 2;
		setTile(tx, ty);
		setPosition(tx * TILE, ty * TILE);
		setSequence(new byte[] { 0, 1 });
		setFrameDelay(4);
	}

	/**
	 * Marked as the beam's target (action 100) it freezes too.
	 */
	public void setAction(byte action) {
		if (action == 100) action = 2;
		super.setAction(action);
		if (action == 2) moving = false;
	}

	public void update() {
		super.update();
		if (state == 2 || moving || removed) return;
		for (int turn = 0; turn < 4; turn++) {
			if (canStep(facing)) {
				setActionDir((byte) 1, facing);
				return;
			}
			facing = (byte) (facing == 0 ? 3 : facing == 3 ? 1 : facing == 1 ? 2 : 0);
		}
	}

	/**
	 * A monster also keeps off slots, cells and deadly ground and other monsters.
	 */
	protected boolean canStep(int dir) {
		int nx = tileX + DIR_X[dir], ny = tileY + DIR_Y[dir];
		return super.canStep(dir) && level.getCollisionCode(nx, ny) < Level.SLOT && level.getGroundType(nx, ny) < Level.CELLS && level.getLayerCode(nx, ny) == 0;
	}

	public void kill() {
		level.moveObject(this, -1, -1);
		removed = true;
	}
}
