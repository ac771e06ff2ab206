package driver.jdbc;

import java.util.LinkedHashMap;

/**
 * Mapa en orden de inserción cuya capacidad inicial se calcula para el número de entradas
 * indicado.
 */
public final class LinkedMap extends LinkedHashMap {

  public LinkedMap() {
    super();
  }

  public LinkedMap(int initialCapacity) {
    super(Math.max((int)(initialCapacity / 0.75f) + 1, 16), 0.75f);
  }

}
