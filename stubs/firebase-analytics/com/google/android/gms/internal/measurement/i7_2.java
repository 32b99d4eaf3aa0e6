// Stand-in for Firebase Analytics (not served): calls are recorded in memory and logged, and
// nothing is sent. Names are those the project calls.
package com.google.android.gms.internal.measurement;

/** The operation that records a named value: an event's parameters, or a user property. */
public class i7_2 implements Runnable {
    private final w7_2 m_client;
    private final String origin;
    private final String name;
    private final Object value;
    private final boolean fromApp;

    public i7_2(w7_2 client, String origin, String name, Object value, boolean fromApp) {
        m_client = client;
        this.origin = origin;
        this.name = name;
        this.value = value;
        this.fromApp = fromApp;
    }

    @Override
    public void run() {
        m_client.record(name + " " + value);
    }
}
