/*
 * Implements a native ad adapter on top of the MAX native ad loader. The constructor wires the
 * loader to event and revenue listeners that share one LoadableReference back to this adapter.
 * load sets extra parameters and starts a request, and those listeners then fill in ad and loaded
 * and notify the load, show and expiration listeners. render binds the host NativeView's views
 * into a MaxNativeAdView, has the loader render the stored ad into it, and returns it with the set
 * of components the ad actually has. destroy releases the view, the ad, the loader and every
 * listener.
 */
package com.drabenex.xmediator.mediation.applovin.internal;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.nativeAds.MaxNativeAd;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;
import com.drabenex.xmediator.core.api.NativeView;
import com.drabenex.xmediator.core.domain.core.Either;
import com.drabenex.xmediator.core.domain.core.EitherKt;
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterExpirationListener;
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener;
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener;
import com.drabenex.xmediator.core.domain.mediation.adapters.Expirable;
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError;
import com.drabenex.xmediator.core.domain.native_.NativeAdapter;
import com.drabenex.xmediator.core.domain.native_.NativeAdapterView;
import com.drabenex.xmediator.core.domain.native_.NativeComponent;
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger;

import coroutine.RenderContinuation;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class MaxNativeAdapter implements Expirable, NativeAdapter {
    public final String adUnitId;
    /**
     * Set only by a load that passes both validation and the ad quality check; destroy clears it.
     */
    public MaxAd ad;
    /**
     * Derived from a fresh random UUID, and it tells instances apart in describe output.
     */
    public final String adapterId;
    public final Context context;
    public final boolean disableAutoRetry;
    /**
     * Stores an expiration that arrives before any listener is set, as onNativeAdExpired shows.
     */
    public final PendingExpirationListener expirationHolder;
    /**
     * load casts this to a Map and passes each entry to the loader as a String key and String
     * value.
     */
    public final Object extraParams;
    public final MaxNativeAdLoader loader;
    public LoadableListener loadListener;
    /**
     * True from a successful load until expiry, load failure or destroy; isReady also requires ad
     * to be non-null.
     */
    public boolean loaded;
    public final String logTag;
    /**
     * The view from the latest successful render; destroy removes its children and drops it.
     */
    public MaxNativeAdView nativeAdView;
    public AdapterShowListener showListener;

    public MaxNativeAdapter(String string, Context context, String string2, boolean bl2, Map map) {
        this.adUnitId = string;
        this.context = context;
        this.logTag = string2;
        this.disableAutoRetry = bl2;
        this.extraParams = map;
        String uuid = UUID.randomUUID().toString();
        this.adapterId = (String)CollectionsKt.R(StringsKt.V(uuid, new String[]{"-"}, 0, 6));
        this.expirationHolder = new PendingExpirationListener();
        MaxNativeAdLoader maxNativeAdLoader = new MaxNativeAdLoader(string);
        // The SDK listeners reach this adapter strongly or weakly depending on the flag
        LoadableReference loadableReference = AdapterFlags.hardReferenceEnabled ? new LoadableReference(null, this) : new LoadableReference(new WeakReference<MaxNativeAdapter>(this), null);
        maxNativeAdLoader.setRevenueListener(new MaxAdRevenueEventListener(loadableReference, string2));
        // Both listeners get the log tag as their second argument, not the ad unit id.
        maxNativeAdLoader.setNativeAdListener(new MaxNativeAdEventListener(loadableReference, string2));
        this.loader = maxNativeAdLoader;
    }

    /**
     * Adds a component to the returned set only when the ad has that asset. The host's matching
     * view id is bound only when the NativeView supplies that view, so the set reports what the ad
     * offers even if the host has no view for it. For example, an ad with a title and an icon but
     * no body yields TITLE_LABEL and ICON_IMAGE_VIEW.
     */
    public final Either.Success renderView(NativeView nativeView, MaxAd maxAd, String string) {
        View view;
        MaxNativeAdViewBinder.Builder builder2 = new MaxNativeAdViewBinder.Builder(nativeView.getRoot());
        // A LinkedHashSet keeps the components in the order they are checked below.
        Set set = new LinkedHashSet();
        MaxNativeAd maxNativeAd = maxAd.getNativeAd();
        if (maxNativeAd != null && maxNativeAd.getTitle() != null) {
            set.add(NativeComponent.TITLE_LABEL);
            if ((view = nativeView.getTitle()) != null) {
                builder2.setTitleTextViewId(view.getId());
            }
        }
        if ((maxNativeAd = maxAd.getNativeAd()) != null && maxNativeAd.getBody() != null) {
            set.add(NativeComponent.BODY_LABEL);
            if ((view = nativeView.getBody()) != null) {
                builder2.setBodyTextViewId(view.getId());
            }
        }
        if ((maxNativeAd = maxAd.getNativeAd()) != null && maxNativeAd.getAdvertiser() != null) {
            set.add(NativeComponent.ADVERTISER_LABEL);
            if ((view = nativeView.getAdvertiser()) != null) {
                builder2.setAdvertiserTextViewId(view.getId());
            }
        }
        if ((maxNativeAd = maxAd.getNativeAd()) != null && maxNativeAd.getCallToAction() != null) {
            set.add(NativeComponent.CALL_TO_ACTION_BUTTON);
            if ((view = nativeView.getCallToAction()) != null) {
                builder2.setCallToActionButtonId(view.getId());
            }
        }
        if ((maxNativeAd = maxAd.getNativeAd()) != null && maxNativeAd.getIcon() != null) {
            set.add(NativeComponent.ICON_IMAGE_VIEW);
            if ((view = nativeView.getIcon()) != null) {
                builder2.setIconImageViewId(view.getId());
            }
        }
        if ((maxNativeAd = maxAd.getNativeAd()) != null) {
            // For example, a rating of 2.5 is neither added nor bound, while 3.0 is both.
            Number starRating = maxNativeAd.getStarRating();
            // The star rating is only bound from 3 stars up
            if (starRating != null && (float)starRating.doubleValue() >= 3.0f) {
                set.add(NativeComponent.STAR_RATING_VIEW);
                if ((view = nativeView.getStarRating()) != null) {
                    builder2.setStarRatingContentViewGroupId(view.getId());
                }
            }
        }
        if ((maxNativeAd = maxAd.getNativeAd()) != null && maxNativeAd.getOptionsView() != null) {
            set.add(NativeComponent.OPTIONS_VIEW);
            if ((view = nativeView.getOptions()) != null) {
                builder2.setOptionsContentViewGroupId(view.getId());
            }
        }
        if ((maxNativeAd = maxAd.getNativeAd()) != null && maxNativeAd.getMediaView() != null) {
            set.add(NativeComponent.MEDIA_VIEW);
            if ((view = nativeView.getMedia()) != null) {
                builder2.setMediaContentViewGroupId(view.getId());
            }
        }
        MaxNativeAdView maxNativeAdView = new MaxNativeAdView(builder2.build(), this.context);
        MaxNativeAdLoader maxNativeAdLoader = this.loader;
        // A null placement skips setPlacement, so this call leaves the loader's placement as it
        // was.
        if (string != null) {
            maxNativeAdLoader.setPlacement(string);
        }
        maxNativeAdLoader.render(maxNativeAdView, maxAd);
        // Kept so that destroy can remove the rendered view's children.
        this.nativeAdView = maxNativeAdView;
        return new Either.Success(new NativeAdapterView(maxNativeAdView, set));
    }

    public final String describe(String string) {
        return "Native { adapterId: " + this.adapterId + ", adUnitId: " + this.adUnitId + " } - " + string;
    }

    /**
     * Tears down in this order: clear the view, destroy the stored ad through the loader, detach
     * both SDK listeners, destroy the loader, then drop the load, show and expiration listeners.
     * Setting loaded to false first makes isReady false for the rest of the sequence.
     */
    @Override
    public final void destroy() {
        StateLogSupplier stateLogSupplier = new StateLogSupplier(this, 4);
        XMediatorLogger.INSTANCE.info_brL6HTI(this.logTag, stateLogSupplier);
        this.loaded = false;
        ViewGroup viewGroup = this.nativeAdView;
        if (viewGroup != null) {
            viewGroup.removeAllViews();
        }
        this.nativeAdView = null;
        MaxAd maxAd = this.ad;
        MaxNativeAdLoader maxNativeAdLoader = this.loader;
        if (maxAd != null) {
            maxNativeAdLoader.destroy(maxAd);
        }
        this.ad = null;
        maxNativeAdLoader.setNativeAdListener(null);
        maxNativeAdLoader.setRevenueListener(null);
        maxNativeAdLoader.destroy();
        this.loadListener = null;
        this.showListener = null;
        this.expirationHolder.setListener(null);
    }

    @Override
    public final AdapterExpirationListener getExpirationListener() {
        return this.expirationHolder.listener;
    }

    @Override
    public final LoadableListener getLoadListener() {
        return this.loadListener;
    }

    @Override
    public final AdapterShowListener getShowListener() {
        return this.showListener;
    }

    /**
     * Both checks are needed, because expiry and load failure clear loaded while leaving ad set.
     */
    @Override
    public final boolean isReady() {
        return this.loaded && this.ad != null;
    }

    @Override
    public final void load() {
        StateLogSupplier stateLogSupplier = new StateLogSupplier(this, 5);
        XMediatorLogger.INSTANCE.info_brL6HTI(this.logTag, stateLogSupplier);
        // The disable_auto_retries extra is set before the caller's extras, so an entry in
        // extraParams with the same key is applied after it.
        boolean bl2 = this.disableAutoRetry;
        MaxNativeAdLoader maxNativeAdLoader = this.loader;
        if (bl2) {
            XMediatorLogger.INSTANCE.debug_brL6HTI(this.logTag, new StateLogSupplier(this, 6));
            maxNativeAdLoader.setExtraParameter("disable_auto_retries", "true");
        }
        Iterator iterator = ((Map)this.extraParams).entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry)iterator.next();
            maxNativeAdLoader.setExtraParameter((String)entry.getKey(), (String)entry.getValue());
        }
        // The result arrives later through MaxNativeAdEventListener, not as a return value.
        maxNativeAdLoader.loadAd();
    }

    /**
     * Returns an Either. It is an ad_not_loaded error if no ad is stored, an error with code
     * 100600 if renderView throws, and otherwise renderView's Success. An exception is logged
     * together with this adapter and never rethrown.
     */
    @Override
    public final Object render(NativeView nativeView, String string, RenderContinuation continuation) {
        Object result;
        StateLogSupplier stateLogSupplier = new StateLogSupplier(this, 2);
        XMediatorLogger.INSTANCE.info_brL6HTI(this.logTag, stateLogSupplier);
        MaxAd maxAd = this.ad;
        if (maxAd == null) {
            stateLogSupplier = new StateLogSupplier(this, 3);
            XMediatorLogger.INSTANCE.error_brL6HTI(this.logTag, stateLogSupplier);
            result = new Either.Error(new AdapterShowError.ShowFailed(null, "ad_not_loaded", 1, null));
        } else {
            try {
                result = this.renderView(nativeView, maxAd, string);
            }
            catch (Exception exception) {
                String string2 = this.logTag;
                com.drabenex.xmediator.core.api.MessageFormatThunk messageFormatThunk = new com.drabenex.xmediator.core.api.MessageFormatThunk(13, this, exception);
                XMediatorLogger.INSTANCE.error_brL6HTI(string2, messageFormatThunk);
                result = EitherKt.error(new AdapterShowError.ShowFailed(Integer.valueOf(100600), null, 2, null));
            }
        }
        return result;
    }

    @Override
    public final void setExpirationListener(AdapterExpirationListener adapterExpirationListener) {
        this.expirationHolder.setListener(adapterExpirationListener);
    }

    @Override
    public final void setLoadListener(LoadableListener loadableListener) {
        this.loadListener = loadableListener;
    }

    @Override
    public final void setShowListener(AdapterShowListener adapterShowListener) {
        this.showListener = adapterShowListener;
    }
}
