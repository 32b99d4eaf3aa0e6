/*
 * Sends semaphore log lines to XMediatorLogger under the SEMAPHORE category and puts "tag -> "
 * before the message whenever the tag is not empty.
 */
package com.drabenex.xmediator.core.domain

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

private val SEMAPHORE_TAG = Category("SEMAPHORE")

internal fun debug(tag: String, message: () -> String) {
    // message() is evaluated inside the lambda handed to the logger, not before the call.
    XMediatorLogger.debug(SEMAPHORE_TAG) { "${if (tag.isEmpty()) "" else "$tag -> "}${message()}" }
}

internal fun error(tag: String, message: () -> String) {
    XMediatorLogger.error(SEMAPHORE_TAG) { "${if (tag.isEmpty()) "" else "$tag -> "}${message()}" }
}
