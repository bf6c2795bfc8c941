package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The top right of the HUD: the diamond total, the running effects and the item just taken.
 */
public class ScoreBar {

	private int score;
	private ObjectList effects;
	private Image item;
	private int itemType;
	private int itemTimer;

	public void setScore(int score) {
		this.score = score;
	}

	public void setEffects(ObjectList effects) {
		this.effects = effects;
	}

	/**
	 * Shows the sprite of the item type for a second.
	 */
	public void showItem(int type) {
		if (type != itemType) item = ResourceLoader.loadImage("/images/objects/" + type);
		itemType = type;
		itemTimer = LevelSettings.speed;
	}

	public void paint(Graphics g) {
		int x = Device.screenWidth - 2;
		TextRenderer.smallFont.drawString(g, "" + score, x, 2, Graphics.RIGHT | Graphics.TOP);
		x -= 30;
		for (int i = 0; effects != null && i < effects.size(); i++) {
			int[] effect = (int[]) effects.elementAt(i);
			TextRenderer.smallFont.drawString(g, effect[1] / LevelSettings.speed + "s", x, 2, Graphics.RIGHT | Graphics.TOP);
			x -= 24;
		}
		if (item != null && itemTimer > 0) {
			itemTimer--;
			g.drawRegion(item, 0, 0, Math.min(item.getWidth(), item.getHeight()), item.getHeight(), 0, x, 1, Graphics.RIGHT | Graphics.TOP);
		}
	}
}
