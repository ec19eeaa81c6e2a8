/*
 * Builds the history toolbar shown by the query console from the manager's actions, with six
 * buttons on the left and three pushed to the far end by glue. Each iSQLAction button gets its
 * icon loaded from the ICON_NAME value.
 */
package org.Calvadex.isql.swing;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Box;

import org.Calvadex.isql.swing.action.iSQLAction;
import org.Calvadex.isql.swing.action.iSQLActionManager;
import org.Calvadex.isql.util.iSQLUtilites;
import org.Calvadex.lib.swing.UIToolBar;

public class iSQLCommandToolBar extends UIToolBar {

	@Override
	protected void addButtons() {
		addButton(manager.getAction("21"));
		addButton(manager.getAction("19"));
		addButton(manager.getAction("18"));
		addButton(manager.getAction("17"));
		addButton(manager.getAction("20"));
		addButton(manager.getAction("22"));
		// Takes up the free space, so the three buttons added after it sit at the opposite end of
		// the bar.
		add(Box.createHorizontalGlue());
		addButton(manager.getAction("16"));
		addButton(manager.getAction("14"));
		addButton(manager.getAction("15"));
	}


	public iSQLCommandToolBar(iSQLActionManager manager) {
		super(manager);
		setFloatable(false);
	}

	@Override
	protected void configureButton(AbstractButton button, Action action) {
		  super.configureButton(button, action);
		  // Runs after the base setup, so a loaded icon replaces the one the base class set; a
		  // failed load leaves the base icon in place.
		  if (action instanceof iSQLAction){
		  	try {
		  		String s = (String)action.getValue("ICON_NAME");
		  		button.setIcon(iSQLUtilites.loadToolbarIconResource(s));
		  	} catch (Exception e) { ; }
		  }
	}
}
