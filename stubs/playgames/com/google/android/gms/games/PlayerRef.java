// Stand-in for Play Games services (not served; a sign-in service): one local player signs in, and
// scores, achievements and friends are kept in memory. Names are those the project calls.
package com.google.android.gms.games;

import android.net.Uri;

public class PlayerRef implements Player {
    private final String m_id;
    private final String m_name;

    public PlayerRef(String id, String name) {
        m_id = id;
        m_name = name;
    }

    public String J() { return m_id; }
    public String p() { return m_name; }
    public boolean n() { return false; }
    public Uri e0() { return null; }
}
