/*
 * Exercises the driver through the plain JDBC interfaces against the test server: login, plain and
 * prepared statements, result sets with several fetch sizes, transactions and savepoints,
 * connection info, child connections tied to a parent's database, and closing after the server
 * connection failed. Each test uses its own database name, and the helpers build URLs, run a list
 * of updates and count rows.
 */
package driver.jdbc;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Types;
import java.time.Duration;
import org.junit.jupiter.api.Test;

/** Cada trabajo del driver contra el servidor sustituto, como lo usa un programa. */
class RemoteDriverTest {

  /**
   * Same address the server helper uses, so the URL can be compared with what the connection
   * reports.
   */
  static String url(String database) {
    return "jdbc:bd4://" + TestServer.address(database);
  }

  /**
   * All statements share one Statement, closed once they have run; the first failure stops the
   * rest.
   */
  static void run(Connection conn, String... sql) throws SQLException {
    try (Statement st = conn.createStatement()) {
      for (String s : sql)
        st.executeUpdate(s);
    }
  }

  /**
   * The Statement is closed on return, after the single COUNT(*) row is read.
   */
  static int count(Connection conn, String table) throws SQLException {
    try (Statement st = conn.createStatement()) {
      ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM " + table);
      assertTrue(rs.next());
      return rs.getInt(1);
    }
  }

  @Test
  void connectAndClose() throws Exception {
    Connection conn = TestServer.connect("LOGIN");
    assertFalse(conn.isClosed());
    conn.close();
    assertTrue(conn.isClosed());

    // Login with a wrong password fails with the server's message, a non-BD4 URL is refused, and a
    // port with nothing listening fails the socket connect.
    SQLException denied = assertThrows(SQLException.class,
        () -> ConnectionFactory.connect(url("LOGIN"), "admin", "otra"));
    assertTrue(denied.getMessage().contains("Usuario o clave incorrectos"), denied.getMessage());
    assertThrows(SQLException.class, () -> ConnectionFactory.connect("jdbc:h2:mem:LOGIN", "admin", "secreto"));
    int port;
    // Binding port 0 picks a free port; closing it at once leaves nothing listening there.
    try (ServerSocket free = new ServerSocket(0)) {
      port = free.getLocalPort();
    }
    assertThrows(SQLException.class,
        () -> ConnectionFactory.connect("jdbc:bd4://127.0.0.1:" + port + "/LOGIN", "admin", "secreto"));
  }

  @Test
  void statementRunsUpdatesAndQueries() throws Exception {
    try (Connection conn = TestServer.connect("STMT"); Statement st = conn.createStatement()) {
      // CREATE reports 0 rows, each INSERT 1 and the UPDATE the 2 rows it touched.
      assertEquals(0, st.executeUpdate("CREATE TABLE T (ID INTEGER NOT NULL, N CHAR(10), PRIMARY KEY (ID))"));
      assertEquals(1, st.executeUpdate("INSERT INTO T (ID, N) VALUES (1, 'uno')"));
      assertEquals(1, st.executeUpdate("INSERT INTO T (ID, N) VALUES (2, 'dos')"));
      assertEquals(2, st.executeUpdate("UPDATE T SET N = 'x' WHERE ID > 0"));
      assertTrue(st.execute("SELECT ID FROM T ORDER BY ID DESC"));
      ResultSet rs = st.getResultSet();
      assertTrue(rs.next());
      assertEquals(2, rs.getInt(1));
      // execute returns true for a query and false for DELETE, whose count then comes from
      // getUpdateCount.
      assertFalse(st.execute("DELETE FROM T WHERE ID = 2"));
      assertEquals(1, st.getUpdateCount());
      rs = st.executeQuery("SELECT ID, N FROM T");
      assertTrue(rs.next());
      assertEquals("x", rs.getString("N"));
      assertFalse(rs.next());

      SQLException syntax = assertThrows(SQLException.class, () -> st.executeQuery("SELECT FROM T"));
      // The server's message is followed by a newline and the failing SQL, which the handle
      // appends to error replies.
      assertEquals("Error sint\u00e1ctico: 7 : FROM\nSELECT FROM T", syntax.getMessage());
      SQLException unknown = assertThrows(SQLException.class, () -> st.executeQuery("SELECT A FROM NINGUNA"));
      assertTrue(unknown.getMessage().contains("NINGUNA"), unknown.getMessage());
      assertTrue(unknown.getMessage().endsWith("\nSELECT A FROM NINGUNA"), unknown.getMessage());
      // The failed queries changed nothing: one row remains after the DELETE.
      assertEquals(1, count(conn, "T"));
    }
  }

  @Test
  void preparedStatementParameters() throws Exception {
    try (Connection conn = TestServer.connect("PREP")) {
      run(conn, "CREATE TABLE P (I INTEGER, L BIGINT, S SMALLINT, D DECIMAL, C CHAR(20), B BIT, F DATE, H TIME,"
          + " X BINARY)");
      String insert = "INSERT INTO P (I, L, S, D, C, B, F, H, X) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)";
      PreparedStatement ps = conn.prepareStatement(insert);
      // The count comes from the nine ? markers.
      assertEquals(9, ps.getParameterMetaData().getParameterCount());
      Object[] values = {7, 1L << 40, (short) -3, new BigDecimal("-12.345"), "Pe\u00f1a \u20ac", true,
          new IntDate(20240229), new IntTime(235959000), new byte[] {1, 2, 3}};
      for (int i = 0; i < values.length; i++)
        ps.setObject(i + 1, values[i]);
      assertEquals(1, ps.executeUpdate());
      // Otra vez con algunos cambiados: los demás conservan su valor
      ps.setInt(1, 8);
      ps.setNull(5, Types.CHAR);
      ps.setDate(7, java.sql.Date.valueOf("2000-01-02"));
      ps.setTime(8, java.sql.Time.valueOf("01:02:03"));
      // A 30000-byte stream of zeros becomes the binary value; the query below checks its length.
      ps.setBinaryStream(9, new ByteArrayInputStream(new byte[30000]));
      assertEquals(1, ps.executeUpdate());
      ps.close();

      // La sentencia cerrada vuelve de la caché y se ejecuta con valores nuevos
      ps = conn.prepareStatement(insert);
      // Every parameter is set to null before I, so the third row has nulls in all other columns,
      // checked below through L.
      for (int i = 0; i < values.length; i++)
        ps.setObject(i + 1, null);
      ps.setInt(1, 9);
      assertEquals(1, ps.executeUpdate());
      ps.close();

      ps = conn.prepareStatement("SELECT I, L, S, D, C, B, F, H, X FROM P WHERE I = ?");
      ps.setInt(1, 7);
      ResultSet rs = ps.executeQuery();
      assertTrue(rs.next());
      for (int i = 0; i < values.length - 1; i++)
        assertEquals(values[i], rs.getObject(i + 1), "columna " + (i + 1));
      assertArrayEquals((byte[]) values[8], rs.getBytes(9));
      assertFalse(rs.next());
      ps.setInt(1, 8);
      rs = ps.executeQuery();
      assertTrue(rs.next());
      assertNull(rs.getString("C"));
      assertTrue(rs.wasNull());
      // Values set as java.sql.Date and Time come back as IntDate and IntTime: 01:02:03 is
      // 10203000 in HHmmssSSS.
      assertEquals(new IntDate(20000102), rs.getDate("F"));
      assertEquals(new IntTime(10203000), rs.getTime("H"));
      assertEquals(30000, rs.getBytes("X").length);
      assertEquals(1L << 40, rs.getLong("L"));
      ps.setInt(1, 9);
      rs = ps.executeQuery();
      assertTrue(rs.next());
      assertNull(rs.getObject("L"));
    }
  }

  @Test
  void resultSetInEveryFetchSize() throws Exception {
    try (Connection conn = TestServer.connect("FETCH")) {
      // NOMBRE CHAR(5) holds each name n1xyz to n7xyz exactly, and PRECIO DECIMAL(2) keeps values
      // such as 1.25.
      run(conn, "CREATE TABLE R (ID INTEGER, NOMBRE CHAR(5), PRECIO DECIMAL(2), ACTIVO BIT, DIA DATE)");
      PreparedStatement insert = conn.prepareStatement(
          "INSERT INTO R (ID, NOMBRE, PRECIO, ACTIVO, DIA) VALUES (?, ?, ?, ?, ?)");
      for (int i = 1; i <= 7; i++) {
        insert.setInt(1, i);
        insert.setString(2, "n" + i + "xyz");
        insert.setBigDecimal(3, new BigDecimal(i + ".25"));
        insert.setBoolean(4, i % 2 == 0);
        insert.setObject(5, i == 3 ? null : new IntDate(20240100 + i));
        insert.executeUpdate();
      }
      // Fetch sizes 1, 3 and 0 must all yield the same seven rows in order, with row 3's NULL
      // date.
      for (int fetchSize : new int[] {1, 3, 0}) {
        try (Statement st = conn.createStatement()) {
          st.setFetchSize(fetchSize);
          ResultSet rs = st.executeQuery("SELECT ID, NOMBRE, PRECIO, ACTIVO, DIA FROM R ORDER BY ID");
          for (int i = 1; i <= 7; i++) {
            assertTrue(rs.next(), "fila " + i + " con fetch size " + fetchSize);
            // findColumn accepts the lower-case id for column ID.
            assertEquals(i, rs.getInt(rs.findColumn("id")));
            assertEquals("n" + i + "xyz", rs.getString(2));
            assertEquals(new BigDecimal(i + ".25"), rs.getBigDecimal("PRECIO"));
            assertEquals(i % 2 == 0, rs.getBoolean("ACTIVO"));
            assertEquals(i == 3 ? null : new IntDate(20240100 + i), rs.getDate("DIA"));
            assertEquals(i == 3, rs.wasNull());
          }
          assertFalse(rs.next());
          // After next() has returned false there is no current row, so reading a column fails.
          assertThrows(SQLException.class, () -> rs.getInt(1));
          ResultSetMetaData meta = rs.getMetaData();
          assertEquals("NOMBRE", meta.getColumnName(2));
          assertEquals(Types.CHAR, meta.getColumnType(2));
          // The display size of a CHAR column is its declared width, 5.
          assertEquals(5, meta.getColumnDisplaySize(2));
          assertEquals("DECIMAL", meta.getColumnTypeName(3));
          assertEquals("BIT", meta.getColumnTypeName(4));
          assertEquals(Types.DATE, meta.getColumnType(5));
          assertEquals("R", meta.getTableName(1));
        }
      }
    }
  }

  @Test
  void transactionsAndSavepoints() throws Exception {
    try (Connection conn = TestServer.connect("TX"); Connection other = TestServer.connect("TX")) {
      run(conn, "CREATE TABLE A (ID INTEGER)");
      // A new connection starts in autocommit, where setSavepoint is refused.
      assertTrue(conn.getAutoCommit());
      assertThrows(SQLException.class, () -> conn.setSavepoint("S1"));
      conn.setAutoCommit(false);
      run(conn, "INSERT INTO A (ID) VALUES (1)");
      // The second connection does not see the uncommitted row.
      assertEquals(0, count(other, "A"));
      conn.rollback();
      assertEquals(0, count(conn, "A"));
      run(conn, "INSERT INTO A (ID) VALUES (2)");
      Savepoint s1 = conn.setSavepoint("S1");
      // Savepoint names must be unique within the transaction.
      assertThrows(SQLException.class, () -> conn.setSavepoint("S1"));
      run(conn, "INSERT INTO A (ID) VALUES (3)");
      Savepoint s2 = conn.setSavepoint();
      run(conn, "INSERT INTO A (ID) VALUES (4)");
      conn.rollback(s1);
      // Rolling back to s1 undoes rows 3 and 4 and keeps row 2, so one row remains.
      assertEquals(1, count(conn, "A"));
      // s2 was set after s1, so it no longer exists after rolling back to s1.
      assertThrows(SQLException.class, () -> conn.rollback(s2));
      conn.releaseSavepoint(s1);
      // A released savepoint cannot be released again.
      assertThrows(SQLException.class, () -> conn.releaseSavepoint(s1));
      conn.commit();
      // After commit the second connection sees row 2.
      assertEquals(1, count(other, "A"));
    }
  }

  @Test
  void connectionAnswers() throws Exception {
    try (Connection conn = TestServer.connect("INFO")) {
      assertTrue(conn.isValid(1));
      // Client info BD4ID is expected to be a positive integer.
      assertTrue(Integer.parseInt(conn.getClientInfo("BD4ID")) > 0);
      assertEquals(url("INFO"), conn.getMetaData().getURL());
      assertEquals("admin", conn.getMetaData().getUserName());
      assertEquals("BD4", conn.getMetaData().getDatabaseProductName());
      conn.close();
      // isValid reports false once the connection is closed, rather than throwing.
      assertFalse(conn.isValid(1));
    }
  }

  @Test
  void childConnectionsStayInTheParentsDatabase() throws Exception {
    // The parent URL carries the prefix 5/ before the database name.
    String parentUrl = url("5/PADRE");
    RemoteConnection parent = (RemoteConnection) ConnectionFactory.connect(parentUrl, "admin", "secreto");
    run(parent, "CREATE TABLE H (ID INTEGER)", "INSERT INTO H (ID) VALUES (1)");
    // The child is opened with the unprefixed URL, but its handle reports the parent's URL, so it
    // works in the parent's database and sees table H.
    RemoteConnection child = new RemoteConnection(parent, url("PADRE"), "admin", "secreto");
    assertEquals(parentUrl, child.getHandle().getUrl());
    assertEquals(1, count(child, "H"));
    SQLException denied = assertThrows(SQLException.class,
        () -> new RemoteConnection(parent, url("6/PADRE"), "admin", "secreto"));
    // A child asking for another prefix, 6/, is refused.
    assertEquals("Acceso denegado.", denied.getMessage());
    parent.close();
    // Closing the parent also closes the child.
    assertTrue(child.isClosed());
  }

  @Test
  void parentAndChildClosedAtOnceDoNotBlockEachOther() throws Exception {
    RemoteConnection parent = (RemoteConnection) ConnectionFactory.connect(url("5/CIERRE"), "admin", "secreto");
    RemoteConnection child = new RemoteConnection(parent, url("CIERRE"), "admin", "secreto");
    // The child is closed on its own thread; as a daemon, a stuck thread cannot keep the JVM open
    // if the test times out.
    Thread childClosing = new Thread(() -> {
      try {
        child.close();
      } catch (SQLException ex) {
        throw new RuntimeException(ex);
      }
    });
    childClosing.setDaemon(true);
    // The parent's private lock is reached by reflection so this thread can hold it while the
    // child starts closing.
    Field monitor = RemoteConnection.class.getDeclaredField("monitor");
    monitor.setAccessible(true);
    // Este hilo cierra el padre: tiene su cerrojo cuando el otro empieza a cerrar el hijo
    assertTimeoutPreemptively(Duration.ofSeconds(10), () -> {
      try (LockHandle closingParent = ((LockManager) monitor.get(parent)).acquire()) {
        childClosing.start();
        // Polls until the child's closing thread is in WAITING, that is, blocked inside close,
        // before the parent is closed.
        while (childClosing.getState() != Thread.State.WAITING)
          Thread.sleep(10);
        parent.close();
      }
      // Both closes must finish and the child must end up closed.
      childClosing.join();
    });
    assertTrue(child.isClosed());
  }

  @Test
  void closeAfterTheServerFailedStillClosesTheSocket() throws Exception {
    // A one-shot fake server on the loopback address answers the login and then drops the
    // connection.
    try (ServerSocket failing = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
      Thread server = new Thread(() -> {
        try (Socket socket = failing.accept()) {
          InputStream in = socket.getInputStream();
          // The loop reads until it has seen three zero bytes, treating each as the end of one
          // string the login sends.
          for (int zeros = 0; zeros < 3; )  // base, usuario y clave
            if (in.read() == 0)
              zeros++;
          // Tag 1 for expect(1), then the four bytes the handshake reads as the connection id.
          socket.getOutputStream().write(new byte[] {1, 0, 0, 0, 7});
          in.read();  // el ping de isValid
          // SO_LINGER with a zero timeout makes the close reset the connection instead of ending
          // it normally.
          socket.setSoLinger(true, 0);  // la conexión se corta
        } catch (Exception ex) {
          throw new RuntimeException(ex);
        }
      });
      server.start();
      RemoteConnection conn = (RemoteConnection) ConnectionFactory.connect(
          "jdbc:bd4://127.0.0.1:" + failing.getLocalPort() + "/CAIDA", "admin", "secreto");
      ConnectionHandle handle = conn.getHandle();
      // isValid's request meets the reset connection, so it reports false.
      assertFalse(conn.isValid(1));
      server.join();
      // close throws because the connection was reset, yet the handle's socket must end up closed;
      // the private field is read by reflection to check it.
      assertThrows(SQLException.class, conn::close);
      Field socket = ConnectionHandle.class.getDeclaredField("socket");
      socket.setAccessible(true);
      assertTrue(((Socket) socket.get(handle)).isClosed());
    }
  }
}
