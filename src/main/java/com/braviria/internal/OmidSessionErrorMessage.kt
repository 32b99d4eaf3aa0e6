/*
 * Supplies the fixed lazy log message used when an Omid ad session cannot be created.
 */
package com.braviria.internal

internal object OmidSessionErrorMessage : () -> String {
    override fun invoke(): String {
        return "Couldn't create Omid ad session."
    }
}
