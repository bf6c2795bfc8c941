package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An animated sprite that may stand on the level's tiles. Its image is cut into rows x columns
 * frames, shown in the order of its sequence, one step every frameDelay updates. On the level it
 * moves a tile at a time: a step starts at once on the target tile and walks there speed pixels
 * an update, ending on the update after it has walked the tile's length.
 */
public class Entity {

	public static final int TILE = 24;
	/**
	 * Facing 0 up, 1 down, 2 left, 3 right.
	 */
	public static final int[] DIR_X = { 0, 0, -1, 1 };
	public static final int[] DIR_Y = { -1, 1, 0, 0 };

	protected Image image;
	protected int frameWidth, frameHeight, columns;
	protected byte[] sequence = { 0 };
	protected int frame;
	protected int frameDelay = 1;
	private int delayCount;
	protected boolean animating = true;
	protected byte anchorX, anchorY;

	public int x, y;
	protected int tileX, tileY;
	protected int type, id;
	protected byte action;
	public byte facing;
	public int state;
	public boolean moving, removed, positionDirty;
	protected boolean visible = true;
	public int walkProgress;
	/**
	 * Updates spent in the current action, for the level's timed actions.
	 */
	public int timer;
	public int speed = 4;
	protected int baseStep = 4;
	protected int walkLength = TILE;
	protected int weight, carriedWeight, damage, hintIndex;
	protected boolean supported = true, pushed, aiming;
	protected Level level;
	protected PlayerController controller;
	private int startX, startY;

	public Entity(Image image, int rows, int columns) {
		setSprite(image, rows, columns);
	}

	public void setSprite(Image image, int rows, int columns) {
		this.image = image;
		this.columns = columns;
		frameWidth = image.getWidth() / columns;
		frameHeight = image.getHeight() / rows;
		if (frame >= rows * columns) frame = 0;
	}

	public void setSequence(byte[] sequence) {
		this.sequence = sequence;
		frame = 0;
	}

	public byte[] getSequence() {
		return sequence;
	}

	public void setFrame(int frame) {
		this.frame = frame;
	}

	public void setFrameDelay(int delay) {
		frameDelay = delay;
	}

	public void setAnimating(boolean animating) {
		this.animating = animating;
	}

	public boolean isAnimating() {
		return animating;
	}

	/**
	 * The point of the frame the sprite is hung from: 0 left/top, 1 centre, 2 right, 3 bottom.
	 */
	public void setAnchor(byte horizontal, byte vertical) {
		anchorX = horizontal;
		anchorY = vertical;
	}

	/**
	 * One animation step. At the end of its sequence the sprite starts again, except in action 2,
	 * which plays once and stops on its last frame.
	 */
	public void nextFrame() {
		if (!animating || ++delayCount < frameDelay) return;
		delayCount = 0;
		if (frame + 1 < sequence.length) frame++;
		else if (action == 2) animating = false;
		else frame = 0;
	}

	public void update() {
		nextFrame();
		if (moving) walk();
	}

	public void paint(Graphics g, int dx, int dy) {
		if (!visible || image == null) return;
		int f = sequence[frame];
		g.drawRegion(image, (f % columns) * frameWidth, (f / columns) * frameHeight, frameWidth, frameHeight, 0, x + dx, y + dy, Graphics.TOP | Graphics.LEFT);
	}

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void setTile(int tx, int ty) {
		tileX = tx;
		tileY = ty;
	}

	/**
	 * Moves up to speedX and speedY pixels toward (tx, ty).
	 */
	public void moveTowards(int tx, int ty, int speedX, int speedY) {
		x += Math.max(-speedX, Math.min(speedX, tx - x));
		y += Math.max(-speedY, Math.min(speedY, ty - y));
	}

	public void setAction(byte action) {
		this.action = action;
		state = action;
		timer = 0;
		frame = 0;
		animating = true;
	}

	public byte getAction() {
		return action;
	}

	/**
	 * Sets the action and the facing. Actions 1 and 2 also step one tile that way.
	 */
	public void setActionDir(byte action, byte dir) {
		facing = dir;
		setAction(action);
		if ((action == 1 || action == 2) && !moving && canStep(dir)) startStep(dir);
	}

	/**
	 * An object steps only onto a free tile.
	 */
	protected boolean canStep(int dir) {
		int nx = tileX + DIR_X[dir], ny = tileY + DIR_Y[dir];
		return level == null || !level.isSolid(nx, ny) && level.getObjectCode(nx, ny) == 0;
	}

	protected void startStep(int dir) {
		int nx = tileX + DIR_X[dir];
		int ny = tileY + DIR_Y[dir];
		if (level != null) level.moveObject(this, nx, ny);
		tileX = nx;
		tileY = ny;
		startX = x;
		startY = y;
		walkProgress = 0;
		moving = true;
	}

	private void walk() {
		walkProgress += speed;
		int walked = Math.min(walkProgress, walkLength);
		x = startX + DIR_X[facing] * walked;
		y = startY + DIR_Y[facing] * walked;
		if (walkProgress > walkLength) {
			moving = false;
			pushed = false;
			speed = baseStep;
			endStep();
		}
	}

	/**
	 * Called when a step ends on the new tile.
	 */
	protected void endStep() {
		if (action == 1 || action == 2) setAction((byte) 0);
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getWidth() {
		return frameWidth;
	}

	public int getHeight() {
		return frameHeight;
	}

	public int getTileX() {
		return tileX;
	}

	public int getTileY() {
		return tileY;
	}

	public Rectangle getBounds() {
		return new Rectangle(x + 2, y + 2, frameWidth - 4, frameHeight - 4);
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getId() {
		return id;
	}

	public int getStep() {
		return speed;
	}

	public void setStep(int step) {
		speed = step;
	}

	public int getWalkLength() {
		return walkLength;
	}

	public int getWeight() {
		return weight;
	}

	public void setCarriedWeight(int weight) {
		carriedWeight = weight;
	}

	public int getDamage() {
		return damage;
	}

	public int getHintIndex() {
		return hintIndex;
	}

	public boolean isActive() {
		return !removed;
	}

	public boolean isLocked() {
		return false;
	}

	public boolean isAiming() {
		return aiming;
	}

	public void setAiming(boolean aiming) {
		this.aiming = aiming;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setSupported(boolean supported) {
		this.supported = supported;
	}

	public void setPushed(boolean pushed) {
		this.pushed = pushed;
	}

	public void setController(PlayerController controller) {
		this.controller = controller;
	}

	public void setLevel(Level level) {
		this.level = level;
	}
}
