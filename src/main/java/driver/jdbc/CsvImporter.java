/*
 * Loads a CSV file into the database table named after the file. The first CSV row gives each
 * column's type and the second gives column names, where a leading '*' marks a key column. Every
 * later row is written in one transaction after all tables are locked exclusively. When key
 * columns exist, each row first tries an UPDATE matched on the keys and falls back to an INSERT if
 * nothing changed. Both statements take their parameters from the same value array through one
 * shared index list.
 */
package driver.jdbc;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashSet;

public class CsvImporter {

    public static void importCsv(String[] args) {
        // With no arguments or a help flag, the usage text is printed and the process ends before
        // any file or connection is opened.
        if (args.length == 0 || args[0].equals("-?") || args[0].equals("-help")) {
            System.out.println(
                    "\n"
                            + "Actualizar tabla desde csv\n"
                            + "\n"
                            + "PARAMETROS:  URL login password TABLA.csv\n"
                            + "             [separador separadorTexto comaDecimal formatoFecha]\n"
                            + "\n"
                            + "Por defecto:  ; \" , dd/MM/yyyy\n");
            System.exit(0);
        }

        for (int i = 0; i < args.length; i++) {
            System.out.println("PARAMETRO " + i + ":  " + args[i]);
        }
        try {
            try (var reader = createReader(args)) {
                try (var conn = connect(args)) {
                    // Auto-commit is off, so the only commit is the one after the last row; an
                    // exception on any row skips it.
                    conn.setAutoCommit(false);
                    lockTables(conn);

                    var tabla = tableName(args[3]);
                    var tipos = new ArrayList<Integer>();
                    var cols = new ArrayList<String>();
                    var keys = new HashSet<String>();
                    readHeader(reader, tipos, cols, keys);

                    var indices = new ArrayList<Integer>();
                    try (var insert = buildInsert(conn, tabla, cols, keys, indices)) {
                        // Without key columns there is no UPDATE, and the resource is null, which
                        // try-with-resources accepts; every row then goes straight to INSERT.
                        try (var update = keys.isEmpty() ? null : buildUpdate(conn, tabla, cols, keys)) {
                            var fila = 1;
                            // One array is reused for every row; readRow overwrites every slot, so
                            // no value carries over from the previous row.
                            var valores = new Object[cols.size()];
                            while (reader.hasMoreChars()) {
                                // A row with no columns, such as a blank line, is skipped but
                                // still consumed by nextRow.
                                if (reader.hasMoreColumns()) {
                                    System.out.println("Guardando fila: " + (fila++));
                                    readRow(reader, tipos, valores);
                                    if (update != null) {
                                        // The same index list fits both statements because each
                                        // lists non-key columns first and key columns last, both
                                        // in file order.
                                        bindParams(update, valores, indices);
                                        int rows = update.executeUpdate();
                                        // Zero affected rows means no row matched the keys, so the
                                        // same values are inserted instead.
                                        if (rows <= 0) { // falla? pasamos a insert
                                            bindParams(insert, valores, indices);
                                            insert.executeUpdate();
                                        }
                                    } else {
                                        bindParams(insert, valores, indices);
                                        insert.executeUpdate();
                                    }
                                }
                                reader.nextRow();
                            }
                            conn.commit();
                        }
                    }
                }
            }
        } catch (Throwable th) {
            Platform.printError(th);
        } finally {
            System.exit(0);
        }
    }

    /**
     * The path is uppercased and cut after the last '/' or '\' and before ".CSV". For example,
     * "C:\datos\Ventas.Csv" gives "VENTAS". Without that extension, the whole uppercased path is
     * returned.
     */
    protected static String tableName(String path) {
        var tabla = path.toUpperCase();
        var inicio = tabla.lastIndexOf('/');
        inicio = Math.max(inicio, tabla.lastIndexOf('\\'));
        inicio += 1;
        final var fin = tabla.indexOf(".CSV", inicio);
        if (fin > 0) {
            tabla = tabla.substring(inicio, fin);
        }
        return tabla;
    }

    public static CsvReader createReader(String[] args) throws IOException {
        return readerFrom(args, 3);
    }

    /**
     * The file path sits at argindex, followed by four optional arguments: separator, text quote,
     * decimal mark and date format. Each missing one takes its default.
     */
    public static CsvReader readerFrom(String[] args, int argindex) throws IOException {
        final var file = args[argindex++];
        var cp850 = false;
        var sep = charArg(args, argindex++, ';');
        var txt = charArg(args, argindex++, '"');
        var dec = charArg(args, argindex++, ',');
        var fmt = stringArg(args, argindex++, "dd/MM/yyyy");

        return new CsvReader(
                file, cp850, sep, txt, dec, fmt);
    }

    /**
     * Only the first character of the argument is used; the length check runs only when assertions
     * are enabled.
     */
    protected static char charArg(String[] args, int argindex, char defa) {
        if (argindex >= args.length) {
            return defa;
        }
        assert args[argindex].length() == 1;
        return args[argindex].charAt(0);
    }

    protected static String stringArg(String[] args, int argindex, String defa) {
        return argindex < args.length ? args[argindex] : defa;
    }

    public static Connection connect(String[] args) throws SQLException {
        final var url = args[0];
        final var login = args[1];
        final var pwd = args[2];
        return ConnectionFactory.connect("jdbc:bd4://" + url, login, pwd);
    }

    public static void lockTables(Connection conn) throws SQLException {
        try (var stmt = conn.createStatement()) {
            stmt.executeUpdate("LOCK TABLE * IN EXCLUSIVE MODE");
        }
    }

    /**
     * Type names are matched case-insensitively against six accepted names, and any other name is
     * rejected. A column name starting with '*' keeps the star in both cols and keys. An empty
     * name throws when its first character is read.
     */
    protected static void readHeader(CsvReader reader, ArrayList<Integer> tipos,
            ArrayList<String> cols, HashSet<String> keys) throws IOException {
        // tipos
        while (reader.hasMoreColumns()) {
            var tipo = reader.readString().toUpperCase();
            if (tipo.equals("CHAR")) {
                tipos.add(Types.CHAR);
            } else if (tipo.equals("INTEGER")) {
                tipos.add(Types.INTEGER);
            } else if (tipo.equals("DECIMAL")) {
                tipos.add(Types.DECIMAL);
            } else if (tipo.equals("DATE")) {
                tipos.add(Types.DATE);
            } else if (tipo.equals("TIME")) {
                tipos.add(Types.TIME);
            } else if (tipo.equals("BIT")) {
                tipos.add(Types.BIT);
            } else {
                throw new IOException("Tipo err\u00f3neo: " + tipo);
            }
        }
        reader.nextRow();
        // columnas
        while (reader.hasMoreColumns()) {
            var col = reader.readString();
            if (col.charAt(0) == '*') {
                keys.add(col);
            }
            cols.add(col);
        }
        reader.nextRow();

        if (cols.size() != tipos.size()) {
            throw new IOException("N\u00famero de columnas != tipos");
        }
    }

    /**
     * Fills indices so that placeholder i+1 binds column indices[i]. For example, cols
     * ["*ID","NOMBRE","EDAD"] give "INSERT INTO T (NOMBRE,EDAD,ID) VALUES (?,?,?)" with indices
     * [1,2,0].
     */
    private static PreparedStatement buildInsert(Connection conn, String tabla,
            ArrayList<String> cols, HashSet<String> keys, ArrayList<Integer> indices)
            throws SQLException {
        var sql = new StringBuilder();
        sql.append("INSERT INTO " + tabla + " (");
        // The length after the opening parenthesis tells whether a column has already been written
        // and needs a leading comma.
        final var list = sql.length();

        for (var c = 0; c < cols.size(); c++) {
            final var col = cols.get(c);
            if (!keys.contains(col)) {
                if (sql.length() > list) {
                    sql.append(',');
                }
                sql.append(col);
                indices.add(c);
            }
        }
        for (var c = 0; c < cols.size(); c++) {
            final var col = cols.get(c);
            if (keys.contains(col)) {
                if (sql.length() > list) {
                    sql.append(',');
                }
                assert col.charAt(0) == '*';
                sql.append(col.substring(1));
                indices.add(c);
            }
        }
        sql.append(") VALUES (?");
        // One placeholder is emitted per column, matching the size of indices.
        for (var c = 1; c < cols.size(); c++) {
            sql.append(",?");
        }
        sql.append(')');
        assert cols.size() == indices.size();
        return conn.prepareStatement(sql.toString());
    }

    private static PreparedStatement buildUpdate(Connection conn, String tabla,
            ArrayList<String> cols, HashSet<String> keys) throws SQLException {
        // CASCADE is chosen only when every column is either a key or has a starred key twin, and
        // not every column is a key. For example, cols ["*ID","ID"] give "UPDATE CASCADE T SET
        // ID=? WHERE ID=?". Here SET binds the second column and WHERE binds the first.
        var cascade = true;
        for (String col : cols) {
            if (col.charAt(0) == '*' || keys.contains("*" + col)) {
                continue;
            }
            cascade = false;
            break;
        }
        if (cascade && keys.size() == cols.size()) {
            cascade = false;
        }
        var sql = new StringBuilder();
        sql.append("UPDATE ");
        if (cascade) {
            sql.append("CASCADE ");
        }
        sql.append(tabla);
        final var set = sql.length();
        for (String col : cols) {
            if (keys.contains(col)) {
                continue;
            }
            // The first non-key column opens the SET clause and later ones are comma-separated.
            sql.append(sql.length() == set ? " SET " : ",");
            sql.append(col).append("=?");
        }
        final var where = sql.length();
        for (String col : cols) {
            if (!keys.contains(col)) {
                continue;
            }
            assert col.charAt(0) == '*';
            // Key names drop their '*' and are joined with AND in file order, matching the tail of
            // the index list.
            sql.append(sql.length() == where ? " WHERE " : " AND ");
            sql.append(col.substring(1)).append("=?");
        }
        return conn.prepareStatement(sql.toString());
    }

    /**
     * Columns missing at the end of a row become null. Columns beyond the header count are not
     * read here and are left for nextRow.
     */
    protected static void readRow(CsvReader reader, ArrayList<Integer> tipos, Object[] valores)
            throws IOException {
        assert tipos.size() == valores.length;
        for (int v = 0; v < valores.length; v++) {
            Object val = null;
            if (reader.hasMoreColumns()) {
                val = readValue(reader, tipos.get(v));
            }
            valores[v] = val;
        }
    }

    private static void bindParams(PreparedStatement stmt, Object[] valores,
            ArrayList<Integer> indices) throws SQLException {
        // JDBC parameters are 1-based, so the first value goes to parameter 1.
        var param = 1;
        for (int col : indices) {
            stmt.setObject(param++, valores[col]);
        }
    }

    private static Object readValue(CsvReader reader, int tipo) throws IOException {
        return switch (tipo) {
            case Types.INTEGER -> reader.readInteger();
            case Types.DECIMAL -> reader.readBigDecimal();
            case Types.DATE -> reader.readDate();
            case Types.TIME -> reader.readTime();
            case Types.CHAR -> reader.readString();
            case Types.BIT -> reader.readBoolean();
            // This branch is unreachable because readHeader only stores the six handled types.
            default -> throw new AssertionError();
        };
    }
}
