/*
 * Sends a local InputStream to the peer in chunks or, when none is held, stands for a stream to be
 * read from the peer. Each chunk is a tag 27 packet with a count and the bytes. The sender waits
 * for the peer's tag 27 reply through skipPacket before sending the next, and a count of -1 ends
 * the transfer. An error packet in place of that reply becomes an IOException.
 */
package driver.jdbc;

import java.io.IOException;
import java.io.InputStream;

/**
 * Referencia opcional a un tipo especial <code>InputStream</code>, para
 * implementar la transferencia en modo streaming de flujos de datos.
 */
public final class StreamTransfer {

	private final InputStream stream;

	public StreamTransfer() {
		stream = null;
	}

	public StreamTransfer(final InputStream bufferedStream) {
		stream = bufferedStream;
	}

	public void sendStream(final DataReader reader, final DataWriter writer) throws IOException {
		final byte[] bytes = new byte[12288];
		// The stream is closed when sending ends or fails.
		try (InputStream in = stream) {
			for (;;) {
				final int count = in.read(bytes);
				if (count == -1) {
					break;
				}
				writer.writeTag(27);
				writer.writeInt(count);
				writer.writeBytes(bytes, 0, count);
				writer.flush();
				skipPacket(reader);
			}
			writer.writeTag(27);
			writer.writeInt(-1); // fin del streaming
			writer.flush();
		}
	}

	public InputStream getStream() {
		assert stream != null;
		return stream;
	}

	public InputStream asInputStream(final DataReader reader, final DataWriter writer) {
		return ((stream == null) ? new RemoteInputStream(reader, writer) : stream);
	}

	/* package */ static void skipPacket(final DataReader reader) throws IOException {
		for (;;) {
			// Tag 0 bytes are skipped, 27 ends the packet and 10 starts an error report; any other
			// byte aborts.
			final int tag = reader.readUnsignedByte();
			if (tag == 27) {
				return;
			}
			if (tag == 10) {
				throw readException(reader);
			}
			if (tag != 0) {
				throw new IOException("Dato inesperado: " + tag);
			}
		}
	}

	static IOException readException(final DataReader reader) throws IOException {
		final String message = reader.readString();
		final short count = reader.readShort();
		if (count < 0) {
			throw new IOException("Dato inesperado: " + count);
		}
		final StackTraceElement[] remote = new StackTraceElement[count];
		for (int i = 0; i < remote.length; ++i) {
			final String declaringClass = reader.readString();
			final String methodName = reader.readString();
			final String file = reader.readString();
			final short line = reader.readShort();
			// An empty file name becomes null.
			remote[i] = new StackTraceElement(declaringClass, methodName, (file.length() == 0) ? null : file, line);
		}
		final IOException ioe = new IOException(message);
		final StackTraceElement[] local = ioe.getStackTrace();
		// Remote frames come first and the local ones follow, so the trace shows the remote
		// failure above the place where it was received.
		final StackTraceElement[] both = new StackTraceElement[remote.length + local.length];
		System.arraycopy(remote, 0, both, 0, remote.length);
		System.arraycopy(local, 0, both, remote.length, local.length);
		ioe.setStackTrace(both);
		return ioe;
	}

}
