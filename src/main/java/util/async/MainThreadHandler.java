/*
 * Lazily created holder of a lock that builds a main-looper Handler without storing it. The
 * Handler's callback handles only messages whose what is 0. It takes the lock and throws
 * NullPointerException when obj is null. awaitLock returns once it can briefly take that lock.
 */
package util.async;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

public final class MainThreadHandler {
    public static MainThreadHandler instance;
    @NonNull
    public final Object lock = new Object();

    public MainThreadHandler() {
        new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public final boolean handleMessage(@NonNull Message message) {
                if (message.what != 0) {
                    // Returning false passes other what values on to the Handler's own
                    // handleMessage.
                    return false;
                }
                MainThreadHandler mainThreadHandler = MainThreadHandler.this;
                Payload payload = (Payload) message.obj;
                synchronized (mainThreadHandler.lock) {
                    if (payload == null) {
                        throw new NullPointerException();
                    }
                }
                return true;
            }
        });
    }

    public static MainThreadHandler getInstance() {
        if (instance == null) {
            instance = new MainThreadHandler();
        }
        return instance;
    }

    public final void awaitLock() {
        // The empty block waits until any holder of lock, such as the message callback, releases
        // it.
        synchronized (this.lock) {
        }
    }

    public static final class Payload {
    }
}
