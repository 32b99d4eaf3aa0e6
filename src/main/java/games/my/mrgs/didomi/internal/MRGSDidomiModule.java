package games.my.mrgs.didomi.internal;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import app.torberel.IntegrationChecker;

import games.my.mrgs.MRGService;
import games.my.mrgs.MRGServiceParams;
import games.my.mrgs.didomi.MRGSDidomi;
import games.my.mrgs.internal.MRGSLifecycleModule;
import games.my.mrgs.internal.MRGSModules;

import java.util.Map;

/**
 * Library-internal lifecycle module, named by MRGSModules.DIDOMI. It registers the integration
 * report at init and releases the consent metrics queued before the app's first onStart.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
final class MRGSDidomiModule extends MRGSLifecycleModule {

    public MRGSDidomiModule() {}

    @NonNull
    @Override
    public String getName() {
        return MRGSModules.DIDOMI.moduleName;
    }

    @NonNull
    @Override
    public String getVersionString() {
        return "6.33.0:" + 11431;
    }

    @Override
    public boolean init(MRGService service, MRGServiceParams serviceParams, Map a5Params, Map dconf) {
        // Init only registers the integration report and always reports success.
        IntegrationChecker.getExternalSdkCheck(DidomiState.class);
        return true;
    }

    @Override
    public void onStart(@NonNull Activity activity) {
        // Assumes getInstance returns MRGSDidomiImpl, since the cast fails otherwise.
        DidomiMetricsListener metrics = ((MRGSDidomiImpl) MRGSDidomi.getInstance()).consentListener;
        metrics.flush();
    }
}
