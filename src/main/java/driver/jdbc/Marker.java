/*
 * Declares a single accessor for an object value held by implementers.
 */
package driver.jdbc;

public interface Marker {
    Object getValue();
}
