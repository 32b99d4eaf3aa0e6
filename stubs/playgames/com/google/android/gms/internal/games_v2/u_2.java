// Stand-in for Play Games services (not served; a sign-in service): one local player signs in, and
// scores, achievements and friends are kept in memory. Names are those the project calls.
package com.google.android.gms.internal.games_v2;

/** The achievements client; its requests go through a. */
public class u_2 {
    public final d_2 a;

    public u_2(d_2 a) { this.a = a; }
}
