/*
 * Adapts an OutputStream to DataWriter by passing each write, flush and close straight to the
 * stream.
 */
package driver.jdbc;

import java.io.IOException;
import java.io.OutputStream;

public final class StreamDataWriter extends DataWriter {
    private final OutputStream out;

    public StreamDataWriter(OutputStream out) {
        this.out = out;
    }
    
    @Override
    protected void writeByte(byte b) throws IOException {
        // OutputStream.write(int) keeps only the low eight bits, so the sign-extended byte is
        // written unchanged.
        this.out.write(b);
    }
    
    @Override
    public void writeTag(int tag) throws IOException {
        // Only the low eight bits of tag reach the stream, e.g. 0x1FF is written as 0xFF.
        this.out.write(tag);
    }

    @Override
    public void writeBytes(byte[] buf, int off, int count) throws IOException {
        this.out.write(buf, off, count);
    }

    @Override
    public void flush() throws IOException {
        this.out.flush();
    }
    
    @Override
    public void close() throws IOException {
        this.out.close();
    }
}
