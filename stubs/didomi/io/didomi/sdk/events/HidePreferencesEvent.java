package io.didomi.sdk.events;

public class HidePreferencesEvent extends Event {
}
