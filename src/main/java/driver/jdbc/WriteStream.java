/*
 * Writes values into the RingBuffer of a StreamPair as whole objects rather than bytes. Each typed
 * write method, and writeObject after TypeCodes.toWireValue, ends in writeRaw, which refuses to
 * add once either side of the pair is closed. Byte-level writes throw
 * UnsupportedOperationException, and canStream reports true.
 */
package driver.jdbc;

import java.io.IOException;
import java.math.BigDecimal;

final class WriteStream extends DataWriter {
   final StreamPair pair;

   WriteStream(StreamPair pair) {
      this.pair = pair;
   }

   /**
    * Byte-level output is unsupported; values reach the buffer only as boxed objects through
    * writeRaw.
    */
   protected void writeByte(byte value) {
      throw new UnsupportedOperationException();
   }

   public void writeTag(int type) throws IOException {
      this.writeRaw(type);
   }

   /**
    * The cast keeps only the low 16 bits, so 70000 is stored as the Short 4464.
    */
   public void writeShort(int value) throws IOException {
      this.writeRaw((short)value);
   }

   public void writeInt(int value) throws IOException {
      this.writeRaw(value);
   }

   public void writeLong(long value) throws IOException {
      this.writeRaw(value);
   }

   public void writeDecimal(BigDecimal value) throws IOException {
      this.writeRaw(value);
   }

   public void writeBoolean(boolean value) throws IOException {
      this.writeRaw(value);
   }

   public void writeChar(char value) throws IOException {
      this.writeRaw(value);
   }

   public void writeString(String value) throws IOException {
      this.writeRaw(value);
   }

   public void writeDate(IntDate value) throws IOException {
      this.writeRaw(value);
   }

   public void writeTime(IntTime value) throws IOException {
      this.writeRaw(value);
   }

   public void writeBytes(byte[] src, int pos, int length) {
      throw new UnsupportedOperationException();
   }

   public void writeObject(Object value) throws IOException {
      this.writeRaw(TypeCodes.toWireValue(value));
   }

   public boolean canStream() {
      return true;
   }

   public void writeRaw(Object value) throws IOException {
      // Either closed flag stops writing, whether set by close() here or on the reading side, and
      // the add then fails with an IOException.
      if (!this.pair.readClosed && !this.pair.writeClosed) {
         this.pair.buffer.add(value);
      } else {
         throw new IOException("PCStream closed");
      }
   }

   /**
    * Values go straight into the shared buffer, so there is nothing held back to flush.
    */
   public void flush() {
   }

   /**
    * Only sets the flag; values already in the buffer stay there, and later writeRaw calls throw.
    */
   public void close() {
      this.pair.writeClosed = true;
   }
}
