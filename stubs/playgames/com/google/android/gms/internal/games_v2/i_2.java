// Stand-in for Play Games services (not served; a sign-in service): one local player signs in, and
// scores, achievements and friends are kept in memory. Names are those the project calls.
package com.google.android.gms.internal.games_v2;

import android.app.Application;

/** Hands out the one games client of the application. */
public class i_2 {
    private static o_2 s_client;

    public static synchronized o_2 a(Application application) {
        if (s_client == null || s_client.a != application) s_client = new o_2(application);
        return s_client;
    }
}
