package io.didomi.sdk.events;

public class NoticeClickAgreeEvent extends Event {
}
