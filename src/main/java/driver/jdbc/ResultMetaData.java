/*
 * Describes a result's columns to JDBC callers using a table name and two parallel arrays of
 * column names and encoded type codes. Column numbers are 1-based, so column n reads index n-1.
 * Type-dependent answers decode the stored code through getColumnType and then switch on
 * java.sql.Types constants, throwing SQLException for any type a switch does not list. Most other
 * properties are constant: read-only, not writable, not searchable, nullability unknown, scale 0.
 */
package driver.jdbc;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Types;

/** Lee la definicion de las tuplas que devuelve el servidor.
 */
public final class ResultMetaData implements ResultSetMetaData{
   private final String tableName;
   private final String[] columnNames;
   /**
    * Encoded codes, not java.sql.Types values: getColumnType decodes them with SqlTypes.decode,
    * and getColumnDisplaySize takes a width from them with TypeCodes.extractParam.
    */
   private final int[] columnTypes;

   /** Inicializa un ResultMetaData
    * @param tableName Nombre de la tabla o, en otro caso, de la sentencia
    * @param columnNames Nombres de las columnas
    * @param columnTypes Tipos de las columnas
    */
   public ResultMetaData(String tableName, String[] columnNames, int[] columnTypes){
       // Stores the arrays by reference; CachedResultSet passes in the same arrays it uses to
       // decode rows.
       this.tableName = tableName;
       this.columnNames = columnNames;
       this.columnTypes = columnTypes;
   }

   /** Para recodificar una cadena de texto con una definicion de tabla.
    * Pensado para entrada manual, no comprueba espacios, etc.
    */
   public ResultMetaData(String tableName, String[] columnDef)
   throws SQLException{
      this.tableName= tableName;
      columnNames= new String[columnDef.length];
      columnTypes= new int[columnDef.length];
      for( int i= 0; i < columnTypes.length; i++ ){
         // Uppercasing makes names and type words match regardless of case, e.g. " id integer "
         // becomes "ID INTEGER".
         String defColumna= columnDef[i].trim().toUpperCase();
         int espacio= defColumna.indexOf(' ');
         // The name ends at the first space; with no space, indexOf gives -1 and substring throws
         // StringIndexOutOfBoundsException instead of SQLException.
         columnNames[i]= defColumna.substring(0, espacio);
         defColumna= defColumna.substring(espacio + 1).trim();
         // Only the bare word after the name is matched, so "ID INTEGER" gives SqlTypes.INTEGER,
         // while "CHAR(10)" or "INTEGER NOT NULL" reaches the default case.
         switch( defColumna ){
            case "CHAR":
               columnTypes[i]= SqlTypes.CHAR;
               break;
            case "INTEGER":
               columnTypes[i]= SqlTypes.INTEGER;
               break;
            case "SMALLINT":
             columnTypes[i]= SqlTypes.SMALLINT;
               break;
            case "DECIMAL":
               columnTypes[i]= SqlTypes.DECIMAL;
               break;
            case "BIT":
               columnTypes[i]= SqlTypes.BIT;
               break;
            default:
               throw new SQLException("Tipo no permitido " + defColumna);
         } 
      }
   }

	@Override
	public int getColumnCount() {
		return columnNames.length;
	}

	@Override
	public boolean isAutoIncrement(int columnNumber) {
		return false;
	}

	@Override
	public boolean isCaseSensitive(int columnNumber) {
		return false;
	}

	@Override
	public boolean isSearchable(int columnNumber) {
		return false;
	}

	@Override
	public boolean isCurrency(int columnNumber) {
		return false;
	}

	@Override
	public int isNullable(int columnNumber) {
		return ResultSetMetaData.columnNullableUnknown;
	}

	@Override
	public boolean isSigned(int columnNumber) throws SQLException {
		// Character, date, time, bit, binary, NULL and OTHER types report unsigned, and numeric
		// types report signed; types missing from both lists, such as NCHAR or ARRAY, throw.
		switch( getColumnType(columnNumber) ){
			case Types.CHAR:
			case Types.VARCHAR:
			case Types.LONGVARCHAR:
			case Types.DATE:
			case Types.TIME:
			case Types.TIMESTAMP:
			case Types.BIT:
			case Types.BINARY:
			case Types.VARBINARY:
			case Types.LONGVARBINARY:
			case Types.NULL:
			case Types.OTHER:
				return false;
			case Types.TINYINT:
			case Types.SMALLINT:
			case Types.INTEGER:
			case Types.BIGINT:
			case Types.FLOAT:
			case Types.REAL:
			case Types.DOUBLE:
			case Types.NUMERIC:
			case Types.DECIMAL:
				return true;
			default:
				throw new SQLException("tipo desconocido");
		}
	}

	@Override
	public int getColumnDisplaySize(int columnNumber) throws SQLException {
		// Character-like types report the width held in their code, numeric types report fixed
		// digit counts (e.g. SMALLINT 5, INTEGER 10), and TIMESTAMP, OTHER and binary types report
		// 0.
		switch( getColumnType(columnNumber) ){
			case Types.CHAR:
			case Types.VARCHAR:
			case Types.NCHAR:
			case Types.NULL:
				// Reads the width from the raw encoded code, because getColumnType has already
				// dropped it when decoding.
				return TypeCodes.extractParam(columnTypes[columnNumber - 1]);
			case Types.BIT:
				return 1;
			case Types.TINYINT:
				return 3;
			case Types.SMALLINT:
				return 5;
			case Types.INTEGER:
				return 10;
			case Types.BIGINT:
			case Types.FLOAT:
			case Types.REAL:
			case Types.NUMERIC:
			case Types.DECIMAL:
			case Types.DOUBLE:
				return 15;
			case Types.DATE:
				return 10;
			case Types.TIME:
				return 8;
			case Types.LONGVARCHAR:
			case Types.ARRAY:
			case Types.STRUCT:
				return 40;
			case Types.TIMESTAMP:
			case Types.OTHER:
			case Types.BINARY:
			case Types.VARBINARY:
			case Types.LONGVARBINARY:
				return 0;
			default:
				throw new SQLException("tipo desconocido");
		}
	}

	@Override
	public String getColumnLabel(int columnNumber) {
		// No aliases are stored, so the label is always the column name.
		return getColumnName(columnNumber);
	}

	@Override
	public String getColumnName(int columnNumber) {
		return columnNames[columnNumber - 1];
	}

	@Override
	public String getSchemaName(int columnNumber) {
		return "";
	}

	@Override
	public int getPrecision(int columnNumber) throws SQLException {
		// Precision reuses the display size, so DECIMAL reports 15 and a CHAR column reports its
		// encoded width.
		return getColumnDisplaySize(columnNumber);
	}

	@Override
	public int getScale(int columnNumber) {
		return 0;
	}

	@Override
	public String getTableName(int columnNumber) {
		// Only one table name is kept, so every column reports the same one, whatever the column
		// number.
		return tableName;
	}

	@Override
	public String getCatalogName(int columnNumber) {
		return "";
	}

	@Override
	public int getColumnType(int columnNumber) {
		// Every type query goes through this decode, so a code the decoder maps outside the switch
		// lists makes those methods throw.
		return SqlTypes.decode(columnTypes[columnNumber - 1]);
	}

	@Override
	public String getColumnTypeName(int columnNumber) throws SQLException {
		// Returns the constant's own name, so the result matches the java.sql.Types field for each
		// listed type.
		switch( getColumnType(columnNumber) ){
			case Types.BIT:
				return "BIT";
			case Types.TINYINT:
				return "TINYINT";
			case Types.SMALLINT:
				return "SMALLINT";
			case Types.INTEGER:
				return "INTEGER";
			case Types.BIGINT:
				return "BIGINT";
			case Types.FLOAT:
				return "FLOAT";
			case Types.REAL:
				return "REAL";
			case Types.DOUBLE:
				return "DOUBLE";
			case Types.NUMERIC:
				return "NUMERIC";
			case Types.DECIMAL:
				return "DECIMAL";
			case Types.CHAR:
				return "CHAR";
			case Types.VARCHAR:
				return "VARCHAR";
			case Types.LONGVARCHAR:
				return "LONGVARCHAR";
			case Types.DATE:
				return "DATE";
			case Types.TIME:
				return "TIME";
			case Types.TIMESTAMP:
				return "TIMESTAMP";
			case Types.BINARY:
				return "BINARY";
			case Types.VARBINARY:
				return "VARBINARY";
			case Types.LONGVARBINARY:
				return "LONGVARBINARY";
			case Types.NULL:
				return "NULL";
			case Types.OTHER:
				return "OTHER";
			case Types.ARRAY:
				return "ARRAY";
			case Types.STRUCT:
				return "STRUCT";
			case Types.NCHAR:
				return "NCHAR";
			default:
				throw new SQLException("tipo desconocido");
		}
	}

	@Override
	public boolean isReadOnly(int columnNumber) {
		return true;
	}

	@Override
	public boolean isWritable(int columnNumber) {
		return false;
	}

	@Override
	public boolean isDefinitelyWritable(int columnNumber) {
		return false;
	}

	@Override
	public String getColumnClassName(int column)
	throws SQLFeatureNotSupportedException {
		// No Java class is mapped per column, so this always throws.
		throw new SQLFeatureNotSupportedException("XResultSetMetaData.getColumnClassName");
	}

   @Override
   public Object unwrap(Class iface)
   throws SQLFeatureNotSupportedException{
      throw new SQLFeatureNotSupportedException("XResultSetMetaData.unwrap");
   }

   @Override
   public boolean isWrapperFor(Class iface){
      return false;
   }
}
