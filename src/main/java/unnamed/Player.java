/*
 * The ant the player steers, driven once per frame by update. Each update counts down the timed
 * effects, invincibility and the current action, then picks up any diamond on its tile and checks
 * for the exit. setAction reloads the sprite for the current facing and sets the animation for
 * each action. Effects are kept as int pairs {id, frames left}, and ScoreBar reads the same list
 * through getEffects. Diamond pickups, reaching the exit and death go to the ItemListener.
 */
package unnamed;

import com.mg.smsgame.main.GameData;

/**
 * The ant the player steers. Its actions: 0 stands, 1 walks, 2 dies, 3 fires a gun, 4 goes
 * through a teleport door, 5 leaves by the exit, 6 pushes, 7 and 9 aim a gun or a bomb, 8 throws.
 * It takes the diamonds it walks onto, and tells its listener.
 */
public class Player extends Entity implements DeathHandler {

	public static final int HEALTH = 30;
	public static final int SPEED_EFFECT = 8;
	/**
	 * Event type of a diamond pickup.
	 */
	public static final int PICKUP = 7;

	public boolean onSpecialTile;
	public int fireShield;
	private int health = HEALTH;
	private int invincible;
	private int deathTimer;
	private int actionTimer;
	private Inventory inventory = new Inventory();
	private int heldItem;
	private DragAction dragAction;
	private ObjectList effects = new ObjectList();
	private int diamonds;
	private int points;
	private int eventType, lastItem;
	private ItemListener itemListener;
	private ImagePack resources;

	public Player(ImagePack resources, int tx, int ty) {
		super(resources.getPlayerSprite(1), 1, 4);
		this.resources = resources;
		setTile(tx, ty);
		setPosition(tx * TILE, ty * TILE);
		setFrameDelay(2);
	}

	public void update() {
		super.update();
		// The loop runs backwards so that removeAt does not skip the entry after a removed one;
		// for example, an entry {8, 1} reaches 0 and is dropped in this update.
		for (int i = effects.size() - 1; i >= 0; i--) {
			int[] effect = (int[]) effects.elementAt(i);
			if (--effect[1] <= 0) effects.removeAt(i);
		}
		if (invincible > 0) invincible--;
		// While dying, nothing else runs: deathTimer counts down from 30, and isDead turns true
		// when it reaches 0.
		if (action == 2) {
			if (deathTimer > 0) deathTimer--;
			return;
		}
		if (dragAction != null && !dragAction.update()) dragAction = null;
		// For example, action 3 sets actionTimer to 10, and after 10 updates the player stands
		// again, but only if it is not in the middle of a step.
		if (actionTimer > 0 && --actionTimer == 0 && !moving) setAction((byte) 0);
		Entity item = level.getEntityAt(tileX, tileY);
		if (item != null && (item.getType() == 19 || item.getType() == 20)) {
			// A blue diamond (20) is worth 3 and a plain one (19) is worth 1, the same weights
			// MapData uses to count a stage's bonus target.
			int value = item.getType() == 20 ? 3 : 1;
			level.clearEntity(tileX, tileY, (byte) 0, item);
			diamonds += value;
			GameData.addDiamonds(value);
			eventType = PICKUP;
			lastItem = item.getType();
			MusicPlayer.getInstance().playSound(1);
			if (itemListener != null) itemListener.onItemEvent(this);
		}
		Entity exit = level.getExit();
		// The !moving check fires this only once a step has ended on the exit tile, and the action
		// != 5 check keeps completeLevel from firing again on each later update.
		if (exit != null && !moving && action != 5 && exit.getTileX() == tileX && exit.getTileY() == tileY) {
			setAction((byte) 5);
			MusicPlayer.getInstance().playSound(2);
			if (itemListener != null) itemListener.completeLevel();
		}
	}

	public void setAction(byte action) {
		super.setAction(action);
		// The sprite is reloaded on every action change so that it matches the current facing.
		setSprite(resources.getPlayerSprite(facing), 1, 4);
		switch (action) {
		case 0:
		case 5:
		case 7:
		case 9:
			actionTimer = 0;
			setSequence(new byte[] { 0 });
			break;
		case 2:
			deathTimer = 30;
			// restartLevel is called at the moment of death, while the 30-update death animation
			// still runs.
			if (itemListener != null) itemListener.restartLevel();
			setSequence(new byte[] { 0, 1, 2, 3 });
			break;
		default:
			actionTimer = 10;
			setSequence(new byte[] { 0, 1, 2, 3 });
			break;
		}
	}

	/**
	 * The controller has already decided where the player may go.
	 */
	protected boolean canStep(int dir) {
		return true;
	}

	protected void startStep(int dir) {
		super.startStep(dir);
		level.dig(tileX, tileY);
	}

	/**
	 * A step that ends on a teleport door carries the player to the door's twin.
	 */
	protected void endStep() {
		super.endStep();
		// speed is read again at the end of every step, so the speed effect starting or running
		// out changes the very next step.
		speed = getStep();
		Entity door = level.getEntityAt(tileX, tileY);
		if (door != null && door.getType() >= 42 && door.getType() <= 45) {
			// Teleport doors pair up as 42 with 43 and 44 with 45: an even type looks for type + 1
			// and an odd one for type - 1, so door 44 sends the player to 45.
			Entity twin = level.findObject(door.getType() % 2 == 0 ? door.getType() + 1 : door.getType() - 1);
			if (twin != null) {
				setTile(twin.getTileX(), twin.getTileY());
				setPosition(tileX * TILE, tileY * TILE);
				setAction((byte) 4);
			}
		}
	}

	public void takeDamage(int amount) {
		// Amounts of zero or less, and any hit after death, are ignored.
		if (amount <= 0 || action == 2) return;
		health -= amount;
		// Each hit gives 30 updates in which isInvincible reports true.
		invincible = 30;
		// With HEALTH 30, three hits of 10, such as a monster's, kill the player.
		if (health <= 0) trigger();
	}

	/**
	 * The player dies.
	 */
	public void trigger() {
		setAction((byte) 2);
	}

	public boolean isDead() {
		return action == 2 && deathTimer == 0;
	}

	public boolean isInvincible() {
		return invincible > 0;
	}

	/**
	 * Whole health back and a while of invincibility.
	 */
	public void heal() {
		health = HEALTH;
		invincible = 150;
	}

	/**
	 * Diamonds, points and running actions are kept; only health, the held item, the drag action,
	 * effects and inventory start over.
	 */
	public void reset() {
		health = HEALTH;
		heldItem = 0;
		dragAction = null;
		effects.removeAllElements();
		inventory = new Inventory();
	}

	/**
	 * 6 pixels an update while the speed effect lasts, else 4.
	 */
	public int getStep() {
		return hasEffect(SPEED_EFFECT) ? 6 : 4;
	}

	/**
	 * Starting an effect that is already running replaces its remaining frames instead of adding
	 * to them, so each id has at most one entry.
	 */
	public void startEffect(int effect, int frames) {
		for (int i = 0; i < effects.size(); i++) {
			int[] e = (int[]) effects.elementAt(i);
			if (e[0] == effect) {
				e[1] = frames;
				return;
			}
		}
		effects.addElement(new int[] { effect, frames });
	}

	public boolean hasEffect(int effect) {
		for (int i = 0; i < effects.size(); i++) {
			if (((int[]) effects.elementAt(i))[0] == effect) return true;
		}
		return false;
	}

	public ObjectList getEffects() {
		return effects;
	}

	public DeathHandler getDeathHandler() {
		// The player handles its own death through trigger.
		return this;
	}

	public Inventory getInventory() {
		return inventory;
	}

	public void addKey(int key) {
		inventory.addKey(key);
	}

	public void addPoints(int points) {
		this.points += points;
	}

	public int getHeldItem() {
		return heldItem;
	}

	public void setHeldItem(int item) {
		heldItem = item;
	}

	public DragAction getDragAction() {
		return dragAction;
	}

	public void setDragAction(DragAction dragAction) {
		this.dragAction = dragAction;
		// The drag action runs under action 3; update drops it once its own update returns false.
		setAction((byte) 3);
	}

	public int getAnimFrame() {
		return frame;
	}

	public int getFireShield() {
		return fireShield;
	}

	public int getDiamonds() {
		return diamonds;
	}

	public int getEventType() {
		return eventType;
	}

	public int getLastItem() {
		return lastItem;
	}

	public void setItemListener(ItemListener listener) {
		itemListener = listener;
	}

	public int getPixelX() {
		return x;
	}

	public int getPixelY() {
		return y;
	}
}
