/*
 * Covers the XML data-set layer: parsing a document into databases, tables and columns, editing
 * and saving a set through the tree model, checking and formatting row data against column rules,
 * and creating tables on H2 and exporting them to XML. The parse helper writes the text to a
 * temporary file because DatabaseDocument reads from a File, and parse() runs before the set is
 * read. Saved files go back through the same helper, so what is written is checked by what is read
 * back.
 */
package org.Calvadex.lib.sql;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.StringWriter;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.Calvadex.H2;
import org.Calvadex.isql.plugin.ISQLPlugin;
import org.Calvadex.isql.swing.tree.DataSetModel;
import org.Calvadex.isql.util.XMLExport;
import org.junit.jupiter.api.Test;

class DataSetTest {

	/**
	 * Data plugin named by the document's data-plugin attribute. It keeps the attribute map it is
	 * constructed with, which lets the check see the root element's attributes.
	 */
	public static class Plugin implements ISQLPlugin {
		public Map attributes;
		public Plugin(Map attributes) {
			this.attributes = attributes;
		}
	}

	/**
	 * Writes the XML to a temporary file, builds a DatabaseDocument on that file, parses it and
	 * returns the parsed document.
	 */
	static DatabaseDocument parse(String xml) throws Exception {
		File f = Files.createTempFile("set", ".xml").toFile();
		Files.writeString(f.toPath(), xml);
		DatabaseDocument doc = new DatabaseDocument(f);
		doc.parse();
		return doc;
	}

	@Test
	void documentsParseIntoDatabasesTablesAndColumns() throws Exception {
		// The isql processing instruction sets the package prefix, so org.Calvadex.lib.sql. plus
		// DataSetTest$Plugin forms the binary name of the nested Plugin class.
		DatabaseDocument doc = parse("<?xml version=\"1.0\"?><Data-Source data-plugin=\"DataSetTest$Plugin\">"
				+ "<?isql plugin-package=org.Calvadex.lib.sql.?>"
				+ "<Database name=\"shop\" jdbc_url=\"jdbc:h2:mem:x\"><Table name=\"item\">"
				+ "<Column name=\"id\" type=\"INTEGER\" isPrimary=\"true\"/>"
				+ "<Column name=\"label\" type=\"VARCHAR\" precision=\"20\"><Style color=\"red\"/></Column>"
				+ "</Table></Database></Data-Source>");
		assertTrue(doc.isParsed());
		SQLDatabase shop = (SQLDatabase) doc.getDatabaseSet().get("shop");
		assertEquals("jdbc:h2:mem:x", shop.getProperty("jdbc_url"));
		DatabaseTable item = shop.getDatabaseTable("item");
		assertEquals(2, item.getColumnCount());
		// Attributes of the nested Style element become properties of its column, so label carries
		// color red.
		assertEquals("red", shop.getDatabseColumn("item", "label").getProperty("color"));
		assertTrue(item.getDatabseColumn("id").isPrimaryKey());
		// The first child of the tree model's root is the database, labelled with its name.
		assertEquals("shop", ((DefaultMutableTreeNode) doc.toTreeModel().getChild(doc.toTreeModel().getRoot(), 0)).toString());
		Plugin plugin = (Plugin) doc.getDataPlugin();
		assertEquals("DataSetTest$Plugin", plugin.attributes.get("data-plugin"));
	}

	@Test
	void dataSetModelEditsAndSavesWhatParsesBack() throws Exception {
		DataSetModel model = new DataSetModel();
		// addDatabase creates and returns a new database whose name the model assigns, so later
		// checks use db.toString() instead of a fixed name.
		SQLDatabase db = model.addDatabase();
		DatabaseTable table = new DatabaseTable(Map.of("name", "orders"));
		table.addColumn(Map.of("name", "id", "type", "INTEGER", "check", "id < 100"));
		table.addColumn(Map.of("name", "note", "type", "VARCHAR", "precision", "30"));
		model.addDatabaseTable(db, table);
		DatabaseTable gone = new DatabaseTable(Map.of("name", "gone"));
		model.addDatabaseTable(db, gone);
		assertEquals(2, model.getChildCount(model.getPathForDatabase(db).getLastPathComponent()));
		// removeTreePathLeaf returns the parent path of the removed node and removes the table
		// from the database as well as from the tree.
		TreePath parent = model.removeTreePathLeaf(model.getPathForDatabaseTable(db, gone));
		assertEquals(db.toString(), parent.getLastPathComponent().toString());
		assertNull(db.getDatabaseTable("gone"));

		File f = Files.createTempFile("saved", ".xml").toFile();
		model.setFile(f);
		model.save();
		// The reparsed file must keep both columns, the precision as a number and the check
		// property, and must not contain the removed table.
		SQLDatabase back = (SQLDatabase) parse(Files.readString(f.toPath())).getDatabaseSet().get(db.toString());
		DatabaseTable orders = back.getDatabaseTable("orders");
		assertEquals(2, orders.getColumnCount());
		assertEquals(30, orders.getDatabseColumn("note").getPrecision());
		assertEquals("id < 100", orders.getDatabseColumn("id").getProperty("check"));
		assertNull(back.getDatabaseTable("gone"));

		// Removing the database node leaves the data set empty.
		model.removeTreePathLeaf(model.getPathForDatabase(db));
		assertTrue(model.getData().isEmpty());
	}

	@Test
	void tableDataIsCheckedFormattedAndInsertedByColumn() throws Exception {
		DatabaseTable table = new DatabaseTable(Map.of("name", "stock"));
		// DataLocation gives the position in each data row from which that column takes its value.
		table.addColumn(Map.of("name", "qty", "type", "integer", "isNullable", "false", "DataLocation", "0"));
		table.addColumn(Map.of("name", "label", "type", "VARCHAR", "precision", "4", "auto-trim", "true", "case", "first", "DataLocation", "1"));
		table.addColumn(Map.of("name", "price", "type", "float", "DataLocation", "2"));
		// Worked through: '12.9' as an integer becomes 12, 'wIDGET' trimmed to precision 4 with
		// first-letter case becomes 'Widg', and '0' as a float becomes 0f, while 'x' cannot be
		// read as an integer.
		table.setTableData(new Object[][] { { "12.9", "wIDGET", "0" }, { "x", "gADGET", "-1.5" } });
		assertEquals(12, table.getTableObjectAt(0, 0));
		assertEquals("Widg", table.getTableObjectAt(0, 1));
		assertEquals(0f, table.getTableObjectAt(0, 2));
		// the bad quantity is an error, and the other cells of its row are still formatted
		assertTrue(table.hasErrors());
		assertEquals("Gadg", table.getTableObjectAt(1, 1));
		assertEquals(-1.5f, table.getTableObjectAt(1, 2));

		// The clone must produce the same CREATE statement as the original.
		DatabaseTable copy = (DatabaseTable) table.clone();
		assertEquals(table.getSQLCreateString(), copy.getSQLCreateString());

		DatabaseConnection dbc = H2.connect("stock");
		table.createTableOnDatabase(dbc);
		// Replacing the bad quantity with 3 lets both rows insert, and prepareToDatabase returns
		// 2, the number of rows written.
		table.setTableObjectAt(1, 0, 3);
		assertEquals(2, table.prepareToDatabase(dbc));
		// ORDER BY qty puts 3 before 12, and H2 renders the float 0 as 0.0 in the concatenation.
		assertEquals(java.util.List.of("3:Gadg:-1.5", "12:Widg:0.0"), DatabaseConnection.getSingleColumn(dbc.getQueryResult("SELECT qty || ':' || label || ':' || price FROM stock ORDER BY qty"), 1));
	}

	@Test
	void tablesAreCreatedOnTheDatabaseAndExported() throws Exception {
		// The postCreate SQL runs after the table is created, which is how the bolt row gets into
		// the table.
		DatabaseTable table = new DatabaseTable(Map.of("name", "parts", "postCreate", "INSERT INTO parts (id, label) VALUES (7, 'bolt')"));
		table.addColumn(Map.of("name", "id", "type", "INTEGER", "isPrimary", "true"));
		table.addColumn(Map.of("name", "label", "type", "VARCHAR", "precision", "12", "isNullable", "false"));
		// Only fragments are checked: each column clause reads name, type, optional precision in
		// parentheses, then its constraint.
		String sql = table.getSQLCreateString();
		assertTrue(sql.startsWith("CREATE TABLE parts ("), sql);
		assertTrue(sql.contains("label VARCHAR (12) NOT NULL"), sql);
		assertTrue(sql.contains("id INTEGER PRIMARY KEY"), sql);

		DatabaseConnection dbc = H2.connect("create");
		table.createTableOnDatabase(dbc);
		assertEquals("bolt", DatabaseConnection.getSingleColumn(dbc.getQueryResult("SELECT label FROM parts"), 1).get(0));

		StringWriter out = new StringWriter();
		// The export reads table PARTS from the live connection's metadata, so types use H2's own
		// naming with size in place of precision, and jdbc_drv holds the driver's toString form,
		// class prefix included.
		new XMLExport("PARTS", dbc).export(new PrintWriter(out));
		String xml = out.toString();
		assertTrue(xml.contains("<Column name=\"LABEL\" type=\"CHARACTER VARYING\" size=\"12\""), xml);
		assertTrue(xml.contains("jdbc_url=\"jdbc:h2:mem:create"), xml);
		assertTrue(xml.contains("jdbc_drv=\"class org.h2.Driver\""), xml);
		assertTrue(xml.contains("schema=\"PUBLIC\">PARTS"), xml);
	}
}
