/*
 * Serves the protocol reads from an in-memory byte array by moving a single cursor, position, over
 * it. readByte, readBytes and skip advance the cursor, and remaining reports the unread tail. The
 * string readers scan the array for a zero terminator instead of building text byte by byte as
 * DataReader does.
 */
package driver.jdbc;

public class ByteArrayReader extends DataReader {

    protected final byte[] buffer;
    /**
     * Index of the next unread byte; starts at 0.
     */
    protected int position;

    public ByteArrayReader(final byte[] initialData) {
        buffer = initialData;
    }

    @Override
    protected byte readByte() {
        return buffer[position++];
    }

    @Override
    public void readBytes(final byte[] dest, final int destPos, final int length) {
        // System.arraycopy throws IndexOutOfBoundsException when fewer than length bytes remain,
        // and it does so before position changes.
        System.arraycopy(buffer, position, dest, destPos, length);
        position += length;
    }

    @Override
    public int remaining() {
        return buffer.length - position;
    }

    @Override
    public void skip(final int bytes) {
        if (bytes < 0) {
            throw new IllegalArgumentException();
        }
        // The cursor moves before the check, so a skip past the end throws with position already
        // beyond the array.
        position += bytes;
        if (position > buffer.length) {
            throw new IndexOutOfBoundsException();
        }
    }

    /**
     * Returns the index of the first zero byte in [pos, limit), or -1 when there is none.
     */
    private int findZero(final int pos, final int limit) {
        if (pos < 0 || limit > buffer.length || pos > limit) {
            throw new IndexOutOfBoundsException();
        }
        for (int i = pos; i < limit; ++i) {
            if (buffer[i] == 0) {
                return i;
            }
        }
        return -1;
    }

    private String decodeString(final int pos, final int length) {
        // Decodes with the charset held in Platform.windows1252; a zero length returns "" without
        // building a String.
        return ((length == 0) ? "" : new String(buffer, pos, length, Platform.windows1252));
    }

    private String readZeroTerminated(final boolean result) {
        final int start = position;
        final int zero = findZero(position, buffer.length);
        final int length = zero - start;
        // Adding 1 consumes the terminator too; e.g. "AB\0" at position 0 gives zero 2, length 2
        // and a cursor of 3.
        skip(length + 1); // incluye el byte zero
        return ((result) ? decodeString(start, length) : null);
    }

    private String readZeroTerminatedLimited(final boolean result, final int limit) {
        // A limit of 0 means unlimited, as in DataReader.readStringLimited.
        if (limit == 0) {
            return readZeroTerminated(result);
        }
        final int start = position;
        // The scan stops after limit bytes or at the array end; with no zero byte the whole limit
        // is text and no terminator is consumed, e.g. limit 4 over "ABCDE" yields "ABCD" with the
        // cursor at 4.
        final int end = Math.min(start + limit, buffer.length);
        final int zero = findZero(start, end);
        int length;
        if (zero == -1) {
            length = limit;
            skip(limit);
        } else {
            length = zero - start;
            skip(length + 1); // incluye el byte zero
        }
        return ((result) ? decodeString(start, length) : null);
    }

    @Override
    public final String readString() {
        return readZeroTerminated(true);
    }

    @Override
    public final String readStringLimited(final int limit) {
        return readZeroTerminatedLimited(true, limit);
    }

}
