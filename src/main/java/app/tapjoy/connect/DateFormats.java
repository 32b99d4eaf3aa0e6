/*
 * Shares one thread-local holder, so each thread that uses it gets its own SimpleDateFormat.
 */
package app.tapjoy.connect;

public abstract class DateFormats {
    public static final ThreadLocalDateFormat dateFormats = new ThreadLocalDateFormat();
}
