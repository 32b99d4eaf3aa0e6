/*
 * Lazily exposes the value held by the given PlayerException.
 */
package com.braviria.internal

internal class ValueProvider(private val source: PlayerException) : () -> Any? {
    override fun invoke(): Any? = source.value
}
