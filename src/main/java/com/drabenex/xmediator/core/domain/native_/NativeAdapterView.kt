package com.drabenex.xmediator.core.domain.native_

import android.view.View

/**
 * The view a native adapter rendered, with the components it linked to the ad.
 */
class NativeAdapterView(val view: View, val components: Set<NativeComponent>)
