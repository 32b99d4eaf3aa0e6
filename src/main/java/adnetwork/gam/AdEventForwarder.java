/*
 * Routes SDK ad-listener and native-ad callbacks to one of several receivers, chosen by the kind
 * fixed at construction. Kinds 0–2 serve a GamBannerAd owner with a LoadCallback: clicks and
 * impressions go to the listener returned by the owner's c(), and load results go to the callback.
 * Kind 3 serves an AbstractAdViewAdapter owner with a MediationNativeListener and is the only kind
 * that forwards opened and closed events. Kinds 4, 5 and all other values serve the three
 * BannerAdapter types. The native-ad methods ignore kind and always use the mediation pairing.
 */
package adnetwork.gam;

import com.google.ads.mediation.AbstractAdViewAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.zzd;
import com.google.android.gms.ads.formats.zze;
import com.google.android.gms.ads.formats.zzg;
import com.google.android.gms.ads.mediation.MediationNativeListener;
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper;
import com.google.android.gms.internal.ads.qn;

import adcore.AdInteractionListener;
import adcore.AdProcess;
import adevents.AdEventHandler;
import adevents.AdEventListener;
import errors.AdFailure;
import app.ads.dispatch.DispatchTask;
import loading.LoadCallback;

public final class AdEventForwarder extends AdListener implements zzg, zze, zzd {
    // Selects which owner/callback pair this forwarder serves.
    public final int kind;
    /**
     * Source object. Kind 3 passes it back to the mediation listener; other kinds use the ad or
     * adapter whose listener or dispatch method their branch calls. It is typed Object so one
     * class covers all kinds.
     */
    public final Object owner;
    /**
     * LoadCallback for kinds 0–2, and MediationNativeListener for kind 3 and the native-ad
     * methods; kinds 4 and up never read it.
     */
    public final Object callback;

    /**
     * Nothing is checked here. The caller must pair each kind with the owner and callback types
     * its branches cast to, or the first event throws ClassCastException.
     */
    public AdEventForwarder(int kind, Object owner, Object callback) {
        this.kind = kind;
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void onAdClicked() {
        // The listener is fetched per event, not cached, so a listener attached after construction
        // still receives clicks, and a null listener just drops the click. Kind 3 forwards
        // unconditionally, with the adapter as source.
        switch (kind) {
            case 0: {
                AdInteractionListener listener = ((adnetwork.gam.GamBannerAd) this.owner).c();
                if (listener != null) {
                    ((AdProcess) listener).onClicked();
                }
                break;
            }
            case 1: {
                AdInteractionListener listener = ((adnetwork.gam.GamBannerAd) this.owner).c();
                if (listener != null) {
                    ((AdProcess) listener).onClicked();
                }
                break;
            }
            case 2: {
                AdInteractionListener listener = ((adnetwork.gam.GamBannerAd) this.owner).c();
                if (listener != null) {
                    ((AdProcess) listener).onClicked();
                }
                break;
            }
            case 3:
                ((MediationNativeListener) this.callback).onAdClicked((AbstractAdViewAdapter) this.owner);
                break;
            case 4: {
                AdEventListener listener = ((gamv1.BannerAdapter) this.owner).getEventListener();
                if (listener != null) {
                    ((AdEventHandler) listener).onClicked();
                }
                break;
            }
            case 5: {
                AdEventListener listener = ((gamv2.BannerAdapter) this.owner).getEventListener();
                if (listener != null) {
                    ((AdEventHandler) listener).onClicked();
                }
                break;
            }
            // Any kind outside 0–5, negatives included, reaches this branch and must have a gamv3
            // BannerAdapter owner.
            default: {
                AdEventListener listener = ((gamv3.BannerAdapter) this.owner).getEventListener();
                if (listener != null) {
                    ((AdEventHandler) listener).onClicked();
                }
                break;
            }
        }
    }

    @Override
    public final void onAdClosed() {
        // Only kind 3 reacts. Kinds 0–2 break explicitly, and all other kinds fall through the
        // switch, which has no default.
        switch (kind) {
            case 0:
            case 1:
            case 2:
                break;
            case 3:
                ((MediationNativeListener) this.callback).onAdClosed((AbstractAdViewAdapter) this.owner);
                break;
        }
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError error) {
        // Kinds 0–2 report failure through the LoadCallback's onLoadFailed, and kind 3 hands the
        // raw LoadAdError to the mediation listener. Kinds 4 and up wrap this forwarder and the
        // error in a task posted to the owner's dispatch, each kind with its own task type or
        // constant.
        switch (kind) {
            case 0: {
                AdFailure adError = new AdFailure(AdFailure.LOAD_FAILED, error.getCode(), error.getMessage());
                ((LoadCallback) this.callback).onLoadFailed();
                break;
            }
            case 1: {
                AdFailure adError = new AdFailure(AdFailure.LOAD_FAILED, error.getCode(), error.getMessage());
                ((LoadCallback) this.callback).onLoadFailed();
                break;
            }
            case 2: {
                AdFailure adError = new AdFailure(AdFailure.LOAD_FAILED, error.getCode(), error.getMessage());
                ((LoadCallback) this.callback).onLoadFailed();
                break;
            }
            case 3:
                ((MediationNativeListener) this.callback).onAdFailedToLoad((AbstractAdViewAdapter) this.owner, error);
                break;
            case 4:
                ((gamv1.BannerAdapter) this.owner).dispatch(new com.mbridge.msdk.config.component.common.metrics.c_2(26, this, error));
                break;
            case 5:
                ((gamv2.BannerAdapter) this.owner).dispatch(new DispatchTask(9, this, error));
                break;
            default:
                ((gamv3.BannerAdapter) this.owner).dispatch(new DispatchTask(18, this, error));
                break;
        }
    }

    @Override
    public final void onAdImpression() {
        // Same lookup as onAdClicked: the listener is read at event time, and a missing one drops
        // the impression.
        switch (kind) {
            case 0: {
                AdInteractionListener listener = ((adnetwork.gam.GamBannerAd) this.owner).c();
                if (listener != null) {
                    ((AdProcess) listener).onImpression();
                }
                break;
            }
            case 1: {
                AdInteractionListener listener = ((adnetwork.gam.GamBannerAd) this.owner).c();
                if (listener != null) {
                    ((AdProcess) listener).onImpression();
                }
                break;
            }
            case 2: {
                AdInteractionListener listener = ((adnetwork.gam.GamBannerAd) this.owner).c();
                if (listener != null) {
                    ((AdProcess) listener).onImpression();
                }
                break;
            }
            case 3:
                ((MediationNativeListener) this.callback).onAdImpression((AbstractAdViewAdapter) this.owner);
                break;
            case 4: {
                AdEventListener listener = ((gamv1.BannerAdapter) this.owner).getEventListener();
                if (listener != null) {
                    ((AdEventHandler) listener).onImpression();
                }
                break;
            }
            case 5: {
                AdEventListener listener = ((gamv2.BannerAdapter) this.owner).getEventListener();
                if (listener != null) {
                    ((AdEventHandler) listener).onImpression();
                }
                break;
            }
            default: {
                AdEventListener listener = ((gamv3.BannerAdapter) this.owner).getEventListener();
                if (listener != null) {
                    ((AdEventHandler) listener).onImpression();
                }
                break;
            }
        }
    }

    @Override
    public final void onAdLoaded() {
        // Kinds 0–2 call the owner's e() before onLoadSucceeded, so that step has run by the time
        // the load callback sees success. Kind 3 ignores this event, since its successes are
        // reported through zza, zzb and zzc. Kinds 4 and up post a task holding this forwarder to
        // the owner's dispatch.
        switch (kind) {
            case 0:
                ((GamBannerAd) this.owner).e();
                ((LoadCallback) this.callback).onLoadSucceeded();
                break;
            case 1:
                ((GamBannerAd) this.owner).e();
                ((LoadCallback) this.callback).onLoadSucceeded();
                break;
            case 2:
                ((GamBannerAd) this.owner).e();
                ((LoadCallback) this.callback).onLoadSucceeded();
                break;
            case 3:
                break;
            case 4:
                ((gamv1.BannerAdapter) this.owner).dispatch(new com.unity3d.services.core.properties.a_2(this, 10));
                break;
            case 5:
                ((gamv2.BannerAdapter) this.owner).dispatch(new com.unity3d.services.core.properties.a_2(this, 20));
                break;
            default:
                ((gamv3.BannerAdapter) this.owner).dispatch(new com.unity3d.services.core.properties.a_2(this, 22));
                break;
        }
    }

    @Override
    public final void onAdOpened() {
        // As in onAdClosed, only kind 3 forwards the event.
        switch (kind) {
            case 0:
            case 1:
            case 2:
                break;
            case 3:
                ((MediationNativeListener) this.callback).onAdOpened((AbstractAdViewAdapter) this.owner);
                break;
        }
    }

    @Override
    public void zza(UnifiedNativeAd unifiedNativeAd) {
        UnifiedNativeAdMapper mapper = new com.google.ads.mediation.a_2();
        mapper.setHeadline(unifiedNativeAd.zza());
        mapper.setImages(unifiedNativeAd.zzb());
        mapper.setBody(unifiedNativeAd.zzc());
        mapper.setIcon(unifiedNativeAd.zzd());
        mapper.setCallToAction(unifiedNativeAd.zze());
        mapper.setAdvertiser(unifiedNativeAd.zzf());
        mapper.setStarRating(unifiedNativeAd.zzg());
        mapper.setStore(unifiedNativeAd.zzh());
        mapper.setPrice(unifiedNativeAd.zzi());
        mapper.zzb(unifiedNativeAd.zzk());
        // With both overrides true, the SDK leaves impression recording and click handling to the
        // mapper instead of doing them itself.
        mapper.setOverrideImpressionRecording(true);
        mapper.setOverrideClickHandling(true);
        mapper.zza(unifiedNativeAd.zzj());
        ((MediationNativeListener) this.callback).onAdLoaded((AbstractAdViewAdapter) this.owner, mapper);
    }

    /**
     * Passes the qn object to the listener's zzc unchanged, with no mapper step.
     */
    @Override
    public void zzb(qn nativeCustomFormatAd) {
        ((MediationNativeListener) this.callback).zzc((AbstractAdViewAdapter) this.owner, nativeCustomFormatAd);
    }

    /**
     * Like zzb, but also forwards the string argument, through the listener's zzd.
     */
    @Override
    public void zzc(qn nativeCustomFormatAd, String format) {
        ((MediationNativeListener) this.callback).zzd((AbstractAdViewAdapter) this.owner, nativeCustomFormatAd, format);
    }
}
