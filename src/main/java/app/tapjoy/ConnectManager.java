/*
 * Serializes connect calls through an integer state guarded by a reentrant lock. In state 1,
 * connect starts a request through TapjoyConnector and moves to 2. In 2 and 3 a new request is
 * parked as pendingRequest; in 4, where awaitRetry waits, parking also wakes the waiter. States 5
 * and 6, set by the listener adapter, answer at once with a success or warning callback on the
 * main thread. Failures go through notifyFailure, which drops repeats in state 3.
 */
package app.tapjoy;

import android.content.Context;

import com.tapjoy.TJConnectListener;
import com.tapjoy.TapjoyLog;
import com.tapjoy.TapjoyUtil;

import app.measurement.SessionState;
import app.tapjoy.connect.ConfigUpdateObserver;
import app.tapjoy.connect.ConnectRequest2;
import app.tapjoy.connect.ObservableHub;

import java.util.Hashtable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public final class ConnectManager {
    public final Condition condition;
    public final ExecutorService executor;
    public final ReentrantLock lock;
    /**
     * Volatile; notifyFailure reads it without holding the lock.
     */
    public volatile int state;
    /**
     * Reset to 1000 ms when connect wakes a waiter in state 4 and when awaitRetry is signalled.
     */
    public long retryDelay;
    public SessionState sessionCallback;
    public ConnectRequest2 activeRequest;
    public TJConnectListener listener;
    /**
     * Cleared by each connect call. Once set, notifyFailure drops further failures while the state
     * is 3.
     */
    public boolean failureReported;
    public final TapjoyConnector connector;
    /**
     * Only the newest parked request is kept; each one replaces the last.
     */
    public ConnectRequest2 pendingRequest;
    public String connectWarning;

    public ConnectManager(TapjoyConnector tapjoyConnector) {
        this.connector = tapjoyConnector;
        this.lock = new ReentrantLock();
        this.condition = this.lock.newCondition();
        this.executor = Executors.newSingleThreadExecutor();
        this.state = 1;
        this.retryDelay = 1000L;
    }

    public final void setState(int state) {
        ReentrantLock reentrantLock = this.lock;
        reentrantLock.lock();
        try {
            this.state = state;
        } finally {
            reentrantLock.unlock();
        }
    }

    /**
     * Promotes a parked request to active if one exists, then returns the active request, which
     * may be null.
     */
    public final ConnectRequest2 takePendingRequest() {
        ReentrantLock reentrantLock = this.lock;
        reentrantLock.lock();
        try {
            if (this.pendingRequest != null) {
                ConnectRequest2 connectRequest = this.pendingRequest;
                this.activeRequest = connectRequest;
                this.pendingRequest = null;
            }
            return this.activeRequest;
        } finally {
            reentrantLock.unlock();
        }
    }

    public final boolean connect(Context context, String sdkKey, Hashtable hashtable, TJConnectListener connectListener) {
        this.lock.lock();
        this.failureReported = false;
        try {
            // Only the first non-null listener is kept; later calls reuse it for their callbacks.
            if (this.listener == null) {
                this.listener = connectListener;
            }
            ConnectRequest2 connectRequest = new ConnectRequest2(this, context, sdkKey, hashtable);
            // Start, queue or answer the request depending on the current connection state
            switch (this.state) {
                case 0:
                    throw null;
                case 1: {
                    this.activeRequest = connectRequest;
                    ObservableHub.connectResultHub.addObserver(new ConfigUpdateObserver(this));
                    ConnectListenerAdapter connectListenerAdapter = new ConnectListenerAdapter(this, 1);
                    TapjoyConnector connector = this.connector;
                    boolean started;
                    // The counter is checked before it is incremented. With attemptCount 0 through
                    // 5 a start is tried, raising it to at most 6; at 6 or more, connect returns
                    // false without trying.
                    if (connector.attemptCount > 5) {
                        started = false;
                    } else {
                        ++connector.attemptCount;
                        started = connector.requestConnect(connectRequest.context, sdkKey, hashtable, connectListenerAdapter);
                    }
                    if (!started) {
                        return false;
                    }
                    this.setState(2);
                    break;
                }
                case 2:
                case 3: {
                    this.pendingRequest = connectRequest;
                    return true;
                }
                case 4: {
                    this.pendingRequest = connectRequest;
                    // The lock is reentrant, so taking it again only raises the hold count; the
                    // matching unlock leaves the outer hold in place.
                    this.lock.lock();
                    try {
                        this.retryDelay = 1000L;
                        this.condition.signal();
                    } finally {
                        this.lock.unlock();
                    }
                    return true;
                }
                case 5: {
                    TapjoyUtil.runOnMainThread(new ConnectCallbackTask(this, (String) null, 0));
                    return true;
                }
                case 6: {
                    if (this.connectWarning != null && !this.connectWarning.isEmpty()) {
                        // A stored warning is replayed with code -1 rather than its original code.
                        TapjoyUtil.runOnMainThread(new ConnectCallbackTask(this, this.connectWarning, -1));
                        return true;
                    }
                    TapjoyUtil.runOnMainThread(new ConnectCallbackTask(this, (String) null, 0));
                    return true;
                }
                default: {
                    this.setState(1);
                    return false;
                }
            }
        } finally {
            this.lock.unlock();
        }
        return true;
    }

    /**
     * Waits up to timeoutMs in state 4 and always ends in state 3, whether signalled, timed out or
     * interrupted. An interruption is only logged.
     */
    public final void awaitRetry(long timeoutMs) {
        ReentrantLock reentrantLock = this.lock;
        reentrantLock.lock();
        try {
            this.setState(4);
            // Returns true when signalled before the timeout, which restores the 1000 ms base
            // delay.
            if (this.condition.await(timeoutMs, TimeUnit.MILLISECONDS)) {
                this.retryDelay = 1000L;
            }
        } catch (InterruptedException interruptedException) {
            TapjoyLog.d(interruptedException.getMessage());
            return;
        } finally {
            this.setState(3);
            reentrantLock.unlock();
        }
    }

    /**
     * Reads state and flag without the lock. Outside state 3 every failure is posted; in state 3
     * only the first since the flag was cleared.
     */
    public final void notifyFailure(int code, String message) {
        if (this.state == 3 && this.failureReported) {
            return;
        }
        this.failureReported = true;
        TapjoyUtil.runOnMainThread(new ConnectCallbackTask(this, code, message));
    }
}
