package com.drabenex.xmediator.core.domain.buffer

/**
 * Where the load path's notifiers come from (DependencyContainer.createAdEventTracker).
 */
object BufferRegistry
