package unnamed;

/**
 * What happens when a figure's life ends.
 */
public interface DeathHandler {

	void trigger();
}
