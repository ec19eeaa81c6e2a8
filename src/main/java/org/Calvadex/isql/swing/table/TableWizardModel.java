package org.Calvadex.isql.swing.table;

import java.sql.DatabaseMetaData;
import java.util.Enumeration;
import java.util.Random;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.table.DefaultTableModel;

import org.Calvadex.lib.sql.DatabaseColumn;
import org.Calvadex.lib.sql.DatabaseConnection;
import org.Calvadex.lib.sql.DatabaseTable;

/**
 * This class extends DefaultTableModel and provides some special operations
 * for the TableWizard screen. A TabelWizardModel object defines the data and accompanying
 * actions for each DataBaseColumn object associated with a DatabaseTable object to which you
 * wish to createOrAlter a SQL table with. This model is designed for use with JTable object used
 * in the TableWizard screen.
 **/
public class TableWizardModel extends DefaultTableModel {

	private Random random = new Random(System.currentTimeMillis());

	/**
	 * Column order is fixed: getDatabaseColumnForRow and getColumnClass address cells by these
	 * indices, 0 to 8.
	 */
	String[] columnHeader = new String[] { "Column Name", "Data Type", "Precision", "Scale", "Not Null", "Unique", "Default", "Primary Key", "Check" };
	private JComboBox typeComboBox;

	/**
	 * Starts with no rows and nine columns, the same count as columnHeader, whose names then
	 * replace the defaults.
	 */
	public TableWizardModel() {
		super(0, 9);
		setColumnIdentifiers(columnHeader);
	}

	/**
	 * Removes the rows only, telling the listeners; the column headers stay.
	 */
	public synchronized void clearTable() {
		setRowCount(0);
		System.gc();
		Runtime.getRuntime().runFinalization();
	}

	/**
	 * Clears the table defines the dataas described by the table
	 * param. If a column doesn't have a key defined matching those
	 * used below the default value for that property is defined as null.
	 *
	 * @param table org.Calvadex.lib.sql.DatabaseTable
	 */
	public synchronized void setData(DatabaseTable table) {
		clearTable();
		Enumeration columns = table.getDatabaseColumns();
		int i = 0;
		DatabaseColumn column;

		while (columns.hasMoreElements()) {
			column = (DatabaseColumn) columns.nextElement();
			try {
				// "Not Null" holds the negation of isNullable, and getDatabaseColumnForRow negates
				// it back. A key the column lacks leaves a null cell, which that method skips, so
				// the key stays absent on the way back. Precision and scale are stored as text.
				insertRow(i++, new Object[] {
					column.containsKey("name") ? column.getName() : null,
					column.containsKey("type") ? column.getDataType().toUpperCase() : null,
					column.containsKey("precision") ? column.getPrecision() + "" : null,
					column.containsKey("scale") ? column.getScale() + "" : null,
					column.containsKey("isNullable") ? new Boolean(!column.isNullable()) : null,
					column.containsKey("isUnique") ? new Boolean(column.isUnique()) : null,
					column.containsKey("default") ? column.getProperty("default") : null,
					column.containsKey("isPrimary") ? new Boolean(column.isPrimaryKey()) : null,
					column.containsKey("check") ? column.getProperty("check") : null });
			} catch (Exception e) {
			}
		}
	}

	/**
	 * @return The DatabaseColumn associated with this row of data.
	 */
	public DatabaseColumn getDatabaseColumnForRow(int row) {
		// Builds a new column from one row; the model keeps no link to the DatabaseColumn it was
		// loaded from.
		DatabaseColumn c = new DatabaseColumn();
		Object o;
		for (int i = 0; i < columnHeader.length; i++) {
			o = getValueAt(row, i);
			if (o != null) {
				switch (i) {
					case (0) :
						c.setStringProperty("name", o.toString());
						break;
					case (1) :
						c.setStringProperty("type", o.toString());
						break;
					case (2) :
						c.setStringProperty("precision", o.toString());
						break;
					case (3) :
						c.setStringProperty("scale", o.toString());
						break;
					// Example: a checked "Not Null" cell (true) becomes isNullable false. The cell
					// must hold a Boolean.
					case (4) :
						c.setBooleanProperty("isNullable", !((Boolean) o).booleanValue());
						break;
					// Unique and primary key go back as the strings "true" or "false", not as
					// booleans.
					case (5) :
						c.setStringProperty("isUnique", o.toString());
						break;
					case (6) :
						c.setStringProperty("default", o.toString());
						break;
					case (7) :
						c.setStringProperty("isPrimary", o.toString());
						break;
					case (8) :
						c.setStringProperty("check", o.toString());
						break;
					default :
						break;
				}

			}
		}
		return c;
	}

	public void insertBlankRow(int i) {
		// The random hex name keeps new rows from sharing a name; a negative long gives sixteen
		// digits, e.g. -1 gives "ffffffffffffffff".
		Object[] row = new Object[] { Long.toHexString(random.nextLong()), "", null, null, new Boolean(false), new Boolean(false), null, new Boolean(false), null };
		// An index past the last row makes insertRow throw; the row is then appended at the end
		// instead.
		try {
			insertRow(i, row);
		} catch (ArrayIndexOutOfBoundsException e) {
			// added to the end of the list
			addRow(row);
			fireTableRowsInserted(0, 0);

		}
	}

	public DefaultCellEditor getSQLTypeEditor(DatabaseMetaData meta) {
		try {
			// Type names come from the driver's TYPE_NAME column; any failure falls back to the
			// fixed list below.
			typeComboBox = new JComboBox(DatabaseConnection.getSingleColumn(meta.getTypeInfo(), "TYPE_NAME"));
		} catch (Exception e) {
			typeComboBox = new JComboBox(new String[] { "CHARACTER", "BIGINT", "VARCHAR", "VARCHAR2", "NUMERIC", "INTEGER", "FLOAT", "BIGINT", "SMALLINT", "TINYINT", "BIT", "DATE", "TIME", "TIMESTAMP" , "CLOB", "BLOB"});
		}
		// Editable so a type missing from the list can still be typed. Each call replaces the
		// typeComboBox field.
		typeComboBox.setEditable(true);
		typeComboBox.setMaximumRowCount(5);
		typeComboBox.setPopupVisible(false);
		return new DefaultCellEditor(typeComboBox);
	}


	public Class getColumnClass(int columnIndex) {
		switch (columnIndex) {
			// JTable has no default renderer or editor for java.sql.Types, so these cells use the
			// ones for Object unless one is registered for this class.
			case(1):
				return java.sql.Types.class;
			case(4):
			case(5):
			case(7):
				return Boolean.class;
			case(2):
			case(3):
				return Integer.class;
			default:
			return String.class;
		}
	}
}
