/*
 * Answers JDBC metadata questions about an ODBC data source by passing them to PicoDbApi. Single
 * values go through info, yes and number. Each of these first has the PicoConnection validate
 * itself, then calls SQLGetInfo on the connection's ODBC handle and turns the reply into a String,
 * boolean or int. Catalog listings go through rows, which allocates a new OdbcStatement for each
 * call and runs one ODBC catalog function on it. It then hands that statement to a PicoResultSet,
 * which owns it from then on. Besides the API and the connection, no state is kept, so every call
 * goes to the driver again and nothing is cached.
 */
package IT.gallaza.jdbc;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;

/**
 * What the data source tells of itself: names, versions and abilities through SQLGetInfo, and
 * its tables, columns, keys, indexes, types and privileges through the ODBC catalog functions,
 * each as a ResultSet on a statement handle of its own.
 */
public class PicoDatabaseMetaData implements java.sql.DatabaseMetaData {
	/**
	 * Its charSet decides how names and patterns are encoded for the catalog functions and how
	 * SQLGetInfo text is decoded.
	 */
	protected PicoDbApi		odbcApi;
	/**
	 * Supplies the ODBC connection handle (getHDBC), the validateConnection check made before each
	 * driver call, the URL and the driver versions; getConnection returns it unchanged.
	 */
	protected PicoConnection	myConnection;

	/** A catalog function called on a new statement handle. */
	protected interface CatalogCall {
		/**
		 * Implemented by the lambdas of the catalog methods. In rows, an SQLWarning thrown from
		 * here counts as success, and any other SQLException counts as failure.
		 */
		void call(OdbcStatement hStmt) throws SQLException;
	}
/**
 * Makes no driver call, so a closed connection is only noticed when a metadata method runs.
 */
public PicoDatabaseMetaData(PicoDbApi odbcApi, PicoConnection conn) {
	this.odbcApi = odbcApi;
	myConnection = conn;
}
/**
 * Runs a catalog function on a handle of its own and gives its rows; the handle is freed when
 * the ResultSet is closed, or at once when the call fails.
 */
protected ResultSet rows(CatalogCall call) throws SQLException {
	// Runs before any allocation, so if it throws there is no statement handle to free.
	myConnection.validateConnection();
	// A new handle for each call keeps every catalog ResultSet separate from the others and from
	// the connection's own statements.
	OdbcStatement hStmt = new OdbcStatement(odbcApi, myConnection.getHDBC());
	try {
		// PicoDbApi.check throws an SQLWarning for SQL_SUCCESS_WITH_INFO, and the result rows are
		// still there. That catch must come before the SQLException one, because SQLWarning is a
		// subclass and Java rejects a subclass catch that follows its superclass. The warning
		// itself is dropped.
		call.call(hStmt);
	} catch (SQLWarning w) {
		// the rows are there all the same
	} catch (SQLException e) {
		// The handle is freed only on the failing path. On success, ownership passes to the
		// PicoResultSet, and freeing it here would leave the result set reading a dropped handle.
		odbcApi.SQLFreeStmt(hStmt, PicoDbApi.SQL_DROP);
		throw e;
	}
	// The handle goes to the result set together with true; the method comment says that closing
	// the ResultSet frees the handle.
	return new PicoResultSet(null, odbcApi, hStmt, true);
}
/**
 * SQLGetInfoString reads into a 1024-byte buffer and decodes at most 1023 bytes with the API's
 * charSet, so a longer answer comes back cut. The int code is narrowed to short, and every code
 * used in this class fits.
 */
protected String info(int infoType) throws SQLException {
	myConnection.validateConnection();
	return odbcApi.SQLGetInfoString(myConnection.getHDBC(), (short) infoType);
}
/** A "Y" or "N" answer of SQLGetInfo. */
protected boolean yes(int infoType) throws SQLException {
	// The comparison is exact, so "N", an empty reply or a lowercase "y" all read as false. decode
	// always builds a String, so there is no null to guard against.
	return info(infoType).equals("Y");
}
/**
 * size picks how the zeroed 8-byte buffer is read: 2 reads an unsigned 16-bit value, anything else
 * a 32-bit int. Each caller must pass the width its info type really has.
 */
protected int number(int infoType, int size) throws SQLException {
	myConnection.validateConnection();
	return odbcApi.SQLGetInfoInt(myConnection.getHDBC(), (short) infoType, size);
}
public ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types) throws SQLException {
	// JDBC gives the table types as an array, ODBC as one comma-separated string, so
	// {"TABLE","VIEW"} becomes "TABLE,VIEW". A null array stays null, which encode keeps null and
	// length turns into 0.
	String typeList = types == null ? null : String.join(",", types);
	return rows(h -> odbcApi.SQLTables(h, catalog, schemaPattern, tableNamePattern, typeList));
}
public ResultSet getCatalogs() throws SQLException {
	// Catalog "%" with an empty schema, table and type list is the ODBC form that lists catalogs
	// only. getSchemas and getTableTypes use the same form with "%" moved to their own position.
	return rows(h -> odbcApi.SQLTables(h, "%", "", "", ""));	// SQL_ALL_CATALOGS
}
public ResultSet getSchemas() throws SQLException {
	// Lists schemas only, using the same special form as getCatalogs.
	return rows(h -> odbcApi.SQLTables(h, "", "%", "", ""));	// SQL_ALL_SCHEMAS
}
public ResultSet getTableTypes() throws SQLException {
	// Lists the table types only, using the same special form as getCatalogs.
	return rows(h -> odbcApi.SQLTables(h, "", "", "", "%"));	// SQL_ALL_TABLE_TYPES
}
public ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException {
	// All four arguments go to SQLColumns as given, so the patterns keep their ODBC wildcard
	// meaning and null stays a null pointer.
	return rows(h -> odbcApi.SQLColumns(h, catalog, schemaPattern, tableNamePattern, columnNamePattern));
}
public ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException {
	// Names the one table whose key columns are wanted; the arguments are not patterns.
	return rows(h -> odbcApi.SQLPrimaryKeys(h, catalog, schema, table));
}
public ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate) throws SQLException {
	// The two booleans are translated to ODBC's numeric flags inside PicoDbApi.SQLStatistics.
	return rows(h -> odbcApi.SQLStatistics(h, catalog, schema, table, unique, approximate));
}
public ResultSet getImportedKeys(String catalog, String schema, String table) throws SQLException {
	// Only the foreign-key side is filled in. The rows are therefore the keys of this table that
	// refer to other tables' primary keys.
	return rows(h -> odbcApi.SQLForeignKeys(h, null, null, null, catalog, schema, table));
}
public ResultSet getExportedKeys(String catalog, String schema, String table) throws SQLException {
	// Only the primary-key side is filled in. The rows are therefore the foreign keys of other
	// tables that refer to this table's key.
	return rows(h -> odbcApi.SQLForeignKeys(h, catalog, schema, table, null, null, null));
}
public ResultSet getCrossReference(String primaryCatalog, String primarySchema, String primaryTable, String foreignCatalog, String foreignSchema, String foreignTable) throws SQLException {
	// Both sides are given, so only the links from the named primary table to the named foreign
	// table come back.
	return rows(h -> odbcApi.SQLForeignKeys(h, primaryCatalog, primarySchema, primaryTable, foreignCatalog, foreignSchema, foreignTable));
}
public ResultSet getVersionColumns(String catalog, String schema, String table) throws SQLException {
	// Scope and nullability are fixed here, while getBestRowIdentifier passes the caller's values.
	// The identifier type is what separates the two calls.
	return rows(h -> odbcApi.SQLSpecialColumns(h, (short) 2, catalog, schema, table, (short) 0, (short) 1));	// SQL_ROWVER
}
public ResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nullable) throws SQLException {
	// scope is narrowed to short and passed through unchanged; nullable becomes 1 for true and 0
	// for false.
	return rows(h -> odbcApi.SQLSpecialColumns(h, (short) 1, catalog, schema, table, (short) scope, (short) (nullable ? 1 : 0)));	// SQL_BEST_ROWID
}
public ResultSet getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern) throws SQLException {
	// Passed as patterns, like getTables, with null left as a null pointer.
	return rows(h -> odbcApi.SQLTablePrivileges(h, catalog, schemaPattern, tableNamePattern));
}
public ResultSet getTypeInfo() throws SQLException {
	// Gives one row per type the data source knows.
	return rows(h -> odbcApi.SQLGetTypeInfo(h, (short) 0));	// SQL_ALL_TYPES
}
public Connection getConnection() throws SQLException {
	return myConnection;
}
public String getURL() throws SQLException {
	// Answered by the connection, not by ODBC.
	return myConnection.getURL();
}
public String getUserName() throws SQLException {
	return info(47);	// SQL_USER_NAME
}
public String getDriverName() throws SQLException {
	// Asks the ODBC driver itself. getDriverMajorVersion and getDriverMinorVersion instead answer
	// for this JDBC driver.
	return info(6);	// SQL_DRIVER_NAME
}
public String getDriverVersion() throws SQLException {
	return info(7);	// SQL_DRIVER_VER
}
public int getDriverMajorVersion() {
	// Comes from the JDBC driver object, not from ODBC, so it can differ from the text of
	// getDriverVersion.
	return myConnection.myDriver.getMajorVersion();
}
public int getDriverMinorVersion() {
	return myConnection.myDriver.getMinorVersion();
}
public String getDatabaseProductName() throws SQLException {
	return info(17);	// SQL_DBMS_NAME
}
public String getDatabaseProductVersion() throws SQLException {
	return info(18);	// SQL_DBMS_VER
}
public boolean isReadOnly() throws SQLException {
	return yes(25);	// SQL_DATA_SOURCE_READ_ONLY
}
public String getIdentifierQuoteString() throws SQLException {
	return info(29);	// SQL_IDENTIFIER_QUOTE_CHAR
}
public String getCatalogTerm() throws SQLException {
	return info(42);	// SQL_CATALOG_TERM
}
public String getSchemaTerm() throws SQLException {
	return info(39);	// SQL_SCHEMA_TERM
}
public String getProcedureTerm() throws SQLException {
	return info(40);	// SQL_PROCEDURE_TERM
}
public String getCatalogSeparator() throws SQLException {
	return info(41);	// SQL_CATALOG_NAME_SEPARATOR
}
public String getSearchStringEscape() throws SQLException {
	return info(14);	// SQL_SEARCH_PATTERN_ESCAPE
}
public String getExtraNameCharacters() throws SQLException {
	return info(94);	// SQL_SPECIAL_CHARACTERS
}
public String getSQLKeywords() throws SQLException {
	return info(89);	// SQL_KEYWORDS
}
public boolean allTablesAreSelectable() throws SQLException {
	return yes(19);	// SQL_ACCESSIBLE_TABLES
}
public boolean allProceduresAreCallable() throws SQLException {
	return yes(20);	// SQL_ACCESSIBLE_PROCEDURES
}
public boolean supportsStoredProcedures() throws SQLException {
	return yes(21);	// SQL_PROCEDURES
}
public boolean supportsMultipleResultSets() throws SQLException {
	return yes(36);	// SQL_MULT_RESULT_SETS
}
public boolean supportsOuterJoins() throws SQLException {
	return yes(38);	// SQL_OUTER_JOINS
}
public boolean supportsColumnAliasing() throws SQLException {
	return yes(87);	// SQL_COLUMN_ALIAS
}
public boolean supportsLikeEscapeClause() throws SQLException {
	return yes(113);	// SQL_LIKE_ESCAPE_CLAUSE
}
public boolean supportsExpressionsInOrderBy() throws SQLException {
	return yes(27);	// SQL_EXPR_IN_ORDERBY
}
public boolean supportsOrderByUnrelated() throws SQLException {
	// Inverted: "Y" means ORDER BY columns must appear in the select list. Ordering by unrelated
	// columns is therefore reported as supported only when the reply is not "Y".
	return !yes(90);	// SQL_ORDER_BY_COLUMNS_IN_SELECT
}
public boolean supportsTransactions() throws SQLException {
	// The value is read as 2 unsigned bytes, and any nonzero capability level counts as
	// transaction support.
	return number(46, 2) != 0;	// SQL_TXN_CAPABLE != SQL_TC_NONE
}
/**
 * The ODBC isolation bits (1, 2, 4, 8) equal the JDBC TRANSACTION_* levels.
 */
public boolean supportsTransactionIsolationLevel(int level) throws SQLException {
	// TRANSACTION_NONE (0) has no bit to test, so it is supported exactly when transactions are
	// not. Other levels are masked against the 4-byte option bits. For a mask of 10 (bits 2 and 8)
	// and TRANSACTION_READ_COMMITTED (2), 10 & 2 = 2 gives true. TRANSACTION_READ_UNCOMMITTED (1)
	// gives 10 & 1 = 0, so false. A level of several bits, such as 3, is true if any one of them
	// is set.
	return level == Connection.TRANSACTION_NONE ? !supportsTransactions() : (number(72, 4) & level) != 0;	// SQL_TXN_ISOLATION_OPTION
}
public int getDefaultTransactionIsolation() throws SQLException {
	// No conversion is done; this relies on the same bit-for-level equality as
	// supportsTransactionIsolationLevel.
	return number(26, 4);	// SQL_DEFAULT_TXN_ISOLATION
}
/**
 * Batches run statement by statement (PicoStatement.executeBatch).
 */
public boolean supportsBatchUpdates() throws SQLException {
	return true;
}
public boolean supportsMixedCaseIdentifiers() throws SQLException {
	// The four identifier-case methods read the same info type and each compares it with a
	// different value (3, 1, 2, 4). At most one of them is true, and all four are false for any
	// other reply.
	return number(28, 2) == 3;	// SQL_IDENTIFIER_CASE == SQL_IC_SENSITIVE
}
public boolean storesUpperCaseIdentifiers() throws SQLException {
	return number(28, 2) == 1;	// SQL_IC_UPPER
}
public boolean storesLowerCaseIdentifiers() throws SQLException {
	return number(28, 2) == 2;	// SQL_IC_LOWER
}
public boolean storesMixedCaseIdentifiers() throws SQLException {
	return number(28, 2) == 4;	// SQL_IC_MIXED
}
public int getMaxColumnNameLength() throws SQLException {
	// Read as 16 unsigned bits. A 0 is passed through, which JDBC reads as no known limit.
	return number(30, 2);	// SQL_MAX_COLUMN_NAME_LEN
}
public int getMaxTableNameLength() throws SQLException {
	return number(35, 2);	// SQL_MAX_TABLE_NAME_LEN
}
public int getJDBCMajorVersion() {
	// These are fixed values, reporting JDBC 4.2 whatever the ODBC driver is.
	return 4;
}
public int getJDBCMinorVersion() {
	return 2;
}
public boolean isWrapperFor(Class iface) throws SQLException {
	// Class is raw, so any Class object is accepted. The answer is true only when this object is
	// an instance of it, since nothing is wrapped.
	return iface.isInstance(this);
}
public Object unwrap(Class iface) throws SQLException {
	// Returns this object itself when it is an instance of iface, and throws SQLException
	// otherwise.
	return PicoDbApi.unwrap(this, iface);
}
public java.sql.ResultSet getAttributes(String catalog, String schemaPattern, String typeNamePattern, String attributeNamePattern) {
	throw new java.lang.UnsupportedOperationException();
}
public java.sql.ResultSet getSchemas(String catalog, String schemaPattern) {
	throw new java.lang.UnsupportedOperationException();
}
public boolean nullsAreSortedHigh() {
	throw new java.lang.UnsupportedOperationException();
}
public boolean nullsAreSortedLow() {
	throw new java.lang.UnsupportedOperationException();
}
public boolean nullsAreSortedAtStart() {
	throw new java.lang.UnsupportedOperationException();
}
public boolean nullsAreSortedAtEnd() {
	throw new java.lang.UnsupportedOperationException();
}
public boolean usesLocalFiles() {
	throw new java.lang.UnsupportedOperationException();
}
public boolean usesLocalFilePerTable() {
	throw new java.lang.UnsupportedOperationException();
}
public boolean supportsMixedCaseQuotedIdentifiers() {
	throw new java.lang.UnsupportedOperationException();
}
public boolean storesUpperCaseQuotedIdentifiers() {
	throw new java.lang.UnsupportedOperationException();
}
public boolean storesLowerCaseQuotedIdentifiers() {
	throw new java.lang.UnsupportedOperationException();
}
public boolean storesMixedCaseQuotedIdentifiers() {
	throw new java.lang.UnsupportedOperationException();
}
public String getNumericFunctions() {
	throw new java.lang.UnsupportedOperationException();
}
public String getStringFunctions() {
	throw new java.lang.UnsupportedOperationException();
}
public String getSystemFunctions() {
	throw new java.lang.UnsupportedOperationException();
}
public String getTimeDateFunctions() {
	throw new java.lang.UnsupportedOperationException();
}
public boolean supportsAlterTableWithAddColumn() {
	throw new java.lang.UnsupportedOperationException();
}
public boolean supportsAlterTableWithDropColumn() {
	throw new java.lang.UnsupportedOperationException();
}
public boolean nullPlusNonNullIsNull() {
	throw new java.lang.UnsupportedOperationException();
}
public boolean supportsConvert(int fromType, int toType) {
	throw new java.lang.UnsupportedOperationException();
}
public boolean supportsConvert() {
	throw new java.lang.UnsupportedOperationException();
}
public boolean supportsTableCorrelationNames() {
	throw new java.lang.UnsupportedOperationException();
}
public boolean supportsDifferentTableCorrelationNames() {
	throw new java.lang.UnsupportedOperationException();
}
public boolean supportsGroupBy() {
	throw new java.lang.UnsupportedOperationException();
}
public boolean supportsGroupByUnrelated() {
	throw new java.lang.UnsupportedOperationException();
}
public boolean supportsGroupByBeyondSelect() {
	throw new java.lang.UnsupportedOperationException();
}
public boolean supportsMultipleTransactions() {
	throw new java.lang.UnsupportedOperationException();
}
public boolean supportsNonNullableColumns() {
	throw new java.lang.UnsupportedOperationException();
}
public boolean supportsMinimumSQLGrammar() {
	throw new java.lang.UnsupportedOperationException();
}
public boolean supportsCoreSQLGrammar() {
	throw new java.lang.UnsupportedOperationException();
}
public boolean supportsExtendedSQLGrammar() {
	throw new java.lang.UnsupportedOperationException();
}
public boolean supportsANSI92EntryLevelSQL() {
	throw new java.lang.UnsupportedOperationException();
}
public boolean supportsANSI92IntermediateSQL() {
	throw new java.lang.UnsupportedOperationException();
}
public boolean supportsANSI92FullSQL() {
	throw new java.lang.UnsupportedOperationException();
}
public boolean supportsIntegrityEnhancementFacility() {
	throw new java.lang.UnsupportedOperationException();
}
public boolean supportsFullOuterJoins() {
	throw new java.lang.UnsupportedOperationException();
}
public boolean supportsLimitedOuterJoins() {
	throw new java.lang.UnsupportedOperationException();
}
public boolean isCatalogAtStart() {
	throw new java.lang.UnsupportedOperationException();
}
public boolean supportsSchemasInDataManipulation() {
	throw new java.lang.UnsupportedOperationException();
}
public boolean supportsSchemasInProcedureCalls() {
	throw new java.lang.UnsupportedOperationException();
}
public boolean supportsSchemasInTableDefinitions() {
	throw new java.lang.UnsupportedOperationException();
}
public boolean supportsSchemasInIndexDefinitions() {
	throw new java.lang.UnsupportedOperationException();
}
public boolean supportsSchemasInPrivilegeDefinitions() {
	throw new java.lang.UnsupportedOperationException();
}
public boolean supportsCatalogsInDataManipulation() {
	throw new java.lang.UnsupportedOperationException();
}
public boolean supportsCatalogsInProcedureCalls() {
	throw new java.lang.UnsupportedOperationException();
}
public boolean supportsCatalogsInTableDefinitions() {
	throw new java.lang.UnsupportedOperationException();
}
public boolean supportsCatalogsInIndexDefinitions() {
	throw new java.lang.UnsupportedOperationException();
}
public boolean supportsCatalogsInPrivilegeDefinitions() {
	throw new java.lang.UnsupportedOperationException();
}
public boolean supportsPositionedDelete() {
	throw new java.lang.UnsupportedOperationException();
}
public boolean supportsPositionedUpdate() {
	throw new java.lang.UnsupportedOperationException();
}
public boolean supportsSelectForUpdate() {
	throw new java.lang.UnsupportedOperationException();
}
public boolean supportsSubqueriesInComparisons() {
	throw new java.lang.UnsupportedOperationException();
}
public boolean supportsSubqueriesInExists() {
	throw new java.lang.UnsupportedOperationException();
}
public boolean supportsSubqueriesInIns() {
	throw new java.lang.UnsupportedOperationException();
}
public boolean supportsSubqueriesInQuantifieds() {
	throw new java.lang.UnsupportedOperationException();
}
public boolean supportsCorrelatedSubqueries() {
	throw new java.lang.UnsupportedOperationException();
}
public boolean supportsUnion() {
	throw new java.lang.UnsupportedOperationException();
}
public boolean supportsUnionAll() {
	throw new java.lang.UnsupportedOperationException();
}
public boolean supportsOpenCursorsAcrossCommit() {
	throw new java.lang.UnsupportedOperationException();
}
public boolean supportsOpenCursorsAcrossRollback() {
	throw new java.lang.UnsupportedOperationException();
}
public boolean supportsOpenStatementsAcrossCommit() {
	throw new java.lang.UnsupportedOperationException();
}
public boolean supportsOpenStatementsAcrossRollback() {
	throw new java.lang.UnsupportedOperationException();
}
public int getMaxBinaryLiteralLength() {
	throw new java.lang.UnsupportedOperationException();
}
public int getMaxCharLiteralLength() {
	throw new java.lang.UnsupportedOperationException();
}
public int getMaxColumnsInGroupBy() {
	throw new java.lang.UnsupportedOperationException();
}
public int getMaxColumnsInIndex() {
	throw new java.lang.UnsupportedOperationException();
}
public int getMaxColumnsInOrderBy() {
	throw new java.lang.UnsupportedOperationException();
}
public int getMaxColumnsInSelect() {
	throw new java.lang.UnsupportedOperationException();
}
public int getMaxColumnsInTable() {
	throw new java.lang.UnsupportedOperationException();
}
public int getMaxConnections() {
	throw new java.lang.UnsupportedOperationException();
}
public int getMaxCursorNameLength() {
	throw new java.lang.UnsupportedOperationException();
}
public int getMaxIndexLength() {
	throw new java.lang.UnsupportedOperationException();
}
public int getMaxSchemaNameLength() {
	throw new java.lang.UnsupportedOperationException();
}
public int getMaxProcedureNameLength() {
	throw new java.lang.UnsupportedOperationException();
}
public int getMaxCatalogNameLength() {
	throw new java.lang.UnsupportedOperationException();
}
public int getMaxRowSize() {
	throw new java.lang.UnsupportedOperationException();
}
public boolean doesMaxRowSizeIncludeBlobs() {
	throw new java.lang.UnsupportedOperationException();
}
public int getMaxStatementLength() {
	throw new java.lang.UnsupportedOperationException();
}
public int getMaxStatements() {
	throw new java.lang.UnsupportedOperationException();
}
public int getMaxTablesInSelect() {
	throw new java.lang.UnsupportedOperationException();
}
public int getMaxUserNameLength() {
	throw new java.lang.UnsupportedOperationException();
}
public boolean supportsDataDefinitionAndDataManipulationTransactions() {
	throw new java.lang.UnsupportedOperationException();
}
public boolean supportsDataManipulationTransactionsOnly() {
	throw new java.lang.UnsupportedOperationException();
}
public boolean dataDefinitionCausesTransactionCommit() {
	throw new java.lang.UnsupportedOperationException();
}
public boolean dataDefinitionIgnoredInTransactions() {
	throw new java.lang.UnsupportedOperationException();
}
public java.sql.ResultSet getProcedures(String catalog, String schemaPattern, String procedureNamePattern) {
	throw new java.lang.UnsupportedOperationException();
}
public java.sql.ResultSet getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern, String columnNamePattern) {
	throw new java.lang.UnsupportedOperationException();
}
public java.sql.ResultSet getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern) {
	throw new java.lang.UnsupportedOperationException();
}
public boolean supportsResultSetType(int type) {
	throw new java.lang.UnsupportedOperationException();
}
public boolean supportsResultSetConcurrency(int type, int concurrency) {
	throw new java.lang.UnsupportedOperationException();
}
public boolean ownUpdatesAreVisible(int type) {
	throw new java.lang.UnsupportedOperationException();
}
public boolean ownDeletesAreVisible(int type) {
	throw new java.lang.UnsupportedOperationException();
}
public boolean ownInsertsAreVisible(int type) {
	throw new java.lang.UnsupportedOperationException();
}
public boolean othersUpdatesAreVisible(int type) {
	throw new java.lang.UnsupportedOperationException();
}
public boolean othersDeletesAreVisible(int type) {
	throw new java.lang.UnsupportedOperationException();
}
public boolean othersInsertsAreVisible(int type) {
	throw new java.lang.UnsupportedOperationException();
}
public boolean updatesAreDetected(int type) {
	throw new java.lang.UnsupportedOperationException();
}
public boolean deletesAreDetected(int type) {
	throw new java.lang.UnsupportedOperationException();
}
public boolean insertsAreDetected(int type) {
	throw new java.lang.UnsupportedOperationException();
}
public java.sql.ResultSet getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types) {
	throw new java.lang.UnsupportedOperationException();
}
public boolean supportsSavepoints() {
	throw new java.lang.UnsupportedOperationException();
}
public boolean supportsNamedParameters() {
	throw new java.lang.UnsupportedOperationException();
}
public boolean supportsMultipleOpenResults() {
	throw new java.lang.UnsupportedOperationException();
}
public boolean supportsGetGeneratedKeys() {
	throw new java.lang.UnsupportedOperationException();
}
public java.sql.ResultSet getSuperTypes(String catalog, String schemaPattern, String typeNamePattern) {
	throw new java.lang.UnsupportedOperationException();
}
public java.sql.ResultSet getSuperTables(String catalog, String schemaPattern, String tableNamePattern) {
	throw new java.lang.UnsupportedOperationException();
}
public boolean supportsResultSetHoldability(int holdability) {
	throw new java.lang.UnsupportedOperationException();
}
public int getResultSetHoldability() {
	throw new java.lang.UnsupportedOperationException();
}
public int getDatabaseMajorVersion() {
	throw new java.lang.UnsupportedOperationException();
}
public int getDatabaseMinorVersion() {
	throw new java.lang.UnsupportedOperationException();
}
public int getSQLStateType() {
	throw new java.lang.UnsupportedOperationException();
}
public boolean locatorsUpdateCopy() {
	throw new java.lang.UnsupportedOperationException();
}
public boolean supportsStatementPooling() {
	throw new java.lang.UnsupportedOperationException();
}
public java.sql.RowIdLifetime getRowIdLifetime() {
	throw new java.lang.UnsupportedOperationException();
}
public boolean supportsStoredFunctionsUsingCallSyntax() {
	throw new java.lang.UnsupportedOperationException();
}
public boolean autoCommitFailureClosesAllResultSets() {
	throw new java.lang.UnsupportedOperationException();
}
public java.sql.ResultSet getClientInfoProperties() {
	throw new java.lang.UnsupportedOperationException();
}
public java.sql.ResultSet getFunctions(String catalog, String schemaPattern, String functionNamePattern) {
	throw new java.lang.UnsupportedOperationException();
}
public java.sql.ResultSet getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern, String columnNamePattern) {
	throw new java.lang.UnsupportedOperationException();
}
public java.sql.ResultSet getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) {
	throw new java.lang.UnsupportedOperationException();
}
public boolean generatedKeyAlwaysReturned() {
	throw new java.lang.UnsupportedOperationException();
}
}
