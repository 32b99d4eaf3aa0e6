/*
 * Pushes consent into the SDK's global PAGConfig settings. applyConsent reads the shared vendor id
 * through getAcConsent, then sets the GDPR, do-not-sell and child-directed values as 1 or 0. If
 * Consent.fromParams has not yet stored a vendor id, the GDPR setting is skipped.
 */
package com.drabenex.xmediator.mediation.pangle.utils

import com.bytedance.sdk.openadsdk.api.init.PAGConfig
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.pangle.entities.Consent
import com.weldedor.android.xmediator.core.api.ConsentUtils

internal object ConsentPangle {

    fun getAcConsent(): Boolean? {
        val tag = "Setting setHasUserConsent of vendorId:"
        var acConsent: Boolean? = null
        val builder = StringBuilder(tag)

        // Without a vendor id, the log holds only the tag and the method returns null.
        Consent.acVendorId?.let {
            builder.append(" $it")
            acConsent = ConsentUtils.hasAcConsent(it)
            builder.append(" with value: $acConsent")
        }

        val message = builder.toString()
        XMediatorLogger.debug(Category.pangleCategory()) { message }
        XMediatorLogger.debug(Category.pangleC2sCategory()) { message }

        return acConsent
    }

    fun applyConsent(consent: Consent) {
        // GDPR and do-not-sell stay untouched when their value is unknown, unlike child-directed.
        getAcConsent()?.let {
            PAGConfig.setGDPRConsent(if (it) 1 else 0)
        }
        consent.doNotSell?.let {
            PAGConfig.setDoNotSell(if (it) 1 else 0)
        }
        // -1 when the child-directed flag is not provided
        PAGConfig.setChildDirected(consent.isChildDirected?.let { if (it) 1 else 0 } ?: -1)
    }
}
