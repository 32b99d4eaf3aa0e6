/*
 * Marks a configuration value as either left alone or replaced by a given value.
 */
package com.drabenex.xmediator.core.domain.mediation

sealed class MediationAdapterProperty<out T> {
    object Unchanged : MediationAdapterProperty<Nothing>()
    data class Updated<out T>(val value: T) : MediationAdapterProperty<T>()
}
