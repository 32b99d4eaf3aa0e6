/*
 * Wraps a session's id string; instances compare by reference, not content.
 */
package com.drabenex.xmediator.core.domain.initialization.session

class SessionId(val id: String)
