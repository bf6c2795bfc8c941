package unnamed;

import java.util.Vector;

/**
 * The sound effects of a stage, played by id. An effect that is still playing is not cut by one
 * of lower priority.
 */
public class MusicPlayer {

	private static MusicPlayer instance = new MusicPlayer();

	private Vector effects = new Vector();
	/**
	 * The effect played last, while it plays.
	 */
	public SoundEffect playing;

	public static MusicPlayer getInstance() {
		return instance;
	}

	public void addEffect(SoundEffect effect) {
		effects.addElement(effect);
	}

	public void playSound(int id) {
		if (!Device.soundSupported || Device.muted) return;
		for (int i = 0; i < effects.size(); i++) {
			SoundEffect effect = (SoundEffect) effects.elementAt(i);
			if (effect.id != id) continue;
			if (playing != null && playing.isPlaying() && playing.priority > effect.priority) return;
			stop();
			playing = effect;
			effect.play();
			return;
		}
	}

	public void stop() {
		if (playing != null) playing.stop();
		playing = null;
	}

	/**
	 * Stops and drops every effect; a new stage registers them again.
	 */
	public void stopAll() {
		stop();
		for (int i = 0; i < effects.size(); i++) {
			((SoundEffect) effects.elementAt(i)).close();
		}
		effects.removeAllElements();
	}

	public void update() {
		if (playing != null && !playing.isPlaying()) playing = null;
	}
}
