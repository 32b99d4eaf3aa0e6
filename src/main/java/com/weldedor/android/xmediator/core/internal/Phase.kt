/*
 * Value type holding a phase name; equality compares only the name.
 */
package com.weldedor.android.xmediator.core.internal

data class Phase(
    val name: String,
)
