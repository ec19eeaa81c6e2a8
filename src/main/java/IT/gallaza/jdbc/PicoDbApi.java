/*
 * Exposes the C functions of the ODBC driver manager, loaded through JNA, as Java methods that
 * take OdbcConnection and OdbcStatement objects. They encode text with the instance's charSet and
 * send every return code through check. The JNA library and a single ODBC 3 environment are static
 * and are created lazily under the class lock by SQLAllocEnv, which SQLAllocConnect calls; every
 * other method reads the static odbc field directly, so a connection must be allocated first.
 * check turns diagnostic records into exception chains, and its OdbcConnection overload keeps
 * SQL_SUCCESS_WITH_INFO warnings on the connection instead of throwing them. Column data is read
 * back as raw bytes in 4096-byte parts, and bound parameters live in JNA Memory that the caller
 * keeps alive.
 */
package IT.gallaza.jdbc;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Types;

import com.sun.jna.Library;
import com.sun.jna.Memory;
import com.sun.jna.Native;
import com.sun.jna.NativeLong;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.NativeLongByReference;
import com.sun.jna.ptr.PointerByReference;
import com.sun.jna.ptr.ShortByReference;

/**
 * The ODBC calls of the driver, made on the driver manager's libodbc through JNA. An error result
 * becomes an SQLException, SQL_SUCCESS_WITH_INFO an SQLWarning; both carry every diagnostic record.
 * Text crosses the boundary encoded in charSet.
 */
public class PicoDbApi {
	public static final short SQL_HANDLE_ENV = 1, SQL_HANDLE_DBC = 2, SQL_HANDLE_STMT = 3;
	/**
	 * check returns SQL_SUCCESS and SQL_NO_DATA and throws for every other code. SQL_NO_DATA is
	 * how the execute, fetch and more-results methods learn that nothing is left.
	 */
	public static final short SQL_SUCCESS = 0, SQL_SUCCESS_WITH_INFO = 1, SQL_NO_DATA = 100;
	public static final short SQL_CLOSE = 0, SQL_DROP = 1, SQL_RESET_PARAMS = 3;
	public static final short SQL_C_CHAR = 1, SQL_C_BINARY = -2;
	/**
	 * SQL_NULL_DATA and SQL_NO_TOTAL arrive in SQLGetData's indicator. SQL_NTS tells
	 * SQLSetConnectAttr that the text ends at its zero byte.
	 */
	public static final int SQL_NULL_DATA = -1, SQL_NO_TOTAL = -4, SQL_NTS = -3;

	/** The functions of libodbc that the driver calls. */
	public interface Odbc extends Library {
		/**
		 * JNA maps each method by name to the libodbc function of that name. Argument order and
		 * widths must match the C prototypes exactly, because nothing checks them at run time.
		 * Handles travel as opaque Pointers.
		 */
		short SQLAllocHandle(short type, Pointer input, PointerByReference output);
		short SQLFreeHandle(short type, Pointer handle);
		short SQLSetEnvAttr(Pointer env, int attribute, Pointer value, int length);
		/**
		 * The byte arrays carry no terminator, so each is followed by its explicit length.
		 */
		short SQLConnect(Pointer dbc, byte[] dsn, short dsnLength, byte[] user, short userLength, byte[] password, short passwordLength);
		short SQLDisconnect(Pointer dbc);
		short SQLGetDiagRec(short type, Pointer handle, short record, byte[] state, IntByReference nativeError, byte[] message, short bufferLength, ShortByReference textLength);
		short SQLEndTran(short type, Pointer handle, short completion);
		short SQLSetConnectAttr(Pointer dbc, int attribute, Pointer value, int length);
		short SQLGetConnectAttr(Pointer dbc, int attribute, Pointer value, int bufferLength, IntByReference length);
		short SQLSetStmtAttr(Pointer stmt, int attribute, Pointer value, int length);
		short SQLGetStmtAttr(Pointer stmt, int attribute, Pointer value, int bufferLength, IntByReference length);
		short SQLGetInfo(Pointer dbc, short infoType, Pointer value, short bufferLength, ShortByReference length);
		short SQLExecDirect(Pointer stmt, byte[] sql, int length);
		short SQLPrepare(Pointer stmt, byte[] sql, int length);
		short SQLExecute(Pointer stmt);
		short SQLMoreResults(Pointer stmt);
		short SQLCancel(Pointer stmt);
		short SQLFreeStmt(Pointer stmt, short option);
		short SQLNumResultCols(Pointer stmt, ShortByReference count);
		short SQLRowCount(Pointer stmt, NativeLongByReference count);
		short SQLDescribeCol(Pointer stmt, short column, byte[] name, short bufferLength, ShortByReference nameLength, ShortByReference dataType, NativeLongByReference columnSize, ShortByReference decimalDigits, ShortByReference nullable);
		short SQLColAttribute(Pointer stmt, short column, short field, Pointer characterAttribute, short bufferLength, ShortByReference length, NativeLongByReference numericAttribute);
		short SQLFetch(Pointer stmt);
		short SQLGetData(Pointer stmt, short column, short targetType, Pointer value, NativeLong bufferLength, NativeLongByReference indicator);
		short SQLBindParameter(Pointer stmt, short parameter, short ioType, short valueType, short parameterType, NativeLong columnSize, short decimalDigits, Pointer value, NativeLong bufferLength, Pointer indicator);
		short SQLTables(Pointer stmt, byte[] catalog, short catalogLength, byte[] schema, short schemaLength, byte[] table, short tableLength, byte[] types, short typesLength);
		short SQLColumns(Pointer stmt, byte[] catalog, short catalogLength, byte[] schema, short schemaLength, byte[] table, short tableLength, byte[] column, short columnLength);
		short SQLPrimaryKeys(Pointer stmt, byte[] catalog, short catalogLength, byte[] schema, short schemaLength, byte[] table, short tableLength);
		short SQLTablePrivileges(Pointer stmt, byte[] catalog, short catalogLength, byte[] schema, short schemaLength, byte[] table, short tableLength);
		short SQLStatistics(Pointer stmt, byte[] catalog, short catalogLength, byte[] schema, short schemaLength, byte[] table, short tableLength, short unique, short reserved);
		short SQLSpecialColumns(Pointer stmt, short identifierType, byte[] catalog, short catalogLength, byte[] schema, short schemaLength, byte[] table, short tableLength, short scope, short nullable);
		short SQLForeignKeys(Pointer stmt, byte[] pkCatalog, short pkCatalogLength, byte[] pkSchema, short pkSchemaLength, byte[] pkTable, short pkTableLength, byte[] fkCatalog, short fkCatalogLength, byte[] fkSchema, short fkSchemaLength, byte[] fkTable, short fkTableLength);
		short SQLGetTypeInfo(Pointer stmt, short dataType);
	}

	/**
	 * Set once by odbc(). Methods other than SQLAllocEnv read this field directly and depend on
	 * SQLAllocConnect having run first.
	 */
	static Odbc odbc;
	/**
	 * The one environment handle of the process. It is stored only after its ODBC version
	 * attribute has been set, and the shown code never frees it.
	 */
	static Pointer environment;
	/** The character set of the text given to and read from ODBC; null is the platform's. */
	public String charSet;

/**
 * Synchronized on the class, like SQLAllocEnv, so two threads cannot both load the library. An
 * UnsatisfiedLinkError is turned into an SQLException, so callers only have to handle SQL errors.
 */
static synchronized Odbc odbc() throws SQLException {
	if (odbc == null) {
		try {
			odbc = Native.load("odbc", Odbc.class);
		} catch (UnsatisfiedLinkError e) {
			throw new SQLException("The ODBC driver manager (libodbc) could not be loaded: " + e.getMessage());
		}
	}
	return odbc;
}
/**
 * Allocates the ODBC 3 environment that every connection of this process is made in.
 * @return the number naming that environment (0: there is one)
 */
public static synchronized int SQLAllocEnv() throws SQLException {
	// The null test and the assignment both happen under the class lock, so at most one
	// environment is stored.
	if (environment == null) {
		PointerByReference env = new PointerByReference();
		// No diagnostics are read here, because there is no handle yet to ask.
		if (odbc().SQLAllocHandle(SQL_HANDLE_ENV, null, env) != SQL_SUCCESS)
			throw new SQLException("Could not allocate the ODBC environment");
		// Checked before the handle is published. If this throws, environment stays null and the
		// next call starts over. The null charSet makes messages decode with the platform charset.
		check(odbc.SQLSetEnvAttr(env.getValue(), 200, new Pointer(3), 0), SQL_HANDLE_ENV, env.getValue(), null);	// SQL_ATTR_ODBC_VERSION = SQL_OV_ODBC3
		environment = env.getValue();
	}
	// Always 0; SQLAllocConnect reads the real handle from the environment field.
	return 0;
}
/**
 * Turns an ODBC return code into the driver's outcome: an error throws an SQLException and
 * SQL_SUCCESS_WITH_INFO an SQLWarning; SQL_SUCCESS and SQL_NO_DATA are returned.
 */
static short check(short rc, short type, Pointer handle, String charSet) throws SQLException {
	// SQL_NO_DATA is not treated as an error: callers compare the returned code with it to detect
	// the end of rows or results.
	if (rc == SQL_SUCCESS || rc == SQL_NO_DATA)
		return rc;
	SQLException first = null;
	// Holds the five SQLSTATE characters plus the zero the driver writes after them.
	byte[] state = new byte[6];
	byte[] message = new byte[1024];
	IntByReference nativeError = new IntByReference();
	ShortByReference length = new ShortByReference();
	// Records are numbered from 1 and read until SQLGetDiagRec stops returning SQL_SUCCESS, which
	// it does after the last record. A null handle skips the loop entirely.
	for (short record = 1; handle != null && odbc.SQLGetDiagRec(type, handle, record, state, nativeError, message, (short) message.length, length) == SQL_SUCCESS; record++) {
		/**
		 * length is the full message length the driver reports, which can be larger than the
		 * buffer. It is capped at 1023 so decode stays inside the array; a 40-byte message decodes
		 * all 40 bytes.
		 */
		String text = decode(message, Math.min(length.getValue(), message.length - 1), charSet);
		String sqlState = decode(state, 5, charSet);
		/**
		 * Each record becomes a warning when the call returned with information and an error
		 * otherwise, carrying its SQLSTATE and native code.
		 */
		SQLException e = rc == SQL_SUCCESS_WITH_INFO ? new SQLWarning(text, sqlState, nativeError.getValue()) : new SQLException(text, sqlState, nativeError.getValue());
		/**
		 * The first record becomes the thrown exception and the rest are chained behind it.
		 * setNextException appends at the end of the chain, so record order is kept.
		 */
		if (first == null)
			first = e;
		else
			first.setNextException(e);
	}
	// When there is no record, or no handle, a generic exception still reports the outcome, so an
	// error is never passed over.
	if (first == null)
		first = rc == SQL_SUCCESS_WITH_INFO ? new SQLWarning("ODBC call returned with information") : new SQLException("ODBC call failed with return code " + rc);
	// A warning is thrown as well, so callers that treat it as success must catch SQLWarning
	// before SQLException.
	throw first;
}
short check(short rc, short type, Pointer handle) throws SQLException {
	// The instance overload, which decodes messages with this API's charSet.
	return check(rc, type, handle, charSet);
}
/** What the driver's objects answer to unwrap: themselves, when they are of the type. */
static Object unwrap(Object wrapper, Class iface) throws SQLException {
	if (!iface.isInstance(wrapper)) {
		throw new SQLException("Not a wrapper for " + iface);
	}
	return wrapper;
}
static String decode(byte[] bytes, int length, String charSet) {
	try {
		// An unknown charSet name falls back to the platform charset, so reading diagnostics or
		// data does not fail on a bad name, while encode does fail on one.
		return charSet == null ? new String(bytes, 0, length) : new String(bytes, 0, length, charSet);
	} catch (UnsupportedEncodingException e) {
		return new String(bytes, 0, length);
	}
}
/** The text encoded in charSet, or null for null. */
byte[] encode(String text) throws SQLException {
	try {
		// null passes through as null, so optional arguments reach the driver as null pointers.
		return text == null ? null : charSet == null ? text.getBytes() : text.getBytes(charSet);
	} catch (UnsupportedEncodingException e) {
		throw new SQLException("Unknown character set " + charSet);
	}
}
static short length(byte[] text) {
	// Gives 0 for null, to go with the null pointer, and otherwise the encoded byte count, not the
	// character count: "é" in UTF-8 gives 2.
	return (short) (text == null ? 0 : text.length);
}
public Pointer SQLAllocConnect() throws SQLException {
	// Makes sure the library and the environment exist before the static odbc field is used below.
	SQLAllocEnv();
	PointerByReference dbc = new PointerByReference();
	// Diagnostics are read from the environment, because on failure the connection handle does not
	// exist yet.
	check(odbc.SQLAllocHandle(SQL_HANDLE_DBC, environment, dbc), SQL_HANDLE_ENV, environment);
	return dbc.getValue();
}
public void SQLConnect(OdbcConnection hDbc, String dsn, String user, String password) throws SQLException {
	// The DSN, user and password may each be null, and each is passed with its own byte length.
	byte[] d = encode(dsn), u = encode(user), p = encode(password);
	// Uses the connection overload, so informational messages from connecting join the
	// connection's warnings and only errors throw. The OdbcConnection constructor frees the handle
	// when this throws.
	check(odbc.SQLConnect(hDbc.handle, d, length(d), u, length(u), p, length(p)), hDbc);
}
public void SQLDisconnect(OdbcConnection hDbc) throws SQLException {
	// Uses the handle-level check rather than the connection overload, so an informational return
	// here throws an SQLWarning instead of being stored.
	check(odbc.SQLDisconnect(hDbc.handle), SQL_HANDLE_DBC, hDbc.handle);
}
/** Frees the handle of a connection; a connection that never got one is left alone. */
public void SQLFreeConnect(OdbcConnection hDbc) throws SQLException {
	// The guard, together with the nulling below, makes a second call, or a call on a connection
	// without a handle, do nothing.
	if (hDbc != null && hDbc.handle != null) {
		// When this throws, the assignment below is skipped and the handle stays set.
		check(odbc.SQLFreeHandle(SQL_HANDLE_DBC, hDbc.handle), SQL_HANDLE_DBC, hDbc.handle);
		hDbc.handle = null;
	}
}
/**
 * Commits (0) or rolls back (1) the transaction of the connection.
 */
public void SQLTransact(int hEnv, OdbcConnection hDbc, short type) throws SQLException {
	// Ends the transaction of this one connection handle, not of the whole environment.
	check(odbc.SQLEndTran(SQL_HANDLE_DBC, hDbc.handle, type), hDbc);
}
/**
 * The outcome of a call on a connection: an error throws, while the information of
 * SQL_SUCCESS_WITH_INFO joins the connection's warnings, as the call did succeed.
 */
void check(short rc, OdbcConnection hDbc) throws SQLException {
	try {
		// SQLWarning extends SQLException, so only warnings are caught here and errors propagate.
		// setNextWarning links at the end of the chain, so the oldest warning stays first.
		check(rc, SQL_HANDLE_DBC, hDbc.handle);
	} catch (SQLWarning w) {
		if (hDbc.warning == null)
			hDbc.warning = w;
		else
			hDbc.warning.setNextWarning(w);
	}
}
public int SQLGetConnectOption(OdbcConnection hDbc, short option) throws SQLException {
	// Eight zeroed bytes: a driver that writes fewer leaves the rest zero, and getInt reads the
	// first four.
	Memory value = new Memory(8);
	value.clear();
	check(odbc.SQLGetConnectAttr(hDbc.handle, option, value, 8, new IntByReference()), hDbc);
	return value.getInt(0);
}
public String SQLGetConnectOptionString(OdbcConnection hDbc, short option) throws SQLException {
	Memory value = new Memory(1024);
	IntByReference length = new IntByReference();
	check(odbc.SQLGetConnectAttr(hDbc.handle, option, value, 1024, length), hDbc);
	// The reported length is capped at 1023 so that both the copy and the decode stay inside the
	// 1024-byte buffer; a reported 2000 reads 1023 bytes.
	return decode(value.getByteArray(0, Math.min(length.getValue(), 1023)), Math.min(length.getValue(), 1023), charSet);
}
public void SQLSetConnectOption(OdbcConnection hDbc, short option, int value) throws SQLException {
	// The integer is passed as the pointer value itself, which is the ODBC convention for integer
	// attributes; the length is then ignored.
	check(odbc.SQLSetConnectAttr(hDbc.handle, option, new Pointer(value), 0), hDbc);
}
public void SQLSetConnectOption(OdbcConnection hDbc, short option, String value) throws SQLException {
	check(odbc.SQLSetConnectAttr(hDbc.handle, option, text(value), SQL_NTS), hDbc);
}
/** The text in native memory, ended by a zero byte. */
Memory text(String value) throws SQLException {
	byte[] bytes = encode(value);
	// One byte more than the text, for the terminator. value must not be null, because encode
	// returns null for it.
	Memory memory = new Memory(bytes.length + 1);
	memory.write(0, bytes, 0, bytes.length);
	memory.setByte(bytes.length, (byte) 0);
	return memory;
}
/** A string answer of SQLGetInfo. */
public String SQLGetInfoString(OdbcConnection hDbc, short infoType) throws SQLException {
	Memory value = new Memory(1024);
	ShortByReference length = new ShortByReference();
	check(odbc.SQLGetInfo(hDbc.handle, infoType, value, (short) 1024, length), hDbc);
	// The whole buffer is copied, but only the reported length, capped at 1023, is decoded, so a
	// 12-byte answer uses just those 12 bytes.
	return decode(value.getByteArray(0, 1024), Math.min(length.getValue(), 1023), charSet);
}
/** A numeric answer of SQLGetInfo, of the given size in bytes (2 for SQLUSMALLINT, 4 for SQLUINTEGER). */
public int SQLGetInfoInt(OdbcConnection hDbc, short infoType, int size) throws SQLException {
	Memory value = new Memory(8);
	value.clear();
	check(odbc.SQLGetInfo(hDbc.handle, infoType, value, (short) 8, new ShortByReference()), hDbc);
	// The 2-byte case is masked to unsigned, so a stored 0xFFFF gives 65535 rather than -1.
	return size == 2 ? value.getShort(0) & 0xffff : value.getInt(0);
}
public Pointer SQLAllocStmt(OdbcConnection hDbc) throws SQLException {
	PointerByReference stmt = new PointerByReference();
	// Errors are read from the parent connection handle, because the statement handle does not
	// exist on failure.
	check(odbc.SQLAllocHandle(SQL_HANDLE_STMT, hDbc.handle, stmt), SQL_HANDLE_DBC, hDbc.handle);
	return stmt.getValue();
}
/** Closes the cursor (SQL_CLOSE), frees the handle (SQL_DROP) or unbinds the parameters. */
public void SQLFreeStmt(OdbcStatement hStmt, short option) throws SQLException {
	// SQL_DROP frees the handle and nulls it, so this OdbcStatement holds no handle afterwards.
	// The other options keep the handle.
	if (option == SQL_DROP) {
		check(odbc.SQLFreeHandle(SQL_HANDLE_STMT, hStmt.handle), SQL_HANDLE_STMT, hStmt.handle);
		hStmt.handle = null;
	} else
		check(odbc.SQLFreeStmt(hStmt.handle, option), SQL_HANDLE_STMT, hStmt.handle);
}
public void SQLSetStmtOption(OdbcStatement hStmt, int option, int value) throws SQLException {
	check(odbc.SQLSetStmtAttr(hStmt.handle, option, new Pointer(value), 0), SQL_HANDLE_STMT, hStmt.handle);
}
public int SQLGetStmtOption(OdbcStatement hStmt, int option) throws SQLException {
	Memory value = new Memory(8);
	value.clear();
	check(odbc.SQLGetStmtAttr(hStmt.handle, option, value, 8, new IntByReference()), SQL_HANDLE_STMT, hStmt.handle);
	return value.getInt(0);
}
/** Runs the SQL; false when it touched no row (SQL_NO_DATA). */
public boolean SQLExecDirect(OdbcStatement hStmt, String sql) throws SQLException {
	byte[] bytes = encode(sql);
	// The exact byte length is passed, so the SQL needs no terminator. An UPDATE or DELETE that
	// touches no row returns SQL_NO_DATA, which becomes false; informational returns throw as
	// SQLWarning.
	return check(odbc.SQLExecDirect(hStmt.handle, bytes, bytes.length), SQL_HANDLE_STMT, hStmt.handle) != SQL_NO_DATA;
}
public void SQLPrepare(OdbcStatement hStmt, String sql) throws SQLException {
	byte[] bytes = encode(sql);
	check(odbc.SQLPrepare(hStmt.handle, bytes, bytes.length), SQL_HANDLE_STMT, hStmt.handle);
}
public boolean SQLExecute(OdbcStatement hStmt) throws SQLException {
	// Runs what SQLPrepare prepared, using the parameters bound on the handle; SQL_NO_DATA gives
	// false, as in SQLExecDirect.
	return check(odbc.SQLExecute(hStmt.handle), SQL_HANDLE_STMT, hStmt.handle) != SQL_NO_DATA;
}
/** Moves to the next result; false when there is none. */
public boolean SQLMoreResults(OdbcStatement hStmt) throws SQLException {
	return check(odbc.SQLMoreResults(hStmt.handle), SQL_HANDLE_STMT, hStmt.handle) != SQL_NO_DATA;
}
public void SQLCancel(OdbcStatement hStmt) throws SQLException {
	check(odbc.SQLCancel(hStmt.handle), SQL_HANDLE_STMT, hStmt.handle);
}
public int SQLNumResultCols(OdbcStatement hStmt) throws SQLException {
	ShortByReference count = new ShortByReference();
	check(odbc.SQLNumResultCols(hStmt.handle, count), SQL_HANDLE_STMT, hStmt.handle);
	// 0 means the statement produced no result set, as for an UPDATE.
	return count.getValue();
}
public int SQLRowCount(OdbcStatement hStmt) throws SQLException {
	NativeLongByReference count = new NativeLongByReference();
	check(odbc.SQLRowCount(hStmt.handle, count), SQL_HANDLE_STMT, hStmt.handle);
	// The native long is narrowed to int; ODBC reports -1 when the driver cannot tell the count.
	return count.getValue().intValue();
}
/**
 * Describes a result column.
 * @return name, type name and label as text; JDBC type, size, scale and nullability as numbers
 */
public Object[] SQLDescribeCol(OdbcStatement hStmt, int column) throws SQLException {
	// A 512-byte buffer for the column name; the reported length is capped at 511 before decoding.
	byte[] name = new byte[512];
	ShortByReference nameLength = new ShortByReference(), type = new ShortByReference(), digits = new ShortByReference(), nullable = new ShortByReference();
	NativeLongByReference size = new NativeLongByReference();
	try {
		// A truncated name returns SQL_SUCCESS_WITH_INFO. Catching the SQLWarning keeps the cut
		// name, while errors still throw.
		check(odbc.SQLDescribeCol(hStmt.handle, (short) column, name, (short) name.length, nameLength, type, size, digits, nullable), SQL_HANDLE_STMT, hStmt.handle);
	} catch (SQLWarning w) {
		// a name cut to the buffer is still a name
	}
	// The array has no names, so its order is the contract: name, type name, JDBC type, size,
	// scale, nullability, label. The type passes through jdbcType, and the two extra strings cost
	// one SQLColAttribute call each.
	return new Object[] {decode(name, Math.min(nameLength.getValue(), name.length - 1), charSet), SQLColAttributeString(hStmt, column, (short) 14),	// SQL_DESC_TYPE_NAME
		Integer.valueOf(jdbcType(type.getValue())), Integer.valueOf(size.getValue().intValue()), Integer.valueOf(digits.getValue()), Integer.valueOf(nullable.getValue()),
		SQLColAttributeString(hStmt, column, (short) 18)};	// SQL_DESC_LABEL
}
String SQLColAttributeString(OdbcStatement hStmt, int column, short field) {
	Memory value = new Memory(512);
	ShortByReference length = new ShortByReference();
	// Any negative return, which ODBC uses for errors, gives "" instead of throwing, so a missing
	// type name or label never fails the whole description.
	if (odbc.SQLColAttribute(hStmt.handle, (short) column, field, value, (short) 512, length, new NativeLongByReference()) < 0)
		return "";
	return decode(value.getByteArray(0, 512), Math.min(length.getValue(), 511), charSet);
}
/** The ODBC SQL type as a java.sql.Types value; ODBC 2's date and time codes and the wide text types differ. */
static int jdbcType(int odbcType) {
	// ODBC 2's 9, 10 and 11 map to DATE, TIME and TIMESTAMP, and -8 and -10 map to NCHAR and
	// LONGNVARCHAR. Every other code passes through unchanged: the ODBC 3 date codes 91 to 93, 4
	// for INTEGER and -9 already equal their java.sql.Types values.
	switch (odbcType) {
		case 9: return Types.DATE;
		case 10: return Types.TIME;
		case 11: return Types.TIMESTAMP;
		case -8: return Types.NCHAR;
		case -10: return Types.LONGNVARCHAR;
		default: return odbcType;
	}
}
/** The ODBC SQL type of a java.sql.Types value. */
static short odbcType(int jdbcType) {
	// The inverse for the wide text types, plus JDBC types that have no ODBC code of their own:
	// BOOLEAN binds as BIT, CLOB and NCLOB as LONGVARCHAR, BLOB as LONGVARBINARY, and NULL, OTHER
	// and JAVA_OBJECT as VARCHAR. Other values pass through because the shared codes coincide.
	switch (jdbcType) {
		case Types.NCHAR: return -8;
		case Types.LONGNVARCHAR: return -10;
		case Types.BOOLEAN: return Types.BIT;
		case Types.CLOB: case Types.NCLOB: return Types.LONGVARCHAR;
		case Types.BLOB: return Types.LONGVARBINARY;
		case Types.NULL: case Types.OTHER: case Types.JAVA_OBJECT: return Types.VARCHAR;
		default: return (short) jdbcType;
	}
}
/** Moves to the next row; false past the last. */
public boolean SQLFetch(OdbcStatement hStmt) throws SQLException {
	try {
		// A warning on fetch still means a row was fetched, so it is caught and answered with
		// true; the warning itself is dropped.
		return check(odbc.SQLFetch(hStmt.handle), SQL_HANDLE_STMT, hStmt.handle) != SQL_NO_DATA;
	} catch (SQLWarning w) {
		return true;
	}
}
/**
 * Reads a column of the current row, in as many parts as it takes.
 * @return the bytes of the value (text in charSet), or null for SQL NULL
 */
public byte[] SQLGetData(OdbcStatement hStmt, int column, boolean binary) throws SQLException {
	// Text reads reserve one byte of each part for the zero the driver writes after character
	// data, while binary parts use the whole buffer.
	int terminator = binary ? 0 : 1;
	Memory buffer = new Memory(4096);
	NativeLongByReference indicator = new NativeLongByReference();
	ByteArrayOutputStream value = new ByteArrayOutputStream();
	while (true) {
		// The same buffer is reused for every part, so each part is copied out before the next
		// call.
		short rc = odbc.SQLGetData(hStmt.handle, (short) column, binary ? SQL_C_BINARY : SQL_C_CHAR, buffer, new NativeLong(buffer.size()), indicator);
		// After at least one part, this means everything has been read; on the first call it gives
		// an empty array.
		if (rc == SQL_NO_DATA)
			return value.toByteArray();
		// SQL_SUCCESS_WITH_INFO is the normal case of more data following, so it skips check;
		// check throws on any error.
		if (rc != SQL_SUCCESS_WITH_INFO)
			check(rc, SQL_HANDLE_STMT, hStmt.handle);
		long total = indicator.getValue().longValue();
		if (total == SQL_NULL_DATA)
			return null;
		// total is what was left before this call. A part is the buffer less the terminator
		// whenever total is unknown or larger than that. For 5000 bytes of text, the first call
		// reports 5000, more than 4095, so 4095 bytes are kept; the second reports 905 and returns
		// SQL_SUCCESS, for 5000 bytes in all.
		long part = (total == SQL_NO_TOTAL || total > buffer.size() - terminator) ? buffer.size() - terminator : total;
		value.write(buffer.getByteArray(0, (int) part), 0, (int) part);
		if (rc == SQL_SUCCESS)
			return value.toByteArray();
	}
}
/**
 * Binds an input parameter: text in charSet or bytes, or NULL. The memory returned must live
 * until the statement has run.
 */
public Memory[] SQLBindParameter(OdbcStatement hStmt, int parameter, Object value, int jdbcType) throws SQLException {
	// value must be a byte[], a String or null; any other type throws ClassCastException at the
	// cast.
	byte[] bytes = value instanceof byte[] ? (byte[]) value : encode((String) value);
	// At least one byte, so an empty or NULL value still has a valid buffer address.
	Memory data = new Memory(bytes == null ? 1 : Math.max(bytes.length, 1));
	Memory indicator = new Memory(8);
	if (bytes == null)
		indicator.setNativeLong(0, new NativeLong(SQL_NULL_DATA));
	else {
		data.write(0, bytes, 0, bytes.length);
		// The indicator holds the exact byte length, so no terminator is written or needed.
		indicator.setNativeLong(0, new NativeLong(bytes.length));
	}
	// The column size is the byte count, at least 1, not a character count or precision.
	int size = Math.max(bytes == null ? 1 : bytes.length, 1);
	short scale = 0;
	// For DECIMAL and NUMERIC strings, the scale is the number of digits after the point.
	// "123.450" has length 7 and the point at index 3, so 7 - 3 - 1 = 3. Without a point the scale
	// stays 0.
	if (value instanceof String && (jdbcType == Types.DECIMAL || jdbcType == Types.NUMERIC) && ((String) value).indexOf('.') >= 0)
		scale = (short) (((String) value).length() - ((String) value).indexOf('.') - 1);
	// Byte arrays are sent as binary C data and strings as character data, which the driver
	// converts to the SQL type chosen by odbcType.
	check(odbc.SQLBindParameter(hStmt.handle, (short) parameter, (short) 1, value instanceof byte[] ? SQL_C_BINARY : SQL_C_CHAR, odbcType(jdbcType),	// SQL_PARAM_INPUT
		new NativeLong(size), scale, data, new NativeLong(data.size()), indicator), SQL_HANDLE_STMT, hStmt.handle);
	// Once bound, native code refers to these blocks. Returning them lets the caller keep them
	// reachable, since JNA frees Memory once it is garbage collected.
	return new Memory[] {data, indicator};
}
public void SQLTables(OdbcStatement hStmt, String catalog, String schema, String table, String types) throws SQLException {
	// Each argument is encoded with charSet and passed with its byte length; null stays a null
	// pointer of length 0.
	byte[] c = encode(catalog), s = encode(schema), t = encode(table), y = encode(types);
	check(odbc.SQLTables(hStmt.handle, c, length(c), s, length(s), t, length(t), y, length(y)), SQL_HANDLE_STMT, hStmt.handle);
}
public void SQLColumns(OdbcStatement hStmt, String catalog, String schema, String table, String column) throws SQLException {
	byte[] c = encode(catalog), s = encode(schema), t = encode(table), n = encode(column);
	check(odbc.SQLColumns(hStmt.handle, c, length(c), s, length(s), t, length(t), n, length(n)), SQL_HANDLE_STMT, hStmt.handle);
}
public void SQLPrimaryKeys(OdbcStatement hStmt, String catalog, String schema, String table) throws SQLException {
	byte[] c = encode(catalog), s = encode(schema), t = encode(table);
	check(odbc.SQLPrimaryKeys(hStmt.handle, c, length(c), s, length(s), t, length(t)), SQL_HANDLE_STMT, hStmt.handle);
}
public void SQLTablePrivileges(OdbcStatement hStmt, String catalog, String schema, String table) throws SQLException {
	byte[] c = encode(catalog), s = encode(schema), t = encode(table);
	check(odbc.SQLTablePrivileges(hStmt.handle, c, length(c), s, length(s), t, length(t)), SQL_HANDLE_STMT, hStmt.handle);
}
public void SQLStatistics(OdbcStatement hStmt, String catalog, String schema, String table, boolean unique, boolean approximate) throws SQLException {
	byte[] c = encode(catalog), s = encode(schema), t = encode(table);
	// unique true passes 0, which asks for unique indexes only, and false passes 1, which asks for
	// all. approximate true passes 0, which allows approximate statistics, and false passes 1,
	// which asks for exact ones.
	check(odbc.SQLStatistics(hStmt.handle, c, length(c), s, length(s), t, length(t), (short) (unique ? 0 : 1), (short) (approximate ? 0 : 1)), SQL_HANDLE_STMT, hStmt.handle);
}
public void SQLSpecialColumns(OdbcStatement hStmt, short identifierType, String catalog, String schema, String table, short scope, short nullable) throws SQLException {
	byte[] c = encode(catalog), s = encode(schema), t = encode(table);
	check(odbc.SQLSpecialColumns(hStmt.handle, identifierType, c, length(c), s, length(s), t, length(t), scope, nullable), SQL_HANDLE_STMT, hStmt.handle);
}
public void SQLForeignKeys(OdbcStatement hStmt, String pkCatalog, String pkSchema, String pkTable, String fkCatalog, String fkSchema, String fkTable) throws SQLException {
	byte[] pc = encode(pkCatalog), ps = encode(pkSchema), pt = encode(pkTable), fc = encode(fkCatalog), fs = encode(fkSchema), ft = encode(fkTable);
	// Which side is null decides what SQLForeignKeys lists, and the three JDBC key methods each
	// fill a different side.
	check(odbc.SQLForeignKeys(hStmt.handle, pc, length(pc), ps, length(ps), pt, length(pt), fc, length(fc), fs, length(fs), ft, length(ft)), SQL_HANDLE_STMT, hStmt.handle);
}
public void SQLGetTypeInfo(OdbcStatement hStmt, short dataType) throws SQLException {
	check(odbc.SQLGetTypeInfo(hStmt.handle, dataType), SQL_HANDLE_STMT, hStmt.handle);
}
/**
 * Nothing is held per connection: the handles are freed by the OdbcConnection and OdbcStatement
 * that own them, and the environment lasts as long as the process.
 */
public void finalize() {
}
}
