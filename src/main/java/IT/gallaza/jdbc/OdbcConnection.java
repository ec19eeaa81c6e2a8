package IT.gallaza.jdbc;

import java.sql.SQLException;
import java.sql.SQLWarning;

import com.sun.jna.Pointer;

/**
 * An ODBC connection handle, connected to its data source when it is made. A failed connect
 * frees the handle again, so nothing stays open. The information ODBC gives on the connection's
 * calls (SQL_SUCCESS_WITH_INFO) gathers in its warning chain.
 */
public class OdbcConnection {
	protected Pointer		handle;
	protected SQLWarning	warning;
/**
 * @param odbcApi			the API the connection is made through
 * @param dsn				the ODBC data source name
 */
public OdbcConnection(PicoDbApi odbcApi, String dsn, String user, String password) throws SQLException {
	handle = odbcApi.SQLAllocConnect();
	try {
		odbcApi.SQLConnect(this, dsn, user, password);
	} catch (SQLException e) {
		odbcApi.SQLFreeConnect(this);
		throw e;
	}
}
/**
 * The warnings of the connection's calls, or null.
 */
public SQLWarning getWarning() {
	return warning;
}
}
