/*
 * Parses one SQL statement by recursive descent over tokens pulled one at a time from a SqlLexer,
 * building a tree of ObjectList nodes whose leaves are SqlTokens. The current token lives in the
 * token field. Each parse method inspects it and moves past it with consume, which checks, appends
 * and advances, or with expect, which checks and advances without storing, so tokens handled by
 * expect never reach the tree. parse resets the parameter counter, primes the lexer, dispatches on
 * the first token in parseStatement and then requires end of input. Expressions come out in
 * postfix order: operands first, then the operator token, with parentheses dropped because the
 * order already encodes grouping.
 */
package driver.jdbc;

/**
 * Recursive-descent SQL parser that turns a statement into nested lists of tokens.
 */
public final class SqlParser {
  /**
   * A single lexer is reused across parse calls; parse hands it each new string before the first
   * nextToken call.
   */
  private final SqlLexer lexer = new SqlLexer();
  /**
   * One-token lookahead holding the token not yet consumed. It is null until parse primes it, so
   * every private method assumes parse has started.
   */
  private SqlToken token = null;
  /**
   * Counts type-68 placeholders appended during the latest parse. It is reset at the start of
   * parse and incremented only inside consume.
   */
  private int paramCount;

  /**
   * Entry point for SQL statement.
   */
  public ObjectList parse(String sql) {
    // The reset matters because the count lives on the instance across calls. A parse that throws
    // leaves the partial count of placeholders seen before the error.
    this.paramCount = 0;
    this.lexer.setInput(sql);
    this.token = this.lexer.nextToken();
    // A statement that parses but leaves tokens unread, such as a clause placed out of order,
    // fails at the end-of-input check below rather than inside the clause parsers.
    ObjectList statement = parseStatement();
    // 103: end of input
    if (token.getType() != 103) {
      throwSyntaxError();
    }
    return statement;
  }

  /**
   * Only meaningful after parse returns; it reports the placeholders of the most recent statement,
   * including those inside nested lists.
   */
  public int getParamCount() {
    return paramCount;
  }

  /**
   * Reports where the offending token starts by backing up from the lexer's position by the
   * token's text length; e.g. position 14 with current text FROM gives "10 : FROM". It throws
   * unconditionally, so no caller continues past it.
   */
  private void throwSyntaxError() {
    String s = token.toString();
    int pos = lexer.getPosition() - s.length();
    throw new SqlSyntaxException(pos + " : " + s);
  }

  /**
   * Checks the lookahead type and advances without storing it, so the token leaves no trace in the
   * tree; parentheses and separators are dropped this way.
   */
  private void expect(int expected) {
    if (token.getType() != expected) {
      throwSyntaxError();
    }
    token = lexer.nextToken();
  }

  /**
   * Like expect, but appends the matched token before advancing. Placeholder counting happens only
   * here, keyed on the expected type.
   */
  private void consume(ObjectList arr, int expected) {
    if (token.getType() != expected) {
      throwSyntaxError();
    }
    // 68: parameter placeholder
    if (expected == 68) {
      paramCount++;
    }
    arr.add(token);
    token = lexer.nextToken();
  }

  /**
   * Dispatches on the leading token type. Most branches consume the leading keyword here, but
   * types 46, 81 and 98 leave it for parseInsert, parseSelectStatement and parseUpdate, which
   * consume it themselves. Any other type falls to the default branch and is parsed as a bare
   * expression; an input whose first token is already end of input fails there in
   * parseOperandValue.
   */
  private ObjectList parseStatement() {
    ObjectList arr = new ObjectList();
    switch (token.getType()) {
      case 3:
        consume(arr, 3);
        parseAlter(arr);
        break;
      case 16:
        consume(arr, 16);
        consume(arr, 60);
        parseParenExprList(arr);
        break;
      case 19:
        consume(arr, 19);
        break;
      case 21:
        consume(arr, 21);
        // The type-65 and type-50 tokens are required but dropped, so the node holds only [21,
        // name, value].
        expect(65);
        consume(arr, 60);
        expect(50);
        parseOperandValue(arr);
        break;
      case 22:
        consume(arr, 22);
        break;
      case 24:
        consume(arr, 24);
        parseCreate(arr);
        break;
      case 29:
        consume(arr, 29);
        parseDelete(arr);
        break;
      case 33:
        consume(arr, 33);
        parseDrop(arr);
        break;
      case 38:
        consume(arr, 38);
        parseGet(arr);
        break;
      case 39:
        consume(arr, 39);
        parseGrant(arr);
        break;
      case 46:
        parseInsert(arr);
        break;
      case 53:
        consume(arr, 53);
        // The lock node stays flat: [53, 89, target, 44, mode, 57], where the target is a single
        // star or a name.
        consume(arr, 89);
        parseLockTable(arr);
        consume(arr, 44);
        parseLockMode(arr);
        consume(arr, 57);
        break;
      case 76:
        consume(arr, 76);
        parseRevoke(arr);
        break;
      case 77:
        consume(arr, 77);
        parseIdentifierOpt(arr);
        break;
      case 81:
        parseSelectStatement(arr);
        break;
      case 83:
        consume(arr, 83);
        parseSet(arr);
        break;
      case 98:
        parseUpdate(arr);
        break;
      default:
        parseExpression(arr);
    }
    return arr;
  }

  /**
   * Type 58 also carries the operators handled in parseMultiplicativeRest, so the text check
   * narrows it to "*" before it is accepted as the target.
   */
  private void parseLockTable(ObjectList arr) {
    switch (token.getType()) {
      case 58:
        if (!(token.toString().equals("*"))) {
          throwSyntaxError();
        }
        consume(arr, 58);
        break;
      case 60:
        consume(arr, 60);
        break;
      default:
        throwSyntaxError();
    }
  }

  /**
   * Only types 34 and 84 are accepted; anything else throws, so the mode is never empty.
   */
  private void parseLockMode(ObjectList arr) {
    switch (token.getType()) {
      case 34:
      case 84:
        consume(arr, token.getType());
        break;
      default:
        throwSyntaxError();
    }
  }

  private void parseIdentifierOpt(ObjectList arr) {
    if (token.getType() == 60) {
      consume(arr, 60);
    }
  }

  /**
   * Each branch consumes the object-kind token and its name, then its own tail. For type 89 the
   * parenthesized elements become one nested list, with each element nested again by
   * parseTableElement and the parentheses dropped. For type 101 the view columns are nested
   * between the 81 token and the 37 token and table name.
   */
  private void parseCreate(ObjectList arr) {
    switch (token.getType()) {
      case 25:
        consume(arr, 25);
        consume(arr, 60);
        break;
      case 71:
        consume(arr, 71);
        consume(arr, 60);
        // The type-20 token is dropped, and the required type-68 placeholder also bumps
        // paramCount.
        expect(20);
        consume(arr, 68);
        break;
      case 89: {
        consume(arr, 89);
        consume(arr, 60);
        expect(49); // leftParen
        ObjectList nested = new ObjectList();
        arr.add(nested);
        parseTableElement(nested);
        parseTableElementRest(nested);
        expect(32); // rightParen
        break;
      }
      case 99:
        consume(arr, 99);
        consume(arr, 60);
        expect(20);
        parseOperandValue(arr);
        // The trailing assignments are optional; without a type-83 token the node ends after the
        // value.
        parseSetClause(arr);
        break;
      case 101: {
        consume(arr, 101);
        consume(arr, 60);
        expect(7);
        consume(arr, 81);
        ObjectList nested = new ObjectList();
        arr.add(nested);
        parseViewColumns(nested);
        consume(arr, 37);
        consume(arr, 60);
        parseWhereClause(arr);
        break;
      }
      default:
        throwSyntaxError();
    }
  }

  /**
   * The tail is two tokens: one of five object-kind types, then a name, e.g. [33, 89, name].
   */
  private void parseDrop(ObjectList arr) {
    switch (token.getType()) {
      case 25:
      case 71:
      case 89:
      case 99:
      case 101:
        consume(arr, token.getType());
        break;
      default:
        throwSyntaxError();
    }
    consume(arr, 60);
  }

  /**
   * Wraps each element in its own list, so the caller's list holds one entry per element. Types
   * 36, 45, 60, 69 and 97 route to parseForeignKey plus parseOnDelete, parseIndex,
   * parseColumnDefinition, parsePrimaryKey and parseUnique.
   */
  private void parseTableElement(ObjectList arr) {
    ObjectList nested = new ObjectList();
    arr.add(nested);
    switch (token.getType()) {
      case 36:
        parseForeignKey(nested);
        parseOnDelete(nested);
        break;
      case 45:
        parseIndex(nested);
        break;
      case 60:
        parseColumnDefinition(nested);
        break;
      case 69:
        parsePrimaryKey(nested);
        break;
      case 97:
        parseUnique(nested);
        break;
      default:
        throwSyntaxError();
    }
  }

  /**
   * Column node: name, required type tokens, an optional 61 62 pair, then an optional 28 with its
   * value. The three parts must appear in this order.
   */
  private void parseColumnDefinition(ObjectList arr) {
    consume(arr, 60);
    parseColumnType(arr);
    parseNotNull(arr);
    parseDefaultClause(arr);
  }

  private void parsePrimaryKey(ObjectList arr) {
    consume(arr, 69);
    consume(arr, 51);
    parseKeyColumns(arr);
  }

  private void parseUnique(ObjectList arr) {
    consume(arr, 97);
    parseKeyColumns(arr);
  }

  private void parseIndex(ObjectList arr) {
    consume(arr, 45);
    parseKeyColumns(arr);
  }

  /**
   * Key columns become one nested list of per-column lists, e.g. (a, b 30) gives [[a], [b, 30]],
   * with parentheses and separators dropped.
   */
  private void parseKeyColumns(ObjectList arr) {
    expect(49); // leftParen
    ObjectList nested = new ObjectList();
    arr.add(nested);
    parseColumnName(nested);
    parseColumnList(nested);
    expect(32); // rightParen
  }

  /**
   * Node: [36, 51, [col, col...], 74, refTable]. At least one column is required inside the
   * parentheses.
   */
  private void parseForeignKey(ObjectList arr) {
    consume(arr, 36);
    consume(arr, 51);
    expect(49); // leftParen
    ObjectList nested = new ObjectList();
    arr.add(nested);
    consume(nested, 60);
    parseIdentList(nested);
    expect(32); // rightParen
    consume(arr, 74);
    consume(arr, 60);
  }

  /**
   * Optional clause: 65, then 29, then either 17 or the pair 83 62. Nothing is added when the
   * lookahead is not type 65.
   */
  private void parseOnDelete(ObjectList arr) {
    if (token.getType() == 65) {
      consume(arr, 65);
      consume(arr, 29);
      parseDeleteAction(arr);
    }
  }

  private void parseDeleteAction(ObjectList arr) {
    switch (token.getType()) {
      case 17:
        consume(arr, 17);
        break;
      case 83:
        consume(arr, 83);
        consume(arr, 62);
        break;
      default:
        throwSyntaxError();
    }
  }

  /**
   * A type-61 token here must be followed by type 62, or parsing fails.
   */
  private void parseNotNull(ObjectList arr) {
    if (token.getType() == 61) {
      consume(arr, 61);
      consume(arr, 62);
    }
  }

  private void parseDefaultClause(ObjectList arr) {
    if (token.getType() == 28) {
      consume(arr, 28);
      parseDefaultValue(arr);
    }
  }

  /**
   * Accepts types 13, 15, 63 and 64. Unlike parseOperandValue, types 62 and 68 are refused, so a
   * placeholder cannot be a default.
   */
  private void parseDefaultValue(ObjectList arr) {
    switch (token.getType()) {
      case 13:
      case 15:
      case 63:
      case 64:
        consume(arr, token.getType());
        break;
      default:
        throwSyntaxError();
    }
  }

  /**
   * The while test and expect(20) check the same token, but only expect advances past it. A
   * separator followed directly by the closing parenthesis fails inside parseTableElement.
   */
  private void parseTableElementRest(ObjectList arr) {
    while (token.getType() == 20) {
      expect(20);
      parseTableElement(arr);
    }
  }

  /**
   * There are three shapes: single-token types; types 27 and 59 with an optional size; and 11 or
   * 18, alone or after a 54 prefix, with an optional size. For 11 and 18 the token is not consumed
   * here, because parseCharOrBinary re-checks and consumes it. E.g. 54 18 (10) yields [54, 18,
   * 10].
   */
  private void parseColumnType(ObjectList arr) {
    switch (token.getType()) {
      case 6:
      case 10:
      case 12:
      case 26:
      case 47:
      case 85:
      case 86:
      case 90:
      case 91:
      case 92:
        consume(arr, token.getType());
        break;
      case 11:
      case 18:
        parseCharOrBinary(arr);
        break;
      case 27:
        consume(arr, token.getType());
        parseOptionalSize(arr);
        break;
      case 54:
        consume(arr, token.getType());
        parseCharOrBinary(arr);
        break;
      case 59:
        consume(arr, token.getType());
        parseOptionalSize(arr);
        break;
      default:
        throwSyntaxError();
    }
  }

  private void parseCharOrBinary(ObjectList arr) {
    switch (token.getType()) {
      case 11:
      case 18:
        consume(arr, token.getType());
        break;
      default:
        throwSyntaxError();
    }
    parseOptionalSize(arr);
  }

  /**
   * The size is a single type-63 token between dropped parentheses. Without a type-49 lookahead
   * nothing is added.
   */
  private void parseOptionalSize(ObjectList arr) {
    if (token.getType() == 49) {
      expect(49); // leftParen
      consume(arr, 63);
      expect(32); // rightParen
    }
  }

  /**
   * Each column gets its own list so that an optional 8 or 30 stays paired with it.
   */
  private void parseColumnName(ObjectList arr) {
    ObjectList nested = new ObjectList();
    arr.add(nested);
    consume(nested, 60);
    parseSortOrderOpt(nested);
  }

  private void parseSortOrderOpt(ObjectList arr) {
    switch (token.getType()) {
      case 8:
      case 30:
        consume(arr, token.getType());
        break;
      default:
    }
  }

  private void parseColumnList(ObjectList arr) {
    while (token.getType() == 20) {
      expect(20);
      parseColumnName(arr);
    }
  }

  private void parseSetClause(ObjectList arr) {
    if (token.getType() == 83) {
      consume(arr, 83);
      parseAssignment(arr);
      parseAssignments(arr);
    }
  }

  /**
   * Type 75 is also the comparison type in parseComparisonRest, so the text check limits this
   * position to "=". The operator is then dropped, leaving [name, value], where the value is a
   * single operand, not an expression.
   */
  private void parseAssignment(ObjectList arr) {
    ObjectList nested = new ObjectList();
    arr.add(nested);
    consume(nested, 60);
    if (!token.toString().equals("=")) {
      throwSyntaxError();
    }
    expect(75);
    parseOperandValue(nested);
  }

  /**
   * Uses recursion instead of a loop: each further type-20 separator adds one assignment and one
   * stack level.
   */
  private void parseAssignments(ObjectList arr) {
    if (token.getType() == 20) {
      expect(20);
      parseAssignment(arr);
      parseAssignments(arr);
    }
  }

  /**
   * Type 71 needs a separator and a placeholder, as in the create form. Type 89 takes optional
   * parenthesized actions, so a bare name is accepted. Type 99 takes an optional extra value
   * before the required 83 and at least one assignment.
   */
  private void parseAlter(ObjectList arr) {
    switch (token.getType()) {
      case 71:
        consume(arr, 71);
        consume(arr, 60);
        expect(20);
        consume(arr, 68);
        break;
      case 89:
        consume(arr, 89);
        consume(arr, 60);
        parseAlterActions(arr);
        break;
      case 99:
        consume(arr, 99);
        consume(arr, 60);
        parseOptionalValue(arr);
        consume(arr, 83);
        parseAlterUserAssignment(arr);
        parseAlterUserAssignments(arr);
        break;
      default:
        throwSyntaxError();
    }
  }

  /**
   * Actions are appended directly to arr, one nested list each, with the parentheses dropped.
   */
  private void parseAlterActions(ObjectList arr) {
    if (token.getType() == 49) {
      expect(49); // leftParen
      parseAlterAction(arr);
      parseAlterActionRest(arr);
      expect(32); // rightParen
    }
  }

  /**
   * Each action list starts with its leading token: 1 goes to parseAddItem, 3 to
   * parseColumnDefinition and 33 to parseDropItem.
   */
  private void parseAlterAction(ObjectList arr) {
    ObjectList nested = new ObjectList();
    arr.add(nested);
    switch (token.getType()) {
      case 1:
        consume(nested, 1);
        parseAddItem(nested);
        break;
      case 3:
        consume(nested, 3);
        parseColumnDefinition(nested);
        break;
      case 33:
        consume(nested, 33);
        parseDropItem(nested);
        break;
      default:
        throwSyntaxError();
    }
  }

  private void parseAlterActionRest(ObjectList arr) {
    if (token.getType() == 20) {
      expect(20);
      parseAlterAction(arr);
      parseAlterActionRest(arr);
    }
  }

  /**
   * Offers the same choices as a table element except parsePrimaryKey, plus a form in which a
   * type-63 token precedes the column definition.
   */
  private void parseAddItem(ObjectList arr) {
    switch (token.getType()) {
      case 36:
        parseForeignKey(arr);
        parseOnDelete(arr);
        break;
      case 45:
        parseIndex(arr);
        break;
      case 60:
        parseColumnDefinition(arr);
        break;
      case 63:
        consume(arr, 63);
        parseColumnDefinition(arr);
        break;
      case 97:
        parseUnique(arr);
        break;
      default:
        throwSyntaxError();
    }
  }

  /**
   * Reuses parseForeignKey, parseIndex and parseUnique, or takes a bare name. Here parseForeignKey
   * is not followed by parseOnDelete.
   */
  private void parseDropItem(ObjectList arr) {
    switch (token.getType()) {
      case 36:
        parseForeignKey(arr);
        break;
      case 45:
        parseIndex(arr);
        break;
      case 60:
        consume(arr, 60);
        break;
      case 97:
        parseUnique(arr);
        break;
      default:
        throwSyntaxError();
    }
  }

  private void parseOptionalValue(ObjectList arr) {
    if (token.getType() == 20) {
      expect(20);
      parseOperandValue(arr);
    }
  }

  /**
   * Same shape and "=" text check as parseAssignment, giving [name, value].
   */
  private void parseAlterUserAssignment(ObjectList arr) {
    ObjectList nested = new ObjectList();
    arr.add(nested);
    consume(nested, 60);
    if (!token.toString().equals("=")) {
      throwSyntaxError();
    }
    expect(75);
    parseOperandValue(nested);
  }

  private void parseAlterUserAssignments(ObjectList arr) {
    if (token.getType() == 20) {
      expect(20);
      parseAlterUserAssignment(arr);
      parseAlterUserAssignments(arr);
    }
  }

  /**
   * Node: [46, 48, table, [columns], 100, [values], then any 45 index lists]. Both lists need at
   * least one entry. Values are single operands, so a sum is refused; placeholders among them are
   * counted by consume.
   */
  private void parseInsert(ObjectList arr) {
    consume(arr, 46);
    consume(arr, 48);
    consume(arr, 60);
    expect(49);
    ObjectList nested = new ObjectList();
    arr.add(nested);
    consume(nested, 60);
    parseIdentList(nested);
    expect(32);
    consume(arr, 100);
    expect(49);
    ObjectList nested2 = new ObjectList();
    arr.add(nested2);
    parseOperandValue(nested2);
    parseExprList(nested2);
    expect(32);
    parseIndexLists(arr);
  }

  /**
   * Used by grant and revoke privileges; it appends an optional parenthesized name list as one
   * nested list.
   */
  private void parseOptionalParenList(ObjectList arr) {
    if (token.getType() == 49) {
      expect(49);
      ObjectList nested = new ObjectList();
      arr.add(nested);
      consume(nested, 60);
      parseIdentList(nested);
      expect(32);
    }
  }

  /**
   * Appends further names after the caller has consumed the first, stopping at the first lookahead
   * that is not type 20.
   */
  private void parseIdentList(ObjectList arr) {
    while (token.getType() == 20) {
      expect(20);
      consume(arr, 60);
    }
  }

  private void parseExprList(ObjectList arr) {
    while (token.getType() == 20) {
      expect(20);
      parseOperandValue(arr);
    }
  }

  /**
   * Each repetition adds the 45 token and then its nested name list, so the two alternate: [45,
   * [a, b], 45, [c]].
   */
  private void parseIndexLists(ObjectList arr) {
    while (token.getType() == 45) {
      consume(arr, 45);
      expect(49);
      ObjectList nested = new ObjectList();
      arr.add(nested);
      consume(nested, 60);
      parseIdentList(nested);
      expect(32);
    }
  }

  /**
   * Node: [98, optional 17, table, optional 83 with assignments, optional 102 with condition].
   * Unlike the create and alter assignments, values here are full expressions.
   */
  private void parseUpdate(ObjectList arr) {
    consume(arr, 98);
    parseOptionalCascade(arr);
    consume(arr, 60);
    parseUpdateSet(arr);
    parseWhereClause(arr);
  }

  /**
   * Assignments are grouped as [[name, [expr]], [name, [expr]], ...] in one list after the 83
   * token. Each expression gets its own list, so its postfix tokens never mix with the name.
   */
  private void parseUpdateSet(ObjectList arr) {
    if (token.getType() == 83) {
      consume(arr, 83);
      ObjectList nested = new ObjectList();
      arr.add(nested);
      ObjectList nested2 = new ObjectList();
      nested.add(nested2);
      consume(nested2, 60);
      expect(75);
      ObjectList nested3 = new ObjectList();
      nested2.add(nested3);
      parseExpression(nested3);
      parseUpdateSetRest(nested);
    }
  }

  private void parseUpdateSetRest(ObjectList arr) {
    while (token.getType() == 20) {
      ObjectList nested = new ObjectList(2);
      arr.add(nested);
      expect(20);
      consume(nested, 60);
      expect(75);
      ObjectList nested2 = new ObjectList();
      nested.add(nested2);
      parseExpression(nested2);
    }
  }

  /**
   * The lookahead picks one of two forms: type 37 with a table and an optional condition, or else
   * a required 78 and a name. Any other token fails at consume(arr, 78).
   */
  private void parseDelete(ObjectList arr) {
    if (token.getType() == 37) {
      consume(arr, 37);
      consume(arr, 60);
      parseWhereClause(arr);
    } else {
      consume(arr, 78);
      consume(arr, 60);
    }
  }

  /**
   * Clause order is fixed: modifier, 31, items, the required 37 clause, then optional 102, 40, 41
   * and 67 clauses. Each optional parser looks only at the current token, so a clause out of order
   * stays unread and parse rejects it at the end-of-input check.
   */
  private void parseSelectStatement(ObjectList arr) {
    consume(arr, 81);
    parseSelectModifier(arr);
    parseOptionalDistinct(arr);
    ObjectList nested = new ObjectList();
    arr.add(nested);
    parseSelectItems(nested);
    parseFromClause(arr);
    parseWhereClause(arr);
    parseGroupByClause(arr);
    parseHavingClause(arr);
    parseOrderByClause(arr);
  }

  private void parseSelectModifier(ObjectList arr) {
    switch (token.getType()) {
      case 34:
      case 84:
        consume(arr, token.getType());
        break;
      default:
    }
  }

  private void parseOptionalDistinct(ObjectList arr) {
    if (token.getType() == 31) {
      consume(arr, 31);
    }
  }

  /**
   * A lone type-58 token stands for the whole item list, and no per-item lists are made. Otherwise
   * each item gets its own nested list.
   */
  private void parseSelectItems(ObjectList arr) {
    switch (token.getType()) {
      case 58:
        consume(arr, 58);
        break;
      default:
        parseSelectItem(arr);
        parseSelectItemRest(arr);
    }
  }

  /**
   * The item list starts with the function token when there is one. Types 9 and 87 take an
   * aggregate argument, 23 an optional count argument, and 55 and 56 one parenthesized expression;
   * anything else is a plain expression.
   */
  private void parseSelectItem(ObjectList arr) {
    ObjectList nested = new ObjectList();
    arr.add(nested);
    switch (token.getType()) {
      case 9:
      case 87:
        consume(nested, token.getType());
        expect(49);
        parseAggregateArgument(nested);
        break;
      case 23:
        consume(nested, token.getType());
        parseCountArgument(nested);
        break;
      case 55:
      case 56:
        consume(nested, token.getType());
        expect(49);
        parseExpression(nested);
        expect(32); // rightParen
        break;
      default:
        parseExpression(nested);
    }
  }

  private void parseSelectItemRest(ObjectList arr) {
    while (token.getType() == 20) {
      expect(20);
      parseSelectItem(arr);
    }
  }

  /**
   * A type-31 marker is moved after the column, giving [func, col, 31] in postfix style. Both
   * branches also consume the closing parenthesis that parseSelectItem leaves open.
   */
  private void parseAggregateArgument(ObjectList arr) {
    if (token.getType() == 31) {
      SqlToken t = token;
      expect(31);
      consume(arr, 60);
      expect(32); // rightParen
      arr.add(t);
    } else {
      parseExpression(arr);
      expect(32); // rightParen
    }
  }

  /**
   * Accepts either a text-checked "*" or one or more names.
   */
  private void parseViewColumns(ObjectList arr) {
    if (token.getType() == 58) {
      if (!(token.toString().equals("*"))) {
        throwSyntaxError();
      }
      consume(arr, 58);
    } else {
      consume(arr, 60);
      parseIdentList(arr);
    }
  }

  /**
   * Table list: [37, [[table, alias?], [table, args..., alias?], ...]]. Only tables after the
   * first separator go through parseJoinItem, so only they may take a parenthesized argument list.
   */
  private void parseFromClause(ObjectList arr) {
    consume(arr, 37);
    ObjectList nested = new ObjectList();
    arr.add(nested);
    ObjectList nested2 = new ObjectList();
    nested.add(nested2);
    consume(nested2, 60);
    parseAliasName(nested2);
    parseJoinRest(nested);
  }

  private void parseJoinRest(ObjectList arr) {
    while (token.getType() == 20) {
      expect(20);
      parseJoinItem(arr);
    }
  }

  private void parseJoinItem(ObjectList arr) {
    ObjectList nested = new ObjectList();
    arr.add(nested);
    consume(nested, 60);
    parseTableArguments(nested);
    parseAliasName(nested);
  }

  private void parseTableArguments(ObjectList arr) {
    if (token.getType() == 49) {
      expect(49);
      parseArgList(arr);
      expect(32); // rightParen
    }
  }

  /**
   * The type-7 token is dropped, so an alias with or without it gives the same node. With neither
   * form, nothing is added.
   */
  private void parseAliasName(ObjectList arr) {
    if (token.getType() == 7) {
      expect(7);
      consume(arr, 60);
    } else if (token.getType() == 60) {
      consume(arr, 60);
    }
  }

  /**
   * Empty parentheses add nothing. Otherwise all arguments share one list, each in its own
   * sublist: f(a, b 88 1) adds [[a], [b, 1, 88]].
   */
  private void parseArgList(ObjectList arr) {
    if (token.getType() != 32) {
      ObjectList nested = new ObjectList();
      arr.add(nested);
      ObjectList nested2 = new ObjectList();
      nested.add(nested2);
      parseExpression(nested2);
      parseArgRest(nested);
    }
  }

  private void parseArgRest(ObjectList arr) {
    while (token.getType() == 20) {
      expect(20);
      ObjectList nested = new ObjectList();
      arr.add(nested);
      parseExpression(nested);
    }
  }

  private void parseOptionalCascade(ObjectList arr) {
    if (token.getType() == 17) {
      consume(arr, 17);
    }
  }

  /**
   * The condition is nested so that its postfix tokens stay apart from the clause keyword: [102,
   * [expr]].
   */
  private void parseWhereClause(ObjectList arr) {
    if (token.getType() == 102) {
      consume(arr, 102);
      ObjectList nested = new ObjectList();
      arr.add(nested);
      parseExpression(nested);
    }
  }

  private void parseGroupByClause(ObjectList arr) {
    if (token.getType() == 40) {
      consume(arr, 40);
      consume(arr, 14);
      ObjectList nested = new ObjectList();
      arr.add(nested);
      parseGroupItem(nested);
      parseGroupByRest(nested);
    }
  }

  private void parseGroupByRest(ObjectList arr) {
    while (token.getType() == 20) {
      expect(20);
      parseGroupItem(arr);
    }
  }

  /**
   * Grouping items are names or type-63 tokens only, never expressions.
   */
  private void parseGroupItem(ObjectList arr) {
    switch (token.getType()) {
      case 60:
      case 63:
        consume(arr, token.getType());
        break;
      default:
        throwSyntaxError();
    }
  }

  private void parseHavingClause(ObjectList arr) {
    if (token.getType() == 41) {
      consume(arr, 41);
      ObjectList nested = new ObjectList();
      arr.add(nested);
      parseExpression(nested);
    }
  }

  /**
   * The type-45 clause is looked for only after an ordering clause. Without an ordering clause, a
   * type-45 token is left unread and fails at the end check.
   */
  private void parseOrderByClause(ObjectList arr) {
    if (token.getType() == 67) {
      consume(arr, 67);
      consume(arr, 14);
      ObjectList nested = new ObjectList();
      arr.add(nested);
      parseOrderItem(nested);
      parseOrderRest(nested);
      parseIndexClause(arr);
    }
  }

  /**
   * Each item is [name or 63 token, optional 8 or 30].
   */
  private void parseOrderItem(ObjectList arr) {
    ObjectList nested = new ObjectList(2);
    arr.add(nested);
    switch (token.getType()) {
      case 60:
      case 63:
        consume(nested, token.getType());
        parseOrderDirection(nested);
        break;
      default:
        throwSyntaxError();
    }
  }

  private void parseOrderDirection(ObjectList arr) {
    switch (token.getType()) {
      case 8:
      case 30:
        consume(arr, token.getType());
        break;
      default:
    }
  }

  private void parseOrderRest(ObjectList arr) {
    while (token.getType() == 20) {
      expect(20);
      parseOrderItem(arr);
    }
  }

  private void parseIndexClause(ObjectList arr) {
    if (token.getType() == 45) {
      consume(arr, 45);
      ObjectList nested = new ObjectList();
      arr.add(nested);
      parseIndexCondition(nested);
      parseIndexConditionRest(nested);
    }
  }

  /**
   * Unlike assignments, the type-75 token is kept and the triple stays in written order, [name,
   * 75, value], not postfix.
   */
  private void parseIndexCondition(ObjectList arr) {
    ObjectList nested = new ObjectList(3);
    arr.add(nested);
    consume(nested, 60);
    consume(nested, 75);
    parseOperandValue(nested);
  }

  private void parseIndexConditionRest(ObjectList arr) {
    while (token.getType() == 20) {
      expect(20);
      parseIndexCondition(arr);
    }
  }

  /**
   * Reads either 2 followed by 70, or a nested privilege list. Both forms then drop 65, keep the
   * object name, drop 93 and read grantees; e.g. 39 81 (a) 65 t 93 u gives [39, [[81, [a]]], t,
   * [u]].
   */
  private void parseGrant(ObjectList arr) {
    if (token.getType() == 2) {
      consume(arr, 2);
      consume(arr, 70);
      expect(65);
    } else {
      ObjectList nested = new ObjectList();
      arr.add(nested);
      parseGrantPrivilege(nested);
      parseGrantPrivilegeRest(nested);
      expect(65);
    }
    consume(arr, 60);
    expect(93);
    parseGrantees(arr);
  }

  private void parseGrantPrivilege(ObjectList arr) {
    ObjectList nested = new ObjectList();
    arr.add(nested);
    switch (token.getType()) {
      case 29:
      case 46:
        consume(nested, token.getType());
        break;
      case 81:
      case 98:
        consume(nested, token.getType());
        parseOptionalParenList(nested);
        break;
      default:
        throwSyntaxError();
    }
  }

  private void parseGrantPrivilegeRest(ObjectList arr) {
    if (token.getType() == 20) {
      expect(20);
      parseGrantPrivilege(arr);
      parseGrantPrivilegeRest(arr);
    }
  }

  /**
   * Same shape as parseGrant, except that the token before the grantees must be type 37 rather
   * than 93.
   */
  private void parseRevoke(ObjectList arr) {
    if (token.getType() == 2) {
      consume(arr, 2);
      consume(arr, 70);
      expect(65);
    } else {
      ObjectList nested = new ObjectList();
      arr.add(nested);
      parseRevokePrivilege(nested);
      parseRevokePrivilegeRest(nested);
      expect(65);
    }
    consume(arr, 60);
    expect(37);
    parseGrantees(arr);
  }

  private void parseRevokePrivilege(ObjectList arr) {
    ObjectList nested = new ObjectList();
    arr.add(nested);
    switch (token.getType()) {
      case 29:
      case 46:
        consume(nested, token.getType());
        break;
      case 81:
      case 98:
        consume(nested, token.getType());
        parseOptionalParenList(nested);
        break;
      default:
        throwSyntaxError();
    }
  }

  private void parseRevokePrivilegeRest(ObjectList arr) {
    if (token.getType() == 20) {
      expect(20);
      parseRevokePrivilege(arr);
      parseRevokePrivilegeRest(arr);
    }
  }

  /**
   * Either a nested list of one or more names or a single type-72 token appended directly.
   */
  private void parseGrantees(ObjectList arr) {
    switch (token.getType()) {
      case 60:
        ObjectList nested = new ObjectList();
        arr.add(nested);
        consume(nested, 60);
        parseIdentList(nested);
        break;
      case 72:
        consume(arr, 72);
        break;
      default:
        throwSyntaxError();
    }
  }

  /**
   * Optional; the values are single operands, so placeholders are counted but expressions are
   * refused, giving [16, name, [v1, v2...]].
   */
  private void parseParenExprList(ObjectList arr) {
    if (token.getType() == 49) {
      expect(49); // leftParen
      ObjectList nested = new ObjectList();
      arr.add(nested);
      parseOperandValue(nested);
      parseExprListRest(nested);
      expect(32); // rightParen
    }
  }

  private void parseExprListRest(ObjectList arr) {
    while (token.getType() == 20) {
      expect(20);
      parseOperandValue(arr);
    }
  }

  /**
   * Types 19, 34 and 84 each require a following type-57 token; type 78 requires a name.
   */
  private void parseSet(ObjectList arr) {
    switch (token.getType()) {
      case 19:
        consume(arr, 19);
        consume(arr, 57);
        break;
      case 34:
        consume(arr, 34);
        consume(arr, 57);
        break;
      case 78:
        consume(arr, 78);
        consume(arr, 60);
        break;
      case 84:
        consume(arr, 84);
        consume(arr, 57);
        break;
      default:
        throwSyntaxError();
    }
  }

  /**
   * Types 25, 71 and 89 each have a fixed tail, and 89 requires a 79 token before its target.
   */
  private void parseGet(ObjectList arr) {
    switch (token.getType()) {
      case 25:
        consume(arr, 25);
        parseSchemeOrScript(arr);
        break;
      case 71:
        consume(arr, 71);
        consume(arr, 60);
        break;
      case 89:
        consume(arr, 89);
        consume(arr, 79);
        parseSchemeTarget(arr);
        break;
      default:
        throwSyntaxError();
    }
  }

  private void parseSchemeTarget(ObjectList arr) {
    // Takes a name when the lookahead is type 60; otherwise any single operand, including a
    // counted placeholder.
    if (token.getType() == 60) {
      consume(arr, 60);
    } else {
      parseOperandValue(arr);
    }
  }

  /**
   * The else branch consumes type 80, so any lookahead other than 79 or 80 fails there.
   */
  private void parseSchemeOrScript(ObjectList arr) {
    if (token.getType() == 79) {
      consume(arr, 79);
    } else {
      consume(arr, 80);
    }
  }

  /**
   * Precedence from loosest to tightest: type-66 chains, type-4 chains, an optional type-61
   * prefix, one 52 or 75 comparison, type-88 sums, type-58 products, then operands. Output is
   * postfix: a 75 1 66 b 75 2 gives [a, 1, 75, b, 2, 75, 66].
   */
  private void parseExpression(ObjectList arr) {
    parseAndTerm(arr);
    parseOrChain(arr);
  }

  /**
   * Holds the operator while expect advances past it, then appends it after the right operand. The
   * loop makes chains left-associative: x 66 y 66 z gives [x, y, 66, z, 66].
   */
  private void parseOrChain(ObjectList arr) {
    while (token.getType() == 66) {
      SqlToken t = token;
      expect(66);
      parseAndTerm(arr);
      arr.add(t);
    }
  }

  private void parseAndTerm(ObjectList arr) {
    parseComparison(arr);
    parseAndRest(arr);
  }

  private void parseAndRest(ObjectList arr) {
    while (token.getType() == 4) {
      SqlToken t = token;
      expect(4);
      parseComparison(arr);
      arr.add(t);
    }
  }

  /**
   * A leading type-61 token is held back and appended after the whole comparison, so it applies to
   * the comparison's result: 61 a 75 1 gives [a, 1, 75, 61].
   */
  private void parseComparison(ObjectList arr) {
    SqlToken saved = null;
    if (token.getType() == 61) {
      saved = token;
      expect(61);
    }
    parseAdditive(arr);
    parseComparisonRest(arr);
    if (saved != null) {
      arr.add(saved);
    }
  }

  /**
   * Allows at most one comparison per term, so a second 75 is left unread and ends in a syntax
   * error further up. Type 52 takes only a single operand, while type 75 also accepts a
   * parenthesized expression on its right.
   */
  private void parseComparisonRest(ObjectList arr) {
    switch (token.getType()) {
      case 52:
        SqlToken t = token;
        expect(52);
        parseOperandValue(arr);
        arr.add(t);
        break;
      case 75:
        t = token;
        expect(75);
        parseComparisonOperand(arr);
        arr.add(t);
        break;
      default:
    }
  }

  private void parseComparisonOperand(ObjectList arr) {
    if (token.getType() == 49) {
      expect(49); // leftParen
      parseExpression(arr);
      expect(32); // rightParen
    } else {
      parseAdditive(arr);
    }
  }

  /**
   * A leading sign is handled by pushing a type-63 zero and treating the sign as binary, so -x
   * becomes [0, x, -]. When the signed operand is a lone literal, the two literals are folded,
   * turning [0, 5] into [-5].
   */
  private void parseAdditive(ObjectList arr) {
    SqlToken saved = null;
    if (token.getType() == 88) {
      saved = token;
      expect(88);
      arr.add(SqlToken.create(63, 0));
    }
    parseMultiplicative(arr);
    // A leading sign on an integer literal is folded into a single literal
    if (saved != null) {
      // Folding needs the last two entries to be type-63 tokens, which here means the pushed zero
      // and a lone literal. After a product such as -5 58 3, the last entry is the operator, so
      // the sign is appended instead: [0, 5, 3, 58, -]. The arithmetic is Java int and wraps on
      // overflow.
      int sz = arr.size();
      if (sz >= 2 && arr.get(sz - 1) instanceof SqlToken && arr.get(sz - 2) instanceof SqlToken
          && ((SqlToken) arr.get(sz - 1)).getType() == 63
          && ((SqlToken) arr.get(sz - 2)).getType() == 63) {
        SqlToken lit1 = (SqlToken) arr.get(sz - 2);
        SqlToken lit2 = (SqlToken) arr.get(sz - 1);
        int a = (Integer) lit1.getValue();
        int b = (Integer) lit2.getValue();
        int result;
        switch (saved.toString()) {
          case "+":
            result = a + b;
            break;
          case "-":
            result = a - b;
            break;
          default:
            // Only "+" and "-" are folded; any other type-88 text raises AssertionError here.
            throw new AssertionError();
        }
        arr.remove(sz - 1);
        // Replacing in place leaves a single literal, so later operators see one operand where the
        // signed value was.
        arr.set(sz - 2, SqlToken.create(63, result));
      } else {
        arr.add(saved);
      }
    }
    parseAdditiveRest(arr);
  }

  /**
   * Left-associative like the other chains: a 88 b 88 c gives [a, b, 88, c, 88].
   */
  private void parseAdditiveRest(ObjectList arr) {
    while (token.getType() == 88) {
      SqlToken t = token;
      expect(88);
      parseMultiplicative(arr);
      arr.add(t);
    }
  }

  private void parseMultiplicative(ObjectList arr) {
    parseUnary(arr);
    parseMultiplicativeRest(arr);
  }

  private void parseMultiplicativeRest(ObjectList arr) {
    while (token.getType() == 58) {
      SqlToken t = token;
      expect(58);
      parseUnary(arr);
      arr.add(t);
    }
  }

  /**
   * Parentheses are dropped because postfix order records grouping: (a 88 b) 58 c gives [a, b, 88,
   * c, 58]. A name is taken directly, and anything else must be an operand accepted by
   * parseOperandValue.
   */
  private void parseUnary(ObjectList arr) {
    switch (token.getType()) {
      case 49:
        expect(49); // leftParen
        parseExpression(arr);
        expect(32); // rightParen
        break;
      case 60:
        consume(arr, 60);
        break;
      default:
        parseOperandValue(arr);
    }
  }

  /**
   * Without a type-49 lookahead, nothing follows the function token.
   */
  private void parseCountArgument(ObjectList arr) {
    if (token.getType() == 49) {
      expect(49);
      parseCountTarget(arr);
    }
  }

  /**
   * Consumes through the closing parenthesis. A type-31 marker is moved after the name as in
   * parseAggregateArgument. A "*" is checked and dropped entirely, so [23] alone results both for
   * a star and for no argument.
   */
  private void parseCountTarget(ObjectList arr) {
    switch (token.getType()) {
      case 31:
        SqlToken t = token;
        expect(31);
        consume(arr, 60);
        expect(32); // rightParen
        arr.add(t);
        break;
      case 58:
        if (!(token.toString().equals("*"))) {
          throwSyntaxError();
        }
        expect(58);
        expect(32); // rightParen
        break;
      case 60:
        consume(arr, 60);
        expect(32); // rightParen
        break;
      default:
        throwSyntaxError();
    }
  }

  /**
   * Accepts types 13, 15, 62, 63, 64 and 68 as one operand, with type-68 placeholders counted
   * through consume. Any other type, including a name or the end-of-input token, throws.
   */
  private void parseOperandValue(ObjectList arr) {
    switch (token.getType()) {
      case 13:
      case 15:
      case 62:
      case 63:
      case 64:
      case 68:
        consume(arr, token.getType());
        break;
      default:
        throwSyntaxError();
    }
  }
}
