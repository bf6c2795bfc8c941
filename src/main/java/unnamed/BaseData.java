package unnamed;

/**
 * The saved state: where the player is, what is unlocked, the diamond total, the bonuses taken
 * and the items owned (progressData), the options, and the two groups of tracked ids.
 */
public class BaseData {

	public static final int CURRENT_WORLD = 0, CURRENT_STAGE = 1, UNLOCKED_WORLD = 2, UNLOCKED_STAGE = 3, DIAMONDS = 4;
	/**
	 * Owned count of item i is under ITEMS + i.
	 */
	public static final int ITEMS = 10, ITEM_KINDS = 5;
	/**
	 * 1 under BONUS_TAKEN + world * 10 + stage once that stage's bonus was given.
	 */
	public static final int BONUS_TAKEN = 20;

	public static Record progressData = new Record("progress");
	public static Record optionsData = new Record("options");
	public static Record trophyGroupA = new Record("trophyA");
	public static Record trophyGroupB = new Record("trophyB");

	private static int diamonds;
	private static boolean firstRun;

	/**
	 * Reads the saved state back from the record store.
	 */
	public static void load() {
		firstRun = !AchievementTracker.readRecord(progressData);
		AchievementTracker.readRecord(optionsData);
		AchievementTracker.readRecord(trophyGroupA);
		AchievementTracker.readRecord(trophyGroupB);
		diamonds = progressData.get(DIAMONDS);
	}

	/**
	 * Puts the diamond total into progressData, to be saved with it.
	 */
	public static void sync() {
		progressData.set(DIAMONDS, diamonds);
	}

	public static void saveState() {
		sync();
		AchievementTracker.saveRecord(progressData);
	}

	public static void saveOptions() {
		AchievementTracker.saveRecord(optionsData);
	}

	public static int getDiamonds() {
		return diamonds;
	}

	public static void addDiamonds(int count) {
		diamonds += count;
	}

	public static void setFlag(int flag) {
		Device.currentFlag = flag;
	}

	/**
	 * True when the last load found nothing saved.
	 */
	public static boolean isFirstRun() {
		return firstRun;
	}

	public static boolean hasSavedGame() {
		load();
		return progressData.get(UNLOCKED_WORLD) > 0 || progressData.get(UNLOCKED_STAGE) > 0;
	}

	/**
	 * Back to world 1 stage 1 with no diamonds and every bonus open again, saved.
	 */
	public static void resetProgress() {
		for (int key = CURRENT_WORLD; key <= DIAMONDS; key++) progressData.set(key, 0);
		for (int i = 0; i < 40; i++) progressData.remove(BONUS_TAKEN + i);
		diamonds = 0;
		AchievementTracker.saveRecord(progressData);
	}

	/**
	 * A new game is not yet on its way: Continue leads to the level select.
	 */
	public static void initNewGame() {
		AchievementTracker.remove(trophyGroupB, 102);
	}

	/**
	 * Deletes the saved progress; the owned items are kept.
	 */
	public static void clearSave() {
		int[] owned = new int[ITEM_KINDS];
		for (int i = 0; i < ITEM_KINDS; i++) owned[i] = getItemCount(i);
		AchievementTracker.deleteRecord(progressData);
		for (int i = 0; i < ITEM_KINDS; i++) progressData.set(ITEMS + i, owned[i]);
	}

	/**
	 * Gives one item of a random kind, saved at once.
	 */
	public static void addItem() {
		addItem(RandomUtil.next(ITEM_KINDS));
	}

	public static void addItem(int item) {
		progressData.set(ITEMS + item, getItemCount(item) + 1);
		AchievementTracker.saveRecord(progressData);
	}

	/**
	 * Spends one item; false when none is owned.
	 */
	public static boolean spendItem(int item) {
		if (getItemCount(item) == 0) return false;
		progressData.set(ITEMS + item, getItemCount(item) - 1);
		AchievementTracker.saveRecord(progressData);
		return true;
	}

	public static int getItemCount(int item) {
		return progressData.get(ITEMS + item);
	}
}
