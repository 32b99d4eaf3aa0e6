/*
 * Builds a deferred log line for a native-ad event through GoogleNativeAdapter. The constructor
 * fixes an event code, and invoke() maps that code to a fixed label and passes it to the adapter's
 * describe method, which forms the final text. The expiration case reads the adapter's loadParams
 * when invoke() runs, so it reports the expiration in effect when the message is produced.
 */
package com.drabenex.xmediator.mediation.google_ads.internal;

import durations.DateValue;
import kotlin.jvm.functions.Function0;
import kotlin.time.DurationUnit;
import timeutils.TimeConversions;

public final class AdEventLogMessage implements Function0 {
    public final int kind;
    public final GoogleNativeAdapter logger;

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = this.kind;
        GoogleNativeAdapter googleNativeAdapter = this.logger;
        // Codes 0 to 9 each select one label. Any other code, negative ones included, reports that
        // the native ad is null.
        switch (i) {
            case 0:
                return googleNativeAdapter.describe("Impression");
            case 1:
                return googleNativeAdapter.describe("Ad Opened");
            case 2:
                return googleNativeAdapter.describe("Ad Swipe Gesture Clicked");
            case 3:
                return googleNativeAdapter.describe("Ad Closed");
            case 4:
                return googleNativeAdapter.describe("Ad Loaded");
            case 5:
                return googleNativeAdapter.describe("Clicked");
            case 6:
                return googleNativeAdapter.describe("Destroy");
            case 7: {
                // Falls back to one hour when no expiration is configured
                DateValue expiration = googleNativeAdapter.loadParams.expiration;
                // Both branches yield a long in the same duration encoding, which DateValue.inUnit
                // turns back into seconds. With no expiration the reported time_seconds therefore
                // comes from the 3600-second default.
                long duration = expiration != null ? expiration.value : TimeConversions.toDuration(3600, DurationUnit.SECONDS);
                return googleNativeAdapter.describe("DidExpire { time_seconds: " + DateValue.inUnit(duration, DurationUnit.SECONDS) + " }");
            }
            case 8:
                return googleNativeAdapter.describe("Load");
            case 9:
                return googleNativeAdapter.describe("Render");
            default:
                return googleNativeAdapter.describe("Native Ad is null");
        }
    }

    /**
     * The adapter is kept so that describe and loadParams are read lazily inside invoke().
     */
    public AdEventLogMessage(GoogleNativeAdapter googleNativeAdapter, int i) {
        this.kind = i;
        this.logger = googleNativeAdapter;
    }
}
