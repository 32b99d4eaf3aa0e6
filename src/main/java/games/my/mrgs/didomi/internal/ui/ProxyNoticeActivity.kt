package games.my.mrgs.didomi.internal.ui

import android.os.Bundle
import didomilisteners.NoticeEventListener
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
        Didomi.getInstance().setupUI(this)
    }
}
