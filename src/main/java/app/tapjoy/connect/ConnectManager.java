/*
 * Serializes SDK connect requests through an integer state guarded by one reentrant lock.
 * connect() branches on the state: 1 starts an attempt and moves to 2, 2 to 4 keep the newest
 * request as pending, and 5 and 6 replay the stored outcome on the main thread. awaitState() holds
 * state 4 during a timed wait and then sets 3. Listener callbacks set states 5 and 6, and
 * notifyFailure() reports failures.
 */
package app.tapjoy.connect;

import android.content.Context;

import com.ironsource.rw;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TapjoyLog;
import com.tapjoy.TapjoyUtil;

import app.dispatch.TaskRunnable;

import java.util.Hashtable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public abstract class ConnectManager {
    /**
     * Reentrant because connect() and awaitState() call setState() and relock while they already
     * hold it.
     */
    public final ReentrantLock lock = new ReentrantLock();
    /**
     * Signalled by connect() in state 4 to end awaitState()'s wait early.
     */
    public final Condition stateChanged = lock.newCondition();
    /**
     * Runs queued tasks one at a time, in submission order.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Volatile because notifyFailure() reads it without the lock; connect() handles 1 to 6 and
     * resets any other value to 1.
     */
    public volatile int state = 1;
    /**
     * Reset to 1000 ms when a wait is ended by a signal or connect() arrives in state 4.
     */
    public long retryDelay = 1000;

    public ConnectRequest2 currentRequest;
    /**
     * Only the newest request that arrives while an attempt runs or waits is kept; earlier ones
     * are overwritten.
     */
    public ConnectRequest2 pendingRequest;
    public ConnectUpdateTask updateTask;
    /**
     * Re-posted with code -1 by connect() in state 6 when it is non-empty.
     */
    public String lastMessage;
    /**
     * Cleared by each connect() and set by notifyFailure(), which uses it to skip repeat posts in
     * state 3.
     */
    public boolean failureReported;
    public TJConnectListener connectListener;

    /**
     * Returns false only when state 1 cannot start an attempt or the state is unknown. For
     * example, a call while the state is 2 just replaces pendingRequest and returns true.
     */
    public final boolean connect(Context ctx, String str, Hashtable<String, Object> hashtable, TJConnectListener connectListener) {
        lock.lock();
        try {
            failureReported = false;
            // A listener is stored only while none is held, so later ones are ignored.
            if (this.connectListener == null) {
                this.connectListener = connectListener;
            }
            ConnectRequest2 request = new ConnectRequest2((ConnectManagerImpl) this, ctx, str, hashtable);
            
            switch (state) {
                case 1:
                    currentRequest = request;
                    ConfigUpdateObserver observer = new ConfigUpdateObserver((ConnectManagerImpl) this);
                    // The observer is registered before startConnect runs, so a result published
                    // during the attempt reaches it.
                    ObservableHub.connectResultHub.addObserver(observer);
                    
                    Context appCtx = request.context;
                    ConnectListenerAdapter adapter = new ConnectListenerAdapter((ConnectManagerImpl) this);

                    // No new attempt is started once the attempt counter is above five.
                    ConnectClient client = ((ConnectManagerImpl) this).client;
                    int attempts = client.connectAttempts;
                    boolean started;
                    if (attempts > 5) {
                        started = false;
                    } else {
                        // The counter rises before each start, so attempts begin while it reads 0
                        // to 5: from 0, six attempts run and the seventh call sees 6 and returns
                        // false.
                        client.connectAttempts = attempts + 1;
                        started = ConnectClient.startConnect(client, appCtx, str, hashtable, adapter);
                    }
                    // On failure the state stays 1, so a later call may try again while the
                    // counter allows.
                    if (!started) {
                        return false;
                    }
                    setState(2);
                    return true;

                case 2:
                case 3:
                    pendingRequest = request;
                    return true;

                case 4:
                    pendingRequest = request;
                    // The lock is reentrant, so locking again here is allowed; the signal makes
                    // awaitState() return early instead of waiting out its delay.
                    lock.lock();
                    try {
                        retryDelay = 1000;
                        stateChanged.signal();
                    } finally {
                        lock.unlock();
                    }
                    return true;

                case 5:
                    TapjoyUtil.runOnMainThread(new TaskRunnable(this, 1));
                    return true;

                case 6:
                    // With no stored message, the same runnable as in state 5 is posted.
                    if (lastMessage != null && !lastMessage.isEmpty()) {
                        TapjoyUtil.runOnMainThread(new rw(this, lastMessage, -1, 2));
                    } else {
                        TapjoyUtil.runOnMainThread(new TaskRunnable(this, 1));
                    }
                    return true;

                default:
                    // An unrecognized state is reset to 1, so the next call starts a new attempt.
                    setState(1);
                    return false;
            }
        } finally {
            lock.unlock();
        }
    }

    public final void setState(int newState) {
        lock.lock();
        try {
            state = newState;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Condition.await releases the lock during the wait, which lets connect() take it and signal
     * in state 4. State 3 is set on every exit, including timeout and interrupt.
     */
    public final void awaitState(long millis) {
        lock.lock();
        try {
            setState(4);
            // await returns true only when signalled before the timeout; for example, a 5000 ms
            // wait signalled at 2000 ms resets retryDelay to 1000, while a timeout leaves it
            // unchanged.
            if (stateChanged.await(millis, TimeUnit.MILLISECONDS)) {
                retryDelay = 1000;
            }
        } catch (InterruptedException e) {
            // The interrupt is logged, and the finally block still sets state 3.
            TapjoyLog.d(e.getMessage());
        } finally {
            setState(3);
            lock.unlock();
        }
    }

    /**
     * Runs without the lock. Outside state 3 every call posts; in state 3 only the first call
     * after connect() cleared the flag posts.
     */
    public final void notifyFailure(int code, String msg) {
        if (state == 3 && failureReported) {
            return;
        }
        failureReported = true;
        TapjoyUtil.runOnMainThread(new androidx.profileinstaller.a_2(this, code, msg, 6));
    }
}
