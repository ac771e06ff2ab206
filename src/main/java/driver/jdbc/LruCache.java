package driver.jdbc;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A least-recently-used (LRU) cache.
 *
 * <p>The cache is implemented using a {@link HashMap} and a doubly-linked list.</p>
 *
 */
public final class LruCache {
  private final Lock lock = new ReentrantLock();
  private final int capacity;
  private final Map map = new HashMap();
  private LruEntry head;
  private LruEntry tail;

  /**
   * Creates a cache with the given capacity (the maximum number of elements).
   */
  public LruCache(int capacity) {
    this.capacity = capacity;
  }

  /**
   * Returns true is the cache is full.
   */
  public boolean isFull() {
    lock.lock();
    try {
      return map.size() >= capacity;
    } finally {
      lock.unlock();
    }
  }

  /**
   * Moves the entry to the front of the linked list.
   */
  private LruEntry moveToFront(Object key) {
    LruEntry e = (LruEntry) map.get(key);
    if (e == null) {
      return null;
    }
    if (e.prev != null) {
      e.prev.next = e.next;
      if (e.next == null) {
        tail = e.prev;
      } else {
        e.next.prev = e.prev;
      }
      e.prev = null;
      e.next = head;
      head.prev = e;
      head = e;
    }
    return e;
  }

  private Object unlink(LruEntry e) {
    if (head == e) {
      head = e.next;
    }
    if (tail == e) {
      tail = e.prev;
    }
    if (e.prev != null) {
      e.prev.next = e.next;
    }
    if (e.next != null) {
      e.next.prev = e.prev;
    }
    e.prev = null;
    e.next = null;
    return e.value;
  }

  /**
   * Removes the eldest entry.
   */
  public Object removeEldest() {
    lock.lock();
    try {

      if (map.remove(tail.key) != tail) {
        throw new AssertionError();
      }

      return unlink(tail);

    } finally {
      lock.unlock();
    }
  }

  /**
   * Clears the cache.
   */
  public void clear() {
    lock.lock();
    try {

      LruEntry next;
      for (LruEntry e = head; e != null; e = next) {
        next = e.next;
        e.key = null;
        e.value = null;
        e.prev = e.next = null;
      }
      tail = null;
      head = null;

      map.clear();

    } finally {
      lock.unlock();
    }
  }

  /**
   * Returns the value of the mapping with the specified key, or null if the key is not found.
   *
   */
  public Object get(Object key) {
    lock.lock();
    try {

      LruEntry entry = moveToFront(key);
      return entry == null ? null : entry.value;

    } finally {
      lock.unlock();
    }
  }

  /**
   * Removes the entry with the specified key, and returns the associated value, or null if the key
   * is not found.
   *
   * @param key Entry key
   * @return value, or null if the key is not found.
   */
  public Object remove(Object key) {
    lock.lock();
    try {

      LruEntry e = (LruEntry) map.remove(key);
      return e == null ? null : unlink(e);

    } finally {
      lock.unlock();
    }
  }

  /**
   * Puts the specified key-value pair into the cache, replacing the existing value if there is
   * already a mapping with the given key.
   *
   */
  public void put(Object key, Object value) {
    lock.lock();
    try {
      if (value == null) {
        throw new IllegalArgumentException();
      }

      LruEntry e = moveToFront(key);
      if (e != null) {
        // There is already an entry in the list.
        e.value = value;
      } else {
        // There is not already an entry in the list. Create a new one.
        e = new LruEntry();
        e.key = key;
        e.value = value;
        e.prev = null;
        e.next = head;
        if (head == null) {
          head = e;
          tail = e;
        } else {
          head.prev = e;
          head = e;
        }

        if (map.put(key, e) != null) {
          throw new AssertionError();
        }

        while (map.size() > capacity) {
          removeEldest();
        }
      }

    } finally {
      lock.unlock();
    }
  }
}
