package unnamed;

import javax.microedition.lcdui.Graphics;

import com.mg.smsgame.main.GameData;

/**
 * The stage's countdown, from its time limit in GameData.timeLimits.
 */
public class GameTimer {

	private int limit;
	private int seconds;
	private int ticks;

	public GameTimer(StageProgress progress) {
		limit = GameData.timeLimits[progress.getWorld()][progress.getStage()];
		seconds = limit;
	}

	/**
	 * One update: a second passes every LevelSettings.speed of them.
	 */
	public void tick() {
		if (seconds > 0 && ++ticks >= LevelSettings.speed) {
			ticks = 0;
			seconds--;
		}
	}

	public boolean isExpired() {
		return seconds <= 0;
	}

	public void addTime(int seconds) {
		this.seconds += seconds;
	}

	public void reset() {
		seconds = limit;
		ticks = 0;
	}

	public void paint(Graphics g, int x, int y, int anchor) {
		String s = seconds / 60 + ":" + (seconds % 60 < 10 ? "0" : "") + seconds % 60;
		TextRenderer.smallFont.drawString(g, s, x, y + 2, anchor);
	}
}
