package braviria.callbacks;

import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.braviria.ads.AdRequest;
import com.elneren.adapters.custom.braviria.BraviriaMediationAdapter;

import kotlin.jvm.functions.Function1;

/**
 * Configures an AdRequest.Builder for one unit. Kind 0 calls BraviriaMediationAdapter.b, and any
 * other kind calls a.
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
        switch (kind) {
            default:
                MaxAdapterResponseParameters adapterParameters = parameters;
                return BraviriaMediationAdapter.a(unitId, adapterParameters, (AdRequest.Builder) object);
            case 0:
                MaxAdapterResponseParameters responseParameters = parameters;
                return BraviriaMediationAdapter.b(unitId, responseParameters, (AdRequest.Builder) object);
        }
    }
}
