package transport.backend;

import events.EventData;
import events.LogEvent;

/**
 * A backend that requests are sent to.
 */
public interface Backend {
    LogEvent decide(EventData eventData);
    /**
     * Sends one request that holds a batch of events with its extras.
     */
    com.google.android.datatransport.runtime.backends.a_2 send(BackendRequest backendRequest);
}
