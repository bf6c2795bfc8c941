package unnamed;

import javax.microedition.lcdui.Image;

/**
 * The grasshopper of the last stage. Each hit (action 2, or the beam's 100) stuns it for a while;
 * the third kills it.
 */
public class Boss extends Monster {

	private int health = 3;
	private int stunned;

	public Boss(Image image, int tx, int ty) {
		super(image, tx, ty);
		type = 0;
		damage = 20;
	}

	public void setAction(byte action) {
		if (action == 2 || action == 100) {
			if (state == 2) return;
			if (--health <= 0) kill();
			stunned = 60;
		}
		super.setAction(action);
	}

	public void update() {
		if (state == 2 && --stunned <= 0) super.setAction((byte) 0);
		super.update();
	}
}
