/*
 * Servidor sustituto (stand-in) de un servidor BD4, para pruebas y ensayos: NO es el servidor BD4.
 * Habla el protocolo de ConnectionHandle, SqlStatement y CachedResultSet y pasa el trabajo SQL
 * a H2: una base de datos H2 en memoria por cada nombre de base de datos BD4 (mientras el servidor
 * corre) y una conexión H2 por cada conexión BD4. LOCK TABLE se acepta pero no bloquea nada.
 *
 * Uso: StandInServer puerto usuario clave [BASE script.sql]
 */
package bd4;

import driver.jdbc.DataReader;
import driver.jdbc.DataWriter;
import driver.jdbc.DatabaseNames;
import driver.jdbc.IntDate;
import driver.jdbc.IntTime;
import driver.jdbc.ObjectList;
import driver.jdbc.Platform;
import driver.jdbc.SqlToken;
import driver.jdbc.StreamDataReader;
import driver.jdbc.StreamDataWriter;
import driver.jdbc.StreamTransfer;
import driver.jdbc.TypeCodes;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.sql.Types;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class StandInServer {
  private static final AtomicInteger instances = new AtomicInteger();
  private static final AtomicInteger connections = new AtomicInteger();
  private final ServerSocket serverSocket;
  private final String user;
  private final String password;
  private final String prefix = "jdbc:h2:mem:bd4_" + instances.incrementAndGet() + "_";

  public StandInServer(int port, String user, String password) throws IOException {
    this.serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    this.user = user;
    this.password = password;
    Thread acceptor = new Thread(this::acceptLoop, "bd4-accept");
    acceptor.setDaemon(true);
    acceptor.start();
  }

  public static void main(String[] args) throws Exception {
    if (args.length != 3 && args.length != 5) {
      System.out.println("PARAMETROS:  puerto usuario clave [BASE script.sql]");
      System.exit(1);
    }
    StandInServer server = new StandInServer(Integer.parseInt(args[0]), args[1], args[2]);
    if (args.length == 5)
      server.runScript(args[3], args[4]);
    System.out.println("Servidor sustituto de BD4 en 127.0.0.1:" + server.getPort());
    Thread.currentThread().join();
  }

  public int getPort() {
    return serverSocket.getLocalPort();
  }

  /** Ejecuta un fichero de SQL de H2 en la base de datos indicada. */
  public void runScript(String database, String file) throws SQLException {
    try (Connection connection = openDatabase(database)) {
      connection.createStatement().execute("RUNSCRIPT FROM '" + file.replace("'", "''") + "'");
    }
  }

  private Connection openDatabase(String database) throws SQLException {
    DatabaseNames.validateName(database);
    return DriverManager.getConnection(prefix + database.replace('/', '_') + ";DB_CLOSE_DELAY=-1");
  }

  private void acceptLoop() {
    while (!serverSocket.isClosed()) {
      try {
        Socket socket = serverSocket.accept();
        Thread session = new Thread(() -> new Session(socket).run(), "bd4-session");
        session.setDaemon(true);
        session.start();
      } catch (IOException ex) {
        // el servidor se ha cerrado
      }
    }
  }

  /** Sentencia abierta en una sesión. */
  private static final class Statement {
    final int kind;  // 2: Statement, 3: PreparedStatement
    String sql;
    String tableName;
    PreparedStatement prepared;
    SqlAction action;
    Object[] params;
    ResultSet resultSet;
    int[] columnTypes;
    boolean described;
    boolean rowWaiting;

    Statement(int kind) {
      this.kind = kind;
    }
  }

  @FunctionalInterface
  interface SqlAction {
    void run() throws SQLException;
  }

  /** Una conexión BD4, servida en su propio hilo. */
  final class Session {
    private final Socket socket;
    private final DataReader in;
    private final DataWriter socketOut;
    private final ByteArrayOutputStream reply = new ByteArrayOutputStream();
    private final DataWriter out = new StreamDataWriter(reply);
    private final Map<Integer, Statement> statements = new HashMap<>();
    private final Map<String, Savepoint> savepoints = new HashMap<>();
    private Connection connection;
    private int nextId = 1;

    Session(Socket socket) {
      this.socket = socket;
      try {
        this.in = new StreamDataReader(new BufferedInputStream(socket.getInputStream()));
        this.socketOut = new StreamDataWriter(new BufferedOutputStream(socket.getOutputStream()));
      } catch (IOException ex) {
        throw new IllegalStateException(ex);
      }
    }

    /** Lee cada petición entera y la responde, o responde con un error. */
    void run() {
      try (socket) {
        for (int tag; (tag = in.readUnsignedByte()) != 13; ) {
          reply.reset();
          try {
            serve(tag);
          } catch (SQLException | RuntimeException ex) {
            reply.reset();
            writeError(Platform.messageOf(ex));
          }
          socketOut.writeBytes(reply.toByteArray(), 0, reply.size());
          socketOut.flush();
        }
      } catch (EOFException ex) {
        // el cliente ha cerrado el socket
      } catch (IOException ex) {
        Platform.printError(ex);
      } finally {
        closeConnection();
      }
    }

    private void closeConnection() {
      if (connection != null)
        try {
          connection.close();
        } catch (SQLException ex) {
          Platform.printError(ex);
        }
    }

    private void serve(int tag) throws IOException, SQLException {
      switch (tag) {
        case 1: {
          String database = in.readString();
          String login = in.readString();
          String key = in.readString();
          if (!user.equals(login) || !password.equals(key))
            throw new SQLException("Usuario o clave incorrectos.");
          closeConnection();
          connection = openDatabase(database);
          out.writeTag(1);
          out.writeInt(connections.incrementAndGet());
          return;
        }
        case 2:
        case 3: {
          in.readLong();
          ObjectList plan = tag == 3 ? readPlan() : null;
          int fetchSize = in.readShort();
          boolean describe = in.readBoolean();
          if (tag == 2)
            plan = readPlan();
          Map<Integer, Object> params = tag == 3 ? readParams() : Map.of();
          Statement statement = new Statement(tag);
          prepare(statement, plan);
          bind(statement, params);
          int id = nextId++;
          statements.put(id, statement);
          out.writeTag(tag);
          out.writeInt(id);
          execute(statement, fetchSize, describe);
          return;
        }
        case 6: {
          in.readLong();
          Statement statement = statements.get(in.readInt());
          int fetchSize = in.readShort();
          boolean describe = in.readBoolean();
          if (statement == null)
            throw new IOException("Sentencia desconocida");
          ObjectList plan = statement.kind == 2 ? readPlan() : null;
          Map<Integer, Object> params = statement.kind == 3 ? readParams() : Map.of();
          if (plan != null)
            prepare(statement, plan);
          bind(statement, params);
          out.writeTag(6);
          execute(statement, fetchSize, describe);
          return;
        }
        case 5: {
          Statement statement = statements.remove(in.readInt());
          if (statement != null)
            closeStatement(statement);
          out.writeTag(5);
          return;
        }
        case 8: {
          in.readLong();
          Statement statement = statements.get(in.readInt());
          writeRows(statement, in.readShort());
          return;
        }
        case 9:
          out.writeTag(9);
          return;
        case 4: {
          in.readLong();
          boolean ack = in.readBoolean();
          commit();
          if (ack)
            out.writeTag(4);
          return;
        }
        case 11:
          in.readLong();
          rollback();
          out.writeTag(11);
          return;
        case 12:
          in.readLong();
          connection.setAutoCommit(in.readBoolean());
          out.writeTag(12);
          return;
        default:
          throw new IOException("Petici\u00f3n desconocida: " + tag);
      }
    }

    private void writeError(String message) throws IOException {
      out.writeTag(10);
      out.writeString(message);
      out.writeShort(0);
    }

    // Lectura de la petición

    private ObjectList readPlan() throws IOException {
      int tag = in.readUnsignedByte();
      if (tag != 49)
        throw new IOException("Se esperaba un plan: " + tag);
      return readList();
    }

    private ObjectList readList() throws IOException {
      ObjectList list = new ObjectList();
      for (int type; (type = in.readUnsignedByte()) != 32; ) {
        switch (type) {
          case 49 -> list.add(readList());
          case 13 -> list.add(SqlToken.create(type, in.readBoolean()));
          case 15, 60, 75, 88, 58 -> list.add(SqlToken.create(type, in.readString()));
          case 63 -> list.add(SqlToken.create(type, in.readInt()));
          case 64 -> list.add(SqlToken.create(type, in.readDecimal()));
          default -> list.add(SqlToken.fromCode(type));
        }
      }
      return list;
    }

    /** Lee los parámetros y, tras ellos, los flujos de datos de los de tipo 16. */
    private Map<Integer, Object> readParams() throws IOException {
      Map<Integer, Object> params = new HashMap<>();
      int count = in.readUnsignedByte();
      List<Integer> streams = new ArrayList<>();
      for (int i = 0; i < count; i++) {
        int index = in.readUnsignedByte();
        Object value = in.readObject();
        if (value instanceof StreamTransfer)
          streams.add(index);
        params.put(index, value);
      }
      for (int index : streams) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        while (true) {
          if (in.readUnsignedByte() != 27)
            throw new IOException("Se esperaba un bloque de datos");
          int n = in.readInt();
          if (n == -1)
            break;
          byte[] chunk = new byte[n];
          in.readBytes(chunk, 0, n);
          bytes.write(chunk);
          socketOut.writeTag(27);
          socketOut.flush();
        }
        params.put(index, bytes.toByteArray());
      }
      return params;
    }

    // Ejecución

    private void prepare(Statement statement, ObjectList plan) throws SQLException {
      Translation translation = new Translation(plan, this);
      if (translation.sql != null && translation.sql.equals(statement.sql))
        return;
      closeStatement(statement);
      statement.sql = translation.sql;
      statement.action = translation.action;
      statement.tableName = translation.tableName;
      statement.described = false;
      statement.prepared = statement.sql == null ? null : connection.prepareStatement(statement.sql);
      statement.params = new Object[translation.paramCount];
    }

    private void bind(Statement statement, Map<Integer, Object> params) throws SQLException {
      if (statement.prepared == null)
        return;
      for (Map.Entry<Integer, Object> param : params.entrySet())
        statement.params[param.getKey() - 1] = param.getValue();
      for (int i = 0; i < statement.params.length; i++)
        statement.prepared.setObject(i + 1, toH2(statement.params[i]));
    }

    private void closeStatement(Statement statement) {
      try {
        if (statement.prepared != null)
          statement.prepared.close();
      } catch (SQLException ex) {
        Platform.printError(ex);
      }
      statement.prepared = null;
      statement.resultSet = null;
    }

    private void execute(Statement statement, int fetchSize, boolean describe) throws IOException, SQLException {
      statement.resultSet = null;
      if (statement.action != null) {
        statement.action.run();
        out.writeInt(0);
        return;
      }
      if (!statement.prepared.execute()) {
        out.writeInt(statement.prepared.getUpdateCount());
        return;
      }
      ResultSet resultSet = statement.prepared.getResultSet();
      ResultSetMetaData meta = resultSet.getMetaData();
      int columns = meta.getColumnCount();
      statement.columnTypes = new int[columns];
      for (int c = 0; c < columns; c++)
        statement.columnTypes[c] = columnType(meta, c + 1);
      statement.resultSet = resultSet;
      statement.rowWaiting = resultSet.next();
      out.writeInt(-1);
      boolean newDescription = !statement.described || statement.kind == 2;
      statement.described = true;
      out.writeBoolean(newDescription);
      if (newDescription || describe) {
        out.writeTag(7);
        out.writeBoolean(false);
        out.writeBoolean(false);
        out.writeString(statement.tableName);
        out.writeShort(columns);
        for (int c = 1; c <= columns; c++)
          out.writeString(meta.getColumnLabel(c));
        for (int type : statement.columnTypes)
          out.writeShort(type);
      }
      writeRows(statement, fetchSize);
    }

    /** Envía la siguiente tanda de filas según el tamaño pedido (0: lo elige el servidor). */
    private void writeRows(Statement statement, int fetchSize) throws IOException, SQLException {
      ResultSet resultSet = statement == null ? null : statement.resultSet;
      boolean more = resultSet != null && statement.rowWaiting;
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      StreamDataWriter rows = new StreamDataWriter(bytes);
      int n = 0;
      for (; more && n < (fetchSize == 0 ? 100 : fetchSize); n++) {
        writeRow(statement, resultSet, rows);
        more = statement.rowWaiting = resultSet.next();
      }
      out.writeTag(8);
      out.writeBoolean(!more);
      if (fetchSize == 1)
        out.writeBoolean(n == 1);
      else
        out.writeInt(bytes.size());
      out.writeBytes(bytes.toByteArray(), 0, bytes.size());
    }

    /** Escribe la fila actual: mapa de bits de las columnas no nulas y después sus valores. */
    private void writeRow(Statement statement, ResultSet resultSet, DataWriter target) throws IOException, SQLException {
      int[] types = statement.columnTypes;
      Object[] values = new Object[types.length];
      for (int c = 0; c < types.length; c++)
        values[c] = fromH2(resultSet, c + 1, TypeCodes.extractType(types[c]));
      for (int c = 0; c < types.length; c += 8) {
        int bits = 0;
        for (int b = 0; b < 8 && c + b < types.length; b++)
          if (values[c + b] != null)
            bits |= 1 << b;
        target.writeTag(bits);
      }
      for (int c = 0; c < types.length; c++)
        if (values[c] != null)
          writeValue(target, types[c], values[c]);
    }

    void setSavepoint(String name) throws SQLException {
      if (savepoints.containsKey(name))
        throw new SQLException("Ya existe el punto de guarda " + name);
      savepoints.put(name, connection.setSavepoint(name));
    }

    void rollbackTo(String name) throws SQLException {
      connection.rollback(savepoint(name));
    }

    void releaseSavepoint(String name) throws SQLException {
      connection.releaseSavepoint(savepoint(name));
      savepoints.remove(name);
    }

    private Savepoint savepoint(String name) throws SQLException {
      Savepoint savepoint = savepoints.get(name);
      if (savepoint == null)
        throw new SQLException("No existe el punto de guarda " + name);
      return savepoint;
    }

    void commit() throws SQLException {
      connection.commit();
      savepoints.clear();
    }

    void rollback() throws SQLException {
      connection.rollback();
      savepoints.clear();
    }
  }

  // Tipos

  /** Tipo de columna del protocolo para una columna de H2. */
  private static int columnType(ResultSetMetaData meta, int column) throws SQLException {
    switch (meta.getColumnType(column)) {
      case Types.CHAR, Types.VARCHAR, Types.NCHAR, Types.NVARCHAR, Types.CLOB: {
        int length = meta.getPrecision(column);
        return TypeCodes.packTypeInfo(8, length > 0 && length < 1024 ? length : 0);
      }
      case Types.INTEGER:
        return TypeCodes.packTypeInfo(3, 0);
      case Types.SMALLINT:
        return TypeCodes.packTypeInfo(2, 0);
      case Types.TINYINT:
        return TypeCodes.packTypeInfo(1, 0);
      case Types.BIGINT:
        return TypeCodes.packTypeInfo(4, 0);
      case Types.DECIMAL, Types.NUMERIC: {
        int scale = meta.getScale(column);
        boolean fixed = scale >= 0 && scale <= 16 && !"DECFLOAT".equals(meta.getColumnTypeName(column));
        return TypeCodes.packTypeInfo(5, fixed ? scale : -1);
      }
      case Types.DOUBLE, Types.FLOAT, Types.REAL:
        return TypeCodes.packTypeInfo(5, -1);
      case Types.BOOLEAN, Types.BIT:
        return TypeCodes.packTypeInfo(6, 0);
      case Types.DATE:
        return TypeCodes.packTypeInfo(11, 0);
      case Types.TIME:
        return TypeCodes.packTypeInfo(12, 0);
      case Types.BINARY, Types.VARBINARY, Types.LONGVARBINARY, Types.BLOB:
        return TypeCodes.packTypeInfo(13, 0);
      default:
        return TypeCodes.packTypeInfo(8, 0);
    }
  }

  private static Object fromH2(ResultSet resultSet, int column, int type) throws SQLException {
    Object value = switch (type) {
      case 11 -> resultSet.getObject(column, LocalDate.class);
      case 12 -> resultSet.getObject(column, LocalTime.class);
      case 5 -> resultSet.getBigDecimal(column);
      case 13 -> resultSet.getBytes(column);
      case 8 -> resultSet.getString(column);
      default -> resultSet.getObject(column);
    };
    if (value instanceof LocalDate date)
      return new IntDate(date.getYear() * 10000 + date.getMonthValue() * 100 + date.getDayOfMonth());
    if (value instanceof LocalTime time)
      return new IntTime(time.getHour() * 10000000 + time.getMinute() * 100000 + time.getSecond() * 1000
          + time.getNano() / 1000000);
    return value;
  }

  private static void writeValue(DataWriter target, int columnType, Object value) throws IOException {
    int param = TypeCodes.extractParam(columnType);
    switch (TypeCodes.extractType(columnType)) {
      case 1 -> target.writeTag(((Number) value).byteValue());
      case 2 -> target.writeShort(((Number) value).shortValue());
      case 3 -> target.writeInt(((Number) value).intValue());
      case 4 -> target.writeLong(((Number) value).longValue());
      case 5 -> {
        if (param == -1)
          target.writeDecimal((BigDecimal) value);
        else
          target.writeLong(((BigDecimal) value).setScale(param, RoundingMode.HALF_UP).unscaledValue().longValue());
      }
      case 6 -> target.writeBoolean((Boolean) value);
      case 11 -> target.writeDate((IntDate) value);
      case 12 -> target.writeTime((IntTime) value);
      case 13 -> target.writeByteArray((byte[]) value);
      default -> {
        // CHAR(n): sin terminador cuando ocupa los n caracteres
        byte[] bytes = value.toString().getBytes(Platform.windows1252);
        target.writeBytes(bytes, 0, bytes.length);
        if (param == 0 || bytes.length < param)
          target.writeTag(0);
      }
    }
  }

  private static Object toH2(Object value) {
    if (value instanceof IntDate date) {
      int v = date.getValue();
      return LocalDate.of(v / 10000, v / 100 % 100, v % 100);
    }
    if (value instanceof IntTime time) {
      int v = time.getValue();
      return LocalTime.of(v / 10000000, v / 100000 % 100, v / 1000 % 100, v % 1000 * 1000000);
    }
    if (value instanceof Character c)
      return c.toString();
    return value;
  }
}
