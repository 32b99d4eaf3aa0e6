package textutils;

/**
 * One step of a data class's hashCode: the hash so far plus the long field's hash, times the
 * multiplier.
 */
public final class StringUtils {
    public static int compute(int hash, int multiplier, long value) {
        return (hash + Long.hashCode(value)) * multiplier;
    }
}
