/*
 * Base for trackers that listen to system broadcasts matching a fixed IntentFilter and pass each
 * received Intent to the subclass's handleIntent. One StateReceiver is kept registered on the
 * application context while the registered flag is set or the receivers set is non-empty. After
 * either of those changes, updateRegistration must be called to register or unregister the
 * receiver.
 */
package app.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.HashSet;

import state.StateCallback;

public abstract class BroadcastStateTracker<StateT> {

    public final IntentFilter filter;
    public final Context appContext;
    public StateReceiver receiver = null;
    public volatile boolean registered = false;

    public final StateCallback callback;
    public final HashSet receivers = new HashSet<>();

    public BroadcastStateTracker(StateCallback callback,
                          IntentFilter filter, Context context) {
        this.callback = callback;
        this.filter = filter;

        Context ctx = context.getApplicationContext();
        // Uses the given context when it has no application context, so registration never goes
        // through a null context.
        this.appContext = ctx != null ? ctx : context;
    }

    public final void updateRegistration() {
        boolean shouldBeRegistered = this.registered || !this.receivers.isEmpty();

        //check if need to register
        if (shouldBeRegistered) {
            // The null check keeps at most one receiver registered, even when updateRegistration
            // runs repeatedly.
            if (this.receiver == null) {
                this.receiver = new StateReceiver(this);
                this.appContext.registerReceiver(this.receiver, this.filter);
            }
        }

        //check if need to unregister
        if (!this.registered && this.receivers.isEmpty()) {
            if (this.receiver != null) {
                this.appContext.unregisterReceiver(this.receiver);
                this.receiver = null;
            }
        }
    }

    public abstract void handleIntent(Intent i);

}
