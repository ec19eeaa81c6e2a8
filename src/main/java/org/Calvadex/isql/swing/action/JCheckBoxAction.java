package org.Calvadex.isql.swing.action;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;

import org.Calvadex.isql.util.SQLConf;

/**
 * Shows or hides a toolbar: the file ("0"), history ("1") or result set ("2") one. The check box
 * state is stored as the toolbar's ToolBar.*.visible setting, then the action handler gets the
 * command "ToolBar" and the id.
 */
public class JCheckBoxAction extends iSQLAction {

	private static final String[] TOOLBARS = {"File", "History", "ResultSet"};

	private String toolbar;

	public JCheckBoxAction(String label, String id) {
		super(label);
		toolbar = id;
		putValue(ACTION_COMMAND_KEY, "ToolBar" + id);
	}

	public void actionPerformed(ActionEvent e) {
		boolean visible = ((AbstractButton) e.getSource()).isSelected();
		SQLConf.getInstance().setBooleanProperty("ToolBar." + TOOLBARS[Integer.parseInt(toolbar)] + ".visible", visible);
		super.actionPerformed(e);
	}
}
