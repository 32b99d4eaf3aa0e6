package com.drabenex.xmediator.core.domain.buffer.utils

/**
 * Where the load path's waterfalls come from (DependencyContainer.createWaterfallLoad).
 */
internal object BufferHelper
