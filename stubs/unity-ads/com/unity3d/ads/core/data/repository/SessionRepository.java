// Stand-in for the Unity Ads SDK's session settings that the display recovery reads.
package com.unity3d.ads.core.data.repository;

public final class SessionRepository {
    public static final class FeatureFlags {
        public final boolean recoverFullscreenDisplayEnabled;
        /** 0 means unset. */
        public final int recoverFullscreenDisplayMaxBackgroundAgeMs;

        public FeatureFlags(boolean recoverFullscreenDisplayEnabled, int recoverFullscreenDisplayMaxBackgroundAgeMs) {
            this.recoverFullscreenDisplayEnabled = recoverFullscreenDisplayEnabled;
            this.recoverFullscreenDisplayMaxBackgroundAgeMs = recoverFullscreenDisplayMaxBackgroundAgeMs;
        }
    }

    public static final class NativeConfiguration {
        /** 0 means unset. */
        public final int overwriteIntentFlagActivity;

        public NativeConfiguration(int overwriteIntentFlagActivity) {
            this.overwriteIntentFlagActivity = overwriteIntentFlagActivity;
        }
    }

    private volatile FeatureFlags featureFlags = new FeatureFlags(true, 0);
    private volatile NativeConfiguration nativeConfiguration = new NativeConfiguration(0);

    public FeatureFlags getFeatureFlags() {
        return featureFlags;
    }

    public void setFeatureFlags(FeatureFlags featureFlags) {
        this.featureFlags = featureFlags;
    }

    public NativeConfiguration getNativeConfiguration() {
        return nativeConfiguration;
    }
}
