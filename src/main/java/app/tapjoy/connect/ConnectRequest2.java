package app.tapjoy.connect;

import android.content.Context;

import java.util.Hashtable;

public final class ConnectRequest2 {
    public final String name;
    public final Hashtable params;
    public final Context context;

    public ConnectRequest2(ConnectManagerImpl manager, Context context, String str, Hashtable<String, Object> hashtable) {
        Context appContext;
        // A non-null context is replaced by TelemetryUtils.applicationContext when that is set. A
        // null context stays null.
        if (context != null) {
            appContext = TelemetryUtils.applicationContext;
        } else {
            appContext = null;
        }
        this.context = appContext != null ? appContext : context;
        this.name = str;
        this.params = hashtable;
    }
}
