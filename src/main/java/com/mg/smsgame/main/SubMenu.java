package com.mg.smsgame.main;

import unnamed.Menu;

/**
 * A menu of the main menu's entries: the main menu draws it and moves its highlight along.
 */
public class SubMenu extends Menu {

	private MainMenu owner;

	public SubMenu(String[] commands, int textColor, MainMenu owner) {
		super(commands);
		this.owner = owner;
	}

	protected void select(int index) {
		super.select(index);
		owner.selectItem(selected);
	}
}
