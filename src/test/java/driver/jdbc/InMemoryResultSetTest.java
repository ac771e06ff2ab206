/*
 * Builds InMemoryResultSet from a table name, "NAME TYPE" column definitions and a list of
 * Object[] rows, then checks metadata, reads by name and index, null handling and the refusal of
 * an unsupported type.
 */
package driver.jdbc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import org.junit.jupiter.api.Test;

class InMemoryResultSetTest {

  @Test
  void rowsFromColumnDefinitions() throws SQLException {
    ArrayList rows = new ArrayList();
    rows.add(new Object[] {1, "uno", new BigDecimal("1.5"), true, (short) 3});
    rows.add(new Object[] {2, null, null, false, (short) 4});
    InMemoryResultSet rs = new InMemoryResultSet("T",
        new String[] {"ID INTEGER", "nombre char", "PRECIO DECIMAL", "ACTIVO BIT", "N SMALLINT"}, rows);
    ResultSetMetaData meta = rs.getMetaData();
    assertEquals(5, meta.getColumnCount());
    assertEquals("NOMBRE", meta.getColumnName(2));
    assertEquals(Types.INTEGER, meta.getColumnType(1));
    assertEquals("CHAR", meta.getColumnTypeName(2));
    assertEquals(Types.DECIMAL, meta.getColumnType(3));
    assertEquals("BIT", meta.getColumnTypeName(4));
    // SMALLINT is expected to report a display size of 5.
    assertEquals(5, meta.getColumnDisplaySize(5));
    assertTrue(rs.next());
    assertEquals(1, rs.getInt("ID"));
    assertEquals("uno", rs.getString("NOMBRE"));
    assertTrue(rs.next());
    assertNull(rs.getString(2));
    assertTrue(rs.wasNull());
    assertFalse(rs.getBoolean("ACTIVO"));
    assertFalse(rs.next());
    // A name not among the definitions throws instead of returning an index.
    assertThrows(SQLException.class, () -> rs.findColumn("OTRA"));
  }

  @Test
  void refusesATypeItDoesNotKnow() {
    SQLException ex = assertThrows(SQLException.class,
        () -> new InMemoryResultSet("T", new String[] {"F DATE"}, new ArrayList()));
    // The message names the type as written in the definition.
    assertEquals("Tipo no permitido DATE", ex.getMessage());
  }
}
