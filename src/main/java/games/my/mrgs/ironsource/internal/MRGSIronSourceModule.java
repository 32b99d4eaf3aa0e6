/*
 * Lifecycle module that installs the segment-setting implementation when the service starts and
 * keeps its remote configuration current. init swaps the no-op delegate of MRGSIronSourceImpl for
 * a RewardedSegmentIronSource built with whatever config is cached at that moment, which may be
 * null. Later configs reach sendRemoteConfig and overwrite that delegate's config.
 */
package games.my.mrgs.ironsource.internal;

import android.content.Context;

import androidx.annotation.NonNull;

import app.remoteconfig.RemoteConfigManager;
import app.config.remote.IronSourceConfig;
import app.remoteconfig.RemoteConfig;
import app.torberel.IntegrationChecker;

import games.my.mrgs.MRGService;
import games.my.mrgs.MRGServiceParams;
import games.my.mrgs.internal.MRGSLifecycleModule;
import games.my.mrgs.internal.MRGSModules;
import remoteconfig.RemoteConfigListener;
import games.my.mrgs.ironsource.MRGSIronSource;

import java.util.Map;

final class MRGSIronSourceModule extends MRGSLifecycleModule implements RemoteConfigListener {

    public MRGSIronSourceModule() { }

    @Override
    public void sendRemoteConfig(@NonNull RemoteConfig remoteConfig) {
        IronSourceConfig ironSourceConfig = remoteConfig.ironSourceConfig;
        // A config without an IronSource section leaves the current one in place. Nothing happens
        // if init has not yet installed the delegate.
        if (ironSourceConfig != null) {
            MRGSIronSourceImpl ironSource = (MRGSIronSourceImpl) MRGSIronSource.getInstance();
            MRGSIronSource delegate = ironSource.delegate;
            if (delegate instanceof RewardedSegmentIronSource) {
                RewardedSegmentIronSource impl = (RewardedSegmentIronSource) delegate;
                impl.remoteConfig = ironSourceConfig;
                // This handler only sets the flag; it never clears it.
                if (ironSourceConfig.segmentsEnabled) {
                    IronSourceState check = IntegrationChecker.getExternalSdkCheck(IronSourceState.class);
                    check.segmentsReportingEnabled = true;
                }
            }
        }
    }

    @Override
    public String getName() {
        return MRGSModules.IRON_SOURCE.moduleName;
    }

    @Override
    public String getVersionString() {
        return "6.11.2" + ":" + String.valueOf(11391);
    }

    @Override
    public boolean init(@NonNull MRGService impl, @NonNull MRGServiceParams params,
                             @NonNull Map saved, @NonNull Map initial) {
        // The returned check is discarded here. The callbacks that set its flags fetch the same
        // class again.
        IntegrationChecker.getExternalSdkCheck(IronSourceState.class);
        Context context = MRGService.getAppContext();
        RemoteConfig remoteConfig = RemoteConfigManager.getInstance().getConfig();
        MRGSIronSourceImpl ironSource = (MRGSIronSourceImpl) MRGSIronSource.getInstance();
        IronSourceConfig ironSourceConfig = remoteConfig != null ? remoteConfig.ironSourceConfig : null;
        // Each init call builds a new delegate, which registers another impression listener with
        // IronSource and reapplies the saved rewarded-video segment.
        ironSource.delegate = new RewardedSegmentIronSource(context, ironSourceConfig);
        return true;
    }
}
