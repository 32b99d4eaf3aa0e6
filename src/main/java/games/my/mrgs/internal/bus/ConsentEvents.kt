/*
 * Holds process-wide shared flows used as an event bus. publish and sendValidatedPurchase call
 * tryEmit, which with DROP_OLDEST never suspends and always succeeds, dropping the oldest buffered
 * value when the buffer is full.
 */
package games.my.mrgs.internal.bus

import games.my.mrgs.internal.bus.data.ConsentStatus
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow

object ConsentEvents {

    private val overflow = BufferOverflow.DROP_OLDEST

    @JvmField
    val statusFlow: MutableSharedFlow<ConsentStatus> = MutableSharedFlow(1, 5, overflow)

    @JvmField
    val signalFlow: MutableSharedFlow<Any?> = MutableSharedFlow(1, 5, overflow)

    /**
     * With replay 0, values emitted while nothing collects are dropped, and new collectors see
     * none of the earlier ones.
     */
    @JvmField
    val replayFlow: MutableSharedFlow<Any?> = MutableSharedFlow(0, 25, overflow)

    /** A purchase that the backend validated, for the analytics that report purchases. */
    @JvmStatic
    fun sendValidatedPurchase(purchase: Any) {
        replayFlow.tryEmit(purchase)
    }

    @JvmStatic
    fun publish(status: ConsentStatus) {
        statusFlow.tryEmit(status)
    }
}
