/*
 * Unchecked driver error; the wrapping constructor copies the cause's message and stack trace
 * without setting it as the cause.
 */
package driver.jdbc;

/**
 * Excepción no comprobada del driver.
 */
public class DriverException extends RuntimeException {

    public DriverException() {
    }

    public DriverException(final String message) {
        super(message);
    }

	public DriverException(final Throwable cause) {
		super(messageOf(cause));
		setStackTrace(cause.getStackTrace());
	}

	private static String messageOf(final Throwable cause) {
		final String message = cause.getMessage();
		// A blank message falls back to the cause's toString, except for a DriverException, which
		// yields null.
		if (message != null && message.trim().length() != 0) {
			return message;
		}
		if (cause instanceof DriverException) {
			return null;
		}
		return cause.toString();
	}

}
