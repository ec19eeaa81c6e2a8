/*
 * Turns a JDBC ResultSet into whatever object an implementation builds from it.
 */
package org.Calvadex.lib.sql;

import java.sql.ResultSet;

public interface ResultSetModeler {
	
	public Object ModelData(ResultSet rslt);

}
