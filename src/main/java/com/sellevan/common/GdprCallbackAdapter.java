/*
 * Routes a GDPR show callback (a show reason and an agreement) to a receiver chosen by kind: 0
 * forwards both to MRGSActivity.forwardGdprShowDecision, while any other kind logs them and
 * reports true to an async-status receiver unless the reason is NONE.
 */
package com.sellevan.common;

import android.util.Log;

import games.my.mrgs.gdpr.MRGSGDPR;
import games.my.mrgs.gdpr.MRGSGDPRAgreement;
import games.my.mrgs.gdpr.MRGSGDPRShowReason;
import games.my.mrgs.utils.optional.BiConsumer;

public final class GdprCallbackAdapter implements BiConsumer<MRGSGDPRShowReason, MRGSGDPRAgreement> {
    /**
     * Must match the type of target, since accept casts target according to kind and a mismatch
     * throws ClassCastException.
     */
    public final int kind;
    public final Object target;

    public GdprCallbackAdapter(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void accept(MRGSGDPRShowReason mrgsgdprShowReason, MRGSGDPRAgreement mrgsgdprAgreement) {
        switch (kind) {
            case 0:
                MRGSActivity.forwardGdprShowDecision((MRGSActivity) target, mrgsgdprShowReason, mrgsgdprAgreement);
                break;
            default:
                MRGSGDPR.MRGSGDPRAsyncStatus asyncStatus = (MRGSGDPR.MRGSGDPRAsyncStatus) target;
                Log.d("MRGSGDPR", "#shouldShowGDPR: reason - " + mrgsgdprShowReason + ", agreement - " + mrgsgdprAgreement);
                asyncStatus.onAsyncStatus(mrgsgdprShowReason != MRGSGDPRShowReason.NONE);
                break;
        }
    }
}
