package io.didomi.sdk.events;

public class HideNoticeEvent extends Event {
}
