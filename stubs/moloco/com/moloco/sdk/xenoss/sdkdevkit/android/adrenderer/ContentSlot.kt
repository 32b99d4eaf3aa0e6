// Stand-in for the Moloco SDK's content slot: extra content a publisher places over an ad.
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer

import android.view.ViewGroup

fun interface ContentSlot {
    fun attach(container: ViewGroup)
}
