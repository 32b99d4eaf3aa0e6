package com.drabenex.xmediator.core.domain.mediation.adapters

import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterExpirationListener

/**
 * A loaded ad that the network may expire before it is shown.
 */
interface Expirable {
    var expirationListener: AdapterExpirationListener?
}
