/*
 * Holds the initialization API and the logging and prebid partner stores used during
 * initialization, and retries the init call with logging between attempts. The companion helpers
 * build log messages. logTogglesUpdated passes describeToggles as a function, so the toggle map is
 * formatted only if the logger calls it.
 */
package com.drabenex.xmediator.core.infrastructure.repositories

import com.drabenex.xmediator.core.domain.initialization.utils.initialization
import com.drabenex.xmediator.core.infrastructure.api.InitializationApi
import com.drabenex.xmediator.core.infrastructure.dto.InitializationResponseDto
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.apiRequest
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import kotlinx.coroutines.delay

class InitializationRepositoryDefault(
    val api: InitializationApi,
    val loggerRepository: LoggingPreferencesStorage,
    val prebidPartnerRepository: PrebidPartnerRepository
) {

    // Tries the block up to retries - 1 times, waiting delayMillis after each failure,
    // then makes one last attempt whose error is not caught.
    suspend fun retry(
        retries: Int,
        delayMillis: Long = 2000,
        block: GetInitResponseLambda,
    ): InitializationResponseDto {
        // With retries = 2 the loop runs once, and a value of 1 or less skips it, leaving only the
        // final attempt. A return inside repeat exits retry on the first success.
        repeat(retries - 1) {
            try {
                return block()
            } catch (e: Exception) {
                // Only Exception is caught, so any other Throwable ends retrying at once.
                XMediatorLogger.error(Category.apiRequest) { e.errorMessage() }
                XMediatorLogger.debug(Category.apiRequest) { e.stackTraceMessage() }
                delay(delayMillis)
            }
        }

        // This warning is logged before the final attempt even when the loop never ran.
        XMediatorLogger.warning(Category.apiRequest) { retryingMessage() }
        return block()
    }

    companion object {

        fun Exception.errorMessage(): String {
            return "Error: $this"
        }

        fun Exception.stackTraceMessage(): String {
            // Each stack frame is placed on its own line.
            return "Stacktrace: ${stackTrace.joinToString("\n")}"
        }

        fun retryingMessage(): String {
            return "Retrying initialization after error."
        }

        fun describeToggles(): String {
            return "Toggles: ${XMediatorToggles.all}"
        }

        fun logTogglesUpdated() {
            XMediatorLogger.debug(Category.initialization, ::describeToggles)
        }
    }
}
