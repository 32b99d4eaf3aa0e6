/*
 * Builds an error message from a text value and a throwable, only when invoke runs. Kind 0 and the
 * default kind hand the whole message to formatters elsewhere. Kinds 1 and 2 first place message
 * into a prefix builder, then share one final step that passes the builder and the throwable to
 * TextFormatHelper.appendMessage. The two-argument constructor fixes kind at 3, which reaches the
 * default branch.
 */
package com.drabenex.xmediator.core.utils;

import util.StringUtils;

import androidx.datastore.preferences.protobuf.m0;

import app.text.TextFormatHelper;

import com.drabenex.xmediator.mediation.applovin.internal.AppLovinActivityCallbacks;
import com.drabenex.xmediator.mediation.applovin.internal.AppLovinWebUtils;
import com.weldedor.android.xmediator.core.internal.TcfConsentDecoder;

import kotlin.jvm.functions.Function0;

public final class ErrorMessageSupplier implements Function0 {
    // Selects which error message this supplier builds
    public final int kind;
    public final String message;
    public final Throwable error;

    public ErrorMessageSupplier(int kind, String message, Throwable error) {
        this.kind = kind;
        this.message = message;
        this.error = error;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        String message = this.message;
        Throwable error = this.error;
        StringBuilder builder;
        // Cases 1 and 2 leave the switch with break instead of returning, so both end at the
        // shared appendMessage call below. A new case that sets builder must also break, or it
        // falls through into the next case.
        switch (kind) {
            case 0:
                return HelperMethodsKt.requestFailureMessage(message, error);
            case 1:
                {
                    AppLovinActivityCallbacks callbacks = AppLovinWebUtils.activityCallbacks;
                    builder = StringUtils.builderOf(message, " - Failed to inject: ");
                    break;
                }
            case 2:
                builder = m0.r("get adString with url ", message, " fail with error ");
                break;
            default:
                // The argument order here is error then message, the reverse of the
                // HelperMethodsKt call in case 0.
                return TcfConsentDecoder.describeError(error, message);
        }
        return TextFormatHelper.appendMessage(error, builder);
    }

    public ErrorMessageSupplier(String message, Throwable error) {
        kind = 3;
        this.error = error;
        this.message = message;
    }
}
