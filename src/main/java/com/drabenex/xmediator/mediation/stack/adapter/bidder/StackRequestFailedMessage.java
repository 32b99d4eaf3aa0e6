/*
 * Formats a failure log line for request, load or show errors by joining a label picked by index
 * with the error's a and b fields, separated by a hyphen. The error is read only inside invoke, so
 * the text reflects its fields at call time.
 */
package com.drabenex.xmediator.mediation.stack.adapter.bidder;

import kotlin.jvm.functions.Function0;

import app.click.a_2;

public final class StackRequestFailedMessage implements Function0 {
    // Selects the callback and ad format named in the message.
    public final int index;
    /**
     * Read in every branch, so a null error throws NullPointerException when invoke runs.
     */
    public final a_2 error;

    public StackRequestFailedMessage(a_2 error, int i) {
        this.index = i;
        this.error = error;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // 0 to 2 are onRequestFailed, and only 0 names Banner, so 1 and 2 produce identical text.
        // 3 and 4 are banner show and load, 5 and 6 interstitial load and show, 7 rewarded show,
        // and any other index rewarded load.
        switch (this.index) {
            case 0:
                {
                    a_2 error = this.error;
                    // Example: if a prints as 3 and b as fail, the result is "onRequestFailed:
                    // Banner 3-fail".
                    return "onRequestFailed: Banner " + error.a + "-" + error.b;
                }
            case 1:
                {
                    a_2 error = this.error;
                    return "onRequestFailed: " + error.a + "-" + error.b;
                }
            case 2:
                {
                    a_2 error = this.error;
                    return "onRequestFailed: " + error.a + "-" + error.b;
                }
            case 3:
                {
                    a_2 error = this.error;
                    return "onFailedToShow: Banner " + error.a + "-" + error.b;
                }
            case 4:
                {
                    a_2 error = this.error;
                    return "onFailedToLoad: Banner " + error.a + "-" + error.b;
                }
            case 5:
                {
                    a_2 error = this.error;
                    return "onFailedToLoad: Interstitial " + error.a + "-" + error.b;
                }
            case 6:
                {
                    a_2 error = this.error;
                    return "onFailedToShow: Interstitial " + error.a + "-" + error.b;
                }
            case 7:
                {
                    a_2 error = this.error;
                    return "onFailedToShow: Rewarded " + error.a + "-" + error.b;
                }
            default:
                {
                    a_2 error = this.error;
                    return "onFailedToLoad: Rewarded " + error.a + "-" + error.b;
                }
        }
    }
}
