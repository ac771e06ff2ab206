/*
 * Decides at class load, from Platform.isJava25OrLater, whether virtual threads are used, then
 * obtains a virtual ThreadFactory and the per-task virtual executor method by reflection; both
 * stay null when unsupported. Also starts daemon platform threads.
 */
package driver.jdbc;

import java.lang.reflect.Method;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Utilidades para hilos.
 */
public final class VirtualThreads {

  private static final boolean virtualThreadsSupported;
  private static final ThreadFactory virtualThreadFactory;
  private static final Method newVirtualExecutorMethod;

  static {
    // Both lookups below read this flag, so it must be assigned first.
    virtualThreadsSupported = Platform.isJava25OrLater;
    virtualThreadFactory = createVirtualThreadFactory();
    newVirtualExecutorMethod = findVirtualExecutorMethod();
  }

  private static ThreadFactory createVirtualThreadFactory() {
    if (!virtualThreadsSupported)
      return null;

    try {
      Object builder = Thread.class.getMethod("ofVirtual").invoke(null);
      Method method = Class.forName("java.lang.Thread$Builder").getMethod("factory");
      return (ThreadFactory)method.invoke(builder);
    }
    catch (Exception e) {
      // A failed factory lookup yields null instead of failing class loading.
      e.printStackTrace();
      return null;
    }
  }

  private static Method findVirtualExecutorMethod() {
    if (!virtualThreadsSupported)
      return null;

    try {
      return Executors.class.getMethod("newVirtualThreadPerTaskExecutor");
    }
    catch (Exception e) {
      throw Platform.toRuntimeException(e);
    }
  }


  public static Thread startDaemon(Runnable task) {
    Thread thread = new Thread(task);
    // setDaemon must precede start, or it throws; daemon threads do not keep the JVM alive.
    thread.setDaemon(true);
    thread.start();

    return thread;
  }

}
