/*
 * Starts heartbeat work as a HeartbeatTask on the given executor: getHeartbeats runs mode 0 and
 * yields its result through a Task, recordHeartbeat runs mode 1. Both skip the work while the
 * device user is locked, and the task locks this controller while it works.
 */
package heartbeat;

import android.content.Context;
import android.os.UserManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import inject.IdSource;

import providers.DataStoreProvider;

import java.util.Set;
import java.util.concurrent.Executor;

public final class HeartbeatController implements HeartbeatApi, HeartbeatListener {
    public final Set sources;
    public final IdSource idProvider;
    public final DataStoreProvider storeProvider;
    public final Executor executor;
    public final Context context;

    public HeartbeatController(Context context, String s, Set set, IdSource source, Executor executor) {
        // The context and s go to the factory that DataStoreProvider wraps; tasks reach the store
        // through storeProvider.get().
        com.google.firebase.d_2 storeFactory = new com.google.firebase.d_2(context, s);
        storeProvider = new DataStoreProvider(storeFactory);
        sources = set;
        this.executor = executor;
        idProvider = source;
        this.context = context;
    }

    public final Task getHeartbeats() {
        if (!context.getSystemService(UserManager.class).isUserUnlocked()) {
            // While locked, callers get a completed task holding an empty string rather than an
            // error.
            return Tasks.forResult("");
        }

        HeartbeatTask heartbeatTask = new HeartbeatTask(this, 0);
        return Tasks.call(executor, heartbeatTask);
    }

    public final void recordHeartbeat() {
        // Nothing is recorded with no sources; the tasks made here are not returned, so callers
        // cannot observe the outcome.
        if (sources.size() <= 0) {
            Tasks.forResult(null);

        } else if (!context.getSystemService(UserManager.class).isUserUnlocked()) {
            Tasks.forResult(null);

        } else {
            HeartbeatTask heartbeatTask = new HeartbeatTask(this, 1);
            Tasks.call(executor, heartbeatTask);
        }
    }
}
