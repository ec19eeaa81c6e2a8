/*
 * Builds a lazily loaded tree of JDBC database metadata and hands the result set for the selected
 * node to a ResultSetModeler. It acts as the tree's expansion listener, selection listener and
 * cell renderer. The root shows the connection URL; the table types that hold at least one table
 * come first, followed by the fixed category leaves. Each unloaded expandable node gets a
 * placeholder child, and treeExpanded replaces it according to depth: table names at level 1,
 * table categories at level 2, column names at level 3. valueChanged depends on the child order
 * set up by addRootNodes and addtableTypeNodes.
 */
package org.Calvadex.isql.swing.tree;

import java.awt.Component;
import java.awt.Cursor;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.Calvadex.lib.sql.ResultSetModeler;

public class MetaDataModel extends DefaultTreeModel implements TreeExpansionListener, TreeSelectionListener, javax.swing.tree.TreeCellRenderer {
  /**
   * Shared placeholder that is never inserted itself. Clones of it become the only child of an
   * unloaded expandable node, so the tree shows an expand handle; needsLoading recognises a clone
   * by its "UNCACHED" text.
   */
  private final static DefaultMutableTreeNode UNCACHED_NODE = new DefaultMutableTreeNode("UNCACHED",false);
  private DefaultMutableTreeNode rootNode;
  private DatabaseMetaData metaData;
  private ResultSetModeler modeler;
  /**
   * Holds only the table types whose probe returned a row. Its size is the offset valueChanged
   * subtracts to reach the fixed category nodes, and its contents decide isTableTypeNode.
   */
  private Vector tableTypes;
  /**
   * Read once from the connection in the constructor and passed to every metadata query.
   */
  private String catalog;
  private Component component;

  public MetaDataModel(DatabaseMetaData dmd, ResultSetModeler modeler, Component component)
    throws Exception {
    super(new DefaultMutableTreeNode(""));
    // When either argument is null the constructor returns early, leaving a single empty root and
    // every field unset.
    if (dmd==null)
      return;
    if (modeler==null)
      return;
    this.component = component;
    this.metaData = dmd;
    this.modeler  = modeler;
    this.catalog  = dmd.getConnection().getCatalog();
    
    rootNode = (DefaultMutableTreeNode)getRoot();
    rootNode.setUserObject(metaData.getURL());
    // Requires metaData, modeler and catalog to be set already, because the table-type probes use
    // them.
    addRootNodes();
  }
  
  /**
   * Collects the named column from each row and then closes the set. Any exception ends reading
   * silently and returns the strings gathered so far.
   */
  private Vector readStrings(ResultSet rs, String dataField) {
    Vector strings = new Vector(0,1);
    try {
      while (rs.next()) {
        strings.add(rs.getString(dataField));
      }
      rs.close();
    }
    catch (Exception e) { }
    
    return strings;
  }
  
  /** Whether the probe gives a row; the result set is closed either way. */
  private boolean hasRows(ResultSet rs) throws java.sql.SQLException {
    try {
      return rs.next();
    }
    finally {
      rs.close();
    }
  }
  
  /**
   * Each node is inserted at index 0, so the tree shows the vector in reverse order; for example,
   * [TABLE, VIEW] ends up as VIEW above TABLE.
   */
  private void addNodes(DefaultMutableTreeNode src, Vector nodes, boolean expandable) {
    for (Iterator i=nodes.iterator(); i.hasNext();) {
      DefaultMutableTreeNode node;
      insertNodeInto(node = new DefaultMutableTreeNode(i.next(),expandable),src,0);
      if (expandable)
        insertNodeInto((DefaultMutableTreeNode)UNCACHED_NODE.clone(),node,0);
    }
  }
  
  /**
   * Each node is inserted at index 0, so the final order is General Info., Schema(s), Catalog(s),
   * Table Type(s), Data Type(s), User Data Type(s), Procedure(s). The table types added afterwards
   * go in front of all of these.
   */
  private synchronized void addRootNodes() {
    DefaultMutableTreeNode 
    node = new DefaultMutableTreeNode("Procedure(s)",false);
    insertNodeInto(node,rootNode,0);
    node = new DefaultMutableTreeNode("User Data Type(s)",false);
    insertNodeInto(node,rootNode,0);
    node = new DefaultMutableTreeNode("Data Type(s)",false);
    insertNodeInto(node,rootNode,0);
    node = new DefaultMutableTreeNode("Table Type(s)",false);
    insertNodeInto(node,rootNode,0);
    node = new DefaultMutableTreeNode("Catalog(s)",false);
    insertNodeInto(node,rootNode,0);
    node = new DefaultMutableTreeNode("Schema(s)",false);
    insertNodeInto(node,rootNode,0);
    node = new DefaultMutableTreeNode("General Info.",false);
    insertNodeInto(node,rootNode,0);
    
    addtableTypeNodes();
  }
  
  public synchronized void addtableTypeNodes() {
    try {
      tableTypes = readStrings(metaData.getTableTypes(), "TABLE_TYPE");
      
      // Iterates over a clone so that removing a type from tableTypes during the loop does not
      // disturb the iteration.
      for (Object o : (Vector)tableTypes.clone()) {
        try {
          if (!hasRows(metaData.getTables(catalog,null,null, new String[] { o.toString() })))
            tableTypes.remove(o);
        }
        catch (Exception ex) { 
          // A type whose probe throws is dropped as well, and the connection's warnings are
          // cleared.
          tableTypes.remove(o);
          metaData.getConnection().clearWarnings();
        }
      }

      addNodes(rootNode, tableTypes, true);
    }
    catch (Exception ex ) {
      ex.printStackTrace();
    }
  }
  
  /**
   * For nodes below level 1 it tests the level-1 ancestor, so a column node under a VIEW table
   * counts. For level 0 or 1 it tests the node's own name, and the root is always excluded. Any
   * exception yields false.
   */
  private synchronized boolean isTableTypeNode(DefaultMutableTreeNode node) {
    try {
      if (node.getLevel()>1)
        return tableTypes.contains(node.getPath()[1].toString());
      else 
        return tableTypes.contains(node.getUserObject().toString())&&!node.isRoot();
    }
    catch (Exception e) {
      return false;
    }
  }
  
  private synchronized boolean needsLoading(DefaultMutableTreeNode node) {
    try {
      // A node with no children throws from getFirstChild, which the catch turns into false.
      return ((DefaultMutableTreeNode)node.getFirstChild()).getUserObject().toString().equalsIgnoreCase(UNCACHED_NODE.getUserObject().toString());
    }
    catch (Exception e) {
      return false;
    }
  }
  
  /**
   * Children are removed directly without events; the reload at the end tells the tree the whole
   * subtree changed. Each table name gets a placeholder so its categories load on expansion.
   */
  public void loadTableTypeNode(DefaultMutableTreeNode node, String tabletype) {
    node.removeAllChildren();
    try {
      String[] types = new String[] { tabletype };
      DefaultMutableTreeNode ndx;
      
      for (Iterator i=readStrings(metaData.getTables(catalog,null,null,types), "TABLE_NAME").iterator(); i.hasNext();) {
        insertNodeInto(ndx = new DefaultMutableTreeNode(i.next(),true),node,0);
        insertNodeInto((DefaultMutableTreeNode)UNCACHED_NODE.clone(),ndx,0);
      }
    }
    catch (Exception e) {
      System.out.println(e);
    }
    reload(node);
  }
  
  public void loadColumnChildNodes(DefaultMutableTreeNode node) {
    node.removeAllChildren();
    try {
      // The node is the level-3 "Column(s)" node, so path element 2 is its table.
      String tableName = node.getPath()[2].toString();
      
      for (Iterator i=readStrings(metaData.getColumns(catalog,null,tableName,null), "COLUMN_NAME").iterator(); i.hasNext();) {
        insertNodeInto(new DefaultMutableTreeNode(i.next(),true),node,0);
      }
    }
    catch (Exception e) {
      System.out.println(e);
    }
    reload(node);
  }
  
  public void loadTableChildNodes(DefaultMutableTreeNode node) {
    node.removeAllChildren();
    // "Column(s)" is always added with a placeholder; each later category is appended only when
    // its probe returns a row, and a failed probe is skipped silently.
    DefaultMutableTreeNode dmtn = new DefaultMutableTreeNode("Column(s)",true);
    insertNodeInto(dmtn,node,0);
    insertNodeInto((DefaultMutableTreeNode)UNCACHED_NODE.clone(),dmtn,0);
    String tableName = node.toString(); 
    try {
      // A null schema does not narrow by schema, as in valueChanged.
      if (hasRows(metaData.getIndexInfo(catalog, null, tableName, false, false))) {
        dmtn = new DefaultMutableTreeNode("Indicies",false);
        node.add(dmtn);
      }
    }
    catch (Exception e) { }
    try {
      if (hasRows(metaData.getPrimaryKeys(catalog, null, tableName))) {
        dmtn = new DefaultMutableTreeNode("Primary Key(s)",false);
        node.add(dmtn);
      }
    }
    catch (Exception e) { }
    try {
      if (hasRows(metaData.getExportedKeys(catalog, null, tableName))) {
        dmtn = new DefaultMutableTreeNode("Exported Key(s)",false);
        node.add(dmtn);
      }
    }
    catch (Exception e) { }
    try {
      if (hasRows(metaData.getImportedKeys(catalog, null, tableName))) {
        dmtn = new DefaultMutableTreeNode("Imported Key(s)",false);
        node.add(dmtn);
      }
    }
    catch (Exception e) { }
    try {
      if (hasRows(metaData.getVersionColumns(catalog, null, tableName))) {
        dmtn = new DefaultMutableTreeNode("Version Column(s)",false);
        node.add(dmtn);
      }
    }
    catch (Exception e) { }
    try {
      if (hasRows(metaData.getTablePrivileges(catalog, null, tableName))) {
        dmtn = new DefaultMutableTreeNode("Table Privilege(s)",false);
        node.add(dmtn);
      }
    }
    catch (Exception e) { }
    
    reload(node);
  }
  
  /**
   * Builds a new label on every call and picks an icon from the node's depth and its leaf and
   * expanded state.
   */
  public java.awt.Component getTreeCellRendererComponent(javax.swing.JTree tree, java.lang.Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
    javax.swing.JLabel label = new javax.swing.JLabel(value.toString(),javax.swing.JLabel.CENTER);
    switch (((DefaultMutableTreeNode)value).getLevel()) {
      case  0: // the root node
      if (expanded)
        label.setIcon(org.Calvadex.isql.iSQLViewer.loadIconResource("J2EEApplication16"));
      else if (!leaf)
        label.setIcon(org.Calvadex.isql.iSQLViewer.loadIconResource("J2EEApplicationClient16"));
      break;
      
      case  1: // the table catagory nodes
      if ((!leaf)&&(expanded))
        label.setIcon(org.Calvadex.isql.iSQLViewer.loadIconResource("Jar16"));
      else if (!leaf)
        label.setIcon(org.Calvadex.isql.iSQLViewer.loadIconResource("EnterpriseJavaBeanJar16"));
      else if (leaf)
        label.setIcon(org.Calvadex.isql.iSQLViewer.loadIconResource("Applet16"));
      break;
      
      case  2: // the table name nodes
      if (!leaf)
        if (!expanded)
          label.setIcon(org.Calvadex.isql.iSQLViewer.loadIconResource("EnterpriseJavaBean16"));
        else
          label.setIcon(org.Calvadex.isql.iSQLViewer.loadIconResource("Bean16"));                                            
      else if (leaf)
        label.setIcon(org.Calvadex.isql.iSQLViewer.loadIconResource("Applet16"));
      break;
      
      case  3: // the table child nodes
      if (!leaf)
        if (!expanded)
          label.setIcon(org.Calvadex.isql.iSQLViewer.loadIconResource("J2EEApplication16"));
        else
          label.setIcon(org.Calvadex.isql.iSQLViewer.loadIconResource("Application16"));                                            
      else if (leaf)
        label.setIcon(org.Calvadex.isql.iSQLViewer.loadIconResource("Applet16"));
      break;
      
      case  4: // the column name nodes
      label.setIcon(org.Calvadex.isql.iSQLViewer.loadIconResource("Applet16"));
      break;
      
      default:
      break;
    }
    
    // An opaque label paints its background, so a background appears only for the selected row.
    label.setOpaque(selected);
    label.setForeground(java.awt.Color.black);
    return label;
  }
  
  public void valueChanged(javax.swing.event.TreeSelectionEvent e) {
    component.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    DefaultMutableTreeNode node = (DefaultMutableTreeNode)e.getPath().getLastPathComponent();
    
    try {
      if (!isTableTypeNode(node)) {
        // The fixed categories sit after the table types, so subtracting their count gives the
        // category index. For example, with two table types, Schema(s) is at index 3, and 3 - 2 =
        // 1 selects getSchemas. User Data Type(s) and Procedure(s) reach the default case. The
        // root has no parent, so it ends in the catch.
        int ndx = node.getParent().getIndex(node)-tableTypes.size();
    
        switch (ndx) {
          case  0: // general info node
          modeler.ModelData(null);
          break;
          case  1: // schema node
          modeler.ModelData(metaData.getSchemas());
          break;
          case  2: // catalog node
          modeler.ModelData(metaData.getCatalogs());
          break;
          case  3: // table types node
          modeler.ModelData(metaData.getTableTypes());
          break;
          case  4: // data types node
          modeler.ModelData(metaData.getTypeInfo());
          break;
          default: 
          modeler.ModelData(null);
          break;
        }
      }
      else {
        switch (node.getLevel()) {
          case  0: // the root node, never a table type node
          break;
          case  1: // a table type node
          modeler.ModelData(metaData.getTables(catalog,null,null,new String[] { node.getUserObject().toString() }));
          break;
          case 2: // a table name node
          // The node's name serves as the table name pattern and its level-1 ancestor as the type.
          modeler.ModelData(metaData.getTables(catalog,null,node.getUserObject().toString(),new String[] { node.getPath()[1].toString() }));
          break;
          case  3: // a column/privilage node
          String tableNode = node.getUserObject().toString();
          String tableName = node.getPath()[2].toString();
          // These labels are compared ignoring case with the texts created in loadTableChildNodes,
          // so the two places must match.
          if (tableNode.equalsIgnoreCase("COLUMN(S)"))
            modeler.ModelData(metaData.getColumns(catalog,null,tableName,null));
          else if (tableNode.equalsIgnoreCase("INDICIES"))
            modeler.ModelData(metaData.getIndexInfo(catalog,null,tableName,false,false));
          else if (tableNode.equalsIgnoreCase("PRIMARY KEY(S)"))
            modeler.ModelData(metaData.getPrimaryKeys(catalog,null,tableName));
          else if (tableNode.equalsIgnoreCase("EXPORTED KEY(S)"))
            modeler.ModelData(metaData.getExportedKeys(catalog,null,tableName));
          else if (tableNode.equalsIgnoreCase("IMPORTED KEY(S)"))
            modeler.ModelData(metaData.getImportedKeys(catalog,null,tableName));
          else if (tableNode.equalsIgnoreCase("VERSION COLUMN(S)"))
            modeler.ModelData(metaData.getVersionColumns(catalog,null,tableName));
          else if (tableNode.equalsIgnoreCase("TABLE PRIVILEGE(S)"))
            modeler.ModelData(metaData.getTablePrivileges(catalog,null,tableName));
          break;
          case  4: // a specific column node
          tableName = node.getPath()[2].toString();
          String columnName = node.getUserObject().toString();
          modeler.ModelData(metaData.getColumns(catalog,null,tableName,columnName));
          break;
          default:
          modeler.ModelData(null);
          break;
        }
      }
    }
    catch (Exception ex) { 
      // Any query failure clears the display by passing null.
      modeler.ModelData(null);
    }
    component.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
  }
  
  /**
   * Collapsing keeps the loaded children, so a second expansion finds no placeholder and runs no
   * query.
   */
  public void treeCollapsed(javax.swing.event.TreeExpansionEvent event) {
  }
  
  public void treeExpanded(javax.swing.event.TreeExpansionEvent e) {
    component.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    DefaultMutableTreeNode node = (DefaultMutableTreeNode)e.getPath().getLastPathComponent();
    
    // Only nodes whose first child is still the placeholder are loaded; the depth chooses what to
    // fetch.
    if (needsLoading(node))
      switch (node.getLevel()) {
        case 1:
        // The table type node's own text is passed as the type filter.
        loadTableTypeNode(node,node.toString());
        break;
        case 2:
        loadTableChildNodes(node);
        break;
        case 3:
        loadColumnChildNodes(node);
        break;
        default:
        break;
      }

    component.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
  }
}
