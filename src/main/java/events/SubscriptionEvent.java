/*
 * Records a subscription purchase as an event, with the method set to a fixed string. The product
 * id, currency and price are copied from the product info, and toString prints every field.
 */
package events;

import base.RequestMapper;

import games.my.mrgs.analytics.internal.ProductInfo;

public final class SubscriptionEvent extends RequestMapper {
  public final String method;
  public final String subscriptionId;
  public final String transactionId;
  public final String currencyCode;
  public final float revenue;
  public final boolean isNewSubscription;

  public SubscriptionEvent(final String transactionId, final ProductInfo productInfo, final boolean isNewSubscription, final boolean free_flag) {
    this.method = "catappult";
    this.transactionId = transactionId;
    this.isNewSubscription = isNewSubscription;
    // productInfo is read directly here, so a null one throws NullPointerException.
    this.subscriptionId = productInfo.productId;
    this.currencyCode = productInfo.currency;
    // When free_flag is set, revenue is 0 whatever the price is. Otherwise the price is cast to
    // float, so a price of 4.99 becomes 4.99f.
    this.revenue = free_flag ? 0f : (float) productInfo.price;
  }

  @Override
  public final String toString() {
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
