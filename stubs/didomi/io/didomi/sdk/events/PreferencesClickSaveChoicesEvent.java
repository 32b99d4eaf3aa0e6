package io.didomi.sdk.events;

public class PreferencesClickSaveChoicesEvent extends Event {
}
