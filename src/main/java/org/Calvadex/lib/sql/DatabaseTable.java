/*
 * Holds one table's definition and data: a map of columns keyed by upper-cased name, a Properties
 * bag with the table name and SQL options, and a two-dimensional array of cell values. Columns
 * must be added first, because setTableData immediately validates and converts every cell through
 * formatAllData, formatData and validateData, and records each problem as a text message in the
 * error list. The table can then write itself out as XML, as a CREATE TABLE statement, or as a
 * batch of parameterized INSERTs. The INSERT and CREATE column order, the row vectors and the XML
 * all follow the iteration order of columnKeys, which is a live view of the column map's keys once
 * a column has been added.
 */
package org.Calvadex.lib.sql;

import java.io.OutputStream;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

import org.Calvadex.isql.swing.tree.DataSetModel;

public class DatabaseTable implements Cloneable {

	/**
	 * Seeded with the current time and used only to generate a default table name.
	 */
	private static final Random RANDOM = new Random(System.currentTimeMillis());

	/**
	 * Primary key names are stored as given, not upper-cased, and a primary column added twice is
	 * listed twice; columnKeys starts as an empty Vector and becomes the map's key set view on the
	 * first addDatabaseColumn.
	 */
	private Collection primaryKeyNames = new Vector(0, 1), // Primary Key Column Names 
	columnKeys = new Vector(0, 1); // Column names

	/**
	 * Keyed by the upper-cased column name, so lookups through getDatabseColumn(String) ignore
	 * case, and a column whose name differs only in case replaces the earlier one.
	 */
	private Hashtable columns = new Hashtable(1); // Table Columns

	private Properties properties = new Properties(); // Model Properties

	/**
	 * Stays null until setTableData is called; getRowCount and the cell accessors need it set, and
	 * each row must be wide enough for every DataLocation index in use.
	 */
	private Object[][] tableData = null; // Table Data w/o column names

	/**
	 * Only grows, because nothing in this class removes messages, so hasErrors stays true once any
	 * cell has failed.
	 */
	private Collection errors = new Vector(0, 1); // Collection of Data Errors

	/**
	 * The entries are copied into this table's own Properties, so later changes to the map do not
	 * affect it; columns must be added separately.
	 */
	public DatabaseTable(Map props) {
		properties.putAll(props);
	}

	/**
	 * Creates a table with a random hexadecimal name.
	 */
	public DatabaseTable() {
		properties = new Properties();
		updateTableName(Long.toHexString(RANDOM.nextLong()));
	}

	void addDatabaseColumn(DatabaseColumn databaseColumn) {
		// Add this table column & replace any that already exist
		columns.put(databaseColumn.getName().toUpperCase(), databaseColumn);

		// Mark the primary keys of this table
		if (databaseColumn.isPrimaryKey())
			primaryKeyNames.add(databaseColumn.getName());

		// Pointing at the live key set keeps every iteration over columnKeys in step with the map
		// and replaces the initial empty Vector.
		columnKeys = columns.keySet();
	}

	public void addColumn(Map map) {
		addDatabaseColumn(new DatabaseColumn(map));
	}

	/**
	 * The array is stored by reference and formatted in place, so the caller's array sees the
	 * converted values and nulls; formatting uses only the columns present at this moment.
	 */
	void setTableData(Object[][] data) {
		tableData = (data);
		formatAllData();
	}

	public DatabaseColumn getDatabseColumn(String strColname) {
		return (DatabaseColumn) columns.get(strColname.toUpperCase());
	}

	/**
	 * The name is upper-cased to match the map key, and a null name throws inside the try and is
	 * ignored. Because columnKeys views the map, the column also drops out of the SQL and XML
	 * output.
	 */
	public void removeDatabaseColumn(String strColname) {
		try {
			columns.remove(strColname.toUpperCase());
			System.out.println("Removed " + strColname.toUpperCase());
		} catch (Exception noSuchColumnException) {
		}
	}

	public Object getTableObjectAt(int row, int col) {
		return (tableData[row][col]);
	}

	/**
	 * Empties only the column map, and with it the columnKeys view; the data, properties, errors
	 * and primary key names are kept.
	 */
	public synchronized void clear() {
		columns.clear();
	}

	public void setTableObjectAt(int row, int col, Object value) {
		tableData[row][col] = (value);
	}

	/**
	 * @return column count
	 */
	public int getColumnCount() {
		// Counts the defined columns, which can differ from the width of the data rows.
		return columns.size();
	}

	/**
	 * @return number of data rows
	 */
	public int getRowCount() {
		return tableData.length;
	}

	/**
	 * @return true if data is valid
	 */
	private boolean validateData(final DatabaseColumn column, final int row,
			final int col) {

		// Checks are chosen by data type, matched ignoring case. The null test comes before any
		// type test, and types with no branch here, such as decimal or String, fall through and
		// count as valid.
		try {
			String columnType = column.getDataType();
			Object value = getTableObjectAt(row, col);

			// Null is valid only in a nullable column
			if (null == value && column.isNullable()) {
				return true;
			} else if (null == value && !column.isNullable()) {
				addError(columnType + " Error @ [" + row + "," + col
						+ "]:(" + value + ") Is NULL In a Non-Nullable Column");

				return false;
			} else if (columnType.equalsIgnoreCase("character") || columnType.equalsIgnoreCase("varchar")) {
				// The length is measured after trimming whitespace and compared with the
				// precision, which defaults to 16. With auto-trim on, long values pass here and
				// are cut later in formatData. Example: precision 5 and " abcdefg " gives length
				// 7, which is an error.
				int maxLength = column.getIntProperty("precision", 16);

				boolean autotrim = column.getBooleanProperty("auto-trim", false);
				int valueLength = value.toString().trim().length();

				if (valueLength > maxLength && !autotrim) {

					addError(columnType + " Precision Error @ [" + row + ","
									+ col + "]:(" + value
									+ ") Exceeds Maximum Length Size of "
									+ valueLength + " By "
									+ Math.abs(valueLength - maxLength));
					return false;
				}

				return true;
			} else if (columnType.equalsIgnoreCase("timestamp")) {
				try {
					// Timestamp.valueOf accepts only the yyyy-mm-dd hh:mm:ss form with optional
					// fractional seconds.
					Timestamp.valueOf(value.toString());
					return true;
				} catch (Exception e) {
					addError(columnType + " Format Error @ [" + row + "," + col
							+ "]:(" + value + ") MalFormed TimeStamp Object");
					return false;
				}
			} else if (columnType.equalsIgnoreCase("Time")) {
				try {
					// The pattern, default K:mma, replaces the pattern of the default-locale time
					// format, and DateFormat.parse needs only the start of the text to match.
					SimpleDateFormat dbSDF = ((SimpleDateFormat) DateFormat
							.getTimeInstance());
					dbSDF.applyLocalizedPattern(column.getStringProperty("pattern", "K:mma"));
					dbSDF.parse(value.toString());
					return true;
				} catch (Exception e) {
					addError(columnType + " Format Error @ [" + row + "," + col
									+ "]:(" + value
									+ ") Was Not In the Following Time Pattern "
									+ column.getStringProperty("pattern", "K:mma"));
					return false;
				}
			} else if (columnType.equalsIgnoreCase("date")) {
				try {
					SimpleDateFormat dbSDF = ((SimpleDateFormat) DateFormat
							.getDateInstance());
					dbSDF.applyLocalizedPattern(column.getStringProperty("pattern",
									"MM/dd/yyyy"));
					dbSDF.parse(value.toString());
					return true;
				} catch (Exception e) {
					addError(columnType + " Format Error @ [" + row + "," + col
									+ "]:(" + value
									+ ") Was Not In the Following Date Pattern "
									+ column.getStringProperty("pattern",
											"MM/dd/yyyy"));
					return false;
				}
			} else if (columnType.equalsIgnoreCase("numeric")) {
				try {
					// The bounds default to the int range even though the value is parsed as a
					// double, so 3000000000 fails as above the maximum unless a max property is
					// set.
					double columMaxValue = column.getDoubleProperty("max",
							Integer.MAX_VALUE);
					double columMinValue = column.getDoubleProperty("min",
							Integer.MIN_VALUE);
					double tblvalue = Double.parseDouble(value.toString());

					if (tblvalue > columMaxValue || tblvalue < columMinValue) {
						addError(columnType + " Value Error @ [" + row + ","
										+ col + "]:(" + value + ") Exceededs "
										+ (tblvalue > columMaxValue ? "Maximum Value Of "
												+ columMaxValue
												: "Minimum Value of"
														+ columMinValue));
						return false;
					}
					return true;
				} catch (Exception e) {
					addError(columnType + " Format Error @ [" + row + "," + col
							+ "]:(" + value + ")");
					return false;
				}
			} else if (columnType.equalsIgnoreCase("float")) {
				try {
					float columMaxValue = column.getFloatProperty("max",
							Float.MAX_VALUE);
					float columMinValue = column.getFloatProperty("min",
							-Float.MAX_VALUE);
					// Only NumberFormatException is caught here; any other exception reaches the
					// outer catch and its generic message.
					float tblvalue = Float.parseFloat(value.toString());

					if (tblvalue > columMaxValue || tblvalue < columMinValue) {
						addError(columnType + " Value Error @ [" + row + ","
										+ col + "]:(" + value + ") Exceededs "
										+ (tblvalue > columMaxValue ? "Maximum Value Of "
												+ columMaxValue
												: "Minimum Value of"
														+ columMinValue));
						return false;
					}
					return true;
				} catch (NumberFormatException e) {
					addError(columnType + " Format Error @ [" + row + "," + col
							+ "]:(" + value + ")");
					return false;
				}
			} else if (columnType.equalsIgnoreCase("integer")) {
				try {
					// The value must be a String, and anything else throws ClassCastException,
					// which the outer catch reports. Everything from the first '.' on is cut, so
					// "12.9" is checked as 12 (truncated, not rounded).
					String tblvalue = ((String) value)
							.substring(
									0,
									(((String) value).indexOf('.') < 0 ? ((String) value)
											.length()
											: ((String) value).indexOf('.')));

					int columMaxValue = column.getIntProperty("max",
							Integer.MAX_VALUE);
					int columMinValue = column.getIntProperty("min",
							Integer.MIN_VALUE);
					int tableValue = Integer.parseInt(tblvalue);

					if (tableValue > columMaxValue
							|| tableValue < columMinValue) {
						addError(columnType + " Value Error @ [" + row + ","
										+ col + "]:(" + value + ") Exceededs "
										+ (tableValue > columMaxValue ? "Maximum Value Of "
												+ columMaxValue
												: "Minimum Value of"
														+ columMinValue));
						return false;
					}
					return true;

				} catch (NumberFormatException e) {
					addError(columnType + " Format Error @ [" + row + "," + col
							+ "]:(" + value + ")");
					return false;
				}
			}

		} catch (Exception e) {
			// Catches whatever the type checks did not, including a null data type, and reports it
			// with the cell's current value.
			addError("Exception Occured During Validation @ [" + row + ","
					+ col + "]:(" + getTableObjectAt(row, col) + ") Exception ::("
					+ e.toString() + ")");
			return false;
		}

		return true;
	}

	/**
	 * @return XML opening tag of this table
	 */
	public String toXMLString() {
		// Only the opening tag; writeXMLtoStream adds the columns and the closing tag.
		return " <Table name=\"" + getTableName() + "\">";
	}

	/**
	 * Walks columnKeys to the index-th name, so positions follow the map's key order, not
	 * insertion order. An index at or past the column count gives null, and a negative index gives
	 * the first column.
	 */
	public DatabaseColumn getDatabseColumn(int index) {
		Iterator colIterator = columnKeys.iterator();
		int counter = 0;
		while (counter < index && colIterator.hasNext()) {
			colIterator.next();
			counter++;
		}

		if (colIterator.hasNext())
			return getDatabseColumn((colIterator.next()).toString());
		return null;
	}

	public synchronized void updateTableName(String strTblName) {
		properties.setProperty("name", strTblName);
	}

	public synchronized void writeXMLtoStream(OutputStream stream,
			String encoding) throws Exception {

		// Each write encodes with the named charset, and an unknown name throws
		// UnsupportedEncodingException from this first write.
		stream.write((toXMLString() + "\n").getBytes(encoding));

		Iterator i = columnKeys.iterator();

		while (i.hasNext())
			stream.write(getDatabseColumn(i.next().toString()).toXMLString().getBytes(
							encoding));

		stream.write((" </Table>" + "\n").getBytes(encoding));
	}

	/**
	 * <P>
	 * Converts the table value to the column's data type, applying the
	 * column's default, padding, trimming and case rules
	 */
	private void formatData(DatabaseColumn col, int rowIndex, int colindex)
			throws Exception {

		SimpleDateFormat dbSDF = null;

		String colType;
		Object tblvalue;
		boolean isValid;

		try {

			colType = col.getDataType();
			tblvalue = getTableObjectAt(rowIndex, colindex);

			isValid = validateData(col, rowIndex, colindex);

		} catch (Exception e) {
			addError("Unknown Error Occured While Formatting Data @ ["
					+ rowIndex + "," + colindex + "]:(" + e.toString()
					+ ") Value Element = (" + getTableObjectAt(rowIndex, colindex) + ")");
			return;
		}

		// An invalid cell with no default in a nullable, non-key column is set to null. An invalid
		// cell with no default that is non-nullable or a primary key goes on to the conversions
		// below, which may throw to formatAllData.
		if (!isValid && !col.containsKey("default")
				&& col.isNullable()
				&& !col.isPrimaryKey()) {
			setTableObjectAt(rowIndex, colindex, null);
			return;
		}

		else if (colType.equalsIgnoreCase("String")||colType.equalsIgnoreCase("VARCHAR")) {
			// The default replaces the value as it is, skipping the padding, trimming and case
			// rules.
			if (!isValid && col.containsKey("default")) {
				setTableObjectAt(rowIndex, colindex, col
						.getStringProperty("default"));
				return;

			}

			// Padding runs only for type String. filler starts as precision copies of the pad
			// character, and the value overwrites one end: precision 5, pad '0' and value "42"
			// give "00042" with pad-left, otherwise "42000". The value is assumed to be no longer
			// than the precision.
			if (colType.equalsIgnoreCase("String")
					&& col.containsKey("pad-char")) {
				StringBuffer filler = new StringBuffer("");
				char padChar = col.getCharacterProperty("pad-char");

				for (int i = 0; i < col.getPrecision(); i++)
					filler.insert(i, padChar);

				if (col.getBooleanProperty("pad-left", false))
					filler.replace(filler.length()
							- ((String) tblvalue).length(), filler.length(),
							(String) tblvalue);
				else
					filler
							.replace(0, ((String) tblvalue).length(),
									(String) tblvalue);

				tblvalue = filler.toString();
			}

			// Runs after padding and cuts the string to the precision: "abcdefg" with precision 5
			// becomes "abcde".
			if (col.getBooleanProperty("auto-trim", false)
					&& col.getPrecision() < ((String) tblvalue).length()) {
				// Truncate String To Defined Maximum Size
				tblvalue = ((String) tblvalue).substring(0, col
						.getPrecision());
			}

			// first upper-cases the first letter and lower-cases the rest, so "hELLO" becomes
			// "Hello"; a one-character value is left alone.
			if (col.containsKey("case")) {
				if ((col.getStringProperty("case"))
						.equalsIgnoreCase("lower"))
					tblvalue = ((String) tblvalue).toLowerCase();
				else if ((col.getStringProperty("case"))
						.equalsIgnoreCase("upper"))
					tblvalue = ((String) tblvalue).toUpperCase();
				else if ((col.getStringProperty("case"))
						.equalsIgnoreCase("first")
						&& ((String) tblvalue).length() >= 2)
					tblvalue = Character
							.toUpperCase(((String) tblvalue).charAt(0))
							+ ((String) tblvalue).substring(1)
									.toLowerCase();
			}
			setTableObjectAt(rowIndex, colindex, tblvalue.toString());
		}

		else if (colType.equalsIgnoreCase("Time")) {
			// The default is read as milliseconds since the epoch; if it cannot be read as a long,
			// the current time is used.
			if (!isValid && col.containsKey("default")) {
				try {
					setTableObjectAt(rowIndex, colindex, new Time(col
							.getLongProperty("default")));

				} catch (Exception except) {
					setTableObjectAt(rowIndex, colindex, new Time(System
							.currentTimeMillis()));
				}

			} else {
				dbSDF = ((SimpleDateFormat) DateFormat
						.getTimeInstance());
				dbSDF
						.applyLocalizedPattern(col.getStringProperty(
								"pattern", "K:mma"));
				// A parse failure throws out to formatAllData and leaves the cell unchanged.
				setTableObjectAt(rowIndex, colindex,new Time((dbSDF.parse(tblvalue.toString())).getTime()));
			}
		} else if (colType.equalsIgnoreCase("TimeStamp")) {
			if (!isValid && col.containsKey("default")) {
				try {
					String timestampValue = col
							.getStringProperty("default");

					// "now", in any case, is replaced by the current time in the text form that
					// Timestamp.valueOf accepts.
					if (timestampValue.equalsIgnoreCase("now"))
						timestampValue = new Timestamp(System.currentTimeMillis()).toString();

					setTableObjectAt(rowIndex, colindex, Timestamp  .valueOf(timestampValue));
				} catch (Exception except) {
					setTableObjectAt(rowIndex, colindex, new Timestamp(System
							.currentTimeMillis()));
				}
			} else
				setTableObjectAt(rowIndex, colindex, Timestamp  .valueOf(tblvalue
						.toString()));
		}

		else if (colType.equalsIgnoreCase("Date")) {
			if (!isValid && col.containsKey("default")) {
				try {
					setTableObjectAt(rowIndex, colindex, new Date(col
							.getLongProperty("default")));
				} catch (Exception except) {
					setTableObjectAt(rowIndex, colindex, new Date(System
							.currentTimeMillis()));
				}
			} else {

				dbSDF = ((SimpleDateFormat) DateFormat
						.getDateInstance());
				dbSDF.applyLocalizedPattern(col.getStringProperty("pattern",
								"MM/dd/yyyy"));
				// Parsing yields a java.util.Date, while the default path stores a java.sql.Date,
				// so the cell's class depends on which path ran.
				setTableObjectAt(rowIndex, colindex, dbSDF.parse(tblvalue.toString()));
			}
		}

		else if (colType.equalsIgnoreCase("float")) {

			// A default that is not a number makes Float.valueOf throw, and formatAllData records
			// the failure.
			if (!isValid && col.containsKey("default"))
				setTableObjectAt(rowIndex, colindex, Float
						.valueOf(col.getStringProperty("default")));

			else
				setTableObjectAt(rowIndex, colindex, Float.valueOf(tblvalue.toString()));
		}

		else if (colType.equalsIgnoreCase("numeric")
				|| colType.equalsIgnoreCase("decimal")) {
			if (!isValid && col.containsKey("default"))
				setTableObjectAt(rowIndex, colindex, Double
						.valueOf(col.getStringProperty("default")));
			else
				setTableObjectAt(rowIndex, colindex, Double.valueOf(tblvalue.toString()));
		}

		else if (colType.equalsIgnoreCase("integer")) {
			if (!isValid && col.containsKey("default"))
				setTableObjectAt(rowIndex, colindex, Integer
						.valueOf(col.getStringProperty("default")));
			else // as validated, the part from the first '.' on is dropped
				setTableObjectAt(rowIndex, colindex, Integer.valueOf(tblvalue.toString().replaceFirst("\\..*", "")));
		}

	}

	/**
	 * @return number of inserted rows, or -1 on failure
	 */
	public int prepareToDatabase(DatabaseConnection dbConn) {

		// One SQL type per column, filled in the same columnKeys order that rowAsVector uses, so
		// values and types line up with the placeholders.
		int[] sqlTypes = new int[getColumnCount()]; // Class Types

		int updateCount = 0;

		int counter = 0;

		boolean append = getBooleanProperty("append", false);

		StringBuffer prepStmt = new StringBuffer("INSERT INTO "
				+ getTableName() + " (");

		Iterator columnNameKeys = columnKeys.iterator();

		while (columnNameKeys.hasNext()) {

			DatabaseColumn dbColum = getDatabseColumn(columnNameKeys
					.next().toString());
			sqlTypes[counter++] = dbColum.getSQLType();

			prepStmt.append((dbColum.getName()) + ",");
		}

		// Turns the trailing comma into the closing parenthesis, so columns A and B give "INSERT
		// INTO T (A,B) VALUES (?,?)". With no columns there is no comma, and setCharAt(-1) throws
		// before the try.
		prepStmt.setCharAt(prepStmt.toString().lastIndexOf(','), ')');
		prepStmt.append(" VALUES (");

		for (int i = 0; i < getColumnCount(); i++)
			prepStmt.append("?,");

		prepStmt.setCharAt(prepStmt.toString().lastIndexOf(','), ')');

		String strtblSql = prepStmt.toString();
		try {

			// Unless the append property is "true", all existing rows are deleted before the
			// inserts.
			if (!append) {
				DatabaseConnection.logEvent("Deleting All "
						+ getTableName() + " Data");
				dbConn.executeUpdate("DELETE FROM " + getTableName()
						+ " ");
			}

			// Insert Data Into Database
			for (int i = 0; i < getRowCount(); i++)
				updateCount += dbConn.executePreparedUpdateStatement(strtblSql,
								rowAsVector(i), sqlTypes);

			// postupdate holds statements separated by ';', run one by one after the inserts;
			// StringTokenizer skips empty pieces.
			if (properties.containsKey("postupdate")) {
				StringTokenizer statements = new StringTokenizer(
						getStringProperty("postupdate"), ";", false);
				while (statements.hasMoreTokens())
					dbConn.executeUpdate(statements.nextToken());
			}

			// The sum of the per-row insert counts; any exception, including one from the DELETE
			// or postupdate statements, returns -1 instead.
			return updateCount;
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * The row's values in the order of columnKeys, each taken from its column's DataLocation (or
	 * its own position when it has none). Returns null on any failure, for example a row shorter
	 * than the column count.
	 */
	private Vector rowAsVector(int row) {
		try {
			Vector retVal = new Vector(getColumnCount(), 0);
			Iterator keys = columnKeys.iterator();
			for (int i = 0; i < getColumnCount(); i++)
				retVal.addElement(tableData[row][getDatabseColumn(keys.next().toString()).getIntProperty("DataLocation", i)]);

			return retVal;
		} catch (Exception e) {
			return null;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#clone()
	 */
	public Object clone() {
		// Only properties and the column map, with its names, carry over. DatabaseColumn objects
		// are shared, and data, errors and primary key names start empty in the copy.
		DatabaseTable retVal = new DatabaseTable(properties);

		retVal.columns = (Hashtable) columns.clone();
		// The copy's key view must come from its own map, or the copy would list the original
		// table's columns.
		retVal.columnKeys = retVal.columns.keySet();

		return retVal;
	}

	/**
	 * @return SQL String
	 */
	public String getSQLCreateString() {
		StringBuffer tblSQL = new StringBuffer("CREATE TABLE " + getTableName()
				+ " ( ");
		Iterator colNameIterator = columnKeys.iterator();
		while (colNameIterator.hasNext()) {
			tblSQL.append(" "
					+ getDatabseColumn((colNameIterator.next()).toString())
							.toString() + ",");
		}
		// Removes the last comma; with no columns it removes the space after "(" instead, giving
		// "CREATE TABLE T ( )".
		tblSQL.deleteCharAt((tblSQL.length() - 1));
		tblSQL.append(" )");
		return tblSQL.toString();
	}

	public void createTableOnDatabase(DatabaseConnection conn) {
		try {

			// Any table with the same name is dropped first, and a failing DROP, such as when no
			// table exists, is ignored.
			try {
				// Attempt To Erase Table
				conn.executeUpdate("DROP TABLE " + getTableName());

			} catch (Exception e) {
			}

			// A negative result from the CREATE returns here, so the permissions and postCreate
			// statements run only after it.
			if (conn.executeUpdate(getSQLCreateString()) < 0)
				return;

			DatabaseConnection.log("Successfully Created "
					+ getTableName());

			// Both properties hold ';'-separated statements, and permissions run before
			// postCreate. An exception in any statement ends the method with a logged message.
			if (properties.containsKey("permissions")) {
				StringTokenizer statements = new StringTokenizer(
						getStringProperty("permissions", ""), ";", false);
				while (statements.hasMoreTokens())
					conn.executeUpdate(statements.nextToken());
			}

			if (properties.containsKey("postCreate")) {
				StringTokenizer statements = new StringTokenizer(
						getStringProperty("postCreate", ""), ";", false);
				while (statements.hasMoreTokens())
					conn.executeUpdate(statements.nextToken());
			}

		} catch (Exception e) {
			DatabaseConnection.logEvent("Exception Occured While Creating Database Table :: "
					+ e.toString());
		}
	}

	/**
	 * <P>
	 * Formats All Table Column Data To Its Proper Format Specification
	 */
	private synchronized void formatAllData() {
		// An exception in a cell leaves that cell as it was and is added to the error list; the
		// row's other columns are still formatted.
		for (int i = 0; (i < getRowCount()); i++) {
			Iterator colIterator = columnKeys.iterator();
			while (colIterator.hasNext()) {
				try {
					DatabaseColumn col = getDatabseColumn((colIterator.next())
							.toString());
					// Only columns with a DataLocation property are formatted, and that index
					// picks the data column; rowAsVector instead falls back to the column's
					// position when the property is missing.
					int dataLoc = col.getIntProperty("DataLocation", -1);
					if (dataLoc >= 0) {
						formatData(col, i, dataLoc);
					}
				} catch (Exception e) {
					addError("Format Error @ Row " + i + ":(" + e + ")");
				}
			}

		}

	}

	public DefaultMutableTreeNode toTreeNode(int nodeType) {

		// FILTER_PROPS (4) suppresses properties and FILTER_COLUMN (2) columns, but either bit also
		// makes the node childless. Children appear only when neither bit is set: 0 gives both lists,
		// while 2, 4 or 6 give a leaf.
		boolean addChildren = !((nodeType & DataSetModel.FILTER_PROPS) == DataSetModel.FILTER_PROPS) && !((nodeType & DataSetModel.FILTER_COLUMN) == DataSetModel.FILTER_COLUMN);

		DefaultMutableTreeNode retval = new DefaultMutableTreeNode(getTableName(), addChildren);

		if (!(((nodeType & DataSetModel.FILTER_PROPS) == DataSetModel.FILTER_PROPS)) && addChildren) {
			// Add Properties
			Enumeration properyKeys = properties.keys();
			while (properyKeys.hasMoreElements()) {
				String prop = properyKeys.nextElement().toString();
				retval
						.add(new DefaultMutableTreeNode(prop
								+ " :: "
								+ properties.getProperty(prop), false));
			}

		}
		if (!(((nodeType & DataSetModel.FILTER_COLUMN) == DataSetModel.FILTER_COLUMN)) && addChildren) {
			// Add Table Columns
			Enumeration columns = getDatabaseColumns();
			while (columns.hasMoreElements()) {
				// Each column builds its own subtree from the same nodeType.
				retval.add(((DatabaseColumn) columns.nextElement())
						.toTreeNode(nodeType));
			}
		}
		return retval;
	}

	private boolean getBooleanProperty(String property) {
		return getBooleanProperty(property, false);
	}

	private boolean getBooleanProperty(String property, boolean defaultValue) {
		// Boolean.valueOf is true only for the text "true", in any case, so any other value reads
		// as false.
		return Boolean.valueOf(properties.getProperty(property, defaultValue
				+ ""));
	}

	/**
	 * @return Integer Representation of the property
	 */
	private int getIntProperty(String property, int default_Value) {
		// A non-numeric property value throws NumberFormatException; the Integer is unboxed to
		// int.
		return Integer.valueOf(properties.getProperty(property, default_Value
				+ ""));
	}

	private int getIntProperty(String property) {
		return getIntProperty(property, Integer.MIN_VALUE);
	}

	/**
	 * @return object property
	 */
	private String getStringProperty(String property, String defaultValue) {
		return properties.getProperty(property, defaultValue);
	}

	/**
	 * @return object property
	 */
	private String getStringProperty(String property) {
		// A missing key yields the four-letter text "null", not a null reference, which is why
		// prepareToDatabase checks containsKey first.
		return getStringProperty(property, "null");
	}

	/**
	 * @return Table Name
	 */
	public String getTableName() {
		return getStringProperty("name", "UNDEFINED_TABLE_NAME");
	}

	/**
	 * @return list of column names
	 */
	public Enumeration getColumnNames() {
		// The keys are the upper-cased names, not the names as the columns were added.
		return (columns.keys());
	}

	/**
	 * @return Collection of Database Columns
	 */
	public Enumeration getDatabaseColumns() {
		return (columns.elements());
	}

	/**
	 * @return true if this table has data errors... false otherwise
	 */
	public boolean hasErrors() {
		return !errors.isEmpty();
	}

	private void addError(String msg) {
		errors.add(msg);
	}

}
