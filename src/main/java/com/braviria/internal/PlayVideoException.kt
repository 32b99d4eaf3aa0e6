/*
 * Error with code 10011 for a failed video start, with caller's message and cause.
 */
package com.braviria.internal

internal class PlayVideoException(message: String, cause: Exception) :
    BraviriaBaseException(10011, message, cause)
