/*
 * Keeps the application's settings as one shared property set, loaded from a properties file in a
 * hidden folder under the user's home directory. A separate driver file pairs JDBC driver class
 * names with example URLs, and an ext subfolder holds one extra-properties file per service. The
 * constructor moves an older settings file into place, makes sure the driver file exists, and
 * strips deprecated keys when the stored version differs. It then calls loadProperties, which
 * reloads the file or writes defaults and builds a class loader from the extra class path setting.
 * Service settings use keys of the form Server.<name>.<field>, with the names listed
 * comma-separated in ServerList. Passwords are XOR-scrambled with a fixed key unless
 * General.StorePlainTextPassword is true.
 */
package org.Calvadex.isql.util;

import java.awt.Font;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import org.Calvadex.lib.util.xProperties;

/** Provides access to configuration/profiles **/

public final class SQLConf extends xProperties
{
      /** Used To Determine Version **/
    public final static int versionmajor = 1;
    public final static int versionminor = 30;
    public final static int versionbuild = 0;
    /**
     * Built from the three parts as "1.30.0". save writes it under iSQL-Version, and the
     * constructor compares the stored value to it, ignoring case, to spot a file from another
     * version.
     */
    public final static String version = ""+versionmajor+"."+versionminor+"."+versionbuild;

    /**
     * The settings, driver, ext and history files are all resolved against this folder when they
     * are used, so replacing it redirects later reads and writes.
     */
    private static File baseDirectory = new File( 	System.getProperty("user.home") +
                                                    File.separator + ".iSQL-Viewer");

    /**
     * Created when the class loads, so the constructor's disk work runs at that point.
     * setBaseDirectory replaces it, and a caller still holding the old instance keeps that
     * instance's state.
     */
    private static SQLConf instance = new SQLConf();


   /**
    * Null when no extra paths are configured; getXtraClassLoader then falls back to this class's
    * own loader.
    */
   private URLClassLoader   xtraClassLoader;

   private String   		configFileName  	= "iSQL-Viewer.properties";
   private String   		driverFileName    	= "driver.properties";

   /**
    * Becomes true once initXtraClassLoader has set or cleared the loader without an exception.
    */
   private boolean			xtraPathsLoaded		= false;

   /**
    * Key for the XOR scrambling in encryptPasswords and decryptPassword. Both walk through it by
    * position, so changing it leaves already stored passwords unreadable.
    */
   private final byte xorKey[] = "XOR_KEY_PLACEHOLDER_0000".getBytes();

	/** @return base directory for base settings **/
   public static File getBaseDirectory() {return baseDirectory;}

   /** @param <B>file</B> base directory for base settings **/
   public final static synchronized void setBaseDirectory(File file)
   {
	  // The folder is nested inside the given directory; for example /data becomes
	  // /data/.iSQL-Viewer.
	  baseDirectory = new File(file,".iSQL-Viewer");
	  // A new instance re-runs the constructor, so settings are read again from the new folder.
	  instance = new SQLConf();
      System.gc();
   }

   public final static SQLConf getInstance() {return instance;}

     private SQLConf()
     {

	super();

		 // The folder is created before anything is read from or written to it.
		 if (!baseDirectory.exists()) {baseDirectory.mkdirs();}
		  //see if we need to  update the old version format
          File configFile = new File(baseDirectory,configFileName);
		  // A settings file in the older layout, sitting directly in the home directory, is
		  // renamed into the new folder so the load below picks it up.
		  File oldConfigFile = new File(System.getProperty("user.home")+File.separator+".JISQL.properties");
		  if(oldConfigFile.exists()) { oldConfigFile.renameTo(configFile);}

		  FileInputStream configStream   = null;
		  // Runs before loading, so getSupportedDrivers finds a driver file even on the first
		  // start.
		  createDriversFileIfMissing();

	      try
	      {
		     // On a first start this open fails; the empty catch swallows the error and the
		     // finally block's loadProperties writes defaults.
		     configStream = new FileInputStream(configFile);
	         load(configStream); // load connection setup
		     configStream.close();
		     // A missing or different version triggers removal of deprecated keys and a save, and
		     // then the in-memory table is emptied. A matching version skips that work, and either
		     // way the finally block reloads the saved file.
		     String ver = (String)get("iSQL-Version");
		     if(ver != null) {if(!ver.equalsIgnoreCase(version)) {removeDeprecatedProperties(); save();clear(); rehash();}}
		       else {removeDeprecatedProperties(); save();clear(); rehash();}

	      } catch (Exception e) {}
		  finally {this.loadProperties();}

	}

   /** @return servers service list **/
   public String[] getServerList()
   {
      // StringTokenizer drops empty tokens and does not trim, so "a,,b" gives two names and "a, b"
      // gives "a" and " b". An empty or absent value gives a zero-length array.
      String sl = getStringProperty("ServerList","");
      StringTokenizer tknz = new StringTokenizer(sl , "," , false);
      String[] list = new String[tknz.countTokens()];

      int i=0;
      while(tknz.hasMoreTokens()) {list[i++]=(tknz.nextToken());}
      return list;
   }

   /** @return array of xtra class loader paths **/
   public File[] getXtraPaths()
   {
      // Entries are split on the platform path separator, for example ':' on Unix-like systems, so
      // the setting reads like a class path. Each token becomes a File without any check that it
      // exists.
      String sl = getStringProperty("Advanced.XtraClassPaths","");
      StringTokenizer tknz = new StringTokenizer(sl , System.getProperty("path.separator") , false);
      File[] list = new File[tknz.countTokens()];

      int i=0;
      while(tknz.hasMoreTokens()) {list[i++]=(new File(tknz.nextToken()));}
      return list;
   }

   /** remove old non used properties and set proper values **/
   protected synchronized void removeDeprecatedProperties()
   {
	  // Called only when the stored version is missing or differs; these keys are dropped
	  // unconditionally.
	  this.removeProperty("SQLCommand-font");
	  this.removeProperty("SQLCommand-size");

	  this.removeProperty("tbFileShowing");
	  this.removeProperty("tbHistoryShowing");
	  this.removeProperty("LogSystemErr");
	  this.removeProperty("SystemLog");
      this.removeProperty("IconSize");
      this.removeProperty("PLAF");
      this.removeProperty("XML-DOM-Builder");
            
      // The old flag is copied only when present, so a file without it keeps whatever value the
      // new key already holds. The unbraced if covers only the next line, so the removal below
      // runs either way.
      if(this.getProperty("PlainTextPassword") != null) //only an old setting that is there carries over
	  this.setBooleanProperty("General.StorePlainTextPassword",this.getBooleanProperty("PlainTextPassword"));
	  this.removeProperty("PlainTextPassword");
   }

   /** @return drivers map organized by [drivername=urlExample] **/
   public Properties getSupportedDrivers()
   {
	  // Reads the file fresh on every call. It returns null, not an empty set, when the file is
	  // missing or cannot be read, so callers must check for null.
	  File df = new File(getBaseDirectory(),driverFileName);
	  if(df.exists())
	  {
		 try (FileInputStream in = new FileInputStream(df)) {Properties drvs = new Properties(); drvs.load(in); return drvs;}
		 catch(Exception e){}
	  }
	  return null;
   }

   /** saves extended user name/password properties for a service */
   public void saveXtendedPropertiesForService(Properties props,String serverName)
   {
	 // Spaces in the name become underscores, the same mapping loadXtendedPropertiesForService
	 // uses, so both methods resolve the same file. getiSQLSubDir creates the ext folder first.
	 File scFile =  new File(getiSQLSubDir("ext"),serverName.replace(' ','_'));
	 try
	 {
		// Failures are printed to standard output and not rethrown, so the caller cannot tell that
		// the save did not happen.
		if(!scFile.exists()) scFile.createNewFile();
		FileOutputStream scFileStream = new FileOutputStream(scFile);
		synchronized(scFileStream)
		{
		  props.store(scFileStream,"Extended JDBC Properties For Service "+serverName);
		  scFileStream.close();
		}
	 } catch(Exception e) {System.out.println("Could Not Save Extended Properties For Service\n\tError ::"+e);}
   }

   /** @return xtra classpath if exists **/
   public ClassLoader getXtraClassLoader()
   {
	   // Returns the loader built from the extra paths when one exists, otherwise the loader that
	   // loaded this class.
	   if(this.xtraClassLoader != null) return this.xtraClassLoader;
	   return this.getClass().getClassLoader();
   }

   private void initXtraClassLoader()
   {
	   try
	   {
		  // One URL is made per configured path. A loader is created only when there is at least
		  // one path; otherwise the field is reset to null, so clearing the setting drops the
		  // earlier loader. An exception leaves both the loader and the loaded flag unchanged.
		  File[] urlFiles = this.getXtraPaths();
		  URL[] urls = new URL[urlFiles.length];
		  for(int i=0;i<urlFiles.length;i++) urls[i] = urlFiles[i].toURL();
		  if(urlFiles.length >= 1) this.xtraClassLoader = new URLClassLoader(urls);
		  else this.xtraClassLoader = null;
		  this.xtraPathsLoaded = true;
	   }
	   catch(Exception e) {}
	   finally {System.gc(); System.runFinalization();}
   }

   /** create a driver file with example urls for DB if it is missing **/
    private void createDriversFileIfMissing()
    {
    	// An existing driver file is never overwritten, so edits made to it are kept.
    	if(!baseDirectory.exists()) baseDirectory.mkdirs();
		File test = new File(baseDirectory,driverFileName);
		if(test.exists()) return;
		try
		{
			test.createNewFile();
			Properties props = new Properties();
			// The two arrays are paired by index: class name i gets example URL i. They must stay
			// the same length and order.
			String[] dbDrvClassNames = 		{
													"org.postgresql.Driver",
													"org.gjt.mm.mysql.Driver",
													"com.informix.jdbc.ifxDriver",
													"com.sybase.jdbc2.jdbc.SybDriver",
													"COM.ibm.db2.jdbc.net.DB2Driver",
													"oracle.jdbc.driver.OracleDriver",
													"weblogic.jdbc.mssqlserver4.Driver",
													"sun.jdbc.odbc.JdbcOdbcDriver"
											};
			String[] dbExampleURLs =  		{
													"jdbc:postgresql://myserver/dbname",
													"jdbc:mysql://hostname/dbname",
													"informix-sqli://hostname:1526/dbname:INFORMIXSERVER=informixservername",
													"sybase:Tds:hostname:2025",
													"db2://hostname:50002/database",
													"oracle:thin:@hostname:1521:ORCL",
													"weblogic:mssqlserver4:hostname:1433",
													"jdbc:odbc:odbcDataSource"
											 };
			for(int i=0;i<dbDrvClassNames.length;i++)props.setProperty(dbDrvClassNames[i],dbExampleURLs[i]);
			// Stored as className=exampleUrl, the layout that getSupportedDrivers reads back.
			try (FileOutputStream out = new FileOutputStream(test)) {props.store(out,"JDBC Driver Definitions [ClassName] = [Example URL]");}
			props = null;
			dbDrvClassNames = null;
			dbExampleURLs = null;
		} catch(Exception e){}
    }

   /** @return extended user name/password properties */
   public Properties loadXtendedPropertiesForService(String serverName)
   {
	 // When no file exists yet, the result holds empty user and password entries rather than being
	 // empty. On any error the stack trace is printed and null is returned, so callers must handle
	 // null.
	 Properties props = new Properties();
	 try
	 {
		// Builds the same ext folder path that getiSQLSubDir("ext") would return, under the
		// current base directory.
		File extPath = new File(baseDirectory,"ext");
		if(!extPath.exists()) extPath.mkdirs();
	    File scFile =  new File(extPath,serverName.replace(' ','_'));
		FileInputStream scFileStream;
		if(!scFile.exists())
		{
			props.setProperty("user","");
			props.setProperty("password","");
		}else{
			scFileStream = new FileInputStream(scFile);
			props.load(scFileStream);
			scFileStream.close();
			scFileStream = null;
		}
	 } catch(Exception e) {e.printStackTrace(); props=null;}
	 return props;
   }

   /** @return sub directory File Object, created if missing **/
   public File getiSQLSubDir(String subDir)
   {
	  // Any failure of mkdirs is ignored, so the returned File may name a folder that does not
	  // exist.
	  File dir = new File(baseDirectory,subDir);
	  try {if(!dir.exists()) dir.mkdirs();} catch(Exception e) {}
      return dir;
   }

   /** @return server configuration Map **/
   public Hashtable getServerConf(String serverName)
   {
     // Keys that are missing come back as empty strings, not null. The password is passed through
     // decryptPassword unless General.StorePlainTextPassword is true; otherwise it is returned as
     // stored.
     Hashtable imp = new Hashtable(5);
	 boolean encPass = !getBooleanProperty("General.StorePlainTextPassword");

     imp.put("user",  getStringProperty("Server."+serverName+".user",""));
     imp.put("url",  getStringProperty("Server."+serverName+".url",""));
     imp.put("driver",  getStringProperty("Server."+serverName+".driver",""));
     String pw = "Server."+serverName+".pass";
	 imp.put("pass",  encPass ? decryptPassword(getStringProperty(pw,"")) : getStringProperty(pw,""));

     return imp;
   }

   public void setServerList(String[] list)
   {
	   //clean it: the settings of the services no longer listed go
	   java.util.List kept = java.util.Arrays.asList(list);
	   Enumeration keys = keys();
	   while(keys.hasMoreElements())
	   {
		  String key = (String)keys.nextElement();
		  if(key.startsWith("Server.") && !kept.contains(key.substring(7,Math.max(7,key.lastIndexOf('.')))))remove(key);
	   }
	 //put it back in
	 this.setStringProperty("ServerList",String.join(",",list));
   }

   /** @return export of data Map
    * _Note_ : passwords exported are based on <B>General.StorePlainTextPassword</B> setting
   **/
   public synchronized Properties getAllServiceProperties()
   {
	 // The copy holds ServerList plus the user, url, driver, useExt and pass keys of each listed
	 // service, with absent values as empty strings. Scrambled passwords are decoded, so exported
	 // passwords are plain text in either mode.
	 Properties provs = new Properties();
	 String[] servers = this.getServerList();
	 boolean needsConversion = false;		
	 provs.setProperty("ServerList",getStringProperty("ServerList",""));
	 needsConversion = !getBooleanProperty("General.StorePlainTextPassword");
	 for(int i=0;i<servers.length;i++)
	 {
		 String prop = "Server."+servers[i]+".user";
		 provs.setProperty(prop,getStringProperty(prop,""));

		 prop = "Server."+servers[i]+".url";
		 provs.setProperty(prop,getStringProperty(prop,""));

		 prop = "Server."+servers[i]+".driver";
		 provs.setProperty(prop,getStringProperty(prop,""));
		 
		 prop = "Server."+servers[i]+".useExt";
		 provs.setProperty(prop,getStringProperty(prop,""));

		 prop = "Server."+servers[i]+".pass";
		 provs.setProperty(prop,needsConversion ?
							   decryptPassword(getStringProperty(prop,"")):
							   getStringProperty(prop,""));
	 }
	 return provs;
   }

   /** import of Data Source configuration properties **/
   public synchronized void setServices(Map imp)
   {
	   // The current export, which holds ServerList and the listed services' keys, is passed to
	   // removeAll before the imported map is merged.
	   synchronized(this) {this.removeAll( this.getAllServiceProperties() );}
	   // Captures the mode in force before the import: true means stored passwords were scrambled,
	   // and a missing flag counts as plain text.
	   boolean encrypt = !getBooleanProperty("General.StorePlainTextPassword",true);
	   this.putAll(imp);
	   // Because imported passwords are plain, the flag is set to plain first; updateJDBCPasswords
	   // then scrambles them again only if the earlier mode was scrambled.
	   setBooleanProperty("General.StorePlainTextPassword",true); //imported passwords are plain text
	   this.updateJDBCPasswords(encrypt);
   }

   /** puts all the properties in the map into the confg
   * @param map containing pairs to place
  */
  public void putAll(Map map) {super.putAll(map); optimize();}

 /** @return Vector housing copy of last executed sql statements**/
 public Vector getLastHistorySet()
 {
	 Vector history = new Vector(0,0);
	 try
	 {
		 // Reads the autoload file in the history subfolder line by line. A missing or unreadable
		 // file gives an empty Vector and a printed warning.
		 File sqlHist = new File(this.getiSQLSubDir("history"),"autoload");
		 BufferedReader historyStream = new BufferedReader(new FileReader(sqlHist));
		 while(historyStream.ready()) history.addElement(historyStream.readLine());
		 historyStream.close();
		 history.setSize(Math.min(history.size(),getIntProperty("General.History.MaxSize",64))); //cut, never padded
		 history.trimToSize();
	 } catch(Exception e) {System.out.println("** WARNING ** Could Not Load Previous Query History Set :: "+e);}
	 return history;
 }

 /** changes passwords to encrypted/un-encrypted based on setting. If already using proper setting nothing is done
  * @param <B>encrypt</B> boolean saying to encrypt pw or not <B>General.StorePlainTextPassword</B> will be set accordingly
 **/
 public synchronized void updateJDBCPasswords(boolean encrypt)
 {
   // The current flag tells how passwords are stored now. Scrambled passwords are decoded when
   // plain is requested, plain ones are scrambled when scrambling is requested, and otherwise
   // nothing changes. Setting the flag at the end means a repeated call with the same argument
   // does not scramble twice.
   String[] servers = getServerList();
   boolean needsConversion = false;
   needsConversion = !getBooleanProperty("General.StorePlainTextPassword");
   for(int i=0;i<servers.length;i++)
   {
	  String prop = "Server."+servers[i]+".pass";
	  if(needsConversion && !encrypt) setProperty(prop,decryptPassword(getProperty(prop,"")));
	  else
	  if(!needsConversion && encrypt) setProperty(prop,encryptPasswords(getProperty(prop,"")));
   }
   setBooleanProperty("General.StorePlainTextPassword",(!encrypt));
 }

 /** @return decrypted string based on key **/
 private final String decryptPassword(String src)
 {
	 // Byte i is XORed with key byte i mod the key length. The trim then removes the zero-byte
	 // padding that encryptPasswords adds.
	 byte[] istr = src.getBytes();
	 byte[] ostr = new byte[istr.length];
	 int keycount = 0;
     for(int i=0;i<istr.length;i++)
	 {
		 if(keycount >= xorKey.length) keycount = 0;
		 ostr[i]=(byte)(istr[i] ^ xorKey[keycount++]);
	 }
	 try {return new String(ostr,"8859_1").trim();} catch(Exception e) {return "";}
 }

 /** @return encrypted string based on key
 * @param src input string
*/
 public final String encryptPasswords(String src)
 {
	byte[] istr = null ;
	// Input shorter than the key is padded with zero bytes up to the key length, so a 3-character
	// password gains key-length minus 3 zero bytes. An empty password becomes exactly the key
	// bytes and decodes back to empty. Longer input gets no padding.
	if(src.length() < xorKey.length)
	{
	   int blank = xorKey.length - src.length();
	   byte[] blanks = new byte[blank];
	   for(int i=0;i<blank;i++) blanks[i] = 0; //decodes to NUL, which decryptPassword trims
	   src = src.concat(new String(blanks));
	   istr = src.getBytes();

	} else istr = src.getBytes();
	byte[] ostr = new byte[istr.length];
	int keycount = 0;
	for(int i=0;i<istr.length;i++)
	{
	   if(keycount >= xorKey.length) keycount = 0;
	   ostr[i]=(byte)(istr[i] ^ xorKey[keycount++]);
	}
	try {return new String(ostr,"8859_1");} catch(Exception e) {return "";} //a code at or below space is part of it
 }

   /** removes properties with empty values **/
   protected synchronized void optimize()
   {
	 // A key whose value is empty or only whitespace after toString and trim is removed. This runs
	 // before each save and after putAll, so blank settings are not written.
	 Enumeration keys = keys();
	 while(keys.hasMoreElements())
	 {
		String key = keys.nextElement().toString();
		String value = get(key).toString().trim();
		if(value.length() == 0) remove(key);
	 }
   }

    /** save property settings **/
   public synchronized void save()
    {
      FileOutputStream configStream  = null;
      try
      {
		 // Blank values go first; the version is set right before storing, so the file records the
		 // version that wrote it.
		 optimize();
         File cnfg = new File(baseDirectory,configFileName);
         configStream = new FileOutputStream(cnfg);
  		 setProperty("iSQL-Version",version); //set non editable flag for version
		 store(configStream,"iSQL-Viewer v"+version+" Properties File");
         configStream.close();
      } catch (Exception e) { e.printStackTrace(); }
    }

   /** load properties **/
   public synchronized void loadProperties()
   {
      FileInputStream configStream  = null;
      try
      {
         // With no settings file yet, defaults are filled in and saved, which creates the file.
         // Otherwise the table is cleared and replaced by the file's contents, discarding changes
         // that were not saved.
         File cnfg = new File(baseDirectory,configFileName);

         if(!cnfg.exists())
		 {
		    setProperty("ServerList","");
		    setProperty("iSQL-Version",version); //set non editable flag for version
    		setProperty("JDBC.Auto-Connect", "false");
	    	setFontProperty("Print.Header",new Font("Lucinda Sans",Font.ITALIC,11));
		    setFontProperty("Print.CellHeader",new Font("Lucinda Sans",Font.BOLD,10));
		    setFontProperty("Print.Cell",new Font("Monospaced",Font.PLAIN,9));
    		setProperty("JDBC.Debug-Mode", "false");
    	    setProperty("JDBC.Time-Out", "30");
		    setProperty("JDBC.Verbose", "false");
		    setProperty("JDBC.Use-Startup", "false");
		    setProperty("JDBC.Startup-Service","");
		    // Matches the fallback limit that getLastHistorySet uses.
		    setProperty("General.History.MaxSize", "64");
		    // A new install starts with plain-text passwords; updateJDBCPasswords(true) switches
		    // to scrambled storage.
		    setProperty("General.StorePlainTextPassword", "true");
		    setProperty("ToolBar.File.visible", "true");
		    setProperty("ToolBar.History.visible", "true");
		    setProperty("ToolBar.ResultSet.visible", "true");
		    setProperty("ToolBar.File.Dock", "North");
		    setProperty("ToolBar.History.Dock", "North");
		 	save();
         } else {
              configStream = new FileInputStream(cnfg);
              clear();
	      	  load(configStream);
              configStream.close();
              configStream = null;
         }
      }catch(Exception e){e.printStackTrace();
      }finally
             {
		       // Runs even when loading fails, so the extra class loader is rebuilt from whatever
		       // Advanced.XtraClassPaths holds in memory.
		       this.initXtraClassLoader();
               System.gc(); System.runFinalization();
             }
    }
}
