/*
 * Builds a log line lazily; the ecpm is read from the shared reference when invoked, not when
 * constructed.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import kotlin.jvm.internal.Ref

internal class EcpmLogMessage(private val ecpmRef: Ref.ObjectRef<Double?>, private val elapsed: Long) : () -> String {
    override fun invoke(): String {
        return "Ecpm is: ${ecpmRef.element}. Operation took $elapsed ms."
    }
}
