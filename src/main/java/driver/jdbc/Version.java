/*
 * Parses the leading run of digits and dots in a string into int parts. Parts are compared
 * numerically from the left, and when one list is a prefix of the other, the longer list sorts
 * higher. For example, "21.0.1+12" parses to 21, 0, 1.
 */
package driver.jdbc;

import java.util.Arrays;
import java.util.StringTokenizer;

public class Version implements Comparable {
  private final int[] parts;

  public Version(String text) {
    text = text.trim();
    // Cuts the text at the first character that is neither a digit nor '.'; a text with no leading
    // digits yields zero parts.
    for (int i = 0, length = text.length(); i < length; i++) {
      char ch = text.charAt(i);
      if (!Character.isDigit(ch) && ch != '.') {
        text = text.substring(0, i);
        break;
      }
    }

    // StringTokenizer skips empty tokens, so "1..2" yields parts 1 and 2.
    StringTokenizer tokenizer = new StringTokenizer(text, ".");
    parts = new int[tokenizer.countTokens()];
    for (int i = 0; i < parts.length; i++)
      parts[i] = Integer.parseInt(tokenizer.nextToken().trim());
  }

  @Override
  public String toString() {
    StringBuilder buffer = new StringBuilder();
    if (parts.length > 0)
      buffer.append(parts[0]);

    for (int i = 1; i < parts.length; i++) {
      buffer.append('.');
      buffer.append(parts[i]);
    }

    return buffer.toString();
  }

  @Override
  public int compareTo(Object obj) {
    // A String argument is parsed, and any other non-Version type fails the cast.
    Version other = obj instanceof Version ? (Version)obj : new Version((String)obj);
    int min = Math.min(parts.length, other.parts.length);

    for (int i = 0, cmp; i < min; i++)
      if ((cmp = Integer.compare(parts[i], other.parts[i])) != 0)
        return cmp;

    // With equal common parts, "9" compares below "9.0", so the two are not equal.
    return parts.length - other.parts.length;
  }

  public static int compareVersions(String version1, String version2) {
    return new Version(version1).compareTo(new Version(version2));
  }

  @Override
  public boolean equals(Object obj) {
    // Equal comparison means identical parts arrays, which keeps equals consistent with hashCode.
    return obj instanceof Version && compareTo(obj) == 0;
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(parts);
  }
}
