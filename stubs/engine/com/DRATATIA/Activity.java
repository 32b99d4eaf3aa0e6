// Stand-in for the game engine's Java activity (the engine is absent). It loads no library, runs
// the engine's "game thread" work on the main looper, and owns the engine's network object.
package com.DRATATIA;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.DRATATIA.net.NetworkBase;

public class Activity extends android.app.Activity {
    private static final Handler s_game_thread = new Handler(Looper.getMainLooper());
    private NetworkBase m_network;

    public void ensureLoadLibrary() {
        ensureLoadLibraryForContext(this);
    }

    public static void ensureLoadLibraryForContext(Context context) {
        Log.d("engine", "native library stands in for " + context.getPackageName());
    }

    public void runOnGameThread(Runnable task) {
        s_game_thread.post(task);
    }

    public NetworkBase createNetwork() {
        return null;
    }

    /** The engine creates its network once, on first use. */
    public NetworkBase getNetwork() {
        if (m_network == null) m_network = createNetwork();
        return m_network;
    }

    /** Results that no Java layer took reach the engine. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Engine.receive("onActivityResult", requestCode, resultCode, data == null ? null : data.getExtras());
    }

    @Override
    protected void onDestroy() {
        if (m_network != null) m_network.release();
        m_network = null;
        super.onDestroy();
    }
}
