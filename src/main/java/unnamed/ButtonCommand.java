/*
 * A soft-key command made from a text label and an id.
 */
package unnamed;

public class ButtonCommand extends Command {

	public ButtonCommand(String label, int id) {
		super(id, label, -1);
	}
}
