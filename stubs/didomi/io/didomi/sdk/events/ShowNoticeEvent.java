package io.didomi.sdk.events;

public class ShowNoticeEvent extends Event {
}
