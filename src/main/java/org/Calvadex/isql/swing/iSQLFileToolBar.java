/*
 * Builds the file toolbar from the manager's actions in two groups split by a separator, and loads
 * each iSQLAction button's icon from its ICON_NAME value. It is floatable unless the base class
 * changes that, since nothing here turns floating off.
 */
package org.Calvadex.isql.swing;

import javax.swing.AbstractButton;
import javax.swing.Action;

import org.Calvadex.isql.swing.action.iSQLAction;
import org.Calvadex.isql.swing.action.iSQLActionManager;
import org.Calvadex.isql.util.iSQLUtilites;
import org.Calvadex.lib.swing.UIToolBar;

public class iSQLFileToolBar extends UIToolBar {

	@Override
	protected void addButtons() {
		// An exception from any lookup stops the loop of additions, so buttons added before it
		// stay and the later ones are left out.
		try {
			addButton(manager.getAction("39"));
			addButton(manager.getAction("0"));
			addButton(manager.getAction("1"));
			addButton(manager.getAction("5"));
			addButton(manager.getAction("6"));
			addButton(manager.getAction("2"));
			addSeparator();
			addButton(manager.getAction("3"));
			addButton(manager.getAction("4"));
			addButton(manager.getAction("7"));
			addButton(manager.getAction("8"));
			addButton(manager.getAction("30"));
			addButton(manager.getAction("27"));
		} catch (Exception e) { ; }
	}

	public iSQLFileToolBar(iSQLActionManager manager) {
		super(manager);
	}

	protected void configureButton(AbstractButton button, Action action) {
		  super.configureButton(button, action);
		  // Only iSQLAction instances carry an ICON_NAME key here; other actions keep the icon the
		  // base class gave them.
		  if (action instanceof iSQLAction){
		  	try {
		  		String s = (String)action.getValue("ICON_NAME");
		  		button.setIcon(iSQLUtilites.loadToolbarIconResource(s));
		  	} catch (Exception e) { ; }
		  }
	}
}
