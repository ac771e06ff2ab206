package driver.jdbc;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import lombok.SneakyThrows;

/**
 * Lector de ficheros .csv. Puede leer el fichero en CP850 convirtiendo los caracteres a Unicode.
 */
public final class CsvReader implements AutoCloseable {
  private Reader reader;  // utilizado si no se lee en CP850
  private InputStream stream;   // utilizado si se lee en CP850
  private StringBuilder buffer = new StringBuilder();
  private char separator;
  private char quoteChar;
  private DateFormat dateFormat;
  private DateFormat timeFormat;
  private DateFormat shortTimeFormat;
  /**
   * Lookahead character, read but not yet consumed; -1 once input is exhausted. It starts at 0 so
   * the first advance() is allowed.
   */
  private int current;
  private int savedChar;  // '\n' o '\r' leido con anterioridad
  private int row = 1;  // fila de la lectura
  private int column = 0;  // columna de la lectura
  private boolean decimalComma;
  /**
   * True once the newline ending the current row has been consumed; hasMoreColumns() stays false
   * until nextRow().
   */
  private boolean endOfRow;


  /**
   * Construye un lector csv para leer de un fichero.
   */
  public CsvReader (String fileName, boolean cp850, char separator, char quote, char decimalSeparator,
                    String datePatern) throws IOException {
    this(new File(fileName), cp850, separator, quote, decimalSeparator, datePatern);
  }


  /**
   * Construye un lector csv para leer de un fichero.
   */
  public CsvReader (File file, boolean cp850, char separator, char quote, char decimalSeparator, String datePatern)
                   throws IOException {
    this(file, cp850, separator, quote, decimalSeparator, new SimpleDateFormat(datePatern));
  }


  /**
   * Construye un lector csv para leer de un fichero.
   */
  public CsvReader (File file, boolean cp850, char separator, char quote, char decimalSeparator,
                    SimpleDateFormat dateFormat) throws IOException {
    // Checked before the file is opened, so a bad decimal separator leaves nothing to close.
    configure(separator, quote, decimalSeparator, dateFormat);
    if (cp850) {
      stream = new BufferedInput(file);
    } else {
      reader = Files.newBufferedReader(file.toPath(), Platform.windows1252);
    }
    try {
      // Loads the first character; an empty file leaves current at -1. On failure the file is
      // closed before rethrowing.
      advance();
    } catch (IOException e) {
      close();
      throw e;
    }
  }


  private void configure (char separator, char quote, char decimalSeparator, SimpleDateFormat dateFormat)  {
    this.separator = separator;
    this.quoteChar = quote;
    this.dateFormat = dateFormat;
    this.timeFormat = new SimpleDateFormat("HH:mm:ss");
    this.shortTimeFormat = new SimpleDateFormat("HH:mm");
    switch (decimalSeparator) {
    case ',':
      decimalComma = true;
      break;
    case '.':
      decimalComma = false;
      break;
    default:
      throw new IllegalArgumentException("El separador de los decimales debe ser una coma o un punto.");
    }
  }


  @Override
  public void close() throws IOException {
    if (reader != null) {
      reader.close();
      reader = null;
    }
    if (stream != null) {
      stream.close();
      stream = null;
    }
  }


  /**
   * Lee el proximo caracter; si se lee del stream se convierte de CP850 a Unicode.
   * @return -1 si se llega al final del fichero.
   */
  private int readChar() throws IOException {
    // stream.read() gives -1 at end and Cp850.toUnicode keeps it, so -1 marks the end in both
    // modes.
    return (stream == null) ? reader.read() : Cp850.toUnicode(stream.read());
  }


  /**
   * Lee el proximo caracter y convierte a '\n' las siguientes secuencias:
   *   - \n
   *   - \r
   *   - \r\n
   *   - \n\r
   */
  private void advance () throws IOException {
    if (!hasMoreChars())
      throw new EOFException();
    // Taken from the character being left behind, so it becomes true right after a '\n' is
    // consumed.
    endOfRow = isNewline();
    current = readChar();
    if (current == '\n' || current == '\r') {
      // For "\r\n", the '\r' becomes '\n' and is remembered. The next '\n' differs from it, so it
      // is dropped by reading one more character, giving one line break. "\n\n" repeats the same
      // character and gives two, an empty line.
      if (savedChar == 0 || savedChar == current) {
        savedChar = current;
        current = '\n';  // se reemplaza
      } else {
        savedChar = 0;
        current = '\n';
        advance();  // se lee y convierte el siguiente caracter (se eliminan los dos)
      }
    } else {
      savedChar = 0;  // una secuencia se considera terminada si hay otros caracteres entremedias
    }
  }


  private boolean isNewline () {
    return current == '\n';
  }


  /**
   * Devuelve true si hay mas caracteres para leer.
   */
  public boolean hasMoreChars () {
    return current != -1;
  }


  /**
   * Devuelve true si hay mas columnas para leer.
   */
  public boolean hasMoreColumns() {
    return hasMoreChars() && !endOfRow;
  }


  /**
   * Salta los caracteres que queden de la fila actual y se deja preparada para leer la siguiente.
   */
  public void nextRow () throws IOException {
    if (hasMoreChars()) {
      ++row;
      column = 0;
    }
    while (!endOfRow && hasMoreChars()) {
      advance();
    }
    endOfRow = false;   // temporal, se pone a cierto cuando efectivamente se acaba de leer el ultimo caracter
  }


  /**
   * Se salta caracteres de espacio (' ', tabuladores, ...) que no sean el separador.
   */
  private void skipSpaces () throws IOException {
    // The separator is checked first so a tab or space used as separator is not skipped. '\n'
    // counts as whitespace too and must stop the loop.
    while (!isNewline() && !atSeparator() && Character.isWhitespace(current)) {
      advance();
    }
  }


  /**
   * Comprueba si ha terminado la columna actual:
   *  - por un separador
   *  - porque se ha leido un '\n'
   *  - porque no hay mas filas
   */
  private boolean atColumnEnd () {
    return atSeparator() || isNewline() || !hasMoreChars();
  }


  private boolean atSeparator () {
    return current == separator;
  }


  private boolean atQuote () {
    return current == quoteChar;
  }


  /**
   * Lee la columna actual. Si el buffer es null no se almacena nada.
   */
  @SneakyThrows
  private void readColumn (StringBuilder text) {
    // @SneakyThrows lets this IOException reach callers that do not declare it, such as
    // readString.
    if (!hasMoreColumns())
      throw newError("No hay siguiente columna");
    if (text != null) {
      text.setLength(0);
    }
    ++column;
    skipSpaces();

    if (atQuote()) {   // 1º caso: "super larga columna"
      readQuoted(text);
    } else if (!atColumnEnd()) {   // 2º caso: val1
      readPlain(text);
    }
    skipSpaces();
    // Moving off a '\n' sets endOfRow, which ends the row. A trailing separator, as in "a;b;",
    // therefore yields one more empty column.
    if (atSeparator() || isNewline()) {
      advance();  // se salta el separador o fin de linea
    }
  }


  /**
   * Lee el contenido de una columna que esta encerrada entre separadores de texto.
   */
  private void readQuoted (StringBuilder text) throws IOException {
    advance();  // se salta el separador de texto
    while (true) {
      if (atQuote()) {  // se ha encontrado un separador de texto
        advance();
        // A doubled quote stands for one literal quote: "a""b" reads as a"b.
        if (atQuote()) {
          advance();
          if (text != null)
            text.append(quoteChar);  // se ha encontrado un separador dentro de las comillas
        } else {
          skipSpaces();
          if (!atColumnEnd())
            throw newError("Se ha encontrado un separador de texto que no va seguido de otro igual, ni de un separador, ni de un fin de línea");
          break;
        }
      } else if (hasMoreChars()) {
        appendChar(text);
      } else {
        // An unclosed quote reads to end of file without error.
        break;
      }
    }
  }


  /**
   * Lee el contenido de una columna que NO esta encerrada entre separadores de texto.
   */
  private void readPlain (StringBuilder text) throws IOException {
    while (!atColumnEnd()) {
      if (atQuote())
        throw newError("Hay un separador de texto mal situado");
      // Runs of spaces collapse to one and trailing spaces are dropped. Tabs inside the value are
      // kept.
      if (current == ' ') {
        while (current == ' ')
          advance();
        if (atColumnEnd())
          break;  // los espacios que haya despues de la columna se ignoran
        if (text != null && text.length() > 0)
          text.append(' ');  // los espacios internos se reducen a uno
      }
      appendChar(text);
    }
  }


  /**
   * Lee el caracter actual almacenado y avanza al siguiente.
   */
  private void appendChar (StringBuilder text) throws IOException {
    int c = current;
    advance();
    // A backslash followed by 'n' becomes a real newline, as does a form feed, so the four
    // characters a\nb give three.
    if (c == '\\' && current == 'n') {
      if (text != null)
        text.append('\n');
      advance();
    } else if (text != null) {
      text.append(c == '\f' ? '\n' : (char) c);
    }
  }


  /**
   * Lee la columna actual como string: quita los espacios iniciales y finales pero mantiene los internos.
   * @return Si la columna esta vacia devuelve null.
   */
  public String readString () {
    readColumn(buffer);
    // A blank column or "" gives null.
    String text = buffer.toString().trim();
    return text.isEmpty() ? null : text;
  }


  /**
   * Lee un entero.
   * @return Si la columna esta vacia devuelve null.
   */
  public Integer readInteger () {
    String text = readString();
    return text == null ? null : Integer.valueOf(text);
  }


  /**
   * Lee un boolean.
   * @return Si la columna esta vacia devuelve null.
   */
  public Boolean readBoolean () throws IOException {
    String s = readString();
    if (s == null)
      return null;
    s = s.toUpperCase();
    if (s.equals("1") || s.equals("T") || s.equals("TRUE"))
      return Boolean.TRUE;
    if (s.equals("0") || s.equals("F") || s.equals("FALSE"))
      return Boolean.FALSE;
    throw new IOException("Valor 'Boolean' incorrecto: " + s);
  }


  /**
   * Lee un BigDecimal.
   * @return Si la columna esta vacia devuelve null.
   */
  public BigDecimal readBigDecimal () {
    return DecimalParser.parseDecimal(readString(), decimalComma);
  }


  /**
   * Lee una fecha.
   * @return Si la columna esta vacia devuelve null.
   */
  @SneakyThrows
  public IntDate readDate() {
    String s = readString();
    if (s == null) {
      return null;
    }
    try {
      return new IntDate(dateFormat.parse(s));
    } catch (ParseException e) {
      IOException ioe = new IOException("Fecha errónea: " + s);
      ioe.setStackTrace(e.getStackTrace());
      throw ioe;
    }
  }


  /**
   * Lee una hora (HH:mm:ss o HH:mm).
   * @return Si la columna esta vacia devuelve null.
   */
  @SneakyThrows
  public IntTime readTime() {
    String s = readString();
    if (s == null) {
      return null;
    }
    try {
      // The length picks the pattern: "08:30" (5 chars) uses HH:mm, "08:30:15" (8) uses HH:mm:ss.
      Date date = s.length() > 5 ? timeFormat.parse(s) : shortTimeFormat.parse(s);
      return new IntTime(date);
    } catch (ParseException e) {
      IOException ioe = new IOException("Hora errónea: " + s);
      ioe.setStackTrace(e.getStackTrace());
      throw ioe;
    }
  }


  /**
   * Crea un error con una mensaje y la posicion (fila y columna).
   */
  private IOException newError (String msg) {
    // The row starts at 1. The column is 0 before readColumn counts the first one.
    return new IOException(msg + ". Posición: fila " + row + ", columna " + column + ".");
  }
}
