/*
 * Builds a rewarded adapter failure log line from the adapter's logTag, a numeric code and a
 * message, choosing earned-reward or load wording by index.
 */
package com.drabenex.xmediator.mediation.pangle.adapter.mediation;

import kotlin.jvm.functions.Function0;

public final class PangleRewardedFailureMessage implements Function0 {
    // 0 builds the earned-reward failure message, anything else the load failure message.
    public final int index;
    public final PangleRewardedAdapter adapter;
    public final int code;
    public final String message;

    /**
     * Code and message come before the index, which is the last argument.
     */
    public PangleRewardedFailureMessage(PangleRewardedAdapter pangleRewardedAdapter, int i, String str, int index) {
        this.index = index;
        this.adapter = pangleRewardedAdapter;
        this.code = i;
        this.message = str;
    }

    @Override
    public final Object invoke() {
        // Example: logTag Rw, code 5, message x and index 3 give "Rw: load fail Code: 5 Message:
        // x"; a null message prints as null.
        switch (this.index) {
            case 0:
                return this.adapter.logTag + ": earned reward fail Code: " + this.code + " Message: " + this.message;
            default:
                return this.adapter.logTag + ": load fail Code: " + this.code + " Message: " + this.message;
        }
    }
}
