/*
 * Global mutable switches per ad format, with banner and native starting off.
 */
package com.drabenex.xmediator.mediation.melvelix

object MelveLixToggles {
    var bannerEnabled = false
    var interstitialEnabled = true
    var rewardedEnabled = true
    var nativeEnabled = false
}
