package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The world of a stage, built from its map. Per tile it keeps the tile map code (the frame drawn),
 * the collision code (below 4 walkable, 4 and 5 an item slot, 99 always passable, others solid),
 * the ground type (1 dirt that is dug away, 6 burns, 16 kills, 13 and above can't be entered),
 * the object standing there and its type, what moves over it (a monster), and a marker.
 */
public class Level {

	public static final int WALL = 9, SLOT = 4;
	public static final int DIRT = 1, FIRE = 6, CELLS = 13, DEADLY = 16;
	public static final int MONSTER = 15;
	/**
	 * Tile map codes: the frames of the world's tile strip.
	 */
	private static final int EMPTY_TILE = 0, DIRT_TILE = 1, WALL_TILE = 2, FIRE_TILE = 3, DEADLY_TILE = 4, CELLS_TILE = 5, SLOT_TILE = 6;

	public Vector monsters = new Vector();
	public Vector tiles = new Vector();
	public Vector bullets = new Vector();
	public boolean bulletsChanged;
	public Particle particle;

	private MapData map;
	private ImagePack resources;
	private Camera camera;
	private int rows, columns;
	private int[][] tileMap;
	private byte[][] collision, ground, objectCodes, layerCodes, markers;
	private Entity[][] objects, layerEntities;
	private Vector objectList = new Vector();
	private Vector effects = new Vector();
	private Player player;
	private Boss boss;
	private Entity exit;
	private int exitX, exitY;

	public Level(MapData map, ImagePack resources) {
		this.map = map;
		this.resources = resources;
		rows = map.rows;
		columns = map.columns;
		tileMap = new int[rows][columns];
		collision = new byte[rows][columns];
		ground = new byte[rows][columns];
		objectCodes = new byte[rows][columns];
		layerCodes = new byte[rows][columns];
		markers = new byte[rows][columns];
		objects = new Entity[rows][columns];
		layerEntities = new Entity[rows][columns];
		int hint = 0;
		for (int y = 0; y < rows; y++) {
			for (int x = 0; x < columns; x++) {
				char c = map.cells[y][x];
				switch (c) {
				case '#':
					collision[y][x] = WALL;
					break;
				case '.':
					ground[y][x] = DIRT;
					break;
				case 'f':
					ground[y][x] = FIRE;
					break;
				case 'x':
					ground[y][x] = DEADLY;
					break;
				case '~':
					ground[y][x] = CELLS;
					break;
				case 'P':
					player = new Player(resources, x, y);
					player.setLevel(this);
					break;
				case 'E':
					exitX = x;
					exitY = y;
					break;
				case 'm':
					Monster monster = new Monster(resources.getMonsterSprite(), x, y);
					monster.setLevel(this);
					monsters.addElement(monster);
					layerCodes[y][x] = MONSTER;
					layerEntities[y][x] = monster;
					break;
				case 'B':
					boss = new Boss(resources.getBossSprite(), x, y);
					boss.setLevel(this);
					break;
				case '^':
					tiles.addElement(new Tile(resources.getObjectSprite(21), x, y));
					break;
				case 'b':
				case 'h':
				case 'l':
				case '_':
					collision[y][x] = SLOT;
					int item = c == 'b' ? 37 : c == 'h' ? 38 : c == 'l' ? 39 : 0;
					place(new Chest(this, item), x, y);
					break;
				default:
					int type = MapData.objectType(c);
					if (type == 0) break;
					Entity object = new Entity(resources.getObjectSprite(type), 1, 1);
					object.setType(type);
					if (type == 17 || type == 18) object.weight = 6;
					if (type == 100) object.hintIndex = map.hints[hint++];
					place(object, x, y);
					break;
				}
				tileMap[y][x] = tileFrame(x, y);
			}
		}
	}

	private void place(Entity object, int x, int y) {
		object.setLevel(this);
		object.setTile(x, y);
		object.setPosition(x * Entity.TILE, y * Entity.TILE);
		objects[y][x] = object;
		objectCodes[y][x] = (byte) object.getType();
		objectList.addElement(object);
	}

	private int tileFrame(int x, int y) {
		if (collision[y][x] == WALL) return WALL_TILE;
		if (collision[y][x] == SLOT) return SLOT_TILE;
		switch (ground[y][x]) {
		case DIRT:
			return DIRT_TILE;
		case FIRE:
			return FIRE_TILE;
		case DEADLY:
			return DEADLY_TILE;
		case CELLS:
			return CELLS_TILE;
		}
		return EMPTY_TILE;
	}

	private boolean inside(int x, int y) {
		return x >= 0 && y >= 0 && x < columns && y < rows;
	}

	public Player getPlayer() {
		return player;
	}

	/**
	 * The figure that goes with the player: the player itself, as no stage has another.
	 */
	public Player getCompanion() {
		return player;
	}

	public Boss getBoss() {
		return boss;
	}

	/**
	 * The stage's map data, with the progress it was loaded for.
	 */
	public MapData getSession() {
		return map;
	}

	public ImagePack getResources() {
		return resources;
	}

	public void setCamera(Camera camera) {
		this.camera = camera;
	}

	public int getRows() {
		return rows;
	}

	public int getColumns() {
		return columns;
	}

	public int[][] getTileMap() {
		return tileMap;
	}

	public byte getCollisionCode(int x, int y) {
		return inside(x, y) ? collision[y][x] : WALL;
	}

	public byte getGroundType(int x, int y) {
		return inside(x, y) ? ground[y][x] : 0;
	}

	public byte getObjectCode(int x, int y) {
		return inside(x, y) ? objectCodes[y][x] : 0;
	}

	public void setObjectCode(int x, int y, byte code) {
		if (inside(x, y)) objectCodes[y][x] = code;
	}

	public Entity getEntityAt(int x, int y) {
		Entity e = inside(x, y) ? objects[y][x] : null;
		return e != null && !e.removed ? e : null;
	}

	public byte getLayerCode(int x, int y) {
		return inside(x, y) ? layerCodes[y][x] : 0;
	}

	public Entity getLayerEntity(int x, int y) {
		return inside(x, y) ? layerEntities[y][x] : null;
	}

	public void setMarker(int x, int y, byte marker) {
		if (inside(x, y)) markers[y][x] = marker;
	}

	/**
	 * An object under dirt is hidden.
	 */
	public boolean isEntityHidden(int x, int y) {
		return getGroundType(x, y) == DIRT;
	}

	/**
	 * Walls, slots, dirt and what lies outside the map hold things up and stop shots.
	 */
	public boolean isSolid(int x, int y) {
		if (!inside(x, y)) return true;
		byte code = collision[y][x];
		return code >= SLOT && code != 99 || ground[y][x] == DIRT;
	}

	/**
	 * The player digs the dirt of the tile it steps into.
	 */
	void dig(int x, int y) {
		if (getGroundType(x, y) == DIRT) {
			ground[y][x] = 0;
			tileMap[y][x] = EMPTY_TILE;
		}
	}

	/**
	 * Takes the object off its tile and sets the tile's object code.
	 */
	public void clearEntity(int x, int y, byte code, Entity entity) {
		if (inside(x, y)) {
			if (objects[y][x] == entity) objects[y][x] = null;
			objectCodes[y][x] = code;
		}
		entity.removed = true;
		objectList.removeElement(entity);
	}

	/**
	 * Moves an object or a monster to the tile it steps into.
	 */
	void moveObject(Entity entity, int nx, int ny) {
		int x = entity.getTileX(), y = entity.getTileY();
		if (entity instanceof Monster) {
			if (inside(x, y) && layerEntities[y][x] == entity) {
				layerEntities[y][x] = null;
				layerCodes[y][x] = 0;
			}
			if (inside(nx, ny)) {
				layerEntities[ny][nx] = entity;
				layerCodes[ny][nx] = MONSTER;
			}
		} else if (inside(x, y) && objects[y][x] == entity) {
			objects[y][x] = null;
			objectCodes[y][x] = 0;
			if (inside(nx, ny)) {
				objects[ny][nx] = entity;
				objectCodes[ny][nx] = (byte) entity.getType();
			}
		}
	}

	/**
	 * The first object of that type, or null.
	 */
	public Entity findObject(int type) {
		for (int i = 0; i < objectList.size(); i++) {
			Entity e = (Entity) objectList.elementAt(i);
			if (e.getType() == type) return e;
		}
		return null;
	}

	public Entity getExit() {
		return exit;
	}

	/**
	 * Puts the exit door on its tile.
	 */
	public void openExit() {
		exit = new Entity(resources.getObjectSprite(99), 1, 1);
		exit.setType(99);
		place(exit, exitX, exitY);
		MusicPlayer.getInstance().playSound(5);
	}

	/**
	 * Puts a 100-point bonus on the free tile nearest above the player's.
	 */
	public void spawnBonus() {
		for (int d = 1; d < rows + columns; d++) {
			for (int i = 0; i < 4; i++) {
				int x = player.getTileX() + Entity.DIR_X[i] * d, y = player.getTileY() + Entity.DIR_Y[i] * d;
				if (inside(x, y) && !isSolid(x, y) && objectCodes[y][x] == 0 && layerCodes[y][x] == 0) {
					Entity bonus = new Entity(resources.getObjectSprite(24), 1, 1);
					bonus.setType(24);
					place(bonus, x, y);
					return;
				}
			}
		}
	}

	/**
	 * Boulders, steel balls and diamonds fall while the tile under them is free. One that falls
	 * onto the player or a monster kills it; one lying on the player stays.
	 */
	public void updateObjects() {
		for (int i = 0; i < objectList.size(); i++) {
			Entity e = (Entity) objectList.elementAt(i);
			int type = e.getType();
			if (e.moving || e.removed || type < 17 || type > 20) continue;
			int x = e.getTileX(), y = e.getTileY() + 1;
			boolean playerBelow = player.getTileX() == x && player.getTileY() == y;
			Entity monster = getLayerEntity(x, y);
			if (playerBelow || monster != null) {
				if (!e.supported) {
					if (playerBelow) player.trigger();
					else ((Monster) monster).kill();
				}
				e.setSupported(true);
			} else if (!isSolid(x, y) && getObjectCode(x, y) == 0) {
				e.setSupported(false);
				e.setActionDir((byte) 1, (byte) 1);
			} else {
				e.setSupported(true);
			}
		}
	}

	/**
	 * Breaks the boulders and dirt of the 3x3 tiles around (cx, cy) and kills what is there.
	 */
	public void explode(int cx, int cy, int power, boolean fromPlayer) {
		for (int y = cy - 1; y <= cy + 1; y++) {
			for (int x = cx - 1; x <= cx + 1; x++) {
				if (!inside(x, y)) continue;
				Entity e = objects[y][x];
				if (e != null && (e.getType() == 17 || e.getType() == 35)) clearEntity(x, y, (byte) 0, e);
				dig(x, y);
				if (layerEntities[y][x] != null) ((Monster) layerEntities[y][x]).kill();
				if (boss != null && boss.getTileX() == x && boss.getTileY() == y) boss.setAction((byte) 2);
				if (!fromPlayer && player.getTileX() == x && player.getTileY() == y) player.takeDamage(power * 3);
			}
		}
		Packet blast = new Packet(resources.getDropEffectSprite(), 1, 4);
		blast.setAction((byte) 2);
		blast.setPosition(cx * Entity.TILE, cy * Entity.TILE);
		blast.setFrameDelay(2);
		addEffect(blast);
		MusicPlayer.getInstance().playSound(3);
	}

	public void addEffect(Packet effect) {
		effects.addElement(effect);
	}

	public void update() {
		for (int i = objectList.size() - 1; i >= 0 && i < objectList.size(); i--) {
			Entity e = (Entity) objectList.elementAt(i);
			e.update();
			e.timer++;
			if (e.getAction() == 11 && e.timer > 90) {
				clearEntity(e.getTileX(), e.getTileY(), (byte) 0, e);
				explode(e.getTileX(), e.getTileY(), 10, false);
			} else if (e.getAction() == 100 && e.timer > 8) {
				clearEntity(e.getTileX(), e.getTileY(), (byte) 0, e);
			} else if (e.getType() >= 47 && e.getType() <= 50 && e.getAction() == 1 && e.timer > 20) {
				e.setAction((byte) 0);
			}
		}
		updateObjects();
		for (int i = monsters.size() - 1; i >= 0; i--) {
			Monster m = (Monster) monsters.elementAt(i);
			m.update();
			if (m.removed) monsters.removeElementAt(i);
		}
		if (boss != null) {
			boss.update();
			if (boss.removed) boss = null;
			else if (boss.state != 2 && !player.isInvincible() && boss.getBounds().intersects(player.getBounds())) player.takeDamage(boss.getDamage());
		}
		for (int i = 0; i < tiles.size(); i++) ((Tile) tiles.elementAt(i)).update();
		for (int i = bullets.size() - 1; i >= 0; i--) {
			Bullet b = (Bullet) bullets.elementAt(i);
			b.update();
			if (b.removed) {
				bullets.removeElementAt(i);
				bulletsChanged = true;
			}
		}
		for (int i = effects.size() - 1; i >= 0; i--) {
			Packet p = (Packet) effects.elementAt(i);
			p.update();
			if (!p.isAnimating()) effects.removeElementAt(i);
		}
		if (particle != null && !particle.update()) particle = null;
	}

	public void paintMap(Graphics g, int ox, int oy) {
		g.setColor(0);
		g.fillRect(0, 0, Device.screenWidth, Device.screenHeight);
		Image strip = resources.getTiles();
		int size = Entity.TILE;
		int x0 = Math.max(0, -ox / size), y0 = Math.max(0, -oy / size);
		int x1 = Math.min(columns - 1, (Device.screenWidth - ox) / size), y1 = Math.min(rows - 1, (Device.screenHeight - oy) / size);
		for (int y = y0; y <= y1; y++) {
			for (int x = x0; x <= x1; x++) {
				SpriteDrawer.draw(g, strip, tileMap[y][x] * size, 0, size, size, x * size + ox, y * size + oy, Graphics.TOP | Graphics.LEFT);
				if (objects[y][x] != null && !isEntityHidden(x, y)) objects[y][x].paint(g, ox, oy);
			}
		}
		paintList(g, tiles, ox, oy);
		paintList(g, monsters, ox, oy);
		paintList(g, bullets, ox, oy);
		if (boss != null) boss.paint(g, ox, oy);
		player.paint(g, ox, oy);
		if (player.getDragAction() != null) player.getDragAction().paint(g, ox, oy);
	}

	private void paintList(Graphics g, Vector list, int ox, int oy) {
		for (int i = 0; i < list.size(); i++) ((Entity) list.elementAt(i)).paint(g, ox, oy);
	}

	/**
	 * The effects over the world and the HUD, at the camera's offset.
	 */
	public void paintEffects(Graphics g) {
		paintList(g, effects, map.getOffsetX(), map.getOffsetY());
		if (particle != null) particle.paint(g, map.getOffsetX(), map.getOffsetY());
	}

	public void release() {
		objectList.removeAllElements();
		monsters.removeAllElements();
		tiles.removeAllElements();
		bullets.removeAllElements();
		effects.removeAllElements();
		particle = null;
		boss = null;
	}
}
