package org.Calvadex.isql;

import java.io.FileOutputStream;
import java.io.PrintStream;

import javax.swing.Icon;

import org.Calvadex.isql.util.SQLConf;
import org.Calvadex.isql.util.iSQLUtilites;

/**
 * The program's start.
 */
public class iSQLViewer
{
	private static final PrintStream systemOut = System.out;
	private static final PrintStream systemErr = System.err;

	public static Icon loadIconResource(String name)
	{
		return iSQLUtilites.loadIconResource(name);
	}

	/**
	 * Sends System.out and System.err to the files General.Log.System.out and
	 * General.Log.System.err name (appending when their .Append is true), or back to the console
	 * when none is named.
	 */
	public static synchronized void initLogging()
	{
		SQLConf conf = SQLConf.getInstance();
		System.setOut(logStream(conf, "System.out", systemOut));
		System.setErr(logStream(conf, "System.err", systemErr));
	}

	private static PrintStream logStream(SQLConf conf, String name, PrintStream console)
	{
		String file = conf.getStringProperty("General.Log." + name, "").trim();
		if (file.length() == 0 || file.equalsIgnoreCase("null"))
			return console;
		try
		{
			return new PrintStream(new FileOutputStream(file, conf.getBooleanProperty("General.Log." + name + ".Append")), true);
		}
		catch (Exception e)
		{
			console.println("Could Not Open Log File " + file + " :: " + e);
			return console;
		}
	}
}
