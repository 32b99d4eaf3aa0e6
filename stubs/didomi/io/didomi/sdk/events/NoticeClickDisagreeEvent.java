package io.didomi.sdk.events;

public class NoticeClickDisagreeEvent extends Event {
}
