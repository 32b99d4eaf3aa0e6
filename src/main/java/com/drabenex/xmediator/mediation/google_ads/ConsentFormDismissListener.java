/*
 * Routes a UMP consent-form dismissal to one of several handlers chosen by kind, carrying the two
 * objects that handler needs. Kinds 0 and 1 resume a SafeContinuation with the result that
 * XMediatorGoogleUMPCMPProvider.toFormResult builds from the provider and the FormError. Any other
 * kind passes subject, detail and the error to g.a.
 */
package com.drabenex.xmediator.mediation.google_ads;

import com.drabenex.xmediator.core.utils.SafeContinuation;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

import games.my.mrgs.ump.internal.g;
import games.my.mrgs.utils.optional.Consumer;

public final class ConsentFormDismissListener implements ConsentForm.OnConsentFormDismissedListener {
    // Selects which dismissal handling this instance runs
    public final int kind;
    /**
     * Cast according to kind: a SafeContinuation for kinds 0 and 1, otherwise a g instance; the
     * wrong type throws ClassCastException on dismissal.
     */
    public final Object subject;
    /**
     * The provider handed to toFormResult for kinds 0 and 1, otherwise a Consumer passed along to
     * g.a.
     */
    public final Object detail;

    public ConsentFormDismissListener(int i, Object subject, Object detail) {
        this.kind = i;
        this.subject = subject;
        this.detail = detail;
    }

    @Override // com.google.android.ump.ConsentForm.OnConsentFormDismissedListener
    public final void onConsentFormDismissed(FormError formError) {
        int i = this.kind;
        Object detail = this.detail;
        Object subject = this.subject;
        switch (i) {
            case 0:
                ((SafeContinuation) subject).resume(XMediatorGoogleUMPCMPProvider.toFormResult((XMediatorGoogleUMPCMPProvider) detail, formError));
                return;
            case 1:
                ((SafeContinuation) subject).resume(XMediatorGoogleUMPCMPProvider.toFormResult((XMediatorGoogleUMPCMPProvider) detail, formError));
                return;
            default:
                g.a((g) subject, (Consumer) detail, formError);
                return;
        }
    }
}
