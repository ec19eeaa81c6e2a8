/*
 * Answers JDBC column-metadata calls from a fixed table of per-column values given to the
 * constructor. Each getter that reads a stored value goes through column(), which maps the 1-based
 * JDBC index to an array row and rejects indexes out of range. Numeric fields are read through
 * number(). Java class names and signedness are not stored: they are worked out from the JDBC type
 * code. Every column is reported as read-only and never writable.
 */
package IT.gallaza.jdbc;

import java.sql.SQLException;
import java.sql.Types;

/**
 * The columns of a PicoResultSet as SQLDescribeCol and SQLColAttribute told them: name, type name,
 * JDBC type, size, scale, nullability and label.
 */
public class PicoResultSetMetaData implements java.sql.ResultSetMetaData {
	/**
	 * One row per result column, in column order. Each row holds, by index: 0 name, 1 type name, 2
	 * JDBC type, 3 size, 4 scale, 5 nullability, 6 label.
	 */
	protected Object[][]	columns;
public PicoResultSetMetaData(Object[][] columns) {
	this.columns = columns;
}
/**
 * JDBC counts columns from 1. Column 1 maps to columns[0], and with three columns, index 0 or 4
 * throws SQLException.
 */
protected Object[] column(int column) throws SQLException {
	if (column < 1 || column > columns.length) {
		throw new SQLException("Column index " + column + " is out of range");
	}
	return columns[column - 1];
}
/**
 * The field must hold an Integer; fields 2 to 5 are read this way.
 */
protected int number(int column, int field) throws SQLException {
	return ((Integer) column(column)[field]).intValue();
}
public int getColumnCount() throws SQLException {
	return columns.length;
}
public String getColumnName(int column) throws SQLException {
	return (String) column(column)[0];
}
public String getColumnLabel(int column) throws SQLException {
	// An empty label falls back to the column name.
	String label = (String) column(column)[6];
	return label.length() == 0 ? getColumnName(column) : label;
}
public String getColumnTypeName(int column) throws SQLException {
	return (String) column(column)[1];
}
public int getColumnType(int column) throws SQLException {
	return number(column, 2);
}
public int getPrecision(int column) throws SQLException {
	return number(column, 3);
}
/**
 * Reuses field 3, so the display size always equals the precision.
 */
public int getColumnDisplaySize(int column) throws SQLException {
	return number(column, 3);
}
public int getScale(int column) throws SQLException {
	return number(column, 4);
}
public int isNullable(int column) throws SQLException {
	return number(column, 5);
}
/**
 * The Java class that PicoResultSet.getObject gives for the column.
 */
public String getColumnClassName(int column) throws SQLException {
	// Any type not listed, such as CHAR or VARCHAR, maps to String. "[B" is the JVM class name of
	// byte[].
	switch (getColumnType(column)) {
		case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER: return "java.lang.Integer";
		case Types.BIGINT: return "java.lang.Long";
		case Types.REAL: return "java.lang.Float";
		case Types.FLOAT: case Types.DOUBLE: return "java.lang.Double";
		case Types.DECIMAL: case Types.NUMERIC: return "java.math.BigDecimal";
		case Types.BIT: case Types.BOOLEAN: return "java.lang.Boolean";
		case Types.DATE: return "java.sql.Date";
		case Types.TIME: return "java.sql.Time";
		case Types.TIMESTAMP: return "java.sql.Timestamp";
		case Types.BINARY: case Types.VARBINARY: case Types.LONGVARBINARY: return "[B";
		default: return "java.lang.String";
	}
}
public boolean isSigned(int column) throws SQLException {
	// Only the numeric types are signed; BIT, BOOLEAN, the date types and all others give false.
	switch (getColumnType(column)) {
		case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER: case Types.BIGINT: case Types.REAL:
		case Types.FLOAT: case Types.DOUBLE: case Types.DECIMAL: case Types.NUMERIC: return true;
		default: return false;
	}
}
public boolean isAutoIncrement(int column) {
	throw new java.lang.UnsupportedOperationException();
}
public boolean isCaseSensitive(int column) {
	throw new java.lang.UnsupportedOperationException();
}
public boolean isSearchable(int column) {
	throw new java.lang.UnsupportedOperationException();
}
public boolean isCurrency(int column) {
	throw new java.lang.UnsupportedOperationException();
}
public String getSchemaName(int column) {
	throw new java.lang.UnsupportedOperationException();
}
public String getTableName(int column) {
	throw new java.lang.UnsupportedOperationException();
}
public String getCatalogName(int column) {
	throw new java.lang.UnsupportedOperationException();
}
public boolean isReadOnly(int column) throws SQLException {
	return true;
}
public boolean isWritable(int column) throws SQLException {
	return false;
}
public boolean isDefinitelyWritable(int column) throws SQLException {
	return false;
}
public boolean isWrapperFor(Class iface) throws SQLException {
	return iface.isInstance(this);
}
public Object unwrap(Class iface) throws SQLException {
	// Hands this object and the wanted interface to PicoDbApi.unwrap.
	return PicoDbApi.unwrap(this, iface);
}
}
