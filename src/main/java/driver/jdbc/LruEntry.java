package driver.jdbc;

/**
 * An entry in an {@link LruCache}.
 *
 * <p>Each entry is a member of a doubly-linked list. There is a global 'head' and 'tail' variable
 * for the cache.</p>
 *
 */
final class LruEntry {
  /** Predecessor in linked list. */
  LruEntry prev;
  /** Successor in linked list. */
  LruEntry next;
  /** Key. */
  Object key;
  /** Value. */
  Object value;
}
