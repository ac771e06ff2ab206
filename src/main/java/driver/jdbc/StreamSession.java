package driver.jdbc;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.sql.Connection;
import java.sql.SQLException;

public final class StreamSession implements AutoCloseable {
   private DataReader mainReader;
   private DataReader auxReader;
   private DataReader pcReader;
   private DataReader reader;
   private DataWriter auxWriter;
   private DataWriter mainWriter;
   private DataWriter writer;
   private DataWriter pcWriter;
   private PacketHandler transfer;
   private Connection connection;
   private WeakReference owner;

   public StreamSession(PacketHandler transfer) {
      this.transfer = transfer;
   }

   public WeakReference getOwner() {
      return this.owner;
   }

   public Runnable open() {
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
         if (this.pcReader.hasRemaining()) {
            this.transfer.process(this.pcReader, this.writer);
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
      try {
         DataReader mainReader = this.reader;
         Throwable mainReaderError = null;

         try {
            DataReader auxReader = this.pcReader;
            Throwable auxReaderError = null;

            try {
               DataWriter auxWriter = this.pcWriter;
               Throwable auxWriterError = null;

               try {
                  DataWriter mainWriter = this.writer;
                  Throwable mainWriterError = null;

                  try {
                     Connection connection = this.connection;
                     Throwable connectionError = null;

                     if (connection != null) {
                        if (connectionError != null) {
                           try {
                              connection.close();
                           } catch (Throwable suppressed) {
                              connectionError.addSuppressed(suppressed);
                           }
                        } else {
                           connection.close();
                        }
                     }
                  } catch (Throwable error) {
                     mainWriterError = error;
                     throw error;
                  } finally {
                     if (mainWriter != null) {
                        if (mainWriterError != null) {
                           try {
                              mainWriter.close();
                           } catch (Throwable suppressed) {
                              mainWriterError.addSuppressed(suppressed);
                           }
                        } else {
                           mainWriter.close();
                        }
                     }

                  }
               } catch (Throwable error) {
                  auxWriterError = error;
                  throw error;
               } finally {
                  if (auxWriter != null) {
                     if (auxWriterError != null) {
                        try {
                           auxWriter.close();
                        } catch (Throwable suppressed) {
                           auxWriterError.addSuppressed(suppressed);
                        }
                     } else {
                        auxWriter.close();
                     }
                  }

               }
            } catch (Throwable error) {
               auxReaderError = error;
               throw error;
            } finally {
               if (auxReader != null) {
                  if (auxReaderError != null) {
                     try {
                        auxReader.close();
                     } catch (Throwable suppressed) {
                        auxReaderError.addSuppressed(suppressed);
                     }
                  } else {
                     auxReader.close();
                  }
               }

            }
         } catch (Throwable error) {
            mainReaderError = error;
            throw error;
         } finally {
            if (mainReader != null) {
               if (mainReaderError != null) {
                  try {
                     mainReader.close();
                  } catch (Throwable suppressed) {
                     mainReaderError.addSuppressed(suppressed);
                  }
               } else {
                  mainReader.close();
               }
            }

         }
         return;
      } catch (SQLException | IOException ex) {
         throw new DriverException(ex.toString());
      } finally {
         this.mainWriter = null;
         this.mainReader = null;
         this.auxReader = null;
         this.connection = null;
         this.auxWriter = null;
         this.transfer = null;
      }
   }
}
