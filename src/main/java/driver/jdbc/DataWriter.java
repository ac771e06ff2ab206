/*
 * Serializes Java values into a tagged, big-endian byte stream, and subclasses supply the actual
 * sink through writeByte and writeBytes. writeObject is the entry point for arbitrary values. It
 * emits a one-byte type tag, then hands off to a typed writer, recursing through lists and maps.
 * Every multi-byte number is broken into single writeByte calls, most significant byte first. An
 * optional stream handler, set before writing, receives InputStream values so that only a tag is
 * written inline. flush and close do nothing at this level.
 */
package driver.jdbc;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

public abstract class DataWriter implements AutoCloseable {
    /**
     * Raw Consumer, null until setStreamHandler is called. While it is null, writeObject rejects
     * plain InputStream values.
     */
    private Consumer streamHandler;
    
    protected abstract void writeByte(byte b) throws IOException;
    public abstract void writeBytes(byte[] buf, int off, int len) throws IOException;
    
    public DataWriter() {
    }
    
    public final void setStreamHandler(Consumer<InputStream> streamHandler) {
        this.streamHandler = streamHandler;
    }
    
    public void writeTag(int tag) throws IOException {
        this.writeByte((byte)tag);
    }
    
    public void writeBoolean(boolean value) throws IOException {
        this.writeTag(value ? 1 : 0);
    }
    
    public void writeChar(char value) throws IOException {
        this.writeTag(ByteStringBuilder.toCode(value));
    }
    
    /**
     * Emits the encoded characters followed by a 0 byte as terminator, so the string carries no
     * length prefix.
     */
    public void writeString(String value) throws IOException {
        this.writeStringBytes(value, value.codePointCount(0, value.length()));
        this.writeTag(0);
    }
    
    private void writeStringBytes(String value, int byteCount) throws IOException {
        // NUL characters are replaced with '·' before encoding, so a 0 byte can only appear as the
        // terminator written after the string.
        byte[] bytes = value.replace('\0', '·').getBytes(Platform.windows1252);
        assert byteCount == bytes.length; 
        this.writeBytes(bytes, 0, byteCount);
    }
    
    /**
     * Writes only the low 16 bits of the int, big-endian, so 0x1234 goes out as 0x12 then 0x34.
     */
    public void writeShort(int value) throws IOException {
        this.writeByte(this.intByte1(value));           // MSB
        this.writeByte(this.intByte0(value));           // LSB
    }
    
    /**
     * Four bytes, most significant first: 258 goes out as 00 00 01 02.
     */
    public void writeInt(int value) throws IOException {
        this.writeByte(this.intByte3(value));           // MSB
        this.writeByte(this.intByte2(value));
        this.writeByte(this.intByte1(value));
        this.writeByte(this.intByte0(value));           // LSB
    }
    
    public void writeLong(long value) throws IOException {
        this.writeByte(this.longByte7(value));           // MSB
        this.writeByte(this.longByte6(value));
        this.writeByte(this.longByte5(value));
        this.writeByte(this.longByte4(value));
        this.writeByte(this.longByte3(value));
        this.writeByte(this.longByte2(value));
        this.writeByte(this.longByte1(value));
        this.writeByte(this.longByte0(value));           // LSB
    }
    
    /**
     * Wire form is one tag byte holding the scale, then the unscaled value as an 8-byte long, nine
     * bytes in all. For example 12.345 has scale 3 and unscaled value 12345, so it is written as
     * tag 3 followed by the long 12345.
     */
    public void writeDecimal(BigDecimal value) throws IOException {
        // only decimals whose scale and unscaled value fit the wire format are supported
        int scale = value.scale();
        BigInteger bigValue = value.unscaledValue();
        // bitLength excludes the sign bit, so a value below 64 means the unscaled value fits a
        // signed long, including Long.MIN_VALUE. Anything larger, or a scale above 16, is rejected
        // with a message-less IOException.
        if (scale <= 16 && bigValue.bitLength() < 64) {
            this.writeTag(scale);
            this.writeLong(bigValue.longValue());
        } else {
            throw new IOException();
        }
    }
    
    public void writeDate(IntDate date) throws IOException {
        this.writeInt(date.getValue());
    }

    public void writeTime(IntTime time) throws IOException {
        this.writeInt(time.getValue());
    }
    
    /**
     * Length-prefixed: a 4-byte count, then the raw bytes, so an empty array writes just 00 00 00
     * 00.
     */
    public final void writeByteArray(byte[] value) throws IOException {
        this.writeInt(value.length);
        this.writeBytes(value, 0, value.length);
    }

    /**
     * Null writes tag 0 with no payload; every other supported value writes its type tag and then
     * its payload. java.sql.Date and Time share tags 11 and 12 with IntDate and IntTime and are
     * converted first, so readers see one form. Unsupported values throw AssertionError rather
     * than IOException.
     */
    public void writeObject(Object value) throws IOException {
        if (value == null) {
            this.writeTag(0);
        } else if (value instanceof Byte) {
            this.writeTag(1);
            this.writeTag((Byte)value);
        } else if (value instanceof Short) {
            this.writeTag(2);
            this.writeShort((Short)value);
        } else if (value instanceof Integer) {
            this.writeTag(3);
            this.writeInt((Integer)value);
        } else if (value instanceof Long) {
            this.writeTag(4);
            this.writeLong((Long)value);
        } else if (value instanceof BigDecimal) {
            // The decimal tag is the packed type info, not the bare type number 5, so its byte
            // differs from the small tags around it.
            this.writeTag(decimalType);
            this.writeDecimal((BigDecimal)value);
        } else if (value instanceof Boolean) {
            this.writeTag(6);
            this.writeBoolean((Boolean)value);
        } else if (value instanceof Character) {
            this.writeTag(7);
            this.writeChar((Character)value);
        } else if (value instanceof String) {
            this.writeTag(8);
            this.writeString((String)value);
        } else if (value instanceof IntDate) {
            this.writeTag(11);
            this.writeDate((IntDate)value);
        } else if (value instanceof IntTime) {
            this.writeTag(12);
            this.writeTime((IntTime)value);
        } else if (value instanceof java.sql.Date) {
            this.writeTag(11);
            this.writeDate(IntDate.valueOf(value));
        } else if (value instanceof java.sql.Time) {
            this.writeTag(12);
            this.writeTime(IntTime.valueOf(value));
        } else if (value instanceof byte[]) {
            this.writeTag(13);
            this.writeByteArray((byte[])value);
        } else if (value instanceof List) {
            this.writeTag(14);
            this.writeList((List)value);
        } else if (value instanceof Map) {
            this.writeTag(15);
            this.writeMap((Map)value);
        } else if (value instanceof StreamTransfer) {
            this.writeTag(16);
        } else if (value instanceof InputStream && this.streamHandler != null) {
            this.streamHandler.accept((InputStream)value);
            this.writeTag(16);
        } else {
            throw new AssertionError("Tipo erróneo: " + value.getClass());
        }
    }
    
    /**
     * At this level streaming is reported as unavailable and writeRaw is unsupported.
     */
    public boolean canStream() {
        return false;
    }
    
    public void writeRaw(Object value) throws IOException {
        throw new UnsupportedOperationException();
    }

    /**
     * Count-prefixed: a 4-byte size, then each element through writeObject, so nested lists and
     * maps are written recursively.
     */
    private void writeList(List value) throws IOException {
        this.writeInt(value.size());
        for (Object item : value) {
            this.writeObject(item);
        }
    }

    private void writeMap(Map value) throws IOException {
        this.writeInt(value.size());
        // Keys are cast to String, so a map with other key types fails with ClassCastException
        // partway through writing.
        for (Map.Entry e : ((Set<Map.Entry>)value.entrySet())) {
            this.writeString((String)e.getKey());
            this.writeObject(e.getValue());
        }
    }
    
    public void flush() throws IOException {
    }
    
    @Override
    public void close() throws IOException {
    }
    
    /**
     * Each helper shifts the wanted byte to the bottom and casts. The cast keeps only the low 8
     * bits, so sign extension from >> never reaches the output.
     */
    private byte intByte0(int value) { return (byte)(value); }
    private byte intByte1(int value) { return (byte)(value >> 8); }
    private byte intByte2(int value) { return (byte)(value >> 16); }
    private byte intByte3(int value) { return (byte)(value >> 24); }
    private byte longByte0(long value) { return (byte)(value); }
    private byte longByte1(long value) { return (byte)(value >> 8); }
    private byte longByte2(long value) { return (byte)(value >> 16); }
    private byte longByte3(long value) { return (byte)(value >> 24); }
    private byte longByte4(long value) { return (byte)(value >> 32); }
    private byte longByte5(long value) { return (byte)(value >> 40); }
    private byte longByte6(long value) { return (byte)(value >> 48); }
    private byte longByte7(long value) { return (byte)(value >> 56); }
    
    /**
     * packTypeInfo(5, -1) gives 5 | (-1 << 5) = 5 | -32 = -27, which writeTag truncates to the
     * byte 0xE5.
     */
    private static final int decimalType = TypeCodes.packTypeInfo(5, -1);
    
}
