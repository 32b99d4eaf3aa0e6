package io.didomi.sdk.functionalinterfaces;

import io.didomi.sdk.events.ConsentChangedEvent;
import io.didomi.sdk.events.ErrorEvent;
import io.didomi.sdk.events.HideNoticeEvent;
import io.didomi.sdk.events.HidePreferencesEvent;
import io.didomi.sdk.events.NoticeClickAgreeEvent;
import io.didomi.sdk.events.NoticeClickDisagreeEvent;
import io.didomi.sdk.events.NoticeClickMoreInfoEvent;
import io.didomi.sdk.events.PreferencesClickSaveChoicesEvent;
import io.didomi.sdk.events.ReadyEvent;
import io.didomi.sdk.events.ShowNoticeEvent;
import io.didomi.sdk.events.ShowPreferencesEvent;

/** Listener of the consent SDK's events; every method does nothing unless overridden. */
public interface DidomiEventListener {
    default void ready(ReadyEvent event) {
    }

    default void error(ErrorEvent event) {
    }

    default void consentChanged(ConsentChangedEvent event) {
    }

    default void showNotice(ShowNoticeEvent event) {
    }

    default void hideNotice(HideNoticeEvent event) {
    }

    default void showPreferences(ShowPreferencesEvent event) {
    }

    default void hidePreferences(HidePreferencesEvent event) {
    }

    default void noticeClickAgree(NoticeClickAgreeEvent event) {
    }

    default void noticeClickDisagree(NoticeClickDisagreeEvent event) {
    }

    default void noticeClickMoreInfo(NoticeClickMoreInfoEvent event) {
    }

    default void preferencesClickSaveChoices(PreferencesClickSaveChoicesEvent event) {
    }
}
