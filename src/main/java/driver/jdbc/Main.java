/*
 * Entry point that picks a subcommand from the first argument and hands it the remaining
 * arguments: CSV export, CSV import, CSV deletion, or listing hardware addresses. With no
 * arguments it prints the usage list and exits. An unknown subcommand raises
 * IllegalArgumentException carrying that name.
 */
package driver.jdbc;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Base64;
import java.util.Enumeration;

/**
 * Métodos de entrada al programa.
 *
 */
public final class Main {

  public static void main(String[] args)
      throws SocketException {
    Platform.recordCallerClass();
    if (args.length == 0) {
      System.out.println("PARAMETROS:");
      System.out.println(" csvq : Consultar hacia archivo csv");
      System.out.println(" csvu : Actualizar tabla desde csv");
      System.out.println(" csvd : Borrar en tabla desde csv");
      System.out.println(" addr : Obtener direcciones del sistema");
      System.exit(0);
    }
    switch (args[0]) {
      case "csvq": {
        CsvExporter.exportToCsv(dropFirst(args));
        break;
      }
      case "csvu": {
        CsvImporter.importCsv(dropFirst(args));
        break;
      }
      case "csvd": {
        CsvDeleter.main(dropFirst(args));
        break;
      }
      case "addr": {
        printAddresses(dropFirst(args));
        break;
      }
      default: {
        throw new IllegalArgumentException(args[0]);
      }
    }
  }

  /**
   * Copies all but the first argument, e.g. ["csvq","a","b"] becomes ["a","b"]; main only calls it
   * after checking that args is non-empty, so the array size never goes negative.
   */
  private static String[] dropFirst(String[] args) {
    String[] copy = new String[args.length - 1];
    for (int i = 0; i < copy.length; i++)
      copy[i] = args[i + 1];
    return copy;
  }

  private static void printAddresses(String[] args)
      throws SocketException {
    if (args.length > 0) {
      System.out.println("'addr' no admite parámetros.");
      System.exit(0);
    }
    Base64.Encoder encoder = Base64.getEncoder();
    Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
    while (interfaces.hasMoreElements()) {
      NetworkInterface iface = interfaces.nextElement();
      // Interfaces with no hardware address, such as loopback, return null and are skipped; each
      // remaining address is printed as Base64.
      byte[] addr = iface.getHardwareAddress();
      if (addr != null)
        System.out.println(encoder.encodeToString(addr));
    }
  }

}
