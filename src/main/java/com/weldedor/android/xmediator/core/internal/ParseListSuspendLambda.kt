/*
 * Splits a comma-separated host list, passes each entry through withHttps, and saves the list; an
 * empty string gives one empty entry.
 */
package com.weldedor.android.xmediator.core.internal

class ParseListSuspendLambda(
    private val handler: HostSwitchHandler,
    private val raw: String
) {
    suspend operator fun invoke() {
        handler.hostSource.saveHosts(
            raw.split(",").map {
                HostSwitchHandler.withHttps(it)
            }
        )
    }
}
