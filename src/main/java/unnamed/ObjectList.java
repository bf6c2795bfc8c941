package unnamed;

import java.util.Vector;

/**
 * A list of the screen's moving objects.
 */
public class ObjectList extends Vector {

	public void removeAt(int index) {
		removeElementAt(index);
	}
}
