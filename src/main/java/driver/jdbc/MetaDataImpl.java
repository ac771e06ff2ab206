/*
 * Answers JDBC metadata queries for one RemoteConnection, which is held in a final field set by
 * the constructor. A few methods return fixed answers: the product and driver names, driver
 * version 1.0, transactions and savepoints supported, batch updates not supported, and result sets
 * that are forward-only, read-only and held over commit. Others read from the connection at call
 * time: the URL and user through its handle, and the transaction isolation level. Every remaining
 * public method throws SQLFeatureNotSupportedException, and unsupportedMessage builds its message
 * from the name of the method that threw.
 */
package driver.jdbc;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLFeatureNotSupportedException;

/**
 * Implementación de DatabaseMetaData: responde lo que el driver ya decide en otras clases.
 */
public final class MetaDataImpl implements DatabaseMetaData {
   /**
    * The connection whose URL, user and isolation level are reported, and which getConnection
    * returns. Because it is final, one instance describes the same connection for its whole life.
    */
   private final RemoteConnection connection;

   /**
    * Stores the argument without checking it. If it is null, getURL, getUserName and the isolation
    * methods fail with a NullPointerException and getConnection returns null. The fixed-answer and
    * throwing methods still behave as usual.
    */
   public MetaDataImpl(RemoteConnection connection) {
      this.connection = connection;
   }

   /**
    * Like every unsupported query in this class, this throws rather than guessing; here the
    * message is "XDatabaseMetaData.allProceduresAreCallable". SQLFeatureNotSupportedException is a
    * subclass of SQLException, so the narrower throws clause still satisfies the interface, and a
    * caller's ordinary SQLException handler catches it.
    */
   public boolean allProceduresAreCallable() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public boolean allTablesAreSelectable() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public String getURL() {
      // The URL is read through the connection's handle on each call rather than cached, so it
      // matches whatever that handle holds at the moment of the call.
      return this.connection.getHandle().getUrl();
   }

   public String getUserName() {
      // Reads the user name from the same handle as getURL, also on each call with nothing cached.
      return this.connection.getHandle().getUser();
   }

   public boolean isReadOnly() {
      // Constant answer; the connection is not consulted.
      return false;
   }

   /**
    * All four null-ordering queries throw, so a caller cannot learn from this class where NULL
    * values land in a sorted result and must treat that ordering as unknown.
    */
   public boolean nullsAreSortedHigh() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public boolean nullsAreSortedLow() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public boolean nullsAreSortedAtStart() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public boolean nullsAreSortedAtEnd() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public String getDatabaseProductName() {
      // Fixed literal, the same for every connection. The product version below throws, so code
      // that prints name and version together has to catch the exception for the second part.
      return "BD4";
   }

   public String getDatabaseProductVersion() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public String getDriverName() {
      // Fixed driver name. Its textual version, getDriverVersion, throws, while the numeric major
      // and minor versions at the end of the class return 1 and 0.
      return "Back end";
   }

   public String getDriverVersion() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   /**
    * Both local-file queries throw, so whether the database keeps its data in local files is not
    * reported.
    */
   public boolean usesLocalFiles() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public boolean usesLocalFilePerTable() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   /**
    * All eight identifier-case queries throw, plain and quoted alike. Tools that fold or quote
    * identifiers based on these answers get nothing from here and must fall back on their own
    * default.
    */
   public boolean supportsMixedCaseIdentifiers() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public boolean storesUpperCaseIdentifiers() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public boolean storesLowerCaseIdentifiers() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public boolean storesMixedCaseIdentifiers() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public boolean supportsMixedCaseQuotedIdentifiers() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public boolean storesUpperCaseQuotedIdentifiers() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public boolean storesLowerCaseQuotedIdentifiers() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public boolean storesMixedCaseQuotedIdentifiers() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   /**
    * The quote string and the keyword and function lists that follow throw instead of returning
    * any string, so a caller never receives a list it might parse.
    */
   public String getIdentifierQuoteString() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public String getSQLKeywords() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public String getNumericFunctions() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public String getStringFunctions() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public String getSystemFunctions() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public String getTimeDateFunctions() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   /**
    * The wildcard escape is not reported. Every pattern-taking catalog method in this class also
    * throws, so nothing here consumes an escaped pattern either.
    */
   public String getSearchStringEscape() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public String getExtraNameCharacters() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   /**
    * The grammar and capability queries from here through supportsUnionAll all throw. They cover
    * ALTER TABLE, aliasing, conversion, ORDER BY, GROUP BY, LIKE escapes, grammar levels, joins,
    * schema and catalog use, positioned updates, stored procedures, subqueries and unions.
    */
   public boolean supportsAlterTableWithAddColumn() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public boolean supportsAlterTableWithDropColumn() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public boolean supportsColumnAliasing() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public boolean nullPlusNonNullIsNull() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public boolean supportsConvert() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   /**
    * This overload ignores fromType and toType. Its exception message matches that of the
    * no-argument supportsConvert, because the message carries only the method name and not the
    * parameters.
    */
   public boolean supportsConvert(int fromType, int toType) throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public boolean supportsTableCorrelationNames() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public boolean supportsDifferentTableCorrelationNames() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public boolean supportsExpressionsInOrderBy() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public boolean supportsOrderByUnrelated() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public boolean supportsGroupBy() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public boolean supportsGroupByUnrelated() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public boolean supportsGroupByBeyondSelect() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public boolean supportsLikeEscapeClause() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public boolean supportsMultipleResultSets() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public boolean supportsMultipleTransactions() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public boolean supportsNonNullableColumns() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   /**
    * None of the grammar levels, from minimum ODBC through full ANSI-92, is claimed; each query
    * throws instead of answering true or false.
    */
   public boolean supportsMinimumSQLGrammar() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public boolean supportsCoreSQLGrammar() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public boolean supportsExtendedSQLGrammar() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public boolean supportsANSI92EntryLevelSQL() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public boolean supportsANSI92IntermediateSQL() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public boolean supportsANSI92FullSQL() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public boolean supportsIntegrityEnhancementFacility() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public boolean supportsOuterJoins() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public boolean supportsFullOuterJoins() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public boolean supportsLimitedOuterJoins() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   /**
    * The schema, procedure and catalog terms and the catalog separator throw, so a tool cannot
    * label or build qualified names from these answers.
    */
   public String getSchemaTerm() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public String getProcedureTerm() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public String getCatalogTerm() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public boolean isCatalogAtStart() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public String getCatalogSeparator() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public boolean supportsSchemasInDataManipulation() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public boolean supportsSchemasInProcedureCalls() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public boolean supportsSchemasInTableDefinitions() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public boolean supportsSchemasInIndexDefinitions() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public boolean supportsSchemasInPrivilegeDefinitions() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public boolean supportsCatalogsInDataManipulation() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public boolean supportsCatalogsInProcedureCalls() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public boolean supportsCatalogsInTableDefinitions() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public boolean supportsCatalogsInIndexDefinitions() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public boolean supportsPositionedDelete() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public boolean supportsPositionedUpdate() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public boolean supportsSelectForUpdate() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   /**
    * Stored procedures are neither affirmed nor denied; getProcedures and getProcedureColumns
    * further down also throw.
    */
   public boolean supportsStoredProcedures() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public boolean supportsSubqueriesInComparisons() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public boolean supportsSubqueriesInExists() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public boolean supportsSubqueriesInIns() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public boolean supportsSubqueriesInQuantifieds() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public boolean supportsCorrelatedSubqueries() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public boolean supportsUnion() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public boolean supportsUnionAll() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   /**
    * The four queries about staying open across commit or rollback throw. getResultSetHoldability
    * still reports cursors held over commit, so that answer comes only from the holdability
    * methods.
    */
   public boolean supportsOpenCursorsAcrossCommit() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public boolean supportsOpenCursorsAcrossRollback() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public boolean supportsOpenStatementsAcrossCommit() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public boolean supportsOpenStatementsAcrossRollback() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   /**
    * The maximum-length and maximum-count queries through getMaxUserNameLength all throw rather
    * than return 0, which JDBC uses for a limit that is absent or unknown. Callers that size
    * buffers or names from these values must pick their own bound.
    */
   public int getMaxBinaryLiteralLength() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public int getMaxCharLiteralLength() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public int getMaxColumnNameLength() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public int getMaxColumnsInGroupBy() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public int getMaxColumnsInIndex() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public int getMaxColumnsInOrderBy() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public int getMaxColumnsInSelect() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public int getMaxColumnsInTable() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public int getMaxConnections() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public int getMaxCursorNameLength() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public int getMaxIndexLength() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public int getMaxSchemaNameLength() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public int getMaxProcedureNameLength() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public int getMaxCatalogNameLength() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public int getMaxRowSize() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   /**
    * Throws like the size limits around it, so whether a row-size limit would include BLOBs is not
    * reported either.
    */
   public boolean doesMaxRowSizeIncludeBlobs() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public int getMaxStatementLength() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public int getMaxStatements() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public int getMaxTableNameLength() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public int getMaxTablesInSelect() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public int getMaxUserNameLength() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   /**
    * Returns whatever level the connection reports at the moment of the call. If the connection's
    * level changes, this answer changes with it rather than staying a fixed default.
    */
   public int getDefaultTransactionIsolation() {
      return this.connection.getTransactionIsolation();
   }

   public boolean supportsTransactions() {
      // Constant true, like supportsSavepoints below; the isolation-level check after this one is
      // narrower and accepts only one level.
      return true;
   }

   public boolean supportsTransactionIsolationLevel(int level) {
      // Accepts only the level the connection currently reports. Example: with the connection at
      // Connection.TRANSACTION_READ_COMMITTED (2), a call with 2 returns true and a call with
      // TRANSACTION_SERIALIZABLE (8) returns false. TRANSACTION_NONE (0) returns true only if the
      // connection itself reports 0.
      return level == this.connection.getTransactionIsolation();
   }

   /**
    * These four queries about data definition inside transactions throw even though
    * supportsTransactions returns true. A caller cannot learn from here whether DDL commits or is
    * ignored.
    */
   public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public boolean supportsDataManipulationTransactionsOnly() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public boolean dataDefinitionCausesTransactionCommit() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public boolean dataDefinitionIgnoredInTransactions() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   /**
    * The catalog queries returning a ResultSet, from getProcedures through getIndexInfo, all
    * throw, and their arguments, null patterns included, are never read. No result set is built in
    * this class, so schema browsers get no tables, columns, keys or type information.
    */
   public ResultSet getProcedures(String catalog, String schemaPattern, String procedureNamePattern) throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public ResultSet getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern, String columnNamePattern) throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String types[]) throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public ResultSet getSchemas() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public ResultSet getCatalogs() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public ResultSet getTableTypes() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public ResultSet getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern) throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public ResultSet getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern) throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   /**
    * The scope and nullable arguments are ignored like the names; any combination throws the same
    * unsupported exception.
    */
   public ResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nullable) throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public ResultSet getVersionColumns(String catalog, String schema, String table) throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public ResultSet getImportedKeys(String catalog, String schema, String table) throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public ResultSet getExportedKeys(String catalog, String schema, String table) throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public ResultSet getCrossReference(String parentCatalog, String parentSchema, String parentTable, String foreignCatalog, String foreignSchema, String foreignTable) throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public ResultSet getTypeInfo() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate) throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public boolean supportsResultSetType(int type) {
      // Only ResultSet.TYPE_FORWARD_ONLY (1003) is accepted; TYPE_SCROLL_INSENSITIVE (1004) and
      // TYPE_SCROLL_SENSITIVE (1005) return false.
      return type == ResultSet.TYPE_FORWARD_ONLY;
   }

   public boolean supportsResultSetConcurrency(int type, int concurrency) {
      // Both conditions must hold. Example: (TYPE_FORWARD_ONLY 1003, CONCUR_READ_ONLY 1007)
      // returns true, while (1003, CONCUR_UPDATABLE 1008) or (1004, 1007) returns false, which
      // agrees with supportsResultSetType.
      return type == ResultSet.TYPE_FORWARD_ONLY && concurrency == ResultSet.CONCUR_READ_ONLY;
   }

   /**
    * All nine visibility and detection queries throw for any type, including TYPE_FORWARD_ONLY,
    * which supportsResultSetType accepts; the type argument is never examined.
    */
   public boolean ownUpdatesAreVisible(int type) throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public boolean ownDeletesAreVisible(int type) throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public boolean ownInsertsAreVisible(int type) throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public boolean othersUpdatesAreVisible(int type) throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public boolean othersDeletesAreVisible(int type) throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public boolean othersInsertsAreVisible(int type) throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public boolean updatesAreDetected(int type) throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public boolean deletesAreDetected(int type) throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public boolean insertsAreDetected(int type) throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public boolean supportsBatchUpdates() {
      // Constant false; batch support is reported as absent without consulting the connection.
      return false;
   }

   public ResultSet getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types) throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public Connection getConnection() {
      // Returns the very object passed to the constructor, typed as Connection and with no wrapper
      // around it. This compiles only because RemoteConnection is a Connection.
      return this.connection;
   }

   public boolean supportsSavepoints() {
      // Constant true, answered without consulting the connection.
      return true;
   }

   /**
    * Named parameters, multiple open results and generated keys are all left unreported by
    * throwing.
    */
   public boolean supportsNamedParameters() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public boolean supportsMultipleOpenResults() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public boolean supportsGetGeneratedKeys() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   /**
    * The type-hierarchy and attribute queries throw like the other catalog queries, whatever
    * patterns are passed.
    */
   public ResultSet getSuperTypes(String catalog, String schemaPattern, String typeNamePattern) throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public ResultSet getSuperTables(String catalog, String schemaPattern, String tableNamePattern) throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public ResultSet getAttributes(String catalog, String schemaPattern, String typeNamePattern, String attributeNamePattern) throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public boolean supportsResultSetHoldability(int holdability) {
      // Accepts only HOLD_CURSORS_OVER_COMMIT (1); CLOSE_CURSORS_AT_COMMIT (2) returns false. This
      // keeps the check consistent with getResultSetHoldability below.
      return holdability == ResultSet.HOLD_CURSORS_OVER_COMMIT;
   }

   public int getResultSetHoldability() {
      // Fixed default holdability, equal to the single value supportsResultSetHoldability accepts.
      return ResultSet.HOLD_CURSORS_OVER_COMMIT;
   }

   /**
    * The database and JDBC version numbers and the SQLSTATE type all throw; only the driver's own
    * version numbers at the end of the class are reported.
    */
   public int getDatabaseMajorVersion() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public int getDatabaseMinorVersion() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public int getJDBCMajorVersion() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public int getJDBCMinorVersion() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public int getSQLStateType() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public boolean locatorsUpdateCopy() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public boolean supportsStatementPooling() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   /**
    * Throws instead of returning a RowIdLifetime constant, so even the "unsupported" lifetime is
    * not reported.
    */
   public RowIdLifetime getRowIdLifetime() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   /**
    * This overload's exception message matches that of the no-argument getSchemas, so the two
    * cannot be told apart from the message alone.
    */
   public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public boolean autoCommitFailureClosesAllResultSets() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public ResultSet getClientInfoProperties() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public ResultSet getFunctions(String catalog, String schemaPattern, String functionNamePattern) throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public ResultSet getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern, String columnNamePattern) throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public ResultSet getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   /**
    * Throws like supportsGetGeneratedKeys above, so neither generated-key question is answered.
    */
   public boolean generatedKeyAlwaysReturned() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public int getDriverMajorVersion() {
      // Together with getDriverMinorVersion this reports driver version 1.0 in numeric form;
      // getDriverVersion, the string form, throws.
      return 1;
   }

   public int getDriverMinorVersion() {
      return 0;
   }

   public Object unwrap(Class iface) throws SQLFeatureNotSupportedException {
      // Throws for any interface, including DatabaseMetaData itself. This matches isWrapperFor,
      // which answers false for all of them.
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public boolean isWrapperFor(Class iface) {
      // Constant false for any interface, so a caller that checks isWrapperFor before calling
      // unwrap never reaches the throwing unwrap.
      return false;
   }

   // Builds the message from the name of the calling method.
   private static String unsupportedMessage() {
      // The new Exception is used only for its stack trace. Frame 0 is unsupportedMessage itself,
      // where the exception was created, and frame 1 is the public method that called it.
      StackTraceElement[] e = (new Exception()).getStackTrace();
      // Example: nullsAreSortedHigh calls this helper directly, so frame 1 is nullsAreSortedHigh
      // and the message is "XDatabaseMetaData.nullsAreSortedHigh". Routing the call through
      // another helper would push the real caller to frame 2 and report the helper's name instead.
      return "XDatabaseMetaData." + e[1].getMethodName();
   }
}
