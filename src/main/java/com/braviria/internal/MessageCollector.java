/*
 * Flow collector that casts each emitted value to String, wraps it in a MessageEvent and
 * dispatches it to the banner view through BraviriaBannerView.dispatchEvent. A value that is not a
 * String makes the cast fail.
 */
package com.braviria.internal;

import com.braviria.ads.BraviriaBannerView;

import kotlin.Unit;

import kotlinx.coroutines.flow.FlowCollector;

import coroutines.Continuation2;

public final class MessageCollector implements FlowCollector {
    public final BraviriaBannerView view;

    public MessageCollector(BraviriaBannerView bannerAdView2) {
        this.view = bannerAdView2;
    }

    @Override
    public final Object emit(Object obj, Continuation2 continuation2) {
        BraviriaBannerView.dispatchEvent(this.view, new MessageEvent((String) obj));
        return Unit.INSTANCE;
    }
}
