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

	public void sendStream(final DataReader masterFromC, final DataWriter master) throws IOException {
		final byte[] bytes = new byte[12288];
		try (InputStream in = stream) {
			for (;;) {
				final int count = in.read(bytes);
				if (count == -1) {
					break;
				}
				master.writeTag(27);
				master.writeInt(count);
				master.writeBytes(bytes, 0, count);
				master.flush();
				skipPacket(masterFromC);
			}
			master.writeTag(27);
			master.writeInt(-1); // fin del streaming
			master.flush();
		}
	}

	public InputStream getStream() {
		assert stream != null;
		return stream;
	}

	public InputStream asInputStream(final DataReader fromS, final DataWriter data) {
		return ((stream == null) ? new RemoteInputStream(fromS, data) : stream);
	}

	/* package */ static void skipPacket(final DataReader fromS) throws IOException {
		for (;;) {
			final int tag = fromS.readUnsignedByte();
			if (tag == 27) {
				return;
			}
			if (tag == 10) {
				throw readException(fromS);
			}
			if (tag != 0) {
				throw new IOException("Dato inesperado: " + tag);
			}
		}
	}

	static IOException readException(final DataReader fromS) throws IOException {
		final String message = fromS.readString();
		final short count = fromS.readShort();
		if (count < 0) {
			throw new IOException("Dato inesperado: " + count);
		}
		final StackTraceElement[] worker = new StackTraceElement[count];
		for (int i = 0; i < worker.length; ++i) {
			final String declaringClass = fromS.readString();
			final String methodName = fromS.readString();
			final String file = fromS.readString();
			final short line = fromS.readShort();
			worker[i] = new StackTraceElement(declaringClass, methodName, (file.length() == 0) ? null : file, line);
		}
		final IOException ioe = new IOException(message);
		final StackTraceElement[] mine = ioe.getStackTrace();
		final StackTraceElement[] both = new StackTraceElement[worker.length + mine.length];
		System.arraycopy(worker, 0, both, 0, worker.length);
		System.arraycopy(mine, 0, both, worker.length, mine.length);
		ioe.setStackTrace(both);
		return ioe;
	}

}
