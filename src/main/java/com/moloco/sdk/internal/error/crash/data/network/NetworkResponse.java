/*
 * Models the four outcomes of posting a crash report as a sealed interface: plain success, plain
 * failure, a retry with an optional delay, and an HTTP error with its status code. Because the
 * interface is sealed, a switch over the result can cover every case.
 */
package com.moloco.sdk.internal.error.crash.data.network;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Result of posting a crash report.
 */
public sealed interface NetworkResponse {

    /**
     * Carries no data, so the shared INSTANCE can stand for every success. VERSION is fixed at 0,
     * as it is in the other three classes.
     */
    public static final class Success implements NetworkResponse {
        public static final int VERSION = 0;
        @NotNull
        public static final Success INSTANCE = new Success();
    }

    public static final class Failure implements NetworkResponse {
        public static final int VERSION = 0;
        @NotNull
        public static final Failure INSTANCE = new Failure();
    }

    /**
     * Carries an optional delay in milliseconds, see {@link #getDelayMillis()}.
     */
    public static final class RetryAfter implements NetworkResponse {
        public static final int VERSION = 0;
        /**
         * Null when the response came with no delay. Otherwise it is a wait in milliseconds, so
         * 5000 means five seconds.
         */
        @Nullable
        public final Long delayMillis;

        public RetryAfter(@Nullable Long delayMillis) {
            this.delayMillis = delayMillis;
        }

        @Nullable
        public final Long getDelayMillis() {
            return this.delayMillis;
        }
    }

    /**
     * Carries a status code.
     */
    public static final class HttpError2 implements NetworkResponse {
        public static final int VERSION = 0;
        public final int code;

        public HttpError2(int code) {
            this.code = code;
        }

        public final int getCode() {
            return this.code;
        }
    }
}
