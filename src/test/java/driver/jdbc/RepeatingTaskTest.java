/*
 * Checks that runNow makes a RepeatingTask created with both timing arguments at 600000 run its
 * body straight away, and only once, instead of waiting for its schedule.
 */
package driver.jdbc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.jupiter.api.Test;

class RepeatingTaskTest {

  @Test
  void runNowWakesTheWaitingTaskOnce() throws InterruptedException {
    AtomicInteger runs = new AtomicInteger();
    CountDownLatch first = new CountDownLatch(1);
    RepeatingTask task = RepeatingTask.create(600_000, 600_000, () -> {
      runs.incrementAndGet();
      first.countDown();
    });
    try {
      task.runNow();
      assertTrue(first.await(5, TimeUnit.SECONDS));
      // The pause leaves time for any extra run to be counted before the check, so a second run
      // would fail the test.
      Thread.sleep(200);
      assertEquals(1, runs.get());  // la siguiente, un periodo después
    } finally {
      task.cancel();
    }
  }
}
