/*
 * Decodes protocol values from a byte source that subclasses supply through readByte and
 * readBytes. Numbers are big-endian and strings are zero-terminated bytes. readObject reads a type
 * byte and then the value it selects, recursing for lists and maps. remaining gives the known
 * unread size, or 0 when unknown, and checkLength uses it to reject counts that cannot fit. One
 * reusable builder is shared by the string readers.
 */
package driver.jdbc;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Arrays;

/**
 * Lector de datos del protocolo. Las subclases proporcionan los bytes;
 * se dispone de una extensión para leer de un arreglo de bytes.
 */
public abstract class DataReader implements AutoCloseable {

	/**
	 * Created lazily and reset on each string read, so each result is taken with toString before
	 * the next read reuses it.
	 */
	private ByteStringBuilder builder;

	private static final byte[] EMPTY = new byte[0];

	private static final int CHUNK = 2048;

	// Implementación mínima

	protected abstract byte readByte() throws IOException;

	public abstract void readBytes(byte[] dest, final int destPos, final int length) throws IOException;

	public int readUnsignedByte() throws IOException {
		return readByte() & 0xff;
	}

	// Implementación de tipos básicos

	public boolean readBoolean() throws IOException {
		return readByte() != 0;
	}

	/**
	 * Lee un byte sin signo como caracter; el código 128 se convierte en '€'.
	 */
	public char readChar() throws IOException {
		return ByteStringBuilder.toChar(readUnsignedByte());
	}

	private ByteStringBuilder borrowBuilder() {
		if (builder == null) {
			builder = new ByteStringBuilder();
		} else {
			builder.reset();
		}
		return builder;
	}

	public String readString() throws IOException {
		final ByteStringBuilder builder2 = borrowBuilder();
		byte c8;
		// Bytes are appended until a zero byte, which is consumed but not stored.
		while ((c8 = readByte()) != 0) {
			builder2.append(c8);
		}
		return builder2.toString();
	}

	public String readStringLimited(final int limit) throws IOException {
		if (limit == 0) {
			return readString();
		}
		final ByteStringBuilder builder2 = borrowBuilder();
		// Stops after limit bytes without needing a terminator; a zero byte that comes first is
		// consumed and ends the string.
		while (builder2.length() < limit) {
			final byte c8 = readByte();
			if (c8 == 0) {
				break;
			}
			builder2.append(c8);
		}
		return builder2.toString();
	}

	public short readShort() throws IOException {
		return toShort(readByte(), readByte());
	}

	public int readInt() throws IOException {
		return toInt(readByte(), readByte(), readByte(), readByte());
	}

	public long readLong() throws IOException {
		return toLong(readByte(), readByte(), readByte(), readByte(), readByte(), readByte(), readByte(), readByte());
	}

	public BigDecimal readDecimal() throws IOException {
		// The scale byte comes first, then the eight-byte unscaled value; e.g. scale 2 and 12345
		// give 123.45.
		final byte scale = readByte();
		return BigDecimal.valueOf(readLong(), scale);
	}

	/**
	 * @param param [-1; 16].
	 */
	public BigDecimal readScaledDecimal(final int param) throws IOException {
		// -1 means the scale travels in the stream; 0 to 16 is a fixed scale, and then only the
		// unscaled long follows.
		if (param == -1) {
			return readDecimal();
		}
		if (param < 0 || param > 16) {
			throw new IOException(); // datos corruptos
		}
		return BigDecimal.valueOf(readLong(), param);
	}

	public IntDate readDate() throws IOException {
		return new IntDate(readInt());
	}

	public IntTime readTime() throws IOException {
		return new IntTime(readInt());
	}

	/**
	 * Lee un mapa de bits; los elementos verdaderos reciben siempre la misma
	 * instancia <code>Boolean.TRUE</code> y los falsos <code>null</code>.
	 */
	public void readBooleans(final Object[] array) throws IOException {
		int bitmask = 0;
		byte value = 0;
		for (int i = 0; i < array.length; ++i) {
			// A new byte is read for every eighth element, and bit i & 7 of it, lowest bit first,
			// sets element i; e.g. 10 elements take 2 bytes, and a first byte 0x05 marks elements
			// 0 and 2.
			if ((bitmask = (i & 7)) == 0) {
				value = readByte();
			}
			array[i] = ((value & ((byte) 1 << bitmask)) == 0) ? null : Boolean.valueOf(true);
		}
	}

	public void skip(final int bytes) throws IOException {
		if (bytes < 0)
			throw new IllegalArgumentException();

		if (bytes == 0)
			return;

		int remaining = bytes;
		// Discards through a scratch buffer of at most CHUNK bytes; e.g. skipping 5000 reads 2048,
		// 2048 and then 904.
		final int size = Math.min(CHUNK, bytes);

		final byte[] bytearray = new byte[size];
		while (remaining > 0) {
			final int chunk = Math.min(size, remaining);
			readBytes(bytearray, 0, chunk);
			remaining -= chunk;
		}
	}

	public boolean isStreaming() {
		return false;
	}

	// Implementación de objetos en general

	public Object readObject() throws IOException {
		return readObjectOfType(readByte());
	}

	public Object readObjectOfType(final int type) throws IOException {
		// extractType selects the value kind, and for decimals and strings extractParam gives the
		// scale or the string limit.
		switch (TypeCodes.extractType(type)) {
		case 0:
			return null;
		case 1:
			return Byte.valueOf(readByte());
		case 2:
			return Short.valueOf(readShort());
		case 3:
			return Integer.valueOf(readInt());
		case 4:
			return Long.valueOf(readLong());
		case 5:
			return readScaledDecimal(TypeCodes.extractParam(type));
		case 6:
			return Boolean.valueOf(readBoolean());
		case 7:
			return Character.valueOf(readChar());
		case 8:
			return readStringLimited(TypeCodes.extractParam(type));
		case 9:
			return readStringLimited(TypeCodes.extractParam(type));
		case 10:
			return readString();
		case 11:
			return readDate();
		case 12:
			return readTime();
		case 13:
			return readByteArray();
		case 14:
			return readList();
		case 15:
			return readMap();
		case 16:
			// The result holds no local stream; its data is pulled later through asInputStream.
			return new StreamTransfer();
		default:
			throw new AssertionError("Tipo err\u00f3neo: " + type);
		}
	}

	public final byte[] readByteArray() throws IOException {
		final int length = readInt();
		// A zero length returns the shared empty array rather than a new one.
		if (length == 0) {
			return EMPTY;
		}
		checkLength(length);
		// el arreglo crece a medida que llegan los datos
		byte[] bytes = new byte[Math.min(length, CHUNK)];
		int read = 0;
		while (read < length) {
			if (read == bytes.length) {
				// Doubling is done in long so the new size cannot overflow int; e.g. a length of
				// 5000 fills 2048, then 4096, then 5000 bytes, each pass reading only the newly
				// added part.
				bytes = Arrays.copyOf(bytes, (int) Math.min(length, (long) bytes.length << 1));
			}
			final int chunk = bytes.length - read;
			readBytes(bytes, read, chunk);
			read += chunk;
		}
		return bytes;
	}

	private void checkLength(final int length) throws IOException {
		if (length < 0) {
			throw new IOException(); // datos corruptos
		}
		final int available = remaining();
		// When the size is unknown (0), only the sign is checked.
		if (available > 0 && length > available) {
			throw new IOException(); // datos corruptos
		}
	}

	public final void readStrings(final String[] array) throws IOException {
		for (int i = 0; i < array.length; ++i) {
			array[i] = readString();
		}
	}

	private ObjectList readList() throws IOException {
		final int length = readInt();
		checkLength(length);
		// The initial capacity is capped at CHUNK, so a large declared count does not preallocate
		// space before its elements arrive.
		final ObjectList list = new ObjectList(Math.min(length, CHUNK));
		int i = 0;
		while (i < length) {
			list.add(readObject());
			++i;
		}
		return list;
	}

	private LinkedMap readMap() throws IOException {
		final int length = readInt();
		checkLength(length);
		final LinkedMap map = new LinkedMap(Math.min(length, CHUNK));
		int i = 0;
		while (i < length) {
			// Each entry is a zero-terminated key followed by a typed value read through
			// readObject.
			final String key = readString();
			map.put(key, readObject());
			++i;
		}
		return map;
	}

	// Implementación de instancias especializadas

	/**
	 * Devuelve el número de bytes restantes o 0 si desconocido, sin garantía
	 * de indicar si seguirán llegando más.
	 */
	public int remaining() throws IOException {
		// Subclasses that know their size override this.
		return 0; // unknown
	}

	public boolean hasRemaining() throws IOException {
		return remaining() > 0;
	}

	@Override
	public void close() throws IOException {
		// optional
	}

	private short toShort(final byte b, final byte c) {
		// Only the first byte keeps its sign and the second is masked to 0..255; e.g. 0x01, 0x02
		// give 258 and 0xFF, 0xFE give -2.
		return (short) ((b << 8)| (c & 0xff));
	}

	private int toInt(final byte b1, final byte b2, final byte b3, final byte b4) {
		return (b1 << 24) | ((b2 & 0xff) << 16) | ((b3 & 0xff) << 8) | ((b4) & 0xff);
	}

	private long toLong(final byte b1, final byte b2, final byte b3, final byte b4, final byte b5, final byte b6, final byte b7, final byte b8) {
		// Uses the same big-endian layout over eight bytes, widening each byte to long before
		// shifting so no bits are lost.
		return ((long)b1 << 56) | ((b2 & 255L) << 48) | ((b3 & 255L) << 40) | ((b4 & 255L) << 32) | ((b5 & 255L) << 24)
		| ((b6 & 255L) << 16) | ((b7 & 255L) << 8) | (b8 & 255L);
	}

}
