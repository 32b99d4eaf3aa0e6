/*
 * Builds the ad object for a requested ad format and reports the Google Mobile Ads version
 * installed at run time. createAd picks an interstitial, rewarded or banner class from the
 * AdsFormat and, for banners, the matching AdSize. Each ad receives the factory's variant number,
 * normalised to 0, 1 or 2. Formats outside these three families give null, so callers must check
 * the result before use. getSdkVersion asks MobileAds each time instead of returning the version
 * the factory was created with.
 */
package adnetwork.gam;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VersionInfo;

import ads.AdOptions;
import ads.AdRequest2;
import io.bidmachine.AdsFormat;
import io.bidmachine.ads.networks.gam.d_2;
import version.SemanticVersion;

public final class GamAdapterFactory {

    public final int adapterId;
    public final SemanticVersion sdkVersion;

    public GamAdapterFactory(int adapterId, SemanticVersion sdkVersion, int variant) {
        this.variant = variant;
        this.adapterId = adapterId;
        this.sdkVersion = sdkVersion;
    }

    public final int variant;

    /**
     * Variant 1 passes 1 to the ad and variant 0 passes 0. Every other value, such as 5 or -1,
     * falls to default and passes 2. The position of case 0 after default does not matter, because
     * Java matches case labels before default.
     */
    public final d_2 createAd(AdRequest2 adRequest, AdsFormat adsFormat, AdOptions adOptions) {
        switch (variant) {
            case 1: {
                d_2 ad;
                // The three interstitial formats share one class, as do the three rewarded ones;
                // the static or video distinction reaches the ad only through adsFormat.
                switch (adsFormat) {
                    case Interstitial:
                    case InterstitialStatic:
                    case InterstitialVideo: {
                        ad = new GamInterstitialAd(adRequest, adsFormat, adOptions, 1);
                        break;
                    }
                    case Rewarded:
                    case RewardedStatic:
                    case RewardedVideo: {
                        ad = new GamRewardedAd(adRequest, adsFormat, adOptions, 1);
                        break;
                    }
                    // Plain Banner is sized like Banner_320x50, using AdSize.BANNER of 320 by 50
                    // dp.
                    case Banner:
                    case Banner_320x50: {
                        ad = new GamBannerAd(adRequest, adsFormat, adOptions, AdSize.BANNER, 1);
                        break;
                    }
                    // MEDIUM_RECTANGLE is 300 by 250 dp and LEADERBOARD is 728 by 90 dp, matching
                    // the format names.
                    case Banner_300x250: {
                        ad = new GamBannerAd(adRequest, adsFormat, adOptions, AdSize.MEDIUM_RECTANGLE, 1);
                        break;
                    }
                    case Banner_728x90: {
                        ad = new GamBannerAd(adRequest, adsFormat, adOptions, AdSize.LEADERBOARD, 1);
                        break;
                    }
                    // Any AdsFormat not listed above returns null rather than throwing.
                    default: {
                        ad = null;
                    }
                }
                return ad;
            }
            default: {
                d_2 ad;
                switch (adsFormat) {
                    case Interstitial:
                    case InterstitialStatic:
                    case InterstitialVideo: {
                        ad = new GamInterstitialAd(adRequest, adsFormat, adOptions, 2);
                        break;
                    }
                    case Rewarded:
                    case RewardedStatic:
                    case RewardedVideo: {
                        ad = new GamRewardedAd(adRequest, adsFormat, adOptions, 2);
                        break;
                    }
                    case Banner:
                    case Banner_320x50: {
                        ad = new GamBannerAd(adRequest, adsFormat, adOptions, AdSize.BANNER, 2);
                        break;
                    }
                    case Banner_300x250: {
                        ad = new GamBannerAd(adRequest, adsFormat, adOptions, AdSize.MEDIUM_RECTANGLE, 2);
                        break;
                    }
                    case Banner_728x90: {
                        ad = new GamBannerAd(adRequest, adsFormat, adOptions, AdSize.LEADERBOARD, 2);
                        break;
                    }
                    default: {
                        ad = null;
                    }
                }
                return ad;
            }
            case 0: {
                d_2 ad;
                switch (adsFormat) {
                    case Interstitial:
                    case InterstitialStatic:
                    case InterstitialVideo: {
                        ad = new GamInterstitialAd(adRequest, adsFormat, adOptions, 0);
                        break;
                    }
                    case Rewarded:
                    case RewardedStatic:
                    case RewardedVideo: {
                        ad = new GamRewardedAd(adRequest, adsFormat, adOptions, 0);
                        break;
                    }
                    case Banner:
                    case Banner_320x50: {
                        ad = new GamBannerAd(adRequest, adsFormat, adOptions, AdSize.BANNER, 0);
                        break;
                    }
                    case Banner_300x250: {
                        ad = new GamBannerAd(adRequest, adsFormat, adOptions, AdSize.MEDIUM_RECTANGLE, 0);
                        break;
                    }
                    case Banner_728x90: {
                        ad = new GamBannerAd(adRequest, adsFormat, adOptions, AdSize.LEADERBOARD, 0);
                        break;
                    }
                    default: {
                        ad = null;
                    }
                }
                return ad;
            }
        }

    }

    /**
     * Reads the version from MobileAds on every call. Major, minor and micro map to the three
     * SemanticVersion parts, so a VersionInfo of 7, 4, 1 yields 7.4.1. All three branches are the
     * same.
     */
    public final SemanticVersion getSdkVersion() {
        switch (variant) {
            case 1: {
                VersionInfo info = MobileAds.getVersion();
                return new SemanticVersion(info.getMajorVersion(), info.getMinorVersion(), info.getMicroVersion());
            }
            case 2: {
                VersionInfo info = MobileAds.getVersion();
                return new SemanticVersion(info.getMajorVersion(), info.getMinorVersion(), info.getMicroVersion());
            }
            default: {
                VersionInfo info = MobileAds.getVersion();
                return new SemanticVersion(info.getMajorVersion(), info.getMinorVersion(), info.getMicroVersion());
            }
        }

    }

}
