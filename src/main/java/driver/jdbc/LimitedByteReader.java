/*
 * Reads from a reusable fixed buffer capped by a movable limit; callers fill the borrowed buffer,
 * call resetLimit with the byte count, then read, with reads and skips checked against that limit.
 */
package driver.jdbc;

/**
 * Objeto capaz de leer datos jdbc desde una parte acotada de un arreglo de
 * bytes que es reutilizable.
 */
public final class LimitedByteReader extends ByteArrayReader {

    private int limit;

    public LimitedByteReader(final int maxBufferSize) {
        super(new byte[maxBufferSize]);
        // Starts with the whole buffer readable.
        limit = buffer.length;
    }

    public byte[] borrowBuffer() {
        return buffer;
    }

    public int capacity() {
        return buffer.length;
    }

    public void resetLimit(final int newLimit) {
        // A limit larger than the buffer is refused; resetting also rewinds position to zero.
        if (buffer.length < newLimit) {
            throw new IllegalArgumentException();
        }
        position = 0;
        limit = newLimit;
    }

    @Override
    protected byte readByte() {
        if (position < limit) {
            return super.readByte();
        }
        throw new IndexOutOfBoundsException();
    }

    @Override
    public void readBytes(final byte[] dest, final int destPos, final int length) {
        super.readBytes(dest, destPos, length);
        // The parent copy runs first, and crossing the limit then throws with position already
        // beyond it.
        if (position > limit) {
            throw new IndexOutOfBoundsException();
        }
    }

    @Override
    public int remaining() {
        // For example, limit 10 after reading 4 bytes leaves 6.
        return limit - position;
    }

    @Override
    public void skip(final int bytes) {
        // Negative counts are refused, so skipping cannot move backwards.
        if (bytes < 0) {
            throw new IllegalArgumentException();
        }
        position += bytes;
        if (position > limit) {
            throw new IndexOutOfBoundsException();
        }
    }

}
