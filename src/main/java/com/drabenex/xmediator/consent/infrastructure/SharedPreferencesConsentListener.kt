/*
 * Keeps the latest consent values from the app's default preferences file in atomic fields and
 * passes every change on to the registered ConsentListener objects. Once this object is registered
 * as the file's change listener, each change to a known key is read again, cached and pushed to
 * all listeners, and unknown keys fall through the when and are ignored. ConsentLastValuesUpdater
 * reads the same fields and preferences for the initial load. The cache marks an absent string
 * with null and an absent GDPR flag with -1.
 */
package com.drabenex.xmediator.consent.infrastructure

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import com.drabenex.xmediator.consent.consent
import com.drabenex.xmediator.consent.domain.ConsentListener
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference

internal const val TC_STRING_ARGUMENT = "IABTCF_TCString"
internal const val AC_STRING_ARGUMENT = "IABTCF_AddtlConsent"
internal const val US_PRIVACY_ARGUMENT = "IABUSPrivacy_String"
internal const val GDPR_ARGUMENT = "IABTCF_gdprApplies"

internal class SharedPreferencesConsentListener(
    val application: Application,
    coroutineScope: CoroutineScope
) : SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Listeners are notified in list order, and each one receives every change handled below.
     */
    val listeners = mutableListOf<ConsentListener>()
    val tcString = AtomicReference<String?>(null)
    val addtlConsent = AtomicReference<String?>(null)
    val gdprApplies = AtomicInteger(-1)
    val uspString = AtomicReference<String?>(null)
    /**
     * The file is the default one, packageName + "_preferences", and it is opened lazily, so
     * building this object touches no disk.
     */
    val preferences = lazy {
        application.getSharedPreferences(
            application.packageName + "_preferences",
            Context.MODE_PRIVATE
        )
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String?) {
        when (key) {
            // Android passes a null key when the preferences are cleared, so every cached value
            // goes back to its absent marker and listeners receive the same values.
            null -> {
                XMediatorLogger.debug(Category.consent) { "TCModel is null" }
                tcString.set(null)
                gdprApplies.set(-1)
                uspString.set(null)
                addtlConsent.set(null)
                listeners.forEach {
                    it.setTcString(null)
                    it.setGdprStatus(-1)
                    it.setUsPrivacyString(null)
                    it.setAcString(null)
                }
            }

            // The string branches store the new value and notify listeners, like the GDPR branch.
            TC_STRING_ARGUMENT -> readPreference(sharedPreferences, key) {
                tcString.set(it)
                listeners.forEach { listener ->
                    listener.setTcString(it)
                }
            }

            AC_STRING_ARGUMENT -> readPreference(sharedPreferences, key) {
                addtlConsent.set(it)
                listeners.forEach { listener ->
                    listener.setAcString(it)
                }
            }

            US_PRIVACY_ARGUMENT -> readPreference(sharedPreferences, key) {
                uspString.set(it)
                listeners.forEach { listener ->
                    listener.setUsPrivacyString(it)
                }
            }

            GDPR_ARGUMENT -> {
                // getInt returns -1 when the key is missing, which matches the absent marker the
                // updater and the null branch use.
                sharedPreferences.getInt(key, -1).let {
                    val gdprInt = it
                    XMediatorLogger.debug(Category.consent) { "GDPR applies: $gdprInt" }
                    gdprApplies.set(gdprInt)
                    listeners.forEach { listener ->
                        listener.setGdprStatus(gdprInt)
                    }
                }
            }
        }
    }

    /**
     * Reads a string key with null as the default and logs it before handing it to the branch
     * callback, so a removed key reaches listeners as null.
     */
    private fun readPreference(
        sharedPreferences: SharedPreferences,
        key: String,
        function: (String?) -> Unit
    ) {
        sharedPreferences.getString(key, null).let {
            XMediatorLogger.debug(Category.consent) { "$key: $it" }
            function(it)
        }
    }
}
