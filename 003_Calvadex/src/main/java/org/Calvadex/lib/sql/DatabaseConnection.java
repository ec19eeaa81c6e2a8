package org.Calvadex.lib.sql;

import java.io.IOException;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import org.Calvadex.isql.util.SQLConf;

/**
 * The DatabaseConnection class is a smart connection class, which returns a
 * vector of modeled ResultSet data from queries
 * <p>This class also handles comunication with a JDBC database via
 * multiple methods<br>
 * making querys to main classes easier to understand and maintain
 */

public class DatabaseConnection   {

  /**
   * Determines debugging, if true it will print error data to stderr
   */
  private static boolean debugMode = false;
  /**
   * Determines whether a connection should be attempted re-established on exception (mostly used for IOExceptions)
   */
  private static boolean autoConnect = false;
  /**
   * Determines if things are communicated to the user via System.out
   */
  private static boolean verbose = false;
  /**
   * Determines whether query strings should be printed on execution with System.out
   */
  private static boolean  logQueries = false;
  /**
   * Sets the default timeout length of all queries
   */
  private static int      timeOut = 30;
  /**
   * The statement used for queries by this
   */
  private transient Statement statement;
  /**
   * The connection used by this
   */
  private transient Connection connection;
  /**
   * The last received exception by this
   */
  private transient Exception lastError;
  /**
   * The class loader used to load the JDBC driver classes
   */
  private static transient ClassLoader classLoader;

  private Properties connectProperties;

  /**
   * _url must be of form <BR>
   * jdbc: -JDBCConforming Driver- : <BR>
   * IP Address of server              :<BR>
   * Port Address of server            /<BR>
   * Name of requested database<BR>
   */
  String _url;
  /**
  * Username to be used when logging in
  */

  String _user;
  /**
   * Password to be used when logging in
   */

  String _pass;

  String _ConicalName;

  Driver _driver;

/* #*************************************<CLASS CONSTRUCTORS>*************************************# */

  /**
   * Constructs and initializes, but does not connect to a database
   * @param Url String
   * @param UserName String
   * @param Passwd String
   * @param DriverClass String
   * @throws java.lang.ClassNotFoundException (mostly) If some part of the connection method fails, constructer
   * attempts to lag errors to parent<BR>
   */
  public DatabaseConnection(String Url,String UserName,String Passwd,String DriverClass) throws Exception{
    try{
      // With a null classLoader, Class.forName searches only the bootstrap loader, so
      // init(SQLConf) must run before this for driver classes on the application class path to
      // load.
      _driver = (Driver)Class.forName(DriverClass,true,classLoader).newInstance();
      DriverManager.registerDriver(_driver);
    }catch(ClassNotFoundException ClassLoadError){
      throw ClassLoadError;
    }
    connectProperties = null;
    _url = Url;
    _user = UserName;
    _pass = Passwd;
  }

  public DatabaseConnection(String Url,String DriverClass,Properties connectProperties) throws Exception{

    try{
      _driver = (Driver)Class.forName(DriverClass,true,classLoader).newInstance();
      DriverManager.registerDriver(_driver);
    }catch(ClassNotFoundException ClassLoadError){
      throw ClassLoadError;
    }

    _url = Url;
    this.connectProperties = connectProperties;


  }

/* #*************************************</CLASS CONSTRUCTORS>*************************************# */

/* #*************************************<CLASS INFORMATION METHODS>*************************************# */

 public Driver getDriverClass() {
    return _driver;
  }

  public boolean SupportsTransActions() {
    return supportsTransactions;
  }

  public synchronized void setAutoCommit(boolean Auto) {
    try{
      connection.setAutoCommit(Auto);
    }catch(Exception SleapEtAlDontThink){
      handleException(SleapEtAlDontThink);
      // Records the error, then throws with the message text only.
      throw new RuntimeException(SleapEtAlDontThink.toString());
    }
  }

  public synchronized void doRollBack() {
    try{
      connection.rollback();
    }catch(Exception DidAnspeargi) {
      // The error is wrapped in a RuntimeException, so handleException only logs it and never
      // cancels the statement.
      handleException(new RuntimeException("Error Occured While Attempting to RollBack\nError :: "+DidAnspeargi));

    }
  }

  public SQLWarning getConnectionWarnings() {
    try{
      return connection.getWarnings();
    }catch(Exception NoWarnings) {
      return null;
    }
  }

  public SQLWarning getStatementWarnings() {
    try{
      return statement.getWarnings();
    }catch(Exception NoWarnings) {
      return null;
    }
  }

  public boolean getAutoCommit() {
    try{
      return connection.getAutoCommit();
    }catch(Exception SleapEtAlDontThink){
      handleException(SleapEtAlDontThink);
    }
    return false;
  }

  public synchronized void doBatch(Vector Statements) {
    try{
      Enumeration Queries = Statements.elements();
      // Without batch support each statement runs through executeUpdate, which handles its own
      // errors, so one failing statement does not stop the rest.
      if (connection.getMetaData().supportsBatchUpdates()==true) {
        while(Queries.hasMoreElements()) {
          statement.addBatch(Queries.nextElement().toString());
        }
        statement.executeBatch();
        statement.clearBatch();
      }else{
        while(Queries.hasMoreElements()) {
          executeUpdate(Queries.nextElement().toString());
        }
      }
    }catch(Exception DeTosseKage){
      handleException(DeTosseKage);
    }
  }

  public void setConnectionName(String ConicalName) {
    _ConicalName = new String(ConicalName.getBytes());
  }

  public String getConnectionName() {
    if (_ConicalName == null)
      return _url;
    return _ConicalName;
  }

  public synchronized void doCommit() {
    try{
      connection.commit();
    }catch(Exception DidAnspeargi) {
      handleException(new RuntimeException("Error Occured While Attempting to Commit\nError :: "+DidAnspeargi));
    }
  }

  /**
   * Closes the currently open connection.
   * <br>Connection can be re-established again with the init method
   * @see DatabaseConnection#init
   */
  public synchronized void disconnect() {
    // Each close sits in its own try so that one failure does not skip the later steps.
    try{
      statement.clearBatch();
      statement.clearWarnings();
      statement.close();
    }catch(Exception InstantExcept) {
    }
    try{
      connection.clearWarnings();
      connection.close();
    }catch(Exception Catch22) {
    }


    try{
      DriverManager.deregisterDriver(_driver);
    }catch(Exception AngryElectron) {

    }

    // Driver, URL and credentials are cleared here, so init on this object has nothing to connect
    // with afterwards.
    _driver = null;
    _pass = null;
    _url = null;
    _user = null;
    connection = null;
    statement = null;
    connectProperties = null;
    Runtime.getRuntime().gc();
    Runtime.getRuntime().runFinalization();
  }
  /**
    * Initializes and connects to the database.<br>
    *@return true if initialization was successful; a RuntimeException is thrown
    *        if the connection or statement could not be created
    */
  public boolean init()
  {

    try{
      // A null connectProperties means the properties are built from user and password on each
      // init. Properties rejects null values, so a null user name or password makes this throw.
      if (connectProperties == null) {
        connectProperties = new Properties();
        connectProperties.setProperty("user",_user);
        connectProperties.setProperty("password",_pass);
        // Connects through the driver instance directly rather than through DriverManager. Per
        // JDBC, connect returns null for a URL the driver does not accept, and createStatement
        // then fails below.
        connection = _driver.connect(_url,connectProperties);
        // Reset to null so that re_init builds the properties again from _user and _pass.
        connectProperties = null;
      }else{
        connection = _driver.connect(_url,connectProperties);
      }
    }catch(Exception connectionfailed){
      throw new RuntimeException("Attempting to Create Connection Has Failed\nError ::"+connectionfailed.toString());
    }

    try{
      statement = connection.createStatement();
    }catch(Exception statementcreation){
      throw new RuntimeException("Attempting to Create Statement Has Failed\nError ::"+statementcreation.toString());
    }

    try {
      supportsTransactions = connection.getMetaData().supportsTransactions();
    }catch(Exception NullMetaData) {
      supportsTransactions = false;
    }
    Runtime.getRuntime().gc();
    Runtime.getRuntime().runFinalization();
    // Only ever returns true, because every failure is thrown as a RuntimeException.
    return true;

  }

  public void logDriverInformation(){
    try{

      log("Using "+_driver.getClass()+" Version "+_driver.getMajorVersion()+"."+_driver.getMinorVersion());

      if (_driver.jdbcCompliant()){
        log("Driver is JDBC Compliant");
      }else{
        log("Driver States it is not JDBC Compliant Some Functions May Not Work Correctly");
      }
    }catch(Exception NoDriverInfo) {

    }
  }
/**
 * Re-Initializes the connection that is housed by this object
 */
  protected synchronized boolean re_init() {

	// Reconnects with the same settings and passes on the RuntimeException from init.
	logEvent("Re-Initializing Connection");
    try{
      connection.close();
    }catch(Exception InstantExcept) {}
    try{
      statement.close();
    }catch(Exception ByeBye) {}
    return init();

  }

  protected void finalize() {
    disconnect();
    try{
      super.finalize();
    }catch(Throwable destroyed) {
    }
  }

/* #*************************************</CLASS INFORMATION METHODS>*************************************# */

/* #*************************************<CLASS STATEMENT EXEC METHODS>*************************************# */

  public int executePreparedUpdateStatement(String Query,Vector Params,int[] Types) {
    try{
      lastQuery = Query;
      PreparedStatement prepped = connection.prepareStatement(Query);
      // JDBC parameters are numbered from 1, and Types needs at least as many entries as Params.
      int parameters = 1;
      for (int i = 0; i < Params.size(); i++) {
        prepped.setObject(parameters++,Params.elementAt(i),Types[i]);
      }
      if (logQueries)
      log("Executing Update :: "+lastQuery);
      return prepped.executeUpdate();
    }catch(Exception DeTosseKage){
      handleException(DeTosseKage);
    }
    // -1 means the update failed, and getLastError holds the cause.
    return -1;
  }
/**
 * Gets the last exception from the last running query or statement
 */
  public final Exception getLastError() {
    return lastError;
  }

  public synchronized DatabaseMetaData getDatabaseInformation() {
    try{
      return connection.getMetaData();
    }catch(Exception instantException){
      return null;
    }
  }

  public final synchronized Hashtable getConnectionInformation() {
    try{
       DatabaseMetaData meta = connection.getMetaData();
       // Calls every public method of the metadata object with no arguments. Methods that need
       // arguments, or that return null, throw and are skipped. A leading "get" is dropped from
       // the key, so getURL is stored as "URL" while isReadOnly keeps its name.
       Method[] metaMethods = meta.getClass().getMethods();
       Hashtable Info = new Hashtable();
       //empty argument array for invoking the metadata methods
       Object[] go = new Object[0];
       for(int i = 0; i < metaMethods.length; i++) {
        try{
          String name = metaMethods[i].getName();
          if (name.startsWith("get",0)) {
            name = name.substring(3);
          }
          Info.put(name,metaMethods[i].invoke(meta,go).toString());
        }catch(Exception protectedAccess) {

        }
       }
       return Info;
    }catch(Exception InstantExcept){
      handleException(InstantExcept);
      return null;
    }
  }

  public Vector getQueryResults(String Query,ResultSetModeler Modeler) {
    Vector out = new Vector(1,1);
    try{
      lastQuery = new String(Query);
      if (connection.isClosed()==true){
        re_init();
      }
    try{
      statement.setQueryTimeout(timeOut);
      statement.clearWarnings();
    }catch(Exception DoNothing){
      statement.clearWarnings();
    }
    if (logQueries)
      log("Executing Query :: "+Query);
      boolean hasResultSet = statement.execute(Query);
      int nrOfRecords = 0;
      int currCount = statement.getUpdateCount();
      do{
        if (hasResultSet==true) {
          ResultSet rs = statement.getResultSet();
          out.addElement(Modeler.ModelData(rs));
          rs.close();
        }else if (currCount >= 0) {
          log(currCount+" Row(s) Affected.");
        }
        hasResultSet =statement.getMoreResults();
        // A null is appended after every result, so a single result set gives [model, null].
        out.addElement(null);
        currCount = statement.getUpdateCount();
      }while (hasResultSet==true && currCount != -1);
    }catch(Exception impentinteringMismatch){
      handleException(impentinteringMismatch);
      // On failure the caller still gets one element, so ModelData must accept a null ResultSet.
      out.addElement(Modeler.ModelData(null));
    }
    return out;

  }

  public ResultSet getQueryResult(String Query) {
    try{
      lastQuery = new String(Query);
      if (connection.isClosed()==true){
        re_init();
      }

    try{
      statement.setQueryTimeout(timeOut);
    }catch(Exception DoNothing){}

    if (logQueries)
     log("Executing Query :: "+Query);
      // The ResultSet belongs to the shared Statement. Per JDBC, the next query run on this
      // connection closes it.
      return statement.executeQuery(Query);
    }catch(Exception impentinteringMismatch){
      handleException(impentinteringMismatch);
    }
    return null;
  }

  public static final void logEvent(String Message) {
    if (verbose)
      log(Message);
  }

  public static final void log(String Message) {
    System.out.println(Message);
  }

/**
 * Queries the current state of connection
 * @return true if connection is good and false if something's wrong with the connection
 */
  public final synchronized boolean getConnectionState(){
    try{
      // Any exception, including a connection not yet opened by init, reports false.
      return !(connection.isClosed());
    }catch(Exception errInState) {}
    return false;
  }

  /**
     * Executes an update statement on the server.
     * <br> update statements do not return results except for number of rows affected
     * @param Query The update string to be executed
     * @return and int containing the number of rows affected by the update
     */
  public synchronized int executeUpdate(String Query){
    if (logQueries)
      log("Executing Update :: "+Query);
    try{
    statement.setQueryTimeout(timeOut);
    return statement.executeUpdate(Query);
    }catch(Exception errInUpdate){
      handleException(errInUpdate);
    }
    return -1;
  }

    /**
      * Records an SQLException and attempts to cancel the running request
      */
  private synchronized void handleSqlException(SQLException SQLError){

    logEvent(SQLError.toString()+" Cancelling Request ["+lastQuery+"]\r\n");
    lastError = SQLError;
    if (debugMode)
      SQLError.printStackTrace();

    try{
    // Asks the driver to abort the running request. If that fails, the cancellation error replaces
    // the SQL error in lastError.
    statement.cancel();
    statement.clearWarnings();
    }catch(Exception CancellationExcept) {
      logEvent(CancellationExcept.toString()+" after "+SQLError.getMessage());
      logEvent("Exception Occured After Attempting to Cancel Request :: "+CancellationExcept.getMessage());
      if (debugMode)
        CancellationExcept.printStackTrace();
      lastError = CancellationExcept;
    }
  }

  public static final synchronized void init(SQLConf baseConfig) {

    // These defaults apply when a key is absent. Logging of queries and verbose output default to
    // true here, unlike the field initialisers.
    timeOut = baseConfig.getIntProperty("JDBC.Time-Out",30);
    DriverManager.setLoginTimeout(baseConfig.getIntProperty("JDBC.Login-Time-Out",30));
    autoConnect = baseConfig.getBooleanProperty("JDBC.Auto-Connect",false);
    debugMode = baseConfig.getBooleanProperty("JDBC.Debug-Mode",false);
    logQueries = baseConfig.getBooleanProperty("JDBC.Log-Queries",true);
    verbose = baseConfig.getBooleanProperty("JDBC.Verbose",true);
    classLoader = baseConfig.getXtraClassLoader();

  }

    /**
      * Finds the origin of the exception and hands it off to the appropriate exception hadler
      * <br> if Exception is not recognized as either a SQL or IOException,  progamatic troubleshooting will probabligy be impared
      */
  private synchronized void handleException(Exception errorWT){

    lastError = errorWT;
    // Only an IOException with autoConnect set triggers a reconnect. SQL errors also cancel the
    // statement, and any other error is only logged.
    if (errorWT instanceof IOException && autoConnect)
    {
        re_init();
    }else if(errorWT instanceof SQLException) {
      handleSqlException((SQLException)errorWT);
    }
    else{
      logEvent("Exception Occurred With Query "+lastQuery+"\r\n"+"Error ::== "+errorWT.toString());
      if (debugMode)
        errorWT.printStackTrace();
    }
  }


  private boolean supportsTransactions=false;



  private String lastQuery;

  /**
   * ResultSet method which creates a vector containing the data in a
   * ResultSet<br> from a single column<br>
   * this method is used for fast creation of lists of Strings from
   * ResultSet<br>
   * pass a the pointer to the column you want to get the Strings of and
   * this method<br>
   * will create a vector of the Strings in that column
   * @param Ins ResultSet not on next row
   * @param ColumnRef index pointer to the column desired
   * @return Vector of Strings of every String in the column
   * @see getSingleColumn(ResultSet,String)
   */

  public static Vector getSingleColumn(ResultSet Ins,int ColumnRef)
  {
    Vector out = new Vector();
    try{
      int i = 1;
      // Reads every remaining row and closes the ResultSet. On an error, the rows read so far are
      // returned.
      while(Ins.next())
        {
          out.addElement(Ins.getString(ColumnRef));
          i++;
        }
      Ins.close();
    }catch(Exception GoDierSlojnet)
    {System.out.println(GoDierSlojnet);
    }
    return out;
  }

  /**
   * ResultSet method which creates a vector containing the data in a
   * ResultSet<br> from a single column<br>
   * this method is used for fast creation of lists of Strings from
   * ResultSet<br>
   * pass a the name of the column you want to get the Strings of and
   * this method<br>
   * will create a vector of the Strings in that column
   * @param Ins ResultSet not on next row
   * @param ColumnName name of the column desired
   * @return Vector of Strings of every String in the column
   * @see getSingleColumn(ResultSet,int)
   */

  public static Vector getSingleColumn(ResultSet Ins,String ColumnName)
  {
    Vector out = new Vector();
    try{
      int i = 1;
      while(Ins.next())
        {
          out.addElement(Ins.getString(ColumnName));
          i++;
        }
      Ins.close();
    }catch(Exception GoDierSlojnet)
    {System.out.println(GoDierSlojnet);
    }
    return out;
  }

  public static Vector getSingleColumn(ResultSet Ins)
  {
    // Defaults to the first column, since column indexes start at 1.
    return getSingleColumn(Ins,1);
  }


 }
