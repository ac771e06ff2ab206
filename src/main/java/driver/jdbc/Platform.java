package driver.jdbc;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.PrintStream;
import java.nio.charset.Charset;
import java.sql.SQLException;
import java.util.StringTokenizer;

/**
 * Datos de la plataforma en ejecución y utilidades para el tratamiento de excepciones.
 */
public final class Platform {



  public static final Charset windows1252 = Charset.forName("windows-1252");
  /**
   * Set at most once by recordCallerClass. It is printed in the header of printErrorTo.
   */
  private static String callerClassName;
  private static String label;

  public static final boolean isWindows;
  public static final boolean isLinux;
  public static final boolean isMacOs;
  public static final boolean isJava9OrLater;
  public static final boolean isJava21OrLater;
  public static final boolean isJava25OrLater;
  public static final boolean isWaylandSession;
  public static final boolean isMacOsBefore1010;
  public static final boolean isMacOsBefore1016;

  static {
    String osName = System.getProperty("os.name").toLowerCase();
    String osVersion = System.getProperty("os.version");
    String javaVersion = System.getProperty("java.version");

    isWindows = osName.startsWith("windows");
    isLinux = osName.startsWith("linux");
    isMacOs = osName.startsWith("mac os x");
    // The Java version uses the numeric Version comparison. The macOS checks below use the local
    // textual one.
    isJava9OrLater = Version.compareVersions(javaVersion, "9") >= 0;
    isJava21OrLater = Version.compareVersions(javaVersion, "21") >= 0;
    isJava25OrLater = Version.compareVersions(javaVersion, "25") >= 0;
    isWaylandSession = isLinux && "wayland".equals(System.getenv("XDG_SESSION_TYPE"));
    // With osVersion "10.9.5", the token "9" is shorter than "10", so "10.10" is greater and
    // isMacOsBefore1010 is true.
    isMacOsBefore1010 = isMacOs && compareVersions("10.10", osVersion) > 0;
    isMacOsBefore1016 = isMacOs && compareVersions("10.16", osVersion) > 0;

    // Desactivar Direct3D en las ventanas Swing
    System.setProperty("sun.java2d.d3d", "false");

    // Suavizar la letra de las ventanas Swing en sesiones de Wayland con Java 21 o posterior
    if (isJava21OrLater && isWaylandSession) {
      System.setProperty("awt.useSystemAAFontSettings", "lcd");
      System.setProperty("swing.aatext", "true");
    }
  }

  /**
   * Compara dos versiones separadas por puntos, parte a parte: primero por longitud y después
   * alfabéticamente.
   */
  private static int compareVersions(String version1, String version2) {
    String[] tokens1 = splitVersion(version1);
    String[] tokens2 = splitVersion(version2);
    int min = Math.min(tokens1.length, tokens2.length);

    // Comparing by length first makes digit-only tokens without leading zeros compare numerically.
    // Other tokens compare as text.
    for (int i = 0, cmp; i < min; i++)
      if ((cmp = tokens1[i].length() - tokens2[i].length()) != 0
          || (cmp = tokens1[i].compareTo(tokens2[i])) != 0)
        return cmp;

    return tokens1.length - tokens2.length;
  }

  private static String[] splitVersion(String version) {
    StringTokenizer st = new StringTokenizer(version, ".");
    String[] tokens = new String[st.countTokens()];
    int i = 0;
    while (st.hasMoreTokens())
      tokens[i++] = st.nextToken();
    assert tokens.length == i;

    return tokens;
  }



  /**
   * Registra el nombre de la clase que invoca a este método.
   */
  public static void recordCallerClass() {
    // Index 2 skips this method and recordCallerClass(int), which leaves the method that called
    // this one.
    recordCallerClass(2);
  }

  /**
   * Registra, solo la primera vez, el nombre de la clase situada en la posición indicada de la
   * pila de llamadas.
   */
  public static void recordCallerClass(int stackIndex) {
    // The first recorded class wins, and later calls do nothing.
    if (callerClassName == null)
      callerClassName = new Exception().getStackTrace()[stackIndex].getClassName();
  }

  public static void printError(Throwable e) {
    printErrorTo(System.err, e);
  }


  public static void printErrorTo(PrintStream printStream, Throwable e) {
    // Si es un Error (salvo AssertionError), se termina la aplicación
    try {
      String message = messageOf(e);

      printStream.println(message + "\n");
      // messageOf cuts a message at this marker, so this output can be used as an exception
      // message without carrying the details below.
      printStream.println("#StackTrace#"); // Por compatibilidad con messageOf
      if (callerClassName != null) printStream.print(callerClassName + "  ");
      if (label != null) printStream.print(label + "  ");
      printStream.print(System.getProperty("os.name") + " ");
      printStream.print(System.getProperty("os.version") + "  ");
      printStream.print(System.getProperty("java.vendor") + " ");
      printStream.println(System.getProperty("java.version") + "\n");

      e.printStackTrace(printStream);
      printStream.println();
      printStream.flush();
    }
    finally {
      // This runs in finally, so the process exits even if printing fails. AssertionError is
      // excluded so that failed assertions are only reported.
      if (e instanceof Error && !(e instanceof AssertionError))
        System.exit(1);
    }
  }

  public static void exit() {
    exit(0);
  }

  public static void exit(int exitCode) {
    System.err.flush();
    System.out.flush();
    System.exit(exitCode);
  }


  public static RuntimeException toRuntimeException(Throwable e) {
    // Errors are rethrown and never wrapped.
    if (e instanceof Error) throw (Error)e;
    if (e instanceof RuntimeException) return (RuntimeException)e;

    // The InterruptedException is swallowed into another type, so the interrupt flag is restored.
    if (e instanceof InterruptedException) Thread.currentThread().interrupt();
    RuntimeException ex = new RuntimeException(messageOf(e));
    // The new exception gets the original stack trace but no cause. toSQLException does keep the
    // cause.
    ex.setStackTrace(e.getStackTrace()); return ex;
  }

  public static IOException toIOException(Throwable e) {
    if (e instanceof Error) throw (Error)e;
    if (e instanceof IOException) return (IOException)e;

    if (e instanceof InterruptedException) return toInterruptedIOException((InterruptedException)e);
    IOException ex = new IOException(messageOf(e));
    ex.setStackTrace(e.getStackTrace()); return ex;
  }

  public static InterruptedIOException toInterruptedIOException(InterruptedException e) {
    Thread.currentThread().interrupt();
    InterruptedIOException ex = new InterruptedIOException(messageOf(e));
    ex.setStackTrace(e.getStackTrace()); return ex;
  }

  public static SQLException toSQLException(Throwable e) {
    if (e instanceof Error) throw (Error)e;
    if (e instanceof SQLException) return (SQLException)e;

    if (e instanceof InterruptedException) Thread.currentThread().interrupt();
    SQLException ex = new SQLException(e);
    ex.setStackTrace(e.getStackTrace()); return ex;
  }

  /**
   * Devuelve el mensaje de la excepción sin la parte que empieza en "#StackTrace#" ni los saltos
   * de línea que la preceden. Si no hay mensaje, devuelve e.toString().
   */
  public static String messageOf(Throwable e) {
    String message = e.getMessage();
    if (message == null || message.length() == 0)
      return e.toString();

    int end;
    if ((end = message.indexOf("#StackTrace#")) >= 0) {
      // Newlines before the marker are dropped too. For example, "Fallo\n\n#StackTrace#..." gives
      // "Fallo".
      while (end > 0 && message.charAt(end - 1) == '\n')
        end--;
      message = message.substring(0, end);
    }

    return message;
  }
}
