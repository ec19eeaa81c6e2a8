package org.Calvadex;

import java.io.File;
import java.nio.file.Files;

import org.Calvadex.isql.util.SQLConf;
import org.Calvadex.lib.sql.DatabaseConnection;

/** Settings in a new temporary base directory whose extra class path holds the H2 driver jar. */
public class H2 {
	public static SQLConf settings() throws Exception {
		File base = Files.createTempDirectory("calvadex").toFile();
		SQLConf.setBaseDirectory(base);
		SQLConf conf = SQLConf.getInstance();
		conf.setStringProperty("Advanced.XtraClassPaths", System.getProperty("h2.jar"));
		conf.save();
		conf.loadProperties();
		DatabaseConnection.init(conf);
		return conf;
	}

	/** An open connection to a new in-memory H2 database. */
	public static DatabaseConnection connect(String name) throws Exception {
		settings();
		DatabaseConnection dbc = new DatabaseConnection("jdbc:h2:mem:" + name + ";DB_CLOSE_DELAY=-1", "sa", "", "org.h2.Driver");
		dbc.init();
		return dbc;
	}
}
