/*
 * Wraps a unit ID and the mediation response parameters in a Kotlin one-argument function that a
 * caller can apply to an AdRequest.Builder, forwarding to one of two static methods on the
 * mediation adapter.
 */
package braviria.callbacks;

import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.braviria.ads.AdRequest;
import com.elneren.adapters.custom.braviria.BraviriaMediationAdapter;

import kotlin.jvm.functions.Function1;

/**
 * Configures an AdRequest.Builder for one unit. Kind 0 fills an interstitial request, and any
 * other kind a rewarded one.
 */
public final class RequestConfigurer implements Function1 {
    public final int kind;
    public final String unitId;
    public final MaxAdapterResponseParameters parameters;

    public RequestConfigurer(String unitId, MaxAdapterResponseParameters parameters, int kind) {
        this.kind = kind;
        this.unitId = unitId;
        this.parameters = parameters;
    }

    @Override
    public final Object invoke(Object object) {
        // The argument is cast to AdRequest.Builder, so any other type throws ClassCastException;
        // Unit is returned, so any effect lies in what the adapter does with the builder.
        switch (kind) {
            default:
                BraviriaMediationAdapter.applyRewardedRequest(unitId, parameters, (AdRequest.Builder) object);
                return kotlin.Unit.INSTANCE;
            case 0:
                BraviriaMediationAdapter.applyInterstitialRequest(unitId, parameters, (AdRequest.Builder) object);
                return kotlin.Unit.INSTANCE;
        }
    }
}
