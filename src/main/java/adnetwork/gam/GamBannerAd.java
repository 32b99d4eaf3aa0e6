/*
 * Creates, loads and destroys an Ad Manager banner view. d builds an AdManagerAdView that fills
 * its parent, attaches an AdEventForwarder whose kind matches the variant, and loads a request
 * from one of three request factories. b destroys that view and clears the field. The adView field
 * is the only state the two share.
 */
package adnetwork.gam;

import android.content.Context;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import adcore.AdNetworkConfig;
import adcore.AdOptions;
import gamsecondary.SecondaryRequestFactory;
import gamtertiary.TertiaryRequestFactory;
import io.bidmachine.AdsFormat;
import io.bidmachine.ads.networks.gam.d_2;
import loading.LoadCallback;

public final class GamBannerAd extends d_2 {
    /**
     * Picks the request factory and forwarder kind: 0 uses GamRequestFactory, 1 uses
     * SecondaryRequestFactory, and any other value uses TertiaryRequestFactory with kind 2.
     */
    public final int variant;
    public final AdSize adSize;
    /**
     * Null until d runs, and null again after b.
     */
    public AdManagerAdView adView;

    public GamBannerAd(AdNetworkConfig networkConfig, AdsFormat format, AdOptions adOptions, AdSize adSize, int variant) {
        super(networkConfig, format, adOptions);
        this.variant = variant;
        this.adSize = adSize;
    }

    @Override
    public final void b() {
        // All variants behave the same: destroy, then clear. Calling b twice, or before d, does
        // nothing.
        switch (variant) {
            case 0:
                if (this.adView != null) {
                    this.adView.destroy();
                    this.adView = null;
                    break;
                }
                break;
            case 1:
                if (this.adView != null) {
                    this.adView.destroy();
                    this.adView = null;
                    break;
                }
                break;
            default:
                if (this.adView != null) {
                    this.adView.destroy();
                    this.adView = null;
                    break;
                }
                break;
        }
    }

    @Override
    public final void d(Context context, LoadCallback callback) {
        switch (variant) {
            case 0:
                this.adView = new AdManagerAdView(context);
                // -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the view fills its container in
                // both directions.
                this.adView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
                this.adView.setAdUnitId(this.d.adUnitId);
                // Kind 0 makes the forwarder send clicks and impressions to this object's c()
                // listener and load results to callback.
                this.adView.setAdListener(new AdEventForwarder(0, this, callback));
                this.adView.setAdSize(this.adSize);
                // loadAd comes last because the unit id, listener and size must be on the view
                // before a request starts.
                this.adView.loadAd(GamRequestFactory.build(b, this.d));
                break;
            case 1:
                this.adView = new AdManagerAdView(context);
                this.adView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
                this.adView.setAdUnitId(this.d.adUnitId);
                this.adView.setAdListener(new AdEventForwarder(1, this, callback));
                this.adView.setAdSize(this.adSize);
                this.adView.loadAd(SecondaryRequestFactory.build(b, this.d));
                break;
            default:
                this.adView = new AdManagerAdView(context);
                this.adView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
                this.adView.setAdUnitId(this.d.adUnitId);
                this.adView.setAdListener(new AdEventForwarder(2, this, callback));
                this.adView.setAdSize(this.adSize);
                this.adView.loadAd(TertiaryRequestFactory.build(b, this.d));
                break;
        }
    }
}
