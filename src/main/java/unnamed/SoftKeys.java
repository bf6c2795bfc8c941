package unnamed;

import com.mg.smsgame.main.SelectionListener;

/**
 * What shows soft keys: a screen or a dialog. The canvas paints its left, centre and right
 * commands and sends the one fired to its listener.
 */
public class SoftKeys {

	protected SelectionListener listener;
	public Command leftCommand, rightCommand, centerCommand;
	public Transition transition;

	public void setListener(SelectionListener listener) {
		this.listener = listener;
	}

	public void setLeftCommand(Command command) {
		leftCommand = command;
	}

	public void setRightCommand(Command command) {
		rightCommand = command;
	}

	public void setCenterCommand(Command command) {
		centerCommand = command;
	}

	public void setTransition(Transition transition) {
		this.transition = transition;
	}
}
