/*
 * Immutable pair of an uptime in milliseconds and a position, both stored as longs.
 */
package androidx.compose.ui.input.pointer;

public final class HistoricalChange {
    public final long uptimeMillis;
    public final long position;

    public HistoricalChange(long uptimeMillis, long position) {
        this.uptimeMillis = uptimeMillis;
        this.position = position;
    }

    @Override
    public final String toString() {
        long uptime = this.uptimeMillis;
        long pos = this.position;
        // The position is formatted through c0.c_2.f rather than printed as a raw long.
        return "HistoricalChange(uptimeMillis=" + uptime + ", position=" + c0.c_2.f(pos) + ")";
    }
}
