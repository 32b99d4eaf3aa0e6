/*
 * A placeholder banner adapter that stands in until a real ad is available: assigning its view is
 * ignored, reading it logs a warning and returns null, and load only logs a warning. The listeners
 * and impression flag are plain stored properties that this class never reads or calls.
 */
package com.drabenex.xmediator.core.domain.adrepository

import android.view.View
import com.drabenex.xmediator.core.domain.adrepository.utils.adRepository
import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

internal class AdPromiseEmbeddable : BannerAdapter {

    override var view: View?
        set(_) {
            // Do nothing
        }
        get() {
            XMediatorLogger.warning(Category.adRepository) { setLogMessage() }
            return null
        }

    override var loadListener: LoadableListener? = null
    override var networkImpressionAware: Boolean = false
    override var showListener: AdapterShowListener? = null

    /**
     * No load callback fires here, so a caller waiting on loadListener gets no result from this
     * adapter.
     */
    override fun load() {
        XMediatorLogger.warning(Category.adRepository) { loadLogMessage() }
    }

    override fun destroy() {
        // Do nothing
    }

    private fun setLogMessage() = "try to set AdPromiseEmbeddable"
    private fun loadLogMessage() = "try to load AdPromiseEmbeddable"
}
