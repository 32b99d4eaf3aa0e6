/*
 * Logs each JavaScript console message from the consent page with its level, then returns the
 * default handling result.
 */
package app.gdpr

import android.util.Log
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import androidx.annotation.RestrictTo

@RestrictTo(RestrictTo.Scope.LIBRARY)
internal class GdprWebChromeClient : WebChromeClient() {

    private val tag = "MRGSGDPR"

    override fun onConsoleMessage(message: ConsoleMessage): Boolean {
        val level = message.messageLevel()

        Log.d(tag, "MRGSWebViewLogger#onConsoleMessage: $level - ${message.message()}")
        return super.onConsoleMessage(message)
    }
}
