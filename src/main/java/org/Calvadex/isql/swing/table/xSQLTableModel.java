package org.Calvadex.isql.swing.table;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * This class extends the DefaultTableModel javax.swing.table class and provides a
 * general way to display data objects in table form. Some of the data that this
 * table model can display are the following:<br>
 * <ol>
 * <li>java.util.Properties</li>
 * <li>java.util.Hashtable</li>
 * <li>java.sql.ResultSet</li>
 * <li>java.sql.SQLWarning</li>
 * </ol>
 * This class uses a special TableColumnModel implementation that gives every
 * column a minimum width.
 **/


public class xSQLTableModel extends DefaultTableModel {
	
	/**
	 * Values reported by getDataSetType; a model built with no data stays TYPE_UNKNOWN.
	 */
	public static final int TYPE_PROPERTIES = 0;
	public static final int TYPE_HASHTABLE = 1;
	public static final int TYPE_RESULTSET = 2;
	public static final int TYPE_UNKNOWN = 3;
	public static final int TYPE_SQLWARNING = 4;	
	private boolean editable = false;
	private boolean resultSetColumnsAsRow = false;
	private int dataSetType = TYPE_UNKNOWN;
	
	public xSQLTableModel (ResultSet r) {
		super();
		this.setData (r);
	}

	
	public xSQLTableModel (SQLWarning sqe) {
		super ();
		this.setData (sqe);
	}

	public xSQLTableModel (Properties p) {
		super();
		this.setData (p);
	}

	public xSQLTableModel (Hashtable table) {
		super ();
		this.setData (table);
	}

	public xSQLTableModel () {
		super ();
	}
	
	public int getModelDataType () {
		return this.dataSetType;
	}

	public void setData (SQLWarning sqe) {
		this.setData (sqe, false);
	}

	public int getDataSetType () {
		return this.dataSetType;
	}

	/**
	 * With append false the table is reset and given three columns; with append true the existing
	 * columns are kept and rows are added. A null warning adds no row.
	 */
	public void setData (SQLWarning sqe, boolean append) {
		dataSetType = TYPE_SQLWARNING;

		if (!append) {
			this.clearTable ();
			this.addColumn ("Error Code");
			this.addColumn ("SQL State");
			this.addColumn ("Error Message");
		}
		SQLWarning e = sqe;
		if (e == null) return;
		Object[] row = new Object[3];
		row[0] = e.getErrorCode () + "";
		row[1] = e.getSQLState () + "";
		row[2] = e.getMessage ();
		// The first warning gives its own row, and so does each later warning in the chain.
		this.addRow (row);
		e = e.getNextWarning ();
		do {
			if (e == null) break;
			try {
				SQLException s = e;
				if (s != null) {
						row = new Object[3];
						row[0] = s.getErrorCode () + "";
						row[1] = s.getSQLState () + "";
						row[2] = s.getMessage ();
						this.addRow (row);
				}
			}catch (Exception ex) {}
		} while ((e = e.getNextWarning ()) != null);
	}

	public void setData (Hashtable table) {
		this.clearTable ();
		dataSetType = TYPE_HASHTABLE;
		
		this.addColumn ("Key");
		this.addColumn ("Value");
		final Enumeration keys = table.keys ();
		while (keys.hasMoreElements ()) {
			// Keys are shown as their toString text; the value is looked up by the key itself.
			Object k = keys.nextElement ();
			String key = new String (k.toString ());
			this.addRow (new Object[] {key, table.get (k)});
		}
		this.fireTableRowsUpdated (0, this.getRowCount ());
	}

	/**
	 * Column 0 becomes the key and column 1 the value. A null cell ends the copy; rows read before
	 * it are kept.
	 */
	public Properties getTableAsProperties () {
		Properties p = new Properties ();
		try {
			for (int i = 0; i < getRowCount (); i++) {
				p.setProperty (getValueAt (i, 0).toString (), getValueAt (i, 1).toString ());
			}
		}catch (Exception e) {
		}
		return p;
	}

	public void setData (Properties properties) {
		this.clearTable ();
		dataSetType = TYPE_PROPERTIES;
		
		this.addColumn ("Property");
		this.addColumn ("Value");
		final Enumeration keys = properties.keys ();
		while (keys.hasMoreElements ()) {
			String key = new String (keys.nextElement ().toString ());
			this.addRow (new Object[] {key, properties.getProperty (key)});
		}
		this.fireTableRowsUpdated (0, this.getRowCount ());
	}

	public synchronized void allowEditing (boolean b) {
		this.editable = b;
	}

	/**
	 * After transposing, each displayed row is one column of the result. The model then has two
	 * columns, giving 2 - 1 = 1, the single result row.
	 */
	public int getTrueRowCount () {
		if (dataSetType == TYPE_RESULTSET && resultSetColumnsAsRow) {
			return this.getColumnCount () - 1;
		} else {
			return super.getRowCount ();
		}
	}

	public void setData (ResultSet results) {
		this.clearTable ();
		dataSetType = TYPE_RESULTSET;
		
		ResultSetMetaData metaData;
		try {
			metaData = results.getMetaData ();
			for (int i = 1; i <= metaData.getColumnCount (); i++)
				this.addColumn (metaData.getColumnName (i));
			Vector row = new Vector (metaData.getColumnCount (), 0);
			String value;
			while (results.next ()) {
				row.clear ();
				for (int i = 1; i <= metaData.getColumnCount (); i++) {
					// SQL NULL is shown as the text "null"; other values are trimmed.
					row.addElement ((value = results.getString (i)) == null ? "null" : value.trim ());
				}
				// addRow keeps the vector it is given, so the reused row vector is cloned; without
				// the clone every row would share the last row's values.
				this.addRow ((Vector) row.clone ());
			}
			row = null;
			value = null;
			System.gc ();
			// Runs after all rows are read, so only a result with exactly one row is transposed.
			this.optimizeResultSetView ();
			Runtime.getRuntime ().runFinalization ();
		}catch (Exception e) {
			// the rows read so far stay; the console tells why the rest are missing (a null
			// result set only clears the table)
			if (results != null) System.out.println (e);
		}
	}

	/**
	 * This method optimizes the display of data: when the result set holds a
	 * single row with multiple columns, each column is shown as a row of
	 * identifier and value, which greatly improves the readability of the data
	 */
	public synchronized void optimizeResultSetView () {
		if ((this.getRowCount () == 1) && (this.getDataSetType () == TYPE_RESULTSET)) {
			// Both are copied before clearTable, which empties dataVector and columnIdentifiers in
			// place.
			Vector data = (Vector) ((Vector) this.dataVector.get (0)).clone ();
			Vector columnNames = (Vector) columnIdentifiers.clone ();
			this.clearTable ();
			resultSetColumnsAsRow = true;
						
			// clearTable reset the type to TYPE_UNKNOWN; getTrueRowCount checks TYPE_RESULTSET
			// alongside resultSetColumnsAsRow.
			dataSetType = TYPE_RESULTSET;
			this.addColumn ("Column Identifier");
			this.addColumn ("Column Value");
			Enumeration c = columnNames.elements ();
			Enumeration d = data.elements ();
			// Example: a row (7, "abc") under columns ID and NAME becomes the rows ID | 7 and NAME
			// | "abc".
			while (c.hasMoreElements ())
				this.addRow (new Object[] {c.nextElement (), d.nextElement ()});
			this.fireTableRowsUpdated (0, this.getRowCount ());
			data = null;
			columnNames = null;
			c = null;
			d = null;
			System.gc ();
			System.runFinalization ();
		}
	}

	/**
	 * Returns a new column model on every call; each column added to it gets a minimum width of 35
	 * pixels.
	 */
	public TableColumnModel getColumnModel () {
		return new xSQLColumnModel ();
	}

	protected class xSQLColumnModel extends DefaultTableColumnModel {
		public xSQLColumnModel () {
			super ();
		}

		public void addColumn (TableColumn column) {
			column.setMinWidth (35);
			super.addColumn (column);
		}

	}

	public synchronized void clearTable () {
		// Resets the transposed flag and the type so the next setData starts from a blank state.
		resultSetColumnsAsRow = false;
		dataSetType = TYPE_UNKNOWN;
		columnIdentifiers.clear ();
		dataVector.clear ();
		fireTableStructureChanged ();
			// reclaim the memory of the discarded rows
		System.gc ();
		Runtime.getRuntime ().runFinalization ();
	}

	/**
	 * One flag covers every cell; it is false until allowEditing(true).
	 */
	public boolean isCellEditable (int row, int column) {
		return editable;
	}

}
