/*
 * Builds the log message for an ad start signal that could not be created, including the ad id.
 */
package com.braviria.internal

internal class AdStartSignalError(private val adId: String) : () -> String {

    override fun invoke(): String {
        return "Couldn't create ad start signal for $adId"
    }
}
