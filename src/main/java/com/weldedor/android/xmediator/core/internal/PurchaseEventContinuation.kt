/*
 * Continuation that holds the state of a suspended purchase report. When resumed, it stores the
 * result, sets the top bit of label, and calls back into the owner's onPurchase with itself.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.entities.PurchaseEvent
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class PurchaseEventContinuation(
    private val owner: PurchaseReporter,
    continuation: ContinuationImpl?
) : ContinuationImpl(continuation) {

    var purchaseEvent: PurchaseEvent? = null
    var eventHandler: ReportedPurchase? = null
    var result: Any? = null
    var label = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        label = label or Integer.MIN_VALUE
        return owner.onPurchase(null, this)
    }
}
