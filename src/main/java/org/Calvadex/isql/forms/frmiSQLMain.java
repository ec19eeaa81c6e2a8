/*
 * Builds the main query window and runs every menu and toolbar action through actionPerformed,
 * which dispatches on the action id. The shared connection _dbc is set by connect and cleared by
 * disconnect, and each database action checks it first through connected(). execute sends the
 * console text to the connection, which calls ModelData back for each result set; the models it
 * returns replace the results table's model one after another. Errors and connection warnings go
 * to the warnings table, and messages go to System.out with a switch to the Console tab. Settings
 * are read from the shared SQLConf on each use, so changes made in the preferences dialog take
 * effect on the next action.
 */
package org.Calvadex.isql.forms;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.ProgressMonitor;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.Calvadex.isql.swing.iSQLCommandConsole;
import org.Calvadex.isql.swing.iSQLFileToolBar;
import org.Calvadex.isql.swing.iSQLMenuBar;
import org.Calvadex.isql.swing.iSQLResultSetToolBar;
import org.Calvadex.isql.swing.iSQLSplash;
import org.Calvadex.isql.swing.action.iSQLAction;
import org.Calvadex.isql.swing.action.iSQLActionManager;
import org.Calvadex.isql.swing.table.ResultSetTableModel;
import org.Calvadex.isql.swing.table.SQLWarningTableModel;
import org.Calvadex.isql.swing.table.xPropertyTable;
import org.Calvadex.isql.swing.table.xSQLTableModel;
import org.Calvadex.isql.swing.tree.MetaDataModel;
import org.Calvadex.isql.util.SQLConf;
import org.Calvadex.isql.util.XMLExport;
import org.Calvadex.lib.sql.BatchRunner;
import org.Calvadex.lib.sql.DatabaseConnection;
import org.Calvadex.lib.sql.ResultSetModeler;
import org.Calvadex.lib.util.ExtensionFileFilter;
import org.Calvadex.lib.util.StringTokenizer;

/**
 * The main panel: the query console with its history toolbar, the file and result set toolbars,
 * the results, warnings and output console, and the status line. It is the program's one action
 * handler: every action's event reaches actionPerformed with the action's id as its command.
 */
public class frmiSQLMain extends JPanel implements ActionListener, ResultSetModeler
{
	/**
	 * The query editor. execute runs its trimmed text, and ModelData stores that text with each
	 * result model.
	 */
	public iSQLCommandConsole inputConsole = new iSQLCommandConsole();
	/**
	 * Null while disconnected. Only connect sets it, and only after the connection's init
	 * succeeds.
	 */
	public DatabaseConnection _dbc;
	/** The JDK always holds an XML parser, so data sets can be read. */
	public boolean isXMLAvailable = true;

	protected SQLConf conf = SQLConf.getInstance();
	protected iSQLActionManager manager;
	protected iSQLMenuBar menuBar;
	protected iSQLFileToolBar fileToolBar;
	protected iSQLResultSetToolBar resultSetToolBar;
	protected JPanel centerPanel = new JPanel(new BorderLayout());
	protected JPanel resultsPanel = new JPanel(new BorderLayout());
	/**
	 * Replaced by showResults on every query. Sorting, deleting, locking and view switching all
	 * act on whichever model is current.
	 */
	protected ResultSetTableModel resultsModel = new ResultSetTableModel();
	protected JTable resultsTable = new JTable(resultsModel);
	protected SQLWarningTableModel warningsModel = new SQLWarningTableModel();
	protected JTable warningsTable = new JTable(warningsModel);
	protected JTextArea warningMessage = new JTextArea(3, 40);
	protected JTextArea console = new JTextArea();
	protected JTabbedPane outputTabs = new JTabbedPane(SwingConstants.BOTTOM);
	protected JLabel statusLabel = new JLabel(" ");
	protected JLabel caretLabel = new JLabel("1:1");
	/**
	 * Flips after every header click, and is shared by all columns. Clicking column A and then
	 * column B sorts A ascending, then B descending.
	 */
	private boolean sortAscending = true;

	public frmiSQLMain(iSQLSplash splash)
	{
		super(new BorderLayout());
		// The manager must exist first, because the menu bar, the console and the toolbars built
		// in init all take their actions from it. The menu bar is then given both the query editor
		// and the output console as text components.
		manager = new iSQLActionManager(this, splash);
		menuBar = new iSQLMenuBar(manager);
		inputConsole.setActionManager(manager);
		menuBar.setTextComponent(inputConsole.getTextComponent());
		menuBar.setTextComponent(console);
		init();
	}

	private void init()
	{
		console.setEditable(false);
		warningMessage.setEditable(false);
		warningMessage.setLineWrap(true);
		JPanel warningsPanel = new JPanel(new BorderLayout());
		warningsPanel.add(new JScrollPane(warningsTable), BorderLayout.CENTER);
		warningsPanel.add(new JScrollPane(warningMessage), BorderLayout.SOUTH);
		warningsTable.getSelectionModel().addListSelectionListener(e -> warningMessage.setText(warningsModel.getWarningMessageForRow(warningsTable.getSelectedRow())));
		resultsPanel.add(new JScrollPane(resultsTable), BorderLayout.CENTER);
		resultsTable.getTableHeader().addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				// columnAtPoint returns a view index, which is converted to a model index so the
				// right data is sorted after columns have been dragged. A click beside the columns
				// gives -1 and is skipped.
				int column = resultsTable.convertColumnIndexToModel(resultsTable.columnAtPoint(e.getPoint()));
				if (column >= 0)
				{
					resultsModel.sort(column, sortAscending);
					sortAscending = !sortAscending;
				}
			}
		});
		// The tab indexes are fixed: Results 0, Warnings 1, Console 2. say, showResults and
		// execute select tabs by these numbers, so changing the order breaks them.
		outputTabs.addTab("Results", resultsPanel);
		outputTabs.addTab("Warnings", warningsPanel);
		outputTabs.addTab("Console", new JScrollPane(console));
		JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, inputConsole, outputTabs);
		// The query editor gets 30% of any extra height and the output tabs get 70%.
		split.setResizeWeight(0.3);
		centerPanel.add(split, BorderLayout.CENTER);
		add(centerPanel, BorderLayout.CENTER);
		JPanel statusPanel = new JPanel(new BorderLayout());
		statusPanel.add(statusLabel, BorderLayout.CENTER);
		statusPanel.add(caretLabel, BorderLayout.EAST);
		add(statusPanel, BorderLayout.SOUTH);
		inputConsole.addCaretListener(e ->
		{
			try
			{
				// Shows the caret 1-based: row 0, column 4 is shown as "1:5". If computing the
				// position throws, the label keeps its last text.
				caretLabel.setText((inputConsole.getCaretRow(e.getDot()) + 1) + ":" + (inputConsole.getCaretCol(e.getDot()) + 1));
			}
			catch (Exception ex)
			{
			}
		});
		// Toolbars, fonts, status and the JDBC log are set up only after the layout exists, since
		// the toolbars are added into it.
		createFileControls();
		createResultSetControls();
		applyFontsAndColors();
		updateStatus();
		initLogging();
	}

	public iSQLMenuBar getMenuBar()
	{
		return menuBar;
	}

	/**
	 * The output console, where System.out is shown.
	 */
	public JTextComponent getConsole()
	{
		return console;
	}

	/**
	 * A stream that writes to the output console as well as to the given stream.
	 */
	public PrintStream consoleStream(final PrintStream out)
	{
		// Each write goes to the given stream first. The same bytes are then appended to the
		// console through invokeLater, so the stream can be written from any thread. A single-byte
		// write is passed on as a one-element array.
		return new PrintStream(new OutputStream()
		{
			public void write(int b)
			{
				write(new byte[] {(byte) b}, 0, 1);
			}

			public void write(byte[] b, int off, int len)
			{
				out.write(b, off, len);
				final String text = new String(b, off, len);
				SwingUtilities.invokeLater(() -> console.append(text));
			}
		}, true);
	}

	/**
	 * The JDBC log: the file General.Log.JDBC names, else the output console when
	 * JDBC.EnableTrace is on, else none.
	 */
	public void initLogging()
	{
		// A blank value, or "null" in any case, counts as no file. The append flag comes from
		// General.Log.JDBC.Append. If opening fails, the message is printed and the previous log
		// writer stays in place.
		String file = conf.getStringProperty("General.Log.JDBC", "").trim();
		try
		{
			if (file.length() != 0 && !file.equalsIgnoreCase("null"))
				DriverManager.setLogWriter(new PrintWriter(new FileWriter(file, conf.getBooleanProperty("General.Log.JDBC.Append")), true));
			else if (conf.getBooleanProperty("JDBC.EnableTrace"))
				DriverManager.setLogWriter(new PrintWriter(System.out, true));
			else
				DriverManager.setLogWriter(null);
		}
		catch (Exception e)
		{
			System.out.println("Could Not Open The JDBC Log " + file + " :: " + e);
		}
	}

	protected void applyFontsAndColors()
	{
		inputConsole.updateFont(conf.getFontProperty("Query"));
		inputConsole.updateColor(conf.getColorProperty("Query.Foreground", Color.black), conf.getColorProperty("Query.Background", Color.white));
		console.setFont(conf.getFontProperty("Console"));
		console.setForeground(conf.getColorProperty("Console.Foreground", Color.black));
		console.setBackground(conf.getColorProperty("Console.Background", Color.white));
		resultsTable.setFont(conf.getFontProperty("ResultSetTable"));
		resultsTable.setForeground(conf.getColorProperty("ResultSetTable.Foreground", Color.black));
		resultsTable.setBackground(conf.getColorProperty("ResultSetTable.Background", Color.white));
	}

	public synchronized void createFileControls()
	{
		// Removes any existing toolbar first, so calling this again (ToolBar0) rebuilds it from
		// the current settings. The dock value is passed unchanged as the BorderLayout constraint,
		// and East or West turns the bar vertical.
		removeFileControls();
		if (!conf.getBooleanProperty("ToolBar.File.visible"))
			return;
		String dock = conf.getStringProperty("ToolBar.File.Dock", "North");
		fileToolBar = new iSQLFileToolBar(manager);
		if (dock.equalsIgnoreCase("East") || dock.equalsIgnoreCase("West"))
			fileToolBar.setOrientation(SwingConstants.VERTICAL);
		add(fileToolBar, dock);
		revalidate();
	}

	public synchronized void removeFileControls()
	{
		if (fileToolBar != null)
			remove(fileToolBar);
		fileToolBar = null;
		revalidate();
	}

	public void createHistoryControls()
	{
		inputConsole.addToolBar();
	}

	public void removeHistoryControls()
	{
		inputConsole.removeToolBar();
	}

	public synchronized void createResultSetControls()
	{
		// Uses the same rebuild pattern inside the results panel, placing the toolbar on its east
		// side.
		if (resultSetToolBar != null)
			resultsPanel.remove(resultSetToolBar);
		resultSetToolBar = null;
		if (conf.getBooleanProperty("ToolBar.ResultSet.visible"))
		{
			resultSetToolBar = new iSQLResultSetToolBar(manager);
			resultsPanel.add(resultSetToolBar, BorderLayout.EAST);
		}
		resultsPanel.revalidate();
	}

	public boolean isValidDatabaseConnection()
	{
		// True only when a connection object exists and it reports itself connected.
		return _dbc != null && _dbc.getConnectionState();
	}

	/**
	 * Adds the connection's warnings to the warnings table.
	 */
	public void addWarnings(DatabaseConnection dbc)
	{
		SQLWarning warning = dbc.getConnectionWarnings();
		// Nothing is added when the connection has no warnings.
		if (warning != null)
			warningsModel.setData(warning, true);
	}

	/**
	 * Shows a query's rows in the results table.
	 */
	public Object ModelData(ResultSet rs)
	{
		// Called back by the connection for each result set during execute, which casts each
		// result to ResultSetTableModel. A null result set yields an empty model.
		ResultSetTableModel model = new ResultSetTableModel();
		if (rs != null)
			model.setData(rs, inputConsole.getText());
		return model;
	}

	protected void showResults(ResultSetTableModel model)
	{
		// Installing a new model always returns to the locked state, which also resets the
		// swapping actions, and brings the Results tab forward.
		resultsModel = model;
		resultsTable.setModel(model);
		setEditable(false);
		outputTabs.setSelectedIndex(0);
	}

	/**
	 * Puts the given actions on the swapping menu items and toolbar buttons: a view action (32 or
	 * 33), a lock action (35 or 36) and a delete action (24 or 25).
	 */
	protected void toggle(String view, String lock, String delete)
	{
		Action v = manager.getAction(view), l = manager.getAction(lock), d = manager.getAction(delete);
		menuBar.toggleResultSetViewAction(v);
		menuBar.toggleLockAction(l);
		menuBar.toggleDeleteColumnRowAction(d);
		// The menu bar is always updated; the result set toolbar is updated only while it is
		// shown.
		if (resultSetToolBar != null)
		{
			resultSetToolBar.toggleResultSetViewAction(v);
			resultSetToolBar.toggleLockAction(l);
			resultSetToolBar.updateRowColumnDeleteAction(d);
		}
	}

	protected void say(String message)
	{
		// Text reaches the Console tab only where System.out goes through a consoleStream. The
		// Console tab (index 2) is selected either way.
		System.out.println(message);
		outputTabs.setSelectedIndex(2);
	}

	protected void updateStatus()
	{
		statusLabel.setText(isValidDatabaseConnection() ? "Connected To " + _dbc.getConnectionName() : "Not Connected");
	}

	protected Frame getFrame()
	{
		return (Frame) SwingUtilities.getAncestorOfClass(Frame.class, this);
	}

	/**
	 * Runs the action named by the event's command (an action id).
	 */
	public void actionPerformed(ActionEvent e)
	{
		// Unknown ids do nothing. Any exception thrown by an action is reported through say
		// instead of being passed on. The revalidate and repaint at the end run after every
		// action, since many actions rebuild toolbars.
		String id = e.getActionCommand();
		try
		{
			switch (id)
			{
				case "0": loadHistory(); break;
				case "1": saveHistory(); break;
				case "2": changeCatalog(); break;
				case "3": frmTableWizard.showDialog(getFrame(), this); break;
				case "4": showMetaDataBrowser(); break;
				// The dialog may change fonts and colours, so they are applied again once it
				// closes.
				case "5": frmPrefrencesEditor.showDialog(getFrame(), this); applyFontsAndColors(); break;
				case "6": showConnectionInformation(); break;
				case "7": importServices(); break;
				case "8": console.setText(""); break;
				case "9": exit(); break;
				case "11": runBatchFile(); break;
				case "12": exportTable(); break;
				case "14": if (connected()) _dbc.performCommit(); break;
				case "15": if (connected()) _dbc.performRollBack(); break;
				// The new state is read back from the connection before it is reported.
				case "16": if (connected()) { _dbc.setAutoCommit(!_dbc.getAutoCommit()); say("Auto-Commit " + (_dbc.getAutoCommit() ? "On" : "Off")); } break;
				case "17": execute(); break;
				case "18": inputConsole.clear(); break;
				case "19": inputConsole.actionShowPreviousQuery(); break;
				case "20": inputConsole.actionShowNextQuery(); break;
				case "21": inputConsole.actionShowFirstQuery(); break;
				case "22": inputConsole.actionShowLastQuery(); break;
				// The service name is the source action's "Default" value, so this event's source
				// must be an iSQLAction.
				case "23": connect((String) ((iSQLAction) e.getSource()).getValue("Default")); break;
				case "24": deleteRows(); break;
				case "25": deleteColumn(); break;
				case "27": editDriverProperties(); break;
				case "29": JOptionPane.showMessageDialog(this, "Calvadex Version " + SQLConf.version, "About", JOptionPane.INFORMATION_MESSAGE); break;
				case "30": warningsModel.clearTable(); warningsModel.fireTableDataChanged(); warningMessage.setText(""); break;
				case "31": menuBar.refreshServiceMenu(conf.getServerList()); break;
				// Switches the view and offers the other one. The lock action is chosen from
				// whether cell (0,0) is editable. For example, viewing unlocked data and pressing
				// 33 calls toggle("32", "36", "24").
				case "32": resultsModel.showResultSetData(); toggle("33", resultsModel.isCellEditable(0, 0) ? "36" : "35", "24"); break;
				case "33": resultsModel.showMetaData(); toggle("32", resultsModel.isCellEditable(0, 0) ? "36" : "35", "24"); break;
				case "34": resultsModel.reset(); break;
				case "35": setEditable(true); break;
				case "36": setEditable(false); break;
				case "37": if (connected()) { _dbc.logDriverInformation(); outputTabs.setSelectedIndex(2); } break;
				case "39": disconnect(); break;
				case "ToolBar0": createFileControls(); break;
				// Whether the history toolbar is shown is read from the settings, not toggled
				// here.
				case "ToolBar1": if (conf.getBooleanProperty("ToolBar.History.visible")) createHistoryControls(); else removeHistoryControls(); break;
				case "ToolBar2": createResultSetControls(); break;
				default: break;
			}
		}
		catch (Exception ex)
		{
			say("** Error ** " + ex);
		}
		revalidate();
		repaint();
	}

	protected boolean connected()
	{
		// Guards every database action; reports the missing connection before returning false.
		if (isValidDatabaseConnection())
			return true;
		say("Not Connected To A Database");
		return false;
	}

	/**
	 * Connects to a service of the settings, with its extended properties when
	 * Server.NAME.useExt is true.
	 */
	public void connect(String service)
	{
		// Drops the current connection first, so a failed connect leaves the program disconnected.
		disconnect();
		Hashtable server = conf.getServerConf(service);
		try
		{
			DatabaseConnection dbc;
			// With useExt on, the stored extended properties are loaded and the service's user and
			// password are copied into them before connecting.
			if (conf.getBooleanProperty("Server." + service + ".useExt"))
			{
				Properties props = conf.loadXtendedPropertiesForService(service);
				props.setProperty("user", (String) server.get("user"));
				props.setProperty("password", (String) server.get("pass"));
				dbc = new DatabaseConnection((String) server.get("url"), (String) server.get("driver"), props);
			}
			else
				dbc = new DatabaseConnection((String) server.get("url"), (String) server.get("user"), (String) server.get("pass"), (String) server.get("driver"));
			dbc.setConnectionName(service);
			// _dbc is set only on success. On failure, the connection's last error is reported and
			// _dbc stays null.
			if (dbc.init())
			{
				_dbc = dbc;
				addWarnings(dbc);
				say("Connected To " + service);
			}
			else
				say("Could Not Connect To " + service + " :: " + dbc.getLastError());
		}
		catch (Throwable t)
		{
			// Catching Throwable also covers errors such as a driver class that fails to load.
			// These are printed and shown in a dialog, and the status line is still updated
			// afterwards.
			say("Could Not Connect To " + service + " :: " + t);
			JOptionPane.showMessageDialog(this, "Could Not Connect To " + service + "\n" + t, "Connection Failed", JOptionPane.ERROR_MESSAGE);
		}
		updateStatus();
	}

	public void disconnect()
	{
		if (_dbc != null)
		{
			// The connection name is read after disconnecting, for the message.
			_dbc.disconnect();
			say("Disconnected From " + _dbc.getConnectionName());
		}
		_dbc = null;
		updateStatus();
	}

	/**
	 * Runs the console's text: it joins the history, its rows show in the results table, and
	 * errors and warnings in the warnings table.
	 */
	public void execute()
	{
		// An empty query is rejected before the connection is checked. The query joins the history
		// before it runs, so failing queries are kept in it too.
		String sql = inputConsole.getText().trim();
		if (sql.length() == 0)
		{
			say("The Query Is Empty");
			return;
		}
		if (!connected())
			return;
		inputConsole.addHistoryElement(sql);
		try
		{
			Vector results = _dbc.executeQuery(sql, this);
			// Each model replaces the previous one in turn, so with several result sets the last
			// one stays on screen.
			for (int i = 0; i < results.size(); i++)
			{
				ResultSetTableModel model = (ResultSetTableModel) results.get(i);
				if (conf.getBooleanProperty("JDBC.EchoRecordCount"))
					System.out.println(model.getRowCount() + " Record(s) Returned.");
				showResults(model);
			}
			// With no result sets and the Results tab showing, the Console tab is brought forward
			// instead.
			if (results.isEmpty() && outputTabs.getSelectedIndex() == 0)
				outputTabs.setSelectedIndex(2);
			addWarnings(_dbc);
			// AutoClear defaults to true. It is reached only after success, because a SQLException
			// skips it.
			if (conf.getBooleanProperty("General.AutoClear", true))
				inputConsole.clear();
		}
		catch (SQLException ex)
		{
			// The error is appended as a warning carrying its message, SQL state and code. Its row
			// is then selected, so the selection listener shows the message, and the Warnings tab
			// is brought forward.
			warningsModel.setData(new SQLWarning(ex.getMessage(), ex.getSQLState(), ex.getErrorCode()), true);
			warningsTable.getSelectionModel().setSelectionInterval(warningsModel.getRowCount() - 1, warningsModel.getRowCount() - 1);
			outputTabs.setSelectedIndex(1);
		}
	}

	protected File historyFile()
	{
		return new File(conf.getiSQLSubDir("history"), "autoload");
	}

	/**
	 * Saves the history (General.History.Autoload), the window's geometry
	 * (General.useLastGeometry) and the settings, then quits.
	 */
	public void exit() throws Exception
	{
		// The history, geometry and settings are saved before disconnecting. An exception from any
		// of these stops the exit, and actionPerformed reports it.
		if (conf.getBooleanProperty("General.History.Autoload"))
			inputConsole.save(new PrintWriter(new FileWriter(historyFile())));
		Frame frame = getFrame();
		if (frame != null && conf.getBooleanProperty("General.useLastGeometry"))
			conf.setStringProperty("General.Geometry", frame.getX() + "," + frame.getY() + "," + frame.getWidth() + "," + frame.getHeight());
		conf.save();
		disconnect();
		System.exit(0);
	}

	protected File chooseFile(boolean save, String extension)
	{
		JFileChooser chooser = new JFileChooser(SQLConf.getBaseDirectory());
		if (extension != null)
			chooser.setFileFilter(new ExtensionFileFilter(extension, "(" + extension + ") Files"));
		int choice = save ? chooser.showSaveDialog(this) : chooser.showOpenDialog(this);
		return choice == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
	}

	protected void loadHistory() throws Exception
	{
		File f = chooseFile(false, null);
		if (f == null)
			return;
		Vector lines = new Vector();
		java.io.BufferedReader in = new java.io.BufferedReader(new FileReader(f));
		// Reads every line into the history list.
		for (String line; (line = in.readLine()) != null;)
			lines.add(line);
		in.close();
		// the file lists the newest first, as save writes it
		java.util.Collections.reverse(lines);
		inputConsole.updateHistorySet(lines, true);
	}

	protected void saveHistory() throws Exception
	{
		File f = chooseFile(true, null);
		if (f != null)
			inputConsole.save(new PrintWriter(new FileWriter(f)));
	}

	protected void changeCatalog() throws SQLException
	{
		if (!connected())
			return;
		Object[] catalogs = _dbc.getAvailableCatalogs();
		if (catalogs == null || catalogs.length == 0)
		{
			say("The Database Lists No Catalogs");
			return;
		}
		// The dialog preselects the current catalog. Cancel returns null, which changes nothing.
		Object choice = JOptionPane.showInputDialog(this, "Catalog", "Change Catalog", JOptionPane.QUESTION_MESSAGE, null, catalogs, _dbc.getCatalog());
		if (choice != null)
		{
			_dbc.changeCatalog(choice.toString());
			say("Catalog Changed To " + choice);
		}
	}

	protected void showConnectionInformation()
	{
		if (!connected())
			return;
		xSQLTableModel model = new xSQLTableModel(_dbc.getConnectionInformation());
		JOptionPane.showMessageDialog(this, new JScrollPane(new JTable(model)), "Connection Information", JOptionPane.PLAIN_MESSAGE);
	}

	protected void showMetaDataBrowser() throws Exception
	{
		if (!connected())
			return;
		// One table model is shared by the tree and the right-hand table. The tree's callback
		// fills it with a result set and returns it, so the table shows what the selected node
		// produced.
		final xSQLTableModel rows = new xSQLTableModel();
		JTree tree = new JTree();
		MetaDataModel model = new MetaDataModel(_dbc.getDatabaseInformation(), rs ->
		{
			rows.setData(rs);
			return rows;
		}, tree);
		tree.setModel(model);
		tree.setCellRenderer(model);
		tree.addTreeExpansionListener(model);
		tree.addTreeSelectionListener(model);
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(tree), new JScrollPane(new JTable(rows)));
		split.setPreferredSize(new java.awt.Dimension(760, 480));
		// The tree pane gets 260 of the 760 pixels of width.
		split.setDividerLocation(260);
		JOptionPane.showMessageDialog(this, split, "Meta-Data Browser", JOptionPane.PLAIN_MESSAGE);
	}

	protected void importServices() throws Exception
	{
		File f = chooseFile(false, "properties");
		if (f == null)
			return;
		Properties services = new Properties();
		FileInputStream in = new FileInputStream(f);
		services.load(in);
		in.close();
		conf.setServices(services);
		conf.save();
		menuBar.refreshServiceMenu(conf.getServerList());
		say("Imported " + conf.getServerList().length + " Service(s) From " + f);
	}

	protected void exportTable() throws Exception
	{
		if (!connected())
			return;
		String table = JOptionPane.showInputDialog(this, "Table Name", "Export Table as XML", JOptionPane.QUESTION_MESSAGE);
		// A cancelled or blank table name ends the export before a file is chosen.
		if (table == null || table.trim().length() == 0)
			return;
		File f = chooseFile(true, "xml");
		if (f == null)
			return;
		// The writer is closed even when the export throws.
		try (PrintWriter out = new PrintWriter(new FileOutputStream(f)))
		{
			new XMLExport(table.trim(), _dbc).export(out);
		}
		say("Exported " + table + " To " + f);
	}

	/**
	 * Runs a file's statements (split at ';') on a BatchRunner, with a progress monitor whose
	 * Cancel stops the batch.
	 */
	protected void runBatchFile() throws Exception
	{
		if (!connected())
			return;
		File f = chooseFile(false, null);
		if (f == null)
			return;
		final Vector statements = new Vector();
		// Splits at every ';' and drops empty pieces, so "a;;b;" runs "a" and then "b".
		StringTokenizer tokens = new StringTokenizer(new String(java.nio.file.Files.readAllBytes(f.toPath())), ";");
		while (tokens.hasMoreTokens())
		{
			String statement = tokens.nextToken().trim();
			if (statement.length() != 0)
				statements.add(statement);
		}
		// The progress runs from 0 to 100. Each callback's action command is parsed as the
		// percentage.
		final ProgressMonitor monitor = new ProgressMonitor(this, "Running " + f.getName(), null, 0, 100);
		// The one-element array lets the callback reach the runner, which is assigned only after
		// the callback is created.
		final BatchRunner[] runner = new BatchRunner[1];
		// Holds the current connection, so a later disconnect or connect does not change which
		// connection the batch uses.
		final DatabaseConnection dbc = _dbc;
		runner[0] = new BatchRunner(() ->
		{
			int done = dbc.doBatch(statements, true, false, e ->
			{
				// Cancel is checked only when a progress callback arrives. The monitor is updated
				// on the event thread.
				if (monitor.isCanceled())
					runner[0].cancel();
				final int percent = Integer.parseInt(e.getActionCommand());
				SwingUtilities.invokeLater(() -> monitor.setProgress(percent));
			});
			System.out.println(done + " Of " + statements.size() + " Statement(s) Run From " + f.getName());
			SwingUtilities.invokeLater(() -> monitor.close());
		});
		runner[0].start();
	}

	protected void deleteRows()
	{
		int[] rows = resultsTable.getSelectedRows();
		// Deletes from the last selected row to the first, so each removal leaves the lower
		// indexes still pending valid. View indexes are converted to model indexes.
		for (int i = rows.length - 1; i >= 0; i--)
			resultsModel.removeRow(resultsTable.convertRowIndexToModel(rows[i]));
	}

	protected void deleteColumn()
	{
		int column = resultsTable.getSelectedColumn();
		// Removes the column from the table's view only; the model keeps its data.
		if (column >= 0)
			resultsTable.removeColumn(resultsTable.getColumnModel().getColumn(column));
	}

	/**
	 * Unlock (35) lets the result cells be edited, Lock (36) stops it; the pair swaps. With
	 * columns selected (column selection on), Delete Column replaces Delete Row(s).
	 */
	protected void setEditable(boolean editable)
	{
		resultsModel.setEditable(editable);
		// Column selection is allowed only while unlocked. The view action offered is the opposite
		// of the current view.
		resultsTable.setColumnSelectionAllowed(editable);
		toggle(resultsModel.isShowingMetadata() ? "32" : "33", editable ? "36" : "35", editable ? "25" : "24");
	}

	/**
	 * The connected service's driver properties, edited in a table; OK stores them for the service
	 * and turns Server.NAME.useExt on, so its next connect uses them.
	 */
	protected void editDriverProperties() throws Exception
	{
		if (!connected())
			return;
		String service = _dbc.getConnectionName();
		Properties stored = conf.loadXtendedPropertiesForService(service);
		xPropertyTable model = new xPropertyTable(_dbc.getDriverProperties(stored));
		model.setProperties(stored);
		JTable table = new JTable(model);
		// The third column's cells are edited with the model's choice editor.
		table.getColumnModel().getColumn(2).setCellEditor(model.getChoiceEditor());
		int choice = JOptionPane.showConfirmDialog(this, new JScrollPane(table), "Driver Properties Of " + service, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
		if (choice == JOptionPane.OK_OPTION)
		{
			// Ends an edit in progress so the typed value is stored before the table is read.
			if (table.isEditing())
				table.getCellEditor().stopCellEditing();
			// Stores the properties for the service and turns useExt on, so its next connect uses
			// them.
			conf.saveXtendedPropertiesForService(model.getTableAsProperties(), service);
			conf.setBooleanProperty("Server." + service + ".useExt", true);
			conf.save();
		}
	}
}
