/*
 * Maps string actions from Activity.processPlatformExtension onto Play Games calls: sign-in,
 * player lookup, leaderboard scores, achievements, friends and the built-in UI screens. process
 * returns an immediate status ("progress", "success", "failed", JSON or null), while the final
 * outcome of sign-in and the friends list arrives later through nativeResponse from task
 * callbacks. Sign-in runs sign_in, then onSignInComplete, optionally handleSignInResult and
 * processFinishedTask, then load_player and process_load_player, which stores m_player. Scores,
 * achievements and UI calls fail until m_player is set, so sign-in must complete first. m_activity
 * comes from onActivityCreated and hosts every launched intent.
 */
package com.jalsatix;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.DRATATIA.Log;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayerRef;
import com.google.android.gms.internal.games_v2.d_2;
import com.google.android.gms.internal.games_v2.i_2;
import com.google.android.gms.internal.games_v2.o_2;
import com.google.android.gms.internal.games_v2.q_2;
import com.google.android.gms.internal.games_v2.r_2;
import com.google.android.gms.internal.games_v2.t_2;
import com.google.android.gms.internal.games_v2.u_2;
import com.google.android.gms.internal.games_v2.v;
import com.google.android.gms.internal.games_v2.w_2;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import gamesapi.ApiHolder;

import java.util.Iterator;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONObject;

import playgames.EventFilterRecord;
import playgames.Payload;
import playgames.PlayerRefBuffer;

public class GPSPlatformExtension extends PlatformExtension {
    private static final String TAG = "GPGS";
    /**
     * Assigned in onActivityCreated and used as the host for startActivityForResult and
     * startResolutionForResult.
     */
    private Activity m_activity = null;
    /**
     * Set only by process_load_player and cleared by stop(); while it is null, get_player returns
     * null and the send and show methods return early.
     */
    private Player m_player = null;
    private static final int RC_SIGN_IN = 9001;
    /**
     * These values match the literal request codes passed below: 9002 for leaderboards, 9003 for
     * achievements, 9004 for friends resolution and 9005 for player resolution.
     */
    private static final int REQUEST_LEADERBOARD = 9002;
    private static final int REQUEST_ACHIEVEMENTS = 9003;
    private static final int REQUEST_RESOLVE_FRIENDS = 9004;
    private static final int REQUEST_RESOLVE_PLAYER = 9005;

    private void onSignInTaskCompleted(Task<EventFilterRecord> signInAccountTask) {
        // Listener target for a pending interactive sign-in task; the boolean returned by
        // processFinishedTask is dropped because the outcome is reported through nativeResponse.
        processFinishedTask(signInAccountTask);
    }

    // Loads the player when already signed in; otherwise starts an interactive sign-in if allowed.
    private void onSignInComplete(boolean ui, GamesSignInClient client, Task<EventFilterRecord> signInAccountTask) {
        // When ui is false and the player is not signed in, a "failed" GPSLogin response is sent.
        if (signInAccountTask.isSuccessful() && signInAccountTask.getResult().signedIn) {
            load_player();
        } else if (ui) {
            Log.i("GPGS", "signIn");
            // The returned task is processed at once if it has already succeeded; otherwise it is
            // processed when it completes.
            handleSignInResult(client.a());
        } else {
            nativeResponse("GPSLogin", "failed");
        }
    }

    @Override
    public void onActivityCreated(final Activity activity, Bundle savedInstanceState) {
        this.m_activity = activity;
        // The other methods call Preconditions.checkState on q_2.c, which throws
        // IllegalStateException when it is false; each catch block turns that into a failed
        // result.
        q_2.a(activity.getApplicationContext());
    }

    @Override
    public String process(Activity activity, String action, String message) {
        // "force_ui" allows interactive sign-in, and any other message gives a silent attempt.
        // "progress" only means the request was issued, and the final GPSLogin response comes
        // later.
        if (action.equals("GPSLogin")) {
            boolean ui_mode = message.equals("force_ui");
            if (sign_in(ui_mode)) {
                return "progress";
            }
            return "failed";
        }
        if (action.equals("GPSGetPlayer")) {
            // Returns null when no player is loaded, which lets later extensions answer the same
            // action.
            return get_player();
        }
        if (action.equals("GPSSendScores")) {
            return send_scores(message) ? "success" : "failed";
        }
        if (action.equals("GPSSendAchievements")) {
            return send_achievements(message) ? "success" : "failed";
        }
        if (action.equals("GPSSendAchievementsUnlock")) {
            return send_unlock_achievements(message) ? "success" : "failed";
        }
        if (action.equals("GPSSendAchievementSteps")) {
            return send_step_achievements(message) ? "success" : "failed";
        }
        if (action.equals("GPSLogout")) {
            logout();
            return "success";
        }
        if (action.equals("GPSGetFriends")) {
            return get_friends() ? "progress" : "failed";
        }
        if (action.equals("GPSShowUI")) {
            show_ui(message);
            return "success";
        }
        // Unknown actions return null so that Activity offers them to the next extension.
        return null;
    }

    private boolean handleSignInResult(@NotNull Task<EventFilterRecord> completedTask) {
        // A task that has already succeeded is handled synchronously. Otherwise a listener is
        // attached and true means pending; listeners added to a task that has already completed
        // still fire.
        if (completedTask.isSuccessful()) {
            return processFinishedTask(completedTask);
        }
        completedTask.addOnCompleteListener(task -> onSignInTaskCompleted(task));
        return true;
    }

    private boolean processFinishedTask(@NotNull Task<EventFilterRecord> task) {
        boolean success = false;
        try {
            // getResult(ApiException.class) rethrows a task failure of that type, which is caught
            // below and reported together with its status code.
            EventFilterRecord signInAccount = task.getResult(ApiException.class);
            if (signInAccount != null && signInAccount.signedIn) {
                success = true;
                // Success here only starts the player load; GPSLogin "success" is sent later by
                // process_load_player.
                load_player();
            } else {
                nativeResponse("GPSLogin", "failed");
                Log.e("GPGS", "sign_in failed");
            }
        } catch (ApiException apiException) {
            Log.e("GPGS", "signIn failed: " + apiException.getStatusCode());
            sendLoginResponse("failed", apiException.toString(), Integer.valueOf(apiException.getStatusCode()));
        }
        return success;
    }

    /**
     * Loads the current player asynchronously and leaves the result to process_load_player.
     * Exceptions thrown before the task exists, such as the Preconditions check, produce a failed
     * JSON response with no status_code.
     */
    private void load_player() {
        try {
            Log.i("GPGS", "load_player");
            Preconditions.checkState(q_2.c, "PlayGamesSdk has not been initialized. Ensure that PlayGamesSdk.initialize() has been called.");
            Application application = q_2.b();
            new d_2(i_2.a(application), 0).b(com.facebook.v.f).addOnCompleteListener(new OnCompleteListener<Player>() {
                @Override
                public void onComplete(@NotNull Task<Player> task) {
                    GPSPlatformExtension.this.process_load_player(task);
                }
            });
        } catch (Exception e) {
            Log.e("GPGS", "signIn failed: " + e.toString());
            sendLoginResponse("failed", e.toString(), null);
        }
    }

    /**
     * Keys with null arguments are omitted; for example ("failed", "E", 8) gives
     * {"result":"failed","status":"E","status_code":8}. If building the JSON throws, the plain
     * result string is sent instead.
     */
    private void sendLoginResponse(String result, String error, Integer error_code) {
        try {
            JSONObject object = new JSONObject();
            object.put("result", result);
            if (error != null) {
                object.put("status", error);
            }
            if (error_code != null) {
                object.put("status_code", error_code);
            }
            nativeResponse("GPSLogin", object.toString());
        } catch (Exception e) {
            nativeResponse("GPSLogin", result);
        }
    }

    private void process_load_player(Task<Player> task) {
        try {
            // When getResult throws, the assignment is skipped and m_player keeps its previous
            // value.
            this.m_player = task.getResult(ApiException.class);
            if (this.m_player == null) {
                nativeResponse("GPSLogin", "failed");
            } else {
                nativeResponse("GPSLogin", "success");
            }
        } catch (ResolvableApiException e) {
            Log.e("GPGS", "signIn failed, resolvable: " + e.toString());
            try {
                e.startResolutionForResult(this.m_activity, 9005);
            } catch (Exception ex) {
                Log.e("GPGS", ex.toString());
            }
            sendLoginResponse("failed", e.toString(), null);
        } catch (ApiException apiException) {
            Log.e("GPGS", "signIn failed: " + apiException.getStatusCode() + "/" + apiException.getStatusCode());
            sendLoginResponse("failed", apiException.toString(), Integer.valueOf(apiException.getStatusCode()));
        }
    }

    private void process_load_friends(Task<Payload> task) {
        try {
            // Each friend becomes {"name":…,"id":…} and gets "avatar" only when n() is true. For
            // example, two friends give a two-element array, and no friends give "[]".
            PlayerRefBuffer friendsList = task.getResult(ApiException.class).buffer;
            JSONArray result = new JSONArray();
            int count = friendsList.getCount();
            Log.i("GPGS", "process_load_friends: " + count);
            for (int i = 0; i < count; i++) {
                PlayerRef player = friendsList.get(i);
                JSONObject player_data = new JSONObject();
                player_data.put("name", player.p());
                player_data.put("id", player.J());
                if (player.n()) {
                    player_data.put("avatar", player.e0().toString());
                }
                result.put(player_data);
            }
            nativeResponse("GPSGetFriends", result.toString());
        } catch (ResolvableApiException e) {
            Log.e("GPGS", "process_load_friends() failed, resolvable");
            try {
                e.startResolutionForResult(this.m_activity, 9004);
            } catch (Exception ex) {
                Log.e("GPGS", ex.toString());
            }
            // Every failure path reports "[]", so the receiver sees an empty list rather than an
            // error.
            nativeResponse("GPSGetFriends", "[]");
        } catch (Exception e) {
            Log.e("GPGS", "process_load_friends() failed! " + e.toString());
            nativeResponse("GPSGetFriends", "[]");
        }
    }

    /**
     * Returns true once the request is issued, and the list arrives later under "GPSGetFriends".
     * If the task has already succeeded, process_load_friends runs before this returns, so the
     * response precedes the "progress" result of process.
     */
    public boolean get_friends() {
        try {
            Log.i("GPGS", "get_friends");
            Preconditions.checkState(q_2.c, "PlayGamesSdk has not been initialized. Ensure that PlayGamesSdk.initialize() has been called.");
            Application application = q_2.b();
            Task<Payload> load_players_task = new d_2(i_2.a(application), 0).b(new com.facebook.v(20));
            if (!load_players_task.isSuccessful()) {
                load_players_task.addOnCompleteListener(new OnCompleteListener<Payload>() {
                    @Override
                    public void onComplete(@NotNull Task<Payload> task) {
                        GPSPlatformExtension.this.process_load_friends(task);
                    }
                });
                return true;
            }
            process_load_friends(load_players_task);
            return true;
        } catch (Exception e) {
            Log.e("GPGS", "get_friends() failed! " + e);
            return false;
        }
    }

    /**
     * Builds {"id","name"} plus "avatar" when n() is true; returns null when no player is loaded
     * or the JSON cannot be built.
     */
    public String get_player() {
        try {
            if (this.m_player == null) {
                return null;
            }
            JSONObject object = new JSONObject();
            object.put("id", this.m_player.J());
            object.put("name", this.m_player.p());
            if (this.m_player.n()) {
                object.put("avatar", this.m_player.e0().toString());
            }
            return object.toString();
        } catch (Exception e) {
            Log.e("GPGS", "get_player() failed! " + e);
            return null;
        }
    }

    /**
     * Returns true without checking anything.
     */
    public boolean is_available() {
        return true;
    }

    public void logout() {
        // Only logs, so m_player stays set and the send and show methods keep working after a
        // "GPSLogin" logout; process still reports "success".
        Log.w("GPGS", "logOut not supported!");
    }

    // Unlocks every achievement whose progress has reached 100.
    public boolean send_achievements(String json) {
        try {
            if (this.m_player == null) {
                return false;
            }
            u_2 achievements = ApiHolder.getInstance();
            JSONObject object = new JSONObject(json);
            Iterator keys = object.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                // Keys come in the order JSONObject yields them. A non-numeric value throws and
                // stops the loop, but unlocks already submitted stay sent. For example,
                // {"a":100,"b":40} unlocks only "a".
                long value = object.getLong(key);
                if (value >= 100) {
                    Log.i("GPGS", "send_achievements : " + key);
                    r_2 unlock = new r_2(key);
                    achievements.a.b(unlock);
                }
            }
            return true;
        } catch (Exception e) {
            Log.e("GPGS", "send_scores() failed! " + e);
            return false;
        }
    }

    /**
     * Submits one score per key using the key's long value, sharing one transport. true means
     * every submission was issued, not that any completed, since the returned tasks are not
     * observed.
     */
    public boolean send_scores(String json) {
        try {
            if (this.m_player == null) {
                return false;
            }
            Preconditions.checkState(q_2.c, "PlayGamesSdk has not been initialized. Ensure that PlayGamesSdk.initialize() has been called.");
            Application application = q_2.b();
            d_2 transport = new d_2(i_2.a(application), 0);
            JSONObject object = new JSONObject(json);
            Iterator keys = object.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                long value = object.getLong(key);
                Log.i("GPGS", "send_scores : " + key + "->" + value);
                w_2 score = new w_2(key, value);
                transport.b(score);
            }
            return true;
        } catch (Exception e) {
            Log.e("GPGS", "send_scores() failed! " + e);
            return false;
        }
    }

    /**
     * Values are ignored; every key in the object is unlocked.
     */
    public boolean send_unlock_achievements(String json) {
        try {
            if (this.m_player == null) {
                return false;
            }
            u_2 achievements = ApiHolder.getInstance();
            JSONObject object = new JSONObject(json);
            Iterator keys = object.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                Log.i("GPGS", "unlock achievement: " + key);
                r_2 unlock = new r_2(key);
                achievements.a.b(unlock);
            }
            return true;
        } catch (Exception e) {
            Log.e("GPGS", "send_unlock_achievements failed " + e);
            return false;
        }
    }

    public boolean send_step_achievements(String json) {
        try {
            if (this.m_player == null) {
                return false;
            }
            u_2 achievements = ApiHolder.getInstance();
            JSONObject object = new JSONObject(json);
            Iterator keys = object.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                // getInt throws for values that are not numbers and stops the remaining keys;
                // earlier keys are already submitted.
                int value = object.getInt(key);
                Log.i("GPGS", "set steps: " + key + " = " + value);
                t_2 unlock = new t_2(key, value);
                achievements.a.b(unlock);
            }
            return true;
        } catch (Exception e) {
            Log.e("GPGS", "send_step_achievements failed " + e);
            return false;
        }
    }

    /**
     * Returns true whenever setup does not throw; the sign-in outcome is handled later in
     * onSignInComplete, with ui captured by the lambda.
     */
    public boolean sign_in(final boolean ui) {
        try {
            Preconditions.checkState(q_2.c, "PlayGamesSdk has not been initialized. Ensure that PlayGamesSdk.initialize() has been called.");
            final o_2 siClient = i_2.a(q_2.b());
            i_2.a(q_2.b());
            final v signInClient = new v(siClient);
            TaskCompletionSource<EventFilterRecord> taskCompletionSource = (TaskCompletionSource) siClient.d.get();
            Task<EventFilterRecord> task = o_2.e(siClient.a, taskCompletionSource);
            task.addOnCompleteListener(completedTask -> onSignInComplete(ui, signInClient, completedTask));
            return true;
        } catch (Exception e) {
            Log.e("GPGS", "sign_in failed: " + e);
            return false;
        }
    }

    public void stop() {
        // After this, every method gated on m_player fails until the next successful player load.
        this.m_player = null;
    }

    /**
     * Launches the UI at once if the intent task has already succeeded; otherwise waits for
     * completion, which also covers failed tasks that show_ui then logs.
     */
    public void process_ui(Task<Intent> task, final int requestCode) {
        if (task.isSuccessful()) {
            show_ui(task, requestCode);
        } else {
            task.addOnCompleteListener(new OnCompleteListener<Intent>() {
                @Override
                public void onComplete(@NonNull Task<Intent> completedTask) {
                    GPSPlatformExtension.this.show_ui(completedTask, requestCode);
                }
            });
        }
    }

    public void show_ui(Task<Intent> task, int requestCode) {
        try {
            // A null intent is ignored; an ApiException is only logged, so no activity starts.
            Intent intent = task.getResult(ApiException.class);
            if (intent != null) {
                this.m_activity.startActivityForResult(intent, requestCode);
            }
        } catch (ApiException e) {
            Log.e("GPGS", "failed getResult for show_ui" + e.toString());
        }
    }

    /**
     * Only "leaderboards" (request code 9002) and "achievements" (request code 9003) are handled;
     * other types do nothing and log nothing.
     */
    public void show_ui(String type) {
        try {
            if (this.m_player == null) {
                Log.e("GPGS", "show_ui() failed! not connected");
                return;
            }
            if (type.equals("leaderboards")) {
                Preconditions.checkState(q_2.c, "PlayGamesSdk has not been initialized. Ensure that PlayGamesSdk.initialize() has been called.");
                Application application = q_2.b();
                d_2 transport = new d_2(i_2.a(application), 0);
                Task<Intent> leaderboardsUi = transport.b(com.facebook.v.e);
                process_ui(leaderboardsUi, 9002);
                return;
            }
            if (type.equals("achievements")) {
                process_ui(ApiHolder.getInstance().a.b(com.facebook.v.b), 9003);
            }
        } catch (Exception e) {
            Log.e("GPGS", "show_ui() failed! " + e);
        }
    }
}
