package transport.backend;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.auto.value.AutoValue;

import time.Clock;

/**
 * Everything a backend gets at creation: the application context, a non-null name, and separate
 * wall and monotonic clocks.
 */
@AutoValue
public abstract class BackendContext {
    /**
     * Returns the Android application context.
     */
    public abstract Context getApplicationContext();

    /**
     * Returns the name of the backend.
     */
    @NonNull
    public abstract String getName();

    /** Returns the wall time clock. */
    public abstract Clock getWallClock();

    /** Returns the monotonic clock. */
    public abstract Clock getMonotonicClock();

}
