/*
 * Immutable record of one subscription purchase: method, subscription id, transaction id, currency
 * code, revenue and whether the subscription is new. It is built either from a billing info map or
 * from explicit strings plus a PaymentCheck.a_2 record. In both paths skipRevenue forces revenue
 * to zero. toString prints every field for logging.
 */
package app.events;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import games.my.mrgs.MRGSMap;
import games.my.mrgs.analytics.internal.PaymentCheck;
import games.my.mrgs.internal.c0_2;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class SubscriptionEvent extends BillingEvent {
    public final String method;
    public final String subscriptionId;
    public final String transactionId;
    public final String currencyCode;
    public final float revenue;
    public final boolean isNewSubscription;

    /**
     * The product entry is a nested MRGSMap. Its productIdentifier and localeIdentifier become
     * subscriptionId and currencyCode. A value of the wrong type under any key makes the matching
     * cast throw ClassCastException.
     */
    public SubscriptionEvent(@NonNull MRGSMap billingInfo, boolean newSubscription, boolean isOfferPrice, boolean skipRevenue) {
        method = (String) c0_2.a(billingInfo, "billing", "");
        transactionId = (String) c0_2.a(billingInfo, "transactionId", "");

        // A fresh empty map is passed for a missing product, so the product lookups below still
        // have a map to read.
        MRGSMap product = (MRGSMap) c0_2.a(billingInfo, "product", new MRGSMap());
        subscriptionId = (String) c0_2.a(product, "productIdentifier", "");
        currencyCode = (String) c0_2.a(product, "localeIdentifier", "");

        isNewSubscription = newSubscription;

        if (!skipRevenue) {
            Object value;

            // With isOfferPrice, the price is read from the product's nested offerPrice map
            // instead of the product itself.
            if (isOfferPrice) {
                MRGSMap offerPrice = (MRGSMap) c0_2.a(product, "offerPrice", new MRGSMap());
                value = c0_2.a(offerPrice, "price", null);
            } else {
                value = c0_2.a(product, "price", null);
            }

            // The price may arrive as Integer, Float, Double or String, and each is converted to
            // float. Any other type, Long and null included, gives 0. For example, the String
            // "4.99" becomes 4.99f. A String that does not parse makes Float.parseFloat throw
            // NumberFormatException out of the constructor.
            if (value instanceof Integer) {
                revenue = (float) (Integer) value;
            } else if (value instanceof Float) {
                revenue = (float) value;
            } else if (value instanceof Double) {
                revenue = (float) (double) value;
            } else if (value instanceof String) {
                revenue = Float.parseFloat((String) value);
            } else {
                revenue = 0.0f;
            }
        } else {
            revenue = 0.0f;
        }
    }

    /**
     * Takes method and transactionId directly. Fields a and c of data become subscriptionId and
     * currencyCode.
     */
    public SubscriptionEvent(@NonNull String method, @NonNull String transactionId, @NonNull PaymentCheck.a_2 data, boolean newSubscription, boolean skipRevenue) {
        this.method = method;
        this.transactionId = transactionId;
        isNewSubscription = newSubscription;

        subscriptionId = data.a;
        currencyCode = data.c;

        // Field b of data is narrowed to float for revenue unless skipRevenue is set.
        if (!skipRevenue) {
            revenue = (float) data.b;
        } else {
            revenue = 0.0f;
        }
    }

    @NonNull
    @Override
    public String toString() {
        return "SubscriptionEvent{" +
                "method='" + method + '\'' +
                ", subscriptionId='" + subscriptionId + '\'' +
                ", transactionId='" + transactionId + '\'' +
                ", currencyCode='" + currencyCode + '\'' +
                ", revenue=" + revenue +
                ", isNewSubscription=" + isNewSubscription +
                '}';
    }
}
