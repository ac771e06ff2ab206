/*
 * Wires a PacketHandler to two in-memory StreamPairs so a caller can exchange data with it without
 * a network. The caller writes through getWriter into one pair; the Runnable returned by open,
 * when run, passes that pair's reader and the other pair's writer to the handler, and the caller
 * reads the handler's output through getReader. open must run before the getters or the Runnable
 * are used, and close releases all four ends plus any connection.
 */
package driver.jdbc;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.sql.Connection;
import java.sql.SQLException;

public final class StreamSession implements AutoCloseable {
   private DataReader pcReader;
   private DataReader reader;
   private DataWriter writer;
   private DataWriter pcWriter;
   private PacketHandler handler;
   private Connection connection;
   private WeakReference owner;

   public StreamSession(PacketHandler handler) {
      this.handler = handler;
   }

   public WeakReference getOwner() {
      return this.owner;
   }

   public Runnable open() {
      // open may only run on a session whose ends are not set yet; this is checked only when
      // assertions are enabled.
      assert this.pcReader == null && this.writer == null && this.reader == null && this.pcWriter == null;

      StreamPair pr = new StreamPair();
      StreamPair rw = new StreamPair();
      this.pcReader = pr.openReader();
      this.reader = rw.openReader();
      this.writer = rw.openWriter();
      this.pcWriter = pr.openWriter();
      return this::pump;
   }

   // Hands pending in-memory data over to the packet handler.
   private void pump() {
      try {
         // Does nothing when the caller has queued no data.
         if (this.pcReader.hasRemaining()) {
            this.handler.process(this.pcReader, this.writer);
         }

      } catch (IOException ex) {
         throw new DriverException(ex);
      }
   }

   public DataReader getReader() {
      assert this.reader != null;

      return this.reader;
   }

   public DataWriter getWriter() {
      assert this.pcWriter != null;

      return this.pcWriter;
   }

   public void close() {
      // Resources close in reverse order, connection first, and null ones are skipped; a failure
      // is rethrown as a DriverException built from the exception's text rather than the exception
      // itself.
      try (DataReader reader = this.reader;
           DataReader pcReader = this.pcReader;
           DataWriter pcWriter = this.pcWriter;
           DataWriter writer = this.writer;
           Connection connection = this.connection) {
      } catch (SQLException | IOException ex) {
         throw new DriverException(ex.toString());
      } finally {
         this.connection = null;
         this.handler = null;
      }
   }
}
