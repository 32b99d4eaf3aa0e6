/*
 * Declares what a mediation adapter exposes: its version and initialization state, initialization
 * with an app key, privacy settings, revenue tracking, logging and debug toggling.
 */
package com.braviria.internal.mediation

import android.content.Context
import com.braviria.InternalAPI
import com.braviria.internal.BraviriaMediationAdapter

@InternalAPI
public interface MediationAdapter {

    public val version: String

    public val isInitialized: Boolean
    public fun initialize(context: Context, appKey: String)

    public fun setConsent(consent: Boolean)

    public fun setAgeRestrictedUser(restricted: Boolean)

    public fun setConsentString(consentString: String)

    public fun setDoNotSell(doNotSell: Boolean)

    public fun trackRevenue(name: String, revenue: Double, details: Map<String, Any>)

    /**
     * Takes a callback the adapter can invoke; when it is invoked is left to the implementation.
     */
    public fun setImpressionListeningActivator(activator: () -> Unit)

    public fun log(message: String, throwable: Throwable?)

    public fun enableDebug(enable: Boolean)

    public companion object {
        @JvmStatic
        public fun newAdapter(): MediationAdapter {
            return BraviriaMediationAdapter()
        }
    }
}
