package driver.jdbc;

/**
 * Cierra el recurso contenido al salir de un try-with-resources, salvo que antes se haya
 * desvinculado con detach().
 */
public class ResourceHolder implements AutoCloseable {

  private AutoCloseable resource;

  public ResourceHolder() {
  }

  public ResourceHolder(AutoCloseable resource) {
    this.resource = resource;
  }

  public void detach() {
    resource = null;
  }

  @Override
  public void close() throws Exception {
    if (resource != null)
      try {
        resource.close();
      }
      finally {
        resource = null;
      }
  }

}
