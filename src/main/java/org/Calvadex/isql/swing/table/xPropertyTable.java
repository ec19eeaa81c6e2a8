package org.Calvadex.isql.swing.table;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.sql.DriverPropertyInfo;
import java.util.EventObject;
import java.util.Properties;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

/**
 * This class extends a javax.swing.table.DefaultTableModel and is designed to
 * work with specific JDBC driver setup parameters.
 * What this results in is a table that you can use for viewing
 * properties data or that may accept an event handler attached to the JTable
 * method in which case, the table will be used to create a java.util.Properties
 * object used to connect to the driver.
 **/
public class xPropertyTable extends DefaultTableModel {

	/**
	 * Row i describes data[i]; the choice editor looks entries up by row index, so rows must stay
	 * in array order.
	 */
	protected DriverPropertyInfo[] data;

	public xPropertyTable(DriverPropertyInfo[] info) {
		super();
		this.data = info;
		this.setColumnIdentifiers(new Object[] { "isRequired ?", "Property", "Choices" });
		for (int i = 0; i < info.length; i++) {
			// The value column starts out holding each property's current value; its choices stay
			// in data for the editor.
			addRow(new Object[] { new Boolean(info[i].required), info[i].name, info[i].value });
		}
	}

	/**
	 * Sets the table data to the data described by the passed in properties
	 */
	public void setProperties(Properties p) {
		// Every value cell is overwritten; a property missing from p becomes "", not null.
		for (int i = 0; i < getRowCount(); i++) {
			setValueAt(p.getProperty(getValueAt(i, 1).toString(), ""), i, 2);
		}
	}

	public synchronized Properties getTableAsProperties() {
		Properties p = new Properties();
		try {
			for (int i = 0; i < getRowCount(); i++) {
				try {
					// Values blank after trimming are left out, but the untrimmed text is stored.
					// A null cell throws inside, and only that row is skipped.
					if (getValueAt(i, 2).toString().trim().length() > 0) {
						p.setProperty(getValueAt(i, 1).toString(), getValueAt(i, 2).toString());
					}
				} catch (NullPointerException e) {
				}
			}
		} catch (Exception e) {
		}
		return p;
	}

	/**
	 * Returns a new editor on each call.
	 */
	public DefaultCellEditor getChoiceEditor() {
		return new ChoiceRenderer();
	}

	public boolean hasRequiredData() {
		try {
			for (int i = 0; i < getRowCount(); i++) {
				try {
					// Only a null value counts as missing, so the "" written by setProperties
					// passes. A row with a null required flag is skipped.
					if (((Boolean) getValueAt(i, 0)).booleanValue() && getValueAt(i, 2) == null) {
						return false;
					}
				} catch (NullPointerException e) {
				}
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Swaps its delegate on every edit: a combo box for a property with choices, a text field
	 * otherwise.
	 */
	class ChoiceRenderer extends DefaultCellEditor {

		private final xPropertyTable owner;

		public ChoiceRenderer() {
			super(new JComboBox());
			this.owner = xPropertyTable.this;
		}

		private void setComboDelegate(final JComboBox box) {
			delegate = new EditorDelegate() {
				public void setValue(Object value) {
					box.setSelectedItem(value);
				}
				public Object getCellEditorValue() {
					return box.getSelectedItem();
				}
				// A drag does not select the cell; any other event does.
				public boolean shouldSelectCell(EventObject o) {
					if (o instanceof MouseEvent) {
						return ((MouseEvent) o).getID() != MouseEvent.MOUSE_DRAGGED;
					}
					return true;
				}
			};
		}
		private void setFieldDelegate(final JTextField field) {
			delegate = new EditorDelegate() {
				public void setValue(Object value) {
					// an empty cell edits as empty text
					field.setText(value == null ? "" : value.toString());
				}
				public Object getCellEditorValue() {
					return field.getText();
				}
				public boolean shouldSelectCell(EventObject o) {
					if (o instanceof MouseEvent) {
						return ((MouseEvent) o).getID() != MouseEvent.MOUSE_DRAGGED;
					}
					return true;
				}
			};
		}

		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			try {
				boolean hasChoices = owner.data[row].choices.length >= 0;
				// a property without choices throws here and falls back to a text field
				if (hasChoices) {
					JComboBox box = new JComboBox(owner.data[row].choices);
					box.addActionListener(delegate);
					// Not editable, so only the driver's listed choices can be picked.
					box.setEditable(false);
					box.setSelectedItem(value);
					box.setMaximumRowCount(3);
					setComboDelegate(box);
					editorComponent = box;
				}

				return super.getTableCellEditorComponent(table, value, isSelected, row, column);
			} catch (Exception e) {
				JTextField field = new JTextField(value == null ? "" : value.toString());
				setFieldDelegate(field);
				field.addActionListener(delegate);
				editorComponent = field;
				return super.getTableCellEditorComponent(table, value, isSelected, row, column);
			}
		}
	}

	public Class getColumnClass(int columnIndex) {
		switch (columnIndex) {
			case (0) :
				return Boolean.class;
			case (2) :
				return String[].class;
			default :
				return String.class;
		}
	}

	/**
	 * Returns true only for the value column; the other cells are not editable.
	 */
	public boolean isCellEditable(int row, int col) {
		// the only editable cells are the values
			if (col == 2)
				return true;
		return false;
	}
}
