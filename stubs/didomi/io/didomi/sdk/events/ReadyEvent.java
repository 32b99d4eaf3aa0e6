package io.didomi.sdk.events;

public class ReadyEvent extends Event {
}
