// Stand-in for the Tapjoy SDK's settings store: the SDK's own preferences file.
package com.tapjoy

import android.content.Context
import android.content.SharedPreferences
import java.util.UUID

class TapjoyAppSettings private constructor() {
    private var prefs: SharedPreferences? = null

    fun initSettings(context: Context) {
        prefs = context.applicationContext.getSharedPreferences("tjcPrefrences", Context.MODE_PRIVATE)
    }

    fun installId(): String? {
        val prefs = prefs ?: return null
        return prefs.getString("tapjoyInstallId", null)
            ?: UUID.randomUUID().toString().also { prefs.edit().putString("tapjoyInstallId", it).apply() }
    }

    companion object {
        @JvmField
        val INSTANCE = TapjoyAppSettings()
    }
}

/** Stand-in for the Tapjoy SDK's virtual currency client; balances come with placement content. */
class TJCurrency(context: Context)

/** Stand-in for the Tapjoy SDK's request verifier: a digest of the SDK key and the time. */
object TJVerifier {
    fun getVerifier(timestampSeconds: Long): String? {
        val key = TapjoyConnectCore.getInstance().sdkKey ?: return null
        val digest = java.security.MessageDigest.getInstance("SHA-256").digest("$key:$timestampSeconds".toByteArray())
        return digest.joinToString("") { "%02x".format(it) }
    }
}
