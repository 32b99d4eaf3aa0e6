package com.drabenex.xmediator.core.domain.adrepository

import com.drabenex.xmediator.core.domain.adrepository.entities.AdCacheEntry

// Default no-op handlers for cache listener events
internal fun onAdRemoved(listener: AdCacheService.Listener?, removed: AdCacheEntry) {
}

/**
 * Also a no-op. Both arguments are ignored, so a null listener is accepted.
 */
internal fun onAdAdded(listener: AdCacheService.Listener?, added: AdCacheEntry) {
}
