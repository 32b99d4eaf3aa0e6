/*
 * Opens Didomi's preferences screen over this activity, using the intent's "view" extra to pick
 * the view, and registers a listener that is dropped when the activity is destroyed.
 */
package games.my.mrgs.didomi.internal.ui

import android.os.Bundle
import io.didomi.sdk.Didomi
import io.didomi.sdk.events.EventListener

class ProxyPreferenceActivity : BaseProxyActivity() {

    companion object {
        const val DEFAULT_CODE = 0
    }

    var preferenceListener: PreferenceEventListener? = PreferenceEventListener(this)

    override fun getEventListener(): EventListener? = preferenceListener

    override fun releaseListener() {
        preferenceListener = null
    }

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Null when the extra is absent.
        val viewName = intent.getStringExtra("view")
        Didomi.getInstance().showPreferences(this, viewName)
    }
}
