/*
 * Gives out one shared handle, already locked, for use in try-with-resources.
 */
package driver.jdbc;

public final class LockManager {
  private final LockHandle lockHandle = new LockHandle();


  public LockHandle acquire () {
    lockHandle.lock.lock();
    return lockHandle;
  }
}
