/*
 * Runs driver.jdbc.Main as a user would, in a separate JVM, and checks its command list and the
 * addr command; run is shared with CsvCommandsTest.
 */
package driver.jdbc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.NetworkInterface;
import java.nio.charset.Charset;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import org.junit.jupiter.api.Test;

/** La lista de órdenes y addr tal como los ejecuta un usuario: en otro proceso. */
class MainTest {

  /** Ejecuta driver.jdbc.Main en otro proceso con el class path de las pruebas; espera el código 0. */
  static String run(List<String> args) throws Exception {
    // The child uses the java binary of the running JVM and the test class path, so it sees the
    // same classes.
    List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
        "-cp", System.getProperty("java.class.path"), "driver.jdbc.Main"));
    command.addAll(args);
    // Error output is merged into standard output, and all of it is read before waitFor so the
    // child cannot block on a full pipe.
    Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
    String output = new String(process.getInputStream().readAllBytes(), Charset.defaultCharset());
    assertEquals(0, process.waitFor());
    return output;
  }

  @Test
  void listsTheCommandsAndPrintsTheHardwareAddresses() throws Exception {
    String list = run(List.of());
    for (String name : List.of("csvq", "csvu", "csvd", "addr"))
      assertTrue(list.contains(" " + name + " : "), list);
    StringBuilder addresses = new StringBuilder();
    // The expected addr output is each interface's hardware address in Base64, one per line with
    // the platform separator; interfaces without one are skipped.
    for (NetworkInterface iface : Collections.list(NetworkInterface.getNetworkInterfaces()))
      if (iface.getHardwareAddress() != null)
        addresses.append(Base64.getEncoder().encodeToString(iface.getHardwareAddress())).append(System.lineSeparator());
    assertEquals(addresses.toString(), run(List.of("addr")));
  }
}
