/*
 * Holds four shared EventSource instances as static fields in an abstract, never-instantiated
 * class.
 */
package app.tapjoy;

public abstract class TapjoyEvents {
    public static final EventSource connectedEvent = new EventSource();
    public static final EventSource sessionEvent = new EventSource();
    public static final EventSource errorEvent = new EventSource();
    public static final EventSource warningEvent = new EventSource();
}
