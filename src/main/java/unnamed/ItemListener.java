package unnamed;

/**
 * Hears the player's pickups, its death and its reaching the opened exit.
 */
public interface ItemListener {

	void onItemEvent(Player player);

	void completeLevel();

	/**
	 * The player died: what it took in this try is dropped.
	 */
	void restartLevel();
}
