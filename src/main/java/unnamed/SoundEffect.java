/*
 * Wraps a media Player that is created on the first play; whether the effect is playing is judged
 * by the clock, not by the player's state.
 */
package unnamed;

import javax.microedition.media.Player;

/**
 * A short sound from /sounds/NAME.wav, played by MusicPlayer by its id.
 */
public class SoundEffect {

	private String name;
	int id;
	int priority;
	private Player player;
	private long endTime;
	private boolean unplayable;

	public SoundEffect(String name) {
		this.name = name;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	void play() {
		if (player == null && !unplayable) {
			player = SoundManager.createPlayer(name);
			// A failed creation is remembered so later plays do not try again; such an effect
			// still counts as playing for 500 ms.
			unplayable = player == null;
		}
		long length = 500;
		try {
			if (player != null) {
				// getDuration gives microseconds, so 750000 becomes 750 ms; an unknown duration
				// keeps the 500 ms default.
				if (player.getDuration() > 0) length = player.getDuration() / 1000;
				player.setMediaTime(0);
				player.start();
			}
		} catch (Exception e) {
			Logger.log("effect " + name + ": " + e);
		}
		endTime = System.currentTimeMillis() + length;
	}

	boolean isPlaying() {
		return System.currentTimeMillis() < endTime;
	}

	void stop() {
		// Setting endTime to 0 makes isPlaying false at once, so MusicPlayer's priority check no
		// longer holds back other effects.
		endTime = 0;
		try {
			if (player != null) player.stop();
		} catch (Exception e) {
			Logger.log("effect " + name + ": " + e);
		}
	}

	void close() {
		stop();
		if (player != null) player.close();
		player = null;
	}
}
