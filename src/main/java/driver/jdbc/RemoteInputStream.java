/*
 * Each chunk arrives as a tag 27 packet carrying a byte count and then the data; a count of -1
 * ends the stream.
 */
package driver.jdbc;

import java.io.IOException;
import java.io.InputStream;

// Lee por bloques los datos enviados por el otro extremo, pidiendo cada bloque siguiente.
class RemoteInputStream extends InputStream {

	private DataReader reader;
	private DataWriter writer;
	/**
	 * Bytes left in the current chunk; 0 means the next header must be read, and -1 means the end
	 * was reached and stays reached.
	 */
	private int remaining;
	private byte[] oneByte = new byte[1];

	RemoteInputStream(final DataReader reader, final DataWriter writer) {
		this.reader = reader;
		this.writer = writer;
	}

	@Override
	public int read() throws IOException {
		return ((read(oneByte, 0, 1) == -1) ? -1 : (oneByte[0] & 255));
	}

	@Override
	public int read(final byte[] bytes, final int pos, int length) throws IOException {
		if (fetchNextChunk()) {
			return -1;
		}
		if (length > remaining) {
			length = remaining;
		}
		reader.readBytes(bytes, pos, length);
		remaining -= length;
		return length;
	}

	private boolean fetchNextChunk() throws IOException {
		if (remaining > 0) {
			return false;
		}
		if (remaining == -1) {
			return true;
		}
		StreamTransfer.skipPacket(reader);
		remaining = reader.readInt();
		if (remaining == -1) {
			return true;
		}
		assert remaining > 0;
		// Tag 27 goes back after each count; it is the reply that StreamTransfer.sendStream waits
		// for before sending more.
		writer.writeTag(27);
		writer.flush();
		return false;
	}

}
