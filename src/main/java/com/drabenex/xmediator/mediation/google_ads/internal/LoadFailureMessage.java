/*
 * Defers log lines about a failed native load through GoogleNativeAdapter2. Kind 0 describes the
 * failure using the adapter's loadParams, and every other kind lists the waterfall adapter
 * responses from the error's ResponseInfo. Each result is passed through formatLogMessage, and
 * nothing is computed before invoke().
 */
package com.drabenex.xmediator.mediation.google_ads.internal;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;

import kotlin.jvm.functions.Function0;

public final class LoadFailureMessage implements Function0 {
    public final int kind;
    public final GoogleNativeAdapter2 logger;
    public final LoadAdError loadError;

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                GoogleNativeAdapter2 googleNativeAdapter2 = this.logger;
                // describeLoadError receives the adapter's loadParams together with the error, so
                // the failure text can reflect the request settings.
                return googleNativeAdapter2.formatLogMessage("Fail to Load.  " + AdEventUtils.describeLoadError(this.loadError, googleNativeAdapter2.loadParams));
            default:
                StringBuilder sb = new StringBuilder("Waterfall: ");
                ResponseInfo responseInfo = this.loadError.getResponseInfo();
                // A missing ResponseInfo makes StringBuilder append the literal "null", so the
                // line becomes "Waterfall: null".
                sb.append(responseInfo != null ? AdEventUtils.describeAdapterResponses(responseInfo) : null);
                return this.logger.formatLogMessage(sb.toString());
        }
    }

    public LoadFailureMessage(GoogleNativeAdapter2 googleNativeAdapter2, LoadAdError loadAdError, int i) {
        this.kind = i;
        this.logger = googleNativeAdapter2;
        this.loadError = loadAdError;
    }
}
