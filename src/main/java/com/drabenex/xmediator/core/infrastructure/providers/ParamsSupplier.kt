package com.drabenex.xmediator.core.infrastructure.providers

import com.drabenex.xmediator.core.infrastructure.repositories.restoreMappingsLogMessage

// kind selects which message is built from the captured params
internal class ParamsSupplier(private val params: Map<String, Any?>, private val kind: Int) : () -> Any? {

    /**
     * Nothing is built until invoked. Any kind other than 0 or 1 yields a fixed error string.
     */
    override fun invoke(): Any? = when (kind) {
        0 -> buildParams(params)
        1 -> restoreMappingsLogMessage(params)
        else -> "PangleInitParams: error on $params"
    }
}
