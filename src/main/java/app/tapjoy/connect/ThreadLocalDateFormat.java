/*
 * Gives each thread its own SimpleDateFormat with a numeric zone offset, because SimpleDateFormat
 * is not thread-safe.
 */
package app.tapjoy.connect;

import java.text.SimpleDateFormat;

public final class ThreadLocalDateFormat extends ThreadLocal<SimpleDateFormat> {
    @Override
    public SimpleDateFormat initialValue() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ssZ");
    }
}
