package io.didomi.sdk.events;

/** Base of the events the consent SDK sends to its listeners. */
public abstract class Event {
}
