/*
 * Accumulates single bytes in a growable array and decodes them as a Windows-1252 string, with
 * reset letting one instance be reused; the static helpers map between chars and one-byte codes.
 */
package driver.jdbc;

import java.util.Arrays;

/**
 * StringBuilder reutilizable, utilizado para convertir arreglos de bytes a
 * strings.
 */
public final class ByteStringBuilder {

    private byte[] bytes;
    private int length;

    public ByteStringBuilder() {
        bytes = new byte[64];
    }

    public void append(final byte char8) {
        if (length == bytes.length) {
            // Capacity doubles when full, so the 65th append grows the array from 64 to 128 bytes.
            bytes = Arrays.copyOf(bytes, length << 1);
        }
        bytes[length++] = char8;
    }

    public ByteStringBuilder reset() {
        // Only the count is cleared; old bytes stay and later appends overwrite them.
        length = 0;
        return this;
    }

    public int length() {
        return length;
    }

    @Override
    public String toString() {
        if (length == 0) {
            return "";
        }
        return new String(bytes, 0, length, Platform.windows1252);
    }

    // codificación

    public static char toChar(final int ansi) {
        // Code 128 becomes the euro sign; any other value is cast straight to a char.
        return (char) ((ansi != 128) ? ansi : '€'); // codigos extendidos
    }

    public static int toCode(final char character) {
        // Chars 1 to 255 pass through unchanged, while zero and anything above 255 go through the
        // special-character map.
        return ((character > 0 && character < 256) ? character : mapSpecialChar(character));
    }

    private static int mapSpecialChar(final char character) {
        switch (character) {
        case '‘':
        case '’':
        case '‛':
        case '′':
            return '\''; // son iguales

        case '‚':
            return ','; // son parecidos

        case '“':
        case '”':
        case '‟':
        case '″':
            return '"';

        case '€':
            return 128;

        default:
            // Any char not listed, zero included, maps to 183, the middle dot.
            return 183; // '·' como comodín
        }
    }

}
