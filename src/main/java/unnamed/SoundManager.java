package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * The background music: one looping track at a time, from /sounds/NAME.wav.
 */
public class SoundManager {

	public static final String CONTENT_TYPE = "audio/x-wav";

	private static SoundManager instance = new SoundManager();

	/**
	 * The track asked for last, null once stopped.
	 */
	public String track;
	public boolean paused;
	private Player player;

	public static SoundManager getInstance() {
		return instance;
	}

	/**
	 * Starts the track, unless it is the one already playing. startTime is where to start, in
	 * microseconds. Nothing plays on a phone without sound or with sound off.
	 */
	public void play(String name, int loops, int startTime) {
		if (!Device.soundSupported || Device.muted) return;
		if (name.equals(track) && !paused) return;
		stop();
		track = name;
		player = createPlayer(name);
		if (player == null) return;
		try {
			player.setLoopCount(loops);
			if (startTime > 0) player.setMediaTime(startTime);
			player.start();
		} catch (Exception e) {
			Logger.log("music " + name + ": " + e);
		}
	}

	/**
	 * A realized player of the sound, or null when the phone can't play it.
	 */
	public static Player createPlayer(String name) {
		try {
			Player player = Manager.createPlayer(SoundManager.class.getResourceAsStream("/sounds/" + name + ".wav"), CONTENT_TYPE);
			player.realize();
			return player;
		} catch (Exception e) {
			Logger.log("sound " + name + ": " + e);
			return null;
		}
	}

	public void stop() {
		track = null;
		paused = false;
		if (player != null) player.close();
		player = null;
	}

	/**
	 * Pauses the music and cuts the effect that is playing.
	 */
	public void pause() {
		pauseMusic();
		MusicPlayer.getInstance().stop();
	}

	public void resume() {
		resumeMusic();
	}

	public void pauseMusic() {
		if (track == null) return;
		paused = true;
		try {
			if (player != null) player.stop();
		} catch (Exception e) {
			Logger.log("pause: " + e);
		}
	}

	public void resumeMusic() {
		if (!paused) return;
		paused = false;
		try {
			if (player != null) player.start();
		} catch (Exception e) {
			Logger.log("resume: " + e);
		}
	}
}
