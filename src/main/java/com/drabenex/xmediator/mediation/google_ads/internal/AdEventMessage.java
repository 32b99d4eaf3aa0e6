/*
 * Builds a deferred log line for a native-ad event through GoogleNativeAdapter2. The constructor
 * fixes an event code, and invoke() maps it to a fixed label passed to formatLogMessage, which
 * forms the final text. The code table differs from AdEventLogMessage: code 0 is Clicked here but
 * Impression there, so codes must not be shared between the two classes.
 */
package com.drabenex.xmediator.mediation.google_ads.internal;

import durations.DateValue;
import kotlin.jvm.functions.Function0;
import kotlin.time.DurationUnit;
import timeutils.TimeConversions;

public final class AdEventMessage implements Function0 {
    public final int kind;
    public final GoogleNativeAdapter2 logger;

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = this.kind;
        GoogleNativeAdapter2 googleNativeAdapter2 = this.logger;
        // Codes 0 to 9 each select one fixed label. Every other value, including 10 and negative
        // numbers, takes the expiration branch.
        switch (i) {
            case 0:
                return googleNativeAdapter2.formatLogMessage("Clicked");
            case 1:
                return googleNativeAdapter2.formatLogMessage("Ad Loaded");
            case 2:
                return googleNativeAdapter2.formatLogMessage("Ad Swipe Gesture Clicked");
            case 3:
                return googleNativeAdapter2.formatLogMessage("Ad Opened");
            case 4:
                return googleNativeAdapter2.formatLogMessage("Ad Closed");
            case 5:
                return googleNativeAdapter2.formatLogMessage("Impression");
            case 6:
                return googleNativeAdapter2.formatLogMessage("Destroy");
            case 7:
                return googleNativeAdapter2.formatLogMessage("Render");
            case 8:
                return googleNativeAdapter2.formatLogMessage("Native Ad is null");
            case 9:
                return googleNativeAdapter2.formatLogMessage("Load");
            default: {
                // Falls back to one hour when no expiration is configured
                DateValue expiration = googleNativeAdapter2.loadParams.expiration;
                // The configured expiration and the 3600-second fallback share one long duration
                // encoding, so either one converts through DateValue.inUnit into whole seconds for
                // the time_seconds field.
                long duration = expiration != null ? expiration.value : TimeConversions.toDuration(3600, DurationUnit.SECONDS);
                return googleNativeAdapter2.formatLogMessage("DidExpire { time_seconds: " + DateValue.inUnit(duration, DurationUnit.SECONDS) + " }");
            }
        }
    }

    /**
     * The adapter is kept so that its loadParams and formatter are read only when invoke() runs.
     */
    public AdEventMessage(GoogleNativeAdapter2 googleNativeAdapter2, int i) {
        this.kind = i;
        this.logger = googleNativeAdapter2;
    }
}
