// Stand-in for the Moloco SDK's frame source contract, which the held VideoFrameExtractor implements.
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear.freeze

import android.graphics.Bitmap

internal interface Transport {
    suspend fun extractFrame(mediaPath: String, positionMs: Long): Bitmap?
}
