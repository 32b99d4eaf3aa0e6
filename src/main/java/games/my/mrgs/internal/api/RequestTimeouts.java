package games.my.mrgs.internal.api;

/**
 * Timeouts of one request in milliseconds; 0 keeps the client's own.
 */
public final class RequestTimeouts {
    public long connectTimeout;
    public long readTimeout;
    public long responseTimeout;
}
