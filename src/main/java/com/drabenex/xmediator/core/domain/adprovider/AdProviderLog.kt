/*
 * Logs ad-provider messages under one shared category, prefixing an optional caller tag to each
 * message.
 */
package com.drabenex.xmediator.core.domain.adprovider

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

/**
 * This category is shared by both log helpers.
 */
internal val logTag = Category("AD-PROVIDER")

internal fun logDebug(tag: String, message: () -> String) {
    // The message lambda is passed through unevaluated, so the logger can skip building it.
    XMediatorLogger.debug(logTag) { tag.withPrefix(message) }
}

internal fun logInfo(tag: String, message: () -> String) {
    XMediatorLogger.info(logTag) { tag.withPrefix(message) }
}

// An empty tag adds no prefix; otherwise the message reads "tag -> message".
private fun String.withPrefix(message: () -> String): String =
    (if (this.isEmpty()) "" else "$this -> ") + message()
