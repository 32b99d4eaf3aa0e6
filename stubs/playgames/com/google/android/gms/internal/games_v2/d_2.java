// Stand-in for Play Games services (not served; a sign-in service): one local player signs in, and
// scores, achievements and friends are kept in memory. Names are those the project calls.
package com.google.android.gms.internal.games_v2;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.PlayerRef;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import playgames.Payload;
import playgames.PlayerRefBuffer;

/** Runs the client's requests against what it keeps; each needs a signed-in player. */
public class d_2 {
    private final o_2 m_client;

    public d_2(o_2 client, int kind) {
        m_client = client;
    }

    private ApiException signInRequired() {
        return new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED, "sign in required"));
    }

    /** The current player, a page of friends, or a screen's intent, by the request. */
    @SuppressWarnings("rawtypes")
    public Task b(com.facebook.v request) {
        synchronized (m_client) {
            if (!m_client.signedIn) return Tasks.forException(signInRequired());
            switch (request.a) {
                case com.facebook.v.CURRENT_PLAYER: return Tasks.forResult(m_client.player);
                case com.facebook.v.LEADERBOARDS_UI: return Tasks.forResult(new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS"));
                case com.facebook.v.ACHIEVEMENTS_UI: return Tasks.forResult(new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS"));
                default: return Tasks.forResult(new Payload(new PlayerRefBuffer(
                        m_client.friends.subList(0, Math.min(request.a, m_client.friends.size())))));
            }
        }
    }

    /** Keeps the best score of the leaderboard. */
    public Task<Void> b(w_2 score) {
        synchronized (m_client) {
            if (!m_client.signedIn) return Tasks.forException(signInRequired());
            Long best = m_client.scores.get(score.leaderboard);
            if (best == null || score.score > best) m_client.scores.put(score.leaderboard, score.score);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> b(r_2 unlock) {
        synchronized (m_client) {
            if (!m_client.signedIn) return Tasks.forException(signInRequired());
            m_client.unlocked.add(unlock.id);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> b(t_2 steps) {
        synchronized (m_client) {
            if (!m_client.signedIn) return Tasks.forException(signInRequired());
            m_client.steps.put(steps.id, steps.steps);
        }
        return Tasks.forResult(null);
    }
}
