/*
 * Wraps one ODBC connection behind java.sql.Connection. The constructor stores the environment
 * handle and the parent driver and leaves the object closed. initialize then opens an
 * OdbcConnection through this instance's own PicoDbApi, marks the object open and creates the
 * statement registry. createStatement and prepareStatement put their statements in that registry,
 * so close can shut them all before it returns the connection handle to the driver and releases
 * the API object. Most option getters and setters call validateConnection, which looks only at the
 * closed flag, and then read or write an ODBC connect option by its numeric code. Features outside
 * this set throw UnsupportedOperationException.
 */
package IT.gallaza.jdbc;

import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

public class PicoConnection implements java.sql.Connection {
	/**
	 * Each connection owns its own PicoDbApi, and that same object is handed to every statement
	 * and metadata object created here; close releases it and sets the field to null.
	 */
	protected PicoDbApi		odbcApi = new PicoDbApi();
	protected PicoDriver		myDriver;
	/**
	 * Environment handle received from the driver; in this class it is used only by commit and
	 * rollback, which pass it to SQLTransact.
	 */
	protected int			hEnv;
	/**
	 * Null until initialize succeeds and again after close; getWarnings and clearWarnings check
	 * for null before they touch it.
	 */
	protected OdbcConnection	hDbc;
	/**
	 * Returned by getWarnings only while hDbc is null; otherwise the warnings come from hDbc.
	 */
	protected SQLWarning		lastWarning;
	/**
	 * True from construction until initialize succeeds, and again after close; isClosed and
	 * validateConnection depend on this flag alone.
	 */
	protected boolean			closed;
	/**
	 * Set only by setURL, not by initialize, and reset to null on every call to close.
	 */
	protected String			url;
	protected int			odbcVer;
	/**
	 * Holds the last value read by getCatalog, including an empty string.
	 */
	protected String			catalog;
	/**
	 * Created in initialize, so registerStatement, deregisterStatement and closeAllStatements need
	 * a successful initialize first. The statements are the keys and the values carry no meaning,
	 * so the table works as a set.
	 */
	protected Hashtable		statements;
/**
 * Initialize the connection instance. The ODBC API object is created when the instance is created.
 * @param henv				Integer containing the HENV.
 * @param parent			Pointer to the driver which is the parent of this connections	
 */
public PicoConnection(int henv, PicoDriver parent) {
	myDriver = parent;
	hEnv = henv;
	hDbc = null;
	url = null;
	lastWarning = null;
	closed = true;			// Stays closed until initialize() connects.
}
public void clearWarnings() throws SQLException {
	// Clears the local warning and, when a handle exists, the handle's warning field as well.
	lastWarning = null;
	if (hDbc != null) hDbc.warning = null;
}
/**
 * Closes this connection. Synchronized: the finalizers of this connection and of its holder can
 * run at once (Runtime.runFinalization adds a thread), and the handles must be freed only once.
 */
public synchronized void close() throws SQLException {
	if(DriverManager.getLogWriter() != null) DriverManager.println("*Connection.close");
	// The order matters: statements are closed while the handle is still live, then the handle
	// goes back to the driver, and only then is the API object released. A second call skips this
	// block, so the handles are freed once, while url is reset on every call.
	if(!closed) {
		closeAllStatements();
		myDriver.closeConnection(hDbc);
		hDbc = null;
		odbcApi.finalize();
		odbcApi = null;
		closed = true;
	}
	url = null;
}
/**
 * Closes all statements registered with this connection.
 */
public synchronized void closeAllStatements() throws SQLException {
	Enumeration h;

	if(DriverManager.getLogWriter() != null)
		DriverManager.println(statements.size() + " Statement(s) to close");
	// An empty registry returns early, so closing a connection without statements does nothing
	// beyond the log line.
	if(statements.size() == 0)
        	return;

	// Hashtable enumerations are not fail-fast, so the loop does not throw
	// ConcurrentModificationException if closing a statement takes it out of the table during the
	// walk.
	for (h=statements.keys(); h.hasMoreElements(); ) {
		Statement s = (Statement) h.nextElement();
		s.close();
	}
}
public void commit() throws SQLException {
	if(DriverManager.getLogWriter() != null) DriverManager.println("*Connection.commit");
	// Unlike the option setters, commit does not check the closed flag; it goes straight to
	// SQLTransact with both handles.
	odbcApi.SQLTransact(hEnv, hDbc, (short) 0);	// SQL_COMMIT
}
/**
 * Creates a statement and registers it with this connection.
 */
public Statement createStatement() throws SQLException {
	if(DriverManager.getLogWriter() != null) DriverManager.println("*Connection.createStatement");
	PicoStatement statement = new PicoStatement(this, odbcApi);
	// Registering the statement is what lets close and closeAllStatements shut it later.
	registerStatement(statement);
	return statement;
}
/**
 * Only the no-argument createStatement is supported; the variants with result-set type,
 * concurrency or holdability throw.
 */
public Statement createStatement(int resultSetType, int resultSetConcurrency) {
	throw new java.lang.UnsupportedOperationException();
}
public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) {
	throw new java.lang.UnsupportedOperationException();
}

/**
 * Deregisters a statement from the connection in which it was created.
 * Does nothing if the statement is not registered.
 */
public void deregisterStatement(Statement s) {
	// The lookup comes first, so an unregistered statement is ignored quietly and only registered
	// ones are logged.
	if(statements.get(s) != null) {
		if(DriverManager.getLogWriter() != null) DriverManager.println("deregistering Statement " + s);
		statements.remove(s);
	}
}
protected void finalize() {
	if(DriverManager.getLogWriter() != null) DriverManager.println("Connection.finalize " + this);
	// Errors from close are swallowed because a finalizer has nobody to report them to; since
	// close is synchronized, this cannot overlap an explicit close.
	try {close();} catch (SQLException e) {}
}
/**
 * Gets the current auto-commit state.
 */
public boolean getAutoCommit() throws SQLException {
	boolean retVal = false;
	if(DriverManager.getLogWriter() != null) DriverManager.println("*Connection.getAutoCommit");
	validateConnection();
	// Option 102 is read as an integer, and only 1 counts as on; any other value returns false.
	if (odbcApi.SQLGetConnectOption(hDbc, (short) 102) == 1) {	// SQL_AUTOCOMMIT == SQL_AUTOCOMMIT_ON
		retVal = true;
	}
	return retVal;
}
/**
 * Gets the catalog name in use by this Connection object.
 * 
 * @return the current catalog name or null
 */
public String getCatalog() throws SQLException {
	validateConnection();
	catalog = odbcApi.SQLGetConnectOptionString(hDbc, (short) 109);	// SQL_CURRENT_QUALIFIER
	// An empty catalog name becomes null: a driver answer of "" returns null, while "MYDB" is
	// returned as it is.
	return catalog.length() == 0 ? null : catalog;
}
public OdbcConnection getHDBC() {
	// The returned reference is this connection's own handle object, so it is null before
	// initialize and after close.
	return hDbc;
}
/**
 * Gets meta data for this connection.
 */
public DatabaseMetaData getMetaData() throws SQLException {
	if(DriverManager.getLogWriter() != null) DriverManager.println("*Connection.getMetaData");
	validateConnection();
	// Every call builds a new metadata object over this connection and its API object.
	return new PicoDatabaseMetaData(odbcApi, this);
}
/**
 * Gets the current transaction isolation level.
 * May be either:
 *
 *		TRANSACTION_NONE
 *		TRANSACTION_READ_COMMITTED
 *		TRANSACTION_READ_UNCOMMITTED
 *		TRANSACTION_REPEATABLE_READ
 *		TRANSACTION_SERIALIZABLE
 */
public int getTransactionIsolation() throws SQLException {
	if(DriverManager.getLogWriter() != null) DriverManager.println("*Connection.getTransactionIsolation");
	validateConnection();
	// The ODBC codes 1, 2, 4 and 8 equal the JDBC constants for read uncommitted, read committed,
	// repeatable read and serializable, so the raw option value is returned without mapping; a
	// driver answer of 8 reads as TRANSACTION_SERIALIZABLE.
	return odbcApi.SQLGetConnectOption(hDbc, (short) 108);	// SQL_TXN_ISOLATION
	}
public java.util.Map getTypeMap() {
	throw new java.lang.UnsupportedOperationException();
}
public String getURL() {
	return url;
}
/**
 * Gets the root SQLWarning from lastWarning.
 * Null is returned if there are no warnings
 */
public SQLWarning getWarnings() throws SQLException {
	if(DriverManager.getLogWriter() != null) DriverManager.println("*Connection.getWarnings");
	// Without a handle the locally stored warning is returned; with one, the handle supplies it.
	return hDbc == null ? lastWarning : hDbc.getWarning();
}
/**
 * Initialize the variables needed to manage this Connection
 */
public void initialize(String url, Properties properties, int logBlobLen) throws SQLException {
	String user, password;
	// A missing user or password becomes an empty string, never null.
	user = properties.getProperty("user", "");
	password = properties.getProperty("password", "");
	/* Default character set is set by the JVM when it is launched.
   	 * Use on the command line:  -Dfile.encoding=8859_1
	 */
	odbcApi.charSet = properties.getProperty("charSet", System.getProperty("file.encoding"));
	/*******************
	 * Connect to the ODBC Driver
	 *******************/
	try {
		// The connection is opened inside the OdbcConnection constructor, so when it fails the
		// assignment to hDbc never happens.
		hDbc = new OdbcConnection(odbcApi, url, user, password);
	} catch(SQLException odbcEx) {
		// Errors from cleanup are swallowed so the caller gets the original connect exception;
		// closed stays true and statements is not created.
		try {
			odbcApi.SQLFreeConnect(hDbc);
		} catch (SQLException e) {}
		hDbc = null;
		throw odbcEx;
	}
	// closed has to be cleared before getMetaData below, because getMetaData calls
	// validateConnection and would otherwise throw.
	closed = false;
	// Each successful initialize starts with an empty registry.
	statements = new Hashtable();
	if(DriverManager.getLogWriter() != null) {
		// Metadata is fetched only when logging is on, and only to print the driver name and
		// version.
		DatabaseMetaData metaData = getMetaData();
		if (metaData != null) {
			DriverManager.println("Driver name:   " + 
		    	metaData.getDriverName());
			DriverManager.println("Driver version: " +
		    	metaData.getDriverVersion());
		}
	}
}
public boolean isClosed() throws SQLException {
	return closed;
}
public boolean isReadOnly() throws SQLException {
	if(DriverManager.getLogWriter() != null) DriverManager.println("*Connection.isReadOnly");
	boolean retVal = false;
	validateConnection();
	// Option 101 is read as an integer, and only 1 counts as read-only.
	if (odbcApi.SQLGetConnectOption(hDbc, (short) 101) == 1) {	// SQL_ACCESS_MODE == SQL_MODE_READ_ONLY
		retVal = true;
	}
	return retVal;
}
public String nativeSQL(String sql) throws SQLException {
	if(DriverManager.getLogWriter() != null) DriverManager.println("*Connection.nativeSQL (" + sql + ")");
	// The SQL text is logged before the exception, so it shows in the log even though no
	// translation takes place.
	throw new java.lang.UnsupportedOperationException();
}
public java.sql.CallableStatement prepareCall(String sql) throws SQLException {
	if(DriverManager.getLogWriter() != null) DriverManager.println("*Connection.prepareCall (" + sql + ")");
	// No PicoCallableStatement is created; the call fails right after logging.
	throw new java.lang.UnsupportedOperationException();
}
public java.sql.CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) {
	throw new java.lang.UnsupportedOperationException();
}
public java.sql.CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) {
	throw new java.lang.UnsupportedOperationException();
}
public java.sql.PreparedStatement prepareStatement(String sql) throws SQLException {
	if(DriverManager.getLogWriter() != null) DriverManager.println("*Connection.prepareStatement (" + sql + ")");
	SQLWarning warning = null;
	// The statement and its handle exist before the prepare, so a failed prepare leaves a
	// statement that can be closed.
	PicoPreparedStatement statement = new PicoPreparedStatement(this, odbcApi);
	OdbcStatement hstmt = statement.getHSTMT();
	try {
		odbcApi.SQLPrepare(hstmt, sql);
	} catch (SQLWarning w) {
		warning = w;
	} catch (SQLException e) {
		// The failing statement is closed before it is registered, so it leaves no entry in the
		// registry.
		statement.close();
		throw e;
	}
	statement.setWarning(warning);
	registerStatement(statement);
	return statement;
}
/**
 * Only prepareStatement(String) is supported; the variants with result-set options or
 * generated-key requests throw.
 */
public java.sql.PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) {
	throw new java.lang.UnsupportedOperationException();
}
public java.sql.PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) {
	throw new java.lang.UnsupportedOperationException();
}
public java.sql.PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) {
	throw new java.lang.UnsupportedOperationException();
}
public java.sql.PreparedStatement prepareStatement(String sql, int[] columnIndexes) {
	throw new java.lang.UnsupportedOperationException();
}
public java.sql.PreparedStatement prepareStatement(String sql, String[] columnNames) {
	throw new java.lang.UnsupportedOperationException();
}
/**
 * Registers a statement in the connection in which it was created.
 */
protected void registerStatement(Statement s) {
	if(DriverManager.getLogWriter() != null) DriverManager.println("Registering Statement " + s);
	// Hashtable rejects null keys and values, so a non-null empty string is stored; putting the
	// same statement twice leaves a single entry.
	statements.put(s, "");
}
public void rollback() throws SQLException {
	if(DriverManager.getLogWriter() != null) DriverManager.println("*Connection.rollback");
	// Like commit, rollback skips the closed check.
	odbcApi.SQLTransact(hEnv, hDbc, (short) 1);	// SQL_ROLLBACK
}
public void setAutoCommit(boolean autoCommit) throws SQLException {
	if(DriverManager.getLogWriter() != null) DriverManager.println("*Connection.setAutoCommit (" + autoCommit + ")");
	// Starts at 1 for on and drops to 0 only when false is passed.
	int autoComValue = 1;	// SQL_AUTOCOMMIT_ON
	validateConnection();
	if (!autoCommit) {
		autoComValue = 0;	// SQL_AUTOCOMMIT_OFF
	}
	odbcApi.SQLSetConnectOption(hDbc, (short) 102, autoComValue);	// SQL_AUTOCOMMIT
}
public void setCatalog(String catalog) throws SQLException {
	if(DriverManager.getLogWriter() != null) DriverManager.println("*Connection.setCatalog (" + catalog + ")");
	validateConnection();
	// The catalog name goes through the string form of SQLSetConnectOption, unlike the integer
	// options.
	odbcApi.SQLSetConnectOption(hDbc, (short) 109, catalog);	// SQL_CURRENT_QUALIFIER
}
protected void setLoginTimeout(int seconds) throws SQLException {
	// Unlike the public setters, this one does not call validateConnection and writes to whatever
	// hDbc holds at the moment.
	odbcApi.SQLSetConnectOption(hDbc, (short) 103, seconds);	// SQL_LOGIN_TIMEOUT
}
public void setReadOnly(boolean readOnly) throws SQLException {
	if(DriverManager.getLogWriter() != null) DriverManager.println("*Connection.setReadOnly (" + readOnly + ")");
	// 0 means read-write and 1 means read-only, the same value isReadOnly compares against.
	int readOnlyValue = 0;	// SQL_MODE_READ_WRITE
	validateConnection();
	if (readOnly) {
		readOnlyValue = 1;	// SQL_MODE_READ_ONLY
	}

    /* A failure to set the access mode is ignored. */
	try {
		// Because a failure is swallowed, the caller can only learn whether the mode took effect
		// by calling isReadOnly.
		odbcApi.SQLSetConnectOption(hDbc, (short) 101, readOnlyValue);	// SQL_ACCESS_MODE
	} catch (SQLException ex) {
		if(DriverManager.getLogWriter() != null) {
			DriverManager.println("setReadOnly exception ignored");
		}
	}
}
public void setTransactionIsolation(int isolationLevel) throws SQLException {
	if(DriverManager.getLogWriter() != null) DriverManager.println("*Connection.setTransactionIsolation (" + isolationLevel + ")");
	validateConnection();
	// TRANSACTION_NONE only turns auto-commit on and leaves option 108 as it is; every other level
	// turns auto-commit off first and then writes option 108. For example,
	// TRANSACTION_READ_COMMITTED, which is 2, turns auto-commit off and sets option 108 to 2.
	switch (isolationLevel) {
		case TRANSACTION_NONE:
			setAutoCommit(true);
			break;
		case TRANSACTION_READ_COMMITTED:
			setAutoCommit(false);
			odbcApi.SQLSetConnectOption(hDbc, (short) 108, 2);	// SQL_TXN_READ_COMMITTED
			break;
		case TRANSACTION_READ_UNCOMMITTED:
			setAutoCommit(false);
			odbcApi.SQLSetConnectOption(hDbc, (short) 108, 1);	// SQL_TXN_READ_UNCOMMITTED
			break;
		case TRANSACTION_REPEATABLE_READ:
			setAutoCommit(false);
			odbcApi.SQLSetConnectOption(hDbc, (short) 108, 4);	// SQL_TXN_REPEATABLE_READ
			break;
		case TRANSACTION_SERIALIZABLE:
			setAutoCommit(false);
			odbcApi.SQLSetConnectOption(hDbc, (short) 108, 8);	// SQL_TXN_SERIALIZABLE
			break;
		// An unknown level is passed on as a raw ODBC value; whether it is accepted depends on the
		// driver, and a refusal comes back as the SQLException from SQLSetConnectOption.
		default:	// best effort
			setAutoCommit(false);
			odbcApi.SQLSetConnectOption(hDbc, (short) 108, isolationLevel);
	}
}
public void setTypeMap(java.util.Map map) {
	throw new java.lang.UnsupportedOperationException();
}
public void setURL(String url) {
	this.url = url;
}
public void validateConnection() throws SQLException {
	// Only the flag is checked; the handle itself is not probed.
	if(isClosed()) {
		throw new SQLException("Connection is closed");
	}
}

/**
 * Holdability, savepoints, isValid, abort, the factory methods, client info, schema and network
 * timeout all throw without checking the closed flag.
 */
public void setHoldability(int holdability) throws SQLException {
	throw new java.lang.UnsupportedOperationException();
}
public int getHoldability() throws SQLException {
	throw new java.lang.UnsupportedOperationException();
}
public java.sql.Savepoint setSavepoint() {
	throw new java.lang.UnsupportedOperationException();
}
public java.sql.Savepoint setSavepoint(String name) {
	throw new java.lang.UnsupportedOperationException();
}
public void rollback(java.sql.Savepoint savepoint) throws SQLException {
	throw new java.lang.UnsupportedOperationException();
}
public void releaseSavepoint(java.sql.Savepoint savepoint) throws SQLException {
	throw new java.lang.UnsupportedOperationException();
}
public boolean isValid(int timeout) {
	throw new java.lang.UnsupportedOperationException();
}
public void abort(java.util.concurrent.Executor executor) {
	throw new java.lang.UnsupportedOperationException();
}
public java.sql.Clob createClob() {
	throw new java.lang.UnsupportedOperationException();
}
public java.sql.Blob createBlob() {
	throw new java.lang.UnsupportedOperationException();
}
public java.sql.NClob createNClob() {
	throw new java.lang.UnsupportedOperationException();
}
public java.sql.SQLXML createSQLXML() {
	throw new java.lang.UnsupportedOperationException();
}
public void setClientInfo(java.util.Properties properties) {
	throw new java.lang.UnsupportedOperationException();
}
public void setClientInfo(String name, String value) {
	throw new java.lang.UnsupportedOperationException();
}
public java.util.Properties getClientInfo() {
	throw new java.lang.UnsupportedOperationException();
}
public String getClientInfo(String name) {
	throw new java.lang.UnsupportedOperationException();
}
public java.sql.Array createArrayOf(String typeName, Object[] elements) {
	throw new java.lang.UnsupportedOperationException();
}
public java.sql.Struct createStruct(String typeName, Object[] attributes) {
	throw new java.lang.UnsupportedOperationException();
}
public void setSchema(String schema) {
	throw new java.lang.UnsupportedOperationException();
}
public String getSchema() {
	throw new java.lang.UnsupportedOperationException();
}
public void setNetworkTimeout(java.util.concurrent.Executor executor, int milliseconds) {
	throw new java.lang.UnsupportedOperationException();
}
public int getNetworkTimeout() {
	throw new java.lang.UnsupportedOperationException();
}
/**
 * unwrap and isWrapperFor take a raw Class and throw instead of answering, so neither one can be
 * used to probe for wrapped interfaces.
 */
public Object unwrap(Class iface) {
	throw new java.lang.UnsupportedOperationException();
}
public boolean isWrapperFor(Class iface) {
	throw new java.lang.UnsupportedOperationException();
}
}
