package io.didomi.sdk.events;

public class NoticeClickMoreInfoEvent extends Event {
}
