/*
 * IntDate holds a date as the int yyyyMMdd and IntTime a time as HHmmssSSS, so 23:59:59 is
 * 235959000 and 09:30 is 93000000. Dates parse from dd-MM-yyyy or yyyy-MM-dd and print as
 * dd-MM-yyyy; times print with seconds, and both give the same milliseconds as java.sql.Date and
 * Time.
 */
package driver.jdbc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class IntDateTimeTest {

  @Test
  void datesInBothForms() {
    assertEquals(20240229, new IntDate("29-02-2024").getValue());
    assertEquals(20240229, new IntDate("2024-02-29").getValue());
    assertEquals("29-02-2024", new IntDate(20240229).toString());
    assertEquals(java.sql.Date.valueOf("2024-02-29").getTime(), new IntDate(20240229).getTime());
    assertEquals(20240229, IntDate.valueOf(java.sql.Date.valueOf("2024-02-29")).getValue());
  }

  @Test
  void wrongDates() {
    assertThrows(IllegalArgumentException.class, () -> new IntDate("29-02-24"));
    assertThrows(IllegalArgumentException.class, () -> new IntDate("2x-02-2024"));
    assertThrows(IllegalArgumentException.class, () -> new IntDate("20240229xx"));
    // 100000000 has nine digits, one more than yyyyMMdd allows.
    assertThrows(IllegalArgumentException.class, () -> new IntDate(100000000));
  }

  @Test
  void timesWithAndWithoutSeconds() {
    assertEquals(93000000, new IntTime("09:30").getValue());
    assertEquals(235959000, new IntTime("23:59:59").getValue());
    assertEquals("09:30:05", new IntTime(93005000).toString());
    assertEquals(java.sql.Time.valueOf("09:30:05").getTime(), new IntTime(93005000).getTime());
  }

  @Test
  void wrongTimes() {
    assertThrows(IllegalArgumentException.class, () -> new IntTime("24:00"));
    assertThrows(IllegalArgumentException.class, () -> new IntTime("0930"));
    assertThrows(IllegalArgumentException.class, () -> new IntTime("09:30:5x"));
    // Hour 24 is out of range in both string and int form.
    assertThrows(IllegalArgumentException.class, () -> new IntTime(240000000));
  }
}
