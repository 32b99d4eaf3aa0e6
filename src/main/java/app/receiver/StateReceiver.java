/*
 * Forwards every broadcast it receives to the owning tracker's handleIntent and ignores the
 * context argument; the tracker creates, registers and unregisters it.
 */
package app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class StateReceiver extends BroadcastReceiver {

    public final BroadcastStateTracker<?> owner;

    public StateReceiver(BroadcastStateTracker<?> owner) {
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        owner.handleIntent(intent);
    }
}
