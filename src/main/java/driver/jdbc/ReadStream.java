/*
 * Serves a DataReader whose values arrive as whole objects in a StreamPair's shared buffer rather
 * than as encoded bytes. Each typed read takes the next object off the front and casts it, so
 * calls must follow the exact order and types the writer queued, or a ClassCastException results.
 * Byte-level and typed-by-code reads are refused with UnsupportedOperationException, and close
 * only marks the pair's reader side closed.
 */
package driver.jdbc;

import java.io.IOException;
import java.math.BigDecimal;

class ReadStream extends DataReader {
   /**
    * Shared with the writer side; its buffer and readClosed flag are the only state this reader
    * touches.
    */
   final StreamPair pair;

   ReadStream(StreamPair pair) {
      this.pair = pair;
   }

   protected byte readByte() {
      throw new UnsupportedOperationException();
   }

   public int readUnsignedByte() throws IOException {
      return (Integer)this.readObject();
   }

   public short readShort() throws IOException {
      return (Short)this.readObject();
   }

   public int readInt() throws IOException {
      return (Integer)this.readObject();
   }

   public long readLong() throws IOException {
      return (Long)this.readObject();
   }

   public BigDecimal readDecimal() throws IOException {
      return (BigDecimal)this.readObject();
   }

   /**
    * places is not applied; the decimal comes back exactly as it was queued.
    */
   public BigDecimal readScaledDecimal(int places) throws IOException {
      return (BigDecimal)this.readObject();
   }

   public boolean readBoolean() throws IOException {
      return (Boolean)this.readObject();
   }

   public char readChar() throws IOException {
      return (Character)this.readObject();
   }

   public String readString() throws IOException {
      return (String)this.readObject();
   }

   public String readStringLimited(int maxLength) throws IOException {
      return (String)this.readObject();
   }

   public IntDate readDate() throws IOException {
      return (IntDate)this.readObject();
   }

   public IntTime readTime() throws IOException {
      return (IntTime)this.readObject();
   }

   public void readBytes(byte[] dst, int pos, int length) {
      throw new UnsupportedOperationException();
   }

   public void readBooleans(Object[] dst) {
      throw new UnsupportedOperationException();
   }

   public boolean isStreaming() {
      return true;
   }

   public Object readObject() throws IOException {
      // Checked on every read, so after close any further read fails with IOException even if
      // objects remain queued.
      if (this.pair.readClosed) {
         throw new IOException("PCStream closed");
      } else {
         return this.pair.buffer.removeFirst();
      }
   }

   public Object readObjectOfType(int type) {
      throw new UnsupportedOperationException();
   }

   public int remaining() {
      // Reports 0 or 1, not a count: a buffer holding three objects gives 1.
      return this.pair.buffer.isEmpty() ? 0 : 1;
   }

   public boolean hasRemaining() {
      return !this.pair.buffer.isEmpty();
   }

   public void close() {
      this.pair.readClosed = true;
   }
}
