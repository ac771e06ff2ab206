/*
 * Declares one method that returns a StreamSession for a URL and user.
 */
package driver.jdbc;

public interface SessionFactory {
   StreamSession openSession(String url, String user);
}
