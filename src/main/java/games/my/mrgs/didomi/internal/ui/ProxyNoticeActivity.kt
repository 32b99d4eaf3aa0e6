package games.my.mrgs.didomi.internal.ui

import android.os.Bundle
import io.didomi.sdk.Didomi
import io.didomi.sdk.events.EventListener

class ProxyNoticeActivity : BaseProxyActivity() {

    companion object {
        const val DEFAULT_CODE = 0
    }

    /**
     * Built with the activity, so it is non-null when the base onCreate registers it.
     */
    var noticeListener: NoticeEventListener? = NoticeEventListener(this)

    final override fun getEventListener(): EventListener? = noticeListener

    final override fun releaseListener() {
        noticeListener = null
    }

    /**
     * The UI is set up after super.onCreate, so the listener is already registered when the notice
     * appears.
     */
    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val didomi = Didomi.getInstance()
        didomi.setupUI(this)
        // setupUI shows nothing when the user's status needs no collecting; the proxy, whose back
        // key does nothing, then closes at once instead of staying open empty.
        try {
            didomi.onReady {
                if (!didomi.shouldUserStatusBeCollected() && !didomi.isNoticeVisible) {
                    finish()
                }
            }
        } catch (e: Exception) {
            finish()
        }
    }
}
