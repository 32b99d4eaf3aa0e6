/*
 * Turns each event from a banner flow into one action on the banner view or its JS bridge. The
 * actions are posting a message, tracking an advertising event, dispatching a payload back to the
 * view, setting the acknowledged flag, or resizing. emit casts each value to Event and hands it to
 * handleEvent, whose Unit result becomes emit's result. Events of any other type are passed, with
 * the code 19, to ErrorReporter.ADS.log.
 */
package com.braviria.internal;

import com.braviria.ads.BraviriaBannerView;

import kotlin.Unit;

import kotlinx.coroutines.flow.FlowCollector;

import coroutines.Continuation2;

public final class BannerEventCollector implements FlowCollector {
    public final JsBridge bridge;
    public final BraviriaBannerView view;

    public BannerEventCollector(JsBridge jsBridge, BraviriaBannerView bannerAdView2) {
        this.bridge = jsBridge;
        this.view = bannerAdView2;
    }

    // Log text for events the banner does not handle
    public static final String unknownEventMessage(Event event) {
        return "ApttimismBannerView Unknown JS event: " + event;
    }

    // Routes each event coming from the banner's JS template
    public final Unit handleEvent(Event event) {
        if (event instanceof BridgeMessageEvent) {
            // Bridge messages are posted with the flag false; StringEventCollector posts its
            // strings with true.
            bridge.postMessage(((BridgeMessageEvent) event).message, false);
        } else if (event instanceof AdvertisingActionEvent) {
            // Both advertising events call the same tracker with the view's advertising object and
            // ad unit. They differ only in the code passed: 1 here, 4 for AdvertisingStateEvent.
            AdvertisingEvents.track(this.view.getAdvertising$braviria_sdk_release(), this.view.adUnit, 1);
        } else if (event instanceof ForwardedEvent) {
            // ForwardedEvent and RelayedEvent are handled the same way: their payload is
            // dispatched back to this view.
            BraviriaBannerView.dispatchEvent(this.view, ((ForwardedEvent) event).payload);
        } else if (event instanceof AdvertisingStateEvent) {
            AdvertisingEvents.track(this.view.getAdvertising$braviria_sdk_release(), this.view.adUnit, 4);
        } else if (event instanceof RelayedEvent) {
            BraviriaBannerView.dispatchEvent(this.view, ((RelayedEvent) event).payload);
        } else if (event instanceof AcknowledgeEvent) {
            // Setting the flag to true is idempotent, so a repeated AcknowledgeEvent changes
            // nothing.
            this.view.acknowledged.set(true);
        } else if (event instanceof ResizeEvent) {
            BraviriaBannerView bannerAdView2 = this.view;
            ResizeEvent resizeEvent = (ResizeEvent) event;
            float width = resizeEvent.width;
            float height = resizeEvent.height;
            int state = BraviriaBannerView.INITIAL_STATE;
            // Width and height go to resize as the event's floats, with no rounding or bounds
            // check here.
            bannerAdView2.resize(width, height);
        } else {
            ErrorReporter.ADS.log(new io.ktor.http.content.b_2(event, 19));
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Object emit(Object obj, Continuation2 continuation2) {
        // A value that is not an Event makes this cast throw ClassCastException.
        return handleEvent((Event) obj);
    }
}
