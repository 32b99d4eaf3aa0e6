/*
 * Builds an OMID ad session for a WebView in which JavaScript defines the creative type, the
 * impression type and both owners, then registers the view and wraps the session. It returns null
 * without trying when the SDK is inactive. It also returns null, with a logged error, if any step
 * throws, so callers must cope with a missing session.
 */
package com.braviria.internal

import android.webkit.WebView
import com.iab.omid.library.mygames.Omid
import com.iab.omid.library.mygames.adsession.AdSession
import com.iab.omid.library.mygames.adsession.AdSessionConfiguration
import com.iab.omid.library.mygames.adsession.AdSessionContext
import com.iab.omid.library.mygames.adsession.CreativeType
import com.iab.omid.library.mygames.adsession.ImpressionType
import com.iab.omid.library.mygames.adsession.Owner
import com.iab.omid.library.mygames.adsession.Partner

internal object OmidAdSessionFactory {
    fun createAdSession(view: WebView): OmidSessionWrapper? {
        if (!Omid.isActive()) {
            ErrorReporter.ADS.warning { omidInactiveMessage() }
            return null
        }
        return try {
            // The two null arguments are the optional content URL and the custom reference data of
            // the JavaScript session context.
            val adSessionContext = AdSessionContext.createJavascriptAdSessionContext(
                Partner.createPartner("examplepartner", "0.2.3"),
                view,
                null,
                null
            )
            val adSessionConfiguration = AdSessionConfiguration.createAdSessionConfiguration(
                CreativeType.DEFINED_BY_JAVASCRIPT,
                ImpressionType.DEFINED_BY_JAVASCRIPT,
                Owner.JAVASCRIPT,
                Owner.JAVASCRIPT,
                /* isolateVerificationScripts = */ false
            )
            val adSession: AdSession = AdSession.createAdSession(adSessionConfiguration, adSessionContext)
            // Registration happens before wrapping, so a failure here also yields null rather than
            // a wrapper around an unregistered session.
            adSession.registerAdView(view)
            OmidSessionWrapper(adSession)
        } catch (e: Throwable) {
            ErrorReporter.ADS.logError(e) { adSessionErrorMessage() }
            null
        }
    }

    private fun adSessionErrorMessage(): String = "Couldn't create Omid ad session."

    private fun omidInactiveMessage(): String = "Omid SDK is not active."
}
