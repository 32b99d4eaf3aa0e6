/*
 * Shows a bitmap fetched by URL. setImageUrl cancels any earlier fetch, clears the view, and
 * starts a coroutine on the main dispatcher that collects the downloader's flow, showing each
 * non-null bitmap or a placeholder on null. Only one fetch is tracked, in pendingJob. Detaching
 * from the window or calling onViewRecycled cancels it, so a late result cannot land on a view
 * that was removed or reused.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.shared.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.ImageDownloader
import com.weldedor.android.xmediator.core.internal.CoroutineDispatchers
import com.drabenex.xmediator.core.di.DependencyContainer as ServiceLocator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** Can load remote images by URL */
internal class RemoteImageView
    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        defStyleRes: Int = 0,
    ) : ImageView(context, attrs, defStyleAttr, defStyleRes) {
        // Runs on the main dispatcher so collected bitmaps can be set on the view directly.
        private val scope = CoroutineScope(CoroutineDispatchers().main)
        private val imageDownloader: ImageDownloader = ServiceLocator.imageDownloader.value
        // The one fetch whose result may still reach the view, or null when none is running.
        private var pendingJob: Job? = null

        init {
            // Detaching cancels the fetch and reattaching does not restart it, so the caller must
            // call setImageUrl again to reload.
            addOnAttachStateChangeListener(
                object : OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(v: View) { }
                    override fun onViewDetachedFromWindow(v: View) { cancelPendingJobs() }
                },
            )
        }

        // Nulling after cancelling makes repeated calls harmless, because a null job skips the
        // cancel.
        private fun cancelPendingJobs() {
            pendingJob?.cancel()
            pendingJob = null
        }

        /**
         * Must be called manually when the View has been recycled in order to ensure no pending jobs can complete.
         */
        fun onViewRecycled() {
            cancelPendingJobs()
        }

        fun setImageUrl(url: String) {
            // Cancelling first stops an older URL's result, arriving later, from overwriting this
            // one. Clearing the drawable hides the previous image while the new one loads.
            cancelPendingJobs()
            setImageDrawable(null)
            pendingJob =
                scope.launch {
                    imageDownloader.getImage(url).collect { bitmap ->
                        if (bitmap != null) {
                            setImageBitmap(bitmap)
                        } else {
                            setImageResource(com.drabenex.xmediator.core.R.drawable.com_weldedor_drawable_baseline_image_not_supported)
                        }
                    }
                }
        }
    }
