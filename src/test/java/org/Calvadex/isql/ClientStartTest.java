/*
 * Drives the running client from Gui.start through its menus, one scenario per test, and checks
 * the window, the status labels, the console, the result and warning tabs and what gets written
 * back to the settings. Each test builds settings holding one service under its own name through
 * Gui.settingsWithService, adjusts properties and calls save before Gui.start, so the client reads
 * them when it starts. Console checks first run an empty task through Gui.onEdt, so that
 * event-thread work queued earlier has run before the text is read. The close hook disposes
 * whichever window gui holds last.
 */
package org.Calvadex.isql;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.UIManager;

import org.Calvadex.Gui;
import org.Calvadex.Odbc;
import org.Calvadex.isql.swing.iSQLFileToolBar;
import org.Calvadex.isql.swing.iSQLSplash;
import org.Calvadex.isql.swing.action.iSQLActionConstants;
import org.Calvadex.isql.swing.action.iSQLActionManager;
import org.Calvadex.isql.swing.table.ResultSetTableModel;
import org.Calvadex.isql.swing.table.SQLWarningTableModel;
import org.Calvadex.isql.util.SQLConf;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The client from its start, iSQLViewer.main (needs a display: xvfb-run). */
class ClientStartTest {
	Gui gui;

	/**
	 * gui stays null when a test fails before Gui.start, so the null check keeps the hook from
	 * hiding that failure.
	 */
	@AfterEach
	void close() throws Exception {
		if (gui != null)
			gui.dispose();
	}

	static <T> T find(java.awt.Container c, Class<T> type) {
		return Gui.find(c, type);
	}

	/**
	 * Depends on layout order: the second child of the main panel is the status bar, whose first
	 * label holds the connection state and whose second holds the caret position.
	 */
	static String status(Gui gui) {
		JLabel status = (JLabel) ((java.awt.Container) gui.main.getComponent(1)).getComponent(0);
		return status.getText();
	}

	/**
	 * Tab 0 of the first tabbed pane holds the result table and tab 1 holds the warning table.
	 */
	static JTable results(Gui gui) {
		return find((java.awt.Container) find(gui.main, javax.swing.JTabbedPane.class).getComponentAt(0), JTable.class);
	}

	@Test
	void startBuildsTheWindowAndAppliesTheSettings() throws Exception {
		// Every property here is saved before start, because the client applies look and feel,
		// geometry, fonts and colors only as it starts.
		SQLConf conf = Gui.settingsWithService("s1");
		conf.setStringProperty("General.LAF", "javax.swing.plaf.metal.MetalLookAndFeel");
		conf.setBooleanProperty("General.useLastGeometry", true);
		conf.setStringProperty("General.Geometry", "10,20,700,500");
		conf.setFontProperty("Query", new Font("Monospaced", Font.BOLD, 17));
		conf.setColorProperty("Console.Background", Color.yellow);
		conf.save();
		gui = Gui.start();
		assertEquals(List.of("File", "Edit", "Service", "View", "Tool", "Help"), gui.menus());
		assertNotNull(find(gui.main, iSQLFileToolBar.class));
		assertNotNull(find(gui.main.inputConsole, javax.swing.JToolBar.class));
		assertEquals(17, gui.main.inputConsole.getTextComponent().getFont().getSize());
		assertEquals(Color.yellow, gui.main.getConsole().getBackground());
		assertEquals("Metal", UIManager.getLookAndFeel().getName());
		// The bounds match the saved Geometry only because useLastGeometry is on.
		assertEquals(new java.awt.Rectangle(10, 20, 700, 500), gui.frame.getBounds());

		// A one-element array lets the lambda running on the event thread hand the progress value
		// back to the test thread.
		int[] counted = new int[1];
		Gui.onEdt(() -> {
			iSQLSplash splash = new iSQLSplash();
			// After an action manager is built against the splash, its progress bar is expected to
			// stand at the number of entries in ISQLACTIONS, one step for each action.
			new iSQLActionManager(e -> { }, splash);
			counted[0] = find(splash.getContentPane(), javax.swing.JProgressBar.class).getValue();
			splash.dispose();
		});
		assertEquals(iSQLActionConstants.ISQLACTIONS.length, counted[0]);
	}

	@Test
	void servicesConnectFromTheMenuAndAtStartup() throws Exception {
		SQLConf conf = Gui.settingsWithService("s2");
		// With useExt on, the saved extended properties are used on connect, and their INIT
		// statement creates made_by_ext, so the later count of 0 passes only if INIT ran.
		conf.setBooleanProperty("Server.s2.useExt", true);
		Properties ext = new Properties();
		ext.setProperty("INIT", "CREATE TABLE IF NOT EXISTS made_by_ext (x INT)");
		conf.saveXtendedPropertiesForService(ext, "s2");
		conf.save();
		gui = Gui.start();
		assertEquals("Not Connected", status(gui));
		gui.click("Service", "s2");
		assertEquals("Connected To s2", status(gui));
		gui.run("SELECT COUNT(*) FROM made_by_ext");
		assertEquals(0, ((Number) results(gui).getValueAt(0, 0)).intValue());
		gui.click("File", "Disconnect");
		assertEquals("Not Connected", status(gui));

		// ServerList changes only in memory, without save, so Reload Services takes s3 from the
		// live settings object.
		conf.setStringProperty("ServerList", "s2,s3");
		gui.click("Service", "Reload Services");
		assertNotNull(gui.item("Service", "s3"));
		gui.dispose();

		// Use-Startup together with Startup-Service connects at start, with no click on the
		// Service menu.
		conf.setBooleanProperty("JDBC.Use-Startup", true);
		conf.setStringProperty("JDBC.Startup-Service", "s2");
		conf.save();
		gui = Gui.start();
		assertEquals("Connected To s2", status(gui));
	}

	@Test
	void executeShowsRowsCountsErrorsAndRefusesWhatCannotRun() throws Exception {
		SQLConf conf = Gui.settingsWithService("s3");
		// EchoRecordCount adds the "2 Record(s) Returned." line checked below.
		conf.setBooleanProperty("JDBC.EchoRecordCount", true);
		conf.save();
		gui = Gui.start();
		JTextArea console = (JTextArea) gui.main.getConsole();
		// Before any service is picked, running a query reports Not Connected in the console
		// instead of executing.
		gui.run("SELECT 1");
		Gui.onEdt(() -> { });
		assertTrue(console.getText().contains("Not Connected"), console.getText());
		gui.click("Service", "s3");
		// Input made only of spaces counts as an empty query.
		gui.run("   ");
		Gui.onEdt(() -> { });
		assertTrue(console.getText().contains("The Query Is Empty"));
		gui.run("CREATE TABLE t (id INT, name VARCHAR(9))");
		gui.run("INSERT INTO t VALUES (2, 'b'), (1, 'a')");
		gui.run("SELECT * FROM t");
		Gui.onEdt(() -> { });
		// "2 Row(s) Affected." comes from the two-row INSERT, not from the SELECT.
		assertTrue(console.getText().contains("2 Row(s) Affected."), console.getText());
		assertTrue(console.getText().contains("Executing Query :: SELECT * FROM t"));
		assertTrue(console.getText().contains("2 Record(s) Returned."));
		// A query that succeeds clears the input, while the failing one at the end is left in
		// place.
		assertEquals("", gui.main.inputConsole.getText());
		JTable table = results(gui);
		assertEquals(2, table.getRowCount());
		// A single click two pixels inside the first header cell: rows went in as 2 then 1, so
		// finding 1 in row 0 afterwards shows the click sorted the column ascending.
		java.awt.Rectangle header = table.getTableHeader().getHeaderRect(0);
		Gui.onEdt(() -> table.getTableHeader().dispatchEvent(new java.awt.event.MouseEvent(table.getTableHeader(),
				java.awt.event.MouseEvent.MOUSE_CLICKED, 0, 0, header.x + 2, header.y + 2, 1, false)));
		assertEquals(1, table.getValueAt(0, 0));

		gui.run("SELECT nothing FROM t");
		// H2 names the unknown column in upper case, so the warning text contains NOTHING.
		JTable warnings = find((java.awt.Container) find(gui.main, javax.swing.JTabbedPane.class).getComponentAt(1), JTable.class);
		assertEquals(1, warnings.getRowCount());
		assertTrue(((SQLWarningTableModel) warnings.getModel()).getWarningMessageForRow(0).contains("NOTHING"));
		assertEquals("SELECT nothing FROM t", gui.main.inputConsole.getText());
	}

	@Test
	void historyStepsClearsAndReturnsAfterARestart() throws Exception {
		SQLConf conf = Gui.settingsWithService("s4");
		conf.setBooleanProperty("General.History.Autoload", true);
		// With MaxSize 3, only SELECT 2, 3 and 4 of the four queries stay, so First Query gives
		// SELECT 2.
		conf.setIntProperty("General.History.MaxSize", 3);
		conf.save();
		gui = Gui.start();
		gui.click("Service", "s4");
		for (int i = 1; i <= 4; i++)
			gui.run("SELECT " + i);
		// The input is empty after the run, so Previous Query steps to the newest entry, SELECT 4.
		gui.click("View", "Go To", "Previous Query");
		assertEquals("SELECT 4", gui.main.inputConsole.getText());
		gui.click("View", "Go To", "First Query");
		assertEquals("SELECT 2", gui.main.inputConsole.getText());
		gui.click("View", "Go To", "Next Query");
		assertEquals("SELECT 3", gui.main.inputConsole.getText());
		gui.click("View", "Go To", "Last Query");
		assertEquals("SELECT 4", gui.main.inputConsole.getText());
		gui.click("View", "Go To", "Previous Query");
		assertEquals("SELECT 3", gui.main.inputConsole.getText());
		// Clearing the input resets the position, so the next Previous Query gives SELECT 4 again
		// rather than SELECT 2.
		gui.click("View", "Clear Query");
		assertEquals("", gui.main.inputConsole.getText());
		gui.click("View", "Go To", "Previous Query");
		assertEquals("SELECT 4", gui.main.inputConsole.getText());
		javax.swing.text.JTextComponent text = gui.main.inputConsole.getTextComponent();
		// The key event built for U empties the input and resets the history position the same way
		// Clear Query does.
		Gui.onEdt(() -> text.dispatchEvent(Gui.key(text, java.awt.event.KeyEvent.VK_U)));
		assertEquals("", gui.main.inputConsole.getText());
		gui.click("View", "Go To", "Previous Query");
		assertEquals("SELECT 4", gui.main.inputConsole.getText());
		gui.click("View", "Go To", "Previous Query");
		assertEquals("SELECT 3", gui.main.inputConsole.getText());
		// With Autoload on, Exit writes the history and the next start reads it back in the same
		// order, still limited to three entries.
		Gui.exitStatus(() -> gui.click("File", "Exit"));
		gui.dispose();

		gui = Gui.start();
		gui.click("View", "Go To", "Previous Query");
		assertEquals("SELECT 4", gui.main.inputConsole.getText());
		gui.click("View", "Go To", "First Query");
		assertEquals("SELECT 2", gui.main.inputConsole.getText());
	}

	@Test
	void transactionActionsActOnTheConnection() throws Exception {
		Gui.settingsWithService("s5").save();
		gui = Gui.start();
		gui.click("Service", "s5");
		gui.run("CREATE TABLE t (id INT)");
		// Auto-commit is off while the first insert is rolled back and the second committed, so
		// the final query sees only id 2.
		gui.click("Tool", "Transaction", "Auto-Commit On/Off");
		assertFalse(gui.main._dbc.getAutoCommit());
		gui.run("INSERT INTO t VALUES (1)");
		gui.click("Tool", "Transaction", "Rollback");
		gui.run("INSERT INTO t VALUES (2)");
		gui.click("Tool", "Transaction", "Commit");
		gui.click("Tool", "Transaction", "Auto-Commit On/Off");
		assertTrue(gui.main._dbc.getAutoCommit());
		gui.run("SELECT id FROM t");
		JTable table = results(gui);
		assertEquals(1, table.getRowCount());
		assertEquals(2, table.getValueAt(0, 0));
	}

	@Test
	void toolbarsEditMenuAndCaretStatus() throws Exception {
		SQLConf conf = Gui.settingsWithService("s6");
		conf.save();
		gui = Gui.start();
		// The File Toolbar item toggles the toolbar and writes its visibility to
		// ToolBar.File.visible in the live settings.
		gui.click("View", "Toolbars", "File Toolbar");
		assertNull(find(gui.main, iSQLFileToolBar.class));
		assertFalse(conf.getBooleanProperty("ToolBar.File.visible"));
		gui.click("View", "Toolbars", "File Toolbar");
		assertNotNull(find(gui.main, iSQLFileToolBar.class));
		gui.click("View", "Toolbars", "History Toolbar");
		assertNull(find(gui.main.inputConsole, javax.swing.JToolBar.class));
		assertFalse(conf.getBooleanProperty("ToolBar.History.visible"));

		javax.swing.text.JTextComponent query = gui.main.inputConsole.getTextComponent();
		Gui.onEdt(() -> {
			query.setText("SELECT 1\nFROM dual");
			query.requestFocusInWindow();
			query.setCaretPosition(13);
		});
		JLabel caret = (JLabel) ((java.awt.Container) gui.main.getComponent(1)).getComponent(1);
		assertEquals("2:5", caret.getText());
		// Offsets 0 to 6 select "SELECT": Cut leaves " 1\nFROM dual", and Paste with the caret at
		// the end appends it again.
		Gui.onEdt(() -> query.select(0, 6));
		gui.click("Edit", "Cut");
		assertEquals(" 1\nFROM dual", query.getText());
		Gui.onEdt(() -> query.setCaretPosition(query.getText().length()));
		gui.click("Edit", "Paste");
		assertEquals(" 1\nFROM dualSELECT", query.getText());
		gui.click("Edit", "Select All");
		assertEquals(query.getText(), query.getSelectedText());
	}

	@Test
	void exitSavesHistoryGeometryAndSettingsThenQuits() throws Exception {
		SQLConf conf = Gui.settingsWithService("s7");
		conf.setBooleanProperty("General.History.Autoload", true);
		conf.setBooleanProperty("General.useLastGeometry", true);
		conf.save();
		gui = Gui.start();
		gui.click("Service", "s7");
		gui.run("SELECT 42");
		Gui.onEdt(() -> gui.frame.setBounds(30, 40, 640, 480));
		// Marker is set only in memory, so finding it after the reload shows that Exit saved the
		// whole settings.
		conf.setStringProperty("Marker", "kept");
		// Gui.exitStatus runs the action and returns the status the client exited with, here 0.
		assertEquals(Integer.valueOf(0), Gui.exitStatus(() -> gui.click("File", "Exit")));
		File history = new File(conf.getiSQLSubDir("history"), "autoload");
		assertEquals("SELECT 42", Files.readString(history.toPath()).trim());
		// Reloading from disk checks what Exit wrote, not what the live settings object holds.
		conf.loadProperties();
		assertEquals("30,40,640,480", conf.getStringProperty("General.Geometry"));
		assertEquals("kept", conf.getStringProperty("Marker"));
	}

	@Test
	void odbcServiceConnectsAndExecutes() throws Exception {
		SQLConf conf = Gui.settingsWithService("odbc");
		// Odbc.dsn yields a jdbc:odbc URL for a data source backed by a SQLite file, and the
		// driver is set to the ODBC driver class.
		conf.setStringProperty("Server.odbc.url", Odbc.dsn("client"));
		conf.setStringProperty("Server.odbc.driver", "IT.gallaza.jdbc.PicoDriver");
		conf.save();
		gui = Gui.start();
		gui.click("Service", "odbc");
		assertEquals("Connected To odbc", status(gui));
		// Odbc.dsn reuses an existing section with the same name in odbc.ini, so the database can
		// outlive a run; IF NOT EXISTS and the DELETE keep the insert and count repeatable.
		gui.run("CREATE TABLE IF NOT EXISTS c (n INTEGER, s VARCHAR(5))");
		gui.run("DELETE FROM c");
		gui.run("INSERT INTO c VALUES (5, 'five')");
		gui.run("SELECT n, s FROM c");
		JTable table = results(gui);
		assertEquals(1, table.getRowCount());
		assertEquals(5, table.getValueAt(0, 0));
		assertEquals("five", table.getValueAt(0, 1));
		// The model must be exactly ResultSetTableModel, not a subclass.
		assertEquals(ResultSetTableModel.class, table.getModel().getClass());
	}
}
