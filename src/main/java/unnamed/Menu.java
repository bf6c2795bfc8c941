package unnamed;

import com.mg.smsgame.main.SelectionListener;

/**
 * A list of entries moved through with keys 99 and 98; fire (95) sends the selected entry's index
 * to the listener as a command from ITEM.
 */
public class Menu {

	public static final int ITEM = -2;

	public String[] items;
	public int selected;
	protected boolean wrap;
	protected SelectionListener listener;

	public Menu(String[] items) {
		this.items = items;
	}

	public void setWrap(boolean wrap) {
		this.wrap = wrap;
	}

	public void setListener(SelectionListener listener) {
		this.listener = listener;
	}

	public void keyPressed(int key) {
		switch (key) {
		case 99:
			select(selected - 1);
			break;
		case 98:
			select(selected + 1);
			break;
		case 95:
			if (listener != null) listener.commandAction(ITEM, selected);
			break;
		}
	}

	/**
	 * Past either end the selection wraps round, or stays without wrap.
	 */
	protected void select(int index) {
		if (index < 0) index = wrap ? items.length - 1 : 0;
		if (index >= items.length) index = wrap ? 0 : items.length - 1;
		selected = index;
	}
}
