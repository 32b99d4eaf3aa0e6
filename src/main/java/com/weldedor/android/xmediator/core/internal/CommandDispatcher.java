/*
 * Defers building a single string from a stored input until invoke is called, choosing the helper
 * by an integer kind fixed at construction. Kinds 0 through 23 each call one named helper across
 * several classes, and any other value falls through to AdViewModel.wrapString. Building the
 * object only stores the two fields, so no helper runs unless invoke does. invoke reads only final
 * fields, so each call with the same instance takes the same branch.
 */
package com.weldedor.android.xmediator.core.internal;

import com.braviria.internal.AdCacheFileDeleter;
import com.braviria.internal.AdStartSignalAction;
import com.braviria.internal.AdViewModel;
import com.braviria.internal.AdsFragment;
import com.braviria.internal.AndroidEnvBridge;
import com.braviria.internal.BraviriaMediationAdapter2;
import com.braviria.internal.AssetWebViewClient;
import com.braviria.internal.JsBridge2;
import com.braviria.internal.LoadFileCoroutine;
import com.braviria.internal.LoadHtmlFileLambda;
import com.braviria.internal.LoadUrlCoroutine;
import com.braviria.internal.MessageLambda;
import com.braviria.internal.MessageSendingQueue;
import com.braviria.internal.OpenBackgroundLambda;
import com.braviria.internal.ReflectionUtils;
import com.braviria.internal.TriggerEventLambda;

import app.text.TextFormatHelper;

import kotlin.jvm.functions.Function0;

public final class CommandDispatcher implements Function0 {
    public final String input;
    /**
     * Selects the branch in invoke; it is never checked for range, so out-of-range values reach
     * the default branch.
     */
    public final int kind;

    public CommandDispatcher(String input, int kind) {
        this.kind = kind;
        this.input = input;
    }

    @Override 
    public final Object invoke() {
        // Each number is bound to exactly one helper, so renumbering or inserting a case changes
        // the helper every existing construction with that number gets.
        switch (this.kind) {
            case 0:
                return RetryingRequestSender.echoPath(this.input);
            case 1:
                return RetryingRequestSender.echoMessage(this.input);
            case 2:
                return AdapterEventMapper.revenuePrecisionMessage(this.input);
            case 3:
                return FullscreenCreativeDetector.identity(this.input);
            case 4:
                // Unlike the other cases, this one supplies a fixed "handleJsCommand - " text
                // together with the input instead of delegating to a single-argument helper.
                return TextFormatHelper.concatCopy("handleJsCommand - ", this.input);
            case 5:
                return AndroidEnvBridge.unknownParameterMessage(this.input);
            case 6:
                return AndroidEnvBridge.formatDebugMessage(this.input);
            case 7:
                return AndroidEnvBridge.unknownConfigMessage(this.input);
            case 8:
                return AdCacheFileDeleter.cacheMissingMessage(this.input);
            case 9:
                return AdStartSignalAction.startSignalErrorMessage(this.input);
            case 10:
                return AssetWebViewClient.passThrough(this.input);
            case 11:
                return BraviriaMediationAdapter2.toStringValue(this.input);
            case 12:
                return BraviriaMediationAdapter2.toStringIdentity(this.input);
            case 13:
                return MessageSendingQueue.readMessageFailedMessage(this.input);
            case 14:
                return LoadFileCoroutine.logMessage(this.input);
            case 15:
                return AdsFragment.echoText(this.input);
            case 16:
                return LoadUrlCoroutine.logMessage(this.input);
            case 17:
                return ReflectionUtils.classNotFoundMessage(this.input);
            case 18:
                return ReflectionUtils.instanceErrorMessage(this.input);
            case 19:
                return MessageLambda.format(this.input);
            case 20:
                return JsBridge2.identity(this.input);
            case 21:
                return LoadHtmlFileLambda.passThroughString(this.input);
            case 22:
                return OpenBackgroundLambda.passThroughString(this.input);
            case 23:
                return TriggerEventLambda.identity(this.input);
            // Covers every kind outside 0 to 23, for example 24 or -1, so no kind value throws
            // here.
            default:
                return AdViewModel.wrapString(this.input);
        }
    }
}
