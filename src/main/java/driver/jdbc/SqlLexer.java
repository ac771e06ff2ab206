package driver.jdbc;

import java.math.BigDecimal;

/**
 * Analizador léxico (tokenizador) para SQL.
 * 
 * <p>Esta implementación utiliza un autómata de estados finitos para reconocer
 * los elementos léxicos del lenguaje SQL:
 * <ul>
 *   <li>Identificadores y palabras clave</li>
 *   <li>Números enteros y decimales</li>
 *   <li>Literales de cadena (comillas simples)</li>
 *   <li>Operadores de comparación, aditivos y multiplicativos</li>
 *   <li>Comentarios de línea (//)</li>
 *   <li>Símbolos especiales y signos de puntuación</li>
 * </ul>
 * 
 * <p>El lexer trabaja como un autómata de estados donde cada estado
 * (representado por un objeto {@link LexerState}) procesa un carácter
 * y decide cuál será el siguiente estado.
 * 
 * <p>Características especiales:
 * <ul>
 *   <li>Insensible a mayúsculas: las palabras clave se normalizan a mayúsculas</li>
 *   <li>Escape de comillas: soporta \' y \\ dentro de literales</li>
 *   <li>Identificadores cualificados: permite a.b y a.*</li>
 *   <li>Números con punto decimal: reconoce 0.5, .25, etc.</li>
 * </ul>
 */

public final class SqlLexer {

    private String code;
    private int position;
    private StringBuilder token = new StringBuilder();

    /**
     * Constructor que inicializa el lexer con una cadena vacía.
     * Use {@link #setInput(String)} para asignar el código SQL a analizar.
     */
    public SqlLexer() {
        setInput("");
    }

    /**
     * Establece el texto SQL a analizar y reinicia la posición al inicio.
     * 
     * @param input la cadena SQL a tokenizar
     */
    public void setInput(String input) {
        code = input;
        position = 0;
    }

    /**
     * Obtiene y consume el siguiente token del código SQL.
     * 
     * <p>Este método ejecuta el autómata de estados finitos, procesando
     * carácter por carácter hasta formar un token completo. Los espacios
     * en blanco se ignoran automáticamente.
     * 
     * <p>El algoritmo funciona así:
     * <ol>
     *   <li>Comienza en el estado inicial</li>
     *   <li>Lee el siguiente carácter</li>
     *   <li>Llama a next() del estado actual con ese carácter</li>
     *   <li>El estado actual devuelve el siguiente estado o un SqlToken</li>
     *   <li>Si es un SqlToken, devuélvelo; si es un estado, continúa</li>
     * </ol>
     * 
     * @return el siguiente token reconocido, o un token de fin si se alcanzó el final
     */
    public SqlToken nextToken() {
        LexerState state = start;
        var len = code.length();
        while (true) {
            // End of input is passed as character 0; a NUL inside the text is read the same way.
            var c = position < len ? code.charAt(position) : 0;
            var result = state.next(token, c);
            if (result instanceof SqlToken t) {
                return t;
            }
            // position advances only when a state is returned. The character that completes a
            // token is not consumed and becomes the first character of the next call, so states
            // such as comma or parentheses emit their token on the following character.
            position++;
            state = (LexerState) result;
        }
    }

    /**
     * Obtiene la posición del carácter actual en el código fuente.
     * Útil para reportar errores con contexto.
     * 
     * @return índice del carácter actual (0-based)
     */
    public int getPosition() {
        // After nextToken this is the first character not yet part of a returned token.
        return position;
    }

    private static LexerState appendAndGo(StringBuilder sb, char c, LexerState next) {
        sb.append(c);
        return next;
    }

    private static boolean isWordChar(char g) {
        return Character.isLetterOrDigit(g) || g == '_';
    }

    /**
     * Code 60 is the token for words that skip the keyword lookup: names containing digits, '_',
     * '#' or '.', and quoted identifiers, all upper-cased. A word of letters only goes to
     * SqlToken.fromKeyword instead. For example, "t1.*" arrives here as "T1.*".
     */
    private static SqlToken wordToken(StringBuilder sb) {
        return SqlToken.create(60, sb.toString().toUpperCase());
    }

    /**
     * Clears the buffer for a new token. Quotes are left out so that string and quoted-identifier
     * tokens hold only their content, and whitespace leads back to start through dispatch.
     * Characters of 256 and above are accepted only as letters starting an identifier.
     */
    private static final LexerState start =
        (sb,c) -> { sb.setLength(0); if (!Character.isWhitespace(c) && c!='\'' && c!='"') sb.append(c); return c < 256 ? SqlLexer.dispatch[c] : Character.isLetter(c) ? SqlLexer.identifier : SqlToken.fromCode(0); };

    /**
     * A comment starts with "//" and runs to the end of the line. States that refer to themselves
     * or to states declared later are written as SqlLexer.x, since a simple name there is an
     * illegal forward reference.
     */
    private static final LexerState lineComment =
        (sb, c) -> switch(c) { case 0, '\n' -> start; default -> SqlLexer.lineComment; };

    private static final LexerState questionMark =
        (sb,c) -> SqlToken.fromCode(68);

    // Las cadenas SQL son cadenas de comillas simples

    private static final LexerState quotedChars =
        (sb,c) -> switch(c) {
            case 0 -> SqlToken.fromCode(0);
            // stringEnd emits on the character after the quote, so '' is not an escape; it ends
            // the literal and opens another.
            case '\'' -> SqlLexer.stringEnd;
            case '\\' -> SqlLexer.escape;
            default -> appendAndGo(sb, c, SqlLexer.quotedChars);
        };

    private static final LexerState stringEnd =
        (sb, c) -> SqlToken.create(15, sb.toString());

    // backslash en las cadenas

    private static final LexerState escape =
        (sb,c) -> switch (c) {
            // Only \' and \\ are escapes; any other character after a backslash, or end of input,
            // gives code 0.
            case '\'', '\\' -> appendAndGo(sb, c, quotedChars);
            default -> SqlToken.fromCode(0);
        };

    private static final LexerState comma =
        (sb,c) -> SqlToken.fromCode(20);

    private static final LexerState openParen =
        (sb,c) -> SqlToken.fromCode(49);

    private static final LexerState closeParen =
        (sb,c) -> SqlToken.fromCode(32);

    /**
     * "*=" is emitted as a comparison operator through equalsSign.
     */
    private static final LexerState star =
        (sb, c) -> c=='=' ? appendAndGo(sb, c, SqlLexer.equalsSign) : SqlToken.fromMultiplicativeOp(sb.toString());

    // '/' puede ser una división o el inicio de un comentario de línea
    private static final LexerState slash =
        (sb, c) -> c=='/' ? lineComment : SqlToken.fromMultiplicativeOp(sb.toString());

    /**
     * Yields "<", ">", "<=", ">=", "<>" or ">>".
     */
    private static final LexerState lessOrGreater = 
        (sb, c) -> switch (c) {
            case '=', '>' -> appendAndGo(sb, c, SqlLexer.equalsSign);
            default -> SqlToken.fromComparisonOp(sb.toString());
        };

    private static final LexerState equalsSign =
        (sb,c) -> SqlToken.fromComparisonOp(sb.toString());

    private static final LexerState plusOrMinus =
        (sb,c) -> SqlToken.fromAdditiveOp(sb.toString());

    // Identificador o palabra clave que empieza por letra
    private static final LexerState identifier =
        (sb, c) -> Character.isLetter(c) ? appendAndGo(sb, c, SqlLexer.identifier) :
                (Character.isDigit(c) || c=='_') ? appendAndGo(sb, c, SqlLexer.identifierRest) :
                c=='.' ? appendAndGo(sb, c, SqlLexer.dot) : SqlToken.fromKeyword(sb.toString().toUpperCase());

    // Números después de la primera letra o '_' (identificadores)
    private static final LexerState identifierRest =
        (sb, c) -> isWordChar(c) ? appendAndGo(sb, c, SqlLexer.identifierRest) : c=='.' ? appendAndGo(sb, c, SqlLexer.dot) : wordToken(sb);
    
    // Hemos metido un punto, puede identificador.identificador o identificador.*
    private static final LexerState dot =
        (sb, c) -> Character.isLetter(c) ? appendAndGo(sb, c, identifierRest) : c=='*' ? appendAndGo(sb, c, SqlLexer.dotStar) : SqlToken.fromCode(0);

    // Hemos metido identificador.*
    private static final LexerState dotStar =
        (sb, c) -> isWordChar(c) || c=='.'? SqlToken.fromCode(0) : wordToken(sb);

    /**
     * Everything up to the next double quote, reserved words included, becomes a code 60 word;
     * there is no escape for a double quote.
     */
    private static final LexerState quotedIdentifier =
        (sb, c) -> switch (c) {
            case '\"' -> SqlLexer.quotedIdentifierEnd;
            case 0 -> SqlToken.fromCode(0);
            default -> appendAndGo(sb, c, SqlLexer.quotedIdentifier);
        };

    private static final LexerState quotedIdentifierEnd =
        (sb, c) -> wordToken(sb);

    // Números enteros y decimales (un entero que no cabe en un int es un decimal)
    private static final LexerState number =
        (sb, c) -> Character.isDigit(c) ? appendAndGo(sb, c, SqlLexer.number) :
            c=='.' ? appendAndGo(sb, c, SqlLexer.decimal) :
            new BigDecimal(sb.toString()).compareTo(BigDecimal.valueOf(Integer.MAX_VALUE)) > 0 ? SqlToken.create(64, new BigDecimal(sb.toString())) :
            SqlToken.create(63, Integer.valueOf(sb.toString()));

    /**
     * No exponent is read, so "1.5e3" lexes as 1.5 followed by the word E3. An integer above
     * Integer.MAX_VALUE also becomes a code 64 BigDecimal: "2147483648" does, while "2147483647"
     * stays a code 63 Integer. Signs are lexed as separate additive operators.
     */
    private static final LexerState decimal =
        (sb, c) -> Character.isDigit(c) ? appendAndGo(sb, c, SqlLexer.decimal) :
            SqlToken.create(64, new BigDecimal(sb.toString()));



    // //// //// //// //// //// //// //// //// ////
    // //// Inicialización de tabla de transición del autómata de tokens

    // Estado o token inicial según el primer carácter (los no reconocidos dan el código 0)

    private static final Object[] dispatch = new Object[256];
    static {
        dispatch[0] = SqlToken.fromCode(103); // fin de cadena
        // Every entry is assigned here, including Latin-1 letters such as 'ñ'. The special
        // characters below overwrite their entries, so those lines must stay after this loop.
        for (char c = 1; c < dispatch.length; c++) {
            dispatch[c] = Character.isLetter(c) ? identifier :
                        Character.isDigit(c) ? number :
                        Character.isWhitespace(c) ? start :
                            SqlToken.fromCode(0);
        }

        // '#' and '_' start names through identifierRest, so such names are never looked up as
        // keywords.
        dispatch['#'] = dispatch['_'] = identifierRest;
        dispatch['\"'] = quotedIdentifier;
        dispatch['\''] = quotedChars;
        dispatch[','] = comma;
        dispatch['?'] = questionMark;
        // A leading point starts a decimal, as in ".25".
        dispatch['.'] = decimal;
        dispatch['('] = openParen;
        dispatch[')'] = closeParen;
        dispatch['*'] = star;
        dispatch['/'] = slash;
        dispatch['<'] = dispatch['>'] = lessOrGreater;
        dispatch['='] = equalsSign;
        dispatch['+'] = dispatch['-'] = plusOrMinus;
    }
}
