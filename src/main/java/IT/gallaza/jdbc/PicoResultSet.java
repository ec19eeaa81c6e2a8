/*
 * Reads the rows of an executed ODBC statement handle one at a time and serves them through the
 * JDBC getters. The constructor reads the column count and a description array for each column.
 * next fetches a row and pulls every column with SQLGetData into a byte[] per column. Every getter
 * goes through value, which checks state and records NULL for wasNull; text then hex-encodes
 * binary data or decodes the rest with odbcApi's charSet, and the numeric and date getters parse
 * that text. Closing either drops the handle or only closes its cursor, depending on ownsHandle.
 */
package IT.gallaza.jdbc;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

/**
 * The rows of a query or catalog call, read forward from an ODBC statement handle. Each row is
 * fetched whole (SQLFetch, then SQLGetData for each column) and the getters convert its text.
 */
public class PicoResultSet implements java.sql.ResultSet {
	/**
	 * The statement that ran the query. next reads its maxRows and getStatement returns it; it is
	 * null for a catalog call.
	 */
	protected PicoStatement	statement;
	protected PicoDbApi		odbcApi;
	protected OdbcStatement	hStmt;
	protected boolean		ownsHandle;
	/**
	 * Set once by close and never cleared.
	 */
	protected boolean		closed;
	/**
	 * Holds one Object[] per column from SQLDescribeCol, indexed from 0 while JDBC columns start
	 * at 1. Entry 0 is a String compared in findColumn, entry 2 is the Integer java.sql.Types code
	 * read by getColumnType, and entry 6 is another String that findColumn also matches.
	 */
	protected Object[][]	columns;
	/**
	 * Holds the current row's raw values, one array per column, with null for SQL NULL. The whole
	 * field is null before the first next and after next returns false.
	 */
	protected byte[][]		row;
	/**
	 * Counts the rows fetched so far; it is not reset when the rows run out.
	 */
	protected int			rowNumber;
	/**
	 * Whether the value last read through value was SQL NULL, as returned by wasNull.
	 */
	protected boolean		lastNull;
/**
 * @param statement		the statement that ran the query, or null for a catalog call
 * @param ownsHandle		true when closing frees the handle (a catalog call's own handle)
 */
public PicoResultSet(PicoStatement statement, PicoDbApi odbcApi, OdbcStatement hStmt, boolean ownsHandle) throws SQLException {
	this.statement = statement;
	this.odbcApi = odbcApi;
	this.hStmt = hStmt;
	this.ownsHandle = ownsHandle;
	// Column numbers given to ODBC start at 1, so slot i holds column i + 1. The descriptions are
	// read once, and every later type lookup uses them.
	columns = new Object[odbcApi.SQLNumResultCols(hStmt)][];
	for (int i = 0; i < columns.length; i++) {
		columns[i] = odbcApi.SQLDescribeCol(hStmt, i + 1);
	}
}
public boolean next() throws SQLException {
	validateResultSet();
	// With maxRows above 0 the cap is checked before fetching: maxRows 2 lets two calls return
	// true, and the third returns false without calling SQLFetch. Without a statement no cap
	// applies.
	if ((statement != null && statement.maxRows > 0 && rowNumber >= statement.maxRows) || !odbcApi.SQLFetch(hStmt)) {
		// Clearing row makes later getters fail with "No current row" instead of returning the
		// last row's values.
		row = null;
		return false;
	}
	// Every column is read now, in order, so getters may read columns in any order and more than
	// once.
	row = new byte[columns.length][];
	for (int i = 0; i < columns.length; i++) {
		// The flag from isBinary tells SQLGetData whether the column is one of the three binary
		// types; text later shows those bytes as hex and decodes the others through charSet.
		row[i] = odbcApi.SQLGetData(hStmt, i + 1, isBinary(getColumnType(i + 1)));
	}
	rowNumber++;
	return true;
}
/**
 * Used both when fetching and when formatting text, so the three binary types are read raw and
 * shown as hex, and every other type is treated as text.
 */
static boolean isBinary(int type) {
	return type == Types.BINARY || type == Types.VARBINARY || type == Types.LONGVARBINARY;
}
public synchronized void close() throws SQLException {
	// A second close returns at once, so the handle is released only once.
	if (closed) {
		return;
	}
	closed = true;
	row = null;
	// A catalog call's own handle is dropped. A statement's handle only has its cursor closed with
	// SQL_CLOSE and stays with the statement; it is skipped when its handle field is already null.
	if (ownsHandle) {
		odbcApi.SQLFreeStmt(hStmt, PicoDbApi.SQL_DROP);
	} else if (hStmt.handle != null) {
		odbcApi.SQLFreeStmt(hStmt, PicoDbApi.SQL_CLOSE);
	}
}
public boolean isClosed() throws SQLException {
	return closed;
}
protected void validateResultSet() throws SQLException {
	// close sets closed, so any later next, value or getMetaData throws here.
	if (closed) {
		throw new SQLException("ResultSet is closed");
	}
}
/**
 * The raw value of a column of the current row; null for SQL NULL.
 */
protected byte[] value(int columnIndex) throws SQLException {
	validateResultSet();
	// row is null before the first next and after the last, so reading a column at those times is
	// an error.
	if (row == null) {
		throw new SQLException("No current row");
	}
	if (columnIndex < 1 || columnIndex > columns.length) {
		throw new SQLException("Column index " + columnIndex + " is out of range");
	}
	byte[] value = row[columnIndex - 1];
	// Recorded on every successful read, so wasNull answers for the most recent getter; an
	// exception above leaves the previous answer in place.
	lastNull = value == null;
	return value;
}
protected String text(int columnIndex) throws SQLException {
	byte[] value = value(columnIndex);
	if (value == null) {
		return null;
	}
	// Binary data becomes lowercase hex, two digits per byte. The byte -91 (0xA5) gives (-91 >> 4)
	// & 15 = 10 and -91 & 15 = 5, so "a5"; the masks keep the sign bits of negative bytes out.
	if (isBinary(getColumnType(columnIndex))) {
		StringBuffer hex = new StringBuffer();
		for (int i = 0; i < value.length; i++) {
			hex.append(Character.forDigit((value[i] >> 4) & 15, 16)).append(Character.forDigit(value[i] & 15, 16));
		}
		return hex.toString();
	}
	// Other columns are decoded over the whole value.length with odbcApi.charSet; no terminator is
	// searched for here.
	return PicoDbApi.decode(value, value.length, odbcApi.charSet);
}
/** The column's text as a number, trimmed; null for SQL NULL. */
protected BigDecimal number(int columnIndex) throws SQLException {
	String text = text(columnIndex);
	try {
		// Trimming lets padded text such as " 42 " parse. Text that still is not a number,
		// including binary hex like "a5", fails with SQLState 22018.
		return text == null ? null : new BigDecimal(text.trim());
	} catch (NumberFormatException e) {
		throw new SQLException("Column " + columnIndex + " is not a number: " + text, "22018");
	}
}
/**
 * Takes a column number starting at 1 and reads entry 2 of its description; text and getObject
 * check the range first through value.
 */
int getColumnType(int column) {
	return ((Integer) columns[column - 1][2]).intValue();
}
public int findColumn(String columnName) throws SQLException {
	// The first column whose entry 0 or entry 6 matches, ignoring case, wins, so when two columns
	// share a name the earlier one is used.
	for (int i = 0; i < columns.length; i++) {
		if (((String) columns[i][0]).equalsIgnoreCase(columnName) || ((String) columns[i][6]).equalsIgnoreCase(columnName)) {
			return i + 1;
		}
	}
	throw new SQLException("No column named " + columnName);
}
public String getString(int columnIndex) throws SQLException {
	return text(columnIndex);
}
public boolean getBoolean(int columnIndex) throws SQLException {
	String text = text(columnIndex);
	if (text == null) {
		return false;
	}
	text = text.trim();
	// The checks run in this order. "true" or "y" in any case is true; "false", empty text and "0"
	// are false. Anything else is parsed as a number and is true unless it is zero, so "2" gives
	// true, "0.00" gives false and "yes" throws with SQLState 22018.
	return text.equalsIgnoreCase("true") || text.equalsIgnoreCase("y") || (!text.equalsIgnoreCase("false") && !text.isEmpty() && !text.equals("0") && number(columnIndex).signum() != 0);
}
public byte getByte(int columnIndex) throws SQLException {
	BigDecimal n = number(columnIndex);
	// SQL NULL reads as 0. BigDecimal.byteValue drops any fraction and keeps only the low eight
	// bits, so "300" gives 44 and "1.9" gives 1; getShort, getInt and getLong narrow the same way
	// to their own widths.
	return n == null ? 0 : n.byteValue();
}
public short getShort(int columnIndex) throws SQLException {
	BigDecimal n = number(columnIndex);
	return n == null ? 0 : n.shortValue();
}
public int getInt(int columnIndex) throws SQLException {
	BigDecimal n = number(columnIndex);
	return n == null ? 0 : n.intValue();
}
public long getLong(int columnIndex) throws SQLException {
	BigDecimal n = number(columnIndex);
	return n == null ? 0 : n.longValue();
}
public float getFloat(int columnIndex) throws SQLException {
	BigDecimal n = number(columnIndex);
	// floatValue and doubleValue round to the nearest representable value and give Infinity when
	// the text is out of range.
	return n == null ? 0 : n.floatValue();
}
public double getDouble(int columnIndex) throws SQLException {
	BigDecimal n = number(columnIndex);
	return n == null ? 0 : n.doubleValue();
}
public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
	return number(columnIndex);
}
public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException {
	BigDecimal n = number(columnIndex);
	// Rounds half up to the scale, so 2.345 with scale 2 gives 2.35 and 1.5 with scale 0 gives 2.
	return n == null ? null : n.setScale(scale, java.math.RoundingMode.HALF_UP);
}
public byte[] getBytes(int columnIndex) throws SQLException {
	// Returns the stored array itself, raw for any column type; for a text column that means the
	// bytes in odbcApi.charSet.
	return value(columnIndex);
}
public Date getDate(int columnIndex) throws SQLException {
	String text = text(columnIndex);
	try {
		// Only the first ten characters, the yyyy-mm-dd part, are parsed, so a timestamp text of
		// the form yyyy-mm-dd hh:mm:ss also reads as a Date. Text not in that form fails with
		// SQLState 22007.
		return text == null ? null : Date.valueOf(text.trim().length() > 10 ? text.trim().substring(0, 10) : text.trim());
	} catch (IllegalArgumentException e) {
		throw new SQLException("Column " + columnIndex + " is not a date: " + text, "22007");
	}
}
public Time getTime(int columnIndex) throws SQLException {
	String text = text(columnIndex);
	try {
		// Text longer than eight characters, such as a full timestamp, is read through
		// getTimestamp and keeps its date and time in the Time's milliseconds. Text of eight or
		// fewer characters goes to Time.valueOf, which takes hh:mm:ss.
		return text == null ? null : text.trim().length() > 8 ? new Time(getTimestamp(columnIndex).getTime()) : Time.valueOf(text.trim());
	} catch (IllegalArgumentException e) {
		throw new SQLException("Column " + columnIndex + " is not a time: " + text, "22007");
	}
}
public Timestamp getTimestamp(int columnIndex) throws SQLException {
	String text = text(columnIndex);
	try {
		// Text of exactly ten characters is taken as a bare date and gives a Timestamp at local
		// midnight. Anything else must be in the form Timestamp.valueOf takes: yyyy-mm-dd hh:mm:ss
		// with optional fractional seconds.
		return text == null ? null : text.trim().length() == 10 ? new Timestamp(Date.valueOf(text.trim()).getTime()) : Timestamp.valueOf(text.trim());
	} catch (IllegalArgumentException e) {
		throw new SQLException("Column " + columnIndex + " is not a timestamp: " + text, "22007");
	}
}
/**
 * The value as the Java class of its column's SQL type.
 */
public Object getObject(int columnIndex) throws SQLException {
	// A NULL column gives null here rather than the 0 or false the primitive getters would give;
	// the call also sets lastNull.
	if (value(columnIndex) == null) {
		return null;
	}
	switch (getColumnType(columnIndex)) {
		// TINYINT and SMALLINT come back as Integer, not Byte or Short, and a type not listed,
		// such as CHAR or VARCHAR, comes back as a String.
		case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER: return Integer.valueOf(getInt(columnIndex));
		case Types.BIGINT: return Long.valueOf(getLong(columnIndex));
		case Types.REAL: return Float.valueOf(getFloat(columnIndex));
		case Types.FLOAT: case Types.DOUBLE: return Double.valueOf(getDouble(columnIndex));
		case Types.DECIMAL: case Types.NUMERIC: return getBigDecimal(columnIndex);
		// BIT and BOOLEAN go through getBoolean's text rules, so a BIT column holding "1" gives
		// Boolean.TRUE.
		case Types.BIT: case Types.BOOLEAN: return Boolean.valueOf(getBoolean(columnIndex));
		case Types.DATE: return getDate(columnIndex);
		case Types.TIME: return getTime(columnIndex);
		case Types.TIMESTAMP: return getTimestamp(columnIndex);
		// Binary columns are returned raw, not as the hex text getString would give.
		case Types.BINARY: case Types.VARBINARY: case Types.LONGVARBINARY: return getBytes(columnIndex);
		default: return getString(columnIndex);
	}
}
/**
 * Each name-based getter resolves the name with findColumn on every call, then delegates to the
 * index form.
 */
public String getString(String columnName) throws SQLException { return getString(findColumn(columnName)); }
public boolean getBoolean(String columnName) throws SQLException { return getBoolean(findColumn(columnName)); }
public byte getByte(String columnName) throws SQLException { return getByte(findColumn(columnName)); }
public short getShort(String columnName) throws SQLException { return getShort(findColumn(columnName)); }
public int getInt(String columnName) throws SQLException { return getInt(findColumn(columnName)); }
public long getLong(String columnName) throws SQLException { return getLong(findColumn(columnName)); }
public float getFloat(String columnName) throws SQLException { return getFloat(findColumn(columnName)); }
public double getDouble(String columnName) throws SQLException { return getDouble(findColumn(columnName)); }
public BigDecimal getBigDecimal(String columnName) throws SQLException { return getBigDecimal(findColumn(columnName)); }
public BigDecimal getBigDecimal(String columnName, int scale) throws SQLException { return getBigDecimal(findColumn(columnName), scale); }
public byte[] getBytes(String columnName) throws SQLException { return getBytes(findColumn(columnName)); }
public Date getDate(String columnName) throws SQLException { return getDate(findColumn(columnName)); }
public Time getTime(String columnName) throws SQLException { return getTime(findColumn(columnName)); }
public Timestamp getTimestamp(String columnName) throws SQLException { return getTimestamp(findColumn(columnName)); }
public Object getObject(String columnName) throws SQLException { return getObject(findColumn(columnName)); }
public boolean wasNull() throws SQLException {
	// Reports only on the last column read through value, by any getter; before any read it is
	// false.
	return lastNull;
}
public ResultSetMetaData getMetaData() throws SQLException {
	validateResultSet();
	// The metadata object is built from the same column descriptions array.
	return new PicoResultSetMetaData(columns);
}
public java.sql.Statement getStatement() throws SQLException {
	return statement;
}
public SQLWarning getWarnings() throws SQLException {
	// Warnings are never kept on this object, so this always returns null and clearWarnings does
	// nothing.
	return null;
}
public void clearWarnings() throws SQLException {
}
public int getRow() throws SQLException {
	// Gives the current row's number, counting from 1, or 0 once next has run out, even though
	// rowNumber still counts the rows read.
	return row == null ? 0 : rowNumber;
}
public boolean isBeforeFirst() throws SQLException {
	// Judged by rows read alone: true before the first next, and still true after next returns
	// false on an empty result.
	return rowNumber == 0;
}
public boolean isFirst() throws SQLException {
	// Needs a current row, so once the only row of a one-row result has been passed, this is
	// false.
	return row != null && rowNumber == 1;
}
public int getType() throws SQLException {
	return TYPE_FORWARD_ONLY;
}
public int getConcurrency() throws SQLException {
	return CONCUR_READ_ONLY;
}
public int getFetchDirection() throws SQLException {
	return FETCH_FORWARD;
}
public void setFetchDirection(int direction) throws SQLException {
	// Only forward fetching exists. FETCH_REVERSE or FETCH_UNKNOWN fails, while FETCH_FORWARD is
	// accepted and changes nothing.
	if (direction != FETCH_FORWARD) {
		throw new SQLException("Only FETCH_FORWARD is supported");
	}
}
public int getFetchSize() throws SQLException {
	// Rows are fetched one at a time in next, so the size is fixed at 1 and setFetchSize ignores
	// its hint.
	return 1;
}
public void setFetchSize(int rows) throws SQLException {
}
public boolean isWrapperFor(Class iface) throws SQLException {
	// True for any interface or class this object is an instance of; unwrap delegates to
	// PicoDbApi.unwrap.
	return iface.isInstance(this);
}
public Object unwrap(Class iface) throws SQLException {
	return PicoDbApi.unwrap(this, iface);
}
/**
 * From here on each method throws UnsupportedOperationException. Rows are only read forward and
 * cannot be changed, and stream, LOB, calendar and typed-object access are not offered.
 */
public void updateBytes(int columnIndex, byte[] x) {
	throw new java.lang.UnsupportedOperationException();
}
public void updateBytes(String columnName, byte[] x) {
	throw new java.lang.UnsupportedOperationException();
}
/**
 * Moving to a fixed position is refused, like previous, absolute and relative below, since rows
 * are only fetched forward through next.
 */
public boolean last() {
	throw new java.lang.UnsupportedOperationException();
}
public boolean first() {
	throw new java.lang.UnsupportedOperationException();
}
public Object getObject(String columnName, java.util.Map map) {
	throw new java.lang.UnsupportedOperationException();
}
public Object getObject(int columnIndex, java.util.Map map) {
	throw new java.lang.UnsupportedOperationException();
}
public Object getObject(int columnIndex, Class type) {
	throw new java.lang.UnsupportedOperationException();
}
public Object getObject(String columnName, Class type) {
	throw new java.lang.UnsupportedOperationException();
}
public java.sql.Ref getRef(String columnName) {
	throw new java.lang.UnsupportedOperationException();
}
public java.sql.Ref getRef(int columnIndex) {
	throw new java.lang.UnsupportedOperationException();
}
public boolean previous() {
	throw new java.lang.UnsupportedOperationException();
}
public java.sql.Array getArray(int columnIndex) {
	throw new java.lang.UnsupportedOperationException();
}
public java.sql.Array getArray(String columnName) {
	throw new java.lang.UnsupportedOperationException();
}
public boolean absolute(int row) {
	throw new java.lang.UnsupportedOperationException();
}
/**
 * The Calendar variants of the date and time getters are not offered; the plain getters interpret
 * text in the default time zone.
 */
public java.sql.Timestamp getTimestamp(int columnIndex, java.util.Calendar cal) {
	throw new java.lang.UnsupportedOperationException();
}
public java.sql.Timestamp getTimestamp(String columnName, java.util.Calendar cal) {
	throw new java.lang.UnsupportedOperationException();
}
public java.sql.Time getTime(int columnIndex, java.util.Calendar cal) {
	throw new java.lang.UnsupportedOperationException();
}
public java.sql.Time getTime(String columnName, java.util.Calendar cal) {
	throw new java.lang.UnsupportedOperationException();
}
public void updateTime(int columnIndex, java.sql.Time x) {
	throw new java.lang.UnsupportedOperationException();
}
public void updateTime(String columnName, java.sql.Time x) {
	throw new java.lang.UnsupportedOperationException();
}
public java.sql.Date getDate(int columnIndex, java.util.Calendar cal) {
	throw new java.lang.UnsupportedOperationException();
}
public java.sql.Date getDate(String columnName, java.util.Calendar cal) {
	throw new java.lang.UnsupportedOperationException();
}
public java.net.URL getURL(String columnName) {
	throw new java.lang.UnsupportedOperationException();
}
public java.net.URL getURL(int columnIndex) {
	throw new java.lang.UnsupportedOperationException();
}
public boolean relative(int rows) {
	throw new java.lang.UnsupportedOperationException();
}
public java.io.InputStream getAsciiStream(int columnIndex) {
	throw new java.lang.UnsupportedOperationException();
}
public java.io.InputStream getAsciiStream(String columnName) {
	throw new java.lang.UnsupportedOperationException();
}
public java.io.InputStream getUnicodeStream(int columnIndex) {
	throw new java.lang.UnsupportedOperationException();
}
public java.io.InputStream getUnicodeStream(String columnName) {
	throw new java.lang.UnsupportedOperationException();
}
public java.io.InputStream getBinaryStream(String columnName) {
	throw new java.lang.UnsupportedOperationException();
}
public java.io.InputStream getBinaryStream(int columnIndex) {
	throw new java.lang.UnsupportedOperationException();
}
public String getCursorName() {
	throw new java.lang.UnsupportedOperationException();
}
public java.io.Reader getCharacterStream(String columnName) {
	throw new java.lang.UnsupportedOperationException();
}
public java.io.Reader getCharacterStream(int columnIndex) {
	throw new java.lang.UnsupportedOperationException();
}
public boolean isAfterLast() {
	throw new java.lang.UnsupportedOperationException();
}
public boolean isLast() {
	throw new java.lang.UnsupportedOperationException();
}
public void beforeFirst() {
	throw new java.lang.UnsupportedOperationException();
}
public void afterLast() {
	throw new java.lang.UnsupportedOperationException();
}
public boolean rowUpdated() {
	throw new java.lang.UnsupportedOperationException();
}
public boolean rowInserted() {
	throw new java.lang.UnsupportedOperationException();
}
public boolean rowDeleted() {
	throw new java.lang.UnsupportedOperationException();
}
public void updateNull(String columnName) {
	throw new java.lang.UnsupportedOperationException();
}
public void updateNull(int columnIndex) {
	throw new java.lang.UnsupportedOperationException();
}
/**
 * Every update method throws, matching the CONCUR_READ_ONLY reported by getConcurrency.
 */
public void updateBoolean(int columnIndex, boolean x) {
	throw new java.lang.UnsupportedOperationException();
}
public void updateBoolean(String columnName, boolean x) {
	throw new java.lang.UnsupportedOperationException();
}
public void updateByte(String columnName, byte x) {
	throw new java.lang.UnsupportedOperationException();
}
public void updateByte(int columnIndex, byte x) {
	throw new java.lang.UnsupportedOperationException();
}
public void updateShort(String columnName, short x) {
	throw new java.lang.UnsupportedOperationException();
}
public void updateShort(int columnIndex, short x) {
	throw new java.lang.UnsupportedOperationException();
}
public void updateInt(String columnName, int x) {
	throw new java.lang.UnsupportedOperationException();
}
public void updateInt(int columnIndex, int x) {
	throw new java.lang.UnsupportedOperationException();
}
public void updateLong(String columnName, long x) {
	throw new java.lang.UnsupportedOperationException();
}
public void updateLong(int columnIndex, long x) {
	throw new java.lang.UnsupportedOperationException();
}
public void updateFloat(int columnIndex, float x) {
	throw new java.lang.UnsupportedOperationException();
}
public void updateFloat(String columnName, float x) {
	throw new java.lang.UnsupportedOperationException();
}
public void updateDouble(int columnIndex, double x) {
	throw new java.lang.UnsupportedOperationException();
}
public void updateDouble(String columnName, double x) {
	throw new java.lang.UnsupportedOperationException();
}
public void updateBigDecimal(String columnName, java.math.BigDecimal x) {
	throw new java.lang.UnsupportedOperationException();
}
public void updateBigDecimal(int columnIndex, java.math.BigDecimal x) {
	throw new java.lang.UnsupportedOperationException();
}
public void updateString(String columnName, String x) {
	throw new java.lang.UnsupportedOperationException();
}
public void updateString(int columnIndex, String x) {
	throw new java.lang.UnsupportedOperationException();
}
public void updateDate(String columnName, java.sql.Date x) {
	throw new java.lang.UnsupportedOperationException();
}
public void updateDate(int columnIndex, java.sql.Date x) {
	throw new java.lang.UnsupportedOperationException();
}
public void updateTimestamp(String columnName, java.sql.Timestamp x) {
	throw new java.lang.UnsupportedOperationException();
}
public void updateTimestamp(int columnIndex, java.sql.Timestamp x) {
	throw new java.lang.UnsupportedOperationException();
}
public void updateAsciiStream(String columnName, java.io.InputStream x, int length) {
	throw new java.lang.UnsupportedOperationException();
}
public void updateAsciiStream(String columnName, java.io.InputStream x, long length) {
	throw new java.lang.UnsupportedOperationException();
}
public void updateAsciiStream(int columnIndex, java.io.InputStream x, long length) {
	throw new java.lang.UnsupportedOperationException();
}
public void updateAsciiStream(int columnIndex, java.io.InputStream x, int length) {
	throw new java.lang.UnsupportedOperationException();
}
public void updateAsciiStream(int columnIndex, java.io.InputStream x) {
	throw new java.lang.UnsupportedOperationException();
}
public void updateAsciiStream(String columnName, java.io.InputStream x) {
	throw new java.lang.UnsupportedOperationException();
}
public void updateBinaryStream(String columnName, java.io.InputStream x) {
	throw new java.lang.UnsupportedOperationException();
}
public void updateBinaryStream(int columnIndex, java.io.InputStream x, int length) {
	throw new java.lang.UnsupportedOperationException();
}
public void updateBinaryStream(int columnIndex, java.io.InputStream x, long length) {
	throw new java.lang.UnsupportedOperationException();
}
public void updateBinaryStream(int columnIndex, java.io.InputStream x) {
	throw new java.lang.UnsupportedOperationException();
}
public void updateBinaryStream(String columnName, java.io.InputStream x, int length) {
	throw new java.lang.UnsupportedOperationException();
}
public void updateBinaryStream(String columnName, java.io.InputStream x, long length) {
	throw new java.lang.UnsupportedOperationException();
}
public void updateCharacterStream(String columnName, java.io.Reader reader, long length) {
	throw new java.lang.UnsupportedOperationException();
}
public void updateCharacterStream(String columnName, java.io.Reader reader, int length) {
	throw new java.lang.UnsupportedOperationException();
}
public void updateCharacterStream(int columnIndex, java.io.Reader reader) {
	throw new java.lang.UnsupportedOperationException();
}
public void updateCharacterStream(String columnName, java.io.Reader reader) {
	throw new java.lang.UnsupportedOperationException();
}
public void updateCharacterStream(int columnIndex, java.io.Reader reader, int length) {
	throw new java.lang.UnsupportedOperationException();
}
public void updateCharacterStream(int columnIndex, java.io.Reader reader, long length) {
	throw new java.lang.UnsupportedOperationException();
}
public void updateObject(String columnName, Object x, int scaleOrLength) {
	throw new java.lang.UnsupportedOperationException();
}
public void updateObject(int columnIndex, Object x) {
	throw new java.lang.UnsupportedOperationException();
}
public void updateObject(int columnIndex, Object x, int scaleOrLength) {
	throw new java.lang.UnsupportedOperationException();
}
public void updateObject(String columnName, Object x) {
	throw new java.lang.UnsupportedOperationException();
}
/**
 * Row insert, update, delete and refresh are refused as well.
 */
public void insertRow() {
	throw new java.lang.UnsupportedOperationException();
}
public void updateRow() {
	throw new java.lang.UnsupportedOperationException();
}
public void deleteRow() {
	throw new java.lang.UnsupportedOperationException();
}
public void refreshRow() {
	throw new java.lang.UnsupportedOperationException();
}
public void cancelRowUpdates() {
	throw new java.lang.UnsupportedOperationException();
}
public void moveToInsertRow() {
	throw new java.lang.UnsupportedOperationException();
}
public void moveToCurrentRow() {
	throw new java.lang.UnsupportedOperationException();
}
public java.sql.Blob getBlob(String columnName) {
	throw new java.lang.UnsupportedOperationException();
}
public java.sql.Blob getBlob(int columnIndex) {
	throw new java.lang.UnsupportedOperationException();
}
public java.sql.Clob getClob(int columnIndex) {
	throw new java.lang.UnsupportedOperationException();
}
public java.sql.Clob getClob(String columnName) {
	throw new java.lang.UnsupportedOperationException();
}
public void updateRef(String columnName, java.sql.Ref x) {
	throw new java.lang.UnsupportedOperationException();
}
public void updateRef(int columnIndex, java.sql.Ref x) {
	throw new java.lang.UnsupportedOperationException();
}
public void updateBlob(int columnIndex, java.io.InputStream x) {
	throw new java.lang.UnsupportedOperationException();
}
public void updateBlob(String columnName, java.sql.Blob x) {
	throw new java.lang.UnsupportedOperationException();
}
public void updateBlob(String columnName, java.io.InputStream x) {
	throw new java.lang.UnsupportedOperationException();
}
public void updateBlob(int columnIndex, java.io.InputStream x, long length) {
	throw new java.lang.UnsupportedOperationException();
}
public void updateBlob(String columnName, java.io.InputStream x, long length) {
	throw new java.lang.UnsupportedOperationException();
}
public void updateBlob(int columnIndex, java.sql.Blob x) {
	throw new java.lang.UnsupportedOperationException();
}
public void updateClob(int columnIndex, java.sql.Clob x) {
	throw new java.lang.UnsupportedOperationException();
}
public void updateClob(String columnName, java.sql.Clob x) {
	throw new java.lang.UnsupportedOperationException();
}
public void updateClob(String columnName, java.io.Reader reader, long length) {
	throw new java.lang.UnsupportedOperationException();
}
public void updateClob(int columnIndex, java.io.Reader reader, long length) {
	throw new java.lang.UnsupportedOperationException();
}
public void updateClob(String columnName, java.io.Reader reader) {
	throw new java.lang.UnsupportedOperationException();
}
public void updateClob(int columnIndex, java.io.Reader reader) {
	throw new java.lang.UnsupportedOperationException();
}
public void updateArray(int columnIndex, java.sql.Array x) {
	throw new java.lang.UnsupportedOperationException();
}
public void updateArray(String columnName, java.sql.Array x) {
	throw new java.lang.UnsupportedOperationException();
}
public java.sql.RowId getRowId(String columnName) {
	throw new java.lang.UnsupportedOperationException();
}
public java.sql.RowId getRowId(int columnIndex) {
	throw new java.lang.UnsupportedOperationException();
}
public void updateRowId(String columnName, java.sql.RowId x) {
	throw new java.lang.UnsupportedOperationException();
}
public void updateRowId(int columnIndex, java.sql.RowId x) {
	throw new java.lang.UnsupportedOperationException();
}
/**
 * getHoldability throws rather than reporting a holdability.
 */
public int getHoldability() {
	throw new java.lang.UnsupportedOperationException();
}
public void updateNString(int columnIndex, String x) {
	throw new java.lang.UnsupportedOperationException();
}
public void updateNString(String columnName, String x) {
	throw new java.lang.UnsupportedOperationException();
}
public void updateNClob(String columnName, java.io.Reader reader) {
	throw new java.lang.UnsupportedOperationException();
}
public void updateNClob(int columnIndex, java.io.Reader reader) {
	throw new java.lang.UnsupportedOperationException();
}
public void updateNClob(int columnIndex, java.io.Reader reader, long length) {
	throw new java.lang.UnsupportedOperationException();
}
public void updateNClob(int columnIndex, java.sql.NClob x) {
	throw new java.lang.UnsupportedOperationException();
}
public void updateNClob(String columnName, java.sql.NClob x) {
	throw new java.lang.UnsupportedOperationException();
}
public void updateNClob(String columnName, java.io.Reader reader, long length) {
	throw new java.lang.UnsupportedOperationException();
}
public java.sql.NClob getNClob(int columnIndex) {
	throw new java.lang.UnsupportedOperationException();
}
public java.sql.NClob getNClob(String columnName) {
	throw new java.lang.UnsupportedOperationException();
}
public java.sql.SQLXML getSQLXML(String columnName) {
	throw new java.lang.UnsupportedOperationException();
}
public java.sql.SQLXML getSQLXML(int columnIndex) {
	throw new java.lang.UnsupportedOperationException();
}
public void updateSQLXML(String columnName, java.sql.SQLXML x) {
	throw new java.lang.UnsupportedOperationException();
}
public void updateSQLXML(int columnIndex, java.sql.SQLXML x) {
	throw new java.lang.UnsupportedOperationException();
}
/**
 * The national-character getters are not mapped onto getString; they throw like the rest.
 */
public String getNString(int columnIndex) {
	throw new java.lang.UnsupportedOperationException();
}
public String getNString(String columnName) {
	throw new java.lang.UnsupportedOperationException();
}
public java.io.Reader getNCharacterStream(int columnIndex) {
	throw new java.lang.UnsupportedOperationException();
}
public java.io.Reader getNCharacterStream(String columnName) {
	throw new java.lang.UnsupportedOperationException();
}
public void updateNCharacterStream(int columnIndex, java.io.Reader reader) {
	throw new java.lang.UnsupportedOperationException();
}
public void updateNCharacterStream(String columnName, java.io.Reader reader) {
	throw new java.lang.UnsupportedOperationException();
}
public void updateNCharacterStream(String columnName, java.io.Reader reader, long length) {
	throw new java.lang.UnsupportedOperationException();
}
public void updateNCharacterStream(int columnIndex, java.io.Reader reader, long length) {
	throw new java.lang.UnsupportedOperationException();
}
}
