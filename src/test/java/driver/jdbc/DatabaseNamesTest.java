/*
 * Checks parseUrl, which returns the database name after host and port, optionally with a numeric
 * prefix such as 7/, and databasePrefix, which yields that prefix or an empty string.
 */
package driver.jdbc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class DatabaseNamesTest {

  @Test
  void bothUrlForms() {
    assertEquals("VENTAS", DatabaseNames.parseUrl("jdbc:bd4://localhost:4000/VENTAS"));
    assertEquals("7/VENTAS", DatabaseNames.parseUrl("jdbc:bd4://localhost:4000/7/VENTAS"));
    assertEquals("7/", DatabaseNames.databasePrefix("7/VENTAS"));
    assertEquals("", DatabaseNames.databasePrefix("VENTAS"));
  }

  @Test
  void wrongUrlsAndNames() {
    assertThrows(RuntimeException.class, () -> DatabaseNames.parseUrl("jdbc:h2:mem:VENTAS"));
    // A prefix with a leading zero or with letters, a hyphen in the name and two prefixes are all
    // refused.
    assertThrows(RuntimeException.class, () -> DatabaseNames.parseUrl("jdbc:bd4://localhost:4000/07/VENTAS"));
    assertThrows(RuntimeException.class, () -> DatabaseNames.parseUrl("jdbc:bd4://localhost:4000/x/VENTAS"));
    assertThrows(RuntimeException.class, () -> DatabaseNames.validateName("VEN-TAS"));
    assertThrows(RuntimeException.class, () -> DatabaseNames.validateName("1/2/VENTAS"));
  }
}
