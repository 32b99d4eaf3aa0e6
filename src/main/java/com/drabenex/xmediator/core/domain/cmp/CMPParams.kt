package com.drabenex.xmediator.core.domain.cmp

import com.drabenex.xmediator.core.api.entities.CMPDebugSettings

/**
 * What a consent information update asks the CMP for: whether the user is under the age of
 * consent, and the debug settings the app gave.
 */
data class CMPParams(
    val tagForUnderAgeOfConsent: Boolean,
    val debugOptions: CMPDebugSettings?,
)
