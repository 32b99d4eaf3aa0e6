package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear.freeze

import android.content.Context
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear.LinearViewModel

/** Creates a [FreezeFrameOverlayView] bound to the media path, freeze position and completion state of [viewModel]. */
internal fun createFreezeFrameOverlay(context: Context, viewModel: LinearViewModel): FreezeFrameOverlayView {
    // The media path is read once here; the lambda reads freezePosition anew at each extraction.
    return FreezeFrameOverlayView(
        context = context,
        localMediaResourcePath = viewModel.mediaPath,
        freezePositionProvider = { viewModel.freezePosition },
        isCompleted = viewModel.isCompleted,
    )
}
