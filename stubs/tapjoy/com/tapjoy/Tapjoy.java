// Stand-in for the Tapjoy SDK's entry point: connect goes through the held connect manager
// (app.tapjoy.TapjoyConnector), placements through TJPlacement.
package com.tapjoy;

import android.app.Activity;
import android.content.Context;

import app.tapjoy.TapjoyConnector;

import java.lang.ref.WeakReference;
import java.util.Hashtable;

public final class Tapjoy {
    private static volatile WeakReference<Activity> activity = new WeakReference<>(null);

    private Tapjoy() {
    }

    public static boolean connect(Context context, String sdkKey, Hashtable<String, ?> flags, TJConnectListener listener) {
        return TapjoyConnector.instance.stateMachine.connect(context, sdkKey, flags, listener);
    }

    public static boolean isConnected() {
        return TapjoyConnectCore.getInstance().isConnected();
    }

    public static void setLoggingLevel(TJLogLevel level) {
        TapjoyLog.setLevel(level);
    }

    public static void setActivity(Activity current) {
        activity = new WeakReference<>(current);
    }

    static Activity getActivity() {
        return activity.get();
    }

    public static TJPlacement getPlacement(String name, TJPlacementListener listener) {
        return new TJPlacement(name, listener);
    }
}
