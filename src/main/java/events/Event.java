package events;

public final class Event<T> {

    /**
     * The type is always the EventPayload class, whatever T is, so it says nothing about the
     * payload's own subclass.
     */
    public final Class<T> type = (Class<T>) payloads.EventPayload.class;
    public final T payload;

    public Event(payloads.EventPayload payload) {
        this.payload = (T) payload;
    }

    @Override
    public final String toString() {
        return String.format("Event{type: %s, payload: %s}", type, payload);
    }
}
