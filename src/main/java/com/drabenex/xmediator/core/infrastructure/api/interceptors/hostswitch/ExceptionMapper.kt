/*
 * Builds the message for an exception lazily: the id picks one of nine message builders, and the
 * message is computed only when the instance is invoked as a no-argument function returning Any?.
 */
package com.drabenex.xmediator.core.infrastructure.api.interceptors.hostswitch

import com.drabenex.xmediator.core.infrastructure.errortracking.domain.action.SendErrors
import com.drabenex.xmediator.core.infrastructure.repositories.InitializationRepositoryDefault
import com.weldedor.android.xmediator.core.debuggingsuite.debug.adInspectorAdapterErrorMessage
import com.weldedor.android.xmediator.core.debuggingsuite.debug.fallbackErrorMessage
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.networkstatus.MetaViaAdMobNetworkStatusProvider
import com.weldedor.android.xmediator.core.debuggingsuite.testingtools.domain.TestingTool

// Produces the message for one of several exception handlers, chosen by id.
internal class ExceptionMapper(private val id: Int, private val exception: Exception) : () -> Any? {
    /**
     * Ids 0 to 8 each select one builder; any other value, negatives included, falls through to
     * the Google testing tool fallback.
     */
    override fun invoke(): Any? = when (id) {
        0 -> HostSwitchInterceptor.errorMessage(exception)
        1 -> HostSwitchInterceptor.exceptionMessage(exception)
        2 -> SendErrors.failureMessage(exception)
        3 -> InitializationRepositoryDefault.initializationErrorMessage(exception)
        // This is the only message built inline; a null exception message is rendered as the text
        // null.
        4 -> "Could not estimate ecpm. Error: ${exception.message}"
        5 -> adInspectorAdapterErrorMessage(
            exception
        )

        6 -> fallbackErrorMessage(
            exception
        )

        7 -> MetaViaAdMobNetworkStatusProvider.adapterVersionErrorMessage(
            exception
        )

        8 -> TestingTool.FairBidTestingTool.fairBidFailureMessage(exception)
        else -> TestingTool.GoogleTestingTool.fallbackFailureMessage(exception)
    }
}
