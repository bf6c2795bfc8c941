/*
 * Reads the current and unlocked world and stage from BaseData.progressData under the BaseData
 * keys, and gives every world the same stage count, StageProgress.STAGES.
 */
package unnamed;

/**
 * The saved progress as the level select reads it.
 */
public class LevelProgress {

	public int getCurrentWorld() {
		return BaseData.progressData.get(BaseData.CURRENT_WORLD);
	}

	public int getCurrentStage() {
		return BaseData.progressData.get(BaseData.CURRENT_STAGE);
	}

	public int getUnlockedWorld() {
		return BaseData.progressData.get(BaseData.UNLOCKED_WORLD);
	}

	public int getUnlockedStage() {
		return BaseData.progressData.get(BaseData.UNLOCKED_STAGE);
	}

	public int getStageCount(int world) {
		return StageProgress.STAGES;
	}
}
