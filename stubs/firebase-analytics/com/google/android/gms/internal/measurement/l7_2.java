// Stand-in for Firebase Analytics (not served): calls are recorded in memory and logged, and
// nothing is sent. Names are those the project calls.
package com.google.android.gms.internal.measurement;

/** The operation that sets the user id. */
public class l7_2 implements Runnable {
    private final w7_2 m_client;
    private final String userId;
    private final int kind;

    public l7_2(w7_2 client, String userId, int kind) {
        m_client = client;
        this.userId = userId;
        this.kind = kind;
    }

    @Override
    public void run() {
        m_client.record("user id " + userId);
    }
}
