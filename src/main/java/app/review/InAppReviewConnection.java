/*
 * Holds the binding state for a connection to the in-app review service: the bound ReviewService,
 * its ServiceConnection and a bound flag, which ServiceCleanupTask clears. Pending
 * TaskCompletionSource objects sit in pendingTasks under lock. They are failed together by
 * failPendingRequests, which ServiceCleanupTask calls after unbinding.
 */
package app.review;

import logging.Logger;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.RemoteException;

import binding.BinderDeathRecipient;
import binding.RemoteServiceConnection;

import com.google.android.gms.tasks.TaskCompletionSource;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;

public final class InAppReviewConnection {

    /**
     * Static, so every instance naming the same service shares one handler thread.
     */
    public static final HashMap handlersByName = new HashMap();

    public final AtomicInteger requestCounter = new AtomicInteger(0);
    public final ArrayList pendingRequests = new ArrayList();
    public final HashSet pendingTasks = new HashSet();
    public final Object lock = new Object();
    /**
     * ServiceCleanupTask passes this same instance to unlinkToDeath.
     */
    public final BinderDeathRecipient deathRecipient = new BinderDeathRecipient(this, 1);
    public final String serviceName;
    public final WeakReference listener;

    public ReviewService service;
    public boolean bound;
    public RemoteServiceConnection serviceConnection;
    public final Context context;
    public final Logger logger;
    public final Intent bindIntent;

    public InAppReviewConnection(Context context,Logger logger,Intent bindIntent) {
        this.context = context;
        this.logger = logger;
        this.serviceName = "com.google.android.finsky.inappreviewservice.InAppReviewService";
        this.bindIntent = bindIntent;
        this.listener = new WeakReference(null);
    }

    public final Handler getHandler() {
        HashMap handlers = handlersByName;
        synchronized (handlers) {
            if (!handlers.containsKey(this.serviceName)) {
                // The thread is created lazily on first use with priority 10, which is
                // Process.THREAD_PRIORITY_BACKGROUND. Holding the map's monitor stops two callers
                // from starting two threads for one name.
                HandlerThread initialThread = new HandlerThread(this.serviceName, 10);
                initialThread.start();
                handlers.put(this.serviceName, new Handler(initialThread.getLooper()));
            }
            return (Handler) handlers.get(this.serviceName);
        }
    }

    public final void failPendingRequests() {
        synchronized (this.lock) {
            // trySetException leaves any task that already completed untouched. The set is emptied
            // afterwards, so no task is failed twice.
            Iterator iterator = this.pendingTasks.iterator();
            while (iterator.hasNext()) {
                ((TaskCompletionSource) iterator.next()).trySetException(new RemoteException(this.serviceName + " : Binder has died."));
            }
            this.pendingTasks.clear();
        }
    }


}
