package driver.jdbc;

import bd4.StandInServer;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.sql.Connection;
import java.sql.SQLException;

/** El servidor sustituto de BD4 de las pruebas: uno por JVM, en el loopback y en un puerto libre. */
final class TestServer {
  static final StandInServer server;

  static {
    try {
      // Port 0 lets the system pick a free port. A static initializer cannot throw IOException, so
      // it is wrapped.
      server = new StandInServer(0, "admin", "secreto");
    } catch (IOException ex) {
      throw new UncheckedIOException(ex);
    }
  }

  private TestServer() {
  }

  /** host:puerto/BASE, como lo reciben las órdenes csv. */
  static String address(String database) {
    // getPort gives the port actually bound, not the 0 that was asked for.
    return "127.0.0.1:" + server.getPort() + "/" + database;
  }

  static Connection connect(String database) throws SQLException {
    return ConnectionFactory.connect("jdbc:bd4://" + address(database), "admin", "secreto");
  }
}
