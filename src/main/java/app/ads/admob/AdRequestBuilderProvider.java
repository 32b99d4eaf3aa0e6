/*
 * Builds a Google Mobile Ads request builder whose request agent comes from the held UnityScarKey
 * and which carries one network extras bundle for the AdMob adapter.
 */
package app.ads.admob;

import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

import unity.scar.UnityScarKey;

public final class AdRequestBuilderProvider {

    public UnityScarKey adapterConfig;

    public AdRequestBuilderProvider(UnityScarKey adapterConfig) {
        this.adapterConfig = adapterConfig;
    }

    /**
     * Creates an AdRequest builder with the query info type extras.
     */
    public final AdRequest.Builder createRequestBuilder() {
        // adapterConfig is public and read on each call, so reassigning it changes only builders
        // created afterwards.
        AdRequest.Builder builder = new AdRequest.Builder().setRequestAgent(adapterConfig.scarValue);
        Bundle requestNonPersonalizedAdsOnly = new Bundle();
        requestNonPersonalizedAdsOnly.putString("query_info_type", "requester_type_5");
        return builder.addNetworkExtrasBundle(AdMobAdapter.class, requestNonPersonalizedAdsOnly);
    }

}
