/*
 * Models banner sizes as three fixed objects with a set width and height and no maxWidth, plus
 * Adaptive, which carries caller-given values. from maps each public Banner.Size onto its domain
 * counterpart.
 */
package com.drabenex.xmediator.core.domain.banner

import com.drabenex.xmediator.core.api.Banner

sealed class BannerSize(
    val width: Int,
    val height: Int,
    val maxWidth: Int? = null,
) {
    object Phone : BannerSize(width = 320, height = 50)
    object Tablet : BannerSize(728, 90)
    object Mrec : BannerSize(width = 300, height = 250)
    class Adaptive(width: Int, height: Int, maxWidth: Int?) : BannerSize(width, height, maxWidth)

    companion object {
        fun from(size: Banner.Size): BannerSize =
            when (size) {
                Banner.Size.Phone -> Phone
                Banner.Size.Tablet -> Tablet
                Banner.Size.Mrec -> Mrec
                is Banner.Size.Adaptive -> Adaptive(size.width, size.height, size.maxWidth)
            }
    }
}
