package driver.jdbc;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Proporciona un buffer al InputStream recibido.
 */
public final class BufferedInput extends InputStream {
  private final InputStream source;
  private final byte[] buffer = new byte[8192];
  private int position;
  private int limit;


  /**
   * Construye un bufferizador leyendo el contenido de un fichero.
   */
  public BufferedInput (File file) throws IOException {
    this(file.toPath());
  }


  /**
   * Construye un bufferizador leyendo el contenido de un fichero.
   */
  public BufferedInput (Path path) throws IOException {
    this(Files.newInputStream(path));
  }


  /**
   * Construye un bufferizador leyendo del InputStream pasado.
   */
  public BufferedInput (InputStream source) {
    this.source = source;
  }


  @Override
  public int read () throws IOException {
    return atEndOfStream() ? -1 : buffer[position++] & 0xff;
  }


  @Override
  public int read (byte[] tgt, int ofs, int len) throws IOException {
    if (isBufferEmpty()) {
      if (len >= 4096)
        return source.read(tgt, ofs, len);
      if (fillBuffer())
        return -1;
    }

    int n = Math.min(limit - position, len);
    System.arraycopy(buffer, position, tgt, ofs, n);
    position += n;
    return n;
  }


  @Override
  public long skip (long n) throws IOException {
    if (n > Integer.MAX_VALUE)
      throw new IllegalArgumentException();
    if (atEndOfStream())
      return 0;
    int skipped = Math.min(limit - position, (int) n);
    position += skipped;
    return skipped;
  }


  private boolean isBufferEmpty () {
    return position >= limit;
  }


  private boolean atEndOfStream () throws IOException {
    return isBufferEmpty() && fillBuffer();
  }


  /**
   * Llena el buffer con datos del InputStream.
   * @return true si se ha terminado el InputStream.
   */
  private boolean fillBuffer () throws IOException {
    position = 0;
    limit = source.read(buffer);
    return limit == -1;
  }


  @Override
  public void close () throws IOException {
    source.close();
  }
}
