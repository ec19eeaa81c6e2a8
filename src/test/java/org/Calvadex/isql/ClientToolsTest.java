/*
 * Opens the client's tool dialogs, import, export and result-set actions against a connected
 * service, then checks what they do to the database, the settings, the console and the tables.
 * Most tests start with connected, which saves settings holding one service, starts the client and
 * picks that service. A dialog opened from a menu is started with clickLater and then fetched with
 * Gui.dialog, so the test can fill it in and press its buttons, and Gui.choose answers each file
 * chooser. The close hook disposes every window and puts Metal back, because the preferences test
 * switches the look and feel to Nimbus.
 */
package org.Calvadex.isql;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.BorderLayout;
import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.Calvadex.Gui;
import org.Calvadex.Odbc;
import org.Calvadex.isql.forms.frmTableWizard;
import org.Calvadex.isql.swing.JNumberEditor;
import org.Calvadex.isql.swing.iSQLFileToolBar;
import org.Calvadex.isql.swing.table.ResultSetTableModel;
import org.Calvadex.isql.swing.table.TableWizardModel;
import org.Calvadex.isql.swing.tree.MetaDataModel;
import org.Calvadex.isql.util.SQLConf;
import org.Calvadex.lib.sql.DatabaseConnection;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The tool dialogs, import, export and result actions of the running client (xvfb-run). */
class ClientToolsTest {
	Gui gui;
	/**
	 * The settings object the running client uses; tests read it after an action to see what was
	 * stored.
	 */
	SQLConf conf;

	@AfterEach
	void close() throws Exception {
		// Every window is disposed, not only the main frame, so dialogs or wizards left open by a
		// failed test don't leak into the next.
		Gui.onEdt(() -> {
			for (java.awt.Window w : java.awt.Window.getWindows())
				w.dispose();
		});
		// Without this, the Nimbus look and feel set by the preferences test would carry over to
		// later tests in the same JVM.
		javax.swing.UIManager.setLookAndFeel(new javax.swing.plaf.metal.MetalLookAndFeel());
	}

	Gui connected(String service) throws Exception {
		conf = Gui.settingsWithService(service);
		conf.save();
		gui = Gui.start();
		gui.click("Service", service);
		return gui;
	}

	JTable results() {
		return Gui.find((java.awt.Container) Gui.find(gui.main, JTabbedPane.class).getComponentAt(0), JTable.class);
	}

	String console() throws Exception {
		// An empty event-thread task first, so the text read includes console output queued before
		// it.
		Gui.onEdt(() -> { });
		return gui.main.getConsole().getText();
	}

	/** File, Connection Information: its rows as KEY=VALUE lines, then OK. */
	String connectionInformation() throws Exception {
		// Opened with clickLater and fetched with Gui.dialog, the same pattern every dialog in
		// these tests follows.
		gui.clickLater("File", "Connection Information");
		JDialog info = Gui.dialog();
		String text = Gui.text(Gui.find(info, JTable.class));
		Gui.press(info, "OK");
		return text;
	}

	static Object field(Object o, String name) throws Exception {
		// getDeclaredField searches only the object's own runtime class, so the field must be
		// declared there and not inherited.
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	@Test
	void preferencesSaveTakeEffectAndCancelKeepsTheOld() throws Exception {
		conf = Gui.settingsWithService("p1");
		conf.setFontProperty("Print.Header", new java.awt.Font("Monospaced", java.awt.Font.PLAIN, 17));
		conf.save();
		gui = Gui.start();
		gui.click("Service", "p1");
		gui.clickLater("Tool", "Preferences");
		JDialog dialog = Gui.dialog();
		JTabbedPane tabs = Gui.find(dialog, JTabbedPane.class);
		// the Font tab starts on the first component's font, so Bold keeps its family and size
		Gui.press((java.awt.Container) tabs.getComponentAt(2), "Bold");
		// Tab indexes stand for layout order: 0 is General, 2 is Font and 4 holds the query
		// timeout; component 3 of General is the toolbar position box.
		java.awt.Container general = (java.awt.Container) tabs.getComponentAt(0);
		Gui.onEdt(() -> {
			Gui.find(general, JNumberEditor.class).setValue(5);
			Gui.find(general, JComboBox.class).setSelectedItem("Nimbus");
			((JComboBox) general.getComponent(3)).setSelectedItem("South");
			Gui.find((java.awt.Container) tabs.getComponentAt(4), JNumberEditor.class).setValue(45);
		});
		// Ok applies every change at once: history size 5, the bold Monospaced 17 header font, a
		// 45 second query timeout, the toolbar at South and Nimbus, after which a query still
		// runs.
		Gui.press(dialog, "Ok");
		assertFalse(dialog.isShowing());
		assertEquals(5, conf.getIntProperty("General.History.MaxSize"));
		assertEquals(new java.awt.Font("Monospaced", java.awt.Font.BOLD, 17), conf.getFontProperty("Print.Header"));
		assertEquals(45, DatabaseConnection.getQueryTimeout());
		iSQLFileToolBar toolbar = Gui.find(gui.main, iSQLFileToolBar.class);
		assertEquals(BorderLayout.SOUTH, ((BorderLayout) gui.main.getLayout()).getConstraints(toolbar));
		assertEquals("Nimbus", javax.swing.UIManager.getLookAndFeel().getName());
		gui.run("SELECT 5");
		assertEquals(5, results().getValueAt(0, 0));

		// Reopening shows the saved 5, and Cancel then drops the 9 typed in.
		gui.clickLater("Tool", "Preferences");
		dialog = Gui.dialog();
		JNumberEditor size = Gui.find((java.awt.Container) Gui.find(dialog, JTabbedPane.class).getComponentAt(0), JNumberEditor.class);
		assertEquals(5, size.getValue());
		Gui.onEdt(() -> size.setValue(9));
		Gui.press(dialog, "Cancel");
		assertEquals(5, conf.getIntProperty("General.History.MaxSize"));
	}

	@Test
	void tableWizardBuildsTheStatementAndCreatesTheTable() throws Exception {
		connected("w1");
		frmTableWizard wizard = wizard();
		// The wizard's private fields are read by name, so renaming any of them breaks this test.
		TableWizardModel model = (TableWizardModel) field(wizard, "tableModel");
		JTextArea sql = (JTextArea) field(wizard, "sqlArea");
		javax.swing.JTextField name = (javax.swing.JTextField) field(wizard, "tableNameField");
		javax.swing.JButton insert = (javax.swing.JButton) field(wizard, "insertAfterButton");
		frmTableWizard w = wizard;
		Gui.onEdt(() -> {
			name.setText("gadget");
			// focusLost is called directly so the wizard takes up the table name just as it would
			// when the field loses focus.
			w.focusLost(new java.awt.event.FocusEvent(name, java.awt.event.FocusEvent.FOCUS_LOST));
			// The insert button adds the first column row; name, type and true in column 7 then
			// produce "id INTEGER PRIMARY KEY" in the statement.
			insert.doClick();
			model.setValueAt("id", 0, 0);
			model.setValueAt("INTEGER", 0, 1);
			model.setValueAt(Boolean.TRUE, 0, 7);
		});
		assertEquals("CREATE TABLE gadget (  id INTEGER PRIMARY KEY )", sql.getText());
		javax.swing.JButton execute = (javax.swing.JButton) field(wizard, "executeButton");
		// Execute runs through invokeLater because it ends in a message dialog, which Gui.dialog
		// then fetches.
		javax.swing.SwingUtilities.invokeLater(execute::doClick);
		JDialog done = Gui.dialog();
		assertTrue(Gui.find(done, javax.swing.JOptionPane.class).getMessage().toString().contains("Succesfully Created"));
		Gui.press(done, "OK");
		gui.run("SELECT COUNT(*) FROM gadget");
		// A count of 0 proves the table exists and is empty.
		assertEquals(0L, ((Number) results().getValueAt(0, 0)).longValue());
		// Closing the first wizard with a window event means the next wizard() call has to find a
		// new showing one.
		w.dispatchEvent(new java.awt.event.WindowEvent(w, java.awt.event.WindowEvent.WINDOW_CLOSING));
		// closed with File, Exit it opens again too
		frmTableWizard again = wizard();
		// Exit is the sixth component of the wizard's first menu.
		javax.swing.JMenuItem exit = (javax.swing.JMenuItem) again.getJMenuBar().getMenu(0).getMenuComponent(5);
		assertEquals("Exit..", exit.getText());
		Gui.onEdt(exit::doClick);
		assertFalse(again.isShowing());
		assertNotNull(wizard());
	}

	/** Tool, Table Wizard: the wizard showing then. */
	frmTableWizard wizard() throws Exception {
		// A closed wizard is not showing and is skipped, and an AssertionError signals that no
		// wizard opened.
		gui.click("Tool", "Table Wizard");
		for (java.awt.Window f : java.awt.Window.getWindows())
			if (f instanceof frmTableWizard && f.isShowing())
				return (frmTableWizard) f;
		throw new AssertionError("no wizard");
	}

	@Test
	void metaDataBrowserExpandsAndShowsRows() throws Exception {
		connected("m1");
		gui.run("CREATE TABLE thing (id INT PRIMARY KEY)");
		// H2 stores unquoted names in upper case, so the table is looked for as THING under the
		// BASE TABLE node.
		browse("THING", "BASE TABLE");
	}

	/** Opens the browser, expands the table type and selects the table: its row shows. */
	void browse(String table, String type) throws Exception {
		gui.clickLater("Tool", "Meta-Data Browser");
		JDialog dialog = Gui.dialog();
		JTree tree = Gui.find(dialog, JTree.class);
		MetaDataModel model = (MetaDataModel) tree.getModel();
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
		DefaultMutableTreeNode types = null;
		// If no child matches the type, types stays null and the expansion below fails with a
		// NullPointerException.
		for (int i = 0; i < root.getChildCount(); i++)
			if (root.getChildAt(i).toString().equals(type))
				types = (DefaultMutableTreeNode) root.getChildAt(i);
		DefaultMutableTreeNode t = types;
		// Children of the type node are looked up only after the path is expanded.
		Gui.onEdt(() -> tree.expandPath(new TreePath(t.getPath())));
		DefaultMutableTreeNode node = null;
		for (int i = 0; i < types.getChildCount(); i++)
			if (types.getChildAt(i).toString().equals(table))
				node = (DefaultMutableTreeNode) types.getChildAt(i);
		assertNotNull(node);
		DefaultMutableTreeNode n = node;
		// Selecting the table node fills the table in the content pane, and the test passes if any
		// cell equals the table name.
		Gui.onEdt(() -> tree.setSelectionPath(new TreePath(n.getPath())));
		JTable rows = Gui.find((java.awt.Container) dialog.getContentPane(), JTable.class);
		assertTrue(rows.getRowCount() > 0);
		boolean found = false;
		for (int r = 0; r < rows.getRowCount(); r++)
			for (int c = 0; c < rows.getColumnCount(); c++)
				found |= table.equals(rows.getValueAt(r, c));
		assertTrue(found);
		Gui.press(dialog, "OK");
	}

	@Test
	void informationAboutCatalogAndDriverProperties() throws Exception {
		connected("i1");
		String text = connectionInformation();
		// The URL shows that service i1 maps to the in-memory H2 database i1.
		assertTrue(text.contains("URL=jdbc:h2:mem:i1"), text);

		gui.click("Help", "Driver Information");
		assertTrue(console().contains("org.h2.Driver"), console());
		gui.clickLater("Help", "About");
		JDialog about = Gui.dialog();
		assertTrue(Gui.find(about, javax.swing.JOptionPane.class).getMessage().toString().contains(SQLConf.version));
		Gui.press(about, "OK");

		gui.clickLater("File", "Change Catalog");
		JDialog catalog = Gui.dialog();
		// Pressing OK without a change keeps the current catalog, which H2 reports in upper case
		// as I1.
		Gui.press(catalog, "OK");
		assertTrue(console().contains("Catalog Changed To I1"), console());

	}

	@Test
	void batchFilesServicesImportAndTableExport() throws Exception {
		connected("b1");
		File batch = Files.createTempFile("batch", ".sql").toFile();
		// Three statements separated by semicolons, so the console is expected to report 3 Of 3.
		Files.writeString(batch.toPath(), "CREATE TABLE part (id INT, name VARCHAR(8));\nINSERT INTO part VALUES (1, 'nut');\nINSERT INTO part VALUES (2, 'bolt');\n");
		gui.clickLater("File", "Import", "Run SQL Batch File");
		Gui.choose(batch);
		// Polls up to 100 times at 50 ms, about five seconds, for the line that the batch has
		// finished.
		for (int i = 0; i < 100 && !console().contains("3 Of 3 Statement(s) Run"); i++)
			Thread.sleep(50);
		assertTrue(console().contains("3 Of 3 Statement(s) Run"), console());
		gui.run("SELECT COUNT(*) FROM part");
		assertEquals(2L, ((Number) results().getValueAt(0, 0)).longValue());

		File services = Files.createTempFile("services", ".properties").toFile();
		Properties p = new Properties();
		// b1 repeats the connected service and imported is new; after the import the Service menu
		// lists imported, and the settings hold its URL.
		p.setProperty("ServerList", "b1,imported");
		p.setProperty("Server.b1.url", "jdbc:h2:mem:b1;DB_CLOSE_DELAY=-1");
		p.setProperty("Server.b1.driver", "org.h2.Driver");
		p.setProperty("Server.b1.user", "sa");
		p.setProperty("Server.imported.url", "jdbc:h2:mem:imported");
		p.setProperty("Server.imported.driver", "org.h2.Driver");
		p.setProperty("Server.imported.user", "sa");
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(services)) {
			p.store(out, null);
		}
		gui.clickLater("File", "Import", "Import Services");
		Gui.choose(services);
		assertNotNull(gui.item("Service", "imported"));
		assertEquals("jdbc:h2:mem:imported", conf.getServerConf("imported").get("url"));

		File xml = Files.createTempFile("part", ".xml").toFile();
		gui.clickLater("File", "Export", "Export Table as XML");
		JDialog name = Gui.dialog();
		// The export first asks for a table name, then a file; H2 reports VARCHAR(8) as CHARACTER
		// VARYING with size 8.
		Gui.onEdt(() -> Gui.find(name, javax.swing.JTextField.class).setText("PART"));
		Gui.press(name, "OK");
		Gui.choose(xml);
		String dictionary = Files.readString(xml.toPath());
		assertTrue(dictionary.contains("<Column name=\"NAME\" type=\"CHARACTER VARYING\" size=\"8\""), dictionary);

		// a table that is not there is an error, not an export
		gui.clickLater("File", "Export", "Export Table as XML");
		// The same file is chosen again; a missing table logs an error and no "Exported NOSUCH"
		// line.
		JDialog missing = Gui.dialog();
		Gui.onEdt(() -> Gui.find(missing, javax.swing.JTextField.class).setText("NOSUCH"));
		Gui.press(missing, "OK");
		Gui.choose(xml);
		assertTrue(console().contains("** Error **"), console());
		assertFalse(console().contains("Exported NOSUCH"), console());
	}

	@Test
	void historyLoadsAndSavesWithAChosenFile() throws Exception {
		connected("h1");
		gui.run("SELECT 1");
		gui.run("SELECT 2");
		File saved = Files.createTempFile("history", ".txt").toFile();
		gui.clickLater("File", "Save History");
		Gui.choose(saved);
		// Save History writes the newest query first, one per line, each ending in a newline.
		assertEquals("SELECT 2\nSELECT 1\n", Files.readString(saved.toPath()));
		Files.writeString(saved.toPath(), "SELECT 9\nSELECT 8\n");
		gui.clickLater("File", "Load History");
		Gui.choose(saved);
		// In the loaded file the first line counts as the newest, so Last Query gives SELECT 9 and
		// First Query gives SELECT 8.
		gui.click("View", "Go To", "Last Query");
		assertEquals("SELECT 9", gui.main.inputConsole.getText());
		gui.click("View", "Go To", "First Query");
		assertEquals("SELECT 8", gui.main.inputConsole.getText());
	}

	@Test
	void resultActionsSwapInTheMenuAndAct() throws Exception {
		connected("r1");
		gui.run("CREATE TABLE t (a INT, b INT)");
		gui.run("INSERT INTO t VALUES (1, 10), (2, 20), (3, 30)");
		gui.run("SELECT a, b FROM t ORDER BY a");
		JTable table = results();
		// Row 0 holds a=1, so after Delete Row(s) row 0 holds 2.
		Gui.onEdt(() -> table.setRowSelectionInterval(0, 0));
		gui.click("View", "Result Set", "Delete Row(s)");
		assertEquals(2, table.getRowCount());
		assertEquals(2, table.getValueAt(0, 0));

		// Unlock makes cells editable before the column is deleted; after Lock they are read-only
		// again and Delete Row(s) is still in the menu.
		gui.click("View", "Result Set", "Unlock");
		assertTrue(table.isCellEditable(0, 0));
		Gui.onEdt(() -> table.setColumnSelectionInterval(1, 1));
		gui.click("View", "Result Set", "Delete Column");
		assertEquals(1, table.getColumnCount());
		gui.click("View", "Result Set", "Lock");
		assertFalse(table.isCellEditable(0, 0));
		assertNotNull(gui.item("View", "Result Set", "Delete Row(s)"));

		gui.click("View", "Result Set", "Show Meta-Data");
		assertTrue(((ResultSetTableModel) table.getModel()).isShowingMetadata());
		gui.click("View", "Result Set", "Show Result Set");
		assertFalse(((ResultSetTableModel) table.getModel()).isShowingMetadata());
		gui.click("View", "Result Set", "Clear Results");
		assertEquals(0, table.getRowCount());

		// An unknown column makes the query fail and adds one warning row, which Clear Warnings
		// removes.
		gui.run("SELECT nothing");
		JTable warnings = Gui.find((java.awt.Container) Gui.find(gui.main, JTabbedPane.class).getComponentAt(1), JTable.class);
		assertEquals(1, warnings.getRowCount());
		gui.click("View", "Clear Warnings");
		assertEquals(0, warnings.getRowCount());
		assertFalse(console().isEmpty());
		gui.click("View", "Clear Console");
		assertEquals("", console());
	}

	@Test
	void browserAndInformationOverTheOdbcDriver() throws Exception {
		conf = Gui.settingsWithService("o1");
		conf.setStringProperty("Server.o1.url", Odbc.dsn("tools"));
		conf.setStringProperty("Server.o1.driver", "IT.gallaza.jdbc.PicoDriver");
		conf.save();
		gui = Gui.start();
		gui.click("Service", "o1");
		// SQLite keeps the name as written and lists it under type TABLE, so browse looks for
		// lowercase widget.
		gui.run("CREATE TABLE IF NOT EXISTS widget (id INTEGER PRIMARY KEY)");
		browse("widget", "TABLE");
		String text = connectionInformation();
		assertTrue(text.contains("DatabaseProductName=SQLite"), text);

		gui.clickLater("Tool", "Driver Properties");
		JDialog props = Gui.dialog();
		JTable properties = Gui.find(props, JTable.class);
		// row stays -1 if no row names charSet in column 1; column 2 holds the value.
		int row = -1;
		for (int r = 0; r < properties.getRowCount(); r++)
			if ("charSet".equals(properties.getValueAt(r, 1)))
				row = r;
		assertTrue(row >= 0);
		int charSetRow = row;
		Gui.onEdt(() -> properties.setValueAt("UTF-8", charSetRow, 2));
		Gui.press(props, "OK");
		// OK turns on useExt for the service and stores charSet in its extended properties;
		// choosing the service again reconnects with them, and the query still runs.
		assertTrue(conf.getBooleanProperty("Server.o1.useExt"));
		assertEquals("UTF-8", conf.loadXtendedPropertiesForService("o1").getProperty("charSet"));
		gui.click("Service", "o1");
		gui.run("SELECT COUNT(*) FROM widget");
		assertEquals(0, ((Number) results().getValueAt(0, 0)).intValue());
	}
}
