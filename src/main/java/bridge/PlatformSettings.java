package bridge;

import games.my.mrgs.MRGSPlatform;

/**
 * The platform and anonymization setting that the service start hands to the identifier code.
 */
public final class PlatformSettings {
    private static final PlatformSettings instance = new PlatformSettings();

    public volatile MRGSPlatform platform;
    public volatile boolean userAnonymizationEnabled;

    public static PlatformSettings getInstance() {
        return instance;
    }
}
