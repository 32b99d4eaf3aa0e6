// Stand-in for Firebase Analytics (not served): calls are recorded in memory and logged, and
// nothing is sent. Names are those the project calls.
package com.google.android.gms.internal.measurement;

/** The operation that logs an error. */
public class n7_2 implements Runnable {
    private final w7_2 m_client;
    private final String message;
    private final Object argument;

    public n7_2(w7_2 client, String message, Object argument) {
        m_client = client;
        this.message = message;
        this.argument = argument;
    }

    @Override
    public void run() {
        m_client.record("error " + message + (argument == null ? "" : " " + argument));
    }
}
