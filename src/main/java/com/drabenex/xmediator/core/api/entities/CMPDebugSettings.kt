/*
 * Wraps an optional CMPDebugGeography, which defaults to null.
 */
package com.drabenex.xmediator.core.api.entities

data class CMPDebugSettings(
    val cmpDebugGeography: CMPDebugGeography? = null
) {
    /**
     * Prints only the geography's simple class name, such as EEA, or null.
     */
    override fun toString() = "CMPDebugSettings(cmpDebugGeography=${cmpDebugGeography?.let { it::class.simpleName }})"
}
