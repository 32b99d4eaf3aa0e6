/*
 * Handles a purchase transfer's server response in onError: it parses the response JSON, decides
 * whether the purchase is new, and reports it through the analytics instance. Subscriptions go to
 * trackTrial or trackSubscription, built from the POST params. One-time purchases are read from
 * SENDING_PARAMS, trying the GOOGLE_* fields, then SAMSUNG_ITEM, then HUAWEI_ITEM, then a billing
 * product in POST. The first source found sends the purchase through
 * AppsFlyerIntegration.sendPurchase.
 */
package games.my.mrgs.analytics.internal;

import util.StringUtils;

import events.MRGSPurchaseEvent;
import events.MRGSPurchaseSubscriptionEvent;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.analytics.MRGSAnalytics;
import games.my.mrgs.internal.TransferManager;
import games.my.mrgs.internal.MapUtils;
import games.my.mrgs.utils.MRGSJson;

public final class PurchaseTransferListener implements MRGSTransferManager.TransferListener {

  /**
   * Accepts discount_price as a String or a Double; a missing key or any other type gives 0, which
   * callers treat as no discount. A non-numeric string throws NumberFormatException.
   */
  public static double getDiscountPrice(MRGSMap sendingParams) {
    double dPrice = 0;
    Object price = sendingParams.get("discount_price");

    if (price instanceof String) {
      dPrice = Double.parseDouble((String) price);
    } else if (price instanceof Double) {
      dPrice = (double) price;
    }
    return dPrice;
  }

  @Override
  public final void onError(final MRGSMap info, String response) {
    // With no transfer info there is nothing to build an event from.
    if (info == null) {
      return;
    }

    // Responses that can't be parsed, that lack an action key or that carry errorText end
    // processing here.
    final MRGSMap params = MRGSJson.mapWithString(response);
    if (params == null || params.valueForKey("action") == null) {
      return;
    }
    if (params.valueForKey("errorText") != null) {
      return;
    }

    // A missing status defaults to -1, which the check below treats as already reported.
    final int statusCode = (Integer) params.get("status", Integer.valueOf(-1));
    MRGSLog.vp("MRGSAnalytics status: " + statusCode);

    // Decides whether this purchase was already reported
    boolean status;
    // Examples: status -1 means already sent. Status 0 with isFirstClientValidation true means
    // new. Status 3 without that key means already sent, while status 0 without it means new.
    if (statusCode >= 0) {
      if (params.containsKey("isFirstClientValidation")) {
        final boolean isFirstClientValidation =
            (Boolean) params.get("isFirstClientValidation", Boolean.FALSE);
        MRGSLog.vp("MRGSAnalytics isFirstClientValidation: " + isFirstClientValidation);
        status = !isFirstClientValidation;
      } else {
        status = statusCode != 0;
      }
    } else {
      status = true;
    }

    if (status) {
      MRGSLog.vp("MRGSAnalytics trackPurchase was sent before: " + params);
      return;
    }
    MRGSLog.vp("MRGSAnalytics trackPurchase: " + params);

    // A purchase counts as a subscription only when POST exists and its productType is exactly
    // subs.
    final MRGSMap postParams = (MRGSMap) MapUtils.getValueOrDefault(info, "POST", null);

    boolean isSubscription;
    if (postParams == null) {
      MRGSLog.vp("MRGSAnalyticsModule isPurchaseSubscription, failed: post params is null");
      isSubscription = false;
    } else {
      final String productType = (String) MapUtils.getValueOrDefault(postParams, "productType", null);
      isSubscription = "subs".equals(productType);
    }

    if (isSubscription) {
      final boolean isTrialPeriod =
          (Boolean) MapUtils.getValueOrDefault(params, "isTrialPeriod", Boolean.FALSE);

      if (isTrialPeriod) {
        final MRGSMap postParams2 = (MRGSMap) MapUtils.getValueOrDefault(info, "POST", null);
        if (postParams2 == null) {
          MRGSLog.vp("MRGSAnalyticsModule trackTrial, failed: post params is null");
          return;
        }

        // sendToAf defaults to true, so only an explicit false stops tracking. An empty POST map
        // throws inside the try and is logged like any other failure.
        final boolean sendToAFTrack =
            (Boolean) MapUtils.getValueOrDefault(params, "sendToAf", Boolean.TRUE);
        if (!sendToAFTrack) {
          return;
        }

        try {
          if (postParams2.isEmpty()) {
            throw new IllegalArgumentException("post params cannot be null or empty");
          }
          final MRGSPurchaseEvent purchaseEvent = new MRGSPurchaseEvent(postParams2);
          ((MRGSAnalyticsImpl) MRGSAnalytics.getInstance()).trackTrial(purchaseEvent);
        } catch (Throwable t) {
          MRGSLog.vp("MRGSAnalyticsModule trackTrial, failed: " + t);
        }
        return;
      }

      // подписки track из postParams;
      final MRGSMap postParams2 = (MRGSMap) MapUtils.getValueOrDefault(info, "POST", null);
      if (postParams2 == null) {
        MRGSLog.vp("MRGSAnalyticsModule trackSubscription, failed: post params is null");
        return;
      }

      final boolean sendTrack = (Boolean) MapUtils.getValueOrDefault(params, "sendToAf", Boolean.TRUE);
      if (!sendTrack) {
        return;
      }

      try {
        // The subscription is active only when status is 0, and isTestPurchase is an Integer where
        // only 1 means test.
        final Integer subsStatus = (Integer) params.get("status", Integer.valueOf(-1));
        boolean isSubsActive = subsStatus.intValue() == 0;

        final boolean isInIntroOfferPeriod = (Boolean) MapUtils.getValueOrDefault(
                params,
                "isInIntroOfferPeriod",
                Boolean.FALSE
        );

        final Integer isTestPurchase =
            (Integer) MapUtils.getValueOrDefault(params, "isTestPurchase", Integer.valueOf(0));
        boolean isTestPurchaseBoolean = isTestPurchase.intValue() == 1;

        if (postParams2.isEmpty()) {
          throw new IllegalArgumentException("post params cannot be null or empty");
        }
        final MRGSPurchaseSubscriptionEvent purchaseSubscriptionEvent =
                new MRGSPurchaseSubscriptionEvent(postParams2, isSubsActive, isInIntroOfferPeriod, isTestPurchaseBoolean);
        ((MRGSAnalyticsImpl) MRGSAnalytics.getInstance()).trackSubscription(purchaseSubscriptionEvent);
      } catch (Throwable t) {
        MRGSLog.vp("MRGSAnalyticsModule trackSubscription, failed: " + t);
      }
      return;
    }

    // Reached only for non-subscription purchases; the store data comes from SENDING_PARAMS, which
    // must exist.
    final MRGSMap sendingParams = (MRGSMap) info.get("SENDING_PARAMS");
    final MRGSMap postParams2 = (MRGSMap) MapUtils.getValueOrDefault(info, "POST", null);
    // покупки track из SENDING_PARAMS
    if (sendingParams == null) {
      MRGSLog.vp("MRGSAnalytics trackPurchase, failed: sending params is null");
      return;
    }

    boolean onIntroPeriod =
        (Boolean) MapUtils.getValueOrDefault(params, "isInIntroOfferPeriod", Boolean.FALSE);

    // During an intro offer, product.offerPrice.price from POST is written over discount_price in
    // SENDING_PARAMS. getDiscountPrice then reads it, and a missing price stores Integer 0, which
    // counts as no discount.
    if (postParams2 != null && onIntroPeriod) {
      final MRGSMap postProduct = (MRGSMap) MapUtils.getValueOrDefault(postParams2, "product", new MRGSMap());
      if (!postProduct.isEmpty() && postProduct.containsKey("offerPrice")) {
        final MRGSMap offerPrice = (MRGSMap) MapUtils.getValueOrDefault(postProduct, "offerPrice", null);
        if (offerPrice != null) {
          final Object offerPriceValue = MapUtils.getValueOrDefault(offerPrice, "price", 0);
          sendingParams.put("discount_price", offerPriceValue);
        }
      }
    }

    // start track of new purchase
    final Integer testStatus =
        (Integer) MapUtils.getValueOrDefault(params, "isTestPurchase", Integer.valueOf(0));

    boolean isTest = testStatus.intValue() == 1;

    final String skuDetails = (String) sendingParams.get("GOOGLE_ITEM");
    final String purchaseData = (String) sendingParams.get("GOOGLE_DATA");
    final String dataSignature = (String) sendingParams.get("GOOGLE_SIGNATURE");
    // Quantity defaults to 1 when SENDING_PARAMS has none.
    final int quantity = (Integer) sendingParams.get("quantity", Integer.valueOf(1));
    final double discountPrice = getDiscountPrice(sendingParams);

    boolean isPurchaseParamsValid;
    // The GOOGLE_* fields are used only when item, data and signature are all non-empty.
    if (StringUtils.isEmpty(skuDetails)) {
      MRGSLog.vp("MRGSAnalyticsModule:checkPurchaseParams error: skuDetails is empty");
      isPurchaseParamsValid = false;
    } else if (StringUtils.isEmpty(purchaseData)) {
      MRGSLog.vp("MRGSAnalyticsModule:checkPurchaseParams error: purchaseData is empty");
      isPurchaseParamsValid = false;
    } else if (!StringUtils.isEmpty(dataSignature)) {
      isPurchaseParamsValid = true;
    } else {
      MRGSLog.vp("MRGSAnalyticsModule:checkPurchaseParams error: dataSignature is empty");
      isPurchaseParamsValid = false;
    }

    boolean handledByGoogle = false;
    // handledByGoogle is set once the three fields are valid, even if the item JSON lacks a field
    // and nothing is sent, so the other sources are not tried.
    if (isPurchaseParamsValid) {
      final MRGSAnalyticsImpl analytics = (MRGSAnalyticsImpl) MRGSAnalytics.getInstance();
      final MRGSMap skuMap = MRGSJson.mapWithString(skuDetails);
      if (skuMap != null) {
        final Object productId = skuMap.get("productId");
        final Object priceMicros = skuMap.get("price_amount_micros");
        final Object currency = skuMap.get("price_currency_code");
        final Object type = skuMap.get("type");
        if (productId != null && priceMicros != null && currency != null && type != null) {
          final String productIdValue = productId.toString();
          String orderId;
          try {
            final MRGSMap purchaseMap = MRGSJson.mapWithString(purchaseData);
            if (purchaseMap != null) {
              // The order id comes from the purchase data JSON and becomes empty when it can't be
              // parsed or has no orderId.
              orderId = (String) purchaseMap.get("orderId", "");
            } else {
              orderId = "";
            }
          } catch (Exception e) {
            orderId = "";
          }
          // Micros are scaled by 1e-6, e.g. 4990000 becomes 4.99. Revenue is 0 for a test
          // purchase, otherwise the discount price if non-zero, else the list price.
          final double price = Double.valueOf(priceMicros.toString()) * 1e-06;
          final String currencyCode = currency.toString();
          final double revenue = isTest ? 0.0 : discountPrice == 0.0 ? price : discountPrice;
          analytics.appsFlyer.sendPurchase(productIdValue, orderId, currencyCode, quantity, revenue);
        }
      }
      handledByGoogle = true;
    }

    if (!handledByGoogle) {
      final MRGSMap samsungItem = (MRGSMap) sendingParams.get("SAMSUNG_ITEM");
      boolean handledBySamsung = false;
      if (samsungItem != null) {
        // The discount is copied into the item so it is read back with the other fields. Revenue
        // follows the same test, discount and list-price rule as above.
        samsungItem.put("discount_price", getDiscountPrice(sendingParams));
        final MRGSAnalyticsImpl analytics = (MRGSAnalyticsImpl) MRGSAnalytics.getInstance();
        final Object productId = samsungItem.get("productId");
        final Object priceMicros = samsungItem.get("price_amount_micros");
        final Object currency = samsungItem.get("price_currency_code");
        final Object type = samsungItem.get("type");
        final Object discountBonus = samsungItem.get("discount_price");
        final int itemQuantity = (Integer) samsungItem.get("quantity", Integer.valueOf(1));
        if (productId != null && priceMicros != null && currency != null && type != null) {
          final String productIdValue = productId.toString();
          String transactionId = "";
          try {
            transactionId = (String) samsungItem.get("transaction_id", "");
          } catch (Exception e) {
            // the transaction id stays empty
          }
          final double price = Double.valueOf(priceMicros.toString()) * 1e-06;
          final double discountValue = Double.valueOf(discountBonus.toString());
          final String currencyCode = currency.toString();
          final double revenue = isTest ? 0.0 : discountValue != 0.0 ? discountValue : price;
          analytics.appsFlyer.sendPurchase(productIdValue, transactionId, currencyCode, itemQuantity, revenue);
        }
        // Set whenever SAMSUNG_ITEM exists, even if a required field is missing and nothing is
        // sent, so later sources are skipped.
        handledBySamsung = true;
      }

      if (!handledBySamsung) {
        final MRGSMap huaweiItem = (MRGSMap) sendingParams.get("HUAWEI_ITEM");
        boolean handledByHuawei = false;
        if (huaweiItem != null) {
          // Same steps as the SAMSUNG_ITEM branch, including the discount copy and the revenue
          // rule.
          huaweiItem.put("discount_price", getDiscountPrice(sendingParams));
          final MRGSAnalyticsImpl analytics = (MRGSAnalyticsImpl) MRGSAnalytics.getInstance();
          final Object productId = huaweiItem.get("productId");
          final Object priceMicros = huaweiItem.get("price_amount_micros");
          final Object currency = huaweiItem.get("price_currency_code");
          final Object type = huaweiItem.get("type");
          final Object discountBonus = huaweiItem.get("discount_price");
          final int itemQuantity = (Integer) huaweiItem.get("quantity", Integer.valueOf(1));
          if (productId != null && priceMicros != null && currency != null && type != null) {
            final String productIdValue = productId.toString();
            String transactionId = "";
            try {
              transactionId = (String) huaweiItem.get("transaction_id", "");
            } catch (Exception e) {
              // the transaction id stays empty
            }
            final double price = Double.valueOf(priceMicros.toString()) * 1e-06;
            final double discountValue = Double.valueOf(discountBonus.toString());
            final String currencyCode = currency.toString();
            final double revenue = isTest ? 0.0 : discountValue != 0.0 ? discountValue : price;
            analytics.appsFlyer.sendPurchase(productIdValue, transactionId, currencyCode, itemQuantity, revenue);
          }
          handledByHuawei = true;
        }

        if (!handledByHuawei) {
          // The last source needs POST billing to equal the checked value and a product map.
          // paymentAmount from the response and transactionId from POST are copied into that map
          // before it is read.
          final String billing = postParams2 != null ? (String) postParams2.get("billing") : null;
          MRGSMap amazonItem;
          boolean handledByAmazon = false;
          if (billing != null && billing.equals("amazon")
              && (amazonItem = (MRGSMap) postParams2.get("product")) != null) {
            amazonItem.put("price_amount", params.get("paymentAmount"));
            amazonItem.put("transaction_id", postParams2.get("transactionId"));
            final MRGSAnalyticsImpl analytics = (MRGSAnalyticsImpl) MRGSAnalytics.getInstance();
            final Object productId = amazonItem.get("productIdentifier");
            final Object priceAmount = amazonItem.get("price_amount");
            final Object currency = amazonItem.get("price_currency_code");
            final Object type = amazonItem.get("type");
            final int itemQuantity = (Integer) amazonItem.get("quantity", Integer.valueOf(1));
            if (productId != null && priceAmount != null && type != null) {
              final String productIdValue = productId.toString();
              String transactionId = "";
              try {
                transactionId = (String) amazonItem.get("transaction_id", "");
              } catch (Exception e) {
                // the transaction id stays empty
              }
              // The amount is used as is, with no micros scaling. A null or empty currency falls
              // back to USD, and currency is not among the required fields.
              final double price = Double.parseDouble(priceAmount.toString());
              final String currencyValue;
              if (currency == null) {
                currencyValue = null;
              } else {
                currencyValue = currency.toString();
              }
              final String currencyCode = StringUtils.isNotEmpty(currencyValue) ? currencyValue : "USD";
              analytics.appsFlyer.sendPurchase(productIdValue, transactionId, currencyCode, itemQuantity, price);
            }
            handledByAmazon = true;
          }

          if (!handledByAmazon) {
            // Reached only when no source matched; the purchase is logged as an error and not
            // sent.
            MRGSLog.error("MRGSAnalytics trackPurchase, failed: unknown params: " + sendingParams);
          }
        }
      }
    }
  }

  @Override
  public final void onFailure(MRGSMap payload, String error, MRGSMap info) {
    // failed transfers are not tracked
  }
}
