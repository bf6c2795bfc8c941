package unnamed;

/**
 * A soft key: the id it reports to the screen's listener, shown as a label or as an icon.
 */
public class Command {

	public int id;
	public String label;
	/**
	 * Frame of the soft key icon strip, or -1 for a text label.
	 */
	public int icon = -1;

	public Command(int id, String label, int icon) {
		this.id = id;
		this.label = label;
		this.icon = icon;
	}
}
