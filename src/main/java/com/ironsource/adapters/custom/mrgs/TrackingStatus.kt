/*
 * Enumerates the tracking states, each carrying the lowercase string handed to tracking callbacks.
 */
package com.ironsource.adapters.custom.mrgs

enum class TrackingStatus(val status: String) {
    UNKNOWN("unknown"),
    AUTHORIZED("authorized"),
    RESTRICTED("restricted")
}
