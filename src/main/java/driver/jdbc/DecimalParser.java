package driver.jdbc;

import java.math.BigDecimal;

public final class DecimalParser {
  /**
   * Parsea un BigDecimal quitando el separador de miles y convirtiendo a '.' el separador decimal
   * (coma si decimalComma es cierto, punto si no).
   */
  public static BigDecimal parseDecimal (String text, boolean decimalComma) {
    if (text == null)
      return null;
    char enteros = decimalComma ? '.' : ',';
    char decimales = decimalComma ? ',' : '.';
    int len = text.length();
    StringBuilder sb = new StringBuilder(len);
    for (int i = 0; i < len; ++i) {
      char c = text.charAt(i);
      if (c != enteros)
        sb.append(c == decimales ? '.' : c);
    }
    return new BigDecimal(sb.toString());
  }

}
