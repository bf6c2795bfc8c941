package unnamed;

/**
 * Hears the player's pickups and its reaching the opened exit.
 */
public interface ItemListener {

	void onItemEvent(Player player);

	void retryLevel();
}
