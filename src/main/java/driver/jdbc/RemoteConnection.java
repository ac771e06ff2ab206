/*
 * Implements a JDBC Connection over a ConnectionHandle, turning transactions into calls on that
 * handle and savepoints into SQL statements it runs itself. Connections can form a tree: a child
 * built with a parent must stay under the parent's database prefix, registers itself in the
 * parent's children set, and is closed whenever the parent closes. Savepoint names are tracked
 * locally in creation order so rollback and release can check them before any SQL is sent. Most
 * optional JDBC features throw SQLFeatureNotSupportedException with a message naming the called
 * method.
 */
package driver.jdbc;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.Executor;

public final class RemoteConnection implements Connection {
   /**
    * Guards this connection's children set and its close; a child edits its parent's set while
    * holding the parent's monitor.
    */
   private final LockManager monitor;
   /**
    * Set to null by close, which is what isClosed and the guard in close test.
    */
   private ConnectionHandle handle;
   /**
    * Identity-based set of child connections, created on the first attach and set to null when the
    * children are closed.
    */
   private Set children;
   /**
    * Weak, so a child does not keep its parent reachable; get may return null once the parent is
    * collected.
    */
   private WeakReference parent;
   /**
    * Suffix for generated savepoint names; it rises only after a SET SAVEPOINT succeeds.
    */
   private int savepointCounter;
   /**
    * Savepoint names in creation order, which rollback relies on to drop the later ones; null
    * until the first savepoint and again after close.
    */
   private LinkedHashSet savepoints;

   public RemoteConnection(String url, String user, String password) throws SQLException {
      this(null, url, user, password);
   }

   public RemoteConnection(RemoteConnection parent, String url, String user, String password) throws SQLException {
      this.monitor = new LockManager();
      this.savepointCounter = 0;
      if (parent != null) {
         // A child connection inherits the parent's database prefix and may not leave it.
         String root = DatabaseNames.databasePrefix(DatabaseNames.parseUrl(parent.getHandle().getUrl()));
         String dbRoot = DatabaseNames.databasePrefix(DatabaseNames.parseUrl(url));
         // Example: with parent prefix "r1", an empty own prefix and url "host/sales", the prefix
         // goes right after the last '/', giving "host/r1sales"; with no '/' at all pos is 0 and
         // the prefix goes in front. Any other mismatch, including a prefix where the parent has
         // none, is refused.
         if (root.length() > 0 && dbRoot.length() == 0) {
            int pos = url.lastIndexOf('/') + 1;
            url = url.substring(0, pos) + root + url.substring(pos);
         } else if (!root.equals(dbRoot)) {
            throw new SQLException("Acceso denegado.");
         }
      }

      // The parent link is made only after the handle is created, so a constructor that throws
      // here leaves nothing in the parent's children.
      this.handle = new ConnectionHandle(url, user, password);
      this.attachToParent(parent);
   }

   private void attachToParent(Connection parentLike) {
      if (parentLike != null && parentLike instanceof RemoteConnection) {
         RemoteConnection parent = (RemoteConnection)parentLike;
         this.parent = new WeakReference(parent);
         try (LockHandle lock = parent.monitor.acquire()) {
            // Created lazily under the parent's lock so two children attaching at once cannot each
            // make their own set.
            if (parent.children == null) {
               parent.children = Collections.newSetFromMap(new IdentityHashMap());
            }

            parent.children.add(this);
         }
      }
   }

   public ConnectionHandle getHandle() {
      return this.handle;
   }

   public Statement createStatement() {
      return new StatementWrapper(this);
   }

   public PreparedStatement prepareStatement(String sql) throws SQLException {
      return new PreparedStatementImpl(this, sql);
   }

   public CallableStatement prepareCall(String sql) throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public String nativeSQL(String sql) {
      return sql;
   }

   public void setAutoCommit(boolean autoCommit) {
      this.handle.setAutoCommit(autoCommit);
   }

   public boolean getAutoCommit() {
      return this.handle.getAutoCommit();
   }

   public void commit() throws SQLException {
      // Always asks for acknowledgement; commitTransaction lets a caller pass false to the handle
      // instead.
      this.commitTransaction(true);
   }

   public void commitTransaction(boolean ack) throws SQLException {
      // Savepoints are dropped before the commit is sent, so they are gone even if the commit
      // fails.
      if (this.savepoints != null) {
         this.savepoints.clear();
      }

      this.handle.commit(ack);
   }

   public void rollback() throws SQLException {
      if (this.savepoints != null) {
         this.savepoints.clear();
      }

      this.handle.rollback();
   }

   public void rollback(Savepoint savepoint) throws SQLException {
      String spn = savepoint.getSavepointName();
      if (this.savepoints != null && this.savepoints.contains(spn)) {
         // Drop every savepoint created after the target one.
         Iterator remover = this.savepoints.iterator();

         // Example: with SP0, SP1, SP2 and target SP1, this loop consumes SP0 and SP1 and the next
         // loop removes SP2, so the target itself stays usable.
         while(remover.hasNext() && !spn.equals(remover.next())) {
         }

         while(remover.hasNext()) {
            remover.next();
            remover.remove();
         }

         // The local list is already trimmed here, so a failing ROLLBACK does not bring the
         // removed names back.
         try (PreparedStatement p = this.prepareStatement("ROLLBACK " + spn)) {
            p.executeUpdate();
         }
      } else {
         throw new SQLException("No existe el punto de guarda '" + spn + "'");
      }
   }

   private void detachFromParent() {
      // The parent may already have been collected, in which case there is nothing to detach from.
      RemoteConnection parent = this.parent == null ? null : (RemoteConnection)this.parent.get();
      if (parent != null) {
         try (LockHandle lock = parent.monitor.acquire()) {
            if (parent.children != null) {
               parent.children.remove(this);
            }
         }
      }
   }

   private void closeChildren() throws SQLException {
      try (LockHandle lock = this.monitor.acquire()) {
         if (this.children == null) {
            return;
         }

         // The set is copied, emptied and dropped before any child closes, so each child's
         // detachFromParent finds no set to change.
         int n = this.children.size();
         RemoteConnection[] arr = (RemoteConnection[])this.children.toArray(new RemoteConnection[n]);
         this.children.clear();
         this.children = null;

         for (RemoteConnection ch : arr) {
            // If one child's close throws, the remaining children are not closed and the exception
            // propagates out of close.
            ch.close();
         }
      }
   }

   public void close() throws SQLException {
      // Leave the parent before taking this lock: a closing parent holds its own lock, then takes the child's.
      this.detachFromParent();
      try (LockHandle lock = this.monitor.acquire()) {
         // A second close finds handle null and does nothing.
         if (this.handle != null) {
            try {
               // Children are closed before this handle disconnects; the finally marks this
               // connection closed even if either step throws.
               this.closeChildren();
               this.handle.disconnect();
            } finally {
               this.handle = null;
               this.savepoints = null;
            }
         }
      }
   }

   public boolean isClosed() {
      return this.handle == null || this.handle.isDisconnected();
   }

   public boolean isValid(int timeout) {
      // timeout is not passed on; a handle that is not ready counts as invalid without anything
      // being sent.
      if (!this.isClosed() && this.handle.isReady()) {
         try {
            // Sends a ping request and waits for the matching reply.
            DataWriter w = this.handle.writer();
            w.writeTag(9);
            w.flush();
            this.handle.awaitReply(9);
            return true;
         } catch (IOException | SQLException ex) {
            return false;
         }
      } else {
         return false;
      }
   }

   public MetaDataImpl getMetaData2() {
      return new MetaDataImpl(this);
   }

   public void setReadOnly(boolean readOnly) throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public boolean isReadOnly() {
      return false;
   }

   public void setCatalog(String catalog) {
   }

   public String getCatalog() {
      return null;
   }

   public void setTransactionIsolation(int level) throws SQLFeatureNotSupportedException {
      // Only READ_UNCOMMITTED is accepted, and silently; every other level throws.
      if (level != TRANSACTION_READ_UNCOMMITTED) {
         throw new SQLFeatureNotSupportedException(unsupportedMessage());
      }
   }

   public int getTransactionIsolation() {
      return TRANSACTION_READ_UNCOMMITTED;
   }

   public SQLWarning getWarnings() {
      return null;
   }

   public void clearWarnings() {
   }

   public Statement createStatement(int resultSetType, int resultSetConcurrency) {
      return this.createStatement();
   }

   public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
      return this.prepareStatement(sql);
   }

   public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public Map getTypeMap() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public void setTypeMap(Map map) throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public void setHoldability(int holdability) throws SQLFeatureNotSupportedException {
      // Only CLOSE_CURSORS_AT_COMMIT is refused; any other value is accepted and ignored, and
      // getHoldability still reports HOLD_CURSORS_OVER_COMMIT.
      if (holdability == ResultSet.CLOSE_CURSORS_AT_COMMIT) {
         throw new SQLFeatureNotSupportedException(unsupportedMessage());
      }
   }

   public int getHoldability() {
      return ResultSet.HOLD_CURSORS_OVER_COMMIT;
   }

   public Savepoint setSavepoint() throws SQLException {
      // Example: after two successful savepoints the counter is 2, so the name is SP2; this fails
      // as a duplicate if a savepoint was already given that name explicitly.
      return this.setSavepoint("SP" + this.savepointCounter);
   }

   public Savepoint setSavepoint(String spName) throws SQLException {
      // Refused in auto-commit mode before any name is reserved.
      if (this.getAutoCommit()) {
         throw new SQLException("La conexi\u00f3n est\u00e1 en modo auto-commit.");
      } else {
         if (this.savepoints == null) {
            this.savepoints = new LinkedHashSet();
         }

         // The name is reserved before the SQL runs so a duplicate is caught locally; it is
         // concatenated into the statement text exactly as given.
         if (!this.savepoints.add(spName)) {
            throw new SQLException("Ya existe el punto de guarda '" + spName + "'");
         } else {
            // The savepoint keeps the counter value from before this call's increment.
            SavepointImpl sp = new SavepointImpl(this.savepointCounter, spName);
            try (PreparedStatement p = this.prepareStatement("SET SAVEPOINT " + spName)) {
               try {
                  p.executeUpdate();
               } catch (Throwable ex) {
                  // Undoes the reservation so a failed SET SAVEPOINT leaves the name free for
                  // another attempt.
                  this.savepoints.remove(spName);
                  throw ex;
               }
               ++this.savepointCounter;
            }

            return sp;
         }
      }
   }

   public void releaseSavepoint(Savepoint savepoint) throws SQLException {
      String spName = savepoint.getSavepointName();
      // Only the given name is removed, and before DELETE SAVEPOINT runs; savepoints created after
      // it stay listed.
      if (this.savepoints != null && this.savepoints.remove(spName)) {
         try (PreparedStatement p = this.prepareStatement("DELETE SAVEPOINT " + spName)) {
            p.executeUpdate();
         }
      } else {
         throw new SQLException("No existe el punto de guarda '" + spName + "'");
      }
   }

   public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
      // Type, concurrency and holdability are ignored here, while the three-argument
      // createStatement refuses them.
      return this.prepareStatement(sql);
   }

   public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public Clob createClob() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public Blob createBlob() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public NClob createNClob() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public SQLXML createSQLXML() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public void setClientInfo(String name, String value) throws SQLClientInfoException {
      throw new SQLClientInfoException(unsupportedMessage(), new HashMap());
   }

   public void setClientInfo(Properties properties) throws SQLClientInfoException {
      throw new SQLClientInfoException(unsupportedMessage(), new HashMap());
   }

   public String getClientInfo(String name) throws SQLFeatureNotSupportedException {
      // Only the name BD4ID is answered, with the handle's id as a decimal string.
      if ("BD4ID".equals(name)) {
         return Integer.toString(this.handle.getId());
      } else {
         throw new SQLFeatureNotSupportedException(unsupportedMessage());
      }
   }

   public Properties getClientInfo() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public Array createArrayOf(String typeName, Object[] elements) throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public Struct createStruct(String typeName, Object[] attributes) throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public Object unwrap(Class iface) throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public boolean isWrapperFor(Class iface) {
      return false;
   }

   public void setSchema(String schema) throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public String getSchema() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public void abort(Executor executor) throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   public int getNetworkTimeout() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException(unsupportedMessage());
   }

   // Builds the message from the name of the calling method.
   private static String unsupportedMessage() {
      // e[0] is this method and e[1] its caller, so a call from prepareCall gives
      // "XConnection.prepareCall".
      StackTraceElement[] e = (new Exception()).getStackTrace();
      return "XConnection." + e[1].getMethodName();
   }

   public DatabaseMetaData getMetaData() {
      // Each call builds a new MetaDataImpl over this connection.
      return this.getMetaData2();
   }
}
