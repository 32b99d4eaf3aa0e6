// Stand-in for Play Games services (not served; a sign-in service): one local player signs in, and
// scores, achievements and friends are kept in memory. Names are those the project calls.
package com.google.android.gms.internal.games_v2;

/** Submit a score to a leaderboard. */
public class w_2 {
    final String leaderboard;
    final long score;

    public w_2(String leaderboard, long score) { this.leaderboard = leaderboard; this.score = score; }
}
