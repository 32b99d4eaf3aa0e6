/*
 * Builds an error message that names the list that couldn't be appended, using its string form.
 */
package com.braviria.internal

internal class ListAppendErrorMessage(private val value: List<*>) : Function0<String> {
    override fun invoke() = "Couldn't append $value as List<*>"
}
