package io.didomi.sdk.events;

public class ConsentChangedEvent extends Event {
}
