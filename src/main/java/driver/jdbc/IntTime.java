package driver.jdbc;

import java.sql.Time;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Hora guardada como un entero con formato HHmmssSSS.
 */
public final class IntTime extends Time {

  private final int value;


  public static final Marker FACTORY = () -> new IntTime();

  public IntTime() {
    this(new GregorianCalendar());
  }

  public IntTime(long millis) {
    this(millis, new GregorianCalendar());
  }

  /**
   * The millisecond instant is read in the default time zone, and its date part is dropped.
   */
  private IntTime(long millis, GregorianCalendar calendar) {
    super(0);
    calendar.setTimeInMillis(millis);
    value = fromCalendar(calendar);
    // Validation runs after value is assigned, because validate reads the field.
    validate();
  }

  public IntTime(int value) {
    super(0);
    this.value = value;
    validate();
  }

  /**
   * Toma solo la hora de java.util.Date, ignorando su fecha
   */
  public IntTime(Date date) {
    this(date.getTime());
  }

  public IntTime(GregorianCalendar calendar) {
    super(0);
    value = fromCalendar(calendar);
    validate();
  }

  /**
   * Recibe un string en formato "HH:mm" o "HH:mm:ss" y lo convierte a un int con formato
   * HHmmssSSS.
   */
  public IntTime(String time) {
    this(parseTime(time));
  }

  /**
   * Devuelve el entero correspondiente al GregorianCalendar, con HHmmssSSS.
   */
  private int fromCalendar(GregorianCalendar calendar) {
    // For example, 13:45:07.250 gives 13*10000000 + 45*100000 + 7*1000 + 250 = 134507250.
    return calendar.get(Calendar.HOUR_OF_DAY) * 10000000 +
        calendar.get(Calendar.MINUTE) * 100000 + calendar.get(Calendar.SECOND) * 1000 + calendar.get(Calendar.MILLISECOND);
  }

  /**
   * Valida HHmmssSSS.
   */
  private void validate() {
    // Only the overall range is checked. Minutes or seconds of 60 to 99 are not rejected here.
    if (value < 0 || value > 235959999)
      throw new IllegalArgumentException("Hora errónea: " + value);
  }

  /**
   * Devuelve el milisegundo Epoch correspondiente a la hora en el 1 de enero de 1970.
   */
  public long getTime() {
    long time;
    // Zero means the value has not been computed. After the first call it is cached in the
    // superclass.
    if ((time = super.getTime()) == 0)
      super.setTime(time = toMillis());

    return time;
  }

  /**
   * Devuelve el milisegundo Epoch correspondiente a la hora en el 1 de enero de 1970.
   */
  private long toMillis() {
    int hh = value / 10000000;
    int mm = value / 100000 % 100;
    int ss = value / 1000 % 100;
    int iii = value % 1000;

    // clear() leaves the date at 1 January 1970 in the default time zone, so the result depends on
    // that zone.
    GregorianCalendar calendar = new GregorianCalendar(); calendar.clear();
    calendar.set(Calendar.HOUR_OF_DAY, hh); calendar.set(Calendar.MINUTE, mm);
    calendar.set(Calendar.SECOND, ss); calendar.set(Calendar.MILLISECOND, iii);
    return calendar.getTimeInMillis();
  }

  /**
   * Valida un string con "HH:mm" o "HH:mm:ss" y devuelve un entero HHmmssSSS.
   */
  private static int parseTime(String time) {
    int hh;
    int mm;
    int ss;

    try {
      // && binds tighter than ||. If the length is neither 5 nor 8, the check stops before charAt,
      // so short strings cannot index out of range.
      if (time.length() != 5 && time.length() != 8 || Character.isDigit(time.charAt(2)))
        throw new IllegalArgumentException("Hora errónea: " + time);

      hh = Integer.parseInt(time.substring(0, 2));
      mm = Integer.parseInt(time.substring(3, 5));
      ss = 0;
      if (time.length() == 8) {
        if (Character.isDigit(time.charAt(5)))
          throw new IllegalArgumentException("Hora errónea: " + time);
        ss = Integer.parseInt(time.substring(6, 8));
      }
      if (hh < 0 || hh > 23 || mm < 0 || mm > 59 || ss < 0 || ss > 59)
        throw new IllegalArgumentException("Hora errónea: " + time);
    }
    catch (NumberFormatException e) {
      throw new IllegalArgumentException("Hora errónea: " + time);
    }

    // Parsed times always have 0 milliseconds.
    return hh * 10000000 + mm * 100000 + ss * 1000;
  }

  public void setTime(long date) {
    throw new UnsupportedOperationException();
  }


  public int getValue() {
    return value;
  }

  public static IntTime valueOf(Object obj) {
    // Devuelve el mismo objeto si es null o IntTime; para el resto se crea uno nuevo
    if (obj == null || obj instanceof IntTime)
      return (IntTime)obj;

    if (obj instanceof Date)
      return new IntTime((Date)obj);

    if (obj instanceof Integer)
      return new IntTime(((Integer)obj).intValue());

    // Any other type fails the cast with ClassCastException.
    return new IntTime((String)obj);
  }

  /**
   * Devuelve "HH:mm:ss".
   */
  public String toString() {
    int value = getValue() + 1000000000;

    char[] array = new char[8];
    // Milliseconds are dropped. For example, 134507250 gives "13:45:07".
    array[0] = Character.forDigit(((value / 100000000) % 10), 10);
    array[1] = Character.forDigit(((value / 10000000) % 10), 10);
    array[2] = ':';
    array[3] = Character.forDigit(((value / 1000000) % 10), 10);
    array[4] = Character.forDigit(((value / 100000) % 10), 10);
    array[5] = ':';
    array[6] = Character.forDigit(((value / 10000) % 10), 10);
    array[7] = Character.forDigit(((value / 1000) % 10), 10);

    return new String(array);
  }

  public int hashCode() {
    return value;
  }

  public boolean equals(Object obj) {
    return obj instanceof IntTime && value == ((IntTime)obj).value;
  }

  public int compareTo(Date date) {
    return date instanceof IntTime ? Integer.compare(value, ((IntTime)date).value) : super.compareTo(date);
  }

}
