package driver.jdbc;

import java.nio.charset.Charset;

/**
 * Conversor de caracteres no ASCII (8bits) de una codificacion a otra.
 */


public final class Cp850 {
  /**
   * Decodes the bytes the table below does not map.
   */
  private static final Charset cp850 = Charset.forName("IBM850");

  /**
   * Devuelve el caracter de CP850 pasado como Unicode.
   */
  public static int toUnicode (int c) {
    // Values below 128 pass through unchanged, including -1, so the end-of-stream marker from
    // InputStream.read survives conversion.
    if (c < 128)
      return c;  // caracteres esTandares

    // Accented letters and signs map to their Unicode code points. Box-drawing characters fold to
    // ASCII '|', '+' and '-', so tables drawn in CP850 stay readable as plain text.
    switch (c) {
      case 128: return 199;  // Ç
      case 129: return 252;  // ü
      case 130: return 233;  // é
      case 132: return 228;  // ä
      case 133: return 224;  // à
      case 135: return 231;  // ç
      case 137: return 235;  // ë
      case 138: return 232;  // è
      case 139: return 239;  // ï
      case 141: return 236;  // ì
      case 142: return 196;  // Ä
      case 144: return 201;  // É
      case 148: return 246;  // ö
      case 149: return 242;  // ò
      case 151: return 249;  // ù
      case 153: return 214;  // Ö
      case 154: return 220;  // Ü
      case 160: return 225;  // á
      case 161: return 237;  // í
      case 162: return 243;  // ó
      case 163: return 250;  // ú
      case 164: return 241;  // ñ
      case 165: return 209;  // Ñ
      case 166: return 170;  // ª
      case 167: return 186;  // º
      case 168: return 191;  // ¿
      case 169: return 174;  // ®
      case 171: return 189;  // ½
      case 172: return 188;  // ¼
      case 173: return 161;  // ¡
      case 179:   // │
      case 180:   // ┤
      case 185:   // ╣
      case 186:   // ║
      case 195:   // ├
      case 204: return 124;  // ¦  // ╠

      case 181: return 193;  // Á
      case 183: return 192;  // À
      case 184: return 169;  // ©

      case 187:   // ╗
      case 188:   // ╝
      case 191:   // ┐
      case 192:   // └
      case 197:   // ┼
      case 200:   // ╚
      case 201:   // ╔
      case 206:   // ╬
      case 217:   // ┘
      case 218: return '+';  // ┌   // esquinas y crucetas del doble

      case 193:   // ┴
      case 194:   // ┬
      case 196:   // ─
      case 202:   // ╩
      case 203:   // ╦
      case 205: return '-';  // ═   // barras del doble

      case 211: return 203;  // Ë
      case 212: return 200;  // È
      case 214: return 205;  // Í
      case 216: return 207;  // Ï
      case 222: return 204;  // Ì

      case 224: return 211;  // Ó
      case 227: return 210;  // Ò

      case 233: return 218;  // Ú
      case 235: return 217;  // Ù

      case 239: return 180;  // ´
      case 243: return 190;  // ¾

      case 248: return 176;  // °
      case 249: return 168;  // ¨

      case 250: return 183;  // ·
      case 251: return 185;  // ¹
      case 252: return 179;  // ³
      case 253: return 178;  // ²
      // 255 becomes a plain space.
      case 255: return  32;
    }
    // Only meaningful for 128..255, because the cast to byte keeps just the low eight bits.
    return new String(new byte[] {(byte) c}, cp850).charAt(0);  // el resto, como en CP850
  }
}
