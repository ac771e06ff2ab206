/*
 * Runs the csvu, csvq and csvd commands in a child process through MainTest.run against the test
 * server, then checks the CLIENTES table over an ordinary JDBC connection. Input files are written
 * in windows-1252 with a line of type names, a line of column names and semicolon-separated rows.
 */
package driver.jdbc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** csvu, csvq y csvd tal como los ejecuta un usuario: en otro proceso, contra el servidor sustituto. */
class CsvCommandsTest {
  /**
   * The same charset writes the inputs and reads the csvq output, so ñ and € each travel as one
   * byte.
   */
  static final Charset CP1252 = Charset.forName("windows-1252");

  @TempDir
  Path dir;

  private String main(String command, String database, String... rest) throws Exception {
    // Arguments go as command, server address, user and password, followed by the command's own
    // arguments.
    List<String> args = new ArrayList<>(List.of(command, TestServer.address(database), "admin", "secreto"));
    args.addAll(List.of(rest));
    return MainTest.run(args);
  }

  private Path csv(String folder, String name, String text) throws IOException {
    // Each file gets its own subfolder so several runs can use the name CLIENTES.csv.
    Path file = Files.createDirectories(dir.resolve(folder)).resolve(name);
    Files.writeString(file, text, CP1252);
    return file;
  }

  private String rows(Connection conn) throws SQLException {
    StringBuilder text = new StringBuilder();
    try (Statement st = conn.createStatement()) {
      ResultSet rs = st.executeQuery("SELECT ID, NOMBRE, SALDO FROM CLIENTES ORDER BY ID");
      while (rs.next())
        text.append(rs.getInt(1)).append(' ').append(rs.getString(2)).append(' ').append(rs.getBigDecimal(3))
            .append('\n');
    }
    return text.toString();
  }

  private void createTable(Connection conn) throws SQLException {
    try (Statement st = conn.createStatement()) {
      // SALDO DECIMAL(2) keeps two decimals, which is why -3 reads back as -3.00 and 0,5 as 0.50.
      st.executeUpdate("CREATE TABLE CLIENTES (ID INTEGER NOT NULL, NOMBRE CHAR(30), SALDO DECIMAL(2),"
          + " ALTA DATE, ACTIVO BIT, PRIMARY KEY (ID))");
    }
  }

  @Test
  void csvuInsertsThenUpdatesByKey() throws Exception {
    try (Connection conn = TestServer.connect("CSVU")) {
      createTable(conn);
      // The input uses a decimal comma (10,50) and a quoted field with doubled quotes, "Luis;
      // ""el""", which must arrive as Luis; "el" with the semicolon kept.
      main("csvu", "CSVU", csv("uno", "clientes.csv",
          "INTEGER;CHAR;DECIMAL\n*ID;NOMBRE;SALDO\n1;Pe\u00f1a;10,50\n2;\"Luis; \"\"el\"\"\";-3\n").toString());
      assertEquals("1 Pe\u00f1a 10.50\n2 Luis; \"el\" -3.00\n", rows(conn));
      // A second file with CRLF line ends sends ID 2 again and a new ID 3: row 2 is updated rather
      // than duplicated and the output reports it.
      String output = main("csvu", "CSVU", csv("dos", "CLIENTES.csv",
          "INTEGER;CHAR;DECIMAL\n*ID;NOMBRE;SALDO\n2;Luis;7\r\n3;Eva;0,5\r\n").toString());
      assertTrue(output.contains("Guardando fila: 2"), output);
      assertEquals("1 Pe\u00f1a 10.50\n2 Luis 7.00\n3 Eva 0.50\n", rows(conn));
      // Un error no deja nada hecho
      output = main("csvu", "CSVU", csv("tres", "CLIENTES.csv",
          "INTEGER;CHAR;DATE\n*ID;NOMBRE;ALTA\n1;Otro;01/01/2020\n2;Malo;ayer\n").toString());
      // The bad date is on the second data row, yet the next assertion finds row 1 still named
      // Peña, so the first row's change was not kept either.
      assertTrue(output.contains("Fecha err\u00f3nea: ayer"), output);
      assertEquals("1 Pe\u00f1a 10.50\n2 Luis 7.00\n3 Eva 0.50\n", rows(conn));
    }
  }

  @Test
  void csvqExportsAQuery() throws Exception {
    try (Connection conn = TestServer.connect("CSVQ"); Statement st = conn.createStatement()) {
      createTable(conn);
      st.executeUpdate("INSERT INTO CLIENTES (ID, NOMBRE, SALDO, ALTA, ACTIVO) VALUES (1, 'Ana|\"A\"', 1.5, NULL, TRUE)");
      st.executeUpdate("INSERT INTO CLIENTES (ID, NOMBRE, SALDO, ALTA, ACTIVO) VALUES (2, '\u20ac', 0, NULL, FALSE)");
      st.executeUpdate("UPDATE CLIENTES SET ALTA = '2024-02-29', SALDO = -2 WHERE ID = 2");
    }
    Path out = dir.resolve("CLIENTES.csv");
    // After the output path and the query come the separator, quote character, decimal point and
    // date pattern.
    main("csvq", "CSVQ", out.toString(), "SELECT ID, NOMBRE, SALDO, ALTA, ACTIVO FROM CLIENTES ORDER BY ID",
        "|", "\"", ".", "yyyy-MM-dd");
    // The name holding both | and quotes is quoted with its quotes doubled, the NULL date becomes
    // an empty field and BIT prints TRUE or FALSE.
    assertEquals("INTEGER|CHAR|DECIMAL|DATE|BIT\nID|NOMBRE|SALDO|ALTA|ACTIVO\n"
        + "1|\"Ana|\"\"A\"\"\"|1.50||TRUE\n2|\u20ac|-2.00|2024-02-29|FALSE\n", Files.readString(out, CP1252));
  }

  @Test
  void csvdDeletesTheListedRows() throws Exception {
    try (Connection conn = TestServer.connect("CSVD"); Statement st = conn.createStatement()) {
      createTable(conn);
      for (int id = 1; id <= 3; id++)
        st.executeUpdate("INSERT INTO CLIENTES (ID, NOMBRE, SALDO) VALUES (" + id + ", 'C" + id + "', 1)");
      // Rows 1 and 3 match both listed columns and are deleted; row 2 has the right ID but another
      // name, so it stays and is reported.
      String output = main("csvd", "CSVD", csv("borrar", "CLIENTES.csv",
          "INTEGER;CHAR\nID;NOMBRE\n1;C1\n2;Otro\n3;C3\n").toString());
      assertTrue(output.contains("Borrando fila: 2  >>  no se ha borrado\n"), output);
      assertEquals("2 C2 1.00\n", rows(conn));
    }
  }
}
