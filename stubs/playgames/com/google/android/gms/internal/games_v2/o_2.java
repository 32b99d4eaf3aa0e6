// Stand-in for Play Games services (not served; a sign-in service): one local player signs in, and
// scores, achievements and friends are kept in memory. Names are those the project calls.
package com.google.android.gms.internal.games_v2;

import android.app.Application;

import com.google.android.gms.games.PlayerRef;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import playgames.EventFilterRecord;

/**
 * The games client and, in place of the service, what it keeps: whether the local player is
 * signed in, the best score of each leaderboard, achievement steps and unlocks, and friends.
 */
public class o_2 {
    public final Application a;
    /** A fresh completion source for each sign-in check. */
    public final Supplier<TaskCompletionSource<EventFilterRecord>> d = TaskCompletionSource::new;

    boolean signedIn = false;
    final PlayerRef player;
    final Map<String, Long> scores = new HashMap<>();
    final Map<String, Integer> steps = new HashMap<>();
    final Set<String> unlocked = new HashSet<>();
    final List<PlayerRef> friends = new ArrayList<>();

    o_2(Application application) {
        a = application;
        player = new PlayerRef("local-" + Integer.toHexString(application.getPackageName().hashCode()), "Local Player");
    }

    /** The silent sign-in check: completes with whether the player is signed in. */
    public static Task<EventFilterRecord> e(Application application, TaskCompletionSource<EventFilterRecord> source) {
        source.setResult(new EventFilterRecord(i_2.a(application).signedIn));
        return source.getTask();
    }

    public synchronized void addFriend(String id, String name) {
        friends.add(new PlayerRef(id, name));
    }

    public PlayerRef player() { return player; }
    public synchronized Long bestScore(String leaderboard) { return scores.get(leaderboard); }
    public synchronized Integer achievementSteps(String achievement) { return steps.get(achievement); }
    public synchronized boolean isUnlocked(String achievement) { return unlocked.contains(achievement); }
}
