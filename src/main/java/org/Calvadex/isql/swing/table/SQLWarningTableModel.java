package org.Calvadex.isql.swing.table;

import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

import org.Calvadex.isql.util.iSQLUtilites;

/********************************************************************************************************
 * Table model for displaying warnings within a JTable.
 ***********************************************************************************************************/
public class SQLWarningTableModel extends DefaultTableModel {
	/**
	 * Headers are looked up once when the class loads, so later locale changes do not reach them.
	 */
	private static final Object[] ColumnHeaders = {
		iSQLUtilites.getString("SQL_Warning_Code"),
		iSQLUtilites.getString("SQL_Warning_State")
	};

    /* the actual messages are stored here*/
    private Vector WarningLookup = new Vector();

    /** Creates new SQLWarningTableModel */
    public SQLWarningTableModel() {
		super(ColumnHeaders, 0);
	}

    /**
     * Message for table row r. WarningLookup is kept index-aligned with the rows. An out-of-range
     * r or a null message gives null.
     */
    public String getWarningMessageForRow(int r) {
        try {
            return WarningLookup.elementAt(r).toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns false.  This is the default implementation for all cells.
     * @param row  the row being queried
     * @param column the column being queried
     * @return false
     */
    public boolean isCellEditable(int row, int column) {
        return false;

    }

    /**
     * With append false the table is cleared first, even when Warning is null.
     */
    public void setData(SQLWarning Warning, boolean append) {
        if (!append) {
			clearTable();
		}

        SQLWarning warn = Warning;
        SQLException e = null;

        if (warn == null) {
			return;
		}

        // A null SQL state is shown as "".
        addRow(new Object[] {
                    Integer.valueOf(warn.getErrorCode()),
                    warn.getSQLState() == null ? "" : warn.getSQLState()
                });
        WarningLookup.add(warn.getLocalizedMessage());

        while ((warn = warn.getNextWarning()) != null) {
            try {
                // each further warning of the chain is one row
                if ((e = warn) != null) {
                    addRow(new Object[] {
                                Integer.valueOf(e.getErrorCode()),
                                e.getSQLState() == null ? "" : e.getSQLState()
                            });

                    WarningLookup.add(e.getLocalizedMessage());
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Rows and messages are cleared together so their indexes stay aligned.
     */
    public synchronized void clearTable() {
        dataVector.clear();
        WarningLookup.clear();
        fireTableDataChanged();

        System.runFinalization();
    }
}
