/*
 * Reads a data-source XML file with a SAX parser and builds SQLDatabase objects from its Database
 * elements and their Table, Column and Style children. It can also write the same structure back
 * to a file. While parsing, each database is pushed on a stack, and the current table and column
 * names are tracked so that nested elements attach to the right parent. endDocument then moves the
 * databases into a table keyed by name. "isql" processing instructions become properties that are
 * saved back and give the package prefix for the data plugin, which is loaded by reflection. A
 * Swing tree model is built lazily from the database set and cached until a rebuild is forced or a
 * parse finishes.
 */
package org.Calvadex.lib.sql;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;
import java.util.Stack;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.Calvadex.isql.plugin.ISQLPlugin;
import org.xml.sax.AttributeList;
import org.xml.sax.HandlerBase;
import org.xml.sax.SAXException;

public class DatabaseDocument extends HandlerBase {

	/**
	 * Supplies an empty database set so that save and toTreeModel work without a parse.
	 */
	public static final DatabaseDocument getEmptyInstance(File f) {
		DatabaseDocument xml = new DatabaseDocument(f);
		xml.databaseSet = new Hashtable();
		return xml;
	}

	/**
	 * Static, so it is shared by every instance; it is set true just before parsing and false if
	 * parsing throws.
	 */
	private static boolean xmlEnabled = false;
	private long start;
	private boolean parsed = false;
	private Stack databaseStack;
	private String currentTableName, currentColumnName;
	private File file;
	private Map dataSourceAttributes;
	private Properties isqlProperties;

	private ISQLPlugin dataPlugin;

	/**
	 * Built on first success. The class name is the plugin-package property (empty if unset)
	 * followed by the Data-Source data-plugin attribute, so "a.b." and "X" give "a.b.X". The class
	 * needs a public constructor taking one Map, and it receives the Data-Source attributes. Any
	 * exception is printed and null is returned, so a later call tries again.
	 */
	public ISQLPlugin getDataPlugin() {
		if (dataPlugin == null) {
			try {
				String className = isqlProperties.getProperty(
						"plugin-package", "").trim()
						+ dataSourceAttributes.get("data-plugin").toString()
								.trim();
				System.out.println(className);
				Class plugin = Class.forName(className);
				Constructor con = plugin
						.getConstructor(new Class[] { Map.class });

				dataPlugin = (ISQLPlugin) con
						.newInstance(new Object[] { dataSourceAttributes });
			} catch (Exception e) {
				System.out.println(e);
			}

		}
		return dataPlugin;
	}

	public DatabaseDocument(File f) {
		file = f;
		databaseStack = new Stack();
		isqlProperties = new Properties();
		parsed = false;
	}

	/**
	 * Any Throwable, including one from a malformed file, prints the same message. parsed is set
	 * only in endDocument, so it stays false if that handler is never reached.
	 */
	public void parse() throws Exception {
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// Do not resolve external entities while reading data-source files
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser sp = spf.newSAXParser();
			xmlEnabled = true;
			sp.parse(file, this);
		} catch (Throwable e) {
			xmlEnabled = false;
			System.out
					.println("** Error ** XML API Is Not Available\n"
							+ "\tReading of XML Documents is Disabled\n"
							+ "\tWriting Of XML Documents is Still Available");
		}
	}

	public Hashtable getDatabaseSet() {
		return databaseSet;
	}

	public boolean isParsed() {
		return parsed;
	}

	public String toString() {
		return file.getName();
	}

	public TreeModel toTreeModel() {
		return toTreeModel(0, false);
	}

	public void saveAs(File f) throws Exception {
		file = f;
		save();
	}

	/**
	 * Writes the declaration, the Data-Source root, one isql instruction per property, and then
	 * each database through printXML in Hashtable order. Synchronized so that two saves on one
	 * instance do not interleave.
	 */
	public synchronized void save() throws Exception {
		// closed however the writing ends
		try (FileOutputStream file = new FileOutputStream(this.file)) {
		String encoding = "UTF-8";

		file
				.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
						.getBytes(encoding));
		file.write("<Data-Source>\n".getBytes(encoding));

		Enumeration e = isqlProperties.keys();
		while (e.hasMoreElements()) {
			String key = (String) e.nextElement();
			String value = isqlProperties.getProperty(key);

			// Written as "key=value" with nothing between instructions; processingInstruction
			// reads it back by splitting at the first '='.
			String s = "<?isql " + key + "=" + value + "?>";
			file.write(s.getBytes(encoding));
		}

		e = databaseSet.elements();
		while (e.hasMoreElements()) {
			SQLDatabase d = (SQLDatabase) e.nextElement();
			d.printXML(file, encoding);
		}

		file.write("</Data-Source>".getBytes(encoding));
		}
	}

	private DefaultTreeModel treeModel;
	private DefaultMutableTreeNode rootNode;
	private Hashtable databaseSet;

	/** Do not rebuild TreeModel if already built */
	public TreeModel toTreeModel(int initTableDepth, boolean forceRebuild) {
		// insertNodeInto at index 0 places each database first, so the children end up in the
		// reverse of enumeration order.
		if (treeModel == null || forceRebuild) {
			rootNode = new DefaultMutableTreeNode(toString(), true);
			treeModel = new DefaultTreeModel(rootNode, true);
			Enumeration e = databaseSet.elements();
			while (e.hasMoreElements()) {
				SQLDatabase d = (SQLDatabase) e.nextElement();
				treeModel.insertNodeInto(d.toTreeNode(initTableDepth),
						rootNode, 0);
			}
		}
		return treeModel;
	}

	public void processingInstruction(String target, String data)
			throws SAXException {
		// Splits at the first '=', so "a=b=c" gives key "a" and value "b=c".
		if (target.equalsIgnoreCase("isql"))
			isqlProperties
					.setProperty(data.substring(0, data.indexOf('=')), data
							.substring(data.indexOf('=') + 1));
	}

	private Map attributesToMap(AttributeList attributeList) {

		Properties pt = new Properties();
		for (int i = 0; i < attributeList.getLength(); i++) {
			pt.setProperty(attributeList.getName(i), attributeList.getValue(i));
		}
		return pt;
	}

	/**
	 * Databases are keyed by toString, so of two with the same name only the one enumerated later
	 * is kept. treeModel is cleared so the next toTreeModel call rebuilds from the new set.
	 */
	public void endDocument() throws SAXException {
		System.out
				.println("Finished Parsing " + databaseStack.size()
						+ " Database(s) From " + file.getName() + " in "
						+ (System.currentTimeMillis() - start) / 1000 + "s");
		parsed = true;
		databaseSet = new Hashtable(databaseStack.size());
		Enumeration e = databaseStack.elements();
		while (e.hasMoreElements()) {
			SQLDatabase db = (SQLDatabase) e.nextElement();
			databaseSet.put(db.toString(), db);
		}
		databaseStack = null;
		treeModel = null;
	}

	public void startDocument() throws SAXException {
		start = System.currentTimeMillis();
	}

	public void startElement(String name, AttributeList attributeList)
			throws SAXException {
		// Table, Column and Style always go to the database on top of the stack, which is the most
		// recently opened one.
		if (name.equalsIgnoreCase("Database")) {
			databaseStack.push(new SQLDatabase(attributesToMap(attributeList)));
		} else if (name.equalsIgnoreCase("Table")) {
			DatabaseTable table = new DatabaseTable(
					attributesToMap(attributeList));
			((SQLDatabase) databaseStack.peek()).addDatabaseTable(table);
			currentTableName = table.getTableName();
		} else if (name.equalsIgnoreCase("Data-Source")) {
			dataSourceAttributes = attributesToMap(attributeList);
		} else if (name.equalsIgnoreCase("Column")) {
			DatabaseTable currentTable = ((SQLDatabase) databaseStack.peek())
					.getDatabaseTable(currentTableName);
			DatabaseColumn col = new DatabaseColumn(
					attributesToMap(attributeList));
			currentColumnName = col.getName();
			currentTable.addColumn(col);
		} else if (name.equalsIgnoreCase("Style")) {
			((SQLDatabase) databaseStack.peek()).getDatabseColumn(
					currentTableName, currentColumnName).putAll(
					attributesToMap(attributeList));
		}
	}

	public void endElement(String name) throws SAXException {
		// Names are cleared on close so they only ever refer to an element that is still open.
		if (name.equalsIgnoreCase("Table")) {
			currentTableName = null;
		} else if (name.equalsIgnoreCase("Column")) {
			currentColumnName = null;
		}
	}

}
