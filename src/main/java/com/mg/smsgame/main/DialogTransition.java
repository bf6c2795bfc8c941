package com.mg.smsgame.main;

import unnamed.Transition;

/**
 * A dialog's opening: it grows from its centre over six frames.
 */
public class DialogTransition extends Transition {

	public DialogTransition() {
		super(6);
	}
}
