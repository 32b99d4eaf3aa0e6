/*
 * Builds an error message that names the map that couldn't be appended, using its string form.
 */
package com.braviria.internal

internal class MapAppendErrorMessage(private val value: Map<*, *>) : Function0<String> {
    override fun invoke() = "Couldn't append $value as Map<String, Any>"
}
