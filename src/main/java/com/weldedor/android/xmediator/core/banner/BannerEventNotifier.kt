/*
 * Fans banner events out to every registered BannerAds.Listener, while itself acting as one
 * listener. Each event and each add or remove is posted as a new coroutine on the given context,
 * main by default, so the set is only touched from that context. Every listener call is wrapped,
 * so a throwing listener is logged under a banner exception category and the remaining listeners
 * still get the event.
 */
package com.weldedor.android.xmediator.core.banner

import com.drabenex.xmediator.core.api.entities.ImpressionData
import com.drabenex.xmediator.core.api.entities.LoadResult
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.api.BannerAds
import com.weldedor.android.xmediator.core.internal.SafeCallErrorMessage
import com.weldedor.android.xmediator.core.internal.SafeCallFailureMessage
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BannerEventNotifier(
    private val context: CoroutineContext = Dispatchers.Main
) : BannerAds.Listener {

    /**
     * Only read and changed inside posted blocks; because it is a set, adding the same listener
     * twice keeps one entry.
     */
    internal val listeners = mutableSetOf<BannerAds.Listener>()
    private val bannerExceptionCategory = Category("BANNER-EXCEPTION")

    /**
     * A member extension, so Category.BannerException can only be used inside this class and
     * resolves to this instance's category.
     */
    internal val Category.Companion.BannerException: Category
        get() = bannerExceptionCategory

    /**
     * Returns at once; delivery happens later on the context, never on the caller's stack.
     */
    override fun onLoaded(uuid: String, loadResult: LoadResult) {
        runOnMainThread { notifyLoaded(uuid, loadResult) }
    }

    override fun onImpression(uuid: String, impressionData: ImpressionData) {
        runOnMainThread { dispatchImpression(uuid, impressionData) }
    }

    override fun onClicked(uuid: String) {
        runOnMainThread { dispatchClicked(uuid) }
    }

    /**
     * Registration is posted too; with the default main dispatcher, posted blocks run in the order
     * they were posted, so an event sent after this call reaches the listener.
     */
    fun addListener(listener: BannerAds.Listener) {
        runOnMainThread {
            listeners.add(listener)
        }
    }

    fun removeListener(listener: BannerAds.Listener) {
        runOnMainThread {
            listeners.remove(listener)
        }
    }

    // Runs the given work on the notifier's context, the main thread by default
    private fun runOnMainThread(function: () -> Unit) {
        // A fresh scope for each call; nothing holds on to it, so posted work cannot be cancelled
        // from here.
        val coroutineScope = CoroutineScope(context)
        coroutineScope.launch {
            function()
        }
    }

    private fun notifyLoaded(uuid: String, result: LoadResult) {
        for (listener in listeners) {
            val category = Category.BannerException
            try {
                listener.onLoaded(uuid, result)
            } catch (e: Throwable) {
                XMediatorLogger.warning(category, SafeCallFailureMessage(e))
                XMediatorLogger.debug(category, SafeCallErrorMessage(e))
            }
        }
    }

    private fun dispatchImpression(uuid: String, impressionData: ImpressionData) {
        for (listener in listeners) {
            val category = Category.BannerException
            try {
                listener.onImpression(uuid, impressionData)
            } catch (e: Throwable) {
                XMediatorLogger.warning(category, SafeCallFailureMessage(e))
                XMediatorLogger.debug(category, SafeCallErrorMessage(e))
            }
        }
    }

    private fun dispatchClicked(uuid: String) {
        for (listener in listeners) {
            val category = Category.BannerException
            try {
                listener.onClicked(uuid)
            } catch (e: Throwable) {
                XMediatorLogger.warning(category, SafeCallFailureMessage(e))
                XMediatorLogger.debug(category, SafeCallErrorMessage(e))
            }
        }
    }
}
