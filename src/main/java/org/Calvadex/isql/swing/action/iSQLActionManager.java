package org.Calvadex.isql.swing.action;

import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.Calvadex.isql.swing.iSQLSplash;

/**
 * Builds the actions of ISQLACTIONS and keeps them by id. Every action hands its events to the
 * given handler.
 */
public class iSQLActionManager {

	private Hashtable actions = new Hashtable();

	/**
	 * @param splash shows how many actions are built so far; may be null
	 */
	public iSQLActionManager(ActionListener handler, iSQLSplash splash) {
		iSQLAction.setHandler(handler);
		for (int i = 0; i < iSQLActionConstants.ISQLACTIONS.length; i++) {
			Object[] definition = iSQLActionConstants.ISQLACTIONS[i];
			iSQLAction action = new iSQLAction((String) definition[1]);
			action.putValue(Action.ACTION_COMMAND_KEY, definition[0]);
			action.putValue(Action.SHORT_DESCRIPTION, definition[1]);
			action.putValue("ICON_NAME", definition[2]);
			if (definition[3] != null)
				action.putValue(Action.ACCELERATOR_KEY, definition[3]);
			actions.put(definition[0], action);
			if (splash != null)
				splash.updateProgress(i + 1, (String) definition[1]);
		}
	}

	public Action getAction(String id) {
		return (Action) actions.get(id);
	}

	/**
	 * The 16 pixel icon NAME16.EXT, or null when there is none.
	 */
	public Icon getSmallIcon(String name, String ext) {
		java.net.URL url = iSQLActionManager.class.getResource("/org/Calvadex/isql/icons/" + name + "16." + ext);
		return url == null ? null : new ImageIcon(url);
	}
}
