/*
 * Holds a JDBC result set in a Swing table model with two switchable views: the rows of the
 * result, and a table of its column metadata. setData reads the ResultSet once, converting each
 * value by its SQL type and recording a Java class per column. Beforehand it builds the metadata
 * view by calling, through reflection, each suitable ResultSetMetaData method for every result
 * column. showMetaData and showResultSetData swap which stored pair of vectors backs the inherited
 * dataVector and columnIdentifiers. getColumnClass and sort follow whichever view is active, and
 * sort reorders rows in place on one column through RowComparator.
 */
package org.Calvadex.isql.swing.table;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

import org.Calvadex.isql.util.iSQLUtilites;
import org.Calvadex.lib.sql.DatabaseConnection;

/**
 * After setData, the inherited dataVector and columnIdentifiers refer to the stored vectors
 * themselves, not to copies, so changes to those vectors show directly in the table.
 */
public class ResultSetTableModel extends DefaultTableModel implements Sortable {
    /**
     * Returned by isCellEditable for every cell, so editing is all or nothing.
     */
    private boolean isEditable = false;
	/**
	 * Picks which stored pair backs the table and which class list getColumnClass reads; setData
	 * sets it back to false.
	 */
	private boolean isShowingMetaData = false;

	private String SQLSource = "";

    /**
     * Java class per result column, indexed from 0, so JDBC column i sits at i - 1; clearTable
     * does not empty it.
     */
    private Vector mColumnClasses = new Vector(0, 1);
    /**
     * Boxed return class per metadata column, taken from the first result column, or String where
     * the driver method threw.
     */
    private Vector mMetaClasses = new Vector(0, 1);
    /**
     * Metadata rows: one row per result column, one entry per kept ResultSetMetaData method.
     */
    private Vector mMetaDataStore = new Vector(0, 1);
    /**
     * Kept method names, rewritten as titles without the get prefix once all values are read.
     */
    private Vector mMetaDataColumns = new Vector(0, 1);
    /**
     * Result rows, each its own Vector cloned from the reused row buffer.
     */
    private Vector mResultSetRef = new Vector(0, 1);
    private Vector mResultSetColumnsRef = new Vector(0, 1);

    /** Creates new ResultSetTableModel */
    public ResultSetTableModel() {
    }

    public ResultSetTableModel(ResultSet set, String SQL) {
        this();
        setData(set, SQL);
    }

    /**
     * Reads from whichever view is shown, so in the metadata view it returns a metadata row.
     */
    public Object[] getRow(int row) {
        return ((Vector) dataVector.get(row)).toArray();
    }

    public String toString() {
        return SQLSource;
    }

    /**
     * Swaps references only, so toggling views needs no new query; the flag makes a repeated call
     * do nothing.
     */
    public synchronized void showMetaData() {
        if (!isShowingMetaData) {
            synchronized (dataVector) {
                dataVector = mMetaDataStore;

                synchronized (columnIdentifiers) {
                    columnIdentifiers = mMetaDataColumns;
                }

				isShowingMetaData = true;

                // A structure change is fired because the two views differ in column count and
                // names.
                fireTableStructureChanged();
            }
        }
    }

    /**
     * Mirror of showMetaData, pointing the table back at the stored result rows and names.
     */
    public synchronized void showResultSetData() {
        if (isShowingMetaData) {
            synchronized (dataVector) {
                dataVector = mResultSetRef;

                synchronized (columnIdentifiers) {
                    columnIdentifiers = mResultSetColumnsRef;
                }

				isShowingMetaData = false;

                fireTableStructureChanged();
            }
        }
    }

    /**
     * Reads the metadata store whatever view is shown; row is the result column from 0, col the
     * metadata column.
     */
    public Object getMetaValue(int row, int col) {
        Vector r = (Vector) mMetaDataStore.get(row);

        return r.get(col);
    }

    /**
     * Searches the current view's names, so in the metadata view it matches titles such as
     * ColumnName; Vector.indexOf gives -1 when absent.
     */
    public int getIndexOfColumnName(String ColumnName) {
        return columnIdentifiers.indexOf(ColumnName);
    }

    public synchronized void setData(ResultSet set, String SQL) {
        // The stored vectors are emptied before refilling, and since dataVector may be one of
        // them, the table shows nothing until setDataVector at 315.
        clearTable();

        try {
            SQLSource = SQL;

            ResultSetMetaData rsmd = set.getMetaData();
            int ColumnCount = rsmd.getColumnCount();

            // Metadata is copied before rows are read, so both views come from the same
            // ResultSetMetaData.
            copyMetaDataStore(rsmd);

            for (int c = 1; c <= ColumnCount; c++) {
                mResultSetColumnsRef.add(rsmd.getColumnName(c));
            }

            int rowNum = 1;
            // One buffer is reused for every record and cloned at 305.
            Vector Row = new Vector(ColumnCount, 0);

            // Sizing first lets set(i - 1) work; setSize keeps old entries or pads with null.
            mColumnClasses.setSize(ColumnCount);

            // rowNum starts at 1, so classes are recorded only while reading the first record;
            // with zero rows this call records none.
            while (set.next()) {
                Row.clear();

                for (int i = 1; i <= rsmd.getColumnCount(); i++) {
                    int type = rsmd.getColumnType(i);

                    try {
                        // Each branch adds one element, and so does the catch at 280, which keeps
                        // Row index i - 1 matched to column i for the NULL check below.
                        switch (type) {
                        case java.sql.Types.BIT:

                            if (rowNum == 1) {
                                mColumnClasses.set(i - 1, Boolean.class);
                            }

                            Row.add(new Boolean(set.getBoolean(i)));

                            break;

                        case java.sql.Types.BIGINT:

                            if (rowNum == 1) {
                                mColumnClasses.set(i - 1, Long.class);
                            }

                            Row.add(new Long(set.getLong(i)));

                            break;

                        case java.sql.Types.LONGVARBINARY:
                        case java.sql.Types.VARBINARY:

                            if (rowNum == 1) {
                                mColumnClasses.set(i - 1, String.class);
                            }

                            // The bytes are decoded with the platform default charset; a null byte
                            // array throws, leaves "" via 280, and the NULL check then puts null.
                            Row.add(new String(set.getBytes(i)));

                            break;

                        case java.sql.Types.TINYINT:

                            if (rowNum == 1) {
                                mColumnClasses.set(i - 1, Short.class);
                            }

                            Row.add(new Short(set.getShort(i)));

                            break;

                        case java.sql.Types.TIME:

                            if (rowNum == 1) {
                            	mColumnClasses.set(i - 1, java.sql.Time.class);
                            }

                            Row.add(set.getTime(i));

                            break;

                        case java.sql.Types.TIMESTAMP:

                            if (rowNum == 1) {
                                mColumnClasses.set(i - 1, java.sql.Timestamp.class);
                            }

                            Row.add(set.getTimestamp(i));

                            break;

                        case java.sql.Types.DATE:

                            if (rowNum == 1) {
                                mColumnClasses.set(i - 1, java.sql.Date.class);
                            }

                            Row.add(set.getDate(i));

                            break;

                        case java.sql.Types.BLOB:

                            if (rowNum == 1) {
                                mColumnClasses.set(i - 1, java.sql.Blob.class);
                            }

                            Row.add(set.getBlob(i));

                            break;

                        case java.sql.Types.CLOB:

                            if (rowNum == 1) {
                                mColumnClasses.set(i - 1, java.sql.Clob.class);
                            }

                            Row.add(set.getClob(i));

                            break;

                        case java.sql.Types.INTEGER:

                            if (rowNum == 1) {
                                mColumnClasses.set(i - 1, Integer.class);
                            }

                            Row.add(new Integer(set.getInt(i)));

                            break;

                        case java.sql.Types.VARCHAR:
                        case java.sql.Types.CHAR:
                        case java.sql.Types.LONGVARCHAR:

                            if (rowNum == 1) {
                                mColumnClasses.set(i - 1, String.class);
                            }

                            String s = set.getString(i);

                            if (s != null) {
                                // Trailing padding from CHAR columns is removed; null stays null.
                                s = s.trim();
                            }

                            Row.add(s);

                            break;

                        case java.sql.Types.DOUBLE:
                        case java.sql.Types.DECIMAL:
                        case java.sql.Types.NUMERIC:
                        case java.sql.Types.REAL:

                            if (rowNum == 1) {
                                mColumnClasses.set(i - 1, Double.class);
                            }

                            Row.add(new Double(set.getDouble(i)));

                            break;

                        case java.sql.Types.FLOAT:

                            // JDBC's FLOAT is double precision
                            if (rowNum == 1) {
                                mColumnClasses.set(i - 1, Double.class);
                            }

                            Row.add(new Double(set.getDouble(i)));

                            break;

                        case java.sql.Types.REF:

                            if (rowNum == 1) {
                                mColumnClasses.set(i - 1, java.sql.Ref.class);
                            }

                            Row.add(set.getRef(i));

                            break;

                        default:

                            if (rowNum == 1) {
                                mColumnClasses.set(i - 1, Object.class);
                            }

                            Row.add(set.getObject(i));

                            break;
                        }
                    } catch (java.lang.Throwable t) {
                        // A failing getter leaves an empty string so later columns keep their
                        // positions.
                        Row.addElement("");
                    }

                    // an SQL NULL replaces the value just added
                    try {
                        // Primitive getters such as getInt return 0 or false for NULL, so without
                        // this check a NULL integer would show as 0.
                        if (set.wasNull()) {
                            if (DatabaseConnection.getDebugOn()) {
                                System.out.println(iSQLUtilites.getString(
                                        "Value_Was_Null",
                                        new String[] {
                                            Integer.toString(rowNum),
                                            Integer.toString(i)
                                        }));
                            }

                            Row.set(i - 1, null);
                        }
                    } catch (Throwable t) {
                        if (DatabaseConnection.getVerboseOn()) {
                            iSQLUtilites.HandleException(t, null,
                                DatabaseConnection.getDebugOn());
                        }
                    }
                }

                // The shallow clone keeps this record when Row is cleared for the next one.
                mResultSetRef.add(Row.clone());

                rowNum++;
            }

            rsmd = null;
            Row = null;

            // the new result is what is shown, even when the metadata was shown before
            isShowingMetaData = false;
            // setDataVector makes the model use these two vectors themselves, which lets the show
            // methods and clearTable work on the same objects.
            setDataVector(mResultSetRef, mResultSetColumnsRef);
        } catch (Exception e) {
            // On an exception setDataVector is skipped, so rows read so far stay in mResultSetRef
            // but the view is not reset to them.
            e.printStackTrace();
        }
    }

    /**
     * Clears only the vectors currently shown; after setData these are one stored pair, so the
     * hidden view keeps its contents.
     */
    public synchronized void reset() {
        columnIdentifiers.clear();
        dataVector.clear();
        fireTableStructureChanged();
    }

    /**
     * Empties both views' stored vectors; the class lists are kept and rewritten by the next
     * setData.
     */
    public synchronized void clearTable() {
        columnIdentifiers.clear();
        dataVector.clear();
        mMetaDataColumns.clear();
        mMetaDataStore.clear();
        mResultSetRef.clear();
        mResultSetColumnsRef.clear();

        fireTableStructureChanged();
    }

    /**
     * Any failure, such as an index past the recorded classes, falls back to String.
     */
    public Class getColumnClass(int Column) {
        try {
            if (isShowingMetadata()) {
                return (Class) mMetaClasses.get(Column);
            } else {
                return (Class) mColumnClasses.get(Column);
            }
        } catch (Exception e) {
            return String.class;
        }
    }

    public boolean isShowingMetadata() {
        return isShowingMetaData;
    }

    public boolean isCellEditable(int row, int col) {
        return isEditable;

    }

    /**
     * Allows (true) or stops the editing of the cells.
     */
    public void setEditable(boolean flag) {
        isEditable = flag;
    }

    public synchronized void sort(int column, boolean asc) {
        // This first value is replaced by the branch below.
        Object[] arr = mResultSetRef.toArray(new Vector[0]);

        if (isShowingMetadata()) {
            arr = mMetaDataStore.toArray(new Vector[0]);
        } else {
            arr = mResultSetRef.toArray(new Vector[0]);
        }

        try {
            Object lock = null;

            if (isShowingMetadata()) {
                lock = mMetaDataStore;
            } else {
                lock = mResultSetRef;
            }

            // Sorting a copy under the lock of the active vector; Arrays.sort on objects is
            // stable, so rows RowComparator counts as equal, such as Blob values that are not
            // Comparable, keep their order.
            synchronized (lock) {
                Arrays.sort(arr, new RowComparator(column, asc));
            }

            // The same Vector objects are refilled rather than replaced, because dataVector refers
            // to them.
            if (isShowingMetadata()) {
                mMetaDataStore.clear();
                mMetaDataStore.addAll(Arrays.asList(arr));
            } else {
                mResultSetRef.clear();
                mResultSetRef.addAll(Arrays.asList(arr));
            }

            // Only data changes; the columns stay the same.
            fireTableDataChanged();
        } catch (Throwable t) {
        }
    }

    @SuppressWarnings("unchecked")
    private void copyMetaDataStore(ResultSetMetaData rsmd) {
        if (rsmd == null) {
            return;
        }

        try {
            mMetaDataStore.clear();
            mMetaDataColumns.clear();

            final int lColumnCount = rsmd.getColumnCount();
            final Vector rowVector = new Vector(lColumnCount, 0);

            Class c = rsmd.getClass();
            // getMethods returns the public methods, inherited ones included, in no particular
            // order, so metadata column order can differ between runs.
            final Method[] methods = c.getMethods();
            final Class[] pTypes = { int.class };
            final Object[] p = new Object[1];

            for (int i = 0; i < methods.length; i++) {
                final Class lReturnType = methods[i].getReturnType();
                final String n = methods[i].getName();

                // isXXX methods are left out
                if ((n.startsWith("get") || (!n.startsWith("is")))
                        && (lReturnType.isPrimitive() ||
                        lReturnType.getName().endsWith("String")) &&
                        methods[i].getParameterTypes().length == 1 &&
                        methods[i].getParameterTypes()[0].equals(int.class)) {
                    mMetaDataColumns.add(n);
                }
            }

            mMetaClasses.setSize(mMetaDataColumns.size());

            for (int j = 1; j <= lColumnCount; j++) {
                // JDBC columns count from 1; the single argument array is reused for every call.
                p[0] = new Integer(j);

                for (int i = 0; i < mMetaDataColumns.size(); i++) {
                    try {
                        final Method m = c.getMethod(mMetaDataColumns.get(i)
                                                                     .toString(),
                                pTypes);
                        final String name = m.getName();

                        if (name.startsWith("get") || (!name.startsWith("is"))) {
                            rowVector.add(m.invoke(rsmd, p));

                            // Classes are taken from the first result column only.
                            if (j == 1) {
                                Class r = m.getReturnType();

                                // Primitive return types are boxed because JTable chooses
                                // renderers by class, and values from invoke come back as wrapper
                                // objects.
                                if (r.isPrimitive()) {
                                    if (r == Boolean.TYPE) {
                                    	r = Boolean.class;
                                    } else if (r == Float.TYPE) {
                                        r = Float.class;
                                    } else if (r == Integer.TYPE) {
                                        r = Integer.class;
                                    } else if (r == Short.TYPE) {
                                        r = Short.class;
                                    } else if (r == Long.TYPE) {
                                        r = Long.class;
                                    } else if (r == Double.TYPE) {
                                        r = Double.class;
                                    } else if (r == Character.TYPE) {
                                        r = Character.class;
                                    } else if (r == Byte.TYPE) {
                                    	r = Byte.class;
                                    } else if (r == Void.TYPE) {
                                    	r = Void.class;
                                    }
                                }

                                mMetaClasses.set(i, r);
                            }
                        }
                    } catch (InvocationTargetException e) {
                        rowVector.add(iSQLUtilites.getString("Not_Supported"));
                        mMetaClasses.set(i, String.class);
                    }
                }

                // Cloned so clearing the buffer keeps this row.
                mMetaDataStore.add(rowVector.clone());

                rowVector.clear();
            }

            // column titles drop the "get" prefix
            for (int i = 0; i < mMetaDataColumns.size(); i++) {
                // Titles are rewritten only after all calls, because getMethod at 440 needs the
                // full method names.
                String n = mMetaDataColumns.elementAt(i).toString();

                if (n.startsWith("get")) {
                    n = n.substring(3);

                    mMetaDataColumns.setElementAt(n, i);
                }
            }
        } catch (Throwable t) {
            // Rows built before the failure stay in the store.
            iSQLUtilites.HandleException(t,
                iSQLUtilites.getString("ResultsetMetaData_Error"), true);
        }
    }
}
