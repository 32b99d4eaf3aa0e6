package transport.backend;

import com.google.auto.value.AutoValue;

import events.EventData;

/**
 * Abstract request value. Subclasses supply the events and extras accessors that equality relies
 * on.
 */
@AutoValue
public abstract class BackendRequestBase {
    /** Returns the {@link EventData}s of this request. */
    public abstract Iterable<EventData> getEvents();

    /**
     * Returns the extras of this request.
     */
    public abstract byte[] getExtras();
}
