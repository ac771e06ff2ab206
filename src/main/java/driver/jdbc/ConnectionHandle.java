/*
 * Keeps one TCP socket to a BD4 server and the protocol state around it. The constructor parses
 * the URL, connects, sends a login message and reads back the connection id; readResponse() and
 * writer() then expose that same reader and writer. An exchange writes a tag, usually the session
 * id and arguments, flushes, and calls expect(), which checks the reply tag and turns an error
 * reply into an IOException carrying the last recorded SQL. Each exchange after login in this
 * class runs inside acquire(), so a request and its reply are not interleaved with another
 * thread's. The handle also caches prepared statements by SQL text and tracks the autocommit and
 * disconnected flags.
 */
package driver.jdbc;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.sql.SQLException;

/**
 * Conexión con un servidor BD4: un socket por el que pasan todos los mensajes del protocolo.
 */
public final class ConnectionHandle {
   private static final int CACHED_STATEMENTS = 32;
   private final String url;
   private final String user;
   private final Socket socket;
   private final DataReader reader;
   private final DataWriter writer;
   private final LockManager monitor = new LockManager();
   private final SqlParser parser = new SqlParser();
   private final LruCache cache = new LruCache(CACHED_STATEMENTS);
   private final int connectionId;
   private boolean autoCommit = true;
   private boolean disconnected;
   private String lastSql;

   public ConnectionHandle(String url, String user, String password) throws SQLException {
      this.url = url;
      this.user = user;
      String database;
      try {
         database = DatabaseNames.parseUrl(url);
         String hostPort = url.substring("jdbc:bd4://".length(), url.indexOf('/', "jdbc:bd4://".length()));
         int colon = hostPort.lastIndexOf(':');
         this.socket = new Socket(hostPort.substring(0, colon), Integer.parseInt(hostPort.substring(colon + 1)));
      } catch (IOException | RuntimeException ex) {
         throw new SQLException(Platform.messageOf(ex), ex);
      }
      // From here the socket is open, so an IOException during setup or login closes it before
      // rethrowing, and a failure of that close is kept as a suppressed exception.
      try {
         // Small request messages go out at once instead of being held back by Nagle's algorithm.
         this.socket.setTcpNoDelay(true);
         this.reader = new StreamDataReader(new BufferedInputStream(this.socket.getInputStream()));
         this.writer = new StreamDataWriter(new BufferedOutputStream(this.socket.getOutputStream()));
         this.writer.writeTag(1);
         this.writer.writeString(database);
         this.writer.writeString(user);
         this.writer.writeString(password);
         this.writer.flush();
         // The server answers the login with tag 1 followed by an int that becomes the connection
         // id.
         this.expect(1);
         this.connectionId = this.reader.readInt();
      } catch (IOException ex) {
         try {
            this.socket.close();
         } catch (IOException suppressed) {
            ex.addSuppressed(suppressed);
         }
         throw Platform.toSQLException(ex);
      }
   }

   public String getUrl() {
      return this.url;
   }

   public String getUser() {
      return this.user;
   }

   public int getId() {
      return this.connectionId;
   }

   /**
    * The session id written into every message is the connection id widened to long.
    */
   public long sessionId() {
      return this.connectionId;
   }

   public SqlParser getParser() {
      return this.parser;
   }

   // La conexión no se restablece nunca: su versión no cambia.
   public int getVersion() {
      return 0;
   }

   public CloseWrapper acquire() {
      return new CloseWrapper(this.monitor.acquire());
   }

   public void checkOpen() throws SQLException {
      if (this.disconnected) {
         throw new SQLException("La conexi\u00f3n est\u00e1 cerrada.");
      }
   }

   public DataReader readResponse() {
      return this.reader;
   }

   public DataWriter writer() {
      return this.writer;
   }

   public void recordSql(String sql) {
      this.lastSql = sql;
   }

   /**
    * Lee el tag de una respuesta. Una respuesta de error se convierte en IOException con el mensaje
    * del servidor y la última sentencia.
    */
   public void expect(int tag) throws IOException {
      int received = this.reader.readUnsignedByte();
      if (received == tag) {
         return;
      }
      // A tag that is neither the expected one nor 10 is reported as unexpected data; tag 10 is
      // the error reply, read by StreamTransfer.
      if (received != 10) {
         throw new IOException("Dato inesperado: " + received);
      }
      IOException error = StreamTransfer.readException(this.reader);
      if (this.lastSql == null) {
         throw error;
      }
      // With lastSql "SELECT FROM T" the message becomes the server text, a newline, then SELECT
      // FROM T, and the server exception's stack trace is kept. lastSql is not cleared here, so it
      // is appended until recordSql replaces it.
      IOException ex = new IOException(error.getMessage() + "\n" + this.lastSql);
      ex.setStackTrace(error.getStackTrace());
      throw ex;
   }

   public void awaitReply(int tag) throws IOException, SQLException {
      this.checkOpen();
      this.expect(tag);
   }

   // Hay datos del servidor pendientes de leer: se está recibiendo una respuesta.
   public boolean isBusy() {
      try {
         // Counts bytes the reader already has available; an IOException while asking counts as
         // not busy.
         return this.reader.remaining() > 0;
      } catch (IOException ex) {
         return false;
      }
   }

   public boolean isReady() {
      return !this.disconnected && !this.isBusy();
   }

   public void release(BaseStatement statement) {
      try {
         statement.close();
      } catch (SQLException ex) {
         throw new DriverException(ex);
      }
   }

   public SqlStatement takeCached(String sql) {
      // Removing rather than reading hands the statement to one caller; it goes back into the
      // cache only through cacheStatement.
      return (SqlStatement)this.cache.remove(sql);
   }

   public void cacheStatement(String sql, SqlStatement statement) throws SQLException {
      // A statement already cached under the same SQL is closed and replaced, and a full cache
      // first closes and drops its eldest entry, so room is made before the put.
      SqlStatement replaced = (SqlStatement)this.cache.remove(sql);
      if (replaced != null) {
         replaced.closeStatement();
      }
      if (this.cache.isFull()) {
         ((SqlStatement)this.cache.removeEldest()).closeStatement();
      }
      this.cache.put(sql, statement);
   }

   public boolean supportsStreaming() {
      return true;
   }

   public void setAutoCommit(boolean on) {
      try (CloseWrapper guard = this.acquire()) {
         this.writer.writeTag(12);
         this.writer.writeLong(this.sessionId());
         this.writer.writeBoolean(on);
         this.writer.flush();
         this.expect(12);
         // The flag changes only after the server confirms with tag 12; on IOException it keeps
         // its old value and the failure is rethrown unchecked as DriverException.
         this.autoCommit = on;
      } catch (IOException ex) {
         throw new DriverException(ex);
      }
   }

   public boolean getAutoCommit() {
      return this.autoCommit;
   }

   public void commit(boolean ack) throws SQLException {
      try (CloseWrapper guard = this.acquire()) {
         this.writer.writeTag(4);
         this.writer.writeLong(this.sessionId());
         this.writer.writeBoolean(ack);
         this.writer.flush();
         // With ack false the commit is sent without waiting for any reply.
         if (ack) {
            this.expect(4);
         }
      } catch (IOException ex) {
         throw Platform.toSQLException(ex);
      }
   }

   public void rollback() throws SQLException {
      try (CloseWrapper guard = this.acquire()) {
         this.writer.writeTag(11);
         this.writer.writeLong(this.sessionId());
         this.writer.flush();
         this.expect(11);
      } catch (IOException ex) {
         throw Platform.toSQLException(ex);
      }
   }

   public void disconnect() throws SQLException {
      // The socket is a try resource, so it is closed even when writing tag 13 fails; disconnected
      // is set first, so checkOpen rejects further work in that case too. No reply is read.
      try (CloseWrapper guard = this.acquire(); Socket closing = this.socket) {
         this.disconnected = true;
         this.cache.clear();
         this.writer.writeTag(13);
         this.writer.writeLong(this.sessionId());
         this.writer.flush();
      } catch (IOException ex) {
         throw Platform.toSQLException(ex);
      }
   }

   public boolean isDisconnected() {
      return this.disconnected;
   }
}
