package com.braviria.internal

/**
 * An answer that is neither a success nor an error status the SDK knows.
 */
internal class UnsupportedResponseException(code: Int) : HttpStatusException(code)
