/*
 * Wraps a long pointer id, with equality and hashing based on that value alone.
 */
package androidx.compose.ui.input.pointer;

public final class PointerId {
    public final long value;

    public PointerId(long value) {
        this.value = value;
    }

    /**
     * This is static so code holding only the raw long, such as PointerInputEventData.toString,
     * prints the same text without creating a wrapper.
     */
    public static String a(long value) {
        return "PointerId(value=" + value + ")";
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof PointerId) {
            return this.value == ((PointerId) obj).value;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return Long.hashCode(this.value);
    }

    @Override
    public final String toString() {
        return a(this.value);
    }
}
