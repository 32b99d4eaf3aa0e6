package com.braviria.internal

internal enum class RequestMethod {
    GET,
    POST,
}
