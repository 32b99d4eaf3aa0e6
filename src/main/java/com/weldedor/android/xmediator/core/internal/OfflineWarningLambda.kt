/*
 * Logs, after a 250 ms delay, a warning that a close was emitted without all required events. It
 * then flushes the owner's event buffer on the owner's dispatcher.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlin.time.DurationUnit
import kotlin.time.toDuration

class OfflineWarningLambda(private val owner: CloseEventSynchronizer, private val event: AdSuccessResult?) {
    suspend operator fun invoke() {
        delay(250L.toDuration(DurationUnit.MILLISECONDS))
        XMediatorLogger.warning(owner.name) { buildCloseMessage(owner, event) }
        withContext(owner.dependencies.dispatcher) { owner.flushEventBuffer() }
    }

    companion object {
        /**
         * With a result present, appends mediation name, mapped sub-network and instance id. With
         * null, the message ends after "events" plus a trailing space.
         */
        fun buildCloseMessage(hf: CloseEventSynchronizer, r: AdSuccessResult?): String = "(${hf.adType.value}) Close is emitted without all required events ${
        when (r) {
            null -> ""
            else -> "- Mediation: ${r.mapping.mediationName} - Ad network: ${r.mappedSubNetwork()} - Instance id : ${r.information.instanceId}"
        }
        }"
    }
}
