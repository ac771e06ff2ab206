/*
 * Checks Platform's two macOS flags by starting a fresh JVM per version with os.name and
 * os.version overridden; main in that JVM prints both flags.
 */
package driver.jdbc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import org.junit.jupiter.api.Test;

class PlatformTest {

  /** Lo que Platform deduce de la versión de macOS, en otro proceso que se presenta como macOS. */
  public static void main(String[] args) {
    System.out.print(Platform.isMacOsBefore1010 + " " + Platform.isMacOsBefore1016);
  }

  private static String onMacOs(String version) throws Exception {
    Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
        "-Dos.name=Mac OS X", "-Dos.version=" + version, "-cp", System.getProperty("java.class.path"),
        PlatformTest.class.getName()).redirectErrorStream(true).start();
    String output = new String(process.getInputStream().readAllBytes());
    assertEquals(0, process.waitFor());
    return output;
  }

  @Test
  void macOsFlagsAreTrueBeforeTheirVersion() throws Exception {
    // 10.9 is before both 10.10 and 10.16, 10.15.7 only before 10.16, and 14.2 before neither.
    assertEquals("true true", onMacOs("10.9"));
    assertEquals("false true", onMacOs("10.15.7"));
    assertEquals("false false", onMacOs("14.2"));
  }
}
