package driver.jdbc;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * Escritor de ficheros .csv o de cualquier Writer.
 */
public final class CsvWriter implements CsvOutput {
  private Writer writer;
  private String prefix;
  private Character quoteChar;  // caracter de separador de texto
  private Character decimalSeparator;
  private DateFormat dateFormat;
  private DateFormat timeFormat;
  private int columnIndex = 0;


  /**
   * Construye un escritor csv para escribir en un fichero.
   */
  public CsvWriter (String fileName, String prefix, Character quoteChar, Character decimalSeparator, String datePatern)
                   throws IOException {
    this(new File(fileName), prefix, quoteChar, decimalSeparator, datePatern);
  }


  /**
   * Construye un escritor csv para escribir en un fichero.
   */
  public CsvWriter (File file, String prefix, Character quoteChar, Character decimalSeparator, String datePatern)
                   throws IOException {
    this(Files.newBufferedWriter(file.toPath(), Platform.windows1252), prefix, quoteChar, decimalSeparator,
        datePatern);
  }


  /**
   * Construye un escritor csv.
   */
  public CsvWriter (Writer writer, String prefix, Character quoteChar, Character decimalSeparator, String datePatern) {
    this.writer = writer;
    this.prefix = prefix;
    this.quoteChar = quoteChar;
    this.decimalSeparator = decimalSeparator;
    this.dateFormat = new SimpleDateFormat(datePatern);
    this.timeFormat = new SimpleDateFormat("HH:mm:ss");
  }


  @Override
  public void close() throws IOException {
    if (writer != null) {
      writer.close();
      writer = null;
    }
  }


  /**
   * Escribe un valor en el csv.
   */
  public void writeValue (Object data) throws IOException {
    if (data == null) {
      writeText("");
    } else if (data instanceof String) {
      writeText((String) data);
    } else if (data instanceof Integer) {
      writeText(data.toString());
    } else if (data instanceof Boolean) {
      writeText(((Boolean) data).booleanValue() ? "TRUE" : "FALSE");
    } else if (data instanceof BigDecimal) {
      String text = data.toString();
      if (decimalSeparator != null && decimalSeparator != '.')
        text = text.replace('.', decimalSeparator);
      writeText(text);
    } else if (data instanceof IntDate) {
      writeText(dateFormat.format((IntDate) data));
    } else if (data instanceof IntTime) {
      writeText(timeFormat.format((IntTime) data));
    } else {
      throw new IllegalArgumentException("Tipo de dato no soportado: " + data.getClass());
    }

  }


  /**
   * Escribe un texto en el csv.
   */
  public void writeText (String text) throws IOException {
    // El prefijo se escribe antes de cada columna salvo la primera, a no ser que lleve el numero de columna.
    String realPrefix = resolvePrefix();
    if (columnIndex > 0 || !realPrefix.equals(prefix))
      writer.write(realPrefix);

    boolean usesQuoteChar = quoteChar != null && (text.indexOf(quoteChar) != -1 || text.contains(prefix));
    if (usesQuoteChar)
      writer.write(quoteChar.charValue());

    int n = text.length();
    for (int i = 0; i < n; ++i) {
      char c = text.charAt(i);
      writer.write(c == '\n' ? '\f' : c);
      if (quoteChar != null && c == quoteChar) {
        assert usesQuoteChar;
        writer.write(quoteChar.charValue());
      }
    }

    if (usesQuoteChar)
      writer.write(quoteChar.charValue());

    ++columnIndex;
  }


  public void endRow () throws IOException {
    // El prefijo final solo se escribe si lleva el numero de columna.
    String realPrefix = resolvePrefix();
    if (!realPrefix.equals(prefix))
      writer.write(realPrefix);

    writer.write('\n');
    columnIndex = 0;
  }


  /**
   * Devuelve el prefijo de la columna actual: si contiene '#' (no al principio) se sustituye por el numero de
   * columna, del contrario se devuelve el prefijo original.
   */
  private String resolvePrefix () {
    String result = prefix;
    int pos = result.indexOf('#');
    boolean hasSuffix = pos > 0 && result.length() > 1;
    if (hasSuffix) {
      String head = result.substring(0, pos);
      String tail = result.substring(pos + 1);
      result = head + columnIndex + tail;
    }
    return result;
  }
}
