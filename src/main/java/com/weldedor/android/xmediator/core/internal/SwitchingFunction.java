/*
 * Wraps one of three AdapterLauncher log-message builders, each taking the same launcher and
 * partner, as a no-argument function so the text is built only when invoked. Selector 0 gives the
 * partner message, 1 the partner-details message, and any other value the partner-status message.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.jvm.functions.Function0;

public final class SwitchingFunction implements Function0 {
    public final int selector;
    public final AdapterLauncher target;
    public final AdapterPartner next;

    public SwitchingFunction(AdapterLauncher target, AdapterPartner next, int selector) {
        this.selector = selector;
        this.target = target;
        this.next = next;
    }

    @Override
    public final Object invoke() {
        switch (this.selector) {
            case 0:
                return AdapterLauncher.partnerMessage(target, next);
            case 1:
                return AdapterLauncher.partnerDetailsMessage(target, next);
            default:
                return AdapterLauncher.partnerStatusMessage(target, next);
        }
    }
}
