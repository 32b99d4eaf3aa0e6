package com.braviria.internal;

import kotlin.Unit;

import kotlinx.coroutines.flow.FlowCollector;

import coroutines.Continuation2;

public final class MessageCollector implements FlowCollector {
    public final BannerAdView2 view;

    public MessageCollector(BannerAdView2 bannerAdView2) {
        this.view = bannerAdView2;
    }

    @Override
    public final Object emit(Object obj, Continuation2 continuation2) {
        // Wraps each emitted string in a MessageEvent for the view; non-strings throw
        // ClassCastException.
        BannerAdView2.dispatchEvent(this.view, new MessageEvent((String) obj));
        return Unit.INSTANCE;
    }
}
