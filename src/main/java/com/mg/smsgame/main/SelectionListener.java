package com.mg.smsgame.main;

/**
 * Receives the commands of a screen or dialog: the soft key or menu that sent it and the id the
 * command was made with.
 */
public interface SelectionListener {

	void commandAction(int source, int id);
}
