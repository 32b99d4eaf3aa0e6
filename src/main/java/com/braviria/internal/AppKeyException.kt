package com.braviria.internal

/**
 * The app key given to initialize is malformed.
 */
internal class AppKeyException(message: String, cause: Throwable? = null) : BraviriaBaseException(1, message, cause)
