package com.braviria.internal

/**
 * The app came to the foreground (its first activity started) or left it (its last one stopped).
 */
internal enum class SessionEvent {
    STARTED,
    STOPPED,
}
