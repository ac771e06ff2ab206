/*
 * Packs a type number and a parameter into one int, and prepares caller values for serialization.
 * packTypeInfo stores the type in the low five bits and the parameter in the bits above;
 * extractType and extractParam undo this, and sizeOfType reads both halves to give a value's
 * encoded width. toWireValue turns a value into the forms DataWriter.writeObject accepts: it
 * converts SQL dates and times, rebuilds lists and maps element by element, copies byte arrays and
 * wraps input streams.
 */
package driver.jdbc;

import java.io.InputStream;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class TypeCodes {
    public static final
    Object sentinel = new Object();
    
    private static final int[] encodingTable = new int[256];
    
    static {
        for (int i = 0; i < encodingTable.length; i++) {
            encodingTable[i] = 2 * i;
        }
        encodingTable['À'] = 0xc2;
        encodingTable['Á'] = 0xc2;
        encodingTable['A'] = 0xc2;
        encodingTable['à'] = 0xc2;
        encodingTable['á'] = 0xc2;
        encodingTable['a'] = 0xc2;
        encodingTable['B'] = 0xc4;
        encodingTable['b'] = 0xc4;
        encodingTable['C'] = 0xc6;
        encodingTable['c'] = 0xc6;
        encodingTable['Ç'] = 0xc7;
        encodingTable['ç'] = 0xc7;
        encodingTable['D'] = 0xc8;
        encodingTable['d'] = 0xc8;
        encodingTable['È'] = 0xca;
        encodingTable['É'] = 0xca;
        encodingTable['E'] = 0xca;
        encodingTable['è'] = 0xca;
        encodingTable['é'] = 0xca;
        encodingTable['e'] = 0xca;
        encodingTable['F'] = 0xcc;
        encodingTable['f'] = 0xcc;
        encodingTable['G'] = 0xce;
        encodingTable['g'] = 0xce;
        encodingTable['H'] = 0xd0;
        encodingTable['h'] = 0xd0;
        encodingTable['Ì'] = 0xd2;
        encodingTable['Í'] = 0xd2;
        encodingTable['I'] = 0xd2;
        encodingTable['ì'] = 0xd2;
        encodingTable['í'] = 0xd2;
        encodingTable['i'] = 0xd2;
        encodingTable['J'] = 0xd4;
        encodingTable['j'] = 0xd4;
        encodingTable['K'] = 0xd6;
        encodingTable['k'] = 0xd6;
        encodingTable['L'] = 0xd8;
        encodingTable['l'] = 0xd8;
        encodingTable['M'] = 0xda;
        encodingTable['m'] = 0xda;
        encodingTable['N'] = 0xdc;
        encodingTable['n'] = 0xdc;
        encodingTable['Ñ'] = 0xdd;
        encodingTable['ñ'] = 0xdd;
        encodingTable['Ò'] = 0xde;
        encodingTable['Ó'] = 0xde;
        encodingTable['O'] = 0xde;
        encodingTable['ò'] = 0xde;
        encodingTable['ó'] = 0xde;
        encodingTable['o'] = 0xde;
        encodingTable['P'] = 0xe0;
        encodingTable['p'] = 0xe0;
        encodingTable['Q'] = 0xe2;
        encodingTable['q'] = 0xe2;
        encodingTable['R'] = 0xe4;
        encodingTable['r'] = 0xe4;
        encodingTable['S'] = 0xe6;
        encodingTable['s'] = 0xe6;
        encodingTable['T'] = 0xe8;
        encodingTable['t'] = 0xe8;
        encodingTable['Ü'] = 0xea;
        encodingTable['Ù'] = 0xea;
        encodingTable['Ú'] = 0xea;
        encodingTable['U'] = 0xea;
        encodingTable['ü'] = 0xea;
        encodingTable['ù'] = 0xea;
        encodingTable['ú'] = 0xea;
        encodingTable['u'] = 0xea;
        encodingTable['V'] = 0xec;
        encodingTable['v'] = 0xec;
        encodingTable['W'] = 0xee;
        encodingTable['w'] = 0xee;
        encodingTable['X'] = 0xf0;
        encodingTable['x'] = 0xf0;
        encodingTable['Y'] = 0xf2;
        encodingTable['y'] = 0xf2;
        encodingTable['Z'] = 0xf4;
        encodingTable['z'] = 0xf4;
        encodingTable[128] = 16728;
    }
    
    /**
     * Type must fit in 0..31 and the parameter must survive a 5-bit left shift, otherwise the
     * assertion fails when assertions are on. For example packTypeInfo(8, 10) = 8 | 320 = 328.
     */
    public static int packTypeInfo(int type, int param) {
        int value = type | (param << 5);
        assert TypeCodes.extractType(value) == type &&
               TypeCodes.extractParam(value) == param;
        return value;
    }
    
    /**
     * Masks the low five bits, so 328 gives 8 and -27 gives 5.
     */
    public static int extractType(int value) {
        return value & 31;
    }
    
    /**
     * The arithmetic shift keeps negative parameters, so -27 gives -1 and 328 gives 10.
     */
    public static int extractParam(int value) {
        return value >> 5;
    }
    
    /**
     * Applied recursively, so nested lists and maps come back entirely in wire form. Any
     * unsupported leaf aborts the whole conversion with InvalidColumnTypeException naming its
     * class.
     */
    public static Object toWireValue(Object value) {
        // Null and values already in wire form, including existing StreamTransfer objects, are
        // returned as is with no copy.
        if (isDirectValue(value)) {
            return value;
        } else if (value instanceof java.sql.Date) {
            return IntDate.valueOf(value);
        } else if (value instanceof java.sql.Time) {
            return IntTime.valueOf(value);
        } else if (value instanceof List) {
            return toWireList((List)value);
        } else if (value instanceof Map) {
            return toWireMap((Map)value);
        } else if (value instanceof byte[]) {
            // The copy means later changes to the caller's array do not alter the value that will
            // be written.
            return copyBytes((byte[])value);
        } else if (value instanceof InputStream) {
            // The stream is wrapped, not read, so reading it is deferred until writing.
            return new StreamTransfer((InputStream)value);
        } else {
            throw new InvalidColumnTypeException(value.getClass().getCanonicalName());
        }
    }
    
    private static boolean isDirectValue(Object v) {
        return  v == null ||
                v instanceof java.lang.Byte ||
                v instanceof java.lang.Short ||
                v instanceof java.lang.Integer ||
                v instanceof java.lang.Long ||
                v instanceof BigDecimal ||
                v instanceof java.lang.Boolean ||
                v instanceof java.lang.Character ||
                v instanceof java.lang.String ||
                v instanceof IntDate ||
                v instanceof IntTime ||
                v instanceof StreamTransfer;
    }
    
    /**
     * Builds an ObjectList in the source list's iteration order, converting each element.
     */
    private static ObjectList toWireList(List l) {
        ObjectList res = new ObjectList(l.size());
        for (Object element : l) {
            res.add(toWireValue(element));
        }
        return res;
    }
    
    /**
     * Keys are cast to String, so a non-String key throws ClassCastException. Values are converted
     * one by one in entry order.
     */
    private static LinkedMap toWireMap(Map m) {
        LinkedMap res = new LinkedMap(m.size());
        for (Map.Entry e : ((Set<Map.Entry>)m.entrySet())) {
            res.put((String)e.getKey(), toWireValue(e.getValue()));
        }
        return res;
    }
    
    private static byte[] copyBytes(byte[] bytes) {
        byte[] res = new byte[bytes.length];
        System.arraycopy(bytes, 0, res, 0, bytes.length);
        return res;
    }
    
    /**
     * Gives the encoded width in bytes for a packed type. Types 8 and 9 take their width from the
     * parameter; type 10 and any unknown type return 0.
     */
    public static int sizeOfType(int type) {
        switch (TypeCodes.extractType(type)) {
            case 1: return 1;
            case 2: return 2;
            case 3: return 4;
            case 4: return 8;
            case 5:
                // A parameter of -1 means 9 bytes, matching DataWriter.writeDecimal's scale byte
                // plus 8-byte long; any other parameter gives 8.
                int decimalPrecision = TypeCodes.extractParam(type);
                return decimalPrecision == -1 ? 9 : 8;
            case 6: return 1;
            case 7: return 1;
            // packTypeInfo(8, 10) = 328 yields a width of 10 here.
            case 8: return TypeCodes.extractParam(type);
            case 9: return TypeCodes.extractParam(type);
            case 10: return 0;
            case 11: return 4;
            case 12: return 4;
            default: return 0;
        }
    }
    
}
