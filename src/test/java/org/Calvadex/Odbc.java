package org.Calvadex;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

/** ODBC data sources of new SQLite files, written to the odbc.ini that ODBCINI names. */
public class Odbc {
	public static synchronized String dsn(String name) throws Exception {
		File ini = new File(System.getenv("ODBCINI"));
		if (!ini.exists() || !Files.readString(ini.toPath()).contains("[" + name + "]")) {
			File db = Files.createTempFile(name, ".db").toFile();
			db.delete();
			Files.writeString(ini.toPath(), "[" + name + "]\nDriver=SQLite3\nDatabase=" + db + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		}
		return "jdbc:odbc:" + name;
	}
}
