package privoria;

import android.content.Context;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.QueryInfo;

import adconfig.AdConfig;
import dispatch.DispatchGroup;
import handlers.SignalsHandler;
import signals.SignalRequest;
import signals.SignalsCollector;

public final class ScarSignalProvider extends SignalsCollector {
    public AdConfig adConfig;

    public ScarSignalProvider(AdConfig adConfig) {
        this.adConfig = adConfig;
    }

    @Override
    public final void getSignal(Context context, String str, boolean z, DispatchGroup adListener, SignalsHandler loadObject) {
        AdRequest.Builder adBuilder = new AdRequest.Builder();
        // A default request is built with no extras added.
        AdRequest localAdRequest = adBuilder.build();
        // Kind 0 is passed, and SignalQueryCallback treats every kind the same.
        SignalQueryCallback signalQueryCallback = new SignalQueryCallback(str, new SignalRequest<>(adListener, adConfig, loadObject), 0);
        QueryInfo.generate(context, z ? AdFormat.INTERSTITIAL : AdFormat.REWARDED, localAdRequest, signalQueryCallback);
        }

    @Override
    public final void getSignalWithoutPlacement(Context context, boolean z, DispatchGroup adListener, SignalsHandler loadObject) {
        String msg = "GMA v1950 - SCAR signal retrieval required a placementId";
        SignalsCollector.reportError(msg, adListener, loadObject);
    }
}
