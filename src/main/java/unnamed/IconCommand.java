package unnamed;

/**
 * A soft key drawn as an icon: 0 back, 1 confirm, 2 menu, 4 play, 5 shop.
 */
public class IconCommand extends Command {

	public IconCommand(int id, int icon) {
		super(id, null, icon);
	}
}
