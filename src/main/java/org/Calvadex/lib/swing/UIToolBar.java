package org.Calvadex.lib.swing;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JToolBar;

import org.Calvadex.isql.swing.action.iSQLActionManager;

/**
 * A toolbar whose buttons come from the actions of a manager: a subclass adds them in addButtons,
 * which the constructor calls.
 */
public abstract class UIToolBar extends JToolBar {

	protected iSQLActionManager manager;

	public UIToolBar(iSQLActionManager manager) {
		this.manager = manager;
		addButtons();
	}

	protected abstract void addButtons();

	/**
	 * Adds a button for the action; it shows the action's icon with the text as its tool tip.
	 */
	protected JButton addButton(Action action) {
		JButton button = new JButton(action);
		configureButton(button, action);
		add(button);
		return button;
	}

	protected void configureButton(AbstractButton button, Action action) {
		button.setToolTipText((String) action.getValue(Action.NAME));
		button.setHideActionText(true);
		button.setFocusable(false);
	}
}
