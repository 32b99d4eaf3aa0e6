/*
 * Defers a message built from an integer code until invoke runs. Index 0 gives the GDPR-applies
 * contents, and 1 and every other value give rewarded failure texts with the code appended.
 */
package com.drabenex.xmediator.core.domain.initialization;

import kotlin.jvm.functions.Function0;

// Lazily builds a log message; index selects which one.
public final class InitErrorCallback implements Function0 {
    public final int index;
    public final int code;

    /**
     * The constructor takes the code first and the index second, so callers must not swap them.
     */
    public InitErrorCallback(int i, int i2) {
        this.index = i2;
        this.code = i;
    }

    @Override
    public final Object invoke() {
        int i = this.index;
        int i2 = this.code;
        switch (i) {
            case 0:
                return InitializationRequestFactory.gdprAppliesContents(i2);
            case 1:
                return android.support.v4.media.d_2.h("Rewarded failedToReceiveAd errorCode: ", i2);
            default:
                return android.support.v4.media.d_2.h("Rewarded validationRequestFailed: ", i2);
        }
    }
}
