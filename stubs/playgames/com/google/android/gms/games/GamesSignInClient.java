// Stand-in for Play Games services (not served; a sign-in service): one local player signs in, and
// scores, achievements and friends are kept in memory. Names are those the project calls.
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;

import playgames.EventFilterRecord;

public interface GamesSignInClient {
    /** Interactive sign-in. */
    Task<EventFilterRecord> a();
}
