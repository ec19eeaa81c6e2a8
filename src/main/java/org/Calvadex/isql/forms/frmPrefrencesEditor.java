/*
 * Provides a modal preferences dialog with five tabs: general, advanced, font, logging and JDBC.
 * Each tab reads its starting values from the shared SQLConf instance and keeps edits in its own
 * controls or in a private property copy. The Ok and Apply buttons call each tab's save, which
 * writes into conf and can immediately restyle or rebuild parts of the main query panel. The outer
 * editor then persists conf, reloads it and reinitialises DatabaseConnection from it. showDialog
 * is the entry point; it builds the editor and blocks on the modal dialog until that closes.
 */
package org.Calvadex.isql.forms;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

import org.Calvadex.isql.iSQLViewer;
import org.Calvadex.isql.swing.JNumberEditor;
import org.Calvadex.isql.util.SQLConf;
import org.Calvadex.lib.sql.DatabaseConnection;
import org.Calvadex.lib.util.xProperties;

/**
 * Root panel of the dialog: a tab pane in the center and the Ok, Cancel, Apply row at the bottom;
 * the inner tab classes read conf, queryPanel and insets from this instance, so they can only be
 * created through it.
 */
public class frmPrefrencesEditor extends JPanel
{
	/**
	 * Static frame shared by all editors and created at class load; showDialog uses it as the
	 * dialog owner while it is a non-null Frame, and the Cancel and Ok handlers dispose it.
	 */
	protected static Frame ContainerFrame = new JFrame();
	/**
	 * Process-wide settings store from SQLConf.getInstance(); the tabs read their start values
	 * from it and write back into it on save, before the outer handler persists it.
	 */
	protected SQLConf conf;
	/**
	 * Main query window that the tabs change directly on save: toolbars, logging, console and
	 * input fonts, and the look and feel of its component tree.
	 */
	protected frmiSQLMain queryPanel;
	private GridBagLayout gridLayout = new GridBagLayout();
	private BorderLayout borderLayout = new BorderLayout(0, 5);
	/**
	 * One Insets instance reused as the padding in the GridBagConstraints throughout this file,
	 * giving 5 pixels on each side of each cell.
	 */
	private Insets insets = new Insets(5, 5, 5, 5);
	private JPanel mainPanel = new JPanel(borderLayout);
	private JPanel buttonPanel = new JPanel(gridLayout);
	private JTabbedPane tabbedPane = new JTabbedPane();
	private JButton okButton = new JButton("Ok");
	private JButton applyButton = new JButton("Apply");
	private JButton cancelButton = new JButton("Cancel");
	private cGeneralPrefrences generalPrefs;
	private cJDBCPrefrences jdbcPrefs;
	private cLoggingPrefrences loggingPrefs;
	private cFontPrefrence fontPrefs;
	private cAdvancedPrefrences advancedPrefs;

	/**
	 * Single listener for the three bottom buttons; handleAction tells them apart by event source.
	 */
	private ActionListener actionListener = new ActionListener()
	{
		public void actionPerformed(ActionEvent e)
		{
			handleAction(e);
		}

	};

	/**
	 * Private so instances come only from showDialog. Failures while building are printed, and the
	 * partly built panel is still handed to the dialog.
	 */
	private frmPrefrencesEditor(frmiSQLMain Panel)
	{
		super();
		try
		{
			queryPanel = Panel;
			conf = SQLConf.getInstance();
			init();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Builds the UI for the preferences editor.
	 * @throws Exception
	 */
	private synchronized void init() throws Exception
	{
		setLayout(borderLayout);
		buttonPanel.add(okButton, null);
		buttonPanel.add(cancelButton, null);
		buttonPanel.add(applyButton, null);
		okButton.addActionListener(actionListener);
		cancelButton.addActionListener(actionListener);
		applyButton.addActionListener(actionListener);
		// The tabs read conf in their constructors, so they are created here, only after the
		// constructor has set conf and queryPanel.
		generalPrefs = new cGeneralPrefrences();
		jdbcPrefs = new cJDBCPrefrences();
		loggingPrefs = new cLoggingPrefrences();
		fontPrefs = new cFontPrefrence();
		advancedPrefs = new cAdvancedPrefrences();
		tabbedPane.addTab("General", generalPrefs);
		tabbedPane.addTab("Advanced", advancedPrefs);
		tabbedPane.addTab("Font", fontPrefs);
		tabbedPane.addTab("Logging", loggingPrefs);
		tabbedPane.addTab("JDBC", jdbcPrefs);
		add(tabbedPane, BorderLayout.CENTER);
		add(buttonPanel, BorderLayout.SOUTH);
		// Fixed preferred size of 430 by 317 pixels, also used as the minimum, so dialog.pack in
		// showDialog sizes the dialog around it.
		setPreferredSize(new Dimension(430, 317));
		setMinimumSize(getPreferredSize());
	}

	/**
	 * Cancel only disposes; Ok and Apply both take the save path, and Ok then also disposes, so
	 * Apply runs the same save but leaves the dialog open.
	 */
	private void handleAction(ActionEvent e)
	{
		if (e.getSource().equals(cancelButton))
		{
			ContainerFrame.dispose();
		}
		else
		{
			// Each tab writes its values into conf first; only then is conf saved, reloaded and
			// handed to DatabaseConnection.init, so the connection layer sees the new JDBC
			// settings. Reordering these steps would persist or apply the old values.
			generalPrefs.save();
			jdbcPrefs.save();
			fontPrefs.save();
			loggingPrefs.save();
			advancedPrefs.save();
			conf.save();
			conf.loadProperties();
			DatabaseConnection.init(conf);
		}
		if (e.getSource().equals(okButton))
		{
			ContainerFrame.dispose();
		}
	}

	/**
	 * Shows the preferences editor in a modal dialog.
	 * @param parent frame the dialog is positioned relative to
	 * @param panel main query panel the preferences are applied to
	 * @return always -1
	 */
	final static public int showDialog(Frame parent, frmiSQLMain panel)
	{
		// Owner selection: the static ContainerFrame while it is a non-null Frame, otherwise the
		// frame that encloses the query panel.
		Frame frm = null;
		if (ContainerFrame instanceof Frame)
		{
			frm = ContainerFrame;
		}
		else
		{
			frm = (Frame) SwingUtilities.getAncestorOfClass(Frame.class, panel);
		}
		// Modal dialog: dialog.show blocks until it closes, so the method returns only after the
		// user is done; the return value is the constant -1 in every case.
		JDialog dialog = new JDialog(frm, "iSQL-Viewer Prefrences", true);
		dialog.getContentPane().add(new frmPrefrencesEditor(panel),
				BorderLayout.CENTER);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.pack();
		dialog.setLocationRelativeTo(parent);
		dialog.show();
		return -1;
	}
	/**
	 * General tab: look and feel, toolbar dock positions, password encryption, history, splash,
	 * icon size and window geometry. Controls are filled from conf in init and copied back to conf
	 * in save, with side effects on the query panel.
	 */
	protected class cGeneralPrefrences extends JPanel
	{
		private GridBagLayout gridLayout = new GridBagLayout();
		private JComboBox lookAndFeelBox;
		/**
		 * Dock choices are stored as plain strings under ToolBar.File.Dock and
		 * ToolBar.History.Dock; a stored value not in this list leaves the box on its default
		 * first item.
		 */
		private JComboBox fileDockBox = new JComboBox(new String[]
		{
			"North", "South", "East", "West"
		});
		private JComboBox historyDockBox = new JComboBox(new String[]
		{
			"North", "South", "East", "West"
		});
		private JCheckBox encryptCheck = new JCheckBox(
				"Encrypt JDBC Passwords");
		private JCheckBox autoClearCheck = new JCheckBox(
				"Auto Clear Query Window");
		private JCheckBox persistHistoryCheck = new JCheckBox(
				"Use Persistent History Data");
		private JCheckBox rememberGeometryCheck = new JCheckBox(
				"Remember Window Location & Size");

		private JCheckBox splashCheck = new JCheckBox(
				"Show Spalsh Screen On Statup");
		private JCheckBox largeIconsCheck = new JCheckBox(
				"Use Large Icons (24x24)");
		private JNumberEditor historySizeEditor = new JNumberEditor(0L, 4);
		/**
		 * Parallel arrays built from the installed look and feels: index i of lafNames is shown in
		 * the box and index i of lafClassNames is what gets applied, so the box's selected index
		 * picks the class name.
		 */
		private String[] lafNames;
		private String[] lafClassNames;

		protected cGeneralPrefrences()
		{
			super();
			UIManager.LookAndFeelInfo[] infos = UIManager
					.getInstalledLookAndFeels();
			lafNames = new String[infos.length];
			lafClassNames = new String[infos.length];
			for (int i = 0; i < infos.length; i++)
			{
				lafNames[i] = infos[i].getName();
				lafClassNames[i] = infos[i].getClassName();
			}
			lookAndFeelBox = null;
			init();
		}

		private void init()
		{
			setLayout(gridLayout);
			lookAndFeelBox = new JComboBox(lafNames);
			encryptCheck
					.setToolTipText("Provide Simple Encryption For JDBC Passwords");
			historySizeEditor
					.setToolTipText("Maximum Number Of Query History Items To Keep In Memory");
			persistHistoryCheck
					.setToolTipText("Use This To Save and Auto-Load Query History");
			largeIconsCheck
					.setToolTipText("Use Larger Icon or Smaller Ones");
			splashCheck
					.setToolTipText("Show iSQL-Viewer Splash Screen On Startup");
			autoClearCheck
					.setToolTipText("This Will Automatically Clear The Query Window Upon Execution");
			rememberGeometryCheck
					.setToolTipText("Save Window Geometry To Be Used On The Next Program Execution");
			// The check shows encryption, so it is the inverse of General.StorePlainTextPassword;
			// with nothing stored, the default true leaves it unchecked.
			encryptCheck.setSelected(!conf.getBooleanProperty(
					"General.StorePlainTextPassword", true));
			rememberGeometryCheck.setSelected(conf.getBooleanProperty(
					"General.useLastGeometry", false));
			persistHistoryCheck.setSelected(conf.getBooleanProperty(
					"General.History.Autoload", false));
			historySizeEditor.setValue(conf.getIntProperty(
					"General.History.MaxSize", 64));
			// Only an exact 24 counts as large; e.g. a stored 16 or 20 leaves the box unchecked,
			// and save then writes 16.
			largeIconsCheck.setSelected(conf.getIntProperty(
					"ToolBar.IconSize", 24) == 24);
			fileDockBox.setSelectedItem(conf.getStringProperty(
					"ToolBar.File.Dock", "North"));
			historyDockBox.setSelectedItem(conf.getStringProperty(
					"ToolBar.History.Dock", "North"));
			splashCheck.setSelected(conf
					.getBooleanProperty("General.ShowSplash", true));
			autoClearCheck.setSelected(conf.getBooleanProperty(
					"General.AutoClear", true));
			// Matches the active look and feel by display name; save then maps the selected index
			// back to a class name.
			lookAndFeelBox.setSelectedItem(UIManager.getLookAndFeel().getName());

			// Two-column grid: labels or left-hand checks in column 0, their controls in column 1,
			// rows 0 to 6 from the top.
			add(new JLabel("Select Look & Feel"), new GridBagConstraints(0, 0,
					1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.NONE, insets, 0, 0));
			add(lookAndFeelBox, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
					insets, 0, 0));

			add(new JLabel("File ToolBar Position"), new GridBagConstraints(0,
					1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.NONE, insets, 0, 0));
			add(fileDockBox, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
					insets, 0, 0));

			add(new JLabel("Query ToolBar Position"), new GridBagConstraints(0,
					2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.NONE, insets, 0, 0));
			add(historyDockBox, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
					insets, 0, 0));

			add(encryptCheck, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, insets, 0,
					0));
			add(largeIconsCheck, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
					insets, 0, 0));

			add(persistHistoryCheck, new GridBagConstraints(0, 4, 1, 1, 0.0,
					0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
					insets, 0, 0));
			add(splashCheck, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
					insets, 0, 0));

			add(autoClearCheck, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, insets, 0,
					0));
			add(rememberGeometryCheck, new GridBagConstraints(1, 5, 1, 1, 0.0,
					0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
					insets, 0, 0));

			// The last row carries the only vertical weight (this label, weighty 1.0), and its
			// editor carries the only horizontal weight, so extra space goes below and to the
			// right and the rows stay packed at the top left.
			add(new JLabel("SQL History Buffer Size"),
					new GridBagConstraints(0, 6, 1, 1, 0.0, 1.0,
							GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
							insets, 0, 0));

			add(historySizeEditor, new GridBagConstraints(1, 6, 1, 1, 1.0, 0.0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
					insets, 0, 0));
		}

		/**
		 * Copies each control into conf, then rebuilds the parts of the query panel that depend on
		 * them; the look and feel is applied last and only when it changed.
		 */
		public void save()
		{
			// The encryption choice goes to SQLConf.updateJDBCPasswords rather than being stored
			// as a plain property.
			conf
					.updateJDBCPasswords(encryptCheck.isSelected());
			conf.setIntProperty("ToolBar.IconSize", largeIconsCheck
					.isSelected() ? 24 : 16);
			// The editor's value is narrowed with an int cast before storing.
			conf.setIntProperty("General.History.MaxSize",
					(int) historySizeEditor.getValue());
			conf.setStringProperty("ToolBar.File.Dock",
					fileDockBox.getSelectedItem().toString());
			conf.setStringProperty("ToolBar.History.Dock",
					historyDockBox.getSelectedItem().toString());
			conf.setBooleanProperty("General.History.Autoload",
					persistHistoryCheck.isSelected());
			conf.setBooleanProperty("General.useLastGeometry",
					rememberGeometryCheck.isSelected());
			conf.setBooleanProperty("General.ShowSplash", splashCheck
					.isSelected());
			conf.setBooleanProperty("General.AutoClear", autoClearCheck
					.isSelected());

			// Logging and both toolbars are rebuilt only after the dock and icon settings above
			// are in conf; the old controls are removed before new ones are created.
			iSQLViewer.initLogging();
			queryPanel.removeFileControls();
			queryPanel.removeHistoryControls();
			queryPanel.removeFileControls();
			queryPanel.createFileControls();
			queryPanel.createHistoryControls();

			try
			{
				// Changes the look and feel only when the selected class name differs, ignoring
				// case, from General.LAF; updateComponentTreeUI then restyles the already built
				// main window. Any exception here is swallowed, and the settings written above
				// stay in conf.
				if (!conf.getStringProperty("General.LAF")
						.equalsIgnoreCase(
								lafClassNames[lookAndFeelBox.getSelectedIndex()]))
				{
					conf.setStringProperty("General.LAF",
							lafClassNames[lookAndFeelBox.getSelectedIndex()]);
					UIManager
							.setLookAndFeel(lafClassNames[lookAndFeelBox
									.getSelectedIndex()]);
					SwingUtilities.updateComponentTreeUI(queryPanel
							.getRootPane());
				}
			}
			catch (Exception ex)
			{
			}
		}
	}

	/**
	 * Font tab: for each component, a font plus foreground and background colors, edited in a
	 * private copy (fontProps) and shown in previewPane; conf is touched only in save.
	 */
	protected class cFontPrefrence extends JPanel implements ActionListener
	{
		private GridBagLayout gridLayout = new GridBagLayout();
		/**
		 * Keys for the editable components; each is used as-is for the font and with .Background
		 * or .Foreground appended for the colors, e.g. Query.Background.
		 */
		private String[] componentNames = new String[]
		{
			"Print.Header", "Print.CellHeader", "Print.Cell", "Query",
					"Console", "ResultSetTable"
		};
		private final JTextPane previewPane = new JTextPane();
		private final JComboBox fontFamilyBox = new JComboBox(
				GraphicsEnvironment.getLocalGraphicsEnvironment()
						.getAvailableFontFamilyNames());
		/**
		 * Preset sizes as strings; init makes the box editable with a JNumberEditor, and
		 * actionPerformed parses the current item with Integer.parseInt, so an entry must be
		 * integer text.
		 */
		private JComboBox fontSizeBox = new JComboBox(new Object[]
		{
			"6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17",
					"18", "20", "22", "24", "30"
		});
		private JComboBox componentBox = new JComboBox(componentNames);
		private JCheckBox italicCheck = new JCheckBox("Italics");
		private JCheckBox boldCheck = new JCheckBox("Bold");
		private JButton foregroundButton = new JButton("ForeGround");
		private JButton backgroundButton = new JButton("BackGround");
		/**
		 * Working copy of fonts and colors for all components, filled from conf in the constructor
		 * with white and black as the color defaults.
		 */
		private xProperties fontProps = new xProperties();
		private final ActionListener buttonListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				pickColor(e);
			}
		};

		protected cFontPrefrence()
		{
			super();
			// Loads all components up front, so switching components in the box never has to go
			// back to conf.
			for (int i = 0; i < componentNames.length; i++)
			{
				fontProps.setFontProperty(componentNames[i], conf
						.getFontProperty(componentNames[i]));
				fontProps.setColorProperty(componentNames[i] + ".Background",
						conf.getColorProperty(componentNames[i]
								+ ".Background", Color.white));
				fontProps.setColorProperty(componentNames[i] + ".Foreground",
						conf.getColorProperty(componentNames[i]
								+ ".Foreground", Color.black));
			}
			init();
		}

		/**
		 * Handles both a component switch and any change to family, size, bold or italic. The
		 * switch branch loads the stored font and colors into the controls and the preview; every
		 * event then builds a font from the controls and stores it for the selected component.
		 */
		public void actionPerformed(ActionEvent e)
		{
			if (e.getActionCommand().equalsIgnoreCase("FONT-SWITCH"))
			{
				Font f = fontProps.getFontProperty(componentBox
						.getSelectedItem().toString());
				// Style bits are tested separately: e.g. a bold italic font has style 3, so both
				// checks are set.
				boldCheck.setSelected((f.getStyle() & Font.BOLD) == Font.BOLD);
				italicCheck
						.setSelected((f.getStyle() & Font.ITALIC) == Font.ITALIC);
				// Setting these combo boxes can fire this listener again with their own command;
				// the rebuild below still runs after all four controls hold the component's
				// values.
				fontFamilyBox.setSelectedItem(f.getFamily());
				fontSizeBox.setSelectedItem("" + f.getSize());
				previewPane.setFont(f);
				previewPane.setForeground(fontProps
						.getColorProperty(componentBox.getSelectedItem()
								+ ".Foreground"));
				previewPane.setBackground(fontProps
						.getColorProperty(componentBox.getSelectedItem()
								+ ".Background"));
			}
			// ORs the flags back together: bold alone gives 1, italic alone 2, both 3, neither
			// plain 0.
			int style = (boldCheck.isSelected() ? Font.BOLD : 0)
					| (italicCheck.isSelected() ? Font.ITALIC : 0);
			previewPane.setFont(new Font(fontFamilyBox.getSelectedItem()
					.toString(), style, Integer.parseInt(fontSizeBox
					.getSelectedItem().toString())));
			// The preview's font becomes the stored font, so what is previewed is exactly what
			// save will copy to conf.
			fontProps.setFontProperty(componentBox.getSelectedItem()
					.toString(), previewPane.getFont());
			previewPane.repaint();
		}

		private void init()
		{
			setLayout(gridLayout);
			previewPane.setText("The Quick Brown Fox Jumps Over The Lazy Dog\n0123456789");
			previewPane.setEditable(false);
			fontFamilyBox.setMaximumRowCount(5);
			fontSizeBox.setEditor(new JNumberEditor());
			fontSizeBox.setEditable(true);
			// The switch command lets actionPerformed tell component changes apart from the other
			// controls, which keep their default commands.
			componentBox.setActionCommand("FONT-SWITCH");
			fontSizeBox.setMaximumRowCount(5);
			boldCheck.addActionListener(this);
			italicCheck.addActionListener(this);
			fontFamilyBox.addActionListener(this);
			fontSizeBox.addActionListener(this);
			componentBox.addActionListener(this);
			foregroundButton.addActionListener(buttonListener);
			backgroundButton.addActionListener(buttonListener);
			add(new JLabel("Select Component"), new GridBagConstraints(0, 0, 2,
					1, 0.0, 0.0, GridBagConstraints.CENTER,
					GridBagConstraints.NONE, insets, 0, 0));
			add(componentBox, new GridBagConstraints(2, 0, 2, 1, 0.0, 0.0,
					GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
					insets, 0, 0));
			add(new JLabel("Font"), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
					GridBagConstraints.EAST, GridBagConstraints.NONE,
					insets, 0, 0));
			add(fontFamilyBox, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
					insets, 0, 0));

			add(new JLabel("Size"), new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
					GridBagConstraints.EAST, GridBagConstraints.NONE, insets,
					0, 0));
			add(fontSizeBox, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
					insets, 0, 0));
			add(italicCheck, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
					insets, 0, 0));

			add(boldCheck, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
					insets, 0, 0));

			add(foregroundButton, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
					insets, 0, 0));
			add(backgroundButton, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
					insets, 0, 0));
			add(previewPane, new GridBagConstraints(0, 4, 4, 1, 1.0, 1.0,
					GridBagConstraints.CENTER, GridBagConstraints.BOTH, insets,
					0, 0));
			// This panel's handler is invoked directly with the switch command so the first
			// component's font and colours fill the controls and preview before the tab is shown.
			actionPerformed(new ActionEvent(componentBox, 0,
					componentBox.getActionCommand(), 0));
		}

		/**
		 * Copies all components from the working copy to conf, then applies the Query and Console
		 * settings to the live query panel at once; the print and result table entries only go
		 * into conf here.
		 */
		public void save()
		{
			for (int i = 0; i < componentNames.length; i++)
			{
				conf.setFontProperty(componentNames[i], fontProps
						.getFontProperty(componentNames[i]));
				conf.setColorProperty(componentNames[i] + ".Background",
						fontProps.getColorProperty(componentNames[i]
								+ ".Background", Color.white));
				conf.setColorProperty(componentNames[i] + ".Foreground",
						fontProps.getColorProperty(componentNames[i]
								+ ".Foreground", Color.black));
			}
			queryPanel.inputConsole.updateFont(conf.getFontProperty("Query"));
			queryPanel.inputConsole.updateColor(conf
					.getColorProperty("Query.Foreground"), conf
					.getColorProperty("Query.Background"));
			queryPanel.getConsole().setFont(conf.getFontProperty("Console"));
			queryPanel.getConsole().setForeground(
					conf.getColorProperty("Console.Foreground"));
			queryPanel.getConsole().setBackground(
					conf.getColorProperty("Console.Background"));
			// Requests a garbage collection after the font swap; it does not affect the stored
			// values.
			System.gc();
		}

		/**
		 * This method is for the color selectors to use a standard color
		 * dialouge & bind the values to the component in the tree for altering
		 * font baground color
		 * @param e
		 */
		private void pickColor(ActionEvent e)
		{
			try
			{
				// Both color buttons share this listener, so the source decides which key,
				// Foreground or Background, of the selected component is edited; the chooser opens
				// on the color stored there.
				JButton src = (JButton) e.getSource();
				if (src.equals(foregroundButton))
				{
					Color color = JColorChooser.showDialog(this,
							"Pick Foreground Color", fontProps
									.getColorProperty(componentBox
											.getSelectedItem()
											+ ".Foreground"));
					// a cancelled dialog returns null and keeps the current color
					if (color != null)
					{
						previewPane.setForeground(color);
						fontProps.setColorProperty(componentBox.getSelectedItem()
								+ ".Foreground", previewPane.getForeground());
					}
				}
				else if (src.equals(backgroundButton))
				{
					Color color = JColorChooser.showDialog(this,
							"Pick Background Color", fontProps
									.getColorProperty(componentBox
											.getSelectedItem()
											+ ".Background"));
					if (color != null)
					{
						// The new color updates the preview and the working copy together, and
						// reaches conf only on save.
						previewPane.setBackground(color);
						fontProps.setColorProperty(componentBox.getSelectedItem()
								+ ".Background", previewPane.getBackground());
					}
				}
			}
			catch (Exception ex)
			{
			}
		}
	}

	/**
	 * This class builds the logging UI & controls variables used for internal
	 * logging & services
	 */
	protected class cLoggingPrefrences extends JPanel implements CaretListener,
			ActionListener
	{
		/**
		 * Loggable targets; each maps to a file name under General.Log.<name> and a flag under
		 * General.Log.<name>.Append, e.g. General.Log.JDBC.Append.
		 */
		private String[] logNames = new String[]
		{
			"System.out", "System.err", "JDBC"
		};
		private JComboBox logComboBox = new JComboBox(logNames);
		private JCheckBox appendCheck = new JCheckBox("Append Output");
		private JEditorPane logPane = new JEditorPane("text/plain", "");
		private JButton browseButton = new JButton("...");
		private JTextField logFileField = new JTextField(16);
		/**
		 * Working copy of those keys, filled from conf with an empty name and a false append flag
		 * as defaults, and edited by the handlers below until save.
		 */
		private xProperties logProps = new xProperties();

		protected cLoggingPrefrences()
		{
			super();
			for (int i = 0; i < logNames.length; i++)
			{
				logProps.setStringProperty("General.Log." + logNames[i], conf
						.getStringProperty("General.Log." + logNames[i], ""));
				logProps.setBooleanProperty("General.Log." + logNames[i]
						+ ".Append", conf.getBooleanProperty("General.Log."
						+ logNames[i] + ".Append", false));
			}
			// The timestamp pattern is copied in as well, with [HH:mm:ss] as its default.
			logProps.setStringProperty("General.Log.TSPattern", conf
					.getStringProperty("General.Log.TSPattern", "[HH:mm:ss]"));
			init();
		}

		/**
		 * Dispatches on the command strings set in init: LOG-SWITCH loads the chosen target,
		 * LOG-APPEND stores the check state, LOG-SELECT opens the file chooser.
		 */
		public void actionPerformed(ActionEvent e)
		{
			if (e.getActionCommand().equalsIgnoreCase("LOG-SWITCH"))
			{
				String data = logProps.getStringProperty("General.Log."
						+ logComboBox.getSelectedItem(), "");
				// A stored text of null is treated like an empty name.
				if (data.equalsIgnoreCase("null"))
					data = "";

				logFileField.requestFocus();
				// Setting the text can raise caretUpdate, which writes the text back under the
				// newly selected target and enables or disables appendCheck before its state is
				// read from logProps.
				logFileField.setText(data);
				logFileField.setCaretPosition(0);
				appendCheck
						.setSelected(logProps.getBooleanProperty("General.Log."
								+ logComboBox.getSelectedItem() + ".Append"));

				// With a file name, the pane loads that file's current contents, and any read
				// failure is shown in the pane with the exception text; with a blank name, the
				// pane says the property is unset.
				if (logFileField.getText().trim().length() != 0)
				{
					try
					{
						File f = new File(logFileField.getText());
						logPane.setPage(f.toURL());
					}
					catch (Exception ex)
					{
						logPane
								.setText("Error Occured While Reading the Log File \nError :: "
										+ ex);
					}
				}
				else
				{
					logPane.setText("General.Log." + logComboBox.getSelectedItem()
							+ " Property Is Not Set");
				}
			}
			else if (e.getActionCommand().equalsIgnoreCase("LOG-APPEND"))
			{
				logProps.setBooleanProperty("General.Log."
						+ logComboBox.getSelectedItem() + ".Append", appendCheck
						.isSelected());
			}
			else if (e.getActionCommand().equalsIgnoreCase("LOG-SELECT"))
			{
				browseLogFile();
			}
		}

		/**
		 * Runs on each caret move in the field, so logProps holds what is typed for the selected
		 * target and save never reads the field. A blank name clears and disables the append
		 * option, since there is no file to append to.
		 */
		public void caretUpdate(CaretEvent e)
		{
			if (e.getSource().equals(logFileField))
			{
				if (logFileField.getText().trim().length() == 0)
				{
					appendCheck.setSelected(false);
					logProps.setStringProperty("General.Log."
							+ logComboBox.getSelectedItem() + ".Append", "");
					appendCheck.setEnabled(false);
				}
				else
				{
					appendCheck.setEnabled(true);
				}
				logProps.setStringProperty("General.Log."
						+ logComboBox.getSelectedItem(), logFileField.getText());
			}
		}

		/**
		 * Writes the file name and append flag of all three targets back to conf, then
		 * reinitialises logging in the application and in the query panel so the new files take
		 * effect at once.
		 */
		public void save()
		{
			for (int i = 0; i < logNames.length; i++)
			{
				conf.setStringProperty("General.Log." + logNames[i],
						logProps.getStringProperty("General.Log."
								+ logNames[i]));
				conf.setBooleanProperty("General.Log." + logNames[i]
						+ ".Append", logProps.getBooleanProperty("General.Log."
						+ logNames[i] + ".Append"));
			}

			iSQLViewer.initLogging();
			queryPanel.initLogging();
		}

		/**
		 * A save dialog is used so a file that does not exist yet can be named; the result goes
		 * into the field, whose caret listener can then record it in logProps.
		 */
		private void browseLogFile()
		{
			JFileChooser fl = new JFileChooser(SQLConf.getBaseDirectory());
			fl.setFileSelectionMode(JFileChooser.FILES_ONLY);
			int choise = fl.showSaveDialog(this);
			if (choise == JFileChooser.APPROVE_OPTION)
			{
				File f = fl.getSelectedFile();
				logFileField.setText(f.toString());
				logFileField.setCaretPosition(0);
			}
		}

		private void init()
		{
			setLayout(gridLayout);
			logFileField.addCaretListener(this);
			logPane.setEditable(false);
			logComboBox.addActionListener(this);
			browseButton.addActionListener(this);
			appendCheck.addActionListener(this);
			logComboBox.setActionCommand("LOG-SWITCH");
			browseButton.setActionCommand("LOG-SELECT");
			appendCheck.setActionCommand("LOG-APPEND");
			logComboBox.setToolTipText("Select Loggable Component ");
			browseButton
					.setToolTipText("Browse File System For Log File");
			appendCheck.setToolTipText("Have Data Appended To The File");
			logFileField
					.setToolTipText("Log Filename Should Be Here Leave Blank To Disable Logging To File");
			add(new JLabel("Select Component :"), new GridBagConstraints(0, 0,
					1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.NONE, insets, 0, 0));
			add(logComboBox, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
					insets, 0, 0));
			add(new JLabel("File Location :"), new GridBagConstraints(0, 1, 1,
					1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
					insets, 0, 0));

			add(appendCheck, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, insets, 0,
					0));

			add(browseButton, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
					GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, insets, 0,
					0));

			add(logFileField, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
					insets, 0, 0));

			add(new JLabel("Log Contents :"), new GridBagConstraints(0, 3, 1, 1,
					0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
					insets, 0, 0));

			add(new JScrollPane(logPane), new GridBagConstraints(0, 4, 2, 1,
					1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
					insets, 0, 0));
			// Selecting index 0 after the listener and the LOG-SWITCH command are set fires
			// actionPerformed, so the first target's file and log contents are shown when the tab
			// opens.
			logComboBox.setSelectedIndex(0);
		}
	}

	/**
	 * Advanced tab: extra class path entries kept as File objects in pathModel and written to conf
	 * as one separator-joined string.
	 */
	protected class cAdvancedPrefrences extends JPanel implements
			ActionListener
	{
		private DefaultListModel pathModel;
		private JList pathList = new JList();
		private JScrollPane pathScroll = new JScrollPane(pathList);
		private JButton addButton = new JButton("Add Path");
		private JButton removeButton = new JButton("Remove Path");

		protected cAdvancedPrefrences()
		{
			super();
			init();
		}

		/**
		 * Add appends whatever file or directory the chooser returns; remove deletes the selected
		 * row. With no row selected the index is -1, removeElementAt throws, and the catch leaves
		 * the list unchanged.
		 */
		public void actionPerformed(ActionEvent e)
		{
			Object src = e.getSource();
			if (src.equals(addButton))
			{
				JFileChooser fl = new JFileChooser();
				fl.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
				int option = fl.showOpenDialog(this);
				if (option == JFileChooser.APPROVE_OPTION)
				{
					pathModel.addElement(fl.getSelectedFile());
				}
			}
			else if (src.equals(removeButton))
			{
				try
				{
					pathModel.removeElementAt(pathList.getSelectedIndex());
				}
				catch (Exception ex)
				{
				}
			}
		}

		/**
		 * Appends the platform path separator after each entry, including the last: e.g. entries
		 * /lib/a.jar and /lib/classes on a system using : give /lib/a.jar:/lib/classes:, and an
		 * empty list gives an empty string.
		 */
		private String buildPathString()
		{
			StringBuffer buf = new StringBuffer("");
			for (int i = 0; i < pathModel.size(); i++)
			{
				buf.append(pathModel.getElementAt(i));
				buf.append(System.getProperty("path.separator"));
			}
			return buf.toString();
		}

		public void save()
		{
			conf.setStringProperty("Advanced.XtraClassPaths", buildPathString());
		}

		private synchronized void init()
		{
			setLayout(gridLayout);
			// Starts from the paths conf already parses, so the list reflects the stored value.
			File[] files = conf.getXtraPaths();
			pathModel = new DefaultListModel();
			for (int i = 0; i < files.length; i++)
			{
				pathModel.addElement(files[i]);
			}
			pathList.setModel(pathModel);
			addButton.addActionListener(this);
			removeButton.addActionListener(this);
			addButton
					.setToolTipText("Click Here To Add a Dircetory Path or Jar File");
			removeButton
					.setToolTipText("Click Here To Remove Selected List Item");
			pathList
					.setToolTipText("This Will Include Any Extra Resources To The Exisitng Java ClassPath");
			add(new JLabel("Please Add Extra Java Library Paths Here.."),
					new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0,
							GridBagConstraints.CENTER,
							GridBagConstraints.HORIZONTAL, insets, 0, 0));
			add(addButton, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
					insets, 0, 0));
			add(removeButton, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
					insets, 0, 0));
			// The list spans rows 1 to 3 in column 0 and takes all spare space, with the two
			// buttons stacked to its right.
			add(pathScroll, new GridBagConstraints(0, 1, 1, 3, 1.0, 1.0,
					GridBagConstraints.CENTER, GridBagConstraints.BOTH, insets, 0,
					0));
		}
	}

	/**
	 * JDBC tab: connection flags, a startup service and two timeouts, read from conf in init and
	 * written back in save; the service box is enabled only while the default service check is on.
	 */
	protected class cJDBCPrefrences extends JPanel
	{
		private JCheckBox autoReconnectCheck = new JCheckBox(
				"Enable Auto-Reconnect");
		private JCheckBox verboseCheck = new JCheckBox("Enable Verbose Mode");
		private JCheckBox debugCheck = new JCheckBox("Enable Debug Mode");
		private JCheckBox defaultServiceCheck = new JCheckBox(
				"Enable Default Service");
		private JCheckBox logQueriesCheck = new JCheckBox(
				"Log Queries To Console");
		private JCheckBox echoCountCheck = new JCheckBox(
				"Echo ResultSet Record Count");
		private JComboBox serviceBox;
		private JCheckBox traceCheck = new JCheckBox("Enable JDBC 2.0 Tracing",
				false);
		private JNumberEditor timeOutEditor = new JNumberEditor(0L, 6);
		private JNumberEditor loginTimeOutEditor = new JNumberEditor(0L, 6);

		protected cJDBCPrefrences()
		{
			super();
			init();
		}

		private void init()
		{
			setLayout(gridLayout);
			// The service choices come from conf.getServerList; a stored startup service not in
			// that list leaves the box on its default selection.
			serviceBox = new JComboBox(conf.getServerList());
			serviceBox.setSelectedItem(conf.getStringProperty(
					"JDBC.Startup-Service", ""));
			defaultServiceCheck.setSelected(conf.getBooleanProperty(
					"JDBC.Use-Startup", true));
			verboseCheck.setSelected(conf.getBooleanProperty("JDBC.Verbose",
					true));
			logQueriesCheck.setSelected(conf.getBooleanProperty(
					"JDBC.Log-Queries", true));
			autoReconnectCheck.setSelected(conf.getBooleanProperty(
					"JDBC.Auto-Connect", true));
			debugCheck.setSelected(conf.getBooleanProperty("JDBC.Debug-Mode",
					false));
			traceCheck.setSelected(conf.getBooleanProperty("JDBC.EnableTrace",
					false));
			echoCountCheck.setSelected(conf.getBooleanProperty(
					"JDBC.EchoRecordCount", false));
			// Both timeouts default to 30; the tooltips give the unit as seconds.
			timeOutEditor.setValue(conf.getIntProperty("JDBC.Time-Out", 30));
			loginTimeOutEditor.setValue(conf.getIntProperty(
					"JDBC.Login-Time-Out", 30));
			// The initial enabled state mirrors the check; the listener added below keeps it in
			// step on each toggle.
			serviceBox.setEnabled(defaultServiceCheck.isSelected());
			verboseCheck
					.setToolTipText("This Will Cause The Connection To Show Exceptions as They Occur");
			logQueriesCheck
					.setToolTipText("This Enables Each Query Executed To Echoed To The Console");
			autoReconnectCheck
					.setToolTipText("When The Service is Disconnected An Automatic Attempt To Reconnect Will Occur");
			defaultServiceCheck
					.setToolTipText("Select If You Want iSQL-Viewer To Automatically Connect To a Given Service");
			debugCheck.setToolTipText("This Will Cause Stack-Traces To Be Produced");
			traceCheck
					.setToolTipText("This Allows JDBC Traces To Show In The iSQL Console If JDBC Isn't Logged To File");
			timeOutEditor
					.setToolTipText("JDBC SQL Query Timeout (Value in Seconds)");
			loginTimeOutEditor
					.setToolTipText("JDBC Timeout For Validating Login (Value in Seconds)");
			serviceBox
					.setToolTipText("Select From a List Of Pre-Configured iSQL-Viewer Services");
			echoCountCheck
					.setToolTipText("Echo The Number Of Records Retrieved For Each ResultSet");
			defaultServiceCheck.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					onDefaultServiceToggled(e);
				}
			});

			add(autoReconnectCheck, new GridBagConstraints(0, 0, 1, 1, 0.0,
					0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
					insets, 0, 0));
			add(traceCheck, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, insets, 0,
					0));
			add(verboseCheck, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, insets, 0,
					0));
			add(debugCheck, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, insets, 0,
					0));
			add(logQueriesCheck, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, insets, 0,
					0));
			add(echoCountCheck, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, insets, 0,
					0));

			add(defaultServiceCheck, new GridBagConstraints(0, 3, 1, 1, 0.0,
					0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
					insets, 0, 0));
			add(serviceBox, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, insets, 0,
					0));

			add(new JLabel("Default Time Out :"), new GridBagConstraints(0, 4,
					1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.NONE, insets, 0, 0));
			add(timeOutEditor, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
					insets, 0, 0));

			// The last row again carries the weights, so the rows stay packed at the top left.
			add(new JLabel("Login Time Out :"), new GridBagConstraints(0, 5, 1,
					1, 0.0, 1.0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.NONE, insets, 0, 0));
			add(loginTimeOutEditor, new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
					insets, 0, 0));
		}

		public void save()
		{
			try
			{
				// With no service selected, getSelectedItem yields null and toString throws, so
				// the catch stores an empty service name instead.
				conf.setStringProperty("JDBC.Startup-Service", serviceBox
						.getSelectedItem().toString());
			}
			catch (Exception ex)
			{
				conf.setStringProperty("JDBC.Startup-Service", "");
			}
			conf.setBooleanProperty("JDBC.Use-Startup", defaultServiceCheck
					.isSelected());
			conf
					.setBooleanProperty("JDBC.Verbose", verboseCheck
							.isSelected());
			conf.setBooleanProperty("JDBC.Log-Queries", logQueriesCheck
					.isSelected());
			conf.setBooleanProperty("JDBC.Auto-Connect", autoReconnectCheck
					.isSelected());
			conf
					.setBooleanProperty("JDBC.Debug-Mode", debugCheck
							.isSelected());
			conf.setBooleanProperty("JDBC.EnableTrace", traceCheck.isSelected());
			conf.setBooleanProperty("JDBC.EchoRecordCount", echoCountCheck
					.isSelected());
			// Editor values are narrowed to int before storing.
			conf.setIntProperty("JDBC.Login-Time-Out", (int) loginTimeOutEditor
					.getValue());
			conf.setIntProperty("JDBC.Time-Out", (int) timeOutEditor.getValue());
		}

		private void onDefaultServiceToggled(ActionEvent e)
		{
			serviceBox.setEnabled(defaultServiceCheck.isSelected());
		}
	}
}
