package com.drabenex.xmediator.core.api

/**
 * A banner ad view.
 */
class Banner {
    /**
     * The banner sizes: phone 320x50, tablet 728x90, MREC 300x250, or adaptive to the given
     * width, up to maxWidth.
     */
    sealed class Size(open val width: Int, open val height: Int) {
        object Phone : Size(320, 50)
        object Tablet : Size(728, 90)
        object Mrec : Size(300, 250)
        data class Adaptive(override val width: Int, override val height: Int, val maxWidth: Int? = null) : Size(width, height)
    }
}
