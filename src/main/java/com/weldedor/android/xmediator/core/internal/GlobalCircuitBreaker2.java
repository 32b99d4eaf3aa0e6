/*
 * Guards outgoing requests with a process-wide circuit breaker that moves between Closed, Open and
 * HalfOpen. execute checks the state, runs the request, asks errorCodeOf for an error code, and
 * then either records success or counts the failure. When a failure opens the circuit, a delayed
 * task is scheduled on the reset timer for the configured open duration; halfOpen moves Open to
 * HalfOpen, and the next success closes the circuit and zeroes the count. The state and the count
 * are read and changed under one lock, while logging and timer scheduling happen outside it.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.utils.HelperMethodsKt;
import com.drabenex.xmediator.core.utils.logging.Category;
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.UUID;

import kotlin.Unit;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class GlobalCircuitBreaker2 {
    public final CircuitBreakerConfigSource config;
    /**
     * Counts failures whose code is in the configured error codes; only onSuccess resets it to 0.
     */
    public int errorCount;
    /**
     * Single monitor for state and errorCount, so a check and the update that follows it cannot
     * interleave with another thread's.
     */
    public final Object lock;
    public CircuitState state;
    public final DelayedTask resetTimer;

    public GlobalCircuitBreaker2(GlobalCircuitBreaker globalCircuitBreaker, CoroutineDispatchers coroutineDispatchers) {
        // Only this scope's context is kept, and it is handed to the reset timer.
        nk.d_2 timerScope = kotlinx.coroutines.c0_2.c(kotlin.coroutines.e_2.d(kotlinx.coroutines.c0_2.f(), (CoroutineContext) coroutineDispatchers.defaultDispatcher.getValue()));
        globalCircuitBreaker.getClass();
        this.config = globalCircuitBreaker;
        this.lock = new Object();
        this.state = CircuitState.Closed;
        CoroutineContext timerContext = timerScope.a;
        UUID uuid = UUID.randomUUID();
        // The random UUID gives each breaker's timer a distinct identifying string.
        this.resetTimer = new DelayedTask(timerContext, "Global Circuit breaker timer", HelperMethodsKt.uuidString(uuid));
    }

    /**
     * Calls halfOpen and returns Unit; it changes nothing unless the circuit is Open.
     */
    public static final Unit attemptReset(GlobalCircuitBreaker2 breaker) {
        breaker.halfOpen();
        return Unit.a;
    }

    public static final String closeCircuitMessage(String endpoint) {
        return StringConcat.concat("Global CB - Success received, closing circuit - endpoint: ", endpoint);
    }

    public static final String errorCountMessage(GlobalCircuitBreaker2 breaker, int errorCode, String endpoint) {
        StringBuilder builder = new StringBuilder("Global CB - errorCount: ");
        androidx.datastore.preferences.protobuf.m0.w(breaker.errorCount, errorCode, " - error code received: ", " - endpoint: ", builder);
        return builder.append(endpoint).toString();
    }

    public static final String halfOpenMessage() {
        return "Global CB - Half-opening circuit";
    }

    public static final String openCircuitMessage(String endpoint) {
        return StringConcat.concat("Global CB - Circuit is open, not letting requests through - endpoint: ", endpoint);
    }

    public static final String openingMessage(int errorCode, GlobalCircuitBreaker2 breaker) {
        return a0.c_2.t(errorCode, "Global CB - Opening circuit on error code ", " with errorCount: ").append(breaker.errorCount).toString();
    }

    public static final String successResetMessage(int previousCount, String endpoint) {
        return com.applovin.impl.a9_2.j(previousCount, "Global CB - Success received, errorCount reset (", " -> 0) - endpoint: ", endpoint);
    }

    public static final String transportFailureMessage(IOException exception, int errorCode) {
        return "Global CB - Transport failure " + exception.getClass().getSimpleName() + " mapped to code " + errorCode;
    }

    /**
     * Throws CircuitOpenException before running the request when the circuit is Open, while
     * HalfOpen lets it through. A null code from errorCodeOf counts as success. A non-null code is
     * returned to the caller as a normal result unless it opens the circuit; then onOpened
     * receives the result and the exception carries the code. Exceptions thrown by request are not
     * caught and leave the counters untouched. Example: with threshold 3 and codes {500}, the
     * fourth 500 with no success in between makes errorCount 4, which is above 3, so the circuit
     * opens.
     */
    public final Object execute(Function0 request, Function1 onOpened, String endpoint, Function1 errorCodeOf) throws CircuitOpenException {
        request.getClass();
        onOpened.getClass();
        errorCodeOf.getClass();
        throwIfOpen(endpoint);
        Object result = request.invoke();
        Integer errorCode = (Integer) errorCodeOf.invoke(result);
        if (errorCode == null) {
            onSuccess(endpoint);
            return result;
        }
        if (recordFailure(errorCode.intValue(), endpoint)) {
            onOpened.invoke(result);
            throw new CircuitOpenException(errorCode);
        }
        return result;
    }

    /**
     * Closes the circuit and zeroes the count from any state; afterwards it logs a close message
     * if the circuit was Open or HalfOpen, or a reset message if failures had been counted.
     */
    public final void onSuccess(String endpoint) {
        boolean wasNotClosed;
        int previousCount;
        synchronized (this.lock) {
            if (this.state != CircuitState.Closed) {
                wasNotClosed = true;
            } else {
                wasNotClosed = false;
            }
            previousCount = this.errorCount;
            this.state = CircuitState.Closed;
            this.errorCount = 0;
        }
        if (wasNotClosed) {
            XMediatorLogger.INSTANCE.info_brL6HTI(Category.constructor_impl("CIRCUIT-BREAKER"), new StringArgSupplier(endpoint, 13));
        } else if (previousCount > 0) {
            XMediatorLogger.INSTANCE.info_brL6HTI(Category.constructor_impl("CIRCUIT-BREAKER"), new com.drabenex.xmediator.core.api.IntStringCallThunk(previousCount, endpoint, 10));
        }
    }

    public final void throwIfOpen(String endpoint) throws CircuitOpenException {
        boolean isOpen;
        synchronized (this.lock) {
            // The state is copied out under the lock, so the warning and the throw happen without
            // holding it.
            if (this.state == CircuitState.Open) {
                isOpen = true;
            } else {
                isOpen = false;
            }
        }
        if (isOpen) {
            XMediatorLogger.INSTANCE.warning_brL6HTI(Category.constructor_impl("CIRCUIT-BREAKER"), new StringArgSupplier(endpoint, 14));
            throw new CircuitOpenException();
        }
    }

    /**
     * Codes outside the configured list do not raise the count, but they can still open the
     * circuit when the count is already above the threshold or the state is HalfOpen. Returns
     * whether this call opened the circuit.
     */
    public final boolean recordFailure(int errorCode, String endpoint) {
        boolean shouldOpen;
        CircuitBreakerConfig breakerConfig = ((GlobalCircuitBreaker) this.config).circuitBreakerConfig;
        synchronized (this.lock) {
            if (breakerConfig.errorCodes().contains(errorCode)) {
                this.errorCount++;
                XMediatorLogger.INSTANCE.info_brL6HTI(Category.constructor_impl("CIRCUIT-BREAKER"), new com.drabenex.xmediator.mediation.melvelix.MelveLixDeferredValue(errorCode, this, endpoint, 3));
            }
            // Opens when the threshold is exceeded, or on any failure while half-open
            if (this.state == CircuitState.Open || this.errorCount <= breakerConfig.errorThreshold() && this.state != CircuitState.HalfOpen) {
                shouldOpen = false;
            } else {
                shouldOpen = true;
            }
            if (shouldOpen) {
                this.state = CircuitState.Open;
                XMediatorLogger.INSTANCE.error_brL6HTI(Category.constructor_impl("CIRCUIT-BREAKER"), new com.drabenex.xmediator.mediation.applovin.internal.DeferredCall(errorCode, this, 4));
            }
        }
        // Scheduling after the lock is released keeps the timer call out of the critical section;
        // it happens once for each move to Open.
        if (shouldOpen) {
            this.resetTimer.schedule(breakerConfig.openDuration(), new LogMessageSupplier(this, 1));
        }
        return shouldOpen;
    }

    /**
     * Only an Open circuit becomes HalfOpen; a Closed or already HalfOpen circuit is left as it is
     * and nothing is logged.
     */
    public final void halfOpen() {
        boolean halfOpened;
        synchronized (this.lock) {
            if (this.state != CircuitState.Open) {
                halfOpened = false;
            } else {
                this.state = CircuitState.HalfOpen;
                halfOpened = true;
            }
        }
        if (halfOpened) {
            XMediatorLogger.INSTANCE.info_brL6HTI(Category.constructor_impl("CIRCUIT-BREAKER"), new NoArgSupplier(9));
        }
    }

    /**
     * UnknownHostException maps to 996, socket timeouts and other interrupted I/O to 997, and
     * anything else to -1, and the code is then counted like a response error code. Unlike
     * execute, this never throws.
     */
    public final void onTransportFailure(IOException exception, String endpoint) {
        int errorCode;
        // Transport failures are mapped to pseudo error codes
        if (exception instanceof UnknownHostException) {
            errorCode = 996;
        } else if (!(exception instanceof SocketTimeoutException) && !(exception instanceof InterruptedIOException)) {
            errorCode = -1;
        } else {
            errorCode = 997;
        }
        XMediatorLogger.INSTANCE.debug_brL6HTI(Category.constructor_impl("CIRCUIT-BREAKER"), new com.drabenex.xmediator.mediation.applovin.internal.DeferredCall(exception, errorCode, 5));
        // The result is discarded, so the caller is not told whether the circuit opened.
        recordFailure(errorCode, endpoint);
    }
}
