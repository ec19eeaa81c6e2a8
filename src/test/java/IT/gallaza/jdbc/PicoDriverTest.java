/*
 * Runs PicoDriver against a real database: before each test, open() loads the driver, connects,
 * and rebuilds an owner table and an item table whose owner column references owner(id), so every
 * test starts from two empty tables. The tests share the field con, which close() releases
 * afterwards, and count() queries through that same connection. They cover update counts, reading
 * rows and NULLs, binding by index, transactions, connection options, metadata, warnings and the
 * state after close.
 */
package IT.gallaza.jdbc;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.*;
import java.util.Properties;

import org.junit.jupiter.api.*;

/** The driver through connections it opened itself, on a SQLite file reached by a DSN in ODBCINI. */
class PicoDriverTest {
	Connection con;

	static String dsn() throws Exception {
		return org.Calvadex.Odbc.dsn("pico");
	}

	@BeforeEach
	void open() throws Exception {
		// getConnection only chooses among registered drivers, so the class is loaded before the
		// URL is looked up.
		Class.forName("IT.gallaza.jdbc.PicoDriver");
		con = DriverManager.getConnection(dsn(), "user", "secret");
		try (Statement s = con.createStatement()) {
			// item is dropped before owner because item references owner.
			s.executeUpdate("DROP TABLE IF EXISTS item");
			s.executeUpdate("DROP TABLE IF EXISTS owner");
			s.executeUpdate("CREATE TABLE owner (id INTEGER PRIMARY KEY, name VARCHAR(20))");
			s.executeUpdate("CREATE TABLE item (id INTEGER PRIMARY KEY, name VARCHAR(20), price DOUBLE, owner INTEGER REFERENCES owner(id))");
		}
	}

	@AfterEach
	void close() throws Exception {
		con.close();
	}

	/**
	 * Expects exactly one row from COUNT(*); the table name goes straight into the SQL, so only
	 * fixed names are passed.
	 */
	int count(String table) throws SQLException {
		try (Statement s = con.createStatement(); ResultSet rs = s.executeQuery("SELECT COUNT(*) FROM " + table)) {
			rs.next();
			return rs.getInt(1);
		}
	}

	@Test
	void connectsAndRefusesUnknownDataSources() throws Exception {
		assertTrue(con instanceof PicoConnection);
		assertEquals("jdbc:odbc:pico", con.getMetaData().getURL());
		// A URL the driver does not accept gives null, not an exception, so DriverManager can try
		// other drivers; an accepted prefix with an unknown source must throw and carry a SQL
		// state.
		assertNull(new PicoDriver().connect("jdbc:other:pico", new Properties()));
		PicoDriver driver = new PicoDriver();
		SQLException e = assertThrows(SQLException.class, () -> driver.connect("jdbc:odbc:nosuchsource", new Properties()));
		assertNotNull(e.getSQLState());
	}

	@Test
	void statementsCountAndQueryRows() throws Exception {
		Statement s = con.createStatement();
		assertEquals(1, s.executeUpdate("INSERT INTO item VALUES (1, 'pen', 1.5, NULL)"));
		assertEquals(1, s.executeUpdate("INSERT INTO item VALUES (2, 'ink', NULL, NULL)"));
		// Both rows match the UPDATE, so the count is 2; the DELETE at 375 matches no row and
		// gives 0.
		assertEquals(2, s.executeUpdate("UPDATE item SET name = name || '!'"));
		assertEquals(0, s.executeUpdate("DELETE FROM item WHERE id = 99"));
		// execute returns false for a statement without a result set, and the row count is then
		// read from getUpdateCount.
		assertFalse(s.execute("DELETE FROM item WHERE id = 2"));
		assertEquals(1, s.getUpdateCount());
		ResultSet rs = s.executeQuery("SELECT id, name, price FROM item ORDER BY id");
		ResultSetMetaData md = rs.getMetaData();
		assertEquals(3, md.getColumnCount());
		assertEquals("name", md.getColumnName(2));
		assertEquals(Types.INTEGER, md.getColumnType(1));
		assertEquals(Types.DOUBLE, md.getColumnType(3));
		assertTrue(rs.next());
		assertEquals(1, rs.getInt("id"));
		// The UPDATE above appended "!" to "pen".
		assertEquals("pen!", rs.getString(2));
		assertEquals(1.5, rs.getDouble(3));
		assertEquals(Double.valueOf(1.5), rs.getObject(3));
		assertFalse(rs.wasNull());
		assertFalse(rs.next());
		s.executeUpdate("INSERT INTO item VALUES (3, NULL, NULL, NULL)");
		rs = s.executeQuery("SELECT name, price FROM item WHERE id = 3");
		assertTrue(rs.next());
		assertNull(rs.getString(1));
		assertTrue(rs.wasNull());
		// getDouble turns SQL NULL into 0.0, so only wasNull tells it apart from a stored zero.
		assertEquals(0.0, rs.getDouble(2));
		assertTrue(rs.wasNull());
		// executeUpdate must refuse a statement that returns rows.
		assertThrows(SQLException.class, () -> s.executeUpdate("SELECT * FROM item"));
		SQLException e = assertThrows(SQLException.class, () -> s.executeQuery("SELECT * FROM nosuchtable"));
		assertTrue(e.getMessage().contains("nosuchtable"), e.getMessage());
	}

	@Test
	void longTextIsReadWhole() throws Exception {
		// Ten thousand characters plus a non-ASCII one check that long text comes back whole and
		// that the encoding survives the round trip.
		String text = "x".repeat(10000) + "\u00e9";
		PreparedStatement ps = con.prepareStatement("INSERT INTO owner VALUES (?, ?)");
		ps.setInt(1, 7);
		ps.setString(2, text);
		ps.executeUpdate();
		ResultSet rs = con.createStatement().executeQuery("SELECT name FROM owner");
		rs.next();
		assertEquals(text, rs.getString(1));
	}

	@Test
	void preparedStatementsBindByIndex() throws Exception {
		PreparedStatement ps = con.prepareStatement("INSERT INTO item (id, name, price) VALUES (?, ?, ?)");
		ps.setInt(1, 1);
		ps.setString(2, "pen");
		ps.setDouble(3, 2.25);
		assertEquals(1, ps.executeUpdate());
		ps.setInt(1, 2);
		ps.setObject(2, "cup");
		// The typed NULL bound here is what getObject reads back as null at 431.
		ps.setNull(3, Types.DOUBLE);
		assertEquals(1, ps.executeUpdate());
		PreparedStatement q = con.prepareStatement("SELECT name, price FROM item WHERE id = ?");
		q.setLong(1, 2);
		ResultSet rs = q.executeQuery();
		assertTrue(rs.next());
		assertEquals("cup", rs.getString(1));
		assertNull(rs.getObject(2));
		// Parameter indexes start at 1, so 0 is rejected.
		assertThrows(SQLException.class, () -> q.setInt(0, 1));
		PicoConnection pico = (PicoConnection) con;
		// A statement that fails to prepare must not stay in the connection's list of statements.
		int registered = pico.statements.size();
		assertThrows(SQLException.class, () -> con.prepareStatement("SELECT ("));
		assertEquals(registered, pico.statements.size());
	}

	@Test
	void commitAndRollback() throws Exception {
		assertTrue(con.getAutoCommit());
		con.setAutoCommit(false);
		assertFalse(con.getAutoCommit());
		Statement s = con.createStatement();
		s.executeUpdate("INSERT INTO owner VALUES (1, 'kept')");
		con.commit();
		// This row is made after the commit, so the rollback removes it and count gives 1.
		s.executeUpdate("INSERT INTO owner VALUES (2, 'gone')");
		con.rollback();
		con.setAutoCommit(true);
		assertEquals(1, count("owner"));
	}

	@Test
	void isolationReadOnlyAndCatalogReachOdbc() throws Exception {
		// The asserts hold that choosing an isolation level also switches autocommit off, and that
		// TRANSACTION_NONE switches it back on.
		con.setTransactionIsolation(Connection.TRANSACTION_SERIALIZABLE);
		assertEquals(Connection.TRANSACTION_SERIALIZABLE, con.getTransactionIsolation());
		assertFalse(con.getAutoCommit());
		con.setTransactionIsolation(Connection.TRANSACTION_NONE);
		assertTrue(con.getAutoCommit());
		con.setReadOnly(true);	// SQLite's ODBC driver keeps read-write; a refusal is ignored
		assertFalse(con.isReadOnly());
		assertNull(con.getCatalog());	// SQLite's ODBC driver has no catalogs
		// Setting a catalog must not throw even though the source has none.
		con.setCatalog("main");
	}

	@Test
	void metaDataAnswersThroughOdbc() throws Exception {
		DatabaseMetaData md = con.getMetaData();
		assertTrue(md.getDriverName().contains("sqlite"), md.getDriverName());
		assertFalse(md.getDriverVersion().isEmpty());
		assertEquals("SQLite", md.getDatabaseProductName());
		assertFalse(md.getDatabaseProductVersion().isEmpty());
		assertNotNull(md.getUserName());
		assertTrue(md.supportsTransactions());
		assertTrue(md.supportsBatchUpdates());
		assertFalse(md.supportsMultipleResultSets());
		assertTrue(md.supportsTransactionIsolationLevel(Connection.TRANSACTION_SERIALIZABLE));
		// "%" matches every table name; containsAll allows tables other than the two made here.
		ResultSet rs = md.getTables(null, null, "%", new String[] {"TABLE"});
		java.util.Set<String> tables = new java.util.HashSet<>();
		while (rs.next())
			tables.add(rs.getString("TABLE_NAME"));
		assertTrue(tables.containsAll(java.util.List.of("item", "owner")), tables.toString());
		// Columns come in table order, so the first row is id.
		rs = md.getColumns(null, null, "item", "%");
		assertTrue(rs.next());
		assertEquals("id", rs.getString("COLUMN_NAME"));
		assertEquals(Types.INTEGER, rs.getInt("DATA_TYPE"));
		rs = md.getPrimaryKeys(null, null, "item");
		assertTrue(rs.next());
		assertEquals("id", rs.getString("COLUMN_NAME"));
		// The REFERENCES clause on item.owner shows as an imported key of item and as an exported
		// key of owner.
		rs = md.getImportedKeys(null, null, "item");
		assertTrue(rs.next());
		assertEquals("owner", rs.getString("PKTABLE_NAME"));
		rs = md.getExportedKeys(null, null, "owner");
		assertTrue(rs.next());
		assertEquals("item", rs.getString("FKTABLE_NAME"));
		rs = md.getTypeInfo();
		assertTrue(rs.next());
		assertNotNull(rs.getString("TYPE_NAME"));
		assertTrue(md.getTableTypes().next());
		// These calls may return no rows on this source, so only the presence of columns is
		// checked.
		for (ResultSet other : new ResultSet[] {md.getCatalogs(), md.getSchemas(), md.getIndexInfo(null, null, "item", false, true),
				md.getVersionColumns(null, null, "item"), md.getTablePrivileges(null, null, "item")}) {
			assertTrue(other.getMetaData().getColumnCount() > 0);
			other.close();
		}
	}

	@Test
	void closeClosesStatementsAndLaterCallsThrow() throws Exception {
		Statement s = con.createStatement();
		PreparedStatement ps = con.prepareStatement("SELECT 1");
		// Closing the connection also closes the statements it made, and every later call fails
		// with the same message; the second close at 519 must not throw.
		con.close();
		assertTrue(con.isClosed());
		assertTrue(s.isClosed());
		assertTrue(ps.isClosed());
		for (Executable call : new Executable[] {con::getAutoCommit, con::getMetaData, con::getTransactionIsolation, con::isReadOnly,
				() -> con.setAutoCommit(true), () -> con.setCatalog("x")}) {
			assertEquals("Connection is closed", assertThrows(SQLException.class, call::run).getMessage());
		}
		con.close();
	}

	/**
	 * Lets the listed method references throw checked exceptions; assertThrows gets them through
	 * call::run.
	 */
	interface Executable {
		void run() throws Exception;
	}

	@Test
	void warningsClearAndPrepareCallStaysUnsupported() throws Exception {
		assertNull(con.getWarnings());
		// Changing isolation makes SQLite warn instead of fail, and the warning stays on the
		// connection until clearWarnings.
		con.setTransactionIsolation(Connection.TRANSACTION_SERIALIZABLE);	// SQLite answers "option value changed"
		assertTrue(con.getWarnings().getMessage().contains("option value changed"));
		con.clearWarnings();
		assertNull(con.getWarnings());
		// prepareCall throws UnsupportedOperationException, not SQLException.
		assertThrows(UnsupportedOperationException.class, () -> con.prepareCall("{call x}"));
	}
}
