// Stand-in for the Tapjoy SDK's user and purchase state, as the app sets it.
package com.tapjoy

object TJUser {
    @JvmStatic var userId: String? = null
    @JvmStatic var userLevel: Int? = null
    @JvmStatic var maxLevel: Int? = null
    @JvmStatic var userSegment: Int? = null
    private val tags = LinkedHashSet<String>()
    private var maxLevelRequired = false

    /** The max level goes out only with a level it bounds. */
    fun checkIfMaxLevelRequired() {
        maxLevelRequired = userLevel != null && maxLevel != null
    }

    fun getMaxLevelParam(): Int? = if (maxLevelRequired) maxLevel else null
    fun getUserIdIfNotEmpty(): String? = userId?.takeIf { it.isNotEmpty() }
    fun getUserLevelIfNeeded(): Int? = userLevel?.takeIf { it >= 0 }
    fun getUserSegmentInt(): Int? = userSegment
    fun getUserTags(): Set<String> = synchronized(tags) { LinkedHashSet(tags) }

    @JvmStatic
    fun addUserTag(tag: String) {
        synchronized(tags) { tags.add(tag) }
    }
}

object TJPurchases {
    private var currency: String? = null
    private var totalPrice: Double? = null
    private var lastTime: Long? = null
    private var lastPrice: Double? = null
    private var totalCount: Int? = null

    @JvmStatic
    @Synchronized
    fun trackPurchase(currencyCode: String, price: Double) {
        currency = currencyCode
        totalPrice = (totalPrice ?: 0.0) + price
        lastTime = System.currentTimeMillis() / 1000
        lastPrice = price
        totalCount = (totalCount ?: 0) + 1
    }

    fun getPurchaseCurrency(): String? = currency
    fun getPurchaseTotalPrice(): Double? = totalPrice
    fun getPurchaseLastTime(): Long? = lastTime
    fun getPurchaseLastPrice(): Double? = lastPrice
    fun getPurchaseTotalCount(): Int? = totalCount
}
