package com.drabenex.xmediator.core.api

/**
 * A banner ad view.
 */
class Banner {
    /**
     * The banner sizes: phone 320x50, tablet 728x90, MREC 300x250, or adaptive to the given
     * width, up to maxWidth.
     */
    sealed class Size {
        object Phone : Size()
        object Tablet : Size()
        object Mrec : Size()
        data class Adaptive(val width: Int, val height: Int, val maxWidth: Int? = null) : Size()
    }
}
