/*
 * Routes messages to XMediatorLogger under one category, adding the details, cause and source
 * given at construction. Each level takes a lazy message lambda and calls it only inside the
 * logger's own lambda.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

class GoogleAdsLogger(
    private val tag: Category,
    private val details: String?,
    private val cause: String?,
    private val source: String?,
) {
    fun debug(message: () -> String) {
        XMediatorLogger.debug(tag) { message() }
    }

    fun error(message: () -> String) {
        // Errors always append all three context values; any that is null prints as the text
        // "null".
        XMediatorLogger.error(tag) { "${message()} - details=$details; cause=$cause; source=$source" }
    }

    fun info(message: () -> String) {
        // Info and warning append only details, and only when it is non-null.
        XMediatorLogger.info(tag) { "${message()}${if (details != null) " - details=$details" else ""}" }
    }

    fun warning(message: () -> String) {
        XMediatorLogger.warning(tag) { "${message()}${if (details != null) " - details=$details" else ""}" }
    }
}
