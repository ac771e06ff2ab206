/*
 * Pairs one reader and one writer around a shared RingBuffer and tracks whether each side has been
 * opened or closed. Each opener may be called only once, which the asserts check when assertions
 * are enabled.
 */
package driver.jdbc;

class StreamPair {
   final RingBuffer buffer = new RingBuffer();
   private boolean readOpened;
   boolean readClosed;
   private boolean writeOpened;
   boolean writeClosed;

   final DataReader openReader() {
      assert !this.readOpened;

      this.readOpened = true;
      return new ReadStream(this);
   }

   final DataWriter openWriter() {
      assert !this.writeOpened;

      this.writeOpened = true;
      return new WriteStream(this);
   }
}
