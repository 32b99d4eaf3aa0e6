/*
 * Immutable record of a subscription trial start. It holds method, subscription id, transaction id
 * and currency code but no revenue field. It is built either from a billing info map (deprecated)
 * or from explicit strings plus a PaymentCheck.a_2 record.
 */
package app.events;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import games.my.mrgs.MRGSMap;
import games.my.mrgs.analytics.internal.PaymentCheck;
import games.my.mrgs.internal.c0_2;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class TrialEvent extends BillingEvent {
    public final String method;
    public final String subscriptionId;
    public final String transactionId;
    public final String currencyCode;

    /**
     * Reads the same keys as the map constructor of SubscriptionEvent: billing, transactionId and
     * the nested product map's productIdentifier and localeIdentifier. No price is read.
     */
    @Deprecated
    public TrialEvent(@NonNull MRGSMap billingInfo) {
        method = (String) c0_2.a(billingInfo, "billing", "");
        transactionId = (String) c0_2.a(billingInfo, "transactionId", "");

        MRGSMap product = (MRGSMap) c0_2.a(billingInfo, "product", new MRGSMap());
        subscriptionId = (String) c0_2.a(product, "productIdentifier", "");
        currencyCode = (String) c0_2.a(product, "localeIdentifier", "");
    }

    /**
     * subscriptionId and currencyCode come from fields a and c of data. Field b is not used.
     */
    public TrialEvent(@NonNull String method, @NonNull String transactionId, @NonNull PaymentCheck.a_2 data) {
        this.method = method;
        this.transactionId = transactionId;

        subscriptionId = data.a;
        currencyCode = data.c;
    }

    @NonNull
    @Override
    public String toString() {
        // Revenue is printed as a fixed 0.0 because a trial carries no revenue field.
        return "TrialEvent{" +
                "method='" + method + '\'' +
                ", subscriptionId='" + subscriptionId + '\'' +
                ", transactionId=" + transactionId + '\'' +
                ", currencyCode='" + currencyCode + '\'' +
                ", revenue=0.0" +
                '}';
    }
}
