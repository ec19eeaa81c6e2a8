/*
 * Starts the client and connects it to the user's settings. The database layer is initialised and
 * the look and feel applied before any Swing component exists. On the event thread it then builds
 * the splash, the main panel, the logging and the frame, and optionally opens a connection. The
 * static mainPanel links startup to initLogging: it must be set first so that System.out also
 * reaches the window's console. The saved systemOut and systemErr give logging a console to fall
 * back on.
 */
package org.Calvadex.isql;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileOutputStream;
import java.io.PrintStream;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.Calvadex.isql.forms.frmiSQLMain;
import org.Calvadex.isql.swing.iSQLSplash;
import org.Calvadex.isql.util.SQLConf;
import org.Calvadex.isql.util.iSQLUtilites;
import org.Calvadex.lib.sql.DatabaseConnection;

/**
 * The program's start.
 */
public class iSQLViewer
{
	/**
	 * These are captured at class load, before any System.setOut, so logStream can still fall back
	 * to the real console after initLogging has redirected the streams.
	 */
	private static final PrintStream systemOut = System.out;
	private static final PrintStream systemErr = System.err;
	private static frmiSQLMain mainPanel;

	/**
	 * Starts the client: the splash while the actions are built (General.ShowSplash), the look
	 * and feel (General.LAF), the main window (at its last place with General.useLastGeometry),
	 * then the startup service (JDBC.Use-Startup, JDBC.Startup-Service).
	 */
	public static void main(String[] args) throws Exception
	{
		final SQLConf conf = SQLConf.getInstance();
		DatabaseConnection.init(conf);
		String laf = conf.getStringProperty("General.LAF", "");
		// An empty value or "null" in any letter case counts as unset, and the platform default
		// stays.
		if (laf.length() != 0 && !laf.equalsIgnoreCase("null"))
		{
			try
			{
				// This runs before invokeAndWait builds any component, so every window gets this
				// look and feel; a failure only prints and keeps the default.
				UIManager.setLookAndFeel(laf);
			}
			catch (Exception e)
			{
				System.err.println("Could Not Set The Look And Feel " + laf + " :: " + e);
			}
		}
		// invokeAndWait makes main wait until the window is built and shown.
		SwingUtilities.invokeAndWait(() ->
		{
			iSQLSplash splash = null;
			if (conf.getBooleanProperty("General.ShowSplash", true))
			{
				splash = new iSQLSplash();
				splash.setVisible(true);
				splash.updateProgress(0, "");
			}
			final frmiSQLMain panel = new frmiSQLMain(splash);
			// This must be assigned before initLogging, or System.out would bypass the window's
			// console.
			mainPanel = panel;
			initLogging();
			final JFrame frame = new JFrame("Calvadex " + SQLConf.version);
			frame.setJMenuBar(panel.getMenuBar());
			frame.setContentPane(panel);
			// Closing the window does not close the frame itself: it fires action "9" (Exit) on
			// the panel, which decides what happens.
			frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
			frame.addWindowListener(new WindowAdapter()
			{
				public void windowClosing(WindowEvent e)
				{
					panel.actionPerformed(new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, "9"));
				}
			});
			// The value is "x,y,width,height"; for example, "10,20,900,700" places a 900x700 frame
			// at (10,20). An empty value splits to one element, so the default size is used.
			String[] geometry = conf.getStringProperty("General.Geometry", "").split(",");
			if (conf.getBooleanProperty("General.useLastGeometry") && geometry.length == 4)
				frame.setBounds(Integer.parseInt(geometry[0]), Integer.parseInt(geometry[1]), Integer.parseInt(geometry[2]), Integer.parseInt(geometry[3]));
			else
			{
				frame.setSize(800, 600);
				frame.setLocationRelativeTo(null);
			}
			if (splash != null)
				splash.dispose();
			frame.setVisible(true);
			if (conf.getBooleanProperty("JDBC.Use-Startup"))
				panel.connect(conf.getStringProperty("JDBC.Startup-Service", ""));
		});
	}

	public static Icon loadIconResource(String name)
	{
		return iSQLUtilites.loadIconResource(name);
	}

	/**
	 * Sends System.out and System.err to the files General.Log.System.out and
	 * General.Log.System.err name (appending when their .Append is true), or back to the console
	 * when none is named. System.out also shows in the main window's output console.
	 */
	public static synchronized void initLogging()
	{
		SQLConf conf = SQLConf.getInstance();
		PrintStream out = logStream(conf, "System.out", systemOut);
		// When the panel exists, the file or console stream is wrapped so output also shows in the
		// window.
		System.setOut(mainPanel == null ? out : mainPanel.consoleStream(out));
		System.setErr(logStream(conf, "System.err", systemErr));
	}

	private static PrintStream logStream(SQLConf conf, String name, PrintStream console)
	{
		String file = conf.getStringProperty("General.Log." + name, "").trim();
		if (file.length() == 0 || file.equalsIgnoreCase("null"))
			return console;
		try
		{
			// Autoflush is on, so each println reaches the file at once; when .Append is false, an
			// existing file is overwritten.
			return new PrintStream(new FileOutputStream(file, conf.getBooleanProperty("General.Log." + name + ".Append")), true);
		}
		catch (Exception e)
		{
			console.println("Could Not Open Log File " + file + " :: " + e);
			return console;
		}
	}
}
