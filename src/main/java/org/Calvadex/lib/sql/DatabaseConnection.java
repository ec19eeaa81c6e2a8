package org.Calvadex.lib.sql;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import org.Calvadex.isql.util.SQLConf;

/**
 Utility classes used for implementing communication with JDBC drivers.
 provides base level functions for access.
 <p>
 Properties are usually setup in the level of the class as the way
 they work statically, will require that if it is only used
 once, the consumer will have to set ALL of them to the same thing.
 <p>
 <b>Resource Strings file: <code>org.Calvadex.lib.sql.ResourceStrings</code></b>
 The resource bundle for the default locale is loaded.
 If you wish to internationalize the strings, you can create them
 by simply making a file in the path 'org/Calvadex/lib/sql/' named
 'ResourceStrings_xx.properties' where xx is the correct ISO
 Language code (i.e. 'fr' french, 'es' spanish, etc).
 @see java.sql.Connection
 @see java.sql.SQLException
 */
public final class DatabaseConnection
{
	//Attempt to aggressively load the resource strings
	static ResourceBundle resStrings = ResourceBundle.getBundle("org.Calvadex.lib.sql.ResourceStrings");
	// database logging flags
	private static boolean _ShowStackTraces = false;
	private static boolean _EnableAutoReconnect = false;
	private static boolean _ShowExceptions = false;
	private static boolean _ShowQueries = false;
	private static boolean _UseReverseFetch = false;
	private static boolean _UseEscapeProcessing = true;
	private static ClassLoader _DriverLoader = DatabaseConnection.class.getClassLoader();
	private static int _QueryTimeout = 30;
	private static int _MaxRowCount = 0;
	private static int _MaxFieldSize = 0;
	// local
	private static boolean _PropertyChangeFlag = false;
	private transient Connection mConnection;
	private transient Throwable lastError;
	private transient boolean mTransactionFlag = false;
	private transient boolean mBatchFlag = false;
	private transient boolean mMRFlag = false;
	private transient PrintWriter tracer = null;
	// the statement of the last getQueryResult(s), read by getStatementWarnings
	private transient Statement statement;
	private Properties props;
	private String mConnectionName;
	private String CQuery;
	private Hashtable mConnectionInfo;
	String mCatalog;
	String _url;
	Driver _driver;

	public DatabaseConnection(String jdbcURL, String jdbcUser, String jdbcPass, String jdbcDriver) throws ClassNotFoundException, SQLException
	{
		try
		{
			// The driver class is loaded through _DriverLoader and initialized before an instance
			// is made.
			_driver = (Driver) Class.forName(jdbcDriver, true, _DriverLoader).newInstance();
			DriverManager.registerDriver(_driver);
			// Only this constructor captures the DriverManager log writer. The other leaves tracer
			// null.
			tracer = DriverManager.getLogWriter();
		}
		catch (InstantiationException ie)
		{
			// Returning here leaves _url and props null, so a later init cannot connect.
			HandleException(ie);
			return;
		}
		catch (IllegalAccessException ie)
		{
			HandleException(ie);
			return;
		}
		_url = jdbcURL;
		props = new Properties();
		// These are the standard JDBC property names for credentials. They are read on each init,
		// so updateAutheticationTokens affects the next connect.
		props.put("user", jdbcUser);
		props.put("password", jdbcPass);
	}
	public DatabaseConnection(String jdbcURL, String DriverClassName, Properties jdbcProps) throws ClassNotFoundException, SQLException
	{
		try
		{
			_driver = (Driver) Class.forName(DriverClassName, true, _DriverLoader).newInstance();
			DriverManager.registerDriver(_driver);
		}
		catch (InstantiationException ie)
		{
			HandleException(ie);
			return;
		}
		catch (IllegalAccessException ie)
		{
			HandleException(ie);
			return;
		}
		_url = jdbcURL;
		props = new Properties();
		// Entries are copied, so later changes to the caller's Properties do not reach this
		// connection.
		props.putAll(jdbcProps);
	}
	//Trace only when you can..
	protected void trace(String msg)
	{
		try
		{
			// tracer may be null. Any failure while tracing is swallowed.
			tracer.println(msg);
		}
		catch (Throwable ignored)
		{
		}
	}
	Properties getConnectionProperties()
	{
		return props;
	}
	public void updateAutheticationTokens(String user, String pass)
	{
		props.put("user", user);
		props.put("password", pass);
	}
	public DriverPropertyInfo[] getDriverProperties(Properties defaults) throws SQLException
	{
		if (_driver != null)
		{
			return _driver.getPropertyInfo(_url, defaults);
		}
		else
		{
			return new DriverPropertyInfo[0];
		}
	}
	public Driver getDriverClass()
	{
		return _driver;
	}
	public void changeCatalog(String newCatalog) throws SQLException
	{
		// The driver is asked first, so the cached name only changes when the call succeeds.
		mConnection.setCatalog(newCatalog);
		mCatalog = newCatalog;
	}
	public String getCatalog()
	{
		return mCatalog;
	}
	public boolean isBatchSupported()
	{
		return mBatchFlag;
	}
	public boolean isTransactionsSupported()
	{
		return mTransactionFlag;
	}
	public synchronized void setAutoCommit(boolean flag)
	{
		try
		{
			mConnection.setAutoCommit(flag);
		}
		catch (Throwable t)
		{
			HandleException(t);
		}
	}
	public synchronized void performRollBack()
	{
		try
		{
			synchronized (mConnection)
			{
				mConnection.rollback();
			}
		}
		catch (Throwable t)
		{
			HandleException(t);
		}
	}
	public SQLWarning getConnectionWarnings()
	{
		try
		{
			return mConnection.getWarnings();
		}
		catch (Throwable t)
		{
			return null;
		}
	}
	public boolean getAutoCommit()
	{
		try
		{
			return mConnection.getAutoCommit();
		}
		catch (Throwable t)
		{
			HandleException(t);
			// Returning false here makes the rollback and commit checks in doBatch treat
			// auto-commit as off.
			return false;
		}
	}
	/**
	 *
	 * @param batchList java.util.Vector
	 */
	public synchronized int doBatch(Vector batchList)
	{
		return doBatch(batchList, false, false, null);
	}
	/**
	 * Executes the statements in the list, as a JDBC batch when the driver
	 * supports it, otherwise one update at a time.
	 * @param batchList java.util.Vector
	 */
	public synchronized int doBatch(Vector batchList, boolean overridesupport, boolean useTransaction, ActionListener ProgressListener)
	{
		// is this being executed within a batch runner..
		BatchRunner reader = (Thread.currentThread() instanceof BatchRunner) ? ((BatchRunner)Thread.currentThread()) : null;
		// auto-commit that the transaction turns off below is turned on again at the end, which
		// commits what the batch left open
		boolean restoreAutoCommit = useTransaction && this.getAutoCommit();
		// get special statement object from connection, closed on every way out
		try (Statement mStatement = initStatement())
		{
			// A double is used so the percent is not cut by integer division. An empty list never
			// enters either loop.
			double size = batchList.size();
			double p = 0;
			int i = 0;
			int k = 0;
			Enumeration enumeration = batchList.elements();
			// determine if we should use a transaction
			if (useTransaction)
			{
				try
				{
					this.setAutoCommit(false);
				}
				catch (Exception ee)
				{
					// The message is only printed when verbose is on.
					logEvent(resStrings.getString("_Warning_Could_Not"));
				}
			}
			// If the metadata call fails, the driver is treated as lacking batch support.
			boolean supportsbatch = false;
			try
			{
				supportsbatch = mConnection.getMetaData().supportsBatchUpdates();
			}
			catch (Exception e)
			{
			}
			// overridesupport forces the one-at-a-time path even when the driver reports batch
			// support.
			if (supportsbatch && (!overridesupport))
			{
				while (enumeration.hasMoreElements())
				{
					Object x = enumeration.nextElement();
					mStatement.addBatch(x.toString());
					k++;
					// calculate the percent
					 p = (((double)k / size) * 100);
					// if the listeners are present, and in all likelyhood the progress monitor
					// will be listening here for the value.
					if (ProgressListener != null)
					{
						// The event id is the count of statements queued so far, and the command
						// string is the whole percent. For 8 statements, after the 3rd: 3 / 8 *
						// 100 = 37.5, sent as "37".
						ProgressListener.actionPerformed(new ActionEvent(this, k, Integer.toString((int)p), ActionEvent.META_MASK));
					}
					try
					{
						if (reader != null)
						{
							// A halt is only acted on while statements remain. Nothing has been
							// sent yet because addBatch only queues, so 0 is returned.
							if ((reader.shouldCancel() || reader.shouldHalt()) && (enumeration.hasMoreElements()))
							{
								logEvent(resStrings.getString("BatchRunner_") + reader.getBatchID() + resStrings.getString("_Recieved_Halt_Signal") + k);
								if ((!this.getAutoCommit()) && useTransaction)
								{
									try
									{
										this.performRollBack();
									}
									catch (Exception ignored)
									{
									}
								}
								// on dispose, 100%
								if (ProgressListener != null)
								{
									ProgressListener.actionPerformed(new ActionEvent(this, 0, Integer.toString(100), ActionEvent.META_MASK));
								}
								return 0;
							}
							if (reader.shouldPause())
							{
								logEvent(resStrings.getString("BatchRunner_") + reader.getBatchID() + resStrings.getString("_Pausing_on_Statement") + k);
								try
								{
									reader.wait();
									logEvent(resStrings.getString("BatchRunner_") + reader.getBatchID() + resStrings.getString("_Resuming_on") + (k + 1));
								}
								catch (Exception ee)
								{
								}
							}
						}
						Thread.currentThread().wait(25);
					}
					catch (Exception ignored)
					{
					}
				}
				try
				{
					int[] res = mStatement.executeBatch();
					// clear the statement, as it will still be open
					try
					{
						mStatement.clearBatch();
					}
					catch (Throwable ignored)
					{
					}
					// Were there errors?
					for (i = 0; i < res.length; i++)
					{
						// With auto-commit off, a statement the driver reports as failed fails the
						// batch. The index of the first such entry is returned after a rollback.
						if (res[i] == Statement.EXECUTE_FAILED && !this.getAutoCommit())
						{
							performRollBack();
							return i;
						}
					}
					return res.length;
				}
				catch (SQLException se)
				{
					if (!this.getAutoCommit() && useTransaction)
					{
						try
						{
							performRollBack();
							return 0;
						}
						catch (Exception e)
						{
							HandleException(se);
							return 0;
						}
					}
					// a failed batch is not reported as run
					throw se;
				}
			} // supports batch?
			else
			{
				i = 0;
				while (enumeration.hasMoreElements())
				{
					// This stays -1 when executeUpdate throws, so the check below treats that
					// statement as failed.
					int res = -1;
					try
					{
						res = executeUpdate(enumeration.nextElement().toString());
					}
					catch (Throwable t)
					{
					}
					i++;
					p = (((double) i / size) * 100);
					if (ProgressListener != null)
						ProgressListener.actionPerformed(
							new ActionEvent(this, i, Integer.toString((int)p), ActionEvent.META_MASK));
					try
					{
						if (reader != null)
						{
							if ((reader.shouldCancel() || reader.shouldHalt()) && (enumeration.hasMoreElements()))
							{
								logEvent(resStrings.getString("BatchRunner_") + reader.getBatchID() + resStrings.getString("_Recieved_Halt_Signal") + i);
								if (!this.getAutoCommit() && useTransaction)
								{
									try
									{
										this.performRollBack();
									}
									catch (Exception ignored)
									{
									}
								}
								// on dispose, 100%
								if (ProgressListener != null)
								{
									ProgressListener.actionPerformed(new ActionEvent(this, i, Integer.toString(100), ActionEvent.META_MASK));
								}
								// Returns how many statements were attempted before the halt.
								return i;
							}
							if (reader.shouldPause())
							{
								logEvent(resStrings.getString("BatchRunner_") + reader.getBatchID() + resStrings.getString("_Pausing_on_Statement") + i);
								try
								{
									reader.wait();
									logEvent(resStrings.getString("BatchRunner_") + reader.getBatchID() + resStrings.getString("_Resuming_on") + (i + 1));
								}
								catch (Exception ee)
								{
								}
							}
						}
						Thread.currentThread().wait(25);
					}
					catch (Exception ignored)
					{
					}
					// The failing statement is already counted in i, so a failure on the 3rd
					// statement returns 3.
					if (res < 0 && !this.getAutoCommit())
					{
						performRollBack();
						return i;
					}
				}
			}
			// Commits only when a transaction was requested and auto-commit is still off.
			if (useTransaction)
			{
				if (!this.getAutoCommit())
				{
					try
					{
						this.performCommit();
					}
					catch (Exception e)
					{
					}
				}
			}
			// This is the number of statements in the list, not a sum of update counts.
			return batchList.size();
		} // catch outer exceptions
		catch (Exception e)
		{
			HandleException(e);
			return -1;
		}
		finally
		{
			if (restoreAutoCommit)
				this.setAutoCommit(true);
		}
	}
	public void setConnectionName(String name)
	{
		// The name is copied through the platform default charset. A null name throws.
		mConnectionName = new String(name.getBytes());
	}
	public String getConnectionName()
	{
		if (mConnectionName == null)
		{
			// With no name set, the URL serves as the name.
			return _url;
		}
		else
		{
			return mConnectionName;
		}
	}
	public synchronized void performCommit()
	{
		try
		{
			synchronized (mConnection)
			{
				mConnection.commit();
			}
		}
		catch (Throwable t)
		{
			HandleException(t);
		}
	}
	public synchronized void disconnect()
	{
		synchronized (this)
		{
			try
			{
				mConnection.clearWarnings();
				mConnection.close();
			}
			catch (Throwable e)
			{
			}
			try
			{
				DriverManager.deregisterDriver(_driver);
			}
			catch (Throwable ignored)
			{
			}
			// After this, isClosed returns true because the null connection throws inside it.
			mConnection = null;
		}
	}
	public boolean init() throws SQLException
	{
		try
		{
			// The driver is called directly rather than through DriverManager. Per JDBC, connect
			// returns null when the driver does not accept the URL, and the connect fails.
			mConnection = _driver.connect(_url, props);
			if (mConnection == null)
				throw new SQLException("The Driver Does Not Accept " + _url);
		}
		catch (SQLException sqle)
		{
			// Throw back the exception
			throw (new SQLException("Connection-Exception :: " + sqle.getLocalizedMessage()));
		}
		catch (Throwable t)
		{
			log(resStrings.getString("_Error_Could_not"));
			HandleException(t);
			return false;
		}
		// Determine transactions are supported
		try
		{
			DatabaseMetaData dmd = mConnection.getMetaData();
			mTransactionFlag = dmd.supportsTransactions();
		}
		catch (Exception e)
		{
			mTransactionFlag = false;
		}
		try
		{
			DatabaseMetaData dmd = mConnection.getMetaData();
			mBatchFlag = dmd.supportsBatchUpdates();
		}
		catch (Exception e)
		{
			mBatchFlag = false;
		}
		try
		{
			DatabaseMetaData dmd = mConnection.getMetaData();
			mMRFlag = dmd.supportsMultipleResultSets();
		}
		catch (Exception e)
		{
			mMRFlag = false;
		}
		try
		{
			mCatalog = mConnection.getCatalog();
		}
		catch (Exception e)
		{
			// An empty string marks the catalog as unavailable.
			mCatalog = "";
		}
		System.gc();
		System.runFinalization();
		return true;
	}
	public void logDriverInformation()
	{
		try
		{
			log(resStrings.getString("Using") + " " + _driver.getClass() + resStrings.getString("Version") + " " + _driver.getMajorVersion() + "." + _driver.getMinorVersion());
			if (_driver.jdbcCompliant())
				log(resStrings.getString("Driver_States_that_it"));
			else
				log(resStrings.getString("Driver_States_that_it1"));
		}
		catch (Exception e)
		{
		}
	}
	protected synchronized boolean re_init() throws SQLException
	{
		logEvent(resStrings.getString("Re_Initializing"));
		try
		{
			// Close errors are ignored so the reconnect still goes ahead.
			mConnection.close();
		}
		catch (Exception e)
		{
		}
		return init();
	}
	protected void finalize()
	{
		this.disconnect();
		try
		{
			super.finalize();
		}
		catch (Throwable t)
		{
		}
	}
	/**
	 * Prepares a statement to be used with the
	 * INSERT prepared statement.
	 * @param Table java.lang.String The table to insert the values into.
	 * @param Columns java.lang.String[] The columns to insert values into.
	 */
	public PreparedStatement requestInsertPreparedStatement(String Table, String[] Columns)
	{
		try
		{
			// Table and column names are inserted as given. An empty Columns array fails on index
			// -1, and null is returned. For t with columns {a,b,c}: INSERT INTO t (a,b,c) VALUES
			// (?,?,?).
			StringBuffer sql = new StringBuffer("INSERT INTO " + Table + " (");
			// append columns
			for (int i = 0; i < Columns.length - 1; i++)
			{
				sql.append(Columns[i] + ",");
			}
			sql.append(Columns[Columns.length - 1] + ") VALUES (");
			// append required number of arguments for prepared statement
			for (int i = 0; i < Columns.length - 1; i++)
			{
				sql.append("?,");
			}
			sql.append("?)");
			return mConnection.prepareStatement(sql.toString());
		}
		catch (Throwable t)
		{
			HandleException(t);
			return null;
		}
	}
	/**
	 * Example SQL Statement
	 * INSERT INTO test (id,name,type,blob1,blob2) VALUES (?,?,?,?,?)
	 */
	public int executePreparedUpdateStatement(String preparedStatement, Vector objs, int[] types)
	{
		CQuery = preparedStatement;
		try (PreparedStatement ps = mConnection.prepareStatement(preparedStatement))
		{
			// JDBC parameter indexes start at 1. types needs at least objs.size() entries.
			int p = 1;
			for (int i = 0; i < objs.size(); i++)
			{
				ps.setObject(p++, objs.elementAt(i), types[i]);
			}
			if (_ShowQueries)
				log(resStrings.getString("Executing_Prepared") + CQuery);
			return ps.executeUpdate();
		}
		catch (Exception e)
		{
			HandleException(e);
			return -1;
		}
	}
	/**
	 * Passes the result set back to the <code>ResultSetViewer</code> specified.
	 *
	 * An example of a stored procedure sql statement might look like this.
	 <pre>
	 conn.executeStoredProcedure("{? = call foo(?,?,?)}",
	 new Vector({new Integer(2),new Integer(4),new Double(41.233), new Float(34323.2f)}),
	 new int[]{DatabaseConnection.getTypeforName("NUMERIC"),DatabaseConnection.getTypeforName("NUMERIC"),DatabaseConnection.getTypeforName("DOUBLE"),DatabaseConnection.getTypeforName("FLOAT")},
	 rsv);
	 </pre>
	 */
	public void executeStoredProcedure(String ProcedureName, Vector objs, int[] types, ResultSetModeler viewer)
	{
		CQuery = ProcedureName;
		// closing the statement closes its result set too, once the viewer has read it
		try (CallableStatement cs = mConnection.prepareCall(ProcedureName))
		{
			int p = 1;
			for (int i = 0; i < objs.size(); i++)
			{
				// types needs at least objs.size() entries, and viewer must be non-null.
				cs.setObject(p++, objs.elementAt(i), types[i]);
			}
			if (_ShowQueries)
				log(resStrings.getString("Executing_Stored") + CQuery);
			viewer.ModelData(cs.executeQuery());
		}
		catch (Exception e)
		{
			HandleException(e);
		}
	}
	public Throwable getLastError()
	{
		return lastError;
	}
	public DatabaseMetaData getDatabaseInformation()
	{
		try
		{
			return mConnection.getMetaData();
		}
		catch (Exception e)
		{
			HandleException(e);
			return null;
		}
	}
	public void flushConnectionInfo()
	{
		if (mConnectionInfo != null)
		{
			synchronized (mConnectionInfo)
			{
				mConnectionInfo.clear();
				mConnectionInfo = null;
			}
		}
		System.runFinalization();
	}
	/**
	 * @see java.sql.DatabaseMetaData
	 * @return java.util.Hashtable
	 */
	public Hashtable getConnectionInformation()
	{
		// if already cached so we don't have to go through the meta-data request
		// each time unless specified to flush.
		if (mConnectionInfo == null)
		{
			try
			{
				DatabaseMetaData dmd = mConnection.getMetaData();
				Class c = dmd.getClass();
				Method[] ms = c.getMethods();
				mConnectionInfo = new Hashtable();
				// Only methods without parameters can be invoked with this empty argument array.
				// The others throw, and that one entry is skipped.
				Object p[] = {};
				for (int i = 0; i < ms.length; i++)
				{
					try
					{
						Class cClass = ms[i].getReturnType();
						String n = ms[i].getName();
						// void counts as primitive. Invoking such a method yields null, and its
						// toString throws, so the entry is skipped.
						if (cClass.isPrimitive() || cClass.getName().endsWith("String"))
						{
							// The "get" prefix is dropped, so getURL is stored as "URL". Methods
							// such as isReadOnly keep their full name.
							if (n.startsWith("get"))
								n = n.substring(3);
							Object res = ms[i].invoke(dmd, p);
							mConnectionInfo.put(n, res.toString());
						}
					}
					catch (Exception e)
					{
					}
				}
			}
			catch (Exception e)
			{
				HandleException(e);
			}
		}
		return mConnectionInfo;
	}
	/**
	 * The static settings are applied to each new statement, so a change takes effect on the next
	 * statement created.
	 */
	private synchronized Statement initStatement() throws SQLException
	{
		Statement sqlStatement = null;
		try
		{
			sqlStatement = mConnection.createStatement();
		}
		catch (SQLException sqle)
		{
			// Throw back the exception
			throw (new SQLException("Statement-Exception :: " + sqle.getLocalizedMessage()));
		}
		catch (Exception e)
		{
			log(resStrings.getString("_Error_Could_not1"));
			HandleException(e);
			return null;
		}
		if (sqlStatement != null)
		{
			synchronized (sqlStatement)
			{
				try
				{
					// Zero is passed through, which JDBC treats as no limit. Negative values leave
					// the driver default.
					if (_QueryTimeout >= 0)
					{
						sqlStatement.setQueryTimeout(_QueryTimeout);
					}
				}
				catch (Throwable not_supported)
				{
				}
				try
				{
					// The flag is only applied when true. When false, the driver default is kept.
					if (_UseEscapeProcessing)
					{
						sqlStatement.setEscapeProcessing(_UseEscapeProcessing);
					}
				}
				catch (Throwable not_supported)
				{
				}
				try
				{
					// Zero or negative values leave the driver default, meaning unlimited.
					if (_MaxFieldSize >= 1)
					{
						sqlStatement.setMaxFieldSize(_MaxFieldSize);
					}
				}
				catch (Throwable not_supported)
				{
				}
				try
				{
					if (_MaxRowCount >= 1)
					{
						sqlStatement.setMaxRows(_MaxRowCount);
					}
				}
				catch (Throwable not_supported)
				{
				}
				try
				{
					if (_UseReverseFetch)
					{
						sqlStatement.setFetchDirection(ResultSet.FETCH_REVERSE);
					}
				}
				catch (Throwable not_supported)
				{
				}
			}
		}
		_PropertyChangeFlag = false;
		return sqlStatement;
	}
	private synchronized void finalizeStatement(Statement stmt, boolean cancel)
	{
		synchronized (stmt)
		{
			try
			{
				// Only the error paths ask for a cancel. The normal path just closes the
				// statement.
				if (cancel)
					stmt.cancel();
			}
			catch (Throwable t)
			{
				logEvent(resStrings.getString("_Error_Exception"));
				if (_ShowExceptions)
				{
					log(resStrings.getString("Exception_") .concat(t.toString()));
				}
				if (_ShowStackTraces)
				{
					t.printStackTrace();
				}
				lastError = t;
			}
			try
			{
				stmt.clearBatch();
			}
			catch (Throwable t)
			{
			}
			try
			{
				stmt.clearWarnings();
			}
			catch (Throwable t)
			{
			}
			try
			{
				stmt.close();
			}
			catch (Throwable t)
			{
			}
		}
	}
	public Vector executeQuery(String SQL, ResultSetModeler Viewer) throws SQLException
	{
		Vector Results = new Vector(1, 1);
		// a closed connection is opened again before the statement is made on it
		if (this.mConnection != null && this.mConnection.isClosed())
		{
			this.re_init();
		}
		Statement sqlStatement = initStatement();
		if (sqlStatement == null)
		{
			return null;
		}
		try
		{
			CQuery = SQL;
			if (_ShowQueries)
				log(resStrings.getString("Executing_Query_") + SQL);
			try
			{
				mConnection.clearWarnings();
			}
			catch (Throwable t)
			{
			}
			boolean result = sqlStatement.execute(SQL);
			// -1 when the result is a result set or there are no more results
			int rowsAffected = sqlStatement.getUpdateCount();
			while (true)
			{
				if (result)
				{
					ResultSet rs = sqlStatement.getResultSet();
					// Results gets one entry per result set passed to the viewer. It stays empty
					// when Viewer is null.
					if (Viewer != null)
					{
						Results.addElement(Viewer.ModelData(rs));
					}
					try
					{
						rs.close();
					}
					catch (SQLException sqle)
					{
					}
				}
				if (rowsAffected >= 0)
					log(rowsAffected + resStrings.getString("Row_s_Affected_"));
				// Without multiple result set support, only the first result is processed.
				if (!mMRFlag)
				{
					rowsAffected = -1;
					result = false;
					break;
				}
				result = sqlStatement.getMoreResults();
				try
				{
					rowsAffected = sqlStatement.getUpdateCount();
				}
				catch (Throwable t)
				{
					rowsAffected = -1;
				}
				if (!(result || rowsAffected != -1))
				{
					break;
				}
			}
		}
		catch (SQLException sqle)
		{
			// false suppresses the request log line. The statement is closed before the exception
			// is rethrown.
			HandleSQLException(sqle, false);
			finalizeStatement(sqlStatement, true);
			throw sqle;
		}
		catch (Exception e)
		{
			HandleException(e);
			// Make the statement close
			finalizeStatement(sqlStatement, true);
			Results.addElement(Viewer.ModelData(null));
		}
		finalizeStatement(sqlStatement, false);
		return Results;
	}
	public static final void logEvent(String msg)
	{
		// Event messages are only printed in verbose mode.
		if (_ShowExceptions)
			log(msg);
	}
	public static final void log(String msg)
	{
		System.out.println(msg);
	}
	public final synchronized boolean isClosed()
	{
		try
		{
			return mConnection.isClosed();
		}
		catch (Exception e)
		{
			return true;
		}
	}
	public synchronized int executeUpdate(String SQLStatement) throws SQLException
	{
		if (_ShowQueries)
		{
			if (Thread.currentThread() instanceof BatchRunner)
			{
				BatchRunner br = (BatchRunner) Thread.currentThread();
				log(resStrings.getString("Executing_Update_") + "(" + br.getBatchID() + ") " + SQLStatement);
			}
			else
				log(resStrings.getString("Executing_Update_") + SQLStatement);
		}
		CQuery = SQLStatement;
		try (Statement sqlStatement = initStatement())
		{
			return sqlStatement.executeUpdate(SQLStatement);
		}
		catch (Exception e)
		{
			HandleException(e);
			if (e instanceof SQLException)
				throw (SQLException) e;
			else
				return -1;
		}
	}
	private synchronized void HandleSQLException(SQLException se)
	{
		HandleSQLException(se, true);
	}
	/**
	 * Handles all database SQLExceptions.
	 * It will execute based on the current properties in place
	 * for the class. If you want the error echoed, set it with
	 * <br><code>DatabaseConnection.setVerboseOn</code>
	 */
	private synchronized void HandleSQLException(SQLException se, boolean logRequest)
	{
		// Only the one-argument overload passes true.
		if (logRequest)
			logEvent(se.toString().concat(resStrings.getString("Cancelling_Request_") + CQuery + resStrings.getString("KEY1")));
		lastError = se;
		if (_ShowStackTraces)
			se.printStackTrace();
	}
	/**
	 * This sets the default number of rows that may be returned by a query.
	 * The default is 0, which means unlimited rows.
	 */
	public static void setMaxRowCount(int count)
	{
		_MaxRowCount = count;
		_PropertyChangeFlag = true;
	}
	/**
	 * This sets the maximum number of bytes that may be returned for column
	 * values. The default is 0, which means unlimited.
	 */
	public static void setMaxFieldSize(int fieldsize)
	{
		_MaxFieldSize = fieldsize;
		_PropertyChangeFlag = true;
	}
	/**
	 * This sets the classLoader to use when loading driver classes.
	 * The default is the class loader that loaded this class.
	 */
	public static void setDriverClassLoader(ClassLoader loader)
	{
		_DriverLoader = loader;
	}
	/**
	 * Sets the maximum time the driver will wait for a connection.
	 */
	public static void setLoginTimeout(int timeout)
	{
		DriverManager.setLoginTimeout(timeout);
	}
	/**
	 * Sets the maximum time each statment will have to execute the SQL.
	 * The default is 30 seconds.
	 */
	public static void setQueryTimeout(int timeout)
	{
		// A negative value stops the timeout from being set on new statements.
		_QueryTimeout = timeout;
		_PropertyChangeFlag = true;
	}
	public static void setVerboseOn(boolean f)
	{
		_ShowExceptions = f;
		_PropertyChangeFlag = true;
	}
	public static void setDebugOn(boolean f)
	{
		_ShowStackTraces = f;
		_PropertyChangeFlag = true;
	}
	public static void setQueryEchoOn(boolean f)
	{
		_ShowQueries = f;
		_PropertyChangeFlag = true;
	}
	public static void setAutoReconnect(boolean f)
	{
		_EnableAutoReconnect = f;
		_PropertyChangeFlag = true;
	}
	public static void setEscapeProcessingOn(boolean f)
	{
		_UseEscapeProcessing = f;
		_PropertyChangeFlag = true;
	}
	/**
	 * This sets the Fetch mode of the resultset to reverse. The default is forward.
	 */
	public static void setFetchMode(boolean f)
	{
		_UseReverseFetch = f;
		_PropertyChangeFlag = true;
	}
	public static int getMaxRowCount()
	{
		return _MaxRowCount;
	}
	public static int getMaxFieldSize()
	{
		return _MaxFieldSize;
	}
	public static int getLoginTimeout()
	{
		return DriverManager.getLoginTimeout();
	}
	public static int getQueryTimeout()
	{
		return _QueryTimeout;
	}
	public static boolean getVerboseOn()
	{
		return _ShowExceptions;
	}
	public static boolean getDebugOn()
	{
		return _ShowStackTraces;
	}
	public static boolean getQueryEchoOn()
	{
		return _ShowQueries;
	}
	public static boolean getAutoReconnect()
	{
		return _EnableAutoReconnect;
	}
	public static boolean getEscapeProcessingOn()
	{
		return _UseEscapeProcessing;
	}
	/**
	 * Returns whether the Fetch mode of the resultset is reverse.
	 */
	public static boolean getFetchMode(boolean f)
	{
		return _UseReverseFetch;
	}
	public Object[] getAvailableCatalogs()
	{
		try
		{
			ResultSet rs = getDatabaseInformation().getCatalogs();
			return getSingleColumn(rs, "TABLE_CAT").toArray();
		}
		catch (Throwable t)
		{
			HandleException(t);
			return null;
		}
	}
	public Object[] getAvailableTables()
	{
		try
		{
			return getAvailableTables(getCatalog());
		}
		catch (Throwable t)
		{
			HandleException(t);
			return null;
		}
	}
	public Object[] getAvailableTables(String catalog)
	{
		try
		{
			ResultSet rs = getDatabaseInformation()
									.getTables(
									catalog,
									null,
									null,
									new String[] { "TABLE" });
			return getSingleColumn(rs, "TABLE_NAME").toArray();
		}
		catch (Throwable t)
		{
			HandleException(t);
			return null;
		}
	}
	private synchronized void HandleException(Throwable e)
	{
		lastError = e;
		// With auto-reconnect on, an IOException triggers a reconnect instead of being logged.
		if (e instanceof IOException && _EnableAutoReconnect)
		{
			try
			{
				re_init();
			}
			catch (SQLException sqle)
			{
				HandleSQLException(sqle);
			}
		}
		else if (e instanceof SQLException)
		{
			HandleSQLException((SQLException) e);
		}
		else
		{
			// CQuery holds the last statement text set by the execute methods, so it may belong to
			// an earlier call.
			if ((CQuery != null))
			{
				logEvent(resStrings.getString("Exception_Occurred").concat(CQuery).concat(resStrings.getString("KEY1")));
			}
			if (_ShowExceptions)
				log(resStrings.getString("Exception_") .concat(e.toString()));
			if (_ShowStackTraces)
				e.printStackTrace();
		}
	}
	public static int getTypeforName(String name)
	{
		try
		{
			Class typesCls = Types.class;
			Field f = typesCls.getField(name);
			// Looks up a public constant of java.sql.Types by exact, case-sensitive name, so
			// "INTEGER" gives Types.INTEGER.
			return f.getInt(null);
		}
		catch (Exception e)
		{
			// Unknown names fall back to VARCHAR.
			return Types.VARCHAR;
		}
	}
	/**
	 * The equals method.  Overriden to check url.  If url is equal
	 * then it regards itself as equal to the object.
	 */
	public boolean equals(Object o)
	{
		if (o instanceof DatabaseConnection && o != null)
		{
			DatabaseConnection local = (DatabaseConnection) o;
			// Two connections are equal when their URLs match ignoring case, regardless of user or
			// catalog.
			return local._url.equalsIgnoreCase(this._url);
		}
		return false;
	}
	/**
	 * Lists the names of the fields of the Types class.
	 */
	public static String[] getSQLTypes()
	{
		Vector list = new Vector();
		try
		{
			Class typesCls = Types.class;
			// The order of names follows getFields, which Java does not specify.
			Field f[] = typesCls.getFields();
			for (int i = 0; i < f.length; i++)
			{
				try
				{
					list.add(f[i].getName());
				}
				catch (Exception ignored)
				{
				}
			}
		}
		catch (Exception ee)
		{
		}
		return (String[])list.toArray(new String[0]);
	}
	public boolean SupportsTransActions()
	{
		return mTransactionFlag;
	}
	public synchronized void doCommit()
	{
		performCommit();
	}
	public synchronized void doRollBack()
	{
		performRollBack();
	}
	public SQLWarning getStatementWarnings()
	{
		try
		{
			return statement.getWarnings();
		}
		catch (Exception NoWarnings)
		{
			return null;
		}
	}
	/**
	 * Queries the current state of connection
	 * @return true if connection is good and false if something's wrong with the connection
	 */
	public final synchronized boolean getConnectionState()
	{
		try
		{
			// Any exception, including a connection not yet opened by init, reports false.
			return !(mConnection.isClosed());
		}
		catch (Exception errInState)
		{
		}
		return false;
	}
	/**
	 * The statement the getQueryResult(s) calls share; made anew when a setting changed since.
	 */
	private synchronized Statement sharedStatement() throws SQLException
	{
		if (statement == null || _PropertyChangeFlag || statement.isClosed())
		{
			statement = initStatement();
		}
		return statement;
	}
	public Vector getQueryResults(String Query, ResultSetModeler Modeler)
	{
		Vector out = new Vector(1, 1);
		try
		{
			CQuery = new String(Query);
			if (mConnection.isClosed() == true)
			{
				re_init();
			}
			Statement statement = sharedStatement();
			try
			{
				statement.setQueryTimeout(_QueryTimeout);
				statement.clearWarnings();
			}
			catch (Exception e)
			{
				statement.clearWarnings();
			}
			if (_ShowQueries)
				log("Executing Query :: " + Query);
			boolean hasResultSet = statement.execute(Query);
			int currCount = statement.getUpdateCount();
			do
			{
				if (hasResultSet == true)
				{
					ResultSet rs = statement.getResultSet();
					out.addElement(Modeler.ModelData(rs));
					rs.close();
				}
				else if (currCount >= 0)
				{
					log(currCount + " Row(s) Affected.");
				}
				hasResultSet = statement.getMoreResults();
				// A null is appended after every result, so a single result set gives [model, null].
				out.addElement(null);
				currCount = statement.getUpdateCount();
			}
			while (hasResultSet == true && currCount != -1);
		}
		catch (Exception e)
		{
			HandleException(e);
			// On failure the caller still gets one element, so ModelData must accept a null ResultSet.
			out.addElement(Modeler.ModelData(null));
		}
		return out;
	}
	public ResultSet getQueryResult(String Query)
	{
		try
		{
			CQuery = new String(Query);
			if (mConnection.isClosed() == true)
			{
				re_init();
			}
			Statement statement = sharedStatement();
			try
			{
				statement.setQueryTimeout(_QueryTimeout);
			}
			catch (Exception ignored)
			{
			}
			if (_ShowQueries)
				log("Executing Query :: " + Query);
			// The ResultSet belongs to the shared Statement. Per JDBC, the next query run on it
			// closes it.
			return statement.executeQuery(Query);
		}
		catch (Exception e)
		{
			HandleException(e);
		}
		return null;
	}
	public static final synchronized void init(SQLConf baseConfig)
	{
		// These defaults apply when a key is absent. Logging of queries and verbose output default to
		// true here, unlike the field initialisers.
		setQueryTimeout(baseConfig.getIntProperty("JDBC.Time-Out", 30));
		setLoginTimeout(baseConfig.getIntProperty("JDBC.Login-Time-Out", 30));
		setAutoReconnect(baseConfig.getBooleanProperty("JDBC.Auto-Connect", false));
		setDebugOn(baseConfig.getBooleanProperty("JDBC.Debug-Mode", false));
		setQueryEchoOn(baseConfig.getBooleanProperty("JDBC.Log-Queries", true));
		setVerboseOn(baseConfig.getBooleanProperty("JDBC.Verbose", true));
		setDriverClassLoader(baseConfig.getXtraClassLoader());
	}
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
	public static Vector getSingleColumn(ResultSet Ins, int ColumnRef)
	{
		Vector out = new Vector();
		try
		{
			// Reads every remaining row and closes the ResultSet. On an error, the rows read so far are
			// returned.
			while (Ins.next())
			{
				out.addElement(Ins.getString(ColumnRef));
			}
			Ins.close();
		}
		catch (Exception e)
		{
			System.out.println(e);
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
	public static Vector getSingleColumn(ResultSet Ins, String ColumnName)
	{
		Vector out = new Vector();
		try
		{
			while (Ins.next())
			{
				out.addElement(Ins.getString(ColumnName));
			}
			Ins.close();
		}
		catch (Exception e)
		{
			System.out.println(e);
		}
		return out;
	}
	public static Vector getSingleColumn(ResultSet Ins)
	{
		// Defaults to the first column, since column indexes start at 1.
		return getSingleColumn(Ins, 1);
	}
	private abstract class JDBC_BLOB implements Blob
	{
		File file;

		InputStream is;

		public JDBC_BLOB(File f)
		{
			file = f;
			try
			{
				is = new FileInputStream(file);
			}
			catch (Throwable t)
			{
			}
		}
		/**
		 * This is the number of bytes still readable from the stream, not the file size.
		 */
		public long length() throws SQLException
		{
			try
			{
				return is.available();
			}
			catch (Throwable t)
			{
				return 0;
			}
		}
		public byte[] getBytes(
			long pos,
			int length)
			throws SQLException
		{
			byte[] buff = new byte[length];
			try
			{
				is.reset();
				is.skip(pos);
				is.read(buff, 0, length);
			}
			catch (Throwable t)
			{
			}
			return buff;
		}
		public InputStream getBinaryStream()
			throws SQLException
		{
			return is;
		}
		public long position(byte[] pattern, long start) throws SQLException
		{
			try
			{
				is.reset();
				is.skip(start);
			}
			catch (Throwable t)
			{
			}
			return start;
		}
		public long position(
			Blob pattern,
			long start)
			throws SQLException
		{
			return position(pattern.getBytes(0, (int) pattern.length()), start);
		}
	}
}
