/*
 * Driver exception for a wrong column type, optionally naming the offending type in its message.
 */
package driver.jdbc;

public final class InvalidColumnTypeException extends DriverException {

    public InvalidColumnTypeException() {
        super("Tipo de columna err\u00f3neo.");
    }

    public InvalidColumnTypeException(final String type) {
        super("Tipo de columna err\u00f3neo: " + type);
    }

}
