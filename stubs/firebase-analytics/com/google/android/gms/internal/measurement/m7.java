// Stand-in for Firebase Analytics (not served): calls are recorded in memory and logged, and
// nothing is sent. Names are those the project calls.
package com.google.android.gms.internal.measurement;

/** The operation that turns collection on or off. */
public class m7 implements Runnable {
    private final w7_2 m_client;
    private final Boolean enabled;

    public m7(w7_2 client, Boolean enabled) {
        m_client = client;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        m_client.record("collection enabled " + enabled);
    }
}
