/*
 * Builds a DisplayRecovererFactory that returns null when the recoverFullscreenDisplayEnabled
 * feature flag is off, and otherwise creates a DisplayRecoverer, starts it in the given scope and
 * returns it.
 */
package com.unity3d.ads.adplayer

import android.content.Context
import com.unity3d.ads.core.data.model.AdObject
import com.unity3d.ads.core.data.repository.FocusRepository
import com.unity3d.ads.core.data.repository.OrientationRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import kotlinx.coroutines.CoroutineScope

internal fun displayRecovererFactory(sessionRepository: SessionRepository, focusRepository: FocusRepository, sendDiagnosticEvent: SendDiagnosticEvent, context: Context, orientationRepository: OrientationRepository): DisplayRecovererFactory = DisplayRecovererFactory { opportunityId: String, adObject: AdObject?, showOptions: AndroidShowOptions, scope: CoroutineScope ->
    if (!sessionRepository.getFeatureFlags().recoverFullscreenDisplayEnabled) return@DisplayRecovererFactory null
    // The flag is read again on every create call, so a change applies to later shows.
    return@DisplayRecovererFactory DisplayRecoverer(opportunityId, adObject, sessionRepository, focusRepository, sendDiagnosticEvent, context, orientationRepository, showOptions).also { it.start(scope) }
}
