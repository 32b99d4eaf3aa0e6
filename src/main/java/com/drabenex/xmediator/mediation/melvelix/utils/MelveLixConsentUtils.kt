/*
 * Pushes the app's GDPR consent for the known TCF vendor to LevelPlayPrivacySettings, and skips
 * the call when the value equals the last one seen. Each run logs one line describing what
 * happened. The cached value is process-wide object state, so every caller shares it.
 */
package com.drabenex.xmediator.mediation.melvelix.utils

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.ironsource.Consent
import com.drabenex.xmediator.mediation.melvelix.melveLixCategory
import com.unity3d.mediation.LevelPlayPrivacySettings
import com.weldedor.android.xmediator.core.api.ConsentUtils

internal object MelveLixConsentUtils {
    /**
     * Holds the last result of ConsentUtils.hasAcConsent; it is null both before the first sync
     * and after a sync that returned null.
     */
    private var lastConsent: Boolean? = null

    fun syncGdprConsent() {
        // Returns without touching the cache when no vendor id is known, so a later call that has
        // an id still compares against the earlier value.
        val vendorId = Consent.vendorId ?: run {
            XMediatorLogger.debug(Category.melveLixCategory) { "No TCF String available, skipping setGDPRConsent" }
            return
        }

        val message = buildString {
            append("")
            val hasConsent = ConsentUtils.hasAcConsent(vendorId)

            // Example: a first call that gets true differs from the initial null, so
            // setGDPRConsent(true) is sent; a second true is skipped; a later false is sent.
            if (hasConsent == lastConsent) {
                append("Skipping setHasUserConsent because it has not changed")
            } else {
                append("Setting setHasUserConsent of vendorId: $vendorId")
                append(" with value: $hasConsent")

                // Null is cached too. MelveLix is only told when a non-null value appears that
                // differs from the cached one.
                lastConsent = hasConsent
                hasConsent?.let { LevelPlayPrivacySettings.setGDPRConsent(it) }
            }

        }
        XMediatorLogger.debug(Category.melveLixCategory) { message }
    }
}
