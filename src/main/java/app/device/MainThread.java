/*
 * Holds the thread of the main looper, read once when the class loads.
 */
package app.device;

import android.os.Looper;

public abstract class MainThread {
    public static final Thread mainThread;

    static {
        mainThread = Looper.getMainLooper().getThread();
    }
}
