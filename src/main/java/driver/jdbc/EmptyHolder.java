/*
 * Declares a package-private class with no fields or methods.
 */
package driver.jdbc;

class EmptyHolder {
}
