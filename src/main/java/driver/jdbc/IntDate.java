/*
 * Holds a calendar date as a single yyyymmdd int while still acting as a java.sql.Date. The
 * superclass is built with 0 millis. getTime turns the int into midnight of that day in the
 * default time zone and caches the result through super.setTime, because the public setTime always
 * throws. Constructors reach the int from a calendar, epoch millis, a java.util.Date, a
 * "dd-MM-yyyy" or "yyyy-MM-dd" string, or directly. Equality, hashing and comparison between two
 * IntDates use only the int.
 */
package driver.jdbc;

import java.sql.Date;
import java.util.Calendar;
import java.util.GregorianCalendar;

public final class IntDate extends Date {

  /**
   * yyyymmdd digits: year 1234, month 5, day 6 is stored as 12340506.
   */
  private final int value;


  private static final String[] MONTH_NAMES = {"Enero", "Febrero", "Marzo", "Abril", "Mayo", "Junio",
      "Julio", "Agosto", "Septiembre", "Octubre", "Noviembre", "Diciembre"};


  /**
   * 99991231 is the largest value validate accepts.
   */
  public static final IntDate MAX_DATE = new IntDate(99991231);
  public static final Marker FACTORY = () -> new IntDate();

  /**
   * A new GregorianCalendar holds the current instant in the default zone, so this gives today's
   * date.
   */
  public IntDate() {
    this(new GregorianCalendar());
  }

  public IntDate(long millis) {
    this(millis, new GregorianCalendar());
  }

  private IntDate(long millis, GregorianCalendar calendar) {
    // The superclass millis stay 0, which getTime reads as "not computed yet".
    super(0);
    calendar.setTimeInMillis(millis);
    value = fromCalendar(calendar);
  }

  public IntDate(int intval) {
    // Only the 0..99991231 range check of validate applies here; month and day digits are not
    // checked.
    super(0);
    validate(intval);
    value = intval;
  }

  public IntDate(java.util.Date date) {
    this(date.getTime());
  }

  public IntDate(GregorianCalendar calendar) {
    super(0);
    value = fromCalendar(calendar);
  }

  /**
   * Recibe un string en formato "dd-MM-yyyy" o "yyyy-MM-dd" y lo convierte a un int con formato
   * AAAAMMDD.
   */
  public IntDate(String date) {
    this(parseDate(date));
  }

  /**
   * Devuelve el entero correspondiente al GregorianCalendar, con AAAAMMDD.
   */
  public static int fromCalendar(GregorianCalendar calendar) {
    // Calendar.MONTH is zero-based, hence +1: year 1234, MONTH 4, DATE 6 gives 12340000 + 500 + 6
    // = 12340506.
    int value = calendar.get(Calendar.YEAR) * 10000 + (calendar.get(Calendar.MONTH) + 1) * 100 + calendar.get(Calendar.DATE);
    validate(value); return value;
  }

  /**
   * Para un entero con AAAAMMDD, devuelve el milisegundo Epoch correspondiente al día de la fecha.
   */
  public static long toMillis(GregorianCalendar calendar, int value) {
    validate(value);
    // For 12340506: yyyy = 1234, mm = 123405 % 100 = 5, dd = 6.
    int yyyy = value / 10000;
    int mm = (value / 100) % 100;
    int dd = value % 100;

    // clear() resets the hour, minute, second and millisecond fields, so the result is midnight of
    // that day in the calendar's zone.
    calendar.clear();
    calendar.set(yyyy, mm - 1, dd);
    return calendar.getTimeInMillis();
  }

  /**
   * Valida AAAAMMDD.
   */
  private static void validate(int value) {
    if (value < 0 || value > 99991231)
      throw new IllegalArgumentException("Fecha errónea: " + value);
  }

  /**
   * Devuelve el milisegundo Epoch correspondiente al día de la fecha.
   */
  public long getTime() {
    long time;
    // A cached 0 means the millis have not been computed, so they are computed here and stored
    // through super.setTime.
    if ((time = super.getTime()) == 0)
      super.setTime(time = toMillis(new GregorianCalendar(), value));

    return time;
  }

  /**
   * Valida un string con "dd-MM-yyyy" o "yyyy-MM-dd" y devuelve un entero AAAAMMDD.
   */
  private static int parseDate(String date) {
    int yyyy;
    int mm;
    int dd;

    try {
      // Both accepted layouts are exactly 10 characters long.
      if (date.length() != 10)
        throw new IllegalArgumentException("Fecha errónea: " + date);
      // Non-digits at positions 2 and 5 mean day-first, as in "06-05-1234". Otherwise positions 4
      // and 7 must both be non-digits for the year-first layout.
      if (!Character.isDigit(date.charAt(2)) && !Character.isDigit(date.charAt(5))) {
        yyyy = Integer.parseInt(date.substring(6, 10));
        mm = Integer.parseInt(date.substring(3, 5));
        dd = Integer.parseInt(date.substring(0, 2));
      }
      else if (Character.isDigit(date.charAt(4)) || Character.isDigit(date.charAt(7)))
        throw new IllegalArgumentException("Fecha errónea: " + date);
      else {
        yyyy = Integer.parseInt(date.substring(0, 4));
        mm = Integer.parseInt(date.substring(5, 7));
        dd = Integer.parseInt(date.substring(8, 10));
      }
    }
    catch (NumberFormatException e) {
      // parseInt failures on non-numeric fields are reported as the same IllegalArgumentException
      // as layout errors.
      throw new IllegalArgumentException("Fecha errónea: " + date);
    }
    // Short-circuit order matters here: YearMonth.of runs only after the month is known to be
    // 1..12. The day limit follows month length, including leap years.
    if (mm < 1 || mm > 12 || dd < 1 || dd > java.time.YearMonth.of(yyyy, mm).lengthOfMonth())
      throw new IllegalArgumentException("Fecha errónea: " + date);

    return yyyy * 10000 + mm * 100 + dd;
  }

  public void setTime(long date) {
    throw new UnsupportedOperationException();
  }

  public int getValue() {
    return value;
  }

  public String toString() {
    return formatDate();
  }

  /**
   * Devuelve la fecha en formato dd-MM-yyyy
   */
  public String formatDate() {
    // Digits are read from the low eight positions, with day, month and year taken in that order:
    // 12340506 gives "06-05-1234".
    int value = getValue() + 100000000;

    char[] array = new char[10];
    array[0] = Character.forDigit(((value / 10) % 10), 10);
    array[1] = Character.forDigit((value % 10), 10);
    array[2] = '-';
    array[3] = Character.forDigit(((value / 1000) % 10), 10);
    array[4] = Character.forDigit(((value / 100) % 10), 10);
    array[5] = '-';
    array[6] = Character.forDigit(((value / 10000000) % 10), 10);
    array[7] = Character.forDigit(((value / 1000000) % 10), 10);
    array[8] = Character.forDigit(((value / 100000) % 10), 10);
    array[9] = Character.forDigit(((value / 10000) % 10), 10);

    return new String(array);
  }

  public static IntDate valueOf(Object obj) {
    // Devuelve el mismo objeto si es null o IntDate; para el resto se crea uno nuevo
    if (obj == null || obj instanceof IntDate)
      return (IntDate)obj;

    if (obj instanceof java.util.Date)
      return new IntDate((java.util.Date)obj);

    if (obj instanceof Integer)
      return new IntDate((Integer)obj);

    // Any other non-null type is cast to String, and the cast fails with ClassCastException if it
    // is not one.
    return new IntDate((String)obj);
  }

  public int hashCode() {
    return value;
  }

  public boolean equals(Object obj) {
    // The cached millis play no part, so equal values also share the hashCode above.
    return obj instanceof IntDate && value == ((IntDate)obj).value;
  }

  public int compareTo(java.util.Date date) {
    // yyyymmdd sorts numerically in date order. Other Date types fall back to the millisecond
    // comparison of the superclass.
    return date instanceof IntDate ? Integer.compare(value, ((IntDate)date).value) : super.compareTo(date);
  }

}
