/*
 * Declares an empty package-private class with no members.
 */
package driver.jdbc;

class EmptyMarker {
}
