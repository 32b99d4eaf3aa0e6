package app.tapjoy.connect;

import android.content.Context;

import app.tapjoy.ConnectManager;
import app.tapjoy.JsonHelper;

import java.util.Hashtable;

public final class ConnectRequest2 {
    public final String sdkKey;
    public final Hashtable params;
    public final Context context;

    public ConnectRequest2(ConnectManager manager, Context context, String sdkKey, Hashtable<String, Object> hashtable) {
        Context appContext;
        // A non-null context is replaced by JsonHelper.appContext when that is set. A null context
        // stays null.
        if (context != null) {
            appContext = JsonHelper.appContext;
        } else {
            appContext = null;
        }
        this.context = appContext != null ? appContext : context;
        this.sdkKey = sdkKey;
        this.params = hashtable;
    }
}
