/*
 * Registers itself with DriverManager when the class loads, then turns each jdbc:odbc: URL into a
 * PicoConnection built on an environment from PicoDbApi.SQLAllocEnv() and given back this driver.
 * The connection is initialized with the text after the prefix and the caller's properties.
 * closeConnection later disconnects and frees a connection handle through this driver's odbcApi.
 */
package IT.gallaza.jdbc;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;

/**
 * A JDBC driver for ODBC data sources. URL: <code>jdbc:odbc:&lt;data source&gt;</code>; the
 * properties user, password and charSet (the character set of the text ODBC is given).
 */
public class PicoDriver implements java.sql.Driver {
	public static final String	URL_PREFIX = "jdbc:odbc:";
	protected PicoDbApi		odbcApi = new PicoDbApi();

	static {
		// A registration failure is rethrown as ExceptionInInitializerError, so the class fails to
		// load rather than staying loaded but unregistered.
		try {
			DriverManager.registerDriver(new PicoDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}
public boolean acceptsURL(String url) {
	return url != null && url.startsWith(URL_PREFIX);
}
/**
 * Disconnects a connection of this driver and frees its handle.
 */
public void closeConnection(OdbcConnection hDbc) throws SQLException {
	try {
		odbcApi.SQLDisconnect(hDbc);
	} finally {
		// This runs in finally so the handle is freed even when SQLDisconnect throws.
		odbcApi.SQLFreeConnect(hDbc);
	}
}
public Connection connect(String url, Properties info) throws SQLException {
	if(DriverManager.getLogWriter() != null) DriverManager.println("*Driver.connect (" + url + ")");
	// Returning null instead of throwing for a URL of another form lets DriverManager try its
	// other drivers.
	if (!acceptsURL(url)) {
		return null;
	}
	PicoConnection connection = new PicoConnection(PicoDbApi.SQLAllocEnv(), this);
	connection.initialize(url.substring(URL_PREFIX.length()), info == null ? new Properties() : info, 0);
	connection.setURL(url);
	return connection;
}
public int getMajorVersion() {
	return 1;
}
public int getMinorVersion() {
	return 0;
}
public java.util.logging.Logger getParentLogger() throws SQLFeatureNotSupportedException {
	throw new SQLFeatureNotSupportedException();
}
public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
	Properties given = info == null ? new Properties() : info;
	String[][] names = {{"user", "The user name of the data source"}, {"password", "The user's password"},
		{"charSet", "The character set of the text given to and read from ODBC"}};
	DriverPropertyInfo[] properties = new DriverPropertyInfo[names.length];
	for (int i = 0; i < names.length; i++) {
		properties[i] = new DriverPropertyInfo(names[i][0], given.getProperty(names[i][0]));
		properties[i].description = names[i][1];
	}
	return properties;
}
public boolean jdbcCompliant() {
	return false;
}
}
