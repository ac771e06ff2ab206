/*
 * Runs a SQL query given on the command line and writes its result to a CSV file: a row of column
 * type names, then a row of column names, then one row per result row. The connection comes from
 * CsvImporter.connect with the same arguments, and the writer's options come from createWriter.
 * The process exits once the export ends, whether it succeeded or failed.
 */
package driver.jdbc;

import java.io.IOException;

public class CsvExporter {

    public static void exportToCsv(String[] args) {
        // Checking the length first keeps args[0] from being read on an empty array.
        if (args.length == 0 || args[0].equals("-?") || args[0].equals("-help")) {
            System.out.println(
                    "\n"
                            + "Consultar hacia archivo csv\n"
                            + "\n"
                            + "PARAMETROS:  URL login password archivo.csv consulta_sql\n"
                            + "             [separador separadorTexto comaDecimal formatoFecha]\n"
                            + "\n"
                            + "Por defecto:  ; \" , dd/MM/yyyy\n");
            System.exit(0);
        }

        for (int i = 0; i < args.length; i++) {
            System.out.println("PARAMETRO " + i + ":  " + args[i]);
        }
        try {
            // The nested try-with-resources blocks close the statement, then the connection, then
            // the writer, in reverse order of opening.
            try (var csvout = createWriter(args)) {
                try (var conn = CsvImporter.connect(args)) {
                    try (var stmt = conn.createStatement()) {
                        var rs = stmt.executeQuery(args[4]);
                        var meta = rs.getMetaData();
                        var numcols = meta.getColumnCount();
                        for (int c = 1; c <= numcols; c++) {
                            String tipo = meta.getColumnTypeName(c);
                            // Any type name containing CHAR in any case, such as VARCHAR or nchar,
                            // is written simply as CHAR.
                            if (tipo.toUpperCase().contains("CHAR")) {
                                tipo = "CHAR";
                            }
                            csvout.writeText(tipo);
                        }
                        csvout.endRow();
                        for (var c = 1; c <= numcols; c++) {
                            csvout.writeText(meta.getColumnName(c));
                        }
                        csvout.endRow();
                        var fila = 1;
                        while (rs.next()) {
                            System.out.println("Guardando fila: " + fila++);
                            for (int c = 1; c <= numcols; c++) {
                                csvout.writeValue(rs.getObject(c));
                            }
                            csvout.endRow();
                        }
                    }
                }
            }
        } catch (Throwable th) {
            // Catching Throwable also reports an out-of-range index when fewer than five arguments
            // are given.
            Platform.printError(th);
        } finally {
            // Because this is in finally, System.exit(0) runs on error too, so the exit code is 0
            // either way.
            System.exit(0);
        }
    }

    private static CsvWriter createWriter(String[] args) throws IOException {
        final var file = args[3];
        // Optional settings start at index 5, after URL, login, password, file and query at 0 to
        // 4; the third argument of each call is the default shown in the help text.
        var argindex = 5;
        var sep = CsvImporter.stringArg(args, argindex++, ";");
        var txt = CsvImporter.charArg(args, argindex++, '"');
        var dec = CsvImporter.charArg(args, argindex++, ',');
        var fmt = CsvImporter.stringArg(args, argindex++, "dd/MM/yyyy");

        return new CsvWriter(
                file, sep, txt, dec, fmt);
    }
}
