/*
 * Runs DatabaseConnection against H2 and against FakeDriver. It covers loading a driver that the
 * default class path cannot reach, plain and failing statements, manual transactions, metadata
 * lookups, batches with progress, cancelling and transactions, and the closing of every statement
 * and result. Each test opens its own named in-memory database, so no test sees another's rows.
 */
package org.Calvadex.lib.sql;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.Vector;

import org.Calvadex.FakeDriver;
import org.Calvadex.H2;
import org.Calvadex.isql.swing.table.ResultSetTableModel;
import org.Calvadex.isql.util.SQLConf;
import org.junit.jupiter.api.Test;

class DatabaseConnectionTest {

	/**
	 * Counts the rows of t by running COUNT(*) through executeQuery and reading cell (0, 0) of the
	 * one returned model as a Number, because the driver chooses the exact numeric type.
	 */
	int count(DatabaseConnection dbc) throws Exception {
		Vector models = dbc.executeQuery("SELECT COUNT(*) FROM t", rs -> new ResultSetTableModel(rs, "count"));
		return ((Number) ((ResultSetTableModel) models.get(0)).getValueAt(0, 0)).intValue();
	}

	@Test
	void connectsThroughTheExtraClassPathAndRunsStatements() throws Exception {
		SQLConf conf = H2.settings();
		// init(conf) copies the JDBC.Time-Out setting into the static query timeout.
		conf.setIntProperty("JDBC.Time-Out", 12);
		DatabaseConnection.init(conf);
		assertEquals(12, DatabaseConnection.getQueryTimeout());
		// The default class loader cannot find the H2 driver, so the connection below can only
		// load it through the class path set up by init(conf).
		assertThrows(ClassNotFoundException.class, () -> Class.forName("org.h2.Driver"));
		DatabaseConnection dbc = new DatabaseConnection("jdbc:h2:mem:dc;DB_CLOSE_DELAY=-1", "sa", "", "org.h2.Driver");
		assertTrue(dbc.init());
		// A URL that no driver accepts makes init throw rather than return false.
		assertThrows(SQLException.class, () -> new DatabaseConnection("jdbc:none:dc", "sa", "", "org.h2.Driver").init());
		assertEquals(0, dbc.executeUpdate("CREATE TABLE t (id INT PRIMARY KEY, name VARCHAR(10))"));
		assertEquals(1, dbc.executeUpdate("INSERT INTO t VALUES (1, 'a')"));
		Vector models = dbc.executeQuery("SELECT name FROM t", rs -> new ResultSetTableModel(rs, "q"));
		assertEquals("a", ((ResultSetTableModel) models.get(0)).getValueAt(0, 0));

		// The failing query's exception is also kept as the last error.
		SQLException e = assertThrows(SQLException.class, () -> dbc.executeQuery("SELECT nothing FROM t", rs -> null));
		assertSame(e, dbc.getLastError());
		// Inserting primary key 1 a second time must fail.
		assertThrows(SQLException.class, () -> dbc.executeUpdate("INSERT INTO t VALUES (1, 'dup')"));

		// With auto-commit off, row 2 is rolled back and row 3 committed, so ids 1 and 3 remain
		// and the count is 2.
		dbc.setAutoCommit(false);
		dbc.executeUpdate("INSERT INTO t VALUES (2, 'b')");
		dbc.performRollBack();
		dbc.executeUpdate("INSERT INTO t VALUES (3, 'c')");
		dbc.performCommit();
		dbc.setAutoCommit(true);
		assertTrue(dbc.getAutoCommit());
		assertEquals(2, count(dbc));

		assertTrue(dbc.getConnectionInformation().get("URL").toString().startsWith("jdbc:h2:mem:dc"));
		assertTrue(Arrays.asList(dbc.getAvailableCatalogs()).contains("DC"));
		assertTrue(Arrays.asList(dbc.getAvailableTables()).contains("T"));
		dbc.disconnect();
		assertFalse(dbc.getConnectionState());
	}

	@Test
	void batchesRunReportProgressAndStopWhenCancelled() throws Exception {
		DatabaseConnection dbc = H2.connect("batch");
		dbc.executeUpdate("CREATE TABLE t (id INT)");
		Vector batch = new Vector(Arrays.asList("INSERT INTO t VALUES (1)", "INSERT INTO t VALUES (2)", "INSERT INTO t VALUES (3)", "INSERT INTO t VALUES (4)"));
		Vector progress = new Vector();
		// After each of the four statements, progress is reported in the action command as a
		// percentage: 25, 50, 75, then 100.
		assertEquals(4, dbc.doBatch(batch, false, false, e -> progress.add(e.getActionCommand())));
		assertEquals(Arrays.asList("25", "50", "75", "100"), progress);
		assertEquals(4, count(dbc));

		int[] result = new int[1];
		BatchRunner[] runner = new BatchRunner[1];
		// The array lets the listener reach its own runner. Cancelling on the first progress
		// report stops the batch after one statement, so the count goes from 4 to 5.
		runner[0] = new BatchRunner(() -> result[0] = dbc.doBatch(batch, true, false, e -> runner[0].cancel()));
		runner[0].start();
		runner[0].join();
		assertEquals(1, result[0]);
		assertEquals(5, count(dbc));

		// a transaction: an update of no rows is no failure, the batch is committed and
		// auto-commit comes back on
		Vector transaction = new Vector(Arrays.asList("INSERT INTO t VALUES (6)", "UPDATE t SET id = 0 WHERE id = 99"));
		assertEquals(2, dbc.doBatch(transaction, false, true, null));
		assertTrue(dbc.getAutoCommit());
		// A second connection counts six rows (ids 1 to 4, the cancelled run's row and 6) only
		// because the transaction was committed.
		DatabaseConnection other = new DatabaseConnection("jdbc:h2:mem:batch", "sa", "", "org.h2.Driver");
		other.init();
		assertEquals(6, count(other));
		// a failing batch without a transaction is not reported as run
		assertEquals(-1, dbc.doBatch(new Vector(Arrays.asList("INSERT INTO t VALUES (7)", "INSERT INTO nothing VALUES (1)")), false, false, null));
	}

	@Test
	void everyResultIsReadAndEveryStatementClosed() throws Exception {
		DatabaseConnection dbc = new DatabaseConnection("jdbc:fake:x", "u", "p", FakeDriver.class.getName());
		assertTrue(dbc.init());
		// The open counter is reset after init so only the calls below are counted, and it must be
		// back at 0 at the end.
		FakeDriver.open = 0;
		// The fake statement yields two results, and executeQuery returns one entry for each.
		assertEquals(2, dbc.executeQuery("two results", rs -> rs).size());
		dbc.executeUpdate("one update");
		dbc.doBatch(new Vector(Arrays.asList("a", "b")), false, true, null);
		dbc.doBatch(new Vector(Arrays.asList("a", "b")), true, false, null);
		assertEquals(1, dbc.executePreparedUpdateStatement("prepared", new Vector(Arrays.asList(1)), new int[] { java.sql.Types.INTEGER }));
		dbc.executeStoredProcedure("{call p}", new Vector(), new int[0], rs -> rs);
		assertEquals(0, FakeDriver.open);
	}
}
