package org.Calvadex.isql.swing.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;

/**
 * An action of the client. It carries its id (ACTION_COMMAND_KEY), the text menus show
 * ("Default"; for a service, the service's name) and its icon (ICON_NAME); firing it hands an
 * event with its id as command, and itself as source, to the program's one action handler.
 */
public class iSQLAction extends AbstractAction {

	private static ActionListener handler;

	public iSQLAction(String name) {
		super(name);
		putValue("Default", name);
	}

	/**
	 * Sets the handler every action hands its events to.
	 */
	public static void setHandler(ActionListener listener) {
		handler = listener;
	}

	public void actionPerformed(ActionEvent e) {
		if (handler != null)
			handler.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, (String) getValue(ACTION_COMMAND_KEY), e.getModifiers()));
	}
}
