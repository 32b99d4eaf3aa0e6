/*
 * Supplies the fixed log text for a failed message request.
 */
package com.braviria.internal

object MessageRequestErrorMessage : () -> String {
    override fun invoke(): String = "Couldn't make message request"
}
