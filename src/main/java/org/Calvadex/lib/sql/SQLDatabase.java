package org.Calvadex.lib.sql;

import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A database of a data set: its properties (name, jdbc_url, jdbc_uid, jdbc_pass, jdbc_drv, as
 * XMLExport writes them) and its tables, kept by name in the order they were added.
 */
public class SQLDatabase extends Properties {

	private static int databaseCount = 0;

	private Map tables = new LinkedHashMap();

	private DatabaseConnection connection;

	public SQLDatabase() {
		this(new Properties());
	}

	/**
	 * A database without a "name" gets "Database" and a number.
	 */
	public SQLDatabase(Map props) {
		putAll(props);
		if (getProperty("name") == null) {
			synchronized (SQLDatabase.class) {
				setProperty("name", "Database" + (++databaseCount));
			}
		}
	}

	public String toString() {
		return getProperty("name");
	}

	public void addDatabaseTable(DatabaseTable table) {
		tables.put(table.getTableName(), table);
	}

	public DatabaseTable getDatabaseTable(String name) {
		return (DatabaseTable) tables.get(name);
	}

	public void removeDatabaseTable(String name) {
		tables.remove(name);
	}

	/**
	 * @return the first table added, or null when there is none
	 */
	public DatabaseTable getFirstDatabaseTable() {
		Iterator i = tables.values().iterator();
		return i.hasNext() ? (DatabaseTable) i.next() : null;
	}

	public DatabaseColumn getDatabseColumn(String tableName, String columnName) {
		return getDatabaseTable(tableName).getDatabseColumn(columnName);
	}

	/**
	 * Renames a table and keeps it under its new name.
	 */
	public synchronized void rehashDatabaseTable(String oldName, String newName) {
		DatabaseTable table = (DatabaseTable) tables.remove(oldName);
		table.updateTableName(newName);
		tables.put(newName, table);
	}

	/**
	 * The nodes of the tables, in the filter mode of DatabaseTable.toTreeNode.
	 */
	public Object[] getTableTreeNodes(int filter) {
		Object[] nodes = new Object[tables.size()];
		Iterator i = tables.values().iterator();
		for (int n = 0; i.hasNext(); n++)
			nodes[n] = ((DatabaseTable) i.next()).toTreeNode(filter);
		return nodes;
	}

	/**
	 * The database's node, holding its tables' nodes.
	 */
	public DefaultMutableTreeNode toTreeNode(int filter) {
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(toString(), true);
		Object[] children = getTableTreeNodes(filter);
		for (int i = 0; i < children.length; i++)
			node.add((DefaultMutableTreeNode) children[i]);
		return node;
	}

	/**
	 * Writes the Database element: the properties as attributes, then each table.
	 */
	public synchronized void printXML(OutputStream stream, String encoding) throws Exception {
		StringBuffer tag = new StringBuffer(" <Database");
		Enumeration keys = propertyNames();
		while (keys.hasMoreElements()) {
			String key = keys.nextElement().toString();
			tag.append(" " + key + "=\"" + escape(getProperty(key)) + "\"");
		}
		stream.write((tag + ">\n").getBytes(encoding));
		Iterator i = tables.values().iterator();
		while (i.hasNext())
			((DatabaseTable) i.next()).writeXMLtoStream(stream, encoding);
		stream.write(" </Database>\n".getBytes(encoding));
	}

	/**
	 * The text as an XML attribute value; null gives "".
	 */
	public static String escape(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * Takes the URL, user, password and driver class of an open connection.
	 */
	public void setConnectionProperties(DatabaseConnection dbc) {
		Properties props = dbc.getConnectionProperties();
		setProperty("jdbc_url", dbc._url);
		setProperty("jdbc_uid", props.getProperty("user", ""));
		setProperty("jdbc_pass", props.getProperty("password", ""));
		setProperty("jdbc_drv", dbc.getDriverClass().getClass().getName());
	}

	/**
	 * A connection to this database, not yet opened (init does that).
	 * @param create true for a new connection, false for the one made last, if any
	 * @return the connection, or null when its driver cannot be loaded
	 */
	public DatabaseConnection getDatabaseConnection(boolean create) {
		if (create || connection == null) {
			try {
				connection = new DatabaseConnection(getProperty("jdbc_url", ""), getProperty("jdbc_uid", ""),
						getProperty("jdbc_pass", ""), getProperty("jdbc_drv", ""));
			} catch (Exception e) {
				DatabaseConnection.log(e.toString());
				connection = null;
			}
		}
		return connection;
	}
}
