package driver.jdbc;

public final class DatabaseNames {

	public static String parseUrl(final String url) {
		if (!url.startsWith("jdbc:bd4://")) {
			throw new RuntimeException("URL incorrecta: " + url);
		}
		final int after = url.lastIndexOf('/');
		final int start = url.lastIndexOf('/', after-1) + 1;
		String subpath = url.substring(start, after);
		if (subpath.length() > 0) {
			if (subpath.indexOf(':') != -1) {
				subpath = "";
			} else {
				for (int i = 0; i < subpath.length(); ++i) {
					if (!Character.isDigit(subpath.charAt(i))) {
						throw new RuntimeException("URL incorrecta: " + url);
					}
				}
				// The round trip rejects leading zeros such as "05000", and digit runs too large
				// for an int make parseInt throw.
				if (!subpath.equals(Integer.toString(Integer.parseInt(subpath)))) {
					throw new RuntimeException("URL incorrecta: " + url);
				}
				subpath += '/';
			}
		}
		return subpath + url.substring(after + 1);
	}

	public static String databasePrefix(final String base) {
		validateName(base);
		// The slash is kept, giving "5000/" for "5000/db", or "" when there is no slash because
		// indexOf returns -1.
		return base.substring(0, base.indexOf('/') + 1);
	}

	public static void validateName(final String base) {
		final int slash = base.indexOf('/');
		if (slash != -1) {
			if (base.indexOf('/', slash+1) != -1) {
				throw invalidName(base);
			}
			for (int i = 0; i < slash; ++i) {
				if (!Character.isDigit(base.charAt(i))) {
					throw invalidName(base);
				}
			}
			final String port = base.substring(0, slash);
			if (!port.equals(Integer.toString(Integer.parseInt(port)))) {
				throw invalidName(base);
			}
		}
		// Starts just after the slash, or at 0 when there is none, so only the name part must be
		// letters, digits or underscores.
		for (int i = slash+1; i < base.length(); ++i) {
			final char c = base.charAt(i);
			if (!Character.isLetterOrDigit(c) && c != '_') {
				throw invalidName(base);
			}
		}
	}

	private static RuntimeException invalidName(final String base) {
		return new RuntimeException('\'' + base + "' no es un nombre v\u00e1lido de base de datos.");
	}

}
