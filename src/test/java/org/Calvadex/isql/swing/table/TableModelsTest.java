/*
 * Exercises the Swing table models against an in-memory H2 database and hand-built JDBC objects,
 * checking row counts, column classes and cell values after each change. The result-set model is
 * sorted, switched into its metadata view and back, and then reloaded while the metadata view is
 * up. The warning and key-value models are checked for the rows they build from their input and
 * for the change events they fire when cleared or replaced.
 */
package org.Calvadex.isql.swing.table;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.SQLWarning;
import java.util.Vector;

import org.Calvadex.H2;
import org.Calvadex.lib.sql.DatabaseConnection;
import org.junit.jupiter.api.Test;

class TableModelsTest {

	@Test
	void resultSetModelHoldsSortsAndShowsMetaData() throws Exception {
		DatabaseConnection dbc = H2.connect("model");
		dbc.executeUpdate("CREATE TABLE t (id INT, name VARCHAR(10))");
		dbc.executeUpdate("INSERT INTO t VALUES (2, 'b'), (1, 'a'), (3, 'c')");
		// The model for the single SELECT is taken from index 0 of the vector that executeQuery
		// returns.
		Vector models = dbc.executeQuery("SELECT id, name FROM t", rs -> new ResultSetTableModel(rs, "SELECT"));
		ResultSetTableModel model = (ResultSetTableModel) models.get(0);
		assertEquals(3, model.getRowCount());
		// Column classes follow the result types: INT reads back as Integer and VARCHAR as String.
		assertEquals(Integer.class, model.getColumnClass(0));
		assertEquals(String.class, model.getColumnClass(1));
		// Sorting id ascending puts id 1 first; sorting name descending then puts 'c' first.
		model.sort(0, true);
		assertEquals(Integer.valueOf(1), model.getValueAt(0, 0));
		model.sort(1, false);
		assertEquals("c", model.getValueAt(0, 1));

		// The metadata view has one row per result column, so two rows here. The ColumnName column
		// is found by name, and row 1 reads NAME because H2 reports unquoted identifiers in upper
		// case.
		model.showMetaData();
		assertTrue(model.isShowingMetadata());
		assertEquals(2, model.getRowCount());
		int nameColumn = model.getIndexOfColumnName("ColumnName");
		assertEquals("NAME", model.getValueAt(1, nameColumn));
		// Going back to the data keeps the last sort, so row 0 still holds 'c'.
		model.showResultSetData();
		assertEquals(3, model.getRowCount());
		assertEquals("c", model.getValueAt(0, 1));

		// a new result loaded while the metadata shows is shown itself
		model.showMetaData();
		model.setData(dbc.getQueryResult("SELECT name, id FROM t ORDER BY id"), "again");
		assertFalse(model.isShowingMetadata());
		// The new query lists name first, so column 0 is now String, and the metadata view again
		// has one row per column.
		assertEquals(String.class, model.getColumnClass(0));
		model.showMetaData();
		assertEquals(2, model.getRowCount());
	}

	@Test
	void warningModelListsTheWholeChain() {
		SQLWarning first = new SQLWarning("first", "01000", 1);
		first.setNextWarning(new SQLWarning("second", "01001", 2));
		// setNextWarning appends to the end of the chain, so this call links the third warning
		// after the second rather than replacing it, giving three entries.
		first.setNextWarning(new SQLWarning("third", "01002", 3));
		SQLWarningTableModel model = new SQLWarningTableModel();
		model.setData(first, false);
		assertEquals(3, model.getRowCount());
		// Column 1 holds the SQL state, and row 2 is the third warning.
		assertEquals("01002", model.getValueAt(2, 1));
		assertEquals("second", model.getWarningMessageForRow(1));
		// The one-element array lets the lambda count events. Clearing with null must leave no
		// rows and fire exactly one event.
		int[] events = new int[1];
		model.addTableModelListener(e -> events[0]++);
		model.setData(null, false);
		assertEquals(0, model.getRowCount());
		assertEquals(1, events[0]);

		// The same chain given to xSQLTableModel also makes one row per warning, with the message
		// in column 2.
		xSQLTableModel rows = new xSQLTableModel(first);
		assertEquals(3, rows.getRowCount());
		assertEquals("second", rows.getValueAt(1, 2));
		assertEquals("third", rows.getValueAt(2, 2));
		rows.addTableModelListener(e -> events[0]++);
		// The cast selects the ResultSet overload of setData. A null result clears the rows and
		// fires one event, which takes the shared counter from 1 to 2.
		rows.setData((java.sql.ResultSet) null);
		assertEquals(0, rows.getRowCount());
		assertEquals(2, events[0]);
	}

	@Test
	void keyValueModelsGiveTheValuesTheyHold() {
		// A one-entry hashtable gives a single row with its value in column 1.
		java.util.Hashtable numbers = new java.util.Hashtable();
		numbers.put(7, "seven");
		assertEquals("seven", new xSQLTableModel(numbers).getValueAt(0, 1));

		java.sql.DriverPropertyInfo mode = new java.sql.DriverPropertyInfo("mode", "fast");
		mode.choices = new String[] { "fast", "safe" };
		java.sql.DriverPropertyInfo user = new java.sql.DriverPropertyInfo("user", null);
		xPropertyTable properties = new xPropertyTable(new java.sql.DriverPropertyInfo[] { mode, user });
		// getTableAsProperties returns each value keyed by its property name.
		assertEquals("fast", properties.getTableAsProperties().getProperty("mode"));
		javax.swing.JTable table = new javax.swing.JTable(properties);
		// Given a null cell value at row 1, the choice editor shows an empty text field.
		java.awt.Component editor = properties.getChoiceEditor().getTableCellEditorComponent(table, null, false, 1, 2);
		assertEquals("", ((javax.swing.JTextField) editor).getText());

		// The blank row is inserted before the listener is attached, so replacing the data with an
		// empty table reports one DELETE event and nothing else.
		TableWizardModel columns = new TableWizardModel();
		columns.insertBlankRow(0);
		java.util.List<Integer> changes = new java.util.ArrayList<>();
		columns.addTableModelListener(e -> changes.add(e.getType()));
		columns.setData(new org.Calvadex.lib.sql.DatabaseTable());
		assertEquals(java.util.List.of(javax.swing.event.TableModelEvent.DELETE), changes);
	}
}
