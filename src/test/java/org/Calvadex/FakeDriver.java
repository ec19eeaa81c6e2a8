/*
 * Every object the driver hands out is a dynamic proxy from fake, which answers by method name and
 * otherwise gives a default based on the return type, so callers can run connection, statement and
 * metadata calls with no database.
 */
package org.Calvadex;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * A driver with no database behind it, for URLs jdbc:fake:...: it counts the statements made and
 * not yet closed, each execute gives two empty result sets, and each batch entry runs without a
 * count (SUCCESS_NO_INFO).
 */
public class FakeDriver implements Driver {
	/**
	 * Static and never reset here, so the count carries across every connection this driver made.
	 */
	public static int open;

	public Connection connect(String url, Properties info) {
		return acceptsURL(url) ? (Connection) fake(Connection.class) : null;
	}

	static Object fake(Class<?> type) {
		// Per-proxy counter: execute gives the first result set, the first getMoreResults takes 2
		// to 1 and gives true for the second, and the next takes 1 to 0 and gives false.
		int[] results = { 2 };
		return Proxy.newProxyInstance(FakeDriver.class.getClassLoader(), new Class<?>[] { type }, (proxy, m, args) -> {
			switch (m.getName()) {
			case "createStatement":
			case "prepareStatement":
			case "prepareCall":
				open++;
				return fake(m.getReturnType());
			case "close":
				// Only statement proxies, prepared and callable ones included, lower the count;
				// closing a connection or result set leaves it unchanged.
				if (Statement.class.isAssignableFrom(type))
					open--;
				return null;
			case "getMetaData":
				return fake(m.getReturnType());
			case "execute":
				return true;
			case "getResultSet":
			case "executeQuery":
				return fake(ResultSet.class);
			case "getMoreResults":
				return --results[0] > 0;
			case "getUpdateCount":
				return -1;
			case "executeBatch":
				return new int[] { Statement.SUCCESS_NO_INFO };
			case "hashCode":
				return System.identityHashCode(proxy);
			case "equals":
				return proxy == args[0];
			case "toString":
				return type.getSimpleName();
			}
			Class<?> r = m.getReturnType();
			// Any other boolean is true only for supports* methods and getAutoCommit; any int
			// gives 1, and any other return type gets null.
			if (r == boolean.class)
				return m.getName().startsWith("supports") || m.getName().equals("getAutoCommit");
			return r == int.class ? (Object) 1 : null;
		});
	}

	public boolean acceptsURL(String url) {
		return url.startsWith("jdbc:fake:");
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() {
		return 1;
	}

	public int getMinorVersion() {
		return 0;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() {
		return null;
	}
}
