/*
 * Routes view clicks to one handler chosen by the actionId fixed at construction. A value of 0
 * closes a playable ad, values 1 to 14 pass the target and the clicked view to static methods of
 * consent SDK classes, and any other value goes to DidomiToggle. The target is held as an Object
 * and cast in each case, so a target whose type does not match its actionId throws
 * ClassCastException on the click.
 */
package games.my.mrgs.advertising.internal;

import android.view.View;

import io.didomi.sdk.c4_2;
import io.didomi.sdk.ef;
import io.didomi.sdk.fi;
import io.didomi.sdk.ga_2;
import io.didomi.sdk.i9_2;
import io.didomi.sdk.if_;
import io.didomi.sdk.jd;
import io.didomi.sdk.ld;
import io.didomi.sdk.lh;
import io.didomi.sdk.ma_2;
import io.didomi.sdk.preferences.ctv.TVPreferencesDialogActivity;
import io.didomi.sdk.qd;
import io.didomi.sdk.r4_2;
import io.didomi.sdk.t5_2;
import io.didomi.sdk.u1_2;
import io.didomi.sdk.vb_2;
import io.didomi.sdk.view.ctv.DidomiTVSwitch;
import io.didomi.sdk.view.mobile.DidomiToggle;

import kotlin.jvm.functions.Function0;

import playable.PlayableAdController;

public final class ClickDispatcher implements View.OnClickListener {
    /**
     * Typed as Object because each actionId expects a different target class.
     */
    public final Object target;
    public final int actionId;

    public ClickDispatcher(Object target, int actionId) {
        this.actionId = actionId;
        this.target = target;
    }

    @Override
    public final void onClick(View it) {
        switch (actionId) {
            case 0:
                PlayableAdController controller = ((PlayableAdFragment) target).controller;
                // A close is only attempted while the controller reports closing as enabled;
                // otherwise the click does nothing.
                if (controller.closeEnabled) {
                    controller.close(false);
                }
                return;
            case 1:
                ef.c((r4_2) target, it);
                return;
            case 2:
                // Here the target is a Kotlin Function0 rather than an SDK class instance.
                fi.c((Function0) target, it);
                return;
            case 3:
                ga_2.c((ga_2) target, it);
                return;
            case 4:
                i9_2.f((i9_2) target, it);
                return;
            case 5:
                if_.c((if_) target, it);
                return;
            case 6:
                jd.b((c4_2) target, it);
                return;
            case 7:
                ld.e((t5_2) target, it);
                return;
            case 8:
                lh.c((lh) target, it);
                return;
            case 9:
                ma_2.j((ma_2) target, it);
                return;
            case 10:
                io.didomi.sdk.notice.ctv.a_2.i((io.didomi.sdk.notice.ctv.a_2) target, it);
                return;
            case 11:
                TVPreferencesDialogActivity.s((TVPreferencesDialogActivity) target, it);
                return;
            case 12:
                qd.b((DidomiTVSwitch) target, it);
                return;
            case 13:
                u1_2.d((u1_2) target, it);
                return;
            case 14:
                vb_2.f((vb_2) target, it);
                return;
            // Covers 15 and every other unmatched value, including negative ones.
            default:
                DidomiToggle.b((DidomiToggle) target, it);
                return;
        }
    }
}
