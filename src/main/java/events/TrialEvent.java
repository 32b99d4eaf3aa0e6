/*
 * Records a trial as an event built from a transaction id and product info. It has no revenue
 * field, and toString always reports revenue as 0.0.
 */
package events;

import base.RequestMapper;

import games.my.mrgs.analytics.internal.ProductInfo;

public final class TrialEvent extends RequestMapper {
  public final String method;
  public final String subscriptionId;
  public final String transactionId;
  public final String currencyCode;

  /**
   * productInfo must not be null, because its productId and currency are read directly.
   */
  public TrialEvent(final String transactionId, final ProductInfo productInfo) {
    this.method = "catappult";
    this.transactionId = transactionId;
    this.subscriptionId = productInfo.productId;
    this.currencyCode = productInfo.currency;
  }

  @Override
  public final String toString() {
    return "TrialEvent{" +
        "method='" + method + '\'' +
        ", subscriptionId='" + subscriptionId + '\'' +
        ", transactionId=" + transactionId + '\'' +
        ", currencyCode='" + currencyCode + '\'' +
        ", revenue=0.0" +
        '}';
  }
}
