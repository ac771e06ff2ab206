package driver.jdbc;

/**
 * Excepción lanzada cuando se detecta un error de sintaxis en la consulta SQL analizada.
 */
public final class SqlSyntaxException extends RuntimeException {
    /**
     * Construye una nueva excepción de error sintáctico.
     * 
     * @param msg descripción del error sintáctico encontrado
     */
    public SqlSyntaxException(String msg) {
        super("Error sint\u00e1ctico: " + msg);
    }
}
