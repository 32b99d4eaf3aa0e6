package io.didomi.sdk.events;

import io.didomi.sdk.functionalinterfaces.DidomiEventListener;

/** Listener base whose methods all do nothing; subclasses override the events they need. */
public class EventListener implements DidomiEventListener {
}
