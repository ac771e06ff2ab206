/*
 * Runs a Runnable repeatedly on a daemon thread started through VirtualThreads.startDaemon.
 * nextRunTime holds a base time, and each run is due one period after it. The loop sleeps on this
 * object's monitor until that moment. setNextRunTime and runNow move the base and wake the loop.
 * cancel clears the running flag and interrupts the thread.
 */
package driver.jdbc;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Tarea periódica ejecutada en un hilo demonio. Cada ejecución se programa un periodo después de
 * la anterior o del instante fijado con setNextRunTime.
 */
public class RepeatingTask {

  private final long periodMillis;
  private final Runnable task;
  private final Thread thread;
  private final AtomicBoolean running = new AtomicBoolean(true);
  /**
   * Base time: the end of the last run, or a value set by setNextRunTime. The next run is due at
   * base + periodMillis.
   */
  private final AtomicLong nextRunTime;


  private RepeatingTask(long delayMillis, long periodMillis, Runnable task) {
    long nowMillis = System.currentTimeMillis();
    if (delayMillis < 0)
      throw new IllegalArgumentException("'delay' < 0");
    // A negative sum means now + delay overflowed long.
    if (delayMillis + nowMillis < 0)
      throw new IllegalArgumentException("'delay' demasiado grande");
    if (task == null)
      throw new NullPointerException("'task' null");

    // With delay 500 and period 1000 at time T, the base is T-500, so the first run is due at
    // T+500.
    this.nextRunTime = new AtomicLong(nowMillis + delayMillis - periodMillis);
    this.periodMillis = periodMillis;
    this.task = task;
    this.thread = VirtualThreads.startDaemon(this::runLoop);
  }


  public static RepeatingTask create(long delayMillis, long periodMillis, Runnable task) {
    // The constructor is private, so the period is always positive and the loop's while condition
    // never ends it.
    if (periodMillis <= 0)
      throw new IllegalArgumentException("'period' <= 0");

    return new RepeatingTask(delayMillis, periodMillis, task);
  }

  public void cancel() {
    running.set(false);
    thread.interrupt();
  }

  public void runNow() {
    // The base becomes now - period, so the task is due immediately.
    setNextRunTime(System.currentTimeMillis() - periodMillis);
  }

  public synchronized void setNextRunTime(long millis) {
    nextRunTime.set(millis);
    // Wakes runLoop's wait, which holds the same monitor.
    notifyAll();
  }

  private long getNextRunTime() {
    return nextRunTime.get();
  }

  private void runLoop() {
    try {
      do {
        if (running.get()) {
          long nowMillis = System.currentTimeMillis();
          long runTime = getNextRunTime() + periodMillis;

          if (runTime > nowMillis) {
            synchronized (this) {
              // Rechecks under the lock: if setNextRunTime changed the base after runTime was
              // computed, the loop skips the wait and recomputes instead of sleeping past the new
              // time.
              if (runTime == getNextRunTime() + periodMillis)
                wait(runTime - nowMillis);
            }
            continue;
          }
        }

        // Checked again after waking, so a cancel that arrives during the wait prevents one more
        // run.
        if (!running.get())
          break;

        task.run();
        // The base becomes the finish time, so runs are spaced a period after each run ends.
        setNextRunTime(System.currentTimeMillis());
      }
      while (periodMillis != 0);
    }
    catch (InterruptedException e) {
      // Salir del hilo después de interrumpido
    }
  }

}
