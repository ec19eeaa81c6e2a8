/*
 * Builds the vertical, fixed result-set toolbar from the manager's actions. It keeps the first
 * three buttons so the row/column delete, view toggle and lock actions can be swapped in place.
 * Each swap reapplies configureButton, which reloads the icon named by the action's ICON_NAME
 * value.
 */
package org.Calvadex.isql.swing;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.SwingConstants;

import org.Calvadex.isql.swing.action.iSQLAction;
import org.Calvadex.isql.swing.action.iSQLActionManager;
import org.Calvadex.isql.util.iSQLUtilites;
import org.Calvadex.lib.swing.UIToolBar;

public class iSQLResultSetToolBar extends UIToolBar {

	/**
	 * Filled in addButtons; the update methods fail if they are called before that.
	 */
	JButton btnColRowDelete;
	
	JButton btnViewToggle;
	
	JButton btnLockToggle;

	public iSQLResultSetToolBar(iSQLActionManager manager) {
		super(manager);
		setOrientation(SwingConstants.VERTICAL);
		setFloatable(false);
	}

	/**
	 * Unlike the two toggle methods, there is no null check here; the action is handed straight to
	 * setAction.
	 */
	public void updateRowColumnDeleteAction(Action action) {
		btnColRowDelete.setAction(action);
		configureButton(btnColRowDelete,action);
	}

	public void toggleLockAction(Action action) {
		if (action == null)
			return;
		btnLockToggle.setAction(action);
		configureButton(btnLockToggle,action);
	}

	public void toggleResultSetViewAction(Action action) {
		if (action == null)
			return;
		btnViewToggle.setAction(action);
		configureButton(btnViewToggle,action);
	}

	/* (non-Javadoc)
	 * @see org.Calvadex.lib.swing.UIToolBar#addButtons()
	 */
	@Override
	protected void addButtons() {
		// Each getComponent index assumes the toolbar was empty and that addButton appends exactly
		// one JButton, so the first three buttons sit at indexes 0, 1 and 2.
		addButton(manager.getAction("24"));
		btnColRowDelete = (JButton)getComponent(0);
		addButton(manager.getAction("33"));
		btnViewToggle = (JButton)getComponent(1);
		addButton(manager.getAction("35"));
		btnLockToggle = (JButton)getComponent(2);
		addButton(manager.getAction("12"));
		addButton(manager.getAction("34"));
		// The glue follows the orientation so that it fills the remaining length after the buttons
		// either way.
		if (getOrientation() == SwingConstants.VERTICAL) {
			add(Box.createVerticalGlue());
		} else {
			add(Box.createHorizontalGlue());
		}
	}
	
	@Override
	protected void configureButton(AbstractButton button, Action action) {
		super.configureButton(button, action);
		  if (action instanceof iSQLAction){
		  	try {
		  		String s = (String)action.getValue("ICON_NAME");
		  		button.setIcon(iSQLUtilites.loadToolbarIconResource(s));
		  	} catch (Exception e) { ; }
		  }
	}
}
