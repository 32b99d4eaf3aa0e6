/*
 * Lazily returns one field of an AdHtmlInfo: kind 0 yields its mJson field and every other kind
 * its mHtml field. The field is read at the moment of invocation, not when the supplier is built.
 */
package com.drabenex.xmediator.mediation.applovin.internal;

import kotlin.jvm.functions.Function0;

public final class ValueSupplier implements Function0 {

    public final AdHtmlInfo source;

    public final int kind;

    public ValueSupplier(AdHtmlInfo adHtmlInfo, int i) {
        this.kind = i;
        this.source = adHtmlInfo;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        AdHtmlInfo source = this.source;
        switch (kind) {
            case 0:
                AppLovinActivityCallbacks appLovinActivityCallbacks = AppLovinWebUtils.lifecycleCallbacks;
                return source.mJson;
            default:
                AppLovinActivityCallbacks appLovinActivityCallbacks2 = AppLovinWebUtils.lifecycleCallbacks;
                return source.mHtml;
        }
    }
}
