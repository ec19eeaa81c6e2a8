/*
 * Collects parameter values set through the JDBC setters as text or byte arrays, each paired with
 * a java.sql.Types code, in a map keyed by parameter index. Nothing reaches ODBC until execute,
 * which binds every stored entry with SQLBindParameter, keeps what each bind returns in bound, and
 * runs the handle held by the PicoStatement parent. executeQuery and executeUpdate wrap execute
 * and check whether it produced a result set. The stream, LOB, calendar and batch setters throw
 * UnsupportedOperationException.
 */
package IT.gallaza.jdbc;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A statement prepared by PicoConnection.prepareStatement. Parameters are kept by index as text
 * (or bytes) with their SQL type, and bound to the handle when the statement runs.
 */
public class PicoPreparedStatement extends PicoStatement implements java.sql.PreparedStatement {
	/**
	 * Maps an Integer parameter index to a two-element Object[]: the value (String, byte[] or
	 * null) and the Integer SQL type. A later set of the same index replaces the earlier entry.
	 */
	protected Hashtable		parameters = new Hashtable();
	/** The native memory of the bound parameters, kept until the next run. */
	protected Vector		bound = new Vector();
public PicoPreparedStatement(PicoConnection conn, PicoDbApi odbcApi) throws SQLException {
	super(conn, odbcApi);
}
public void addBatch() {
	throw new java.lang.UnsupportedOperationException();
}
public void clearParameters() throws SQLException {
	parameters.clear();
	// The ODBC side is cleared as well, so values bound by an earlier execute do not linger on the
	// handle; bound itself keeps its entries until the next execute.
	odbcApi.SQLFreeStmt(hStmt, PicoDbApi.SQL_RESET_PARAMS);
}
/**
 * Binds every parameter set so far and runs the prepared statement.
 */
public boolean execute() throws SQLException {
	if(DriverManager.getLogWriter() != null) DriverManager.println("*PreparedStatement.execute");
	validateStatement();
	// Any result set of the previous run is closed and its warnings cleared before rebinding.
	closeResultSet();
	clearWarnings();
	// The references to the previous run's bound memory are dropped only now, after that run's
	// result is closed, and the list is refilled with one entry per parameter.
	bound.removeAllElements();
	// Hashtable enumeration has no fixed order, so parameters are bound in whatever order the map
	// yields, each by its own index; an index never set is not bound at all.
	for (java.util.Enumeration e = parameters.keys(); e.hasMoreElements(); ) {
		Integer index = (Integer) e.nextElement();
		Object[] parameter = (Object[]) parameters.get(index);
		bound.addElement(odbcApi.SQLBindParameter(hStmt, index.intValue(), parameter[0], ((Integer) parameter[1]).intValue()));
	}
	// Starts true so that, when SQLExecute only raises a SQLWarning, the warning is stored with
	// setWarning and readResult still gets true.
	boolean touched = true;
	try {
		touched = odbcApi.SQLExecute(hStmt);
	} catch (SQLWarning w) {
		setWarning(w);
	}
	return readResult(touched);
}
public ResultSet executeQuery() throws SQLException {
	// execute reports false when no result set was produced, and this method treats that as an
	// error.
	if (!execute()) {
		throw new SQLException("The statement gave no ResultSet");
	}
	return resultSet;
}
public int executeUpdate() throws SQLException {
	if (execute()) {
		// The unwanted result set is closed before throwing so its cursor is not left open on the
		// handle.
		closeResultSet();
		throw new SQLException("The statement gave a ResultSet");
	}
	return updateCount;
}
public java.sql.ResultSetMetaData getMetaData() {
	throw new java.lang.UnsupportedOperationException();
}
public java.sql.ParameterMetaData getParameterMetaData() {
	throw new java.lang.UnsupportedOperationException();
}
/**
 * Keeps a parameter: its value as text or bytes (null for NULL) and its java.sql.Types type.
 */
protected void setParameter(int index, Object value, int sqlType) throws SQLException {
	// Only the lower bound is checked here; an index above the statement's parameter count is
	// accepted and only reaches ODBC at bind time.
	if (index < 1) {
		throw new SQLException("Parameter index " + index + " is out of range");
	}
	parameters.put(Integer.valueOf(index), new Object[] {value, Integer.valueOf(sqlType)});
}
public void setArray(int i, java.sql.Array x) {
	throw new java.lang.UnsupportedOperationException();
}
public void setAsciiStream(int parameterIndex, java.io.InputStream x, int length) {
	throw new java.lang.UnsupportedOperationException();
}
public void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException {
	// toPlainString avoids exponent notation, so 1E+3 goes as "1000".
	setParameter(parameterIndex, x == null ? null : x.toPlainString(), Types.DECIMAL);
}
public void setBinaryStream(int parameterIndex, java.io.InputStream x, int length) {
	throw new java.lang.UnsupportedOperationException();
}
public void setBlob(int i, java.sql.Blob x) {
	throw new java.lang.UnsupportedOperationException();
}
public void setBoolean(int parameterIndex, boolean x) throws SQLException {
	// Booleans travel as the text "1" or "0" with type BIT.
	setParameter(parameterIndex, x ? "1" : "0", Types.BIT);
}
public void setByte(int parameterIndex, byte x) throws SQLException {
	setParameter(parameterIndex, Byte.toString(x), Types.TINYINT);
}
public void setBytes(int parameterIndex, byte[] x) throws SQLException {
	// The array itself is stored, not a copy, so changing it before execute changes the bound
	// value.
	setParameter(parameterIndex, x, Types.VARBINARY);
}
public void setCharacterStream(int parameterIndex, java.io.Reader reader, int length) {
	throw new java.lang.UnsupportedOperationException();
}
public void setClob(int i, java.sql.Clob x) {
	throw new java.lang.UnsupportedOperationException();
}
public void setDate(int parameterIndex, Date x) throws SQLException {
	setParameter(parameterIndex, x == null ? null : x.toString(), Types.DATE);
}
public void setDate(int parameterIndex, Date x, Calendar cal) {
	throw new java.lang.UnsupportedOperationException();
}
public void setDouble(int parameterIndex, double x) throws SQLException {
	setParameter(parameterIndex, Double.toString(x), Types.DOUBLE);
}
public void setFloat(int parameterIndex, float x) throws SQLException {
	setParameter(parameterIndex, Float.toString(x), Types.REAL);
}
public void setInt(int parameterIndex, int x) throws SQLException {
	setParameter(parameterIndex, Integer.toString(x), Types.INTEGER);
}
public void setLong(int parameterIndex, long x) throws SQLException {
	setParameter(parameterIndex, Long.toString(x), Types.BIGINT);
}
public void setNull(int parameterIndex, int sqlType) throws SQLException {
	setParameter(parameterIndex, null, sqlType);
}
public void setNull(int paramIndex, int sqlType, String typeName) throws SQLException {
	// typeName is ignored; the call behaves like setNull(paramIndex, sqlType).
	setParameter(paramIndex, null, sqlType);
}
/**
 * Sets a parameter from its Java class: numbers, text, dates and times, booleans and bytes.
 */
public void setObject(int parameterIndex, Object x) throws SQLException {
	// A null goes as a VARCHAR NULL. Order matters below: Integer, Short and Byte all go as
	// INTEGER text, Long as BIGINT, and any other Number (Float, Double, BigInteger) as DOUBLE
	// text, so a Float is sent as DOUBLE rather than REAL. Anything unmatched goes through
	// toString as VARCHAR.
	if (x == null) setNull(parameterIndex, Types.VARCHAR);
	else if (x instanceof byte[]) setBytes(parameterIndex, (byte[]) x);
	else if (x instanceof Boolean) setBoolean(parameterIndex, ((Boolean) x).booleanValue());
	else if (x instanceof BigDecimal) setBigDecimal(parameterIndex, (BigDecimal) x);
	else if (x instanceof Integer || x instanceof Short || x instanceof Byte) setParameter(parameterIndex, x.toString(), Types.INTEGER);
	else if (x instanceof Long) setLong(parameterIndex, ((Long) x).longValue());
	else if (x instanceof Number) setParameter(parameterIndex, x.toString(), Types.DOUBLE);
	else if (x instanceof Date) setDate(parameterIndex, (Date) x);
	else if (x instanceof Time) setTime(parameterIndex, (Time) x);
	else if (x instanceof Timestamp) setTimestamp(parameterIndex, (Timestamp) x);
	else setString(parameterIndex, x.toString());
}
/**
 * Sets a parameter as the given java.sql.Types type; bytes stay bytes, anything else goes as its text.
 */
public void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException {
	// The Boolean is turned into "1" or "0" first, since toString would give "true" or "false";
	// for example, Boolean.TRUE with Types.INTEGER is stored as "1".
	if (x instanceof Boolean) x = ((Boolean) x).booleanValue() ? "1" : "0";
	// Only null and byte[] keep their form; every other value, whatever targetSqlType says, is
	// stored as its toString text.
	setParameter(parameterIndex, x == null || x instanceof byte[] ? x : x.toString(), targetSqlType);
}
public void setObject(int parameterIndex, Object x, int targetSqlType, int scale) throws SQLException {
	// A BigDecimal is rounded HALF_UP to scale before the text is made, so 2.345 with scale 2
	// becomes "2.35"; other values ignore scale.
	setObject(parameterIndex, x instanceof BigDecimal ? ((BigDecimal) x).setScale(scale, java.math.RoundingMode.HALF_UP).toPlainString() : x, targetSqlType);
}
public void setRef(int i, java.sql.Ref x) {
	throw new java.lang.UnsupportedOperationException();
}
public void setShort(int parameterIndex, short x) throws SQLException {
	setParameter(parameterIndex, Short.toString(x), Types.SMALLINT);
}
public void setString(int parameterIndex, String x) throws SQLException {
	setParameter(parameterIndex, x, Types.VARCHAR);
}
public void setTime(int parameterIndex, Time x) throws SQLException {
	setParameter(parameterIndex, x == null ? null : x.toString(), Types.TIME);
}
public void setTime(int parameterIndex, Time x, Calendar cal) {
	throw new java.lang.UnsupportedOperationException();
}
public void setTimestamp(int parameterIndex, Timestamp x) throws SQLException {
	setParameter(parameterIndex, x == null ? null : x.toString(), Types.TIMESTAMP);
}
public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) {
	throw new java.lang.UnsupportedOperationException();
}
public void setUnicodeStream(int parameterIndex, java.io.InputStream x, int length) {
	throw new java.lang.UnsupportedOperationException();
}
public void setURL(int parameterIndex, java.net.URL x) {
	throw new java.lang.UnsupportedOperationException();
}
public void setRowId(int parameterIndex, java.sql.RowId x) {
	throw new java.lang.UnsupportedOperationException();
}
/**
 * setNString is not mapped onto setString; like the other setters below it throws.
 */
public void setNString(int parameterIndex, String value) {
	throw new java.lang.UnsupportedOperationException();
}
public void setNCharacterStream(int parameterIndex, java.io.Reader value, long length) {
	throw new java.lang.UnsupportedOperationException();
}
public void setNClob(int parameterIndex, java.sql.NClob value) {
	throw new java.lang.UnsupportedOperationException();
}
public void setClob(int parameterIndex, java.io.Reader reader, long length) {
	throw new java.lang.UnsupportedOperationException();
}
public void setBlob(int parameterIndex, java.io.InputStream inputStream, long length) {
	throw new java.lang.UnsupportedOperationException();
}
public void setNClob(int parameterIndex, java.io.Reader reader, long length) {
	throw new java.lang.UnsupportedOperationException();
}
public void setSQLXML(int parameterIndex, java.sql.SQLXML xmlObject) {
	throw new java.lang.UnsupportedOperationException();
}
public void setAsciiStream(int parameterIndex, java.io.InputStream x, long length) {
	throw new java.lang.UnsupportedOperationException();
}
public void setBinaryStream(int parameterIndex, java.io.InputStream x, long length) {
	throw new java.lang.UnsupportedOperationException();
}
public void setCharacterStream(int parameterIndex, java.io.Reader reader, long length) {
	throw new java.lang.UnsupportedOperationException();
}
public void setAsciiStream(int parameterIndex, java.io.InputStream x) {
	throw new java.lang.UnsupportedOperationException();
}
public void setBinaryStream(int parameterIndex, java.io.InputStream x) {
	throw new java.lang.UnsupportedOperationException();
}
public void setCharacterStream(int parameterIndex, java.io.Reader reader) {
	throw new java.lang.UnsupportedOperationException();
}
public void setNCharacterStream(int parameterIndex, java.io.Reader value) {
	throw new java.lang.UnsupportedOperationException();
}
public void setClob(int parameterIndex, java.io.Reader reader) {
	throw new java.lang.UnsupportedOperationException();
}
public void setBlob(int parameterIndex, java.io.InputStream inputStream) {
	throw new java.lang.UnsupportedOperationException();
}
public void setNClob(int parameterIndex, java.io.Reader reader) {
	throw new java.lang.UnsupportedOperationException();
}
}
