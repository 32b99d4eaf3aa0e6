/*
 * Forwards each emitted value unless it is a PurchaseValidation with INVALID status. Any value
 * that is not a PurchaseValidation, null included, throws ClassCastException and ends collection.
 */
package games.my.mrgs.internal.bus

import games.my.mrgs.internal.bus.data.ValidatedPurchase
import kotlinx.coroutines.flow.FlowCollector
import purchase.PurchaseValidation

class FilteringCollector(
    @JvmField val downstream: FlowCollector<Any?>,
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        if ((value as PurchaseValidation).status == ValidatedPurchase.PaymentStatus.INVALID) {
            return
        }
        downstream.emit(value)
    }
}
