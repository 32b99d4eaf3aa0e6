/*
 * Holds mutable base URLs for the mediation API and the log collector.
 */
package com.drabenex.xmediator.core.utils

object HostSupplier {
    @JvmStatic
    var host: String = "https://api.mediation.example/"

    @JvmStatic
    var loggerHost: String = "https://logs.collector.solarwinds.com"
}
