/*
 * Stand-in for the purchase kinds of newer AppsFlyer SDKs than the one the registry serves (6.13.0).
 */
package com.appsflyer;

public enum AFPurchaseType {
    SUBSCRIPTION, ONE_TIME_PURCHASE
}
