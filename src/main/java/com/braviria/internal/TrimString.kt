/*
 * Returns the captured text without leading or trailing whitespace, worked out only when invoked.
 */
package com.braviria.internal

internal class TrimString(
    private val text: String,
) : Function0<String> {
    override fun invoke(): String {
        return text.trim().toString()
    }
}
