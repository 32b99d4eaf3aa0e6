package com.braviria.internal

/**
 * Where a request goes: the SDK's own api, or a url given by the server (loss urls and the like).
 */
internal enum class RequestSource {
    BRAVIRIA,
    CUSTOM_URL,
}
