package driver.jdbc;

/**
 * Interfaz funcional que representa un estado del autómata léxico.
 * 
 * <p>Cada estado del lexer es un objeto que implementa esta interfaz
 * y define cómo procesar el siguiente carácter. El método next() devuelve:
 * <ul>
 *   <li>Un nuevo LexerState si el token aún no está completo</li>
 *   <li>Un SqlToken si el token está completo y debe emitirse</li>
 * </ul>
 * 
 * <p>Esta arquitectura permite implementar expresiones lambda para cada
 * estado, facilitando la implementación del autómata de estados finitos
 * que reconoce la estructura léxica del SQL.
 */
@FunctionalInterface
interface LexerState {
    /**
     * Procesa el siguiente carácter y determina el siguiente estado.
     * 
     * @param sb buffer donde acumular los caracteres del token actual
     * @param c carácter siendo procesado (0 indica EOF)
     * @return el siguiente LexerState, o un SqlToken si el token está completo
     */
    Object next(StringBuilder sb, char c);
}
