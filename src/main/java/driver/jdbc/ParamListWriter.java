package driver.jdbc;

import java.io.IOException;

/**
 * Escribe el plan de una sentencia analizada: cada lista entre los tags 49 y 32, y cada token
 * como lo escribe SqlToken.
 */
public final class ParamListWriter {

  private ParamListWriter() {
  }

  public static void writeParams(DataWriter out, ObjectList params) throws IOException {
    out.writeTag(49);
    for (Object item : params) {
      if (item instanceof ObjectList list)
        writeParams(out, list);
      else
        ((SqlToken) item).writeTo(out);
    }
    out.writeTag(32);
  }
}
