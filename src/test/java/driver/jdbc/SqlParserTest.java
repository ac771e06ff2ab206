/*
 * Pins down the plans SqlParser builds as nested ObjectLists. show prints each list in parentheses
 * and each token by its toString, so every expected string is the whole plan. The tests cover
 * statements of the kinds the driver builds, SELECT expressions in postfix order, syntax-error
 * messages and the values and types SqlLexer gives its tokens, and check getParamCount after some
 * parses.
 */
package driver.jdbc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class SqlParserTest {

  /**
   * JUnit builds a new test instance for each test method by default, so each test starts with its
   * own parser.
   */
  private final SqlParser parser = new SqlParser();

  // Listas entre paréntesis, tokens por su nombre o valor.
  private static String show(Object item) {
    if (!(item instanceof ObjectList list))
      return item.toString();
    StringBuilder sb = new StringBuilder("(");
    // A space goes before an element only once sb holds more than the opening parenthesis, so (A
    // B) has no space after the parenthesis.
    for (Object element : list)
      sb.append(sb.length() > 1 ? " " : "").append(show(element));
    return sb.append(')').toString();
  }

  private String plan(String sql) {
    return show(parser.parse(sql));
  }

  @Test
  void plansOfTheStatementsTheDriverBuilds() {
    assertEquals("(INSERT INTO T (A B) VALUES (? ?))", plan("INSERT INTO T (A,B) VALUES (?,?)"));
    assertEquals(2, parser.getParamCount());
    // Each assignment becomes (column (expression)) and the condition is postfix: c=? and d=?
    // gives C ? = D ? = AND. Lower-case input comes back upper-case.
    assertEquals("(UPDATE T SET ((A (?)) (B (?))) WHERE (C ? = D ? = AND))",
        plan("update t set a=?, b=? where c=? and d=?"));
    // 4 here, not 2 + 4 = 6, shows the count starts again with each parse.
    assertEquals(4, parser.getParamCount());
    assertEquals("(UPDATE CASCADE T SET ((A (?))) WHERE (A ? =))", plan("UPDATE CASCADE T SET A=? WHERE A=?"));
    assertEquals("(DELETE FROM T WHERE (A ? = B ? = AND))", plan("DELETE FROM T WHERE A=? AND B=?"));
    assertEquals("(LOCK TABLE * IN EXCLUSIVE MODE)", plan("LOCK TABLE * IN EXCLUSIVE MODE"));
    assertEquals("(SET SAVEPOINT SP0)", plan("SET SAVEPOINT SP0"));
    assertEquals("(ROLLBACK SP0)", plan("ROLLBACK SP0"));
    assertEquals("(DELETE SAVEPOINT SP0)", plan("DELETE SAVEPOINT SP0"));
    // Zero after the savepoint statements shows the count covers only the last parse, not the
    // placeholders of the earlier ones.
    assertEquals(0, parser.getParamCount());
  }

  @Test
  void selectExpressionsArePostfix() {
    // The string 'x' prints as its bare value and -5 stays one literal. NOT follows B x =, so it
    // applies to the whole comparison, and OR comes last, joining both sides.
    assertEquals("(SELECT ((A) (B)) FROM ((T)) WHERE (A -5 > B x = NOT OR) ORDER BY ((A DESC) (B)))",
        plan("SELECT A, B FROM T WHERE A > -5 OR NOT B = 'x' ORDER BY A DESC, B"));
    // COUNT(*) keeps only the function name, and an aggregate's argument follows its name in
    // postfix (MAX B 1 +). U X keeps a table together with its alias.
    assertEquals("(SELECT ((COUNT) (SUM A) (MAX B 1 +)) FROM ((T) (U X)) GROUP BY (A) HAVING (A 1 >))",
        plan("SELECT COUNT(*), SUM(A), MAX(B + 1) FROM T, U X GROUP BY A HAVING A > 1"));
  }

  @Test
  void syntaxErrorNamesItsPosition() {
    SqlSyntaxException ex = assertThrows(SqlSyntaxException.class, () -> parser.parse("SELECT FROM T"));
    // 7 is the zero-based offset of FROM, the first token that cannot start a select item: "SELECT
    // " takes offsets 0 to 6.
    assertEquals("Error sint\u00e1ctico: 7 : FROM", ex.getMessage());
    assertThrows(SqlSyntaxException.class, () -> parser.parse("SELECT A FROM T WHERE"));
    assertThrows(SqlSyntaxException.class, () -> parser.parse("SELECT A FROM T 'x'"));
  }

  @Test
  void lexerReadsLiteralsAndComments() {
    SqlLexer lexer = new SqlLexer();
    // The input holds an escaped quote, a small integer, one too large for an int, a decimal, a
    // dotted name, an operator, a line comment and a placeholder.
    lexer.setInput("'it\\'s' 12 3000000000 3.50 a.b <> // nada\n?");
    assertEquals("it's", lexer.nextToken().getValue());
    assertEquals(12, lexer.nextToken().getValue());
    // Unlike 12, 3000000000 is above Integer.MAX_VALUE and is expected as a BigDecimal.
    assertEquals(new java.math.BigDecimal("3000000000"), lexer.nextToken().getValue());
    assertEquals(new java.math.BigDecimal("3.50"), lexer.nextToken().getValue());
    assertEquals("A.B", lexer.nextToken().getValue());
    assertEquals("<>", lexer.nextToken().toString());
    // The // comment up to the line end is skipped, so this token is the ?, whose type is 68.
    assertEquals(68, lexer.nextToken().getType());
    assertEquals(103, lexer.nextToken().getType());
  }
}
