/*
 * Wraps a reentrant lock; close unlocks, so it must follow a lock by the same thread.
 */
package driver.jdbc;

import java.util.concurrent.locks.ReentrantLock;

public final class LockHandle implements AutoCloseable {
  final ReentrantLock lock;

  LockHandle () {
    lock = new ReentrantLock();
  }


  @Override
  public void close () {
    lock.unlock();
  }
}
