/*
 * Lets the presenter drive the consent screen without knowing the fragment class.
 */
package app.gdpr

import android.app.Activity
import androidx.annotation.MainThread

internal interface DialogView {
    fun showWebView()
    fun loadHtml(html: String)

    @MainThread
    fun close()
    fun getActivity(): Activity?
}
