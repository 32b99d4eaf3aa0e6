package timeformat

import java.util.Locale

/**
 * A duration in milliseconds as seconds with millisecond precision, e.g. 1234 gives "1.234".
 */
fun Long.formatMillis(): String = String.format(Locale.US, "%.3f", this / 1000.0)
