package com.drabenex.xmediator.core.domain.native_

/**
 * How a native ad is drawn: the app's layout and where its components are.
 */
data class NativeRenderConfiguration(val layout: NativeLayout)
