/*
 * Logging helpers for the ad repository that tag messages with the AD-REPO category and prefix
 * each message with a history string. chainMessage and chainMessageAlt build the text the same
 * way.
 */
package com.drabenex.xmediator.core.domain.adrepository.utils

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

internal val adRepoTag = Category("AD-REPO")

internal fun logInfo(tag: String, message: () -> String) {
    XMediatorLogger.info(adRepoTag) { chainMessage(tag, message) }
}

internal fun logDebug(tag: String, message: () -> String) {
    XMediatorLogger.debug(adRepoTag) { chainMessageAlt(tag, message) }
}

internal fun chainMessageAlt(history: String, message: () -> String): String {
    return "${if (history.isEmpty()) "" else "$history -> "}${message()}"
}

/**
 * With history "load" and message "ok" the result is "load -> ok"; an empty history yields just
 * "ok".
 */
internal fun chainMessage(history: String, message: () -> String): String {
    return "${if (history.isEmpty()) "" else "$history -> "}${message()}"
}
