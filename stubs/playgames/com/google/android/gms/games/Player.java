// Stand-in for Play Games services (not served; a sign-in service): one local player signs in, and
// scores, achievements and friends are kept in memory. Names are those the project calls.
package com.google.android.gms.games;

import android.net.Uri;

/** A player: J() is the id, p() the display name, n() whether it has an icon, e0() the icon. */
public interface Player {
    String J();
    String p();
    boolean n();
    Uri e0();
}
