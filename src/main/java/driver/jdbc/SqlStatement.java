/*
 * Wraps one SQL text parsed into a plan, holds its positional parameters and runs it over the
 * connection's link. open reuses a statement from the connection's cache, and close puts a
 * server-prepared statement back there. The first execution sends the whole plan and receives a
 * statement id; later executions send only the id. Only parameters flagged in paramSet are sent,
 * and the flags are then cleared.
 */
package driver.jdbc;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Representación de una sentencia Sql.
 *
 */
public final class SqlStatement extends BaseStatement {

  private final String sql;

  private final ObjectList plan;
  private final Object[] params;
  /**
   * Marks which slots go out on the next execution; setParam, clearParams and a version refresh
   * set flags, and a successful execution clears them.
   */
  private final boolean[] paramSet;
  private ArrayList streams;

  private SqlStatement(ConnectionHandle connection, String sql) throws SQLException {
    super(connection);
    try {
      this.sql = sql;
      SqlParser parser = connection.getParser();
      this.plan = parser.parse(sql);
      this.params = new Object[parser.getParamCount()];
      this.paramSet = new boolean[params.length];
    } catch (SqlSyntaxException ex) {
      // Syntax errors surface as SQLException with the SQL text appended to the message, keeping
      // the parser's stack trace.
      SQLException ex2 = new SQLException(Platform.messageOf(ex) + "\n" + sql);
      ex2.setStackTrace(ex.getStackTrace());
      throw ex2;
    }
  }

  protected static SqlStatement open(ConnectionHandle connection, String sql)
      throws SQLException {
    SqlStatement result = connection.takeCached(sql);
    if (result == null) {
      result = new SqlStatement(connection, sql);
    } else {
      // A cached statement may hold old values, so every slot is reset to null and flagged, and
      // all of them are sent as null unless set again.
      result.clearParams();
      result.setFetchSize(0);
    }
    return result;
  }

  private boolean executeInternal() throws IOException, SQLException {
    // When refreshVersion reports true, every parameter is flagged so the full set is resent.
    if (refreshVersion())
      Arrays.fill(paramSet, true);
    link.checkOpen();

    DataReader in = link.readResponse();
    DataWriter out = link.writer();

    if (statementId == 0) {
      // not yet prepared on the server: send the parsed plan
      out.writeTag(3);
      out.writeLong(link.sessionId());
      ParamListWriter.writeParams(out, plan);
    } else {
      // already prepared: refer to it by id
      out.writeTag(6);
      out.writeLong(link.sessionId());
      out.writeInt(statementId);
    }
    out.writeShort(fetchSize);
    out.writeBoolean(resultSet == null);
    writeParams(in, out);
    out.flush();
    link.recordSql(sql);

    if (statementId == 0) {
      link.expect(3);
      statementId = in.readInt();
      assert statementId > 0;
      if (resultSet != null)
        resultSet.setStatementId(statementId);
    } else {
      link.expect(6);
    }

    updateCount = in.readInt();
    // -1 means rows follow; the boolean is always read first, and a new CachedResultSet is made
    // when it is true or none exists, otherwise the old one gets the new fetch size; counts below
    // -1 are treated as impossible.
    if (updateCount == -1) {
      if (in.readBoolean() || resultSet == null)
        resultSet = new CachedResultSet(link, statementId, fetchSize);
      else
        resultSet.setFetchSize(fetchSize);
      resultSet.advance();
    } else if (updateCount >= 0) {
      resultSet = null;
    } else {
      throw new AssertionError();
    }

    // Reached only after a successful exchange; if an exception escapes earlier, the flags stay
    // set and the same values are resent next time.
    Arrays.fill(paramSet, false);
    return (resultSet != null);
  }

  protected boolean executeGuarded() throws SQLException {
    traceCall(sql);
    try {
      try (CloseWrapper guard = link.acquire()) {
        return executeInternal();
      }
    } catch (IOException ex) {
      throw Platform.toSQLException(ex);
    }
  }

  @Override
  protected void close() throws SQLException {
    // A statement never prepared on the server is just detached; one with an id goes back to the
    // connection cache under its SQL text for open to reuse.
    if (statementId == 0) {
      link = null;
      resultSet = null;
    } else {
      link.cacheStatement(sql, this);
    }
  }

  protected CachedResultSet executeQuery() throws SQLException {
    if (!executeGuarded())
      throw new SQLException("La sentencia no devuelve un ResultSet");
    return resultSet;
  }

  protected int runUpdate() throws SQLException {
    executeGuarded();
    // When rows come back, the update count becomes the number of rows consumed, e.g. three rows
    // give 3.
    if (resultSet != null) {
      updateCount = 0;
      while (resultSet.next())
        updateCount++;
    }
    return updateCount;
  }

  protected void clearParams() {
    Arrays.fill(params, null);
    Arrays.fill(paramSet, true);
  }

  protected void setParam(int ordinal, Object value) {
    // Ordinals are one-based; 0 or a value above paramCount throws ArrayIndexOutOfBoundsException.
    ordinal--;
    params[ordinal] = value;
    paramSet[ordinal] = true;
  }

  protected int paramCount() {
    return params.length;
  }

  private void writeParams(DataReader in, DataWriter out)
      throws IOException {
    boolean present = writeBoundCount(out);

    if (present) {
      if (link.supportsStreaming())
        writeStreamedParams(in, out);
      else
        writeInlineParams(out);
    }
  }

  private boolean writeBoundCount(DataWriter out) throws IOException {
    int count = 0;
    for (boolean present : paramSet)
      if (present)
        count++;
    out.writeTag(count);
    return (count > 0);
  }

  private void writeStreamedParams(DataReader in, DataWriter out)
      throws IOException {
    try {
      streams = null;
      // writeObject reports stream values through addStream; those streams are sent only after
      // every parameter is written, and the handler is removed in finally even on failure.
      out.setStreamHandler(this::addStream);

      for (int i = 0; i < params.length; i++) {
        if (paramSet[i]) {
          out.writeTag(i + 1);
          out.writeObject(params[i]);
        }
      }

      if (streams != null) {
        for (StreamTransfer stream : (ArrayList<StreamTransfer>) streams)
          stream.sendStream(in, out);
        streams = null;
      }
    } finally {
      out.setStreamHandler(null);
    }
  }

  private void writeInlineParams(DataWriter out) throws IOException {
    for (int i = 0; i < params.length; i++) {
      if (paramSet[i]) {
        out.writeTag(i + 1);
        out.writeRaw(TypeCodes.toWireValue(params[i]));
      }
    }
  }

  private void addStream(InputStream stream) {
    if (streams == null)
      streams = new ArrayList<>();
    streams.add(new StreamTransfer(stream));
  }

}
