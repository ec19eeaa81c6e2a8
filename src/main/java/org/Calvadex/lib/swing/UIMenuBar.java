package org.Calvadex.lib.swing;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import org.Calvadex.isql.swing.action.iSQLActionManager;

/**
 * A menu bar whose items come from the actions of a manager: a subclass builds its menus in
 * configureMenu, which the constructor calls.
 */
public abstract class UIMenuBar extends JMenuBar {

	protected iSQLActionManager manager;

	public UIMenuBar(iSQLActionManager manager) {
		this.manager = manager;
		configureMenu();
	}

	protected abstract void configureMenu();

	/**
	 * A menu; a mnemonic of '0' means none.
	 */
	protected JMenu createMenu(String name, char mnemonic) {
		JMenu menu = new JMenu(name);
		if (mnemonic != '0')
			menu.setMnemonic(mnemonic);
		return menu;
	}

	protected JMenuItem addMenuItem(JMenu menu, Action action) {
		JMenuItem item = new JMenuItem(action);
		configureMenuItem(item, action);
		menu.add(item);
		return item;
	}

	protected JCheckBoxMenuItem addCheckBoxMenuItem(JMenu menu, Action action, boolean selected) {
		JCheckBoxMenuItem item = new JCheckBoxMenuItem(action);
		item.setSelected(selected);
		menu.add(item);
		return item;
	}

	/**
	 * The item shows the action's accelerator.
	 */
	protected void configureMenuItem(JMenuItem menuItem, Action action) {
		menuItem.setAccelerator((javax.swing.KeyStroke) action.getValue(Action.ACCELERATOR_KEY));
	}
}
