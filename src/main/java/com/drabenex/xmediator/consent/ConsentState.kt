/*
 * Holds the current consent values in atomic fields, together with the decoders built from them,
 * and exposes them directly as a ConsentSource. On construction it creates an IO coroutine scope
 * and launches a one-off load of the last stored values through a ConsentUpdater. It also
 * registers that same updater as a listener on the shared-preferences reader, so both the initial
 * load and later changes write into these fields.
 */
package com.drabenex.xmediator.consent

import android.app.Application
import com.drabenex.xmediator.consent.domain.ConsentSource
import com.drabenex.xmediator.consent.infrastructure.ConsentLastValuesUpdater
import com.drabenex.xmediator.consent.infrastructure.ConsentPayload
import com.drabenex.xmediator.consent.infrastructure.SharedPreferencesConsentListener
import com.drabenex.xmediator.consent.infrastructure.VendorConsentChecker
import com.drabenex.xmediator.core.utils.AppDispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference

internal class ConsentState(application: Application) : ConsentSource {

    val consentReader: SharedPreferencesConsentListener
    val tcConsentDecoder: VendorConsentChecker
    val acConsentDecoder: ConsentPayload

    val tcString = AtomicReference<String?>(null)
    val acString = AtomicReference<String?>(null)
    /**
     * Holds -1 until a GDPR status is written.
     */
    val gdprStatus = AtomicInteger(-1)
    val usPrivacyString = AtomicReference<String?>(null)

    init {
        // The same scope is handed to the reader and used for the initial load.
        val context = CoroutineScope(AppDispatchers().ioLazy.value)
        consentReader = SharedPreferencesConsentListener(application, context)
        tcConsentDecoder = VendorConsentChecker()
        acConsentDecoder = ConsentPayload()

        val consentListener = ConsentUpdater(this)
        // The load runs asynchronously, so getters may return the initial nulls and -1 until it
        // finishes.
        context.launch {
            ConsentLastValuesUpdater(consentReader, consentListener).update()
        }
        consentReader.listeners.add(consentListener)
    }

    override fun getGppString(): String? {
        return acString.get()
    }

    override fun getBoolean(partnerId: Int): Boolean? {
        return acConsentDecoder.vendorIds?.contains(partnerId.toString())
    }

    override fun getTcString(): String? {
        return tcString.get()
    }

    override fun getConsentVersion(): Int {
        return gdprStatus.get()
    }

    override fun getUsPrivacy(): String? {
        return usPrivacyString.get()
    }

    override fun hasConsent(partnerId: Int): Boolean? = tcConsentDecoder.hasVendorConsent(partnerId)
}
