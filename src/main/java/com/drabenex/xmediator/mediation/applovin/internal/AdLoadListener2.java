/*
 * Callback for the result of a MAX ad load: either a RequestFailed error or the loaded MaxAd.
 */
package com.drabenex.xmediator.mediation.applovin.internal;

import com.applovin.mediation.MaxAd;
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError;

public interface AdLoadListener2 {

    void onRequestFailed(AdapterLoadError.RequestFailed requestFailedError);

    void onAdLoaded(MaxAd ad);
}
