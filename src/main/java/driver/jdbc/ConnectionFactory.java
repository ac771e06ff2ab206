/*
 * Opens a database connection by building a RemoteConnection from the given URL and credentials on
 * each call.
 */
package driver.jdbc;

import java.sql.Connection;
import java.sql.SQLException;

public final class ConnectionFactory {
    private final static LockManager defaultState = new LockManager();
    
    public static Connection connect(String dbUrl, String username, String password) throws SQLException {
        return new RemoteConnection(dbUrl, username, password);
    }
}
