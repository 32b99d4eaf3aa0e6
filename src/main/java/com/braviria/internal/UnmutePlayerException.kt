/*
 * Error with code 10015 for a player that couldn't be unmuted; it keeps the cause.
 */
package com.braviria.internal

internal class UnmutePlayerException(cause: Exception?) :
    BraviriaBaseException(
        10015,
        "Couldn't unmute player",
        cause,
    )
