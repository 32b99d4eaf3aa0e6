/*
 * Turns the init params map into a PangleInitParams that carries the app id, the debug flag and
 * the parsed Consent. The result comes back inside Either, so a missing app id shows up as an
 * InvalidConfiguration error rather than an exception. fromParams is the entry point. toInitConfig
 * then copies the app id and debug flag onto a PAGConfig builder and leaves the consent for other
 * code to apply.
 */
package com.drabenex.xmediator.mediation.pangle.entities

import android.content.Context
import com.bytedance.sdk.openadsdk.api.init.PAGConfig

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.pangle.utils.pangleCategory

class PangleInitParams(
    val appId: String,
    val debug: Boolean,
    val consent: Consent
) {
    /**
     * Equality and hashCode cover all three fields, and consent is compared through Consent's own
     * value equality.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PangleInitParams) return false

        if (appId != other.appId) return false
        if (debug != other.debug) return false
        if (consent != other.consent) return false

        return true
    }

    override fun hashCode(): Int {
        var result = appId.hashCode()
        result = 31 * result + debug.hashCode()
        result = 31 * result + consent.hashCode()
        return result
    }

    override fun toString(): String {
        return "PangleInitParams(appId=$appId, debug=$debug, consent=$consent)"
    }

    /**
     * The SDK configuration for these params; consent goes to PAGConfig separately.
     */
    fun toInitConfig(context: Context): PAGConfig = PAGConfig.Builder().appId(appId).debugLog(debug).build()

    companion object {
        private const val APP_ID = "app_id"
        private const val TEST = "test"

        fun fromParams(params: Map<String, Any?>): Either<AdapterLoadError, PangleInitParams> {
            val appId = params[APP_ID] as? String
            // The value is turned into text before parsing, so a Boolean true or any casing of
            // "true" gives true. Null becomes "null", which gives false, as does any other text.
            val isTest = params[TEST].toString().toBoolean()
            // This runs before the app id check, so the shared vendor id can be recorded even when
            // this call returns an error.
            val consent = Consent.fromParams(params)

            // A blank app id such as "  " is rejected just like a missing or non-String one.
            return if (!appId.isNullOrBlank()) {
                success(
                    PangleInitParams(
                        appId = appId,
                        debug = isTest,
                        consent = consent
                    )
                )
            } else {
                // The log line includes the entire params map, consent keys too.
                XMediatorLogger.error(Category.pangleCategory()) { "Invalid Pangle init params: $params" }
                error(AdapterLoadError.InvalidConfiguration)
            }
        }
    }
}
