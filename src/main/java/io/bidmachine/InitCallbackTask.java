/*
 * Runnable for one of two start-up jobs chosen by type. Type 0 loads install info into the target
 * InstallInfoProvider. Any other type requests the app set id from the AppSet client and registers
 * a success listener that wraps the target. The target's runtime type must match the chosen
 * branch, or the cast throws.
 */
package io.bidmachine;

import android.content.Context;

import com.google.android.gms.appset.AppSet;
import com.google.android.gms.internal.measurement.oe_2;

import io.bidmachine.internal.ReferrerTask;

public final class InitCallbackTask implements ReferrerTask {

    public final int type;
    public final Object target;
    public final Context context;

    public InitCallbackTask(int type, Context context, Object target) {
        this.type = type;
        this.target = target;
        this.context = context;
    }

    @Override
    public void run() {
        switch (type) {
            case 0:
                InstallInfoProvider.loadInstallInfo((InstallInfoProvider) target, context);
                break;
            default:
                oe_2 listenerTarget = (oe_2) target;
                AppSet.getClient(context).getAppSetIdInfo().addOnSuccessListener(new FontScaleElement(listenerTarget, 7));
                break;
        }
    }
}
