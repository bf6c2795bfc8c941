package unnamed;

/**
 * The stage being played and the bonuses still open, read from and saved into the progress data.
 */
public class StageProgress {

	public static final int WORLDS = 4, STAGES = 10;

	/**
	 * The diamonds a stage holds in all, set when its map is loaded: taking them all gives the
	 * bonus.
	 */
	public static int[][] bonusTargets = new int[WORLDS][STAGES];

	/**
	 * 1 while that stage's bonus is still open.
	 */
	public byte[][] bonusFlags = new byte[WORLDS][STAGES];

	private int world, stage;
	private int mode;

	/**
	 * The saved current stage.
	 */
	public StageProgress() {
		this(BaseData.progressData.get(BaseData.CURRENT_WORLD), BaseData.progressData.get(BaseData.CURRENT_STAGE));
	}

	public StageProgress(int world, int stage) {
		this.world = world;
		this.stage = stage;
		for (int w = 0; w < WORLDS; w++) {
			for (int s = 0; s < STAGES; s++) {
				bonusFlags[w][s] = (byte) (1 - BaseData.progressData.get(BaseData.BONUS_TAKEN + w * STAGES + s));
			}
		}
	}

	public int getWorld() {
		return world;
	}

	public int getStage() {
		return stage;
	}

	public int getStageCount(int world) {
		return STAGES;
	}

	public boolean isLastStage(int stage, int world) {
		return world == WORLDS - 1 && stage == STAGES - 1;
	}

	public void nextStage() {
		if (++stage == STAGES) {
			stage = 0;
			world++;
		}
	}

	/**
	 * 0 is the story mode, the only one.
	 */
	public int getMode() {
		return mode;
	}

	/**
	 * The stage counted from 1 across the worlds.
	 */
	public int getStageNumber() {
		return world * STAGES + stage + 1;
	}

	/**
	 * Makes this the current stage, unlocks up to it and stores the bonuses taken, in the
	 * progress data; AchievementTracker.saveRecord writes it.
	 */
	public void save() {
		Record data = BaseData.progressData;
		data.set(BaseData.CURRENT_WORLD, world);
		data.set(BaseData.CURRENT_STAGE, stage);
		if (world * STAGES + stage > data.get(BaseData.UNLOCKED_WORLD) * STAGES + data.get(BaseData.UNLOCKED_STAGE)) {
			data.set(BaseData.UNLOCKED_WORLD, world);
			data.set(BaseData.UNLOCKED_STAGE, stage);
		}
		for (int w = 0; w < WORLDS; w++) {
			for (int s = 0; s < STAGES; s++) {
				data.set(BaseData.BONUS_TAKEN + w * STAGES + s, 1 - bonusFlags[w][s]);
			}
		}
	}
}
