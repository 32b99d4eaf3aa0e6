/*
 * Gives typed access to entries of an ad request's additionalData: read-only properties on
 * AdRequest and read-write ones on AdRequest.Builder, keyed by the private constants below.
 * Getters cast with as?, so a missing key or a value of another type reads as null rather than
 * throwing. Setters only ever put entries, so none of them clears a value already stored.
 */
package com.braviria.internal.utils

import com.braviria.InternalAPI
import com.braviria.ads.AdRequest
import com.braviria.internal.ads.AdSystem

// Extensions
private const val INSTANCE_NAME = "instanceName"
private const val AUCTION_ID = "auctionId"
private const val BID_RESPONSE = "bidResponse"
private const val MEDIATION_NETWORK = "mediationNetwork"
private const val BID_EXPIRATION_MILLIS = "bidExpirationMillis"
private const val PLACEMENT = "adPlacement"
private const val WIDTH = "width"
private const val HEIGHT = "height"
private const val HARDWARE_ACCELERATED = "hardwareAccelerated"

@InternalAPI
internal val AdRequest.auctionId: String?
    get() {
        return additionalData.get(AUCTION_ID) as? String
    }

@InternalAPI
internal val AdRequest.bidResponse: String?
    get() {
        return additionalData.get(BID_RESPONSE) as? String
    }

@InternalAPI
internal val AdRequest.instanceName: String?
    get() {
        return additionalData.get(INSTANCE_NAME) as? String
    }

@InternalAPI
internal val AdRequest.mediationNetwork: AdSystem?
    get() {
        return additionalData.get(MEDIATION_NETWORK) as? AdSystem
    }

@InternalAPI
internal val AdRequest.bidExpirationMillis: Long?
    get() {
        return additionalData.get(BID_EXPIRATION_MILLIS) as? Long
    }

@InternalAPI
internal val AdRequest.placement: String?
    get() {
        return additionalData.get(PLACEMENT) as? String
    }

/**
 * Typed as Number so that an Int, Long or Double stored under "width" all read back, unlike the
 * Long-typed bidExpirationMillis.
 */
@InternalAPI
internal val AdRequest.width: Number?
    get() {
        return additionalData.get(WIDTH) as? Number
    }

@InternalAPI
internal val AdRequest.height: Number?
    get() {
        return additionalData.get(HEIGHT) as? Number
    }

@InternalAPI
internal val AdRequest.hardwareAccelerated: Boolean?
    get() {
        return additionalData.get(HARDWARE_ACCELERATED) as? Boolean
    }

/**
 * Null and empty strings are skipped, so assigning either leaves any earlier auction ID in place;
 * for example, setting "a1" then "" still reads "a1".
 */
@InternalAPI
internal var AdRequest.Builder.auctionId: String?
    get() = additionalData.get(AUCTION_ID) as? String
    set(auctionId) {
        if (!auctionId.isNullOrEmpty()) {
            additionalData.put(AUCTION_ID, auctionId)
        }
    }

/**
 * Only null is skipped here; an empty string is stored, unlike for auctionId and instanceName.
 */
@InternalAPI
internal var AdRequest.Builder.bidResponse: String?
    get() = additionalData.get(BID_RESPONSE) as? String
    set(bidResponse) {
        bidResponse?.let {
            additionalData.put(BID_RESPONSE, it)
        }
    }

@InternalAPI
internal var AdRequest.Builder.instanceName: String?
    get() = additionalData.get(INSTANCE_NAME) as? String
    set(instanceName) {
        if (!instanceName.isNullOrEmpty()) {
            additionalData.put(INSTANCE_NAME, instanceName)
        }
    }

@InternalAPI
internal var AdRequest.Builder.mediationNetwork: AdSystem?
    get() = additionalData.get(MEDIATION_NETWORK) as? AdSystem
    set(mediationNetwork) {
        mediationNetwork?.let {
            additionalData.put(MEDIATION_NETWORK, it)
        }
    }

/**
 * The getter reads back only a boxed Long; an Int such as 30000 put under this key by other code
 * would read as null.
 */
@InternalAPI
internal var AdRequest.Builder.bidExpirationMillis: Long?
    get() = additionalData.get(BID_EXPIRATION_MILLIS) as? Long
    set(bidExpirationMillis) {
        bidExpirationMillis?.let {
            additionalData.put(BID_EXPIRATION_MILLIS, it)
        }
    }

/**
 * A stored false is kept and reads back as false; only null is ignored.
 */
@InternalAPI
internal var AdRequest.Builder.hardwareAccelerated: Boolean?
    get() = additionalData.get(HARDWARE_ACCELERATED) as? Boolean
    set(hardwareAccelerated) {
        hardwareAccelerated?.let {
            additionalData.put(HARDWARE_ACCELERATED, it)
        }
    }
