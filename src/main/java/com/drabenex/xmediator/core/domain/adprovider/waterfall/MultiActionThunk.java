/*
 * Stores three untyped values and a kind; on invoke() it casts them to the types the chosen call
 * expects and returns that call's result. The kind decides both the target and the casts: kind 4,
 * for example, treats the values as a PrebidBidder, a Partner and an Either for
 * PrebidBidder.describeBidSuccess. Because the constructor takes plain Objects, a wrong-typed
 * value is not caught when the thunk is built. It throws ClassCastException only when invoke()
 * runs.
 */
package com.drabenex.xmediator.core.domain.adprovider.waterfall;

import com.drabenex.xmediator.core.api.entities.LoadResult;
import com.drabenex.xmediator.core.api.entities.ShowError;
import com.drabenex.xmediator.core.domain.adrepository.AdCollection;
import com.drabenex.xmediator.core.domain.adrepository.ObservableAdCache;
import com.drabenex.xmediator.core.domain.core.Either;
import com.drabenex.xmediator.core.domain.fullscreen.FullscreenAd2;
import com.drabenex.xmediator.core.domain.initialization.entities.Partner;
import com.drabenex.xmediator.core.domain.waterfall.actions.LoadAdAction;
import com.drabenex.xmediator.core.domain.waterfall.actions.WaterfallInstanceResolutionInfo;
import com.drabenex.xmediator.core.domain.waterfall.actions.prebid.PrebidBidder;
import com.drabenex.xmediator.core.domain.waterfall.actions.prebid.ServerBidParamsFetcher;
import com.drabenex.xmediator.core.domain.waterfall.entities.result.Waterfall;
import com.unity3d.ads.UnityAds;
import com.weldedor.android.xmediator.core.banner.BannerEventNotifier;

import java.util.List;

import kotlin.jvm.functions.Function0;

public final class MultiActionThunk
implements Function0 {
    /**
     * Its role depends on the kind: a receiver or listener in most branches, but a ShowError for
     * kind 2 and a plain String for kind 6.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    // Selects the call invoke() makes and how the three values are cast.
    public final int $kind;

    @Override
    public final Object invoke() {
        int n = this.$kind;
        Object third = this.third;
        Object second = this.second;
        Object first = this.first;
        switch (n) {
            default: {
                return BannerEventNotifier.notifyLoaded((BannerEventNotifier)first, (String)second, (LoadResult)third);
            }
            case 6: {
                // Builds the text inline. To d_2.t's result for the prefix and the first string,
                // it appends the load error's enum constant name and then the third string, each
                // preceded by " - ".
                return android.support.v4.media.d_2.t("onUnityAdsFailedToLoad: ", (String)first, " - ").append(((UnityAds.UnityAdsLoadError)second).name()).append(" - ").append((String)third).toString();
            }
            case 5: {
                return ServerBidParamsFetcher.handleAdapterResponse((ServerBidParamsFetcher)first, (Partner)second, (Either)third);
            }
            case 4: {
                return PrebidBidder.describeBidSuccess((PrebidBidder)first, (Partner)second, (Either)third);
            }
            case 3: {
                return LoadAdAction.buildLogMessage((LoadAdAction)first, (WaterfallInstanceResolutionInfo)second, (Function0)third);
            }
            case 2: {
                return FullscreenAd2.describeShowError((ShowError)first, (FullscreenAd2)second, (String)third);
            }
            case 1: {
                // The second value is cast to Boolean, so a null here passes the cast unchanged.
                return ObservableAdCache.describeUnregistration((AdCollection.AdCollectionListener)first, (Boolean)second, (ObservableAdCache)third);
            }
            // Kinds 0 to 6 are handled explicitly, with 0 falling through to the WaterfallLoader
            // call. Any other value, such as 7, uses the BannerEventNotifier default.
            case 0: 
        }
        return WaterfallLoader.describeFastInstances((WaterfallLoader)first, (Waterfall)second, (List)third);
    }

    /**
     * Argument order must match the branch the kind selects; nothing checks it here.
     */
    public MultiActionThunk(Object object, Object object2, Object object3, int n) {
        this.$kind = n;
        this.first = object;
        this.second = object2;
        this.third = object3;
    }
}
