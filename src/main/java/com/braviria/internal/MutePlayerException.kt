/*
 * Base exception with code 10014, wrapping the exception raised while muting the player.
 */
package com.braviria.internal

internal class MutePlayerException(exception: Exception) :
    BraviriaBaseException(10014, "Couldn't mute player", exception)
