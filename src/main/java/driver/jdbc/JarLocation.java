/*
 * Finds, once at class load, the jar file holding this class and keeps its directory for
 * getJarDirectory; when the class is not loaded from a jar, or the lookup throws, the directory
 * stays empty.
 */
package driver.jdbc;

import java.io.File;
import java.net.URI;
import java.net.URL;

public final class JarLocation {
  private static String jarName;  // no incluye el camino ni la extension .jar
  private static String jarDirectory = "";  // camino del fichero jar
  private static long jarLastModified;

  static {
    try {
      Class cls = JarLocation.class;
      String classInJar = "jar:";
      String path = cls.getName().replace('.', '/');
      String classAsPath = "/" + path + ".class";
      URL myClass = cls.getResource(classAsPath);
      String fullMyClass = myClass.toString();
      String jarEntry = "!" + classAsPath;
      // Only a URL like jar:file:/opt/d.jar!/driver/jdbc/JarLocation.class is handled; cutting
      // both ends leaves file:/opt/d.jar.
      if (fullMyClass.startsWith(classInJar) && fullMyClass.endsWith(jarEntry)) {
        String classInJarUri = fullMyClass.substring(classInJar.length());
        String jarUri = classInJarUri.substring(0, classInJarUri.length() - jarEntry.length());
        File jarFile = new File(new URI(jarUri));
        String jarFileName = jarFile.getName();
        String parentDir = jarFile.getParent();
        // The trailing separator lets callers append a file name directly.
        if (!parentDir.endsWith(File.separator)) {
          parentDir += File.separator;
        }
        String jarExtension = ".jar";
        assert jarFileName.toLowerCase().endsWith(jarExtension);
        jarName = jarFileName.substring(0, jarFileName.length() - jarExtension.length());
        jarDirectory = parentDir;
        jarLastModified = jarFile.lastModified();
      }
    } catch (Exception e) {
      // Any failure, such as a URI that maps to no file, leaves getJarDirectory returning an empty
      // string.
      jarName = null;
      jarDirectory = "";
    }
  }


  private JarLocation () {
  }


  public static String getJarDirectory () {
    return jarDirectory;
  }
}
