package unnamed;

/**
 * Turns the keys into what an entity does.
 */
public abstract class Controller {

	public abstract void onKey(int key, Entity entity);

	public abstract void onKeyReleased(int key, Entity entity);
}
