package driver.jdbc;

import java.io.IOException;

/**
 * Tipo de recurso que al cerrarlo cierra un AutoCloseable guardado internamente.
 */
public final class CloseWrapper extends ResourceHolder {

  public CloseWrapper () {
  }


  public CloseWrapper (AutoCloseable resource) {
    super(resource);
  }


  @Override
  public void close () throws IOException {
    try {
      super.close();
    } catch (Throwable e) {
      throw Platform.toIOException(e);
    }
  }
}
