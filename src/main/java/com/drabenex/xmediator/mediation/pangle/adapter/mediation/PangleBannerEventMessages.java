/*
 * Maps an index to one message for invoke, covering banner callbacks, general ad events, a bidder
 * token note, an initialization note and application-context notices for each ad format. Indices
 * above 10 return whatever a no-argument static call on another class produces, unchanged. The
 * only state held is the index, so the same instance always picks the same branch.
 */
package com.drabenex.xmediator.mediation.pangle.adapter.mediation;

import com.ironsource.Ag;
import com.ironsource.J9;
import com.ironsource.Ne;
import com.ironsource.Rf;
import com.ironsource.T;
import com.ironsource.Ub;

import kotlin.jvm.functions.Function0;

public final class PangleBannerEventMessages implements Function0 {
    /**
     * 0 to 10 select fixed texts, 11 to 28 delegate to static calls, and any other value reaches
     * the default branch.
     */
    public final int index;

    public PangleBannerEventMessages(int i) {
        this.index = i;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Only cases 0 to 2 carry the Banner: prefix; 3 to 5 have no format prefix. Example: index
        // 9 returns the interstitial application-context notice.
        switch (this.index) {
            case 0:
                return "Banner: onAdShowed";
            case 1:
                return "Banner: onAdClicked";
            case 2:
                return "Banner: onAdLoaded";
            case 3:
                return "onNetworkImpression";
            case 4:
                return "onDismissed";
            case 5:
                return "onEarnReward";
            case 6:
                return "Bidder Token generation failed: null or blank token received";
            case 7:
                return "initialization complete";
            case 8:
                return "Using application context to load banner ad.";
            case 9:
                return "Using application context to load interstitial ad.";
            case 10:
                return "Using application context to load rewarded ad.";
            // From here on, each case returns the result of a static call, so the text is produced
            // at invoke time and is not fixed in this class.
            case 11:
                return Ag.c();
            case 12:
                return J9.c();
            case 13:
                return Ne.n();
            case 14:
                return Ne.o();
            case 15:
                return Rf.f();
            case 16:
                return Rf.e();
            case 17:
                return T.i();
            case 18:
                return T.j();
            case 19:
                return T.k();
            case 20:
                return T.h();
            case 21:
                return T.l();
            case 22:
                return T.m();
            case 23:
                return Ub.M0();
            case 24:
                return Ub.J0();
            case 25:
                return Ub.U0();
            case 26:
                return Ub.W0();
            case 27:
                return Ub.Y0();
            case 28:
                return Ub.I0();
            // Negative indices and anything above 28 end up here.
            default:
                return Ub.L0();
        }
    }

    // The adapter is not needed to build these messages.
    public PangleBannerEventMessages(PangleBannerAdapter pangleBannerAdapter, int i) {
        this.index = i;
    }
}
