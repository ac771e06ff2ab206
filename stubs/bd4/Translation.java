/*
 * Parte del servidor sustituto de BD4 (ver StandInServer): convierte el plan que envía el driver
 * (listas de SqlToken, expresiones en orden postfijo) en una sentencia SQL para H2, con sus '?' en
 * el mismo orden, o en una acción sobre la conexión H2 (COMMIT, ROLLBACK, puntos de guarda, LOCK).
 */
package bd4;

import driver.jdbc.ObjectList;
import driver.jdbc.SqlToken;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayDeque;
import java.util.List;
import java.util.StringJoiner;

final class Translation {
  String sql;
  StandInServer.SqlAction action;
  String tableName = "";
  int paramCount;

  Translation(ObjectList plan, StandInServer.Session session) throws SQLException {
    SqlToken first = token(plan, 0);
    switch (first.getType()) {
      case 81 -> sql = select(plan);
      case 46 -> sql = insert(plan);
      case 98 -> sql = update(plan);
      case 29 -> {
        if (type(plan, 1) == 78) {
          String name = name(plan, 2);
          action = () -> session.releaseSavepoint(name);
        } else {
          sql = "DELETE FROM " + name(plan, 2) + where(plan, 3);
        }
      }
      case 24 -> sql = createTable(plan);
      case 33 -> {
        if (type(plan, 1) != 89)
          throw unsupported(plan);
        sql = "DROP TABLE " + name(plan, 2);
      }
      case 22 -> action = session::commit;
      case 77 -> {
        if (plan.size() == 1) {
          action = session::rollback;
        } else {
          String name = name(plan, 1);
          action = () -> session.rollbackTo(name);
        }
      }
      case 83 -> {
        if (type(plan, 1) != 78)
          throw unsupported(plan);
        String name = name(plan, 2);
        action = () -> session.setSavepoint(name);
      }
      case 53 -> action = () -> { };  // LOCK TABLE: el sustituto no bloquea
      default -> throw unsupported(plan);
    }
  }

  private static SQLException unsupported(ObjectList plan) {
    return new SQLException("El servidor sustituto no ejecuta la sentencia " + plan.get(0) + " "
        + (plan.size() > 1 ? plan.get(1) : ""));
  }

  private static SqlToken token(List<?> list, int index) throws SQLException {
    if (index < list.size() && list.get(index) instanceof SqlToken token)
      return token;
    throw new SQLException("Plan no admitido por el servidor sustituto: " + list);
  }

  private static int type(List<?> list, int index) {
    return index < list.size() && list.get(index) instanceof SqlToken token ? token.getType() : -1;
  }

  private static String name(List<?> list, int index) throws SQLException {
    return token(list, index).getValue().toString();
  }

  private static ObjectList list(List<?> list, int index) throws SQLException {
    if (index < list.size() && list.get(index) instanceof ObjectList nested)
      return nested;
    throw new SQLException("Plan no admitido por el servidor sustituto: " + list);
  }

  private interface Part {
    String apply(Object item) throws SQLException;
  }

  private static String join(List<?> items, Part part) throws SQLException {
    StringJoiner joiner = new StringJoiner(", ");
    for (Object item : items)
      joiner.add(part.apply(item));
    return joiner.toString();
  }

  // SELECT [DISTINCT] items FROM tablas [WHERE] [GROUP BY] [HAVING] [ORDER BY]
  private String select(ObjectList plan) throws SQLException {
    int i = 1;
    while (type(plan, i) == 34 || type(plan, i) == 84)
      i++;  // EXCLUSIVE / SHARED: el sustituto no bloquea
    StringBuilder text = new StringBuilder("SELECT ");
    if (type(plan, i) == 31) {
      text.append("DISTINCT ");
      i++;
    }
    ObjectList items = list(plan, i++);
    text.append(items.get(0) instanceof SqlToken ? "*" : join(items, this::selectItem));
    if (type(plan, i++) != 37)
      throw unsupported(plan);
    ObjectList tables = list(plan, i++);
    text.append(" FROM ").append(join(tables, Translation::table));
    if (tables.size() == 1)
      tableName = name(list(tables, 0), 0);
    while (i < plan.size()) {
      int keyword = type(plan, i++);
      switch (keyword) {
        case 102 -> text.append(" WHERE ").append(expression(list(plan, i++)));
        case 40 -> text.append(" GROUP BY ").append(join(list(plan, (i += 2) - 1), this::operand));
        case 41 -> text.append(" HAVING ").append(expression(list(plan, i++)));
        case 67 -> text.append(" ORDER BY ").append(join(list(plan, (i += 2) - 1), this::orderItem));
        default -> throw unsupported(plan);
      }
    }
    return text.toString();
  }

  private String selectItem(Object item) throws SQLException {
    ObjectList parts = (ObjectList) item;
    int function = type(parts, 0);
    if (function != 9 && function != 87 && function != 23 && function != 55 && function != 56)
      return expression(parts);
    if (parts.size() == 1)
      return "COUNT(*)";
    boolean distinct = type(parts, parts.size() - 1) == 31;
    List<?> argument = parts.subList(1, distinct ? parts.size() - 1 : parts.size());
    return parts.get(0) + "(" + (distinct ? "DISTINCT " : "") + expression(argument) + ")";
  }

  private static String table(Object item) throws SQLException {
    ObjectList parts = (ObjectList) item;
    return parts.size() == 1 ? name(parts, 0) : name(parts, 0) + " " + name(parts, 1);
  }

  private String orderItem(Object item) throws SQLException {
    ObjectList parts = (ObjectList) item;
    return operand(parts.get(0)) + (parts.size() > 1 ? " " + parts.get(1) : "");
  }

  // INSERT INTO tabla (columnas) VALUES (valores)
  private String insert(ObjectList plan) throws SQLException {
    if (plan.size() != 6)
      throw unsupported(plan);
    return "INSERT INTO " + name(plan, 2) + " (" + join(list(plan, 3), this::operand) + ") VALUES ("
        + join(list(plan, 5), this::operand) + ")";
  }

  // UPDATE [CASCADE] tabla SET col = expr, ... [WHERE expr]; CASCADE se acepta y no cambia nada
  private String update(ObjectList plan) throws SQLException {
    int i = type(plan, 1) == 17 ? 2 : 1;
    StringBuilder text = new StringBuilder("UPDATE ").append(name(plan, i++));
    if (type(plan, i) == 83) {
      text.append(" SET ").append(join(list(plan, i + 1), assignment -> {
        ObjectList parts = (ObjectList) assignment;
        return name(parts, 0) + " = " + expression(list(parts, 1));
      }));
      i += 2;
    }
    return text + where(plan, i);
  }

  private String where(ObjectList plan, int i) throws SQLException {
    if (i == plan.size())
      return "";
    if (type(plan, i) != 102 || plan.size() != i + 2)
      throw unsupported(plan);
    return " WHERE " + expression(list(plan, i + 1));
  }

  // CREATE TABLE tabla (columnas y PRIMARY KEY / UNIQUE)
  private String createTable(ObjectList plan) throws SQLException {
    if (type(plan, 1) != 89)
      throw unsupported(plan);
    return "CREATE TABLE " + name(plan, 2) + " (" + join(list(plan, 3), item -> {
      ObjectList parts = (ObjectList) item;
      return switch (type(parts, 0)) {
        case 60 -> column(parts);
        case 69 -> "PRIMARY KEY (" + join(list(parts, 2), Translation::keyColumn) + ")";
        case 97 -> "UNIQUE (" + join(list(parts, 1), Translation::keyColumn) + ")";
        default -> throw unsupported(plan);
      };
    }) + ")";
  }

  private static String keyColumn(Object item) throws SQLException {
    return name((ObjectList) item, 0);
  }

  private String column(ObjectList parts) throws SQLException {
    int i = 1;
    int type = type(parts, i++);
    if (type == 54)
      type = type(parts, i++);  // LONG CHAR / LONG BINARY
    Integer size = type(parts, i) == 63 ? (Integer) token(parts, i++).getValue() : null;
    String text = name(parts, 0) + " " + switch (type) {
      case 47, 85, 92, 10, 26, 90 -> token(parts, 1).toString();
      case 12 -> "BOOLEAN";
      case 18, 59 -> size == null ? "VARCHAR" : "VARCHAR(" + size + ")";
      case 11 -> size == null ? "VARBINARY" : "VARBINARY(" + size + ")";
      case 27 -> size == null ? "DECFLOAT" : "DECIMAL(18, " + size + ")";
      default -> throw new SQLException("El servidor sustituto no admite el tipo " + token(parts, 1));
    };
    if (type(parts, i) == 61) {
      text += " NOT NULL";
      i += 2;
    }
    if (type(parts, i) == 28)
      text += " DEFAULT " + operand(token(parts, i + 1));
    return text;
  }

  /** Pasa una expresión en orden postfijo a SQL en orden infijo. */
  private String expression(List<?> items) throws SQLException {
    ArrayDeque<String> stack = new ArrayDeque<>();
    for (int i = 0; i < items.size(); i++) {
      SqlToken token = token(items, i);
      switch (token.getType()) {
        case 75, 88, 58, 4, 66, 52 -> {
          String right = stack.pop();
          stack.push("(" + stack.pop() + " " + token + " " + right + ")");
        }
        case 61 -> stack.push("(NOT " + stack.pop() + ")");
        default -> stack.push(operand(token));
      }
    }
    if (stack.size() != 1)
      throw new SQLException("Expresi\u00f3n no admitida por el servidor sustituto: " + items);
    return stack.pop();
  }

  private String operand(Object item) throws SQLException {
    if (!(item instanceof SqlToken token))
      throw new SQLException("Plan no admitido por el servidor sustituto: " + item);
    return switch (token.getType()) {
      case 60, 13 -> token.getValue().toString();
      case 15 -> "'" + token.getValue().toString().replace("'", "''") + "'";
      case 63 -> token.getValue().toString();
      case 64 -> ((BigDecimal) token.getValue()).toPlainString();
      case 62 -> "NULL";
      case 68 -> {
        paramCount++;
        yield "?";
      }
      default -> throw new SQLException("Plan no admitido por el servidor sustituto: " + token);
    };
  }
}
