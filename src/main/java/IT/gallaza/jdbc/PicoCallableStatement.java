/*
 * Rejects every call that a JDBC callable statement adds on top of a prepared statement: reading
 * OUT parameters by index or by name, binding parameters by name, registering OUT parameters and
 * testing the last value for null. It extends PicoPreparedStatement, and the class is not
 * abstract, so the index-based setters and execution methods that are not declared here come
 * unchanged from that parent. UnsupportedOperationException is unchecked, so it passes straight
 * through callers that catch only SQLException. PicoConnection.prepareCall throws before it builds
 * one of these objects, so the connection offers no way to obtain an instance.
 */
package IT.gallaza.jdbc;

import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

/* Callable statements are not supported: every method of this class throws
 * UnsupportedOperationException.
 */
public class PicoCallableStatement extends PicoPreparedStatement implements java.sql.CallableStatement {
/**
 * @param conn PicoConnection
 * @param odbcApi PicoDbApi
 */
public PicoCallableStatement(PicoConnection conn, PicoDbApi odbcApi) throws SQLException {
	// All setup happens in the PicoPreparedStatement constructor, since this class declares no
	// fields of its own; any SQLException raised there reaches the caller unchanged.
	super(conn, odbcApi);

}
/**
 * Index-based and name-based getters fail before they look at their argument, so an out-of-range
 * index or an unknown name produces the same UnsupportedOperationException, never an SQLException.
 */
public java.sql.Array getArray(int i) { throw new UnsupportedOperationException(); }
public java.sql.Array getArray(java.lang.String parameterName) { throw new UnsupportedOperationException(); }
public java.math.BigDecimal getBigDecimal(int parameterIndex) {	throw new UnsupportedOperationException(); }
public java.math.BigDecimal getBigDecimal(String parameterName) { throw new UnsupportedOperationException(); }
/**
 * The overload that takes a scale behaves the same way: no value is read and no rounding is done.
 */
public java.math.BigDecimal getBigDecimal(int parameterIndex, int scale) throws SQLException { throw new UnsupportedOperationException(); }
public java.sql.Blob getBlob(int i) { throw new UnsupportedOperationException(); }
public java.sql.Blob getBlob(java.lang.String parameterName) { throw new UnsupportedOperationException(); }
public boolean getBoolean(int parameterIndex) throws SQLException { throw new UnsupportedOperationException(); }
public boolean getBoolean(java.lang.String parameterName) throws SQLException { throw new UnsupportedOperationException(); }
public byte getByte(int parameterIndex) throws SQLException { throw new UnsupportedOperationException(); }
public byte getByte(java.lang.String parameterName) throws SQLException { throw new UnsupportedOperationException(); }
public byte[] getBytes(int parameterIndex) throws SQLException { throw new UnsupportedOperationException(); }
public byte[] getBytes(java.lang.String parameterName) throws SQLException { throw new UnsupportedOperationException(); }
public java.sql.Clob getClob(int i) { throw new UnsupportedOperationException(); }
public java.sql.Clob getClob(java.lang.String parameterName) { throw new UnsupportedOperationException(); }
public Date getDate(int parameterIndex) throws SQLException { throw new UnsupportedOperationException(); }
public Date getDate(java.lang.String parameterName) throws SQLException { throw new UnsupportedOperationException(); }
/**
 * The Calendar overloads never use the calendar, so no time-zone conversion is attempted for
 * dates, times or timestamps.
 */
public Date getDate(int parameterIndex, java.util.Calendar cal) { throw new UnsupportedOperationException(); }
public Date getDate(java.lang.String parameterName, Calendar cal) { throw new UnsupportedOperationException(); }
public double getDouble(int parameterIndex) throws SQLException { throw new UnsupportedOperationException(); }
public double getDouble(java.lang.String parameterName) throws SQLException { throw new UnsupportedOperationException(); }
public float getFloat(int parameterIndex) throws SQLException { throw new UnsupportedOperationException(); }
public float getFloat(java.lang.String parameterName) throws SQLException { throw new UnsupportedOperationException(); }
public int getInt(int parameterIndex) throws SQLException { throw new UnsupportedOperationException(); }
public int getInt(java.lang.String parameterName) throws SQLException { throw new UnsupportedOperationException(); }
public long getLong(int parameterIndex) throws SQLException { throw new UnsupportedOperationException(); }
public long getLong(String parameterName) throws SQLException { throw new UnsupportedOperationException(); }
public Object getObject(int parameterIndex) throws SQLException { throw new UnsupportedOperationException(); }
public Object getObject(java.lang.String parameterName) throws SQLException { throw new UnsupportedOperationException(); }
/**
 * The Map overloads take a raw Map, which has the same erasure as the interface method and so
 * still implements it; the type map is never consulted.
 */
public Object getObject(int parameterIndex, java.util.Map map) { throw new UnsupportedOperationException(); }
public Object getObject(java.lang.String parameterName, java.util.Map map) { throw new UnsupportedOperationException(); }
public java.sql.Ref getRef(int i) { throw new UnsupportedOperationException(); }
public java.sql.Ref getRef(java.lang.String parameterName) { throw new UnsupportedOperationException(); }
public short getShort(int parameterIndex) throws SQLException { throw new UnsupportedOperationException(); }
public short getShort(java.lang.String parameterName) throws SQLException { throw new UnsupportedOperationException(); }
/**
 * Any call to this protected helper on an instance of this class, whether from a subclass or from
 * code in the same package, ends here with the exception.
 */
protected int getSqlType(int parameterIndex) { throw new UnsupportedOperationException(); }
public String getString(int parameterIndex) throws SQLException { throw new UnsupportedOperationException(); }
public String getString(java.lang.String parameterName) throws SQLException { throw new UnsupportedOperationException(); }
public Time getTime(int parameterIndex) throws SQLException { throw new UnsupportedOperationException(); }
public Time getTime(java.lang.String parameterName) throws SQLException { throw new UnsupportedOperationException(); }
public Time getTime(int parameterIndex, java.util.Calendar cal) { throw new UnsupportedOperationException(); }
public Time getTime(java.lang.String parameterName, Calendar cal) { throw new UnsupportedOperationException(); }
public Timestamp getTimestamp(int parameterIndex) throws SQLException { throw new UnsupportedOperationException(); }
public Timestamp getTimestamp(java.lang.String parameterName) throws SQLException { throw new UnsupportedOperationException(); }
public Timestamp getTimestamp(int parameterIndex, java.util.Calendar cal) { throw new UnsupportedOperationException(); }
public Timestamp getTimestamp(java.lang.String parameterName, Calendar cal) { throw new UnsupportedOperationException(); }
public java.net.URL getURL(int parameterIndex) { throw new UnsupportedOperationException(); }
public java.net.URL getURL(java.lang.String parameterName) { throw new UnsupportedOperationException(); }
/**
 * Binding by parameter name is rejected, while binding by position through the setters inherited
 * from PicoPreparedStatement stays available, so callers have to bind by index.
 */
public void setAsciiStream(java.lang.String parameterName, java.io.InputStream x, int length) throws SQLException { throw new UnsupportedOperationException(); }
public void setBinaryStream(java.lang.String parameterName, java.io.InputStream x, int length) throws SQLException { throw new UnsupportedOperationException(); }
public void setBigDecimal(java.lang.String parameterName, java.math.BigDecimal x) throws SQLException { throw new UnsupportedOperationException(); }
public void setBoolean(java.lang.String parameterName, boolean x) throws SQLException { throw new UnsupportedOperationException(); }
public void setByte(java.lang.String parameterName, byte x) throws SQLException { throw new UnsupportedOperationException(); }
public void setShort(java.lang.String parameterName, short x) throws SQLException { throw new UnsupportedOperationException(); }
public void setInt(java.lang.String parameterName, int x) throws SQLException { throw new UnsupportedOperationException(); }
public void setLong(java.lang.String parameterName, long x) throws SQLException { throw new UnsupportedOperationException(); }
public void setDouble(java.lang.String parameterName, double x) throws SQLException { throw new UnsupportedOperationException(); }
public void setFloat(java.lang.String parameterName, float x) throws SQLException { throw new UnsupportedOperationException(); }
public void setString(java.lang.String parameterName, String x) throws SQLException { throw new UnsupportedOperationException(); }
public void setBytes(java.lang.String parameterName, byte[] x) throws SQLException { throw new UnsupportedOperationException(); }
public void setDate(java.lang.String parameterName, Date x) throws SQLException { throw new UnsupportedOperationException(); }
public void setDate(java.lang.String parameterName, Date x, Calendar cal) throws SQLException { throw new UnsupportedOperationException(); }
public void setTime(java.lang.String parameterName, Time x) throws SQLException { throw new UnsupportedOperationException(); }
public void setTime(java.lang.String parameterName, Time x, Calendar cal) throws SQLException { throw new UnsupportedOperationException(); }
public void setTimestamp(java.lang.String parameterName, Timestamp x) throws SQLException { throw new UnsupportedOperationException(); }
public void setTimestamp(java.lang.String parameterName, Timestamp x, Calendar cal) throws SQLException { throw new UnsupportedOperationException(); }
/**
 * None of the setObject overloads inspect targetSqlType or scale, so no conversion or type check
 * happens before the exception.
 */
public void setObject(java.lang.String parameterName, Object x) throws SQLException { throw new UnsupportedOperationException(); }
public void setObject(java.lang.String parameterName, Object x, int targetSqlType, int scale) throws SQLException { throw new UnsupportedOperationException(); }
public void setObject(java.lang.String parameterName, Object x, int targetSqlType) throws SQLException { throw new UnsupportedOperationException(); }
public void setCharacterStream(java.lang.String parameterName, java.io.Reader x, int length) throws SQLException { throw new UnsupportedOperationException(); }
public void setURL(java.lang.String parameterName, java.net.URL val) { throw new UnsupportedOperationException(); }
/**
 * SQL NULL cannot be bound by name either; the index-based setNull inherited from the parent is
 * the only way to bind NULL on this class.
 */
public void setNull(java.lang.String parameterName, int nullType) { throw new UnsupportedOperationException(); }
public void setNull(java.lang.String parameterName, int nullType, String typeName) { throw new UnsupportedOperationException(); }
/**
 * The null test and the output-parameter test are protected and throw like the public methods, so
 * there is no per-parameter state to query.
 */
protected boolean isNull(int i) throws SQLException { throw new UnsupportedOperationException(); }
protected boolean isOutputParameter(int i) { throw new UnsupportedOperationException(); }
/**
 * No OUT parameter can be registered, by index or by name, with or without a scale or a type name;
 * a statement with OUT or INOUT markers cannot have its outputs read through this class.
 */
public void registerOutParameter(int parameterIndex, int odbcSqlType ) throws SQLException { throw new UnsupportedOperationException(); }
public void registerOutParameter(int parameterIndex, int odbcSqlType, int scale ) throws SQLException { throw new UnsupportedOperationException(); }
public void registerOutParameter(int parameterIndex, int sqlType, String typeName) throws SQLException { throw new UnsupportedOperationException(); }
public void registerOutParameter(java.lang.String parameterName, int sqlType) throws SQLException { throw new UnsupportedOperationException(); }
public void registerOutParameter(java.lang.String parameterName, int sqlType, int scale) throws SQLException { throw new UnsupportedOperationException(); }
public void registerOutParameter(java.lang.String parameterName, int sqlType, String typeName) throws SQLException { throw new UnsupportedOperationException(); }
/**
 * These protected setters record nothing: the class holds no per-parameter flag or type for them
 * to change.
 */
protected void setOutputParameter(int i, boolean value) { throw new UnsupportedOperationException(); }
protected void setOutputParameter(java.lang.String parameterName, int val) { throw new UnsupportedOperationException(); }
protected void setSqlType(int i, int type) { throw new UnsupportedOperationException(); }
/**
 * No getter here ever returns a value, so there is never a last-read value to report; the method
 * throws rather than answering false.
 */
public boolean wasNull() throws SQLException { throw new UnsupportedOperationException(); }
/**
 * The Class overloads take a raw Class, whose erasure matches the generic interface method, so
 * they implement it without a type parameter.
 */
public Object getObject(int parameterIndex, Class type) {
	throw new java.lang.UnsupportedOperationException();
}
public Object getObject(String parameterName, Class type) {
	throw new java.lang.UnsupportedOperationException();
}
/**
 * The stream setters, with and without a length, throw before reading any byte or character, so
 * the stream is left untouched and still has to be closed by the caller.
 */
public void setAsciiStream(String parameterName, java.io.InputStream x) {
	throw new java.lang.UnsupportedOperationException();
}
public void setAsciiStream(String parameterName, java.io.InputStream x, long length) {
	throw new java.lang.UnsupportedOperationException();
}
public void setBinaryStream(String parameterName, java.io.InputStream x) {
	throw new java.lang.UnsupportedOperationException();
}
public void setBinaryStream(String parameterName, java.io.InputStream x, long length) {
	throw new java.lang.UnsupportedOperationException();
}
public void setCharacterStream(String parameterName, java.io.Reader reader) {
	throw new java.lang.UnsupportedOperationException();
}
public void setCharacterStream(String parameterName, java.io.Reader reader, long length) {
	throw new java.lang.UnsupportedOperationException();
}
/**
 * RowId access is refused by index and by name alike.
 */
public java.sql.RowId getRowId(String parameterName) {
	throw new java.lang.UnsupportedOperationException();
}
public java.sql.RowId getRowId(int parameterIndex) {
	throw new java.lang.UnsupportedOperationException();
}
public void setRowId(String parameterName, java.sql.RowId x) {
	throw new java.lang.UnsupportedOperationException();
}
/**
 * The national-character setters and the NClob, Clob and Blob variants by name follow the same
 * rule, and no reader or stream passed to them is consumed.
 */
public void setNString(String parameterName, String x) {
	throw new java.lang.UnsupportedOperationException();
}
public void setNCharacterStream(String parameterName, java.io.Reader reader, long length) {
	throw new java.lang.UnsupportedOperationException();
}
public void setNCharacterStream(String parameterName, java.io.Reader reader) {
	throw new java.lang.UnsupportedOperationException();
}
public void setNClob(String parameterName, java.io.Reader reader) {
	throw new java.lang.UnsupportedOperationException();
}
public void setNClob(String parameterName, java.sql.NClob x) {
	throw new java.lang.UnsupportedOperationException();
}
public void setNClob(String parameterName, java.io.Reader reader, long length) {
	throw new java.lang.UnsupportedOperationException();
}
public void setClob(String parameterName, java.io.Reader reader) {
	throw new java.lang.UnsupportedOperationException();
}
public void setClob(String parameterName, java.sql.Clob x) {
	throw new java.lang.UnsupportedOperationException();
}
public void setClob(String parameterName, java.io.Reader reader, long length) {
	throw new java.lang.UnsupportedOperationException();
}
public void setBlob(String parameterName, java.io.InputStream x) {
	throw new java.lang.UnsupportedOperationException();
}
public void setBlob(String parameterName, java.sql.Blob x) {
	throw new java.lang.UnsupportedOperationException();
}
public void setBlob(String parameterName, java.io.InputStream x, long length) {
	throw new java.lang.UnsupportedOperationException();
}
/**
 * The large-object, SQLXML and national-string getters come in index and name pairs like the
 * others, and none of them returns a value.
 */
public java.sql.NClob getNClob(int parameterIndex) {
	throw new java.lang.UnsupportedOperationException();
}
public java.sql.NClob getNClob(String parameterName) {
	throw new java.lang.UnsupportedOperationException();
}
public void setSQLXML(String parameterName, java.sql.SQLXML x) {
	throw new java.lang.UnsupportedOperationException();
}
public java.sql.SQLXML getSQLXML(int parameterIndex) {
	throw new java.lang.UnsupportedOperationException();
}
public java.sql.SQLXML getSQLXML(String parameterName) {
	throw new java.lang.UnsupportedOperationException();
}
public String getNString(int parameterIndex) {
	throw new java.lang.UnsupportedOperationException();
}
public String getNString(String parameterName) {
	throw new java.lang.UnsupportedOperationException();
}
public java.io.Reader getNCharacterStream(String parameterName) {
	throw new java.lang.UnsupportedOperationException();
}
public java.io.Reader getNCharacterStream(int parameterIndex) {
	throw new java.lang.UnsupportedOperationException();
}
/**
 * No Reader is ever created by these getters, so the caller has nothing to close after the
 * exception.
 */
public java.io.Reader getCharacterStream(int parameterIndex) {
	throw new java.lang.UnsupportedOperationException();
}
public java.io.Reader getCharacterStream(String parameterName) {
	throw new java.lang.UnsupportedOperationException();
}
}
