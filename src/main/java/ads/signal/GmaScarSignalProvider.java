/*
 * Collects a bidding signal by building an ad request from the injected builder provider and
 * asking the Google Mobile Ads QueryInfo API to generate query info for an interstitial or
 * rewarded format. collectSignals picks the network label from the format flag and passes it to
 * collectSignal. The result arrives asynchronously through a SignalQueryCallback that wraps the
 * caller's listener and encoder.
 */
package ads.signal;

import android.content.Context;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.QueryInfo;

import privoria.SignalQueryCallback;

import adrequest.AdRequestBuilderProvider;

import encoding.SignalEncoder;

import listener.SignalListener;

import signals.SignalCallbackWrapper;
import signals.SignalsCollector;

public final class GmaScarSignalProvider extends SignalsCollector {

    public AdRequestBuilderProvider requestBuilderProvider;

    public GmaScarSignalProvider(AdRequestBuilderProvider builder) {
        this.requestBuilderProvider = builder;
    }

    @Override
    public final void collectSignal(Context context, String network, boolean isInterstitial, SignalListener callback, SignalEncoder encoder) {
        AdRequest adRequest = requestBuilderProvider.newBuilder()
                .build();

        // The boolean chooses between only two formats: true gives INTERSTITIAL and false gives
        // REWARDED.
        QueryInfo.generate(context,
                isInterstitial ? AdFormat.INTERSTITIAL : AdFormat.REWARDED,
                adRequest,
                new SignalQueryCallback(network,
                        new SignalCallbackWrapper<>(callback, null, encoder),
                        2));
    }

    @Override
    public final void collectSignals(Context context, boolean isInterstitial, SignalListener callback, SignalEncoder encoder) {
        String network = isInterstitial ? "gmaScarBiddingInterstitialSignal" : "gmaScarBiddingRewardedSignal";
        collectSignal(context, network, isInterstitial, callback, encoder);
    }

}
