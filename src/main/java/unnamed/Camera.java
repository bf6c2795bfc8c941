package unnamed;

/**
 * Chooses the part of the map on screen and hands it to the map as its draw offset. It follows
 * the player, or in the free view moves by the keys.
 */
public class Camera {

	public static int viewHeight = Device.screenHeight;

	private MapData map;
	private int x, y;
	private int speed = Entity.TILE;
	private boolean free;

	public Camera(MapData map) {
		this.map = map;
		viewHeight = Device.screenHeight;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	/**
	 * Centres the player.
	 */
	public void follow(Player player) {
		x = player.getX() + (player.getWidth() >> 1) - (Device.screenWidth >> 1);
		y = player.getY() + (player.getHeight() >> 1) - (viewHeight >> 1);
		update();
	}

	public void startFreeView() {
		free = true;
	}

	/**
	 * Once the free view has started, keys 96 to 99 move the view by the camera's speed.
	 */
	public void pan(int key) {
		if (!free || key < 96 || key > 99) return;
		int dir = key == 99 ? 0 : key == 98 ? 1 : key == 97 ? 2 : 3;
		x += Entity.DIR_X[dir] * speed;
		y += Entity.DIR_Y[dir] * speed;
		update();
	}

	/**
	 * Keeps the view on the map, or centres a map smaller than the screen.
	 */
	public void update() {
		int w = map.columns * Entity.TILE, h = map.rows * Entity.TILE;
		x = w <= Device.screenWidth ? (w - Device.screenWidth) / 2 : Math.max(0, Math.min(x, w - Device.screenWidth));
		y = h <= viewHeight ? (h - viewHeight) / 2 : Math.max(0, Math.min(y, h - viewHeight));
		map.setOffset(-x, -y);
	}
}
