/*
 * Defers building a log message about one reported purchase until invoked, choosing among five
 * message builders by index. Indexes 0 to 3 select the adding, duplicate, unconverted and
 * notification-disabled messages; any other index, not only 4, falls through to the notify
 * message.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.jvm.functions.Function0;

public final class DispatchingFunction02 implements Function0 {
    public final int index;
    public final ReportedPurchase reportedPurchase;

    public DispatchingFunction02(ReportedPurchase reportedPurchase, int index) {
        this.index = index;
        this.reportedPurchase = reportedPurchase;
    }

    @Override
    public final Object invoke() {
        switch (this.index) {
            case 0:
                return PurchasesRepository.addingPurchaseMessage(this.reportedPurchase);
            case 1:
                return PurchasesRepository.duplicatePurchaseMessage(this.reportedPurchase);
            case 2:
                return PurchaseReporter.unconvertedPurchaseMessage(this.reportedPurchase);
            case 3:
                return PurchaseNotifier2.purchaseNotificationDisabledMessage(this.reportedPurchase);
            default:
                return PurchaseNotifier2.purchaseNotifyMessage(this.reportedPurchase);
        }
    }
}
