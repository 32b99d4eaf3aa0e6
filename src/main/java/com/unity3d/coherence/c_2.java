/*
 * Sets up a native-backed handle. The constructor passes a Coherence object and app-private
 * preferences to CoherenceBridge.init, keeps the handle it returns, and builds two e_2 helpers
 * that read the handle back.
 */
package com.unity3d.coherence;

import android.content.Context;
import android.content.SharedPreferences;

public final class c_2 {
    public static volatile c_2 d;
    public final long c;
    public final e_2 a;
    public final e_2 b;

    public c_2(Context context) {
        SharedPreferences p = context.getSharedPreferences("com.unity3d.coherence.prefs", 0);
        Coherence coherence = new Coherence(context, p);
        long h = CoherenceBridge.init(coherence, context, "0.2.0", 2);
        // A zero handle means native setup failed, so construction stops here and no helpers or
        // thread are created.
        if (h == 0) {
            throw new IllegalStateException("native initialization returned null (source=2)");
        }
        this.c = h;
        this.a = new e_2(this);
        this.b = new e_2(this);
        // Background daemon thread; a failure to start it is ignored.
        try {
            Thread t = new Thread(new b_2(this.c), "udl-warm");
            t.setDaemon(true);
            t.start();
        } catch (Throwable th) {
        }
    }
}
