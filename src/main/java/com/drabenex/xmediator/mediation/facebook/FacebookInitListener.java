/*
 * Turns the Audience Network init callback into a result for a suspended caller: onInitialized
 * maps the SDK's InitResult to an Either and resumes the stored continuation with it. Success
 * gives Unit and a debug log, while failure logs an error and gives
 * AdapterLoadError.Initialization.
 */
package com.drabenex.xmediator.mediation.facebook;

import com.drabenex.xmediator.core.domain.core.Either;
import com.drabenex.xmediator.core.domain.core.EitherKt;
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError;
import com.drabenex.xmediator.core.utils.MessageSelector;
import com.drabenex.xmediator.core.utils.SafeContinuation;
import com.drabenex.xmediator.core.utils.logging.Category;
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger;
import com.drabenex.xmediator.mediation.facebook.utils.LoggerCategoryKt;
import com.facebook.ads.AudienceNetworkAds;

import kotlin.Unit;

public final class FacebookInitListener implements AudienceNetworkAds.InitListener {
    /**
     * The only state the listener holds; each onInitialized call resumes it with exactly one
     * Either.
     */
    public final SafeContinuation continuation;

    public FacebookInitListener(SafeContinuation safeContinuation) {
        this.continuation = safeContinuation;
    }

    @Override
    public final void onInitialized(AudienceNetworkAds.InitResult initResult) {
        Either either;
        if (initResult.isSuccess()) {
            either = EitherKt.success(Unit.INSTANCE);
            XMediatorLogger.INSTANCE.debug_brL6HTI(LoggerCategoryKt.getLoggerCategory(Category.Companion), new MessageSelector(4));
        } else {
            // Id 2 makes the message object cast its target to InitResult and print the SDK's
            // message plus the result itself.
            XMediatorLogger.INSTANCE.error_brL6HTI(LoggerCategoryKt.getLoggerCategory(Category.Companion), new FacebookRewardedLoadShowInitMessage(initResult, 2));
            either = EitherKt.error(AdapterLoadError.Initialization.INSTANCE);
        }
        // Both branches reach this line, so the caller is resumed whether initialization succeeded
        // or failed.
        this.continuation.resume(either);
    }
}
