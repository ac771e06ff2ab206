/*
 * Declares an empty package-private class with no fields or methods.
 */
package driver.jdbc;

class Stub {
}
