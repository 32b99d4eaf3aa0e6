/*
 * Receives the outcome of a MAX ad load: the loaded MaxAd on success, or a RequestFailed error on
 * failure.
 */
package com.drabenex.xmediator.mediation.applovin.internal;

import com.applovin.mediation.MaxAd;
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError;

public interface LoadCallback {
    void onAdLoaded(MaxAd ad);
    void onLoadFailed(AdapterLoadError.RequestFailed loadError);
}
