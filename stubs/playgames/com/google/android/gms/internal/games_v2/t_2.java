// Stand-in for Play Games services (not served; a sign-in service): one local player signs in, and
// scores, achievements and friends are kept in memory. Names are those the project calls.
package com.google.android.gms.internal.games_v2;

/** Set the steps of an incremental achievement. */
public class t_2 {
    final String id;
    final int steps;

    public t_2(String id, int steps) { this.id = id; this.steps = steps; }
}
