/*
 * Loads and shows an Ad Manager interstitial using one of three request variants. load builds the
 * request with the variant's factory and gives the SDK a GamInterstitialLoadCallback of the same
 * kind, which stores the loaded ad in interstitialAd and marks this object loaded. show installs a
 * GamAdCallback tied to the holder and displays the ad, or reports a show failure to the holder's
 * presenter when no ad is stored. destroy detaches the content callback and drops the ad. Variant
 * values other than 0 and 1 act as 2.
 */
package adnetwork.gam;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;

import adcore.AdNetworkConfig;
import adcore.AdOptions;
import adcore.AdProcess;
import adcore.AdProcessHolder;
import adcore.FullscreenAd;
import errors.AdFailure;
import gamsecondary.SecondaryRequestFactory;
import gamtertiary.TertiaryRequestFactory;
import io.bidmachine.AdsFormat;
import loading.LoadCallback;
import presentation.AdPresenter;

public final class GamInterstitialAd extends FullscreenAd {
    public final int variant;
    /**
     * Written by GamInterstitialLoadCallback on success, not by this class. Null before a load
     * completes and after destroy.
     */
    public AdManagerInterstitialAd interstitialAd;

    public GamInterstitialAd(AdNetworkConfig networkConfig, AdsFormat format, AdOptions adOptions, int variant) {
        super(networkConfig, format, adOptions);
        this.variant = variant;
    }

    @Override
    public final void destroy() {
        // Clearing the content callback before dropping the ad stops the SDK from reaching the old
        // holder through its GamAdCallback. With no ad stored, this does nothing.
        switch (variant) {
            case 0:
                if (this.interstitialAd != null) {
                    this.interstitialAd.setFullScreenContentCallback(null);
                    this.interstitialAd = null;
                    break;
                }
                break;
            case 1:
                if (this.interstitialAd != null) {
                    this.interstitialAd.setFullScreenContentCallback(null);
                    this.interstitialAd = null;
                    break;
                }
                break;
            default:
                if (this.interstitialAd != null) {
                    this.interstitialAd.setFullScreenContentCallback(null);
                    this.interstitialAd = null;
                    break;
                }
                break;
        }
    }

    @Override
    public final void load(Context context, LoadCallback callback) {
        switch (variant) {
            case 0:
                // This object is passed as the callback's listener, which is how the loaded ad
                // gets back into interstitialAd.
                AdManagerInterstitialAd.load(context, this.options.adUnitId, GamRequestFactory.build(params, this.options), new GamInterstitialLoadCallback(this, callback, 0));
                break;
            case 1:
                AdManagerInterstitialAd.load(context, this.options.adUnitId, SecondaryRequestFactory.build(params, this.options), new GamInterstitialLoadCallback(this, callback, 1));
                break;
            default:
                AdManagerInterstitialAd.load(context, this.options.adUnitId, TertiaryRequestFactory.build(params, this.options), new GamInterstitialLoadCallback(this, callback, 2));
                break;
        }
    }

    @Override
    public final void show(Activity context, AdProcessHolder holder) {
        // The content callback is set before show, so presentation events are delivered from the
        // start. With no ad, the failure goes to the holder's presenter. The holder is cast to
        // AdProcess, so any other holder type throws ClassCastException.
        switch (variant) {
            case 0:
                if (this.interstitialAd != null) {
                    // The GamAdCallback kind equals the variant, matching the kind used for the
                    // load callback.
                    this.interstitialAd.setFullScreenContentCallback(new GamAdCallback(holder, 0));
                    this.interstitialAd.show(context);
                    break;
                } else {
                    AdFailure adError = AdFailure.fromMessage("InternalGAM interstitial object is null or not loaded");
                    ((AdPresenter) ((AdProcess) holder).presenter).onShowFailed(adError);
                    break;
                }
            case 1:
                if (this.interstitialAd != null) {
                    this.interstitialAd.setFullScreenContentCallback(new GamAdCallback(holder, 1));
                    this.interstitialAd.show(context);
                    break;
                } else {
                    AdFailure adError = AdFailure.fromMessage("InternalGAM interstitial object is null or not loaded");
                    ((AdPresenter) ((AdProcess) holder).presenter).onShowFailed(adError);
                    break;
                }
            default:
                if (this.interstitialAd != null) {
                    this.interstitialAd.setFullScreenContentCallback(new GamAdCallback(holder, 2));
                    this.interstitialAd.show(context);
                    break;
                } else {
                    AdFailure adError = AdFailure.fromMessage("InternalGAM interstitial object is null or not loaded");
                    ((AdPresenter) ((AdProcess) holder).presenter).onShowFailed(adError);
                    break;
                }
        }
    }
}
