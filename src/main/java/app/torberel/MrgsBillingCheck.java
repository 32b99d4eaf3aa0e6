/*
 * Billing check that adds no integration result line and recommends reporting purchases by hand
 * unless billingApiUsed has been set true.
 */
package app.torberel;

public final class MrgsBillingCheck extends TorbeRel {

    public boolean billingApiUsed;

    private MrgsBillingCheck() {
    }

    @Override
    public final String getIntegrationResult() {
        return "";
    }

    @Override
    public final String getRecommendations() {
        StringBuilder builder = new StringBuilder();
        if (!billingApiUsed) {
            builder.append("If You are not using MRGS Billing API, please provide purchase info with method MRGSMetrics#addPurchase(MRGSPurchaseEvent).\n");
        }
        return builder.toString();
    }
}
