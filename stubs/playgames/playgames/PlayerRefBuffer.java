// Stand-in for Play Games services (not served; a sign-in service): one local player signs in, and
// scores, achievements and friends are kept in memory. Names are those the project calls.
package playgames;

import com.google.android.gms.games.PlayerRef;

import java.util.ArrayList;
import java.util.List;

public class PlayerRefBuffer {
    private final List<PlayerRef> m_players;

    public PlayerRefBuffer(List<PlayerRef> players) {
        m_players = new ArrayList<>(players);
    }

    public int getCount() { return m_players.size(); }
    public PlayerRef get(int i) { return m_players.get(i); }
}
