// Stand-in for Play Games services (not served; a sign-in service): one local player signs in, and
// scores, achievements and friends are kept in memory. Names are those the project calls.
package com.google.android.gms.internal.games_v2;

import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import playgames.EventFilterRecord;

public class v implements GamesSignInClient {
    private final o_2 m_client;

    public v(o_2 client) {
        m_client = client;
    }

    /** Interactive sign-in: the local player signs in. */
    public Task<EventFilterRecord> a() {
        synchronized (m_client) {
            m_client.signedIn = true;
        }
        return Tasks.forResult(new EventFilterRecord(true));
    }
}
