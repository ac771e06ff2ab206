package driver.jdbc;

import java.sql.Types;

/**
 * Códigos de tipo de columna tal como los empaqueta TypeCodes, y su equivalencia en java.sql.Types.
 */
public final class SqlTypes {
  public static final int CHAR = TypeCodes.packTypeInfo(8, 0);
  public static final int INTEGER = TypeCodes.packTypeInfo(3, 0);
  public static final int SMALLINT = TypeCodes.packTypeInfo(2, 0);
  public static final int DECIMAL = TypeCodes.packTypeInfo(5, -1);
  public static final int BIT = TypeCodes.packTypeInfo(6, 0);

  private SqlTypes() {
  }

  /**
   * Devuelve el tipo de java.sql.Types del tipo de columna empaquetado.
   */
  public static int decode(int columnType) {
    switch (TypeCodes.extractType(columnType)) {
      case 0: return Types.NULL;
      case 1: return Types.TINYINT;
      case 2: return Types.SMALLINT;
      case 3: return Types.INTEGER;
      case 4: return Types.BIGINT;
      case 5: return Types.DECIMAL;
      case 6: return Types.BIT;
      case 7:
      case 8: return Types.CHAR;
      case 9: return Types.VARCHAR;
      case 10: return Types.LONGVARCHAR;
      case 11: return Types.DATE;
      case 12: return Types.TIME;
      case 13: return Types.VARBINARY;
      case 14: return Types.ARRAY;
      case 15: return Types.STRUCT;
      case 16: return Types.LONGVARBINARY;
      default: return Types.OTHER;
    }
  }
}
