package app.integration;

import androidx.annotation.NonNull;

/**
 * The private constructor leaves instances to be created by TorbeRelState.getCheck through
 * reflection, so only one lives in the checks map.
 */
public final class BillingCheck extends TorbeRel {
    public boolean usesMrgsBilling;

    private BillingCheck() {

    }

    @Override
    @NonNull
    public String getWarning() {
        // usesMrgsBilling starts false, so the reminder to report purchases manually appears until
        // some code sets it.
        if (!usesMrgsBilling) {
            return "If You are not using MRGS Billing API, please provide purchase info with method " +
                    "MRGSMetrics#addPurchase(MRGSPurchaseEvent).\n";
        } else {
            return "";
        }
    }

    /**
     * Billing only ever adds a recommendation line and never an error to the details section.
     */
    @NonNull
    @Override
    public String getError() {
        return "";
    }
}
