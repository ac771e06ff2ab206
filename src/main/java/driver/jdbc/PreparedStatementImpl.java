/*
 * Implements the JDBC PreparedStatement interface over a statement opened on a remote connection
 * for one SQL string given at construction. The scalar, string, byte-array, date, time, timestamp
 * and decimal setters, setNull and the unsized setBinaryStream each pass their value to setObject,
 * which stores it in the SqlStatement. execute, executeQuery and executeUpdate then run the stored
 * statement there, and query results come back inside ResultSetWrapper objects that point back at
 * this statement. The SqlStatement reference is the only lifecycle state: close releases it
 * remotely and nulls it, and isClosed reads that null. Many other features, such as batches, most
 * stream and LOB setters, calendar-aware setters, timeouts and SQL-string execution, throw
 * SQLFeatureNotSupportedException with a message naming the rejected method.
 */
package driver.jdbc;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * Declared final, so the fixed answers given below for fetch direction, concurrency, result set
 * type, holdability and pooling cannot be changed by a subclass.
 */
public final class PreparedStatementImpl implements PreparedStatement {

  /**
   * Held as the plain JDBC type; the constructor assigns a RemoteConnection here, which compiles
   * only because RemoteConnection is a Connection.
   */
  private final Connection connection;
  /**
   * The open statement that holds bound parameters and runs the SQL; it is null exactly when this
   * object is closed.
   */
  private SqlStatement statement;
  /**
   * Built lazily by getParameterMetaData and then reused, so repeated calls return the same
   * instance.
   */
  private ParameterMeta parameterMeta;

  /**
   * If SqlStatement.open throws, the SQLException propagates and no instance is created, so a
   * constructed object always starts with a non-null statement.
   */
  public PreparedStatementImpl(RemoteConnection connection, String sql)
      throws SQLException {
    this.connection = connection;
    // The SQL is bound once here using the connection's handle; every later execute call reuses
    // it, which is why the string-taking execute methods are rejected.
    this.statement = SqlStatement.open(connection.getHandle(), sql);
  }

  @Override
  public void close() {
    // The null check makes a second close a no-op instead of calling closeRemote again.
    if (statement != null) {
      try {
        statement.closeRemote();
      } finally {
        // Nulling in finally marks the object closed even when closeRemote throws, so isClosed
        // reports true and a retried close does not reach the remote side twice.
        statement = null;
      }
    }
  }

  @Override
  public boolean execute() throws SQLException {
    // Returns whatever executeGuarded reports and sends no value of its own; any results are then
    // read through getResultSet or getUpdateCount.
    return statement.executeGuarded();
  }

  @Override
  public ResultSet executeQuery() throws SQLException {
    // The wrapper receives this statement as its owner alongside the result set that the
    // SqlStatement returns.
    return new ResultSetWrapper(this, statement.executeQuery());
  }

  @Override
  public int executeUpdate() throws SQLException {
    // The count comes directly from runUpdate; no separate getUpdateCount call is made here.
    return statement.runUpdate();
  }

  @Override
  public void setNull(int parameterIndex, int sqlType)
      throws SQLFeatureNotSupportedException {
    // The sqlType argument is ignored and a Java null is stored, so every SQL type binds the same
    // way; the four-argument overload with a type name is rejected instead.
    setObject(parameterIndex, null);
  }

  @Override
  public void setBoolean(int parameterIndex, boolean x) {
    // Boxes the primitive and stores it through setObject; the same route serves setByte through
    // setTimestamp below, so conversion to the wire format happens only inside
    // SqlStatement.setParam.
    setObject(parameterIndex, x);
  }

  @Override
  public void setByte(int parameterIndex, byte x) {
    setObject(parameterIndex, x);
  }

  @Override
  public void setShort(int parameterIndex, short x) {
    setObject(parameterIndex, x);
  }

  @Override
  public void setInt(int parameterIndex, int x) {
    setObject(parameterIndex, x);
  }

  @Override
  public void setLong(int parameterIndex, long x) {
    setObject(parameterIndex, x);
  }

  @Override
  public void setFloat(int parameterIndex, float x) {
    setObject(parameterIndex, x);
  }

  @Override
  public void setDouble(int parameterIndex, double x) {
    setObject(parameterIndex, x);
  }

  @Override
  public void setBigDecimal(int parameterIndex, BigDecimal x) {
    setObject(parameterIndex, x);
  }

  @Override
  public void setString(int parameterIndex, String x) {
    setObject(parameterIndex, x);
  }

  @Override
  public void setBytes(int parameterIndex, byte[] x) {
    setObject(parameterIndex, x);
  }

  @Override
  public void setDate(int parameterIndex, Date x) {
    setObject(parameterIndex, x);
  }

  @Override
  public void setTime(int parameterIndex, Time x) {
    setObject(parameterIndex, x);
  }

  @Override
  public void setTimestamp(int parameterIndex, Timestamp x) {
    setObject(parameterIndex, x);
  }

  @Override
  public void clearParameters() {
    // Clearing is delegated entirely, so whether previously bound indexes stay usable depends on
    // SqlStatement.clearParams.
    statement.clearParams();
  }

  @Override
  public void setObject(int parameterIndex, Object x) {
    // The single place where a parameter value reaches the statement; index checking, if any, is
    // left to setParam.
    statement.setParam(parameterIndex, x);
  }

  @Override
  public ResultSet getResultSet() {
    // Each call builds a new ResultSetWrapper around the statement's current result, so two calls
    // give two distinct wrapper objects.
    return new ResultSetWrapper(this, statement.getResultSet());
  }

  @Override
  public int getUpdateCount() {
    return statement.getUpdateCount();
  }

  /**
   * Because the SQL was fixed at construction, the execute, executeQuery, executeUpdate and
   * addBatch forms inherited from Statement that take an SQL string throw here.
   */
  @Override
  public boolean execute(String sql) throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException(unsupportedMessage());
  }

  @Override
  public ResultSet executeQuery(String sql) throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException(unsupportedMessage());
  }

  @Override
  public int executeUpdate(String sql) throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException(unsupportedMessage());
  }

  /**
   * Length-bounded and character stream setters are refused; the only stream accepted is the
   * unsized binary stream in setBinaryStream further down.
   */
  @Override
  public void setAsciiStream(int parameterIndex, InputStream x, int length)
      throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException(unsupportedMessage());
  }

  @Override
  public void setUnicodeStream(int parameterIndex, InputStream x, int length)
      throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException(unsupportedMessage());
  }

  @Override
  public void setBinaryStream(int parameterIndex, InputStream x, int length)
      throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException(unsupportedMessage());
  }

  @Override
  public void setObject(int parameterIndex, Object x, int targetSqlType, int scaleOrLength)
      throws SQLFeatureNotSupportedException {
    // Only the plain two-argument setObject is supported; passing a target SQL type or scale
    // throws rather than being ignored.
    throw new SQLFeatureNotSupportedException(unsupportedMessage());
  }

  @Override
  public void setObject(int parameterIndex, Object x, int targetSqlType)
      throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException(unsupportedMessage());
  }

  @Override
  public void addBatch() throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException(unsupportedMessage());
  }

  @Override
  public void setCharacterStream(int parameterIndex, Reader reader, int length)
      throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException(unsupportedMessage());
  }

  @Override
  public void setRef(int parameterIndex, Ref x)
      throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException(unsupportedMessage());
  }

  @Override
  public void setBlob(int parameterIndex, Blob x)
      throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException(unsupportedMessage());
  }

  @Override
  public void setClob(int parameterIndex, Clob x)
      throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException(unsupportedMessage());
  }

  @Override
  public void setArray(int parameterIndex, Array x)
      throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException(unsupportedMessage());
  }

  @Override
  public ResultSetMetaData getMetaData() {
    // Reads the resultSet field of the SqlStatement directly rather than wrapping it, unlike
    // getResultSet.
    return statement.resultSet.getMetaData();
  }

  @Override
  public void setDate(int parameterIndex, Date x, Calendar cal)
      throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException(unsupportedMessage());
  }

  @Override
  public void setTime(int parameterIndex, Time x, Calendar cal)
      throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException(unsupportedMessage());
  }

  @Override
  public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal)
      throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException(unsupportedMessage());
  }

  @Override
  public void setNull(int parameterIndex, int sqlType, String typeName) throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException(unsupportedMessage());
  }

  @Override
  public int getMaxFieldSize() throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException(unsupportedMessage());
  }

  @Override
  public void setMaxFieldSize(int max) throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException(unsupportedMessage());
  }

  @Override
  public int getMaxRows() throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException(unsupportedMessage());
  }

  @Override
  public void setMaxRows(int max) throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException(unsupportedMessage());
  }

  @Override
  public void setEscapeProcessing(boolean enable) throws SQLFeatureNotSupportedException {
    // Passing false is accepted and changes nothing, since no escape processing happens; only
    // asking to turn it on throws.
    if (enable)
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
  }

  @Override
  public int getQueryTimeout() throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException(unsupportedMessage());
  }

  @Override
  public void setQueryTimeout(int seconds) throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException(unsupportedMessage());
  }

  @Override
  public void cancel() throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException(unsupportedMessage());
  }

  @Override
  public SQLWarning getWarnings() {
    // No warnings are ever collected, so this always returns null and clearWarnings below has
    // nothing to clear.
    return null;
  }

  @Override
  public void clearWarnings() {
  }

  @Override
  public void setCursorName(String name) throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException(unsupportedMessage());
  }

  @Override
  public boolean getMoreResults() throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException(unsupportedMessage());
  }

  @Override
  public boolean getMoreResults(int current) throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException(unsupportedMessage());
  }

  @Override
  public void setFetchDirection(int direction) throws SQLFeatureNotSupportedException {
    // Only FETCH_FORWARD is accepted silently, which keeps it consistent with getFetchDirection
    // always reporting FETCH_FORWARD.
    if (direction != ResultSet.FETCH_FORWARD)
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
  }

  @Override
  public int getFetchDirection() {
    return ResultSet.FETCH_FORWARD;
  }

  @Override
  public void setFetchSize(int rows) throws SQLException {
    // Both the fetch size setter and getter go to the statement, so the value read back is
    // whatever SqlStatement stored, including any adjustment it makes to the requested row count.
    statement.setFetchSize(rows);
  }

  @Override
  public int getFetchSize() {
    return statement.getFetchSize();
  }

  @Override
  public int getResultSetConcurrency() {
    // Results are always reported as read-only and, below, forward-only, matching the single
    // accepted fetch direction.
    return ResultSet.CONCUR_READ_ONLY;
  }

  @Override
  public int getResultSetType() {
    return ResultSet.TYPE_FORWARD_ONLY;
  }

  @Override
  public void addBatch(String sql) throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException(unsupportedMessage());
  }

  @Override
  public void clearBatch() throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException(unsupportedMessage());
  }

  @Override
  public int[] executeBatch() throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException(unsupportedMessage());
  }

  @Override
  public Connection getConnection() {
    // Returns the connection passed to the constructor, even after close, since only the statement
    // reference is cleared.
    return connection;
  }

  @Override
  public ResultSet getGeneratedKeys() throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException(unsupportedMessage());
  }

  @Override
  public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException(unsupportedMessage());
  }

  @Override
  public int executeUpdate(String sql, int[] columnIndexes) throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException(unsupportedMessage());
  }

  @Override
  public int executeUpdate(String sql, String[] columnNames) throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException(unsupportedMessage());
  }

  @Override
  public boolean execute(String sql, int autoGeneratedKeys) throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException(unsupportedMessage());
  }

  @Override
  public boolean execute(String sql, int[] columnIndexes) throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException(unsupportedMessage());
  }

  @Override
  public boolean execute(String sql, String[] columnNames) throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException(unsupportedMessage());
  }

  @Override
  public int getResultSetHoldability() {
    // A fixed answer; this class does nothing itself to keep cursors open across commits.
    return ResultSet.HOLD_CURSORS_OVER_COMMIT;
  }

  @Override
  public void setURL(int parameterIndex, URL x) throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException(unsupportedMessage());
  }

  @Override
  public ParameterMetaData getParameterMetaData() {
    // Created from the statement on first use; the statement in use at that moment is the one
    // captured and reused by later calls.
    if (parameterMeta == null)
      parameterMeta = new ParameterMeta(statement);
    return parameterMeta;
  }

  @Override
  public void setRowId(int parameterIndex, RowId x) throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException(unsupportedMessage());
  }

  @Override
  public void setNString(int parameterIndex, String value) throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException(unsupportedMessage());
  }

  @Override
  public void setNCharacterStream(int parameterIndex, Reader value, long length) throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException(unsupportedMessage());
  }

  @Override
  public void setNClob(int parameterIndex, NClob value) throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException(unsupportedMessage());
  }

  @Override
  public void setClob(int parameterIndex, Reader reader, long length) throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException(unsupportedMessage());
  }

  @Override
  public void setBlob(int parameterIndex, InputStream inputStream, long length) throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException(unsupportedMessage());
  }

  @Override
  public void setNClob(int parameterIndex, Reader reader, long length) throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException(unsupportedMessage());
  }

  @Override
  public void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException(unsupportedMessage());
  }

  @Override
  public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException(unsupportedMessage());
  }

  @Override
  public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException(unsupportedMessage());
  }

  @Override
  public void setCharacterStream(int parameterIndex, Reader reader, long length) throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException(unsupportedMessage());
  }

  @Override
  public void setAsciiStream(int parameterIndex, InputStream x) throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException(unsupportedMessage());
  }

  @Override
  public void setBinaryStream(int parameterIndex, InputStream x) {
    // Unlike the other stream setters, the unsized binary form is accepted and the stream object
    // itself is stored as the parameter value, so any reading of it happens inside SqlStatement.
    setObject(parameterIndex, x);
  }

  @Override
  public void setCharacterStream(int parameterIndex, Reader reader) throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException(unsupportedMessage());
  }

  @Override
  public void setNCharacterStream(int parameterIndex, Reader value) throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException(unsupportedMessage());
  }

  @Override
  public void setClob(int parameterIndex, Reader reader) throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException(unsupportedMessage());
  }

  @Override
  public void setBlob(int parameterIndex, InputStream inputStream) throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException(unsupportedMessage());
  }

  @Override
  public void setNClob(int parameterIndex, Reader reader) throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException(unsupportedMessage());
  }

  @Override
  public boolean isClosed() {
    // True only after close has run, because the constructor always leaves statement non-null.
    return statement == null;
  }

  @Override
  public void setPoolable(boolean poolable) throws SQLFeatureNotSupportedException {
    // Mirrors setEscapeProcessing: false matches isPoolable and is accepted, true throws.
    if (poolable)
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
  }

  @Override
  public boolean isPoolable() {
    return false;
  }

  @Override
  public Object unwrap(Class iface) throws SQLFeatureNotSupportedException {
    // No interface can be unwrapped, so this always throws and isWrapperFor below always answers
    // false.
    throw new SQLFeatureNotSupportedException(unsupportedMessage());
  }

  @Override
  public boolean isWrapperFor(Class iface) {
    return false;
  }

  @Override
  public void closeOnCompletion() throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException(unsupportedMessage());
  }

  @Override
  public boolean isCloseOnCompletion() throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException(unsupportedMessage());
  }

  // Builds the message from the name of the calling method.
  private static String unsupportedMessage() {
    // Index 0 of the stack trace is unsupportedMessage itself, so index 1 is the method that
    // called it; a call from cancel gives the name cancel.
    String method = new Exception().getStackTrace()[1].getMethodName();
    // With the prefix added, the cancel example becomes the message XPreparedStatement.cancel, so
    // each rejection message names the method the caller used.
    return "XPreparedStatement." + method;
  }

}
