package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear.freeze

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import androidx.annotation.VisibleForTesting
import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.internal.scheduling.dispatcherProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 * [ImageView] overlay that displays a frozen video frame.
 *
 * Observes [isCompleted]: when `true` a frame is extracted at the
 * position given by [freezePositionProvider] and displayed;
 * when `false` the overlay is hidden.
 */
@SuppressLint("ViewConstructor")
internal class FreezeFrameOverlayView(
    context: Context,
    private val localMediaResourcePath: String,
    private val freezePositionProvider: () -> Long,
    private val isCompleted: StateFlow<Boolean>,
    private val frameExtractor: Transport = VideoFrameExtractor(),
    private val dispatcher: CoroutineContext = dispatcherProvider().mainImmediate,
) : ImageView(context) {

    /**
     * Non-null only while attached; showFreezeFrame launches nothing without it.
     */
    private var scope: CoroutineScope? = null

    @VisibleForTesting
    internal var capturedFrame: Bitmap? = null
        private set

    /**
     * Set before launching and cleared when the result arrives or on detach.
     */
    private var extractionInProgress = false

    init {
        // Display only: no clicks, focus or accessibility announcements.
        isClickable = false
        isFocusable = false
        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
        // Scales the frame to fit within the view, keeping its aspect ratio.
        scaleType = ScaleType.FIT_CENTER
        // Start hidden; the overlay only toggles between INVISIBLE and VISIBLE.
        visibility = INVISIBLE
    }

    /**
     * Creates a [CoroutineScope] and starts observing [isCompleted].
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // SupervisorJob keeps a failed extraction from cancelling the collector. A fresh scope
        // each attach, since detach cancels the old one.
        scope = CoroutineScope(SupervisorJob() + dispatcher).also { newScope ->
            newScope.launch {
                // StateFlow emits its current value first, so attaching after completion shows the
                // frame at once.
                isCompleted.collect { completed ->
                    if (completed) {
                        showFreezeFrame()
                    } else {
                        hide()
                    }
                }
            }
        }
    }

    /**
     * Cancels the coroutine scope and resets the extraction state.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        scope?.cancel()
        scope = null
        // A cancelled extraction never reaches its reset, so clear the flag here or reattaching
        // could not extract again.
        extractionInProgress = false
    }

    /**
     * Displays the freeze frame. If the frame has already been extracted,
     * it is reused. Otherwise, an async extraction is launched.
     *
     * Only one extraction runs at a time, and none without an attached scope.
     */
    private fun showFreezeFrame() {
        // Reuses the cached frame, so hide, show and reattach never decode twice.
        val bitmap = capturedFrame
        if (bitmap != null) {
            setImageBitmap(bitmap)
            visibility = VISIBLE
            return
        }

        // Avoid concurrent extractions
        if (extractionInProgress) return
        // Checked before setting the flag, so a detached view never leaves it stuck true.
        val currentScope = scope ?: return
        extractionInProgress = true

        currentScope.launch {
            val frame = frameExtractor.extractFrame(
                mediaPath = localMediaResourcePath,
                positionMs = freezePositionProvider(),
            )
            // Cleared before the completion check, so a later true emission can retry.
            extractionInProgress = false
            if (frame != null) {
                // Completion may have turned false during extraction; the frame is then dropped,
                // not cached.
                if (!isCompleted.value) return@launch
                capturedFrame = frame
                setImageBitmap(frame)
                visibility = VISIBLE
            } else {
                // Extraction returned null; the view stays invisible.
                MolocoLogger.info(TAG, "[freeze] no frame extracted — overlay stays hidden")
            }
        }
    }

    /**
     * Hides the overlay; the captured bitmap is kept for reuse.
     */
    private fun hide() {
        // Keep bitmap for reuse, but stop showing
        visibility = INVISIBLE
    }

    private companion object {
        const val TAG = "FreezeFrameOverlay"
    }
}
