/*
 * Holds one partner's class name, name and string parameters, compared by value.
 */
package com.weldedor.android.xmediator.core.internal

internal data class InitPartner(
    val classname: String,
    val name: String,
    val params: Map<String, String>
)
