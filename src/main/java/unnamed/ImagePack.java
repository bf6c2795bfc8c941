package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * The art of a stage (or of the ending), loaded once when first asked for.
 */
public class ImagePack {

	private static final String[] WALK = { "up", "down", "left", "right" };

	private Hashtable images = new Hashtable();
	private int world;

	public ImagePack(StageProgress progress) {
		world = progress.getWorld();
	}

	/**
	 * The art of the ending.
	 */
	public ImagePack() {
	}

	private Image load(String path) {
		Image image = (Image) images.get(path);
		if (image == null) {
			image = ResourceLoader.loadImage(path);
			images.put(path, image);
		}
		return image;
	}

	/**
	 * The world's tiles, 24 pixels each: open, dirt, wall, fire, deadly ground, cells, slot.
	 */
	public Image getTiles() {
		return load("/images/tiles/world" + (world + 1));
	}

	public Image getObjectSprite(int type) {
		return load("/images/objects/" + type);
	}

	/**
	 * Four walking frames of the player facing dir.
	 */
	public Image getPlayerSprite(int dir) {
		return load("/images/player/playerwalk" + WALK[dir]);
	}

	public Image getMonsterSprite() {
		return load("/images/monster");
	}

	public Image getBossSprite() {
		return load("/images/bosshopper/fly_down");
	}

	public Image getSlotSprite() {
		return load("/images/objects/slot");
	}

	public Image getGameOverImage() {
		return load("/images/gameover");
	}

	public Image getDropEffectSprite() {
		return load("/images/effects/drop");
	}

	public Image getHookLineSprite() {
		return load("/images/effects/hookline");
	}

	public Image getBeamSprite() {
		return load("/images/effects/beam");
	}

	public Image getMoverSprite() {
		return load("/images/objects/36");
	}

	public Image getItem37Sprite() {
		return getObjectSprite(37);
	}

	public Image getItem38Sprite() {
		return getObjectSprite(38);
	}

	public Image getItem39Sprite() {
		return getObjectSprite(39);
	}

	public Image getItem40Sprite() {
		return getObjectSprite(40);
	}

	public Image getItem41Sprite() {
		return getObjectSprite(41);
	}

	/**
	 * The ending's art: sky, hero, child, ending picture and rope.
	 */
	public Image[] getFrames() {
		return new Image[] { getSkyImage(), getHeroImage(), getChildImage(), getEndingImage(), load("/images/ending/rope") };
	}

	public Image getSkyImage() {
		return load("/images/ending/sky");
	}

	public Image getHeroImage() {
		return load("/images/ending/hero");
	}

	public Image getChildImage() {
		return load("/images/ending/child");
	}

	public Image getEndingImage() {
		return load("/images/ending/ending");
	}
}
