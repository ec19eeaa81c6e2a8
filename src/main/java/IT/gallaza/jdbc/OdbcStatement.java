package IT.gallaza.jdbc;

import java.sql.SQLException;

import com.sun.jna.Pointer;

/**
 * An ODBC statement handle, allocated on a connection when it is made. It is freed with
 * PicoDbApi.SQLFreeStmt(hStmt, SQL_DROP).
 */
public class OdbcStatement {
	protected Pointer		handle;
public OdbcStatement(PicoDbApi odbcApi, OdbcConnection hDbc) throws SQLException {
	handle = odbcApi.SQLAllocStmt(hDbc);
}
}
