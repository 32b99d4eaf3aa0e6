package io.didomi.sdk.events;

public class ShowPreferencesEvent extends Event {
}
