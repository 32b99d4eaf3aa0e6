/*
 * Fills four loosely typed fields and a read-only lastTime from one of two sources chosen by the
 * constructor's mode: TJUser plus a new AnalyticsInfo, or TJPurchases. Readers must cast the
 * fields to match the branch that ran.
 */
package app.tapjoy.connect

import com.tapjoy.TJPurchases
import com.tapjoy.TJUser
import v1.AnalyticsInfo

// Holds user info when mode is 1, purchase info otherwise
class UserState(mode: Int) {
    var currency: String?
    var totalCount: Int?
    var totalPrice: Number?
    var lastPrice: Any?

    val lastTime: Any?

    init {
        // Any mode other than 1, such as 0 or 2, takes the purchase branch.
        if (mode != 1) {
            this.currency = TJPurchases.getPurchaseCurrency()
            this.totalPrice = TJPurchases.getPurchaseTotalPrice()
            this.lastTime = TJPurchases.getPurchaseLastTime()
            this.lastPrice = TJPurchases.getPurchaseLastPrice()
            this.totalCount = TJPurchases.getPurchaseTotalCount()
        } else {
            val analytics = AnalyticsInfo()
            this.currency = TJUser.getUserIdIfNotEmpty()
            this.totalCount = TJUser.getUserLevelIfNeeded()
            this.totalPrice = TJUser.getUserSegmentInt()
            // toList yields a List, the type that ReportPayload casts lastPrice to.
            this.lastPrice = TJUser.getUserTags().toList()
            this.lastTime = analytics
        }
    }
}
