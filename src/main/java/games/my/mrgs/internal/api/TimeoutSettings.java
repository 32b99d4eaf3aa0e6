/*
 * Mutable holder for three long timeouts: connect, read and write.
 */
package games.my.mrgs.internal.api;

public final class TimeoutSettings {
    public long connectMillis;
    public long readMillis;
    public long writeMillis;
}
