/*
 * Fixed message supplier that NetworkOperatorNameProvider logs when the lookup fails.
 */
package com.braviria.internal

object OperatorNameErrorMessage : () -> String {
    override fun invoke() = "Couldn't get operator name"
}
