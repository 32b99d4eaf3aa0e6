/*
 * Payments check that adds a warning unless MRGS billing is in use, and adds no name line to the
 * report.
 */
package integration;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class PaymentsTorbeRel extends TorbeRel {

    /**
     * While this is false and the check is registered, its warning makes every report FAILED.
     */
    public boolean usingMrgsBilling;

    /**
     * Private, so code outside the class can create an instance only by reflection, as
     * getExternalSdk does.
     */
    private PaymentsTorbeRel() {
    }

    @NonNull
    @Override
    public final String getName() {
        return "";
    }

    @NonNull
    @Override
    public final String getWarnings() {
        return !usingMrgsBilling ?
            "If You are not using MRGS Billing API, please provide purchase info with method MRGSMetrics#addPurchase(MRGSPurchaseEvent).\n" :
            "";
    }
}
