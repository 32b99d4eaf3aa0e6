package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.Native

/**
 * A native ad spot of one size. Sizes are compared by identity, so equality and hashCode depend
 * only on the size field.
 */
data class NativeSizeHolder(val size: Native.Size) : AdSpotType()
