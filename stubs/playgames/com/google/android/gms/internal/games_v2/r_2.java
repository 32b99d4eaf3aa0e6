// Stand-in for Play Games services (not served; a sign-in service): one local player signs in, and
// scores, achievements and friends are kept in memory. Names are those the project calls.
package com.google.android.gms.internal.games_v2;

/** Unlock an achievement. */
public class r_2 {
    final String id;

    public r_2(String id) { this.id = id; }
}
