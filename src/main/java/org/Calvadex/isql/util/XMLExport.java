/*
 * Writes an XML description of one table to a PrintWriter, using JDBC DatabaseMetaData. A
 * Data-Source root wraps a Database element with the connection URL, user and driver class, then a
 * Table element with type, schema and name, then one empty Column element per column. The
 * constructor captures the metadata, driver and current catalog once. export then writes the
 * pieces in a fixed order and closes Table and Database itself.
 */
package org.Calvadex.isql.util;

import java.io.PrintWriter;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.ResultSet;

import org.Calvadex.lib.sql.DatabaseConnection;
import org.Calvadex.lib.sql.SQLDatabase;

// Class generates a data dictionary XML document.

public class XMLExport
{
	/* Constants */
	private static final String  XML_HEADER   = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\" standalone=\"yes\"?>";
	private static final String  DATA_SOURCE  = "Data-Source";

	/* property variables */
	private DatabaseMetaData  databaseInfo;
	private Driver            driver;
	String		Tableid;
	String		Catalog;

	public XMLExport(String theid, DatabaseConnection infoSource) throws Exception
	{
		// Used as the table name pattern for getTables and getColumns, so the JDBC wildcards % and
		// _ in it can match more than one table.
		Tableid		= new String(theid);
		databaseInfo = infoSource.getDatabaseInformation();
		driver       = infoSource.getDriverClass();
		// The connection's current catalog narrows both lookups; under JDBC, a null catalog means
		// the catalog is not used to narrow them.
		Catalog	 = databaseInfo.getConnection().getCatalog();
	}

	/**
	 * A failing metadata query is printed and thrown on, so the caller knows the output is cut.
	 */
	public synchronized void export(PrintWriter out) throws Exception
	{
		try
		{
			out.println( XML_HEADER );
			out.println( openTag( DATA_SOURCE ));

			writeDatabase(out);
			writeTable(out);
			writeColumns(out);

			out.println( "  </Table>" );
			out.println( " </Database>" );
			out.println( closeTag(DATA_SOURCE));
		}
		catch (Exception e)
		{
			System.out.println(e);
			e.printStackTrace();
			throw e;
		}
	}

	private String openTag(String tagName)
	{
		return "<"+tagName+">";
	}

	private String closeTag(String tagName)
	{
		return "</"+tagName+">";
	}

	private void writeColumns( PrintWriter writer ) throws Exception
	{
		// The schema pattern % matches every schema, so same-named tables in several schemas all
		// add columns.
		try (ResultSet columns = databaseInfo.getColumns( Catalog, "%", Tableid,"%")) {
		while (columns.next()) 
		{
			writer.print( "   <Column" );

				writer.print( " name=\"" + columns.getString( "COLUMN_NAME" ) +  "\"" );
				writer.print( " type=\"" + columns.getString( "TYPE_NAME" ) +  "\"" );
				writer.print( " size=\"" + columns.getString( "COLUMN_SIZE" ) +  "\"" );
				writer.println( " default=\"" + SQLDatabase.escape(columns.getString( "COLUMN_DEF" )) +  "\"/>" );
		}
		}
	}

	private void writeTable(PrintWriter writer) throws Exception
	{
		try (ResultSet tables = databaseInfo.getTables( Catalog, "%", Tableid,null )) {
		// When no table matches, next returns false, the getString calls below throw, and export
		// rethrows the exception.
		tables.next(); //only the first matching table is used
		writer.print( "  <Table" );

			writer.print( " type=\"" + tables.getString( "TABLE_TYPE" ) + "\"" );
			writer.print( " schema=\"" + tables.getString( "TABLE_SCHEM" ) + "\">" );

		// The table name is written as text inside the Table element, which export closes after
		// the columns.
		writer.println( tables.getString("TABLE_NAME")	);
		}
	}

	private void writeDatabase(PrintWriter    writer)  throws Exception
	{
		writer.print( " <Database" );

			writer.print( " jdbc_url=\"" + databaseInfo.getURL()+ "\"" );
			writer.print( " jdbc_uid=\"" + databaseInfo.getUserName() + "\"" );
			// The password attribute is always written empty.
			writer.print( " jdbc_pass=\"\"" );
			// Printing a Class yields "class" followed by the fully qualified name of the driver's
			// class.
			writer.print( " jdbc_drv=\"" + driver.getClass() + "\">" );

		writer.println();
	}
}
