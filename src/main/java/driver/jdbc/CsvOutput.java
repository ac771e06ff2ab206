package driver.jdbc;

import java.io.Closeable;

/**
 * Salida csv que se puede cerrar.
 */
public interface CsvOutput extends Closeable {
}
