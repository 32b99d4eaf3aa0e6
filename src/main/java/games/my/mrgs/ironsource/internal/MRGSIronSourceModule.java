package games.my.mrgs.ironsource.internal;

import android.content.Context;

import androidx.annotation.NonNull;

import app.config.remote.ConfigRegistry;
import app.config.remote.IronSourceConfig;
import app.config.remote.RemoteConfig;
import app.integration.TorbeRelState;

import games.my.mrgs.MRGService;
import games.my.mrgs.MRGServiceParams;
import games.my.mrgs.internal.MRGSLifecycleModule;
import games.my.mrgs.internal.MRGSModules;
import games.my.mrgs.internal.MRGServiceImpl;
import games.my.mrgs.ironsource.MRGSIronSource;

import java.util.HashMap;

final class MRGSIronSourceModule extends MRGSLifecycleModule implements ConfigRegistry.ConfigListener {

    public MRGSIronSourceModule() { }

    @Override
    public void onConfigUpdated(@NonNull RemoteConfig remoteConfig) {
        IronSourceConfig ironSourceConfig = remoteConfig.ironSourceConfig;
        if (ironSourceConfig != null) {
            MRGSIronSourceImpl ironSource = (MRGSIronSourceImpl) MRGSIronSource.getInstance();
            MRGSIronSource delegate = ironSource.delegate;
            if (delegate instanceof RewardedSegmentIronSource) {
                RewardedSegmentIronSource impl = (RewardedSegmentIronSource) delegate;
                impl.remoteConfig = ironSourceConfig;
                if (ironSourceConfig.segmentsEnabled) {
                    IronSourceState check = (IronSourceState) TorbeRelState.getCheck(IronSourceState.class);
                    // The flag is only ever raised here. A later config with segments disabled
                    // leaves it true.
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
    public boolean configure(@NonNull MRGServiceImpl impl, @NonNull MRGServiceParams params,
                             @NonNull HashMap saved, @NonNull HashMap initial) {
        // The returned check is discarded.
        TorbeRelState.getCheck(IronSourceState.class);
        Context context = MRGService.getAppContext();
        RemoteConfig remoteConfig = ConfigRegistry.getInstance().getConfig();
        MRGSIronSourceImpl ironSource = (MRGSIronSourceImpl) MRGSIronSource.getInstance();
        // With no remote config yet, updateSegment stays disabled until onConfigUpdated supplies
        // one.
        IronSourceConfig ironSourceConfig = remoteConfig != null ? remoteConfig.ironSourceConfig : null;
        // This replaces the no-op delegate. The new instance registers an impression listener and
        // restores the last saved segment.
        ironSource.delegate = new RewardedSegmentIronSource(context, ironSourceConfig);
        return true;
    }
}
