/*
 * Turns each string from the injected UuidGenerator into a SessionId, keeping no state between
 * calls.
 */
package com.drabenex.xmediator.core.domain.initialization.session

import com.drabenex.xmediator.core.infrastructure.providers.UuidGenerator

class SessionIdFactory(
    private val uuidGenerator: UuidGenerator,
) {
    /**
     * Every call makes a fresh id.
     */
    fun getNewSession(): SessionId = SessionId(uuidGenerator.generate())
}
