package com.sellevan.common;

/**
 * The game's rewarded video and interstitial ads, through the mediation SDK as
 * {@link X3MPlatformExtension} runs it. The app id is the SDK's app key; the ads load from one
 * placement per format. Consent comes from the game's own privacy flow, so the SDK's CMP stays off.
 */
public class VideoAdPlatformExtension extends X3MPlatformExtension {
    private static final String REWARDED_PLACEMENT = "rewarded_video";
    private static final String INTERSTITIAL_PLACEMENT = "interstitial";

    public VideoAdPlatformExtension(String app_id) {
        super(app_id, REWARDED_PLACEMENT, INTERSTITIAL_PLACEMENT, false);
    }

    @Override
    public boolean interstitialEnabled() {
        return true;
    }
}
