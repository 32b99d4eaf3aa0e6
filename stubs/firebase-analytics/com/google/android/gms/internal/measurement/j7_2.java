// Stand-in for Firebase Analytics (not served): calls are recorded in memory and logged, and
// nothing is sent. Names are those the project calls.
package com.google.android.gms.internal.measurement;

/** The operation that sets the consent. */
public class j7_2 implements Runnable {
    private final w7_2 m_client;
    private final android.os.Bundle consent;
    private final int kind;

    public j7_2(w7_2 client, android.os.Bundle consent, int kind) {
        m_client = client;
        this.consent = consent;
        this.kind = kind;
    }

    @Override
    public void run() {
        m_client.record("consent " + consent);
    }
}
