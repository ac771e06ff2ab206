/*
 * Writes values with FixedByteWriter and reads them back with ByteArrayReader, checking that each
 * object kind, decimal scales and typed column reads survive the round trip.
 */
package driver.jdbc;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;

class DataCodecTest {

  @Test
  void everyObjectTypeComesBackAsItWent() throws IOException {
    ObjectList list = new ObjectList();
    list.add(7);
    list.add("x");
    LinkedMap map = new LinkedMap();
    map.put("K", 5L);
    // One value of each kind the codec handles, including null and a nested list and map, in write
    // order.
    Object[] values = {null, (byte) -3, (short) -300, 123456789, -1234567890123L, new BigDecimal("-12.345"),
        true, '\u20ac', "Pe\u00f1a 5\u20ac", new IntDate(20241231), new IntTime(235959000),
        new byte[] {1, 2, 3}, list, map};
    FixedByteWriter out = new FixedByteWriter(200);
    for (Object value : values)
      out.writeObject(value);
    // A java.sql.Date is accepted on writing but comes back as IntDate, and the character outside
    // the BMP in the string comes back as a single ?.
    out.writeObject(java.sql.Date.valueOf("2024-02-29"));
    out.writeString("a\ud83d\ude00b");
    ByteArrayReader in = new ByteArrayReader(out.toByteArray());
    for (Object value : values) {
      // Arrays are compared by content, since byte[] equality is identity.
      if (value instanceof byte[] bytes)
        assertArrayEquals(bytes, (byte[]) in.readObject());
      else
        assertEquals(value, in.readObject());
    }
    assertEquals(new IntDate(20240229), in.readObject());
    assertEquals("a?b", in.readString());
  }

  @Test
  void decimalsWithTheirScaleOrAFixedOne() throws IOException {
    FixedByteWriter out = new FixedByteWriter(30);
    out.writeDecimal(new BigDecimal("1.50"));
    out.writeLong(-1234);
    out.writeLong(99);
    ByteArrayReader in = new ByteArrayReader(out.toByteArray());
    // readScaledDecimal(-1) takes the scale written with the value, while a fixed scale of 2 turns
    // the raw long -1234 into -12.34.
    assertEquals(new BigDecimal("1.50"), in.readScaledDecimal(-1));
    assertEquals(new BigDecimal("-12.34"), in.readScaledDecimal(2));
    assertEquals(new BigDecimal("99"), in.readObjectOfType(TypeCodes.packTypeInfo(5, 0)));
    // Scale 17 is refused on reading and on writing, as is a value one above Long.MAX_VALUE.
    assertThrows(IOException.class, () -> in.readScaledDecimal(17));
    assertThrows(IOException.class, () -> out.writeDecimal(new BigDecimal("1E-17")));
    assertThrows(IOException.class, () -> out.writeDecimal(new BigDecimal("9223372036854775808")));
  }

  @Test
  void columnValuesByType() throws IOException {
    FixedByteWriter out = new FixedByteWriter(20);
    out.writeTag(0b101);
    out.writeString("ABCDEF");
    out.writeInt(42);
    ByteArrayReader in = new ByteArrayReader(out.toByteArray());
    Object[] row = new Object[3];
    // Bits 0 and 2 of 0b101 are set: the test expects TRUE for those columns and null for column
    // 1.
    in.readBooleans(row);
    assertEquals(Boolean.TRUE, row[0]);
    assertNull(row[1]);
    assertEquals(Boolean.TRUE, row[2]);
    // A CHAR of width 3 takes ABC from the written string, and the following readString is
    // expected to yield DEF.
    assertEquals("ABC", in.readObjectOfType(TypeCodes.packTypeInfo(8, 3)));
    assertEquals("DEF", in.readString());
    assertEquals(42, in.readObjectOfType(TypeCodes.packTypeInfo(3, 0)));
    assertEquals(List.of(), new ByteArrayReader(new byte[] {14, 0, 0, 0, 0}).readObject());
    assertEquals(Map.of(), new ByteArrayReader(new byte[] {15, 0, 0, 0, 0}).readObject());
  }
}
