// Stand-in for Play Games services (not served; a sign-in service): one local player signs in, and
// scores, achievements and friends are kept in memory. Names are those the project calls.
package com.facebook;

/**
 * A Play Games request that answers with data: the current player, a page of friends of the given
 * size, or the intent of the achievements or leaderboards screen.
 */
public class v {
    public static final int ACHIEVEMENTS_UI = -1;
    public static final int LEADERBOARDS_UI = -2;
    public static final int CURRENT_PLAYER = -3;

    public static final v b = new v(ACHIEVEMENTS_UI);
    public static final v e = new v(LEADERBOARDS_UI);
    public static final v f = new v(CURRENT_PLAYER);

    public final int a;

    public v(int a) {
        this.a = a;
    }
}
