/*
 * A table of the client's actions that iSQLActionManager turns into Action objects. Each row
 * holds, by index, the id, the label, the icon base name and a KeyStroke or null.
 */
package org.Calvadex.isql.swing.action;

import javax.swing.KeyStroke;

import org.Calvadex.isql.util.keyStrokeDefs;

/**
 * The client's actions: id (its ACTION_COMMAND_KEY), the text menus show, the icon name and the
 * accelerator, if any.
 */
public interface iSQLActionConstants {

	/**
	 * Ctrl+Enter runs the query (action "17").
	 */
	public static final KeyStroke CMD_EXECSQL_ACCEL = keyStrokeDefs.CTRL_ENTER;

	/**
	 * Ids are strings with gaps (10, 13, 23, 26, 28 and 38 are absent), so actions are found by
	 * id, never by row. Icon names repeat: "Refresh" is used for 2 and 31, and "MetaData" for 4
	 * and 33. Row order sets the splash's progress count.
	 */
	public static final Object[][] ISQLACTIONS = {
		{"0", "Load History", "Open", keyStrokeDefs.CTRL_O},
		{"1", "Save History", "Save", keyStrokeDefs.CTRL_S},
		{"2", "Change Catalog", "Refresh", null},
		{"3", "Table Wizard", "TableWizard", null},
		{"4", "Meta-Data Browser", "MetaData", null},
		{"5", "Preferences", "Preferences", keyStrokeDefs.CTRL_P},
		{"6", "Connection Information", "Information", null},
		{"7", "Import Services", "Import", null},
		{"8", "Clear Console", "ClearConsole", null},
		{"9", "Exit", "Exit", null},
		{"11", "Run SQL Batch File", "Batch", null},
		{"12", "Export Table as XML", "Export", null},
		{"14", "Commit", "Commit", null},
		{"15", "Rollback", "Rollback", null},
		{"16", "Auto-Commit On/Off", "AutoCommit", null},
		{"17", "Execute", "Play", CMD_EXECSQL_ACCEL},
		{"18", "Clear Query", "Delete", null},
		{"19", "Previous Query", "Back", keyStrokeDefs.ALT_UP},
		{"20", "Next Query", "Forward", keyStrokeDefs.ALT_DOWN},
		{"21", "First Query", "First", keyStrokeDefs.CTRL_SHIFT_UP},
		{"22", "Last Query", "Last", keyStrokeDefs.CTRL_SHIFT_DOWN},
		{"24", "Delete Row(s)", "RowDelete", null},
		{"25", "Delete Column", "ColumnDelete", null},
		{"27", "Driver Properties", "DriverProperties", null},
		{"29", "About", "About", keyStrokeDefs.F1},
		{"30", "Clear Warnings", "ClearWarnings", null},
		{"31", "Reload Services", "Refresh", keyStrokeDefs.F5},
		{"32", "Show Result Set", "ResultSet", null},
		{"33", "Show Meta-Data", "MetaData", null},
		{"34", "Clear Results", "ClearResults", null},
		{"35", "Unlock", "Unlock", null},
		{"36", "Lock", "Lock", null},
		{"37", "Driver Information", "Driver", null},
		{"39", "Disconnect", "Disconnect", null},
	};
}
