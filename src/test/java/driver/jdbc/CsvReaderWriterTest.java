package driver.jdbc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CsvReaderWriterTest {

  @TempDir
  Path dir;

  private CsvReader reader(String text, char decimalSeparator) throws IOException {
    Path file = dir.resolve("T.csv");
    Files.writeString(file, text, Charset.forName("windows-1252"));
    // Arguments: file, a flag, separator, quote, decimal separator, date pattern.
    return new CsvReader(file.toFile(), false, ';', '"', decimalSeparator, "dd/MM/yyyy");
  }

  @Test
  void readsQuotedTextsSpacesAndEmptyColumns() throws IOException {
    // A quoted field may hold the separator, and a doubled quote reads as one. Unquoted text is
    // trimmed and inner runs of spaces become one. An empty column reads as null. "\r\n" ends a
    // row.
    try (CsvReader in = reader("\"a;b\";\"di\"\"jo\"\"\" ;  dos   espacios ;;\u20ac\r\nfin\n", ',')) {
      assertEquals("a;b", in.readString());
      assertEquals("di\"jo\"", in.readString());
      assertEquals("dos espacios", in.readString());
      assertNull(in.readString());
      assertEquals("\u20ac", in.readString());
      assertFalse(in.hasMoreColumns());
      in.nextRow();
      assertEquals("fin", in.readString());
      in.nextRow();
      assertFalse(in.hasMoreChars());
    }
    // Text after a closing quote and before the separator is an error.
    try (CsvReader in = reader("\"a\"b;\n", ',')) {
      assertThrows(IOException.class, in::readString);
    }
    // Two tabs in a row make an empty column, and spaces around a quoted field are skipped.
    Files.writeString(dir.resolve("U.csv"), "a\t\t \"c\"\t d\n");
    try (CsvReader in = new CsvReader(dir.resolve("U.csv").toFile(), false, '\t', '"', ',', "dd/MM/yyyy")) {
      assertEquals("a", in.readString());
      assertNull(in.readString());
      assertEquals("c", in.readString());
      assertEquals("d", in.readString());
      assertFalse(in.hasMoreColumns());
    }
  }

  @Test
  void readsNumbersDatesTimesAndBooleans() throws IOException {
    // With decimal ',' the '.' groups thousands, so "1.234,5" is 1234.5. Seconds are optional. "t"
    // reads true and "0" false, an empty date reads null, and "si" is rejected.
    try (CsvReader in = reader("1.234,5;7;31/12/2024;09:30;09:30:15;t;0;;si\n", ',')) {
      assertEquals(new BigDecimal("1234.5"), in.readBigDecimal());
      assertEquals(7, in.readInteger());
      assertEquals(new IntDate(20241231), in.readDate());
      assertEquals(new IntTime(93000000), in.readTime());
      assertEquals(new IntTime(93015000), in.readTime());
      assertTrue(in.readBoolean());
      assertFalse(in.readBoolean());
      assertNull(in.readDate());
      assertThrows(IOException.class, in::readBoolean);
    }
    // With decimal '.' the roles swap, so "1,234.5" is 1234.5. The error message quotes the bad
    // text.
    try (CsvReader in = reader("1,234.5;ayer\n", '.')) {
      assertEquals(new BigDecimal("1234.5"), in.readBigDecimal());
      IOException ex = assertThrows(IOException.class, in::readDate);
      assertEquals("Fecha err\u00f3nea: ayer", ex.getMessage());
    }
  }

  private static String write(String prefix, Character decimalSeparator, Object... row) throws IOException {
    StringWriter text = new StringWriter();
    try (CsvWriter out = new CsvWriter(text, prefix, '"', decimalSeparator, "dd/MM/yyyy")) {
      for (Object value : row)
        out.writeValue(value);
      out.endRow();
    }
    return text.toString();
  }

  @Test
  void writesQuotesDecimalsAndDates() throws IOException {
    // Null writes an empty column, BigDecimal keeps its scale, booleans are upper case, and times
    // are HH:mm:ss.
    assertEquals("\"a;b\";\"x\"\"y\";;1,50;TRUE;29/02/2024;09:30:05\n",
        write(";", ',', "a;b", "x\"y", null, new BigDecimal("1.50"), true, new IntDate(20240229),
            new IntTime(93005000)));
    assertEquals("1.5|7\n", write("|", '.', new BigDecimal("1.5"), 7));
    // A '#' in the prefix is written as the column index: two values give ";0=a;1=b;2=".
    assertEquals(";0=a;1=b;2=\n", write(";#=", ',', "a", "b"));
    // A double is rejected; decimals must be BigDecimal.
    assertThrows(IllegalArgumentException.class, () -> write(";", ',', 1.5d));
  }
}
