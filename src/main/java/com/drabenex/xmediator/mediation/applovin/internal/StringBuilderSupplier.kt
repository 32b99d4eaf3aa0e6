/*
 * Wraps a StringBuilder as a String supplier; every mode returns builder.toString(), so the text
 * reflects the builder's contents when invoked, not when wrapped.
 */
package com.drabenex.xmediator.mediation.applovin.internal

internal class StringBuilderSupplier(
    private val mode: Int,
    private val builder: StringBuilder,
) : () -> String
{
    override fun invoke(): String
        = when (mode)
        {
            0 -> builder.toString()
            1 -> builder.toString()
            2 -> builder.toString()
            3 -> builder.toString()
            4 -> builder.toString()
            else -> builder.toString()
        }
}
