/*
 * When invoked with a SafeContinuation, shows one of two UMP forms on the activity and attaches a
 * ConsentFormDismissListener built from that continuation and the provider. The call returns Unit
 * at once, and any result arrives later through the listener and the continuation rather than
 * through the return value.
 */
package com.drabenex.xmediator.mediation.google_ads;

import android.app.Activity;

import com.drabenex.xmediator.core.utils.SafeContinuation;
import com.google.android.ump.UserMessagingPlatform;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ConsentFormLauncher implements Function1 {
    // Selects the consent form variant: 0 shows the consent form if required, otherwise the privacy options form
    public final int kind;
    public final Activity activity;
    public final XMediatorGoogleUMPCMPProvider provider;

    public ConsentFormLauncher(Activity activity, XMediatorGoogleUMPCMPProvider provider, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.provider = provider;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object argument) {
        // The argument must be a SafeContinuation; any other type throws ClassCastException before
        // a form is shown.
        SafeContinuation safeContinuation = (SafeContinuation) argument;
        switch (this.kind) {
            case 0:
                UserMessagingPlatform.loadAndShowConsentFormIfRequired(this.activity, new ConsentFormDismissListener(safeContinuation, this.provider));
                return Unit.INSTANCE;
            // Every kind other than 0 takes this branch.
            default:
                UserMessagingPlatform.showPrivacyOptionsForm(this.activity, new ConsentFormDismissListener(safeContinuation, this.provider));
                return Unit.INSTANCE;
        }
    }
}
