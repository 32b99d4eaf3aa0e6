/*
 * Resumes the banner when resumed is true and pauses it otherwise.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.Banner

class BannerVisibilityLambda(private val banner: Banner) {
  suspend operator fun invoke(resumed: Boolean) {
    if (resumed) banner.resume() else banner.pause()
  }
}
