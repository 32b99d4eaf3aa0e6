// Stand-in for Play Games services (not served; a sign-in service): one local player signs in, and
// scores, achievements and friends are kept in memory. Names are those the project calls.
package gamesapi;

import com.google.android.gms.internal.games_v2.d_2;
import com.google.android.gms.internal.games_v2.i_2;
import com.google.android.gms.internal.games_v2.q_2;
import com.google.android.gms.internal.games_v2.u_2;

/** The achievements client of the initialized SDK. */
public class ApiHolder {
    public static u_2 getInstance() {
        return new u_2(new d_2(i_2.a(q_2.b()), 0));
    }
}
