/*
 * Turns two SDK callbacks into one result for a suspended caller. The same object acts as the
 * Audience Network init listener and the Unity Ads token listener, and each callback logs its
 * outcome before it resumes the shared continuation with an Either. Init success resumes with
 * success of Unit and init failure with the Initialization load error. A non-blank token resumes
 * with a server bidder response, and a null or blank token resumes with a RequestFailed error.
 */
package com.drabenex.xmediator.mediation.facebook;

import com.applovin.impl.a9_2;
import com.drabenex.xmediator.core.api.ObjectMessageSupplier;
import com.drabenex.xmediator.core.domain.cmp.LogMessageProvider;
import com.drabenex.xmediator.core.domain.core.Either;
import com.drabenex.xmediator.core.domain.core.EitherKt;
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError;
import com.drabenex.xmediator.core.domain.prebid.entities.ServerBidderAdapterResponse;
import com.drabenex.xmediator.core.utils.SafeContinuation;
import com.drabenex.xmediator.core.utils.logging.Category;
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger;
import com.drabenex.xmediator.mediation.facebook.utils.LoggerCategoryKt;
import com.drabenex.xmediator.mediation.melvelix.aps.ApsLogMessage;
import com.drabenex.xmediator.mediation.pangle.adapter.mediation.PangleBannerEventMessages;
import com.facebook.ads.AudienceNetworkAds;
import com.unity3d.ads.IUnityAdsTokenListener;

import kotlin.Unit;
import kotlin.text.StringsKt;

// Resumes the continuation with either the Audience Network init result or the Unity Ads token.
public final class FacebookInitializationCallback implements AudienceNetworkAds.InitListener, IUnityAdsTokenListener {
    /**
     * Both callbacks resume this one continuation, and each call to either callback resumes it
     * exactly once.
     */
    public final SafeContinuation continuation;

    public FacebookInitializationCallback(SafeContinuation safeContinuation) {
        this.continuation = safeContinuation;
    }

    @Override
    public void onInitialized(AudienceNetworkAds.InitResult initResult) {
        Either error;
        // initResult is dereferenced with no null check, so the SDK must supply a result.
        boolean isSuccess = initResult.isSuccess();
        XMediatorLogger xMediatorLogger = XMediatorLogger.INSTANCE;
        if (isSuccess) {
            error = EitherKt.success(Unit.INSTANCE);
            xMediatorLogger.debug_brL6HTI(LoggerCategoryKt.getFacebook(Category.Companion), new LogMessageProvider(20));
        } else {
            AdapterLoadError.Initialization inits = AdapterLoadError.Initialization.INSTANCE;
            xMediatorLogger.error_brL6HTI(LoggerCategoryKt.getFacebook(Category.Companion), new ObjectMessageSupplier(initResult, 15));
            error = EitherKt.error(inits);
        }
        // The log call comes before resume in both branches, so the message is written before the
        // waiting code goes on.
        this.continuation.resume(error);
    }

    @Override
    public void onUnityAdsTokenReady(String str) {
        SafeContinuation safeContinuation = this.continuation;
        // The null check comes first so isBlank never sees null. Whitespace-only text such as "
        // " is also blank and fails the same way as null.
        if (str != null && !StringsKt.isBlank(str)) {
            XMediatorLogger.INSTANCE.debug_brL6HTI(com.drabenex.xmediator.mediation.unity.utils.LoggerCategoryKt.getUnity(Category.Companion), new ApsLogMessage(str, 13));
            // The response is built from the key buyer_uid together with the token itself.
            safeContinuation.resume(EitherKt.success(new ServerBidderAdapterResponse(a9_2.u("buyer_uid", str))));
        } else {
            // Of the constructor arguments, only the TOKEN_GENERATION_FAILED text carries data;
            // the rest are null apart from the 5.
            AdapterLoadError.RequestFailed requestFailed = new AdapterLoadError.RequestFailed(null, "TOKEN_GENERATION_FAILED", null, 5, null);
            XMediatorLogger.INSTANCE.error_brL6HTI(com.drabenex.xmediator.mediation.unity.utils.LoggerCategoryKt.getUnity(Category.Companion), new PangleBannerEventMessages(6));
            safeContinuation.resume(EitherKt.error(requestFailed));
        }
    }
}
