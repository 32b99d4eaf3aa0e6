/*
 * Builds an error message that names the value that couldn't be appended as a primitive.
 */
package com.braviria.internal

internal class PrimitiveAppendErrorMessage(private val value: Any?) : Function0<String> {
    override fun invoke() = "Couldn't append $value as primitive"
}
