/*
 * Ties a subclass's Didomi event listener to the activity's lifetime: the listener is added in
 * onCreate and removed and released in onDestroy, while back presses are ignored.
 */
package games.my.mrgs.didomi.internal.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import io.didomi.sdk.Didomi
import io.didomi.sdk.events.EventListener

abstract class BaseProxyActivity : AppCompatActivity() {

    abstract fun getEventListener(): EventListener?

    abstract fun releaseListener()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the subclass returns null, so its listener must exist before onCreate.
        Didomi.getInstance().addEventListener(getEventListener()!!)
    }

    final override fun onBackPressed() {
        // NO OP
    }

    final override fun onDestroy() {
        super.onDestroy()
        getEventListener()?.let(Didomi.getInstance()::removeEventListener)
        releaseListener()
    }
}
