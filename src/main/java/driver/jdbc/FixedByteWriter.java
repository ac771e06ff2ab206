/*
 * Fills a byte array whose size is fixed at construction, advancing a position; toByteArray
 * returns that same array whole, however much was written.
 */
package driver.jdbc;

public final class FixedByteWriter extends DataWriter {

    private final byte[] buffer;
    private int position;

    public FixedByteWriter(final int size) {
        buffer = new byte[size];
    }

    public byte[] toByteArray() {
        return buffer;
    }

    @Override
    protected void writeByte(final byte b) {
        // The array never grows, so writing past its size throws an index exception.
        buffer[position++] = b;
    }

    @Override
    public void writeBytes(final byte[] source, final int offset, final int length) {
        System.arraycopy(source, offset, buffer, position, length);
        position += length;
    }

}
