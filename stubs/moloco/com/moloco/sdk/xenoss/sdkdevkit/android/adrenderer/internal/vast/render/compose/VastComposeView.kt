// Stand-in for the Moloco SDK's VAST player view: the media file in a video view.
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose

import android.content.Context
import android.net.Uri
import android.widget.VideoView

class VastComposeView(context: Context, content: String, skipListener: (() -> Unit)?, clickListener: (() -> Unit)?) : VideoView(context) {
    init {
        setVideoURI(Uri.parse(content))
        setOnCompletionListener { skipListener?.invoke() }
        setOnClickListener { clickListener?.invoke() }
    }
}
