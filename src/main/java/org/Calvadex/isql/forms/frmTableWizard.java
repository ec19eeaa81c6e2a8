/*
 * Provides a non-modal Swing dialog for designing database tables and running their CREATE TABLE
 * statements. A tree on the left lists database definitions and their tables. A card panel shows
 * either a connection form for the selected database or a column grid for the selected table, and
 * a SQL area sits below. Grid edits reach tableChanged and table-name keystrokes reach
 * caretUpdate; both update the current DatabaseTable and rewrite the SQL text from it. The fields
 * database, table and tableName track the current tree selection and are swapped by valueChanged.
 * The static mainWindow and shown fields are set through showDialog, which allows one open wizard
 * at a time.
 */
package org.Calvadex.isql.forms;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Hashtable;
import java.util.Properties;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.Calvadex.isql.iSQLViewer;
import org.Calvadex.isql.swing.ClassListCellRenderer;
import org.Calvadex.isql.swing.DataSetCellRenderer;
import org.Calvadex.isql.swing.JNumberEditor;
import org.Calvadex.isql.swing.table.TableWizardModel;
import org.Calvadex.isql.swing.tree.DataSetModel;
import org.Calvadex.isql.util.SQLConf;
import org.Calvadex.isql.util.keyStrokeDefs;
import org.Calvadex.lib.sql.DatabaseConnection;
import org.Calvadex.lib.sql.DatabaseDocument;
import org.Calvadex.lib.sql.DatabaseTable;
import org.Calvadex.lib.sql.SQLDatabase;
import org.Calvadex.lib.util.ExtensionFileFilter;

/**
 * Each button and menu item of the dialog itself routes through actionPerformed using a numeric
 * action command. The tree, the name field and the grid model report back through the listener
 * methods below.
 */
public class frmTableWizard extends JDialog implements TableModelListener,ActionListener,CaretListener,TreeSelectionListener,FocusListener {
  /**
   * Holds the connection from the last execute. The execute case checks it for null to choose
   * which error text to show.
   */
  private DatabaseConnection connection;
  /**
   * These codes are set on controls with String.valueOf and read back with Integer.parseInt in
   * actionPerformed, so each value must stay distinct.
   */
  private final static int ACTION_INSERT_ABOVE = 0;
  private final static int ACTION_INSERT_BELOW = 1;
  private final static int ACTION_DELETE_ROW = 2;
  private final static int ACTION_EXECUTE = 3;
  private final static int ACTION_CLOSE = 4;
  private final static int ACTION_EDIT_SQL = 5;
  private final static int ACTION_OPEN = 6;
  private final static int ACTION_SAVE = 7;
  private final static int ACTION_SAVE_AS = 8;
  private final static int ACTION_RENAME_TABLE = 9;
  private final static int ACTION_ADD_DATABASE = 10;
  private final static int ACTION_ADD_TABLE = 11;
  private final static int ACTION_NEW = 12;
  private final static int ACTION_REMOVE_NODE = 13;
  /**
   * Must be set before a wizard is constructed, because buildMenu, initComponents and initDatabase
   * all read it; showDialog assigns it first.
   */
  private static frmiSQLMain      mainWindow;
  SQLConf config = SQLConf.getInstance();
  /**
   * Read from the ToolBar.IconSize setting, with 24 as the default. It is appended to the icon
   * resource names, so 24 gives names such as "RowInsertAfter24".
   */
  private final int iconSize = config.getIntProperty("ToolBar.IconSize",24);
  private boolean                 loaded = false;
  /**
   * True while a wizard opened by showDialog is up; cleared by ACTION_CLOSE and by the
   * window-closing event.
   */
  private static boolean          shown  = false;
  private CardLayout              cardLayout = new CardLayout();
  ConnectionEditor                mCEditorPanel  = new ConnectionEditor();
  /**
   * The database currently being edited. initDatabase, valueChanged, ACTION_ADD_DATABASE and
   * ConnectionEditor.applyChanges replace it.
   */
  private SQLDatabase             database    = new SQLDatabase(new Properties());
  private DatabaseTable           table  = new DatabaseTable();
  /**
   * Tree model over a map from database name to SQLDatabase. The two filter flags are combined
   * with a bitwise OR.
   */
  private DataSetModel            dataSetModel = new DataSetModel("TableSet Layout",DataSetModel.FILTER_COLUMN | DataSetModel.FILTER_PROPS);
  private JTree                   tree = new JTree();
  private JLabel                  statusLabel = new JLabel("Status :");
  private JTable                  columnTable = new JTable();
  private JPanel                  sqlPanel    = new JPanel(new BorderLayout());
  private JPanel                  tablePanel  = new JPanel(new BorderLayout());
  private JPanel                  cardPanel   = new JPanel(cardLayout);
  private JScrollPane             cardScroll  = new JScrollPane(cardPanel);
  private JPanel                  panel       = new JPanel();
  private JPanel                  tableNamePanel = new JPanel(new BorderLayout());
  /**
   * Table name under which the current table is keyed in its database. caretUpdate renames the
   * table object on every keystroke, so this field keeps the old key for focusLost and the rename
   * action to look up.
   */
  private String                  tableName = null;
  private JButton                 insertAfterButton  = new JButton(iSQLViewer.loadIconResource("RowInsertAfter".concat(String.valueOf(iconSize))));
  private JButton                 insertBeforeButton = new JButton(iSQLViewer.loadIconResource("RowInsertBefore".concat(String.valueOf(iconSize))));
  private JButton                 deleteRowButton = new JButton(iSQLViewer.loadIconResource("RowDelete".concat(String.valueOf(iconSize))));
  private JButton                 addDatabaseButton = new JButton(iSQLViewer.loadIconResource("WarAdd".concat(String.valueOf(iconSize))));
  private JButton                 addTableButton = new JButton(iSQLViewer.loadIconResource("JarAdd".concat(String.valueOf(iconSize))));
  private JButton                 removeNodeButton = new JButton(iSQLViewer.loadIconResource("Delete".concat(String.valueOf(iconSize))));
  private JButton                 executeButton   = new JButton(iSQLViewer.loadIconResource("Play".concat(String.valueOf(iconSize))));
  private JButton                 editSqlButton   = new JButton(iSQLViewer.loadIconResource("Edit".concat(String.valueOf(iconSize))));
  private JButton                 stopButton      = new JButton(iSQLViewer.loadIconResource("Stop".concat(String.valueOf(iconSize))));
  private JToolBar                topToolBar = new JToolBar(JToolBar.HORIZONTAL);
  private JToolBar                sideToolBar = new JToolBar(JToolBar.VERTICAL);
  private JMenuBar                menuBar = new JMenuBar();
  private JTextArea               sqlArea = new JTextArea();
  private JTextField              tableNameField = new JTextField(255);
  private JFileChooser            fileChooser = new JFileChooser();
  private StringBuffer            defaultSql = new StringBuffer("CREATE TABLE ()");
  private TableWizardModel        tableModel = new TableWizardModel();
  /**
   * Reassigned from dataSetModel.getData() after each setData, so it refers to whichever map the
   * model ends up holding.
   */
  private Hashtable               dataSet;
  /**
   * The tree sits beside the table panel, and mainSplit stacks that pair above the SQL panel.
   */
  private JSplitPane              leftSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,new JScrollPane(tree),tablePanel);
  private JSplitPane              mainSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT,leftSplit,sqlPanel);

  /**
   * Builds the components before the data. Once the tree listener is installed, initDatabase's
   * selection fires valueChanged and loads the first table into the grid. Exceptions are only
   * printed, and the dialog is still returned.
   */
  public frmTableWizard(Frame frame) {
    super(frame,"iSQL-Viewer :: Database Table Wizard ",false);
    try {
      initComponents();
      initDatabase();
    }
    catch (Exception ex) {
      System.out.println(ex);
      ex.printStackTrace();
    }
  }

  /**
   * Resets the wizard to one new SQLDatabase holding one empty table. It is used at construction
   * and by ACTION_NEW, so any unsaved data set is discarded. Connection properties are copied from
   * the main window only when its connection is valid.
   */
  private synchronized void initDatabase() {
    try {
      database   = new SQLDatabase();
      if (mainWindow.isValidDatabaseConnection()) { database.setConnectionProperties(mainWindow._dbc); }

      database.addDatabaseTable(new DatabaseTable());
      table = database.getFirstDatabaseTable();
      tableName = table.getTableName();

      // Initial capacity 1 and load factor 0.95, sized for the single database entry.
      dataSet   = new Hashtable(1,.95f);
      dataSet.put(database.toString(),database);

      dataSetModel.setData(dataSet);
      // Reads the map back from the model so that dataSet and the tree share the model's map.
      dataSet = dataSetModel.getData();
      tree.setModel(dataSetModel);

      // Selecting the table path fires valueChanged, which shows the Table card and fills the grid
      // and the name field.
      updateTreePath(true);
    }
    catch (Throwable t) {
      // Any failure during setup closes the dialog rather than leaving it half built.
      t.printStackTrace();
      this.dispose();
    }
  }

  private void initFileChooser() {
    // Opens at the user's home directory, with an xml filter added for the data set documents.
    fileChooser.setCurrentDirectory(new File(System.getProperty("user.home")));
    fileChooser.addChoosableFileFilter(new ExtensionFileFilter("xml"));
    fileChooser.setApproveButtonText("Open File");
  }

  public void actionPerformed(ActionEvent actionEvent) {
    // Every command handled here is a number. ConnectionEditor uses text commands with its own
    // listener, so those never reach this parse.
    switch (Integer.parseInt(actionEvent.getActionCommand())) {
      case ACTION_INSERT_BELOW :
        // With no selection, getSelectedRow returns -1, so this inserts at index 0. The insert
        // fires an INSERT event, and tableChanged adds the new row's column to the table.
        tableModel.insertBlankRow(columnTable.getSelectedRow() + 1);
        columnTable.clearSelection();
      break;
      case ACTION_INSERT_ABOVE :
        tableModel.insertBlankRow(columnTable.getSelectedRow());
        columnTable.clearSelection();
        tablePanel.invalidate();
      break;
      case ACTION_DELETE_ROW :
        try {
          // The column is removed from the DatabaseTable by its name in grid column 0 before the
          // row is removed. tableChanged does nothing for DELETE events, so this step is what
          // keeps the table in step with the grid. Exceptions from either step are swallowed.
          int rowIndex = columnTable.getSelectedRow();
          table.removeDatabaseColumn((String)tableModel.getValueAt(rowIndex,0));
          tableModel.removeRow(rowIndex);
          tablePanel.invalidate();
        }
        catch (Exception exception) { }
      break;
      case ACTION_EXECUTE :
        // -1 marks failure; any result of 0 or more from executeUpdate counts as success.
        int affectedTables = -1;
        Exception lastEX = null;

        connection = database.getDatabaseConnection(true);
        try {
          connection.init();
          // Runs whatever the SQL area holds, which is either the generated statement or the
          // hand-edited one.
          affectedTables = connection.executeUpdate(sqlArea.getText());
          mainWindow.addWarnings(connection);
          connection.disconnect();
        }

        catch (Exception exe) { affectedTables = -1; lastEX = exe; }

        if (affectedTables >= 0) {
          JOptionPane.showMessageDialog(  this,
                                          "Your Table ".concat(table.getTableName()).concat(" Was Succesfully Created"),
                                          "Table Creation Success",JOptionPane.INFORMATION_MESSAGE);
        }
        else {
          // connection is assigned before the try, so it is normally non-null here and its last
          // error is shown. lastEX is reported only when no connection object was obtained.
          if (connection != null) {
            JOptionPane.showMessageDialog(  this,
                                            "Error Occured While Creating your Table\n".concat("Error :: ").concat(String.valueOf(connection.getLastError())),
                                            "Table Creation Failed",
                                            JOptionPane.INFORMATION_MESSAGE
                                          );
          }
          else {
            JOptionPane.showMessageDialog(  this,
                                            "Error Occured While Creating your Table\n".concat("Error :: ").concat(String.valueOf(lastEX)),
                                            "Table Creation Failed",
                                            JOptionPane.INFORMATION_MESSAGE
                                          );
          }
        }
      break;
      case ACTION_EDIT_SQL :
        int choice = JOptionPane.showConfirmDialog( this,
                                                    "If You Chose to Manually Edit this Statment You Will Not Be Able to return to the Visual Editor",
                                                    "** Warning **",
                                                    JOptionPane.OK_CANCEL_OPTION,
                                                    JOptionPane.WARNING_MESSAGE
                                                  );
        // Cancel or closing the prompt leaves visual editing as it was.
        if (choice  == JOptionPane.CANCEL_OPTION || choice == JOptionPane.CLOSED_OPTION) {
          break;
        }
        // Manual mode is one way: no code in this class enables the SQL area's editing controls
        // again.
        sqlArea.setEnabled(true);
        editSqlButton.setEnabled(false);
        setEditingEnabled(false);
      break;
      case ACTION_CLOSE :
        this.dispose();
        // as on a window close, showDialog may open a new wizard
        shown = false;
      break;
      case ACTION_OPEN:
        // Open, Save and Save As swallow any exception here; openFile and saveFileAs print their
        // own parse or save failures.
        try { openFile(); } catch (Exception exe) { }
      break;
      case ACTION_SAVE:
        try { dataSetModel.save(); } catch (Exception exe) { }
      break;
      case ACTION_SAVE_AS:
        try { saveFileAs(); } catch (Exception exe) { }
      break;

      case ACTION_RENAME_TABLE:
        // The table is removed under its old key before renaming. It is then re-added, and the
        // grid is reloaded from the entry under the new name. The new name is the text of the
        // JMenuItem that fired the event.
        database.removeDatabaseTable(tableName);
        database.addDatabaseTable(table);
        table.updateTableName(((JMenuItem)actionEvent.getSource()).getText());
        tableName = table.getTableName();
        tableModel.setData(database.getDatabaseTable(table.getTableName()));
        this.tableNameField.setText(table.getTableName());
        System.err.println(table.getTableName());
        statusLabel.setText("Status : ".concat(database.toString()).concat(" Editing Table ").concat(table.getTableName()));
        tablePanel.invalidate();
      break;

      case ACTION_ADD_DATABASE:
        // The new database becomes current. Selecting its node shows the Connection card through
        // valueChanged.
        database = dataSetModel.addDatabase();
        updateTreePath(false);
      break;

      case ACTION_ADD_TABLE:
        // Adds an empty table under the current database and selects it, so the grid switches to
        // the new table.
        table = new DatabaseTable();
        dataSetModel.addDatabaseTable(database,table);
        updateTreePath(true);
      break;

      case ACTION_NEW:
        initDatabase();

        tree.invalidate();
        tablePanel.invalidate();
      break;
      case ACTION_REMOVE_NODE:
        // removeTreePathLeaf returns the path to select once the node is gone, and that path is
        // scrolled into view.
        tree.setSelectionPath(dataSetModel.removeTreePathLeaf(tree.getSelectionPath()));
        tree.scrollPathToVisible(tree.getSelectionPath());
      break;
    }
    // Every action ends with a synchronous layout and repaint of the dialog.
    validate();
    paintComponents(this.getGraphics());
  }

  /**
   * Points the model at the chosen file before saving, so later plain Save commands write to the
   * same file.
   */
  private void saveFileAs() throws Exception {
    if (fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
      dataSetModel.setFile(fileChooser.getSelectedFile());
      this.setTitle("iSQL-Viewer :: Database Table Wizard >> [".concat(fileChooser.getSelectedFile().getName()).concat("]"));
      try { dataSetModel.save(); } catch (Exception ex) { ex.printStackTrace(); }
    }
  }

  /**
   * Parses the chosen XML file into a database set and replaces the model's data with it. The
   * title is set before parsing, so it names the file even when parsing fails.
   */
  private void openFile() {
    if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
      DatabaseDocument doc = new DatabaseDocument(fileChooser.getSelectedFile());
      this.setTitle("iSQL-Viewer :: Database Table Wizard >> [".concat(fileChooser.getSelectedFile().getName()).concat("]"));
      try {
        doc.parse();

        dataSetModel.setData(doc.getDatabaseSet());
        dataSetModel.setFile(fileChooser.getSelectedFile());
        dataSet = dataSetModel.getData();

        this.invalidate();
        this.repaint();
      }
      catch (Exception exe) {
        exe.printStackTrace();
      }
    }
  }

  /**
   * Menu items reuse the toolbar's action codes, so both paths run through the same case in
   * actionPerformed. Open is enabled only when the main window reports XML support.
   */
  private void buildMenu() {
    JMenu fileMenu = new JMenu("File");
    fileMenu.setMnemonic('F');

    JMenuItem newItem = new JMenuItem("New..",iSQLViewer.loadIconResource("New16"));
    newItem.addActionListener(this);
    newItem.setActionCommand(String.valueOf(ACTION_NEW));
    fileMenu.add(newItem);

    JMenuItem openItem = new JMenuItem("Open..",iSQLViewer.loadIconResource("Open16"));
    openItem.addActionListener(this);
    openItem.setActionCommand(String.valueOf(ACTION_OPEN));
    openItem.setEnabled(mainWindow.isXMLAvailable);
    fileMenu.add(openItem);

    JMenuItem saveItem = new JMenuItem("Save..",iSQLViewer.loadIconResource("Save16"));
    saveItem.addActionListener(this);
    saveItem.setActionCommand(String.valueOf(ACTION_SAVE));
    fileMenu.add(saveItem);

    JMenuItem saveAsItem = new JMenuItem("Save As..",iSQLViewer.loadIconResource("SaveAs16"));
    saveAsItem.addActionListener(this);
    saveAsItem.setActionCommand(String.valueOf(ACTION_SAVE_AS));
    fileMenu.add(saveAsItem);

    fileMenu.addSeparator();

    JMenuItem exitItem = new JMenuItem("Exit..");
    exitItem.addActionListener(this);
    exitItem.setActionCommand(String.valueOf(ACTION_CLOSE));
    fileMenu.add(exitItem);

    menuBar.add(fileMenu);

    JMenu tableMenu = new JMenu("Table");
    tableMenu.setMnemonic('T');

    JMenuItem insertAboveItem = new JMenuItem("Insert Above..",iSQLViewer.loadIconResource("RowInsertBefore16"));
    insertAboveItem.addActionListener(this);
    insertAboveItem.setAccelerator(keyStrokeDefs.SHIFT_INSERT);
    insertAboveItem.setActionCommand(String.valueOf(ACTION_INSERT_ABOVE));
    tableMenu.add(insertAboveItem);

    JMenuItem insertBelowItem = new JMenuItem("Insert Below..",iSQLViewer.loadIconResource("RowInsertAfter16"));
    insertBelowItem.addActionListener(this);
    insertBelowItem.setAccelerator(keyStrokeDefs.CTRL_INSERT);
    insertBelowItem.setActionCommand(String.valueOf(ACTION_INSERT_BELOW));
    tableMenu.add(insertBelowItem);

    JMenuItem deleteItem = new JMenuItem("Delete Selected..",iSQLViewer.loadIconResource("RowDelete16"));
    deleteItem.setAccelerator(keyStrokeDefs.DELETE);
    deleteItem.addActionListener(this);
    deleteItem.setActionCommand(String.valueOf(ACTION_DELETE_ROW));
    tableMenu.add(deleteItem);

    menuBar.add(tableMenu);
    this.setJMenuBar(menuBar);
  }

  /**
   * The column grid is added as a card rather than as the scroll pane's view. That is why
   * valueChanged attaches and removes its header on the scroll pane itself.
   */
  private synchronized void initComponents() throws Exception {
    buildMenu();
    initFileChooser();
    cardPanel.setLayout(cardLayout);
    cardPanel.add(mCEditorPanel,"Connection");
    cardPanel.add(columnTable,"Table");
    cardLayout.show(cardPanel,"Connection");
    tree.setExpandsSelectedPaths(true);
    tree.setScrollsOnExpand(true);
    tree.setCellRenderer(new DataSetCellRenderer());
    tree.addTreeSelectionListener(this);
    tableNameField.addCaretListener(this);
    tableNameField.addFocusListener(this);
    tableNameField.setText(this.table.getTableName());
    tableNameField.setEditable(true);
    tableModel.addTableModelListener(this);
    columnTable.setModel(tableModel);
    columnTable.setRowSelectionAllowed(true);
    columnTable.setColumnSelectionAllowed(false);
    columnTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // Integer columns use the number editor. Columns of class java.sql.Types get the SQL type
    // editor. It is built from the main connection's
    // metadata when that connection is valid, and with null otherwise.
    columnTable.setDefaultEditor(Integer.class, new DefaultCellEditor(new JNumberEditor(0L,5)));
    if (mainWindow.isValidDatabaseConnection()) {
    columnTable.setDefaultEditor(java.sql.Types.class, tableModel.getSQLTypeEditor(mainWindow._dbc.getDatabaseInformation()));
    }
    else {
    columnTable.setDefaultEditor(java.sql.Types.class, tableModel.getSQLTypeEditor(null));
    }
    // Auto-resize is off so wide grids scroll sideways; valueChanged scrolls back to the left edge
    // on each table switch.
    columnTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    columnTable.clearSelection();

    tableNamePanel.add(new JLabel("Table Name :"),BorderLayout.WEST);
    tableNamePanel.add(tableNameField,BorderLayout.CENTER);
    tablePanel.add(tableNamePanel,BorderLayout.NORTH);
    tablePanel.add(cardScroll,BorderLayout.CENTER);
    sqlPanel.add(new JLabel("SQL :"),BorderLayout.NORTH);
    sqlPanel.add(new JScrollPane(sqlArea),BorderLayout.CENTER);
    sqlPanel.add(sideToolBar,BorderLayout.EAST);
    leftSplit.setOneTouchExpandable(true);

    // The SQL area stays read-only until the user confirms manual editing through ACTION_EDIT_SQL.
    sqlArea.setEnabled(false);
    sqlArea.setLineWrap(true);
    sqlArea.setWrapStyleWord(true);

    topToolBar.setFloatable(false);
    topToolBar.add(addDatabaseButton);
    topToolBar.add(addTableButton);
    topToolBar.add(removeNodeButton);
    topToolBar.addSeparator();
    topToolBar.add(insertBeforeButton);
    topToolBar.add(insertAfterButton);
    topToolBar.add(deleteRowButton);
    insertBeforeButton.setActionCommand(String.valueOf(ACTION_INSERT_ABOVE));
    insertBeforeButton.setToolTipText("Insert New Column Definition Before");
    insertBeforeButton.addActionListener(this);

    insertAfterButton.setToolTipText("Insert New Column Definition After");
    insertAfterButton.setActionCommand(String.valueOf(ACTION_INSERT_BELOW));
    insertAfterButton.addActionListener(this);

    addTableButton.setToolTipText("Add New Table Definition");
    addTableButton.setActionCommand(String.valueOf(ACTION_ADD_TABLE));
    addTableButton.addActionListener(this);

    addDatabaseButton.setToolTipText("Add New Database Definition");
    addDatabaseButton.setActionCommand(String.valueOf(ACTION_ADD_DATABASE));
    addDatabaseButton.addActionListener(this);

    deleteRowButton.setToolTipText("Delete Current Row");
    deleteRowButton.setActionCommand(String.valueOf(ACTION_DELETE_ROW));
    deleteRowButton.addActionListener(this);

    removeNodeButton.setActionCommand(String.valueOf(ACTION_REMOVE_NODE));
    removeNodeButton.setToolTipText("Remove Selected Node From Data Layout");
    removeNodeButton.addActionListener(this);

    sideToolBar.setFloatable(false);
    sideToolBar.add(executeButton,null);
    sideToolBar.add(editSqlButton,null);
    sideToolBar.add(stopButton,null);
    executeButton.setToolTipText("Execute Create Statement As Shown");
    executeButton.addActionListener(this);
    executeButton.setActionCommand(String.valueOf(ACTION_EXECUTE));
    editSqlButton.setToolTipText("Edit SQL Statement");
    editSqlButton.setActionCommand(String.valueOf(ACTION_EDIT_SQL));
    editSqlButton.addActionListener(this);
    stopButton.setToolTipText("Cancel And Close This Operation");
    stopButton.setActionCommand(String.valueOf(ACTION_CLOSE));
    stopButton.addActionListener(this);
    // Toolbar at the top, status line at the bottom, and the nested splits filling the rest.
    getContentPane().add(topToolBar, BorderLayout.NORTH);
    getContentPane().add(statusLabel, BorderLayout.SOUTH);
    getContentPane().add(mainSplit,BorderLayout.CENTER);
  }

  /**
   * Called after pack, once the splits have sizes. The main divider goes to its maximum so the SQL
   * panel starts as small as possible. The tree receives 5 percent of the width.
   */
  private void layoutSplits() {
    if (mainWindow.isValidDatabaseConnection()) {
    }
    mainSplit.setDividerLocation(mainSplit.getMaximumDividerLocation());
    leftSplit.setDividerLocation(0.05);
  }

  /**
   * Turns the grid, the name field and the row buttons on or off together. It is called only with
   * false when switching to manual SQL.
   */
  private void setEditingEnabled(boolean b) {
    columnTable.setEnabled(b);
    tableNameField.setEnabled(b);
    insertBeforeButton.setEnabled(b);
    insertAfterButton.setEnabled(b);
    deleteRowButton.setEnabled(b);
    topToolBar.setEnabled(b);
  }

  /**
   * Returns 0 in every case. When a wizard is already shown it returns at once without creating
   * another. The new dialog copies the parent's location and size. Because the dialog is
   * non-modal, show returns at once and shown is set afterwards.
   */
  public static final int showDialog(Frame parent, frmiSQLMain main) {
    try {
      if (shown) return 0;
      mainWindow = main;
      frmTableWizard frame = new frmTableWizard(parent);
      frame.pack();
      frame.layoutSplits();
      frame.setLocation(parent.getLocation());
      frame.setSize(parent.getSize());
      frame.show();
      shown = true;
    }
    catch (Exception e) {
      System.out.println(e);
    }
    return 0;
  }

  /**
   * Resets shown on the close box, as ACTION_CLOSE does, so the next showDialog call can open a
   * wizard.
   */
  protected void processWindowEvent(WindowEvent e) {
    super.processWindowEvent(e);
    if (e.getID() == WindowEvent.WINDOW_CLOSING) {
      dispose();
      shown = false;
    }
  }

  /**
   * Keeps the DatabaseTable in step with grid edits, then regenerates the SQL text after every
   * event type. A change in column 0 rebuilds all columns from every row in grid order. For
   * example, renaming row 2's column clears the table and re-adds rows 0 through n-1. Edits in
   * other columns, including whole-row updates whose column is ALL_COLUMNS (-1), pass only that
   * row's column to addColumn.
   */
  public void tableChanged(TableModelEvent tableModelEvent) {
    switch (tableModelEvent.getType()) {
      case TableModelEvent.INSERT:
        table.addColumn(tableModel.getDatabaseColumnForRow(tableModelEvent.getFirstRow()));
      break;

      case TableModelEvent.DELETE:
      break;

      case TableModelEvent.UPDATE:
        if (tableModelEvent.getColumn() == 0) {
          table.clear();
          for (int i = 0; i < tableModel.getRowCount(); i++) { table.addColumn(tableModel.getDatabaseColumnForRow(i)); }
        }
        else {
          table.addColumn(tableModel.getDatabaseColumnForRow(tableModelEvent.getFirstRow()));
        }
      break;
    }
    sqlArea.setText(table.getSQLCreateString());
  }

  public void updateTreePath(boolean databaseTable) {
    // Clearing first turns reselecting the same path into a real change, so valueChanged fires
    // again. The clear itself fires with no node, which valueChanged ignores.
    tree.clearSelection();
    TreePath path;
    if (!databaseTable) {
      path = dataSetModel.getPathForDatabase(database);
    }
    else {
    path = dataSetModel.getPathForDatabaseTable(database,table);
    }
    tree.setSelectionPath(path);
    tree.scrollPathToVisible(path);
  }


  /**
   * Fires on every caret change, including the setText in valueChanged, so the table object is
   * renamed live and the SQL text follows. Execute stays disabled while the name is blank or only
   * spaces. The map key is not changed here; focusLost does that.
   */
  public void caretUpdate(CaretEvent caretEvent) {
    executeButton.setEnabled(tableNameField.getText().trim().length() != 0);
    try { table.updateTableName(tableNameField.getText()); } catch (Exception exe) { }
    sqlArea.setText(table.getSQLCreateString());
  }


  /**
   * Level 1 nodes are databases and level 2 nodes are tables. The root and any deeper nodes change
   * nothing. Exceptions are swallowed, but the cursor is still restored because the reset sits
   * outside the try.
   */
  public void valueChanged(TreeSelectionEvent treeSelectionEvent) {
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    try {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
      if (node != null) {
        switch (node.getLevel()) {
          // database node
          case 1:
            database = (SQLDatabase)dataSetModel.getData().get(node.toString());
            cardLayout.show(cardPanel, "Connection");
            // The connection form has no column header, so the header left by a previous table
            // view is removed.
            cardScroll.setColumnHeaderView(null);
            tableNamePanel.setVisible(false);
            mCEditorPanel.loadGUI();
          break;
          // table node
          case 2:
            if (!database.toString().equals(node.toString())) {
              // The data map is keyed by database name, so the table node's parent name selects
              // its database.
              database = (SQLDatabase)dataSetModel.getData().get(node.getParent().toString());
            }
            table = database.getDatabaseTable(node.toString());
            tableModel.setData(table);
            // This setText triggers caretUpdate, which regenerates the SQL for the newly selected
            // table.
            tableNameField.setText(table.getTableName());
            tableName = table.getTableName();
            tableNamePanel.setVisible(true);
            cardLayout.show(cardPanel, "Table");
            cardScroll.setColumnHeaderView(columnTable.getTableHeader());
            tree.invalidate();
            tablePanel.invalidate();
            cardScroll.getHorizontalScrollBar().setValue(0);
            // For example, a table named orders with 3 columns shows "3 Now Editing Table orders".
            statusLabel.setText(String.valueOf(table.getColumnCount()).concat(" Now Editing Table ").concat(tableName));
          break;
          default:
          break;
        }
      }
    }
    catch (Exception e) { }
    validate();
    paintComponents(this.getGraphics());
    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
  }


  public void focusGained(FocusEvent focusEvent) { }
  /**
   * Commits a table rename to the data set when the name field loses focus. The database re-keys
   * the table from tableName to the field text, and the tree node is reloaded and reselected. The
   * comparison ignores case, so changing "orders" to "Orders" does not re-key the table.
   */
  public void focusLost(FocusEvent focusEvent) {
    if (focusEvent.getSource().equals(tableNameField)) {
      if (!tableName.equalsIgnoreCase(tableNameField.getText())) {
        try {
          database.rehashDatabaseTable(tableName,tableNameField.getText());
          tableName = table.getTableName();
          dataSetModel.updateReloadDatabaseNode(database);
          updateTreePath(true);
          validate();
        }
        catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    validate();
    paintComponents(this.getGraphics());
  }

  /**
   * Form for the current database's JDBC settings. Choosing a saved service fills the fields from
   * the server configuration. Apply writes the fields into the owner's database properties, and
   * Test applies the fields and then tries a connection.
   */
  private class ConnectionEditor extends JPanel implements ActionListener {
    private Properties              drivers;
    private JComboBox               driverCombo;
    private JComboBox               serviceCombo;
    private JButton                 testButton, applyButton;
    private JTextField              serviceField, driverField, urlField, userField, exampleUrlField;
    private JPasswordField          passwordField;
    /**
     * True only while loadGUI is filling the fields.
     */
    boolean                         isCreatingNewService;

    private final frmTableWizard   owner;

    public void actionPerformed(ActionEvent event) {
      if (event.getActionCommand().equalsIgnoreCase("DRV-SWITCH")) {
        // Looks up the example URL for the chosen driver, or "N/A" when it has none. The caret is
        // moved to 0 so the start of a long URL stays visible.
        exampleUrlField.setText(drivers.getProperty(driverCombo.getSelectedItem().toString(),"N/A"));
        exampleUrlField.setCaretPosition(0);
      }
      else if (event.getActionCommand().equalsIgnoreCase("SERVICE-SELECT")) {
        // The server configuration is keyed by the text in the service field; if there is no
        // entry, nothing changes. A missing key makes toString throw, which is swallowed, so the
        // fields after that one keep their old values.
        Hashtable tblService = owner.config.getServerConf(serviceField.getText());
        try {
          if (tblService == null) { return; }
          driverCombo.setSelectedItem(tblService.get("driver").toString());
          urlField.setText(tblService.get("url").toString());
          passwordField.setText(tblService.get("pass").toString());
          userField.setText(tblService.get("user").toString());
        }
        catch (Exception exception) { }
      }
      else if (event.getActionCommand().equalsIgnoreCase("APPLY")) { applyChanges(); }
      else if (event.getActionCommand().equalsIgnoreCase("Test"))  { testConnection(); }
    }

    /**
     * Copies the form into the owner's current database. A change of name, even in case alone,
     * re-keys the data set map and reselects the database node.
     */
    private void applyChanges() {
      // A database without a name property yields "", so the first named apply counts as a rename.
      String oldName = owner.database.getProperty("name","");
      String newName = serviceField.getText();
      owner.database.setProperty("name",newName);
      owner.database.setProperty("jdbc_pass",new String(passwordField.getPassword()));
      owner.database.setProperty("jdbc_uid",userField.getText());
      owner.database.setProperty("jdbc_url",urlField.getText());
      owner.database.setProperty("jdbc_drv",driverField.getText());
      if (!oldName.equals(newName)) {
        // Re-keys the map under the new name. It then selects the database node again, which fires
        // valueChanged and reloads this form.
        owner.database  = (SQLDatabase)owner.dataSetModel.getData().remove(oldName);
        owner.dataSetModel.getData().put(newName,owner.database);
        owner.dataSetModel.rehash();
        owner.updateTreePath(false);
      }
    }

    /**
     * serviceField and driverField are the combos' editor text fields. Text typed into the combos
     * is read from them by applyChanges and set on them by loadGUI.
     */
    public ConnectionEditor() {
      super(new GridBagLayout());
      owner = frmTableWizard.this;
      drivers  = owner.config.getSupportedDrivers();
      // The driver choices are the keys of the supported-driver properties; their values are the
      // example URLs used on DRV-SWITCH.
      driverCombo = new JComboBox(drivers.keySet().toArray(new String[0]));
      serviceCombo = new JComboBox(owner.config.getServerList());
      testButton = new JButton("Test");
      applyButton = new JButton("Apply");
      serviceField  = (JTextField)serviceCombo.getEditor().getEditorComponent();
      driverField   = (JTextField)driverCombo.getEditor().getEditorComponent();
      urlField      = new JTextField(16);
      userField     = new JTextField(16);
      exampleUrlField = new JTextField(16);
      passwordField = new JPasswordField(16);
      isCreatingNewService = false;
      try { initComponents(); } catch (Exception e) { }
    }

    /**
     * Fills the form from the owner's current database, with "" for any property that is not set.
     */
    public synchronized void loadGUI() {
      isCreatingNewService = true;
      try {
        serviceField.setText(owner.database.getProperty("name",""));
        driverField.setText(owner.database.getProperty("jdbc_drv",""));
        urlField.setText(owner.database.getProperty("jdbc_url",""));
        passwordField.setText(owner.database.getProperty("jdbc_pass",""));
        userField.setText(owner.database.getProperty("jdbc_uid",""));
      }
      catch (Exception e) { }
      finally { isCreatingNewService = false; }
    }

    /**
     * Labels span grid columns 0 and 1, and the inputs span columns 2 and 3. The empty label in
     * column 4 has weightx 1 and takes the spare width, and the Apply button's weighty 1 pushes
     * all rows to the top.
     */
    private synchronized void initComponents() throws Exception  {
      Insets paddingInsets = new Insets(5,5,5,5);

      applyButton.addActionListener(this);
      applyButton.setActionCommand("APPLY");
      testButton.addActionListener(this);
      testButton.setActionCommand("TEST");
      exampleUrlField.setEditable(false);
      driverCombo.setEditable(true);
      driverCombo.setRenderer(new ClassListCellRenderer());
      driverCombo.setMaximumRowCount(5);
      driverCombo.addActionListener(this);
      driverCombo.setActionCommand("DRV-SWITCH");
      serviceCombo.setEditable(true);
      serviceCombo.addActionListener(this);
      serviceCombo.setMaximumRowCount(5);
      serviceCombo.setActionCommand("SERVICE-SELECT");
      add(new JLabel("Connection Properties For :"),  new GridBagConstraints(0,0,2,1,0,0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,paddingInsets,0,0));
      add(new JLabel("JDBC Driver Name"),   new GridBagConstraints(0,1,2,1,0,0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,paddingInsets,0,0));
      add(new JLabel("Example JDBC URL"),   new GridBagConstraints(0,2,2,1,0,0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,paddingInsets,0,0));
      add(new JLabel("JDBC URL"),   new GridBagConstraints(0,3,2,1,0,0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,paddingInsets,0,0));
      add(new JLabel("User Name"),  new GridBagConstraints(0,4,2,1,0,0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,paddingInsets,0,0));
      add(new JLabel("User Password"),  new GridBagConstraints(0,5,2,1,0,0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,paddingInsets,0,0));
      add(new JLabel(""),       new GridBagConstraints(4,0,1,1,1,0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,paddingInsets,0,0));
      add(serviceCombo,         new GridBagConstraints(2,0,2,1,0,0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,paddingInsets,0,0));
      add(driverCombo,          new GridBagConstraints(2,1,2,1,0,0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,paddingInsets,0,0));
      add(exampleUrlField,      new GridBagConstraints(2,2,2,1,0,0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,paddingInsets,0,0));
      add(urlField,             new GridBagConstraints(2,3,2,1,0,0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,paddingInsets,0,0));
      add(userField,            new GridBagConstraints(2,4,2,1,0,0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,paddingInsets,0,0));
      add(passwordField,        new GridBagConstraints(2,5,2,1,0,0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,paddingInsets,0,0));
      add(testButton,           new GridBagConstraints(1,6,1,1,0,0,GridBagConstraints.NORTHEAST,GridBagConstraints.NONE,paddingInsets,0,0));
      add(applyButton,          new GridBagConstraints(3,6,1,1,0,1,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,paddingInsets,0,0));
    }

    /**
     * Applies the form first, so the test uses the values on screen and commits any rename. It
     * reports success, or the connection's last error message, and then disconnects. An exception
     * shows its message in an error dialog.
     */
    private synchronized void testConnection() {
      DatabaseConnection dbc = null;
      applyChanges();
      try {
        dbc = owner.database.getDatabaseConnection(true);
        if (dbc.init()) {
          JOptionPane.showMessageDialog(this,"Connection Opened To :".concat(owner.database.getProperty("jdbc_url","")).concat(" Succesfull"));
        }
        else {
          JOptionPane.showMessageDialog(this,"Connection Opened To :".concat(owner.database.getProperty("jdbc_url","")).concat(" Failed\nError ::").concat(dbc.getLastError().getMessage()));
        }
        dbc.disconnect();
        dbc = null;
      }
      catch (Exception e) {
        JOptionPane.showMessageDialog(this,"Connection Exception Occured\nError :: ".concat(String.valueOf(e.getMessage())),"Error - Connection Exception",JOptionPane.ERROR_MESSAGE);
      }
      finally {
        // Drops the reference and asks the JVM to collect garbage and run finalizers on every exit
        // path.
        dbc = null;
        System.gc();
        System.runFinalization();
      }
    }
  }
}
