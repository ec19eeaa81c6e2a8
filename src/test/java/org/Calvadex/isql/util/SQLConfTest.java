/*
 * Checks the settings store created by H2.settings: its starting defaults, how server entries are
 * read, encoded and written back, and how the saved history file is cut to the configured size.
 * Settings live under a base directory that setBaseDirectory can swap, after which getInstance
 * reads the properties file found there. Once updateJDBCPasswords(true) has run, passwords are
 * stored encoded, while getServerConf and getAllServiceProperties return them decoded.
 */
package org.Calvadex.isql.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Properties;

import org.Calvadex.H2;
import org.junit.jupiter.api.Test;

class SQLConfTest {

	@Test
	void newSettingsHoldTheDefaultsTheClientReads() throws Exception {
		SQLConf conf = H2.settings();
		// The test settings sit under the system temp directory, so no user settings are touched.
		assertTrue(SQLConf.getBaseDirectory().getPath().startsWith(System.getProperty("java.io.tmpdir")));
		assertEquals(64, conf.getIntProperty("General.History.MaxSize"));
		assertTrue(conf.getBooleanProperty("ToolBar.ResultSet.visible"));
		assertEquals("North", conf.getStringProperty("ToolBar.History.Dock"));

		// settings of another version keep their plain-text passwords plain
		File base = Files.createTempDirectory("older").toFile();
		new File(base, ".iSQL-Viewer").mkdirs();
		// The file has a version marker of 0 and the plain-text flag set, and a fresh instance
		// must return its password exactly as written.
		Files.writeString(new File(base, ".iSQL-Viewer/iSQL-Viewer.properties").toPath(), "iSQL-Version=0\nServerList=a\nServer.a.pass=plain\nGeneral.StorePlainTextPassword=true\n");
		SQLConf.setBaseDirectory(base);
		assertEquals("plain", SQLConf.getInstance().getServerConf("a").get("pass"));
	}

	@Test
	void servicesAndEncodedPasswordsRoundTrip() throws Exception {
		SQLConf conf = H2.settings();
		Properties services = new Properties();
		services.setProperty("ServerList", "alpha,beta");
		services.setProperty("Server.alpha.url", "jdbc:h2:mem:alpha");
		services.setProperty("Server.alpha.driver", "org.h2.Driver");
		services.setProperty("Server.alpha.user", "sa");
		services.setProperty("Server.alpha.pass", "s3cret");
		services.setProperty("Server.beta.url", "jdbc:odbc:beta");
		// setServices reads the server list and each Server.<name>.<key> entry; beta is given only
		// a url.
		conf.setServices(services);
		assertEquals(Arrays.asList("alpha", "beta"), Arrays.asList(conf.getServerList()));
		assertEquals("s3cret", conf.getProperty("Server.alpha.pass"));
		// After this call the raw property holds an encoded form, while getServerConf returns the
		// decoded password.
		conf.updateJDBCPasswords(true);
		assertNotEquals("s3cret", conf.getProperty("Server.alpha.pass"));
		Hashtable alpha = conf.getServerConf("alpha");
		assertEquals("s3cret", alpha.get("pass"));
		assertEquals("jdbc:h2:mem:alpha", alpha.get("url"));
		assertEquals("s3cret", conf.getAllServiceProperties().getProperty("Server.alpha.pass"));

		services.setProperty("Server.alpha.pass", "other");
		// With encoding on, the plain-text flag is false and a newly set password is also stored
		// encoded. A save and reload still decode it to the new value.
		conf.setServices(services);
		assertFalse(conf.getBooleanProperty("General.StorePlainTextPassword"));
		assertNotEquals("other", conf.getProperty("Server.alpha.pass"));
		conf.save();
		conf.loadProperties();
		assertEquals("other", conf.getServerConf("alpha").get("pass"));

		// an encoded character at or below space is kept
		conf.setStringProperty("Server.alpha.pass", conf.encryptPasswords("xylophone"));
		assertEquals("xylophone", conf.getServerConf("alpha").get("pass"));

		// Dropping beta from the list keeps alpha's entries, and a server missing from the list
		// reads back with an empty url.
		conf.setServerList(new String[] { "alpha" });
		assertEquals(Arrays.asList("alpha"), Arrays.asList(conf.getServerList()));
		assertEquals("jdbc:h2:mem:alpha", conf.getServerConf("alpha").get("url"));
		assertEquals("", conf.getServerConf("beta").get("url"));
	}

	@Test
	void savedHistorySetLoadsUpToItsLimit() throws Exception {
		SQLConf conf = H2.settings();
		// The history file named autoload in the history subdirectory is the one getLastHistorySet
		// reads.
		File history = new File(conf.getiSQLSubDir("history"), "autoload");
		Files.writeString(history.toPath(), "SELECT 1\nSELECT 2\nSELECT 3\n");
		// With a limit of 2, only the first two of the three saved lines come back.
		conf.setIntProperty("General.History.MaxSize", 2);
		assertEquals(Arrays.asList("SELECT 1", "SELECT 2"), conf.getLastHistorySet());
	}
}
