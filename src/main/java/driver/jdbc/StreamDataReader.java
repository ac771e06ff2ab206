/*
 * Adapts an InputStream to DataReader, looping over short reads and skips and reporting end of
 * stream as EOFException.
 */
package driver.jdbc;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public final class StreamDataReader extends DataReader {
    private final InputStream stream;

    public StreamDataReader(InputStream stream) {
        this.stream = stream;
    }
    
    @Override
    protected byte readByte() throws IOException {
        // The cast keeps the low eight bits of the unsigned value, so 200 becomes -56.
        return (byte)this.readUnsignedByte();
    }
    
    @Override
    public int readUnsignedByte() throws IOException {
        int r = this.stream.read();
        if (r < 0) {
            throw new EOFException();
        }
        return r;
    }

    @Override
    public void readBytes(byte[] buf, int off, int count) throws IOException {
        // A zero count returns without touching the stream.
        if (count < 0) throw new IndexOutOfBoundsException();
        int pos = 0;
        while (pos < count) {
            // The stream may return fewer bytes than asked, so pos advances until count bytes have
            // filled buf.
            int r = this.stream.read(buf, off + pos, count - pos);
            if (r < 0) {
                throw new EOFException();
            }
            pos += r;
        }
    }
    
    @Override
    public void skip(int distance) throws IOException {
        while (distance > 0) {
            int r = (int)this.stream.skip(distance);
            // Skip may return zero even before end of stream, so one byte is read to tell end of
            // stream from a stalled skip.
            if (r <= 0) {
                if (this.stream.read() < 0) {
                    throw new EOFException();
                }
                r = 1;
            }
            distance -= r;
        }
    }
    
    @Override
    public int remaining() throws IOException {
        // This is the stream's estimate of bytes readable without blocking, not the total left.
        return this.stream.available();
    }

    @Override
    public void close() throws IOException {
        this.stream.close();
    }
}
