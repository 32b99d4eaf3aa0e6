/*
 * Pairs a name with the clock's elapsed-realtime reading taken when the object is constructed.
 */
package app.measurement;

public final class NamedTimestamp {
    public final String name;
    public final long startTime;

    public NamedTimestamp(PromiseTimer promiseTimer, String str) {
        this.name = str;
        this.startTime = promiseTimer.getClock().elapsedRealtime();
    }
}
