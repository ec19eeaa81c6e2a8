package org.Calvadex.isql.swing.tree;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

import org.Calvadex.lib.sql.DatabaseTable;
import org.Calvadex.lib.sql.SQLDatabase;

public class DataSetModel extends DefaultTreeModel {

  public final static int FILTER_NONE          = 0x00;
  public final static int FILTER_TABLE         = 0x01;
  public final static int FILTER_COLUMN        = 0x02;
  public final static int FILTER_PROPS         = 0x04;

  private Hashtable       databases            = new Hashtable();

  private DefaultMutableTreeNode rootNode;

  private int             filterMode           = FILTER_NONE;

  private File            file;  
  
public DataSetModel() {
	this("DataSet");
}

/**
 * @param title java.lang.String
 */
public DataSetModel(String title) {
	this(title,FILTER_NONE);
}

/**
 * @param title java.lang.String
 * @param filter int
 */
public DataSetModel(String title, int filter) {
  // The node given to super is replaced at once; rootNode is the root that every later insert,
  // search and clear works on.
  super(new DefaultMutableTreeNode(title,true));
  rootNode = new DefaultMutableTreeNode(title,true);
  setRoot(rootNode);
  
  // Until setFile is called, save writes to a file named after the title, resolved against the
  // working directory.
  file = new File(rootNode.toString());
  
  filterMode = filter;
  
}

/**
 * Sets the filter mode and rebuilds the tree when it changed.
 * @param filter int
 */
public synchronized void  setFilter(int filter) {
  // Setting the same filter again rebuilds nothing; only a change clears the tree and recreates
  // every database node.
  boolean refresh = (filterMode!=filter);
  filterMode = filter;
  rebuild(refresh);
}

/**
 * Returns the databases.
 * @return Hashtable
 */
public Hashtable getData() {
  return databases;
}

/**
 * Replaces the databases with a copy of the given table and rebuilds the tree.
 * @param clone Hashtable
 */
public void setData(Hashtable clone) {
  // Hashtable.clone is shallow, so later puts and removes leave the caller's table alone, but the
  // SQLDatabase objects are shared.
  databases = (Hashtable)clone.clone();
  rebuild(true);
}

/**
 * @param node javax.swing.tree.DefaultMutableTreeNode
 * @return org.Calvadex.lib.sql.SQLDatabase
 */
public SQLDatabase getDatabaseForNode(DefaultMutableTreeNode node) {
  // Keys are each database's toString() at the time it was put, so a node whose label no longer
  // matches finds nothing and returns null.
  return (SQLDatabase)databases.get(node.toString());
}

/**
 * @return org.Calvadex.lib.sql.SQLDatabase
 */
public SQLDatabase addDatabase() {
  SQLDatabase database = new SQLDatabase();
  // A database with an existing toString() replaces the map entry, but a second tree node is still
  // inserted.
  databases.put(database.toString(),database);
  // New nodes go to index 0, so the latest database is shown first.
  insertNodeInto(database.toTreeNode(filterMode),rootNode,0);
  return database;
}

/**
 * @param database org.Calvadex.lib.sql.SQLDatabase
 */
public synchronized void addDatabase(SQLDatabase database) {
  try {
    databases.put(database.toString(),database);
    insertNodeInto(database.toTreeNode(filterMode),rootNode,0);
  }
  catch (Exception e) {
    System.out.println("+ "+e);
  }
}

/**
 * @param database SQLDatabase
 * @param table DatabaseTable
 */
public synchronized void addDatabaseTable(SQLDatabase database, DatabaseTable table) {
  try {
    // If the database is not in the map, db is null and the failure is only printed;
    // findDatabaseNode falls back to the root's first child.
    SQLDatabase db = (SQLDatabase)databases.get(database.toString());
    DefaultMutableTreeNode dbNode = findDatabaseNode(database);
    // The table is added to the data before its node, so a failing toTreeNode leaves the data
    // changed and the tree not.
    db.addDatabaseTable(table);
    insertNodeInto(table.toTreeNode(filterMode),dbNode,0);
  }
  catch (Exception e) {
    System.out.println("++ "+database);
    e.printStackTrace();
  }
}

public synchronized void rehash() {
  rebuild(true);
}

public void setFile(File f) {
  file = f;
  // The root label follows the file name, so choosing a new file renames the root.
  rootNode.setUserObject(file.getName());
  reload(rootNode);
}

/**
 * @param path javax.swing.tree.TreePath
 * @return javax.swing.tree.TreePath
 */
public synchronized TreePath removeTreePathLeaf(TreePath path) {
  DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
  if (node.isRoot())
    return path;
  // Level 1 is a database and level 2 a table; deeper nodes are only removed from the tree.
  switch (node.getLevel()) {
    case 1: // we have a database
    databases.remove(node.toString());
    break;
    case 2: // we have a table
    SQLDatabase db = (SQLDatabase)databases.get(node.getParent().toString());
    db.removeDatabaseTable(node.toString());
    break;
  }
  removeNodeFromParent(node);
  reload(node.getParent());
  return path.getParentPath();
}

/**
 * @param database org.Calvadex.lib.sql.SQLDatabase
 */
public synchronized void updateDatabase(SQLDatabase database) {
	reload(findDatabaseNode(database));
}

/**
 * @param database org.Calvadex.lib.sql.SQLDatabase
 * @return javax.swing.tree.TreePath
 */
public TreePath getPathForDatabase(SQLDatabase database) {
  return new TreePath(findDatabaseNode(database).getPath());
}

/**
 * @param database org.Calvadex.lib.sql.SQLDatabase
 * @param table org.Calvadex.lib.sql.DatabaseTable
 * @return javax.swing.tree.TreePath
 */
public TreePath getPathForDatabaseTable(SQLDatabase database, DatabaseTable table) {
  return new TreePath(findTableNode(database,table).getPath());
}

/**
 * Finds the node of the database, falling back to the first child of the root.
 * @param database org.Calvadex.lib.sql.SQLDatabase
 * @return javax.swing.tree.DefaultMutableTreeNode
 */
private DefaultMutableTreeNode findDatabaseNode(SQLDatabase database) {
  Enumeration en = rootNode.children();
  while (en.hasMoreElements()) {
    DefaultMutableTreeNode node = (DefaultMutableTreeNode)en.nextElement();
    if (node.getUserObject().toString().equals(database.toString()))
      return node;
  }
  // With no database children, getFirstChild throws NoSuchElementException.
  return (DefaultMutableTreeNode)rootNode.getFirstChild();
}

/**
 * Finds the node of the table, falling back to the first child of the database node.
 * @param database org.Calvadex.lib.sql.SQLDatabase
 * @param table org.Calvadex.lib.sql.DatabaseTable
 * @return javax.swing.tree.DefaultMutableTreeNode
 */
private DefaultMutableTreeNode findTableNode(SQLDatabase database, DatabaseTable table) {
  DefaultMutableTreeNode node = findDatabaseNode(database);
  Enumeration en = node.children();
  while (en.hasMoreElements()) {
    DefaultMutableTreeNode table_node = (DefaultMutableTreeNode)en.nextElement();
    if (table_node.getUserObject().toString().equals(table.toString()))
      return table_node;
  }
  // With a table-less database node, getFirstChild throws NoSuchElementException.
  return (DefaultMutableTreeNode)node.getFirstChild();
}

public void updateReloadDatabaseNode(SQLDatabase database) {
  try {
    DefaultMutableTreeNode node = findDatabaseNode(database);
    node.removeAllChildren();
    
    // Children are rebuilt from the database under the current filter mode.
    Object[] children = database.getTableTreeNodes(filterMode);

    for (int x=0;x<children.length;x++)
       node.add((MutableTreeNode)children[x]);
  
    reload(node);
  }
  catch (Exception e) { System.out.println(e); }
}

public synchronized void clear() {
  Enumeration en = rootNode.children();
  while (en.hasMoreElements()) {
    DefaultMutableTreeNode node = (DefaultMutableTreeNode)en.nextElement();
    node.removeAllChildren();
    removeNodeFromParent(node);
  }
  rootNode.removeAllChildren();
  reload(rootNode);
  System.gc();
  System.runFinalization();
}

private void rebuild(boolean refresh) {
  if (refresh) {
    this.clear();
    Enumeration en = databases.elements();
    while (en.hasMoreElements()) {
      SQLDatabase db = (SQLDatabase)en.nextElement();
      // Inserting at index 0 reverses the Hashtable's enumeration order, which itself has no fixed
      // order.
      insertNodeInto(db.toTreeNode(filterMode),rootNode,0);
    }
  }
}

/**
 * Writes all databases as XML to the current file.
 */
public synchronized  void save()
  throws Exception
{
  File file = this.file;
  // closed however the writing ends
  try (FileOutputStream fs = new FileOutputStream(file)) {
  String tag;
  // The Data-Source element wraps the XML each database writes, all in UTF-8.
  tag = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
  fs.write(tag.getBytes("UTF-8"));
  tag = "<Data-Source>\n";
  fs.write(tag.getBytes("UTF-8"));
  
  Enumeration en = databases.elements();
  while (en.hasMoreElements()) {
    SQLDatabase database = (SQLDatabase)en.nextElement();
    database.printXML(fs,"UTF-8");
  }
  
  tag = "</Data-Source>";
  fs.write(tag.getBytes("UTF-8"));
  }
}
}
