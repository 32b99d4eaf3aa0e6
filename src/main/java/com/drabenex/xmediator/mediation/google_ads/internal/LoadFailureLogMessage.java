/*
 * Defers building log lines about a failed native load through GoogleNativeAdapter. Kind 0
 * describes the failure using the adapter's loadParams. Every other kind lists the waterfall
 * adapter responses from the error's ResponseInfo. Both pass their text through the adapter's
 * describe method, and nothing is read until invoke() runs.
 */
package com.drabenex.xmediator.mediation.google_ads.internal;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;

import kotlin.jvm.functions.Function0;

public final class LoadFailureLogMessage implements Function0 {
    public final int kind;
    public final GoogleNativeAdapter logger;
    public final LoadAdError loadError;

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                GoogleNativeAdapter googleNativeAdapter = this.logger;
                // The adapter's loadParams go to describeLoadError with the error, so the failure
                // text can include the load settings.
                return googleNativeAdapter.describe("Fail to Load.  " + AdEventUtils.describeLoadError(this.loadError, googleNativeAdapter.loadParams));
            default:
                StringBuilder sb = new StringBuilder("Waterfall: ");
                ResponseInfo responseInfo = this.loadError.getResponseInfo();
                // If the error carries no ResponseInfo, StringBuilder appends the literal "null",
                // so the line reads "Waterfall: null".
                sb.append(responseInfo != null ? AdEventUtils.describeAdapterResponses(responseInfo) : null);
                return this.logger.describe(sb.toString());
        }
    }

    public LoadFailureLogMessage(GoogleNativeAdapter googleNativeAdapter, LoadAdError loadAdError, int i) {
        this.kind = i;
        this.logger = googleNativeAdapter;
        this.loadError = loadAdError;
    }
}
