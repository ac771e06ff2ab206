/*
 * Final raw ArrayList subclass offering only default and initial-capacity constructors.
 */
package driver.jdbc;

import java.util.ArrayList;

/**
 * Lista de objetos.
 */
public final class ObjectList extends ArrayList {

  public ObjectList() {
    super();
  }

  public ObjectList(int initialCapacity) {
    super(initialCapacity);
  }

}
