/*
 * Represents SQL tokens as a type code plus an optional value, and writes them to a DataWriter.
 * Keywords with a fixed name get one shared instance per code, found through fromCode or, by
 * spelling, through fromKeyword. Booleans and the arithmetic and comparison operators also use
 * shared instances. Other value-carrying codes create a new token each time, and writeTo sends the
 * value after the code only for codes without a name.
 */
package driver.jdbc;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public final class SqlToken implements Marker {

	private final int type;
	private Object value;

	/**
	 * Maps each entry of names, plus TRUE and FALSE, to its shared token; lookup is by exact
	 * spelling.
	 */
	private static final Map keywords = new HashMap();
	/**
	 * Indexed by type code; a null entry marks a code whose token carries a value.
	 */
	private static final String[] names = new String[104];
	private static final SqlToken[] tokens = new SqlToken[104];

	/**
	 * Operators share one code per group, 88, 58 or 75, and differ only in their string value.
	 */
	private static final SqlToken
		TRUE_TOKEN = new SqlToken(13, Boolean.valueOf(true)),
		FALSE_TOKEN = new SqlToken(13, Boolean.valueOf(false)),
		PLUS = new SqlToken(88, "+"),
		MINUS = new SqlToken(88, "-"),
		MULTIPLY = new SqlToken(58, "*"),
		DIVIDE = new SqlToken(58, "/"),
		LESS = new SqlToken(75, "<"),
		LESS_EQUAL = new SqlToken(75, "<="),
		GREATER = new SqlToken(75, ">"),
		GREATER_EQUAL = new SqlToken(75, ">="),
		NOT_EQUAL = new SqlToken(75, "<>"),
		EQUAL = new SqlToken(75, "="),
		MULTIPLY_EQUAL = new SqlToken(75, "*=");

	static {
		names[0] = "ERROR";
		names[1] = "ADD";
		names[2] = "ALL";
		names[3] = "ALTER";
		names[4] = "AND";
		names[5] = "ANY";
		names[6] = "ARRAY";
		names[7] = "AS";
		names[8] = "ASC";
		names[9] = "AVG";
		names[10] = "BIGINT";
		names[11] = "BINARY";
		names[12] = "BIT";
		names[14] = "BY";
		names[16] = "CALL";
		names[17] = "CASCADE";
		names[18] = "CHAR";
		names[19] = "CHECKPOINT";
		names[20] = ",";
		names[21] = "COMMENT";
		names[22] = "COMMIT";
		names[23] = "COUNT";
		names[24] = "CREATE";
		names[25] = "DATABASE";
		names[26] = "DATE";
		names[27] = "DECIMAL";
		names[28] = "DEFAULT";
		names[29] = "DELETE";
		names[30] = "DESC";
		names[31] = "DISTINCT";
		names[32] = ")";
		names[33] = "DROP";
		names[34] = "EXCLUSIVE";
		names[36] = "FOREIGN";
		names[37] = "FROM";
		names[38] = "GET";
		names[39] = "GRANT";
		names[40] = "GROUP";
		names[41] = "HAVING";
		names[42] = "HOME";
		names[44] = "IN";
		names[45] = "INDEX";
		names[46] = "INSERT";
		names[47] = "INTEGER";
		names[48] = "INTO";
		names[49] = "(";
		names[50] = "IS";
		names[51] = "KEY";
		names[52] = "LIKE";
		names[53] = "LOCK";
		names[54] = "LONG";
		names[55] = "MAX";
		names[56] = "MIN";
		names[57] = "MODE";
		names[59] = "NCHAR";
		names[61] = "NOT";
		names[62] = "NULL";
		names[65] = "ON";
		names[66] = "OR";
		names[67] = "ORDER";
		names[68] = "?";
		names[69] = "PRIMARY";
		names[70] = "PRIVILEGES";
		names[71] = "PROCEDURE";
		names[72] = "PUBLIC";
		names[73] = "READ";
		names[74] = "REFERENCES";
		names[76] = "REVOKE";
		names[77] = "ROLLBACK";
		names[78] = "SAVEPOINT";
		names[79] = "SCHEME";
		names[80] = "SCRIPT";
		names[81] = "SELECT";
		names[82] = "SERIALIZABLE";
		names[83] = "SET";
		names[84] = "SHARED";
		names[85] = "SMALLINT";
		names[86] = "STRUCT";
		names[87] = "SUM";
		names[89] = "TABLE";
		names[90] = "TIME";
		names[91] = "TIMESTAMP";
		names[92] = "TINYINT";
		names[93] = "TO";
		names[94] = "TRANSACTION";
		names[95] = "UNCOMMITTED";
		names[96] = "UNION";
		names[97] = "UNIQUE";
		names[98] = "UPDATE";
		names[99] = "USER";
		names[100] = "VALUES";
		names[101] = "VIEW";
		names[102] = "WHERE";
		names[103] = "FIN_SENTENCIA";

		for (int i = 0; i <= 103; ++i) {
			switch (i) {
		// tipos especiales:
			case 0:
				// Code 0, the error token, is shared but left out of keywords.
				tokens[i] = new SqlToken(i);
				break;
			// These codes either carry a value or, for 68, get a fresh token on each use, so none
			// of them is shared or looked up by spelling.
			case 13:
			case 15:
			case 58:
			case 60:
			case 63:
			case 64:
			case 68:
			case 75:
			case 88:
				tokens[i] = null;
				break;
			default:
				tokens[i] = new SqlToken(i);
				keywords.put(names[i], tokens[i]);
			}
		}

		keywords.put("TRUE", TRUE_TOKEN);
		keywords.put("FALSE", FALSE_TOKEN);
	}

	public static SqlToken fromCode(final int code) {
		SqlToken token = tokens[code];
		if (token != null) {
			return token;
		}
		// Only code 68 may lack a shared token; any other such code fails the assertion when
		// assertions are enabled.
		assert code == 68;
		return new SqlToken(68);
	}

	public static SqlToken fromKeyword(final String word) {
		SqlToken token = (SqlToken) keywords.get(word);
		if (token != null) {
			return token;
		}
		// An unknown word becomes a new code 60 token that holds the word.
		return new SqlToken(60, word);
	}

	public static SqlToken create(final int type, final Object value) {
		// Casts value to the type each code expects, so a wrong value type throws
		// ClassCastException; operator strings not listed yield the shared code 0 token.
		switch (type) {
		case 64:
			return new SqlToken(type, (BigDecimal)value);
		case 13:
			return fromBoolean(((Boolean)value).booleanValue());
		case 60:
			return new SqlToken(type, (String)value);
		case 15:
			return new SqlToken(type, (String)value);
		case 63:
			return new SqlToken(type, (Integer) value);
		case 75:
			return fromComparisonOp((String) value);
		case 88:
			return fromAdditiveOp((String) value);
		case 58:
			return fromMultiplicativeOp((String) value);
		default:
			throw new AssertionError();
		}
	}

	private static SqlToken fromBoolean(final boolean value) {
		return ((value) ? TRUE_TOKEN : FALSE_TOKEN);
	}

	public static SqlToken fromAdditiveOp(final String op) {
		switch (op) {
		case "+":
			return PLUS;
		case "-":
			return MINUS;
		}
		// An unknown operator string returns the code 0 token instead of throwing.
		return fromCode(0);
	}

	public static SqlToken fromMultiplicativeOp(final String op) {
		switch (op) {
		case "*":
			return MULTIPLY;
		case "/":
			return DIVIDE;
		}
		return fromCode(0);
	}

	public static SqlToken fromComparisonOp(final String op) {
		switch (op) {
		case "<":
			return LESS;
		case "<=":
			return LESS_EQUAL;
		case ">":
			return GREATER;
		case ">=":
			return GREATER_EQUAL;
		case "<>":
			return NOT_EQUAL;
		case "=":
			return EQUAL;
		case "*=":
			return MULTIPLY_EQUAL;
		}
		return fromCode(0);
	}

	private SqlToken(final int type) {
		this.type = type;
	}

	private SqlToken(final int type, final Object value) {
		this.type = type;
		this.value = value;
	}

	public void writeTo(final DataWriter writer) throws IOException {
		writer.writeTag(type);
		// Named codes are fully described by their tag; e.g. SELECT writes only 81, while "<="
		// writes 75 and then the string.
		if (names[type] == null) {
			switch (type) {
			case 64:
				writer.writeDecimal((BigDecimal)value);
				break;
			case 13:
				writer.writeBoolean(((Boolean)value).booleanValue());
				break;
			case 60:
			case 15:
			case 75:
			case 88:
			case 58:
				writer.writeString((String)value);
				break;
			case 63:
				writer.writeInt(((Integer) value).intValue());
				break;
			default:
				throw new AssertionError(type);
			}
		}
	}

    public int getType() {
        return this.type;
    }

    public Object getValue() {
        return this.value;
    }

	@Override
	public String toString() {
		final String s = names[type];
		// Value-carrying tokens print their value, e.g. "<=" for LESS_EQUAL.
		return (s == null) ? value.toString() : s;
	}

}
