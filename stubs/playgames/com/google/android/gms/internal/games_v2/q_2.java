// Stand-in for Play Games services (not served; a sign-in service): one local player signs in, and
// scores, achievements and friends are kept in memory. Names are those the project calls.
package com.google.android.gms.internal.games_v2;

import android.app.Application;
import android.content.Context;

/** The SDK's initialization: a(context) once, c tells whether it ran, b() the application. */
public class q_2 {
    public static boolean c = false;
    private static Application s_application;

    public static synchronized void a(Context context) {
        s_application = (Application) context.getApplicationContext();
        c = true;
    }

    public static Application b() {
        return s_application;
    }
}
