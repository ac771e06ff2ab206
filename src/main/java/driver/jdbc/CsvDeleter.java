package driver.jdbc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Command-line tool that deletes one table row per CSV data line, matching on the columns named in
 * the header.
 */
public class CsvDeleter {
  public static void main (String[] args) {
    if (args.length == 0 || args[0].equals("-?") || args[0].equals("-help")) {
      System.out.println("\nBorrar en tabla desde csv\n\nPARAMETROS:  URL login password TABLA.csv\n" +
          "             [separador separadorTexto comaDecimal formatoFecha]\n\nPor defecto:  ; \" , " +
          "dd/MM/yyyy\n");
      System.exit(0);
    }
    for (int i = 0; i < args.length; ++i) {
      System.out.println("PARAMETRO " + i + ":  " + args[i]);
    }
    try {
      try (CsvReader in = CsvImporter.createReader(args); Connection connection = CsvImporter.connect(args)) {
        // All deletes share one transaction, committed only after the whole file has been
        // processed.
        connection.setAutoCommit(false);
        CsvImporter.lockTables(connection);

        // Se deduce el nombre de la tabla a partir del nombre del fichero.
        String tableName = CsvImporter.tableName(args[3]);

        // Nombres de las columnas de la cabecera.
        ArrayList<Integer> types = new ArrayList<>();
        ArrayList<String> wheres = new ArrayList<>();
        CsvImporter.readHeader(in, types, wheres, null);

        // Se prepara la sentencia DELETE.
        try (PreparedStatement ps = buildDeleteSql(connection, tableName, wheres)) {

          // Para cada fila del fichero entra dentro del bloque del while.
          int row = 1;
          // Reused for every row; its length must equal the number of '?' placeholders in the
          // DELETE.
          Object[] rowData = new Object[wheres.size()];
          while (in.hasMoreChars()) {
            // Blank lines have no columns, so they are skipped, but nextRow still moves past them.
            if (in.hasMoreColumns()) {
              System.out.print("Borrando fila: " + row++);
              CsvImporter.readRow(in, types, rowData);
              bindParams(ps, rowData);  // pone los parametros en la consulta DELETE
              try {
                if (ps.executeUpdate() == 0) {
                  System.out.print("  >>  no se ha borrado");
                }
              } catch (SQLException e) {
                // A failing row is only reported, and the loop goes on with the next one.
                System.out.print("  >>  no se ha borrado:\n" + e);
              }
              System.out.println();
            }
            in.nextRow();
          }
        }

        connection.commit();
      }
    } catch (Throwable e) {
      Platform.printError(e);
    } finally {
      System.exit(0);
    }
  }


  /**
   * Construye la sentencia SQL DELETE. El DELETE escoge el registro a borrar a partir de las columnas pasadas.
   * Ej.:  "DELETE FROM tabla WHERE col1=? AND col2=?"
   */
  private static PreparedStatement buildDeleteSql(Connection connection, String tableName, ArrayList<String> columns)
                                                 throws SQLException {
    StringBuilder sql = new StringBuilder();
    sql.append("DELETE FROM " + tableName + " WHERE ");
    // At least one column is required; an empty list throws IndexOutOfBoundsException here. With
    // "=?", a parameter bound to null matches no row in SQL.
    sql.append(columns.get(0) + "=?");
    for (int i = 1; i < columns.size(); i++) {
      sql.append(" AND " + columns.get(i) + "=?");
    }
    return connection.prepareStatement(sql.toString());
  }


  /**
   * Pone los parametros a la sentencia DELETE.
   */
  private static void bindParams (PreparedStatement ps, Object[] params)  throws SQLException {
    for (int i = 0; i < params.length; i++) {
      // JDBC parameter indexes start at 1.
      ps.setObject(i + 1, params[i]);
    }
  }
}
