package games.my.mrgs.analytics.internal

/**
 * How the AppsFlyer consent was given: read by the SDK from the TCF strings, or set by the app.
 * The value is what the consent cache stores.
 */
enum class TCFType(val value: String) {
    AUTOMATIC("automatic"),
    MANUAL("manual")
}
