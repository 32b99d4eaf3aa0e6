package com.drabenex.xmediator.core.infrastructure.repositories

import com.drabenex.xmediator.core.domain.initialization.SessionManager

/**
 * The session manager of the running SDK, set when initialization starts.
 */
internal object RepositoryHolder {
    @Volatile
    var sessionManager: SessionManager? = null
}
